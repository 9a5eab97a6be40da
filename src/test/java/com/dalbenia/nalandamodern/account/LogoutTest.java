/*
 * Checks that signing out asks for confirmation where a question is shown. A confirmed sign-out
 * clears the logged-in flag, opens sign-in with the FromSplash extra, and finishes the open
 * screens, including those kept in static fields of the profile activities. answerLogoutQuestion
 * checks the question and presses a button; assertSignedOut checks the result. The tests cover the
 * drawer menu, the drawer header and the account menu in the Timetable host.
 */
package com.dalbenia.nalandamodern.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.InfoActivity;
import com.dalbenia.nalandamodern.activity.LoginActivity;
import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;
import com.dalbenia.nalandamodern.activity.ProfileMenuActivity;
import com.dalbenia.nalandamodern.activity.ProfileTabsActivity;
import com.dalbenia.nalandamodern.home.HomeTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends HomeTestCase {

    private void answerLogoutQuestion(int button) {
        assertEquals("Are you sure you want logout", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** The session is cleared, the sign-in screen opens and the screens given are closed. */
    private void assertSignedOut(Activity... closed) {
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FromSplash", login.getStringExtra("From"));
        assertFalse(prefs().getBoolean("isloggedin", true));
        for (Activity screen : closed) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void logoutFromTheDrawerDashboardMenuAsksFirst() {
        MainActivity main = openDrawerDashboard();
        tapMenu(main, R.id.logout);
        // The negative answer keeps the session and the screen.
        answerLogoutQuestion(AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getBoolean("isloggedin", false));
        assertFalse(main.isFinishing());

        tapMenu(main, R.id.logout);
        answerLogoutQuestion(AlertDialog.BUTTON_POSITIVE);
        assertSignedOut(main, ProfileMenuActivity.activity, ProfileActivity.currentActivity);
    }

    @Test
    public void logoutFromTheDrawerHeader() {
        MainActivity main = openDrawerDashboard();
        openDrawerHeader(main).findViewById(R.id.rl_logout).performClick();
        // The drawer header's logout signs out at once, with no question.
        assertSignedOut(main, ProfileMenuActivity.activity, ProfileActivity.currentActivity);
    }

    @Test
    public void theTimetablesAccountMenuWorksInTheFeatureHost() {
        Activity host = openMenu("Timetable");
        tapMenu(host, R.id.profile);
        assertEquals(ProfileTabsActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapMenu(host, R.id.info);
        assertEquals(InfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Manage Accounts from this menu finishes the host instead of starting a screen.
        tapMenu(host, R.id.manage_accounts);
        assertTrue(host.isFinishing());

        tapMenu(host, R.id.logout);
        answerLogoutQuestion(AlertDialog.BUTTON_POSITIVE);
        assertSignedOut(host, ProfileActivity.currentActivity);
    }
}
