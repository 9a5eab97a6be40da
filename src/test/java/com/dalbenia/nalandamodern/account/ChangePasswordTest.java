/*
 * Tests the change-password screen, which first fetches the school's password rules for the
 * account's organisation and user type, then checks each submission locally before sending it. The
 * loaded helper waits for that fetch, submit fills the three password fields and taps submit, and
 * answerAlert checks the screen's own result alert. A successful change signs the parent out and
 * sends them to the sign-in screen. A server refusal leaves the session and the screen as they
 * were.
 */
package com.dalbenia.nalandamodern.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ChangePasswordActivity;
import com.dalbenia.nalandamodern.activity.LoginActivity;
import com.dalbenia.nalandamodern.activity.ProfileTabsActivity;
import com.dalbenia.nalandamodern.activity.SettingsActivity;
import com.dalbenia.nalandamodern.home.HomeTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChangePasswordTest extends HomeTestCase {

    /** Waits for the screen to have the school's password settings. */
    private ChangePasswordActivity loaded(ChangePasswordActivity screen) {
        // Loading is done once the rules request has been seen and the latest dialog exists but is
        // no longer showing.
        waitUntil(() -> server.last("Get_ChangePassword_Settings") != null && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /**
     * Each call overwrites all three fields, so several attempts can run on one screen.
     */
    private static void submit(Activity screen, String oldPassword, String newPassword, String confirmPassword) {
        ((EditText) screen.findViewById(R.id.old_password_et)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.confirm_password_et)).setText(confirmPassword);
        screen.findViewById(R.id.submit_tv).performClick();
    }

    /** The screen's own alert with the server's answer, once it shows. */
    private Dialog answerAlert(String text) {
        // The alert is returned so the caller can press its OK button.
        Dialog alert = dialogWith(R.id.alert_text);
        assertEquals(text, ((TextView) alert.findViewById(R.id.alert_text)).getText().toString());
        return alert;
    }

    @Test
    public void parentChangesThePasswordFromSettingsAndMustSignInAgain() {
        // The screen is reached through the drawer's profile item, then the profile screen's
        // settings menu, then the Settings screen's change-password text.
        tapMenu(openDrawerDashboard(), R.id.profile);
        ProfileTabsActivity profile = follow(ProfileTabsActivity.class);
        shadowOf(profile).clickMenuItem(R.id.settings);
        follow(SettingsActivity.class).findViewById(R.id.txv_change_password).performClick();
        ChangePasswordActivity screen = loaded(follow(ChangePasswordActivity.class));
        // The rules are requested with the signed-in account's organisation 11 and user type 3.
        assertEquals("{organizationId=11, userTypeId=3}", server.last("Get_ChangePassword_Settings").params.toString());
        assertEquals("parent01", ((TextView) screen.findViewById(R.id.username_et)).getText().toString());

        submit(screen, "Pass@123", "Newpass123", "Newpass123");
        answerAlert("Password Changed Successfully. Please Login with your new Password and Password sent to registered "
                + "email.").findViewById(R.id.ok_alert_dialog).performClick();
        assertEquals("{username=parent01, oldPassword=Pass@123, newPassword=Newpass123, confirmPassword=Newpass123}",
                server.last("ChangepasswordRequest").params.toString());
        // OK on the success alert starts sign-in with the FromSplash extra and CLEAR_TASK, clears
        // the logged-in flag and finishes this screen.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FromSplash", login.getStringExtra("From"));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(prefs().getBoolean("isloggedin", true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anExpiredPasswordIsChangedUnderTheSchoolOfTheSignIn() {
        // The sign-in answer carries organisation 12, user type 4 and ischangepwd 1, so the screen
        // must ask for rules with 12 and 4, not with the values stored for another account.
        server.answer("CHK_Parentlogin_Latest", "{\"Status\":1,\"Message\":{\"UserID\":5001,\"StudentEnrollmentID\":7001,"
                + "\"OrganisationID\":12,\"UserTypeID\":4,\"ischangepwd\":1}}");
        enter(start(LoginActivity.class), "parent01", "Pass@123");
        assertEquals("Your password has expired. Please set a new password.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ChangePasswordActivity screen = loaded(follow(ChangePasswordActivity.class));
        assertEquals("{organizationId=12, userTypeId=4}", server.last("Get_ChangePassword_Settings").params.toString());
        assertEquals("parent01", ((TextView) screen.findViewById(R.id.username_et)).getText().toString());
    }

    @Test
    public void theNewPasswordMustFollowTheSchoolsRules() {
        // These stored values stand in for a sign-in, so the screen can be started directly.
        prefs().edit().putBoolean("isloggedin", true).putString("usernamekey", "parent01")
                .putInt("MainOrganisationId", 11).putInt("MainUserTypeId", 3).commit();
        // These rules allow digits only, 4 to 6 characters long.
        server.answer("Get_ChangePassword_Settings", "{\"Passwordcomplex\":\"Only Numerics\",\"MinLegth\":4,\"Maxlength\":6}");
        ChangePasswordActivity screen = loaded(start(ChangePasswordActivity.class));
        // Each row is old, new and confirm password plus the expected message. The rows follow the
        // order of the checks: empty fields, new equal to old, mismatch, length, then character
        // type.
        String[][] refused = {
                {"", "1234", "1234", "Enter Old Password"},
                {"Pass@123", "", "", "Enter New Password"},
                {"Pass@123", "1234", "", "Enter Confirm New Password"},
                {"Pass@123", "pass@123", "pass@123", "Old password and new password should not be same."},
                {"Pass@123", "1234", "1235", "New password and confirm password should be the same."},
                {"Pass@123", "123", "123", "Your new password must have at least minimum 4 and maximum 6 characters"},
                {"Pass@123", "1234567", "1234567", "Your new password must have at least minimum 4 and maximum 6 characters"},
                {"Pass@123", "12ab", "12ab", "Please enter numbers only"}};
        for (String[] attempt : refused) {
            submit(screen, attempt[0], attempt[1], attempt[2]);
            assertEquals(attempt[3], dialogMessage());
        }
        server.answer("Get_ChangePassword_Settings", "{\"Passwordcomplex\":\"Only Alphabets\",\"MinLegth\":4,\"Maxlength\":6}");
        submit(loaded(start(ChangePasswordActivity.class)), "Pass@123", "ab12", "ab12");
        assertEquals("Please enter alphabets only", dialogMessage());
        // A maximum of 12 lets ab@12 pass the length check, so only the @ is refused.
        server.answer("Get_ChangePassword_Settings", "{\"Passwordcomplex\":\"Alphabets and Numerics\",\"MinLegth\":4,"
                + "\"Maxlength\":12}");
        screen = loaded(start(ChangePasswordActivity.class));
        submit(screen, "Pass@123", "ab@12", "ab@12");
        assertEquals("Please enter alphanumeric characters only", dialogMessage());
        // No refused attempt reached the server.
        assertNull(server.last("ChangepasswordRequest"));

        // The server's answer text is shown as is. After OK the user stays signed in, nothing is
        // started and the screen stays open.
        server.answer("ChangepasswordRequest", "Old password is incorrect.");
        submit(screen, "Wrong123", "abc123", "abc123");
        answerAlert("Old password is incorrect.").findViewById(R.id.ok_alert_dialog).performClick();
        assertTrue(prefs().getBoolean("isloggedin", false));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
