/*
 * Robolectric tests of the home screen reached after signing in. Each test waits until the menu
 * list has an adapter, then reads all the text on the screen and checks that the school's menu
 * entries appear. The first test also checks the unread message count stored in preferences and
 * the ids sent with the badge, menu and favourites calls. The second answers the favourites call
 * with "0" to show that the menu still loads without favourites.
 */
package com.dalbenia.nalandamodern.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;

import org.junit.Test;

public class DashboardTest extends AppTestCase {

    @Test
    public void dashboardShowsTheSchoolMenuFavouritesAndUnreadCounts() {
        Activity home = signIn();
        // Both conditions are polled together, so the request assertions below never read a null
        // request and the texts below are read only after the list is filled.
        waitUntil(() -> server.last("GetMobileAppMenuList_New") != null
                && ((ListView) home.findViewById(R.id.lst_menus)).getAdapter() != null);
        String screen = texts(home.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("Academics"));
        assertTrue(screen, screen.contains("Class Diary"));
        assertTrue(screen, screen.contains("School Store"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_favourites).getVisibility());
        // The unread count from the badge call is kept in preferences under Message, and the
        // screen is expected to show it as well.
        assertEquals(3, prefs().getInt("Message", 0));
        assertTrue("unread messages badge", screen.contains("3"));
        assertEquals("7001", server.last("GET_StudentBadgeCounts").get("studentEnrollmentId"));
        assertEquals("11", server.last("GetMobileAppMenuList_New").get("organizationId"));
        assertEquals("3", server.last("GetMobileAppMenuList_New").get("userTypeId"));
        assertEquals("21", server.last("Get_MobileApp_FavouriteMenuList").get("branchId"));
    }

    @Test
    public void dashboardWithoutFavouritesStillShowsTheSchoolMenu() {
        server.answer("Get_MobileApp_FavouriteMenuList", "0");
        Activity home = signIn();
        waitUntil(() -> ((ListView) home.findViewById(R.id.lst_menus)).getAdapter() != null);
        String screen = texts(home.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("Academics") && screen.contains("School Store"));
    }
}
