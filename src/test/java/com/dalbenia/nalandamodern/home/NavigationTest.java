/*
 * Checks the navigation host. A menu item opens its feature in the host with a matching title, and
 * the home item restarts the host on the menu. An unknown target falls back to the menu, and a
 * web-page item opens in the in-app web view.
 */
package com.dalbenia.nalandamodern.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.WebViewActivity;
import com.dalbenia.nalandamodern.fragment.ClassDiaryFragment;
import com.dalbenia.nalandamodern.fragment.MenuHomeFragment;

import org.junit.Test;

public class NavigationTest extends HomeTestCase {

    @Test
    public void aMenuItemOpensItsFeatureInTheHostAndHomeReturnsToTheMenu() {
        Activity host = openMenu("Class Diary");
        assertTrue(host instanceof NavigationActivity);
        assertTrue(shown(host) instanceof ClassDiaryFragment);
        assertEquals("Class Diary", ((AppCompatActivity) host).getSupportActionBar().getTitle());

        shadowOf(host).clickMenuItem(R.id.action_home);
        // Home starts a fresh host and finishes the current one.
        Intent home = nextStarted();
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(host.isFinishing());
        // Robolectric only records started intents, so the test starts the host itself from that
        // intent.
        NavigationActivity menu = start(NavigationActivity.class, home);
        assertTrue(shown(menu) instanceof MenuHomeFragment);
        assertEquals("Nalanda Modern School", menu.getSupportActionBar().getTitle());
        // The menu screen fetches its item list from the server.
        waitUntil(() -> server.last("GetMobileAppMenuList_New") != null);

        // A ToActivity value no menu item matches falls back to the menu fragment.
        NavigationActivity unknown = start(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("ToActivity", "nosuchmenu"));
        assertTrue(shown(unknown) instanceof MenuHomeFragment);
    }

    @Test
    public void aMenuItemWithAWebPageOpensItInTheApp() {
        Activity page = openMenu("School Calendar");
        assertTrue(page instanceof WebViewActivity);
        assertEquals("School Calendar", ((WebViewActivity) page).getSupportActionBar().getTitle());
        // The page loads from the server's portal path, named after the menu item.
        assertEquals("http://127.0.0.1:8085/portal/Pages/SchoolCalendar.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
