package com.dalbenia.nalandamodern.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.MenuHomeActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;
import com.dalbenia.nalandamodern.activity.ProfileMenuActivity;
import com.dalbenia.nalandamodern.activity.SplashActivity;

/** The paths to the account screens: the profile landing, Manage Accounts and the drawer dashboard. */
public abstract class HomeTestCase extends AppTestCase {

    /** Signs the sample parent in from a saved session; returns the profile landing once it opened the dashboard. */
    protected ProfileActivity signInToProfile() {
        ProfileActivity profile = signInFrom(new Intent(app, SplashActivity.class));
        // Consumes the dashboard start the landing fires, so later nextStarted calls see only
        // starts that follow.
        nextStarted(MenuHomeActivity.class);
        return profile;
    }

    /** Profile landing -> Manage Accounts -> the first account: the drawer dashboard. */
    protected MainActivity openDrawerDashboard() {
        signInToProfile().findViewById(R.id.btn_manage_accounts).performClick();
        ProfileMenuActivity accounts = follow(ProfileMenuActivity.class);
        // Account 0 opens the drawer dashboard.
        shadowOf((ListView) accounts.findViewById(R.id.lst_accounts)).performItemClick(0);
        return follow(MainActivity.class);
    }

    /** The drawer's profile header, opened with its "+" (linked accounts, details, logout). */
    protected View openDrawerHeader(MainActivity main) {
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // The header row exists only once the drawer has laid out.
        waitUntil(() -> drawer.getChildCount() > 0);
        drawer.getChildAt(0).findViewById(R.id.rl_enrollmentid).performClick();
        // Waits for the relayout after the tap, so child 0 holds the expanded header.
        waitUntil(() -> !drawer.isLayoutRequested());
        return drawer.getChildAt(0);
    }

    /** The feature the host shows in its frame. */
    protected static Fragment shown(Activity host) {
        // Null when nothing is in the frame. The cast requires an AppCompatActivity host.
        return ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps an item of the screen's options menu, as its XML onClick handler receives it. */
    protected static void tapMenu(Activity activity, int itemId) {
        // Builds a fresh menu from the activity's own onCreatePanelMenu. No menu needs to be on
        // screen, and the item's handler still runs.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        menu.performIdentifierAction(itemId, 0);
    }
}
