/*
 * Tests sign-in when the school answer turns on the OTP step. The signInWithOtp helper stubs that
 * answer with chosen contacts and password-expiry flag, then signs in and returns the parent
 * chooser. From there the chosen parent's masked contact receives the code, and typing it on the
 * OTP screen verifies it. A right code signs in and opens the profile, unless the password has
 * expired, in which case it leads to the change-password screen.
 */
package com.dalbenia.nalandamodern.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ChangePasswordActivity;
import com.dalbenia.nalandamodern.activity.LoginActivity;
import com.dalbenia.nalandamodern.activity.OTPActivity;
import com.dalbenia.nalandamodern.activity.ParentDetailsSelectionForLoginActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OtpSignInTest extends AppTestCase {

    /** Signs in on the sign-in screen while the school asks for the OTP step; returns the parent chooser. */
    private ParentDetailsSelectionForLoginActivity signInWithOtp(int passwordExpired, String fatherPhone,
            String fatherEmail, String motherPhone) {
        // MaskEmail and MaskMobile make the chooser show contacts partly hidden; ischangepwd comes
        // from the argument.
        server.answer("CHK_Parentlogin_Latest", "{\"Status\":1,\"Message\":{\"UserID\":5001,\"StudentEnrollmentID\":7001,"
                + "\"OrganisationID\":11,\"UserTypeID\":3,\"IsOTPSecurityEnabled\":true,\"MaskEmail\":true,"
                + "\"MaskMobile\":true,\"ischangepwd\":" + passwordExpired + ",\"FatherName\":\"Rajesh Sharma\","
                + "\"FatherPhone\":\"" + fatherPhone + "\",\"FatherEmailID\":\"" + fatherEmail + "\","
                + "\"MotherName\":\"Priya Sharma\",\"MotherPhone\":\"" + motherPhone + "\",\"MotherEmailID\":\"\"}}");
        enter(start(LoginActivity.class), "parent01", "Pass@123");
        return follow(ParentDetailsSelectionForLoginActivity.class);
    }

    @Test
    public void theOtpGoesWhereTheParentChoosesAndOnlyTheRightCodeSignsIn() {
        ParentDetailsSelectionForLoginActivity chooser = signInWithOtp(0, "9876543210", "rajesh.sharma@example.com",
                "9876501234");
        String screen = texts(chooser.findViewById(android.R.id.content));
        // Phones keep their last four digits and the email keeps its first two characters, as the
        // masked strings show.
        assertTrue(screen, screen.contains("Select parent details to send OTP") && screen.contains("******3210")
                && screen.contains("ra***********@example.com") && screen.contains("******1234"));
        // The father is chosen by default, and the user is not signed in before the code is
        // checked.
        assertTrue(((RadioButton) chooser.findViewById(R.id.rbtn_father_details)).isChecked());
        assertFalse(prefs().getBoolean("isloggedin", false));

        chooser.findViewById(R.id.rbtn_mother_details).performClick();
        chooser.findViewById(R.id.btn_send_otp).performClick();
        OTPActivity otp = follow(OTPActivity.class);
        // Choosing the mother sends her mobile number with an empty email.
        assertEquals("{userId=5001, emailId=, mobileNo=9876501234, organizationId=11, studentEnrollmentId=7001}",
                server.last("Send_OTP_ParentLogin").params.toString());
        assertTrue(texts(otp.findViewById(android.R.id.content)).contains("******1234"));

        ((EditText) otp.findViewById(R.id.otp_view)).setText("111111");
        assertEquals("Please enter valid OTP", dialogMessage());
        assertFalse(prefs().getBoolean("isloggedin", false));

        ((EditText) otp.findViewById(R.id.otp_view)).setText("482913");
        Intent next = nextStarted();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5001, next.getIntExtra("UserId", 0));
        assertEquals(7001, next.getIntExtra("StudentEnrollmentId", 0));
        assertTrue(prefs().getBoolean("isloggedin", false));
        assertTrue(otp.isFinishing() && chooser.isFinishing());
    }

    @Test
    public void withoutParentContactsNoOtpCanBeSentAndAnExpiredPasswordMustBeChanged() {
        // An empty phone and an email of "null" count as no contact, so only the explanatory text
        // shows and Send OTP is hidden.
        ParentDetailsSelectionForLoginActivity chooser = signInWithOtp(0, "", "null", "");
        assertTrue(texts(chooser.findViewById(R.id.txv_text)).startsWith("Dear Parent, \ndue to security reasons"));
        assertEquals(View.GONE, chooser.findViewById(R.id.btn_send_otp).getVisibility());

        // With ischangepwd 1 the right code leads to the expiry dialog, whose positive button
        // opens the change-password screen.
        chooser = signInWithOtp(1, "9876543210", "", "");
        chooser.findViewById(R.id.btn_send_otp).performClick();
        OTPActivity otp = follow(OTPActivity.class);
        ((EditText) otp.findViewById(R.id.otp_view)).setText("482913");
        assertEquals("Your password has expired. Please set a new password.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
