/*
 * Robolectric tests of how a parent is signed in, both from the splash screen with a saved session
 * and from the login form. Each test starts an activity, then checks the next started intent, the
 * login parameters the server recorded, and the values left in shared preferences. The login
 * call's reply is scripted for each status, so a single test walks the splash screen through
 * refusal, forced password change and the newer-version message.
 */
package com.dalbenia.nalandamodern.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestCase {

    @Test
    public void savedSessionSignsInAgainAndOpensTheProfile() {
        // With a saved password, the splash screen sends the login call by itself. The test
        // without a saved session shows that no call is sent.
        saveSession("Pass@123");
        start(SplashActivity.class);
        Intent next = nextStarted();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The ids from the login reply are passed to the profile screen as extras, and the
        // organisation and enrolment ids are also stored in preferences.
        assertEquals(5001, next.getIntExtra("UserId", 0));
        assertEquals(7001, next.getIntExtra("StudentEnrollmentId", 0));
        assertEquals("parent01", server.last("CHK_Parentlogin_Latest").get("username"));
        assertEquals("Pass@123", server.last("CHK_Parentlogin_Latest").get("password"));
        assertEquals(11, prefs().getInt("MainOrganisationId", 0));
        assertEquals("7001", prefs().getString("studentEnrollmentIdKey", ""));
    }

    @Test
    public void savedSessionRepliesLeadWhereTheServerSays() {
        saveSession("old");
        // Status 0 carries a message string, which is shown in an alert whose OK button leads to
        // the login screen.
        server.answer("CHK_Parentlogin_Latest", "{\"Status\":0,\"Message\":\"Invalid username or password\"}");
        SplashActivity splash = start(SplashActivity.class);
        Dialog refusal = dialogWith(R.id.ok_alert_dialog);
        assertTrue(texts(refusal.getWindow().getDecorView()).contains("Invalid username or password"));
        refusal.findViewById(R.id.ok_alert_dialog).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Status 1 with ischangepwd 1 shows the expiry dialog, and its positive button opens the
        // password change screen.
        server.answer("CHK_Parentlogin_Latest", "{\"Status\":1,\"Message\":{\"UserID\":5001,\"StudentEnrollmentID\":7001,"
                + "\"ischangepwd\":1}}");
        start(SplashActivity.class);
        assertEquals("Your password has expired. Please set a new password.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Status -1 leads to the newer-version message. Only the start of that message is
        // compared.
        server.answer("CHK_Parentlogin_Latest", "{\"Status\":-1,\"Message\":\"\"}");
        start(SplashActivity.class);
        assertTrue(dialogMessage().startsWith("There is newer version"));
    }

    @Test
    public void withoutSavedSessionTheSignInScreenOpens() {
        start(SplashActivity.class);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The From extra tells the login screen that it was opened from the splash screen.
        assertEquals("FromSplash", next.getStringExtra("From"));
        assertNull(server.last("CHK_Parentlogin_Latest"));
    }

    @Test
    public void newUserSignsInAndReachesTheDashboard() {
        LoginActivity login = start(LoginActivity.class);
        enter(login, "parent01", "Pass@123");
        ProfileActivity profile = follow(ProfileActivity.class);
        // A successful sign-in stores the logged-in flag and both credentials, as well as the
        // academic year taken from the profile step.
        assertTrue(prefs().getBoolean("isloggedin", false));
        assertEquals("parent01", prefs().getString("usernamekey", ""));
        assertEquals("Pass@123", prefs().getString("passwordkey", ""));
        follow(MenuHomeActivity.class);
        assertTrue(texts(profile.findViewById(android.R.id.content)).contains("Aarav Sharma"));
        assertEquals("5001", server.last("Get_StudentProfile").get("userId"));
        assertEquals("31", prefs().getString("AcademicyearIdKey", ""));
    }

    @Test
    public void signInIsRefusedWithAnEmptyFieldOrAWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        // Empty fields are reported as EditText errors, not as dialogs, and no login request is
        // sent while either field is empty.
        enter(login, "", "x");
        assertEquals("Enter Username", ((EditText) login.findViewById(R.id.edt_username)).getError().toString());
        enter(login, "parent01", "");
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.edt_password)).getError().toString());
        assertNull(server.last("CHK_Parentlogin_Latest"));

        server.answer("CHK_Parentlogin_Latest", "{\"Status\":0,\"Message\":\"Invalid username or password\"}");
        enter(login, "parent01", "wrong");
        assertEquals("Invalid username or password", dialogMessage());
        // A refused login leaves the logged-in flag unset.
        assertFalse(prefs().getBoolean("isloggedin", false));
    }
}
