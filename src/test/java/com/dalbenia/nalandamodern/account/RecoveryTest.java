/*
 * Robolectric tests of the password and username recovery screens, driven by the same clicks a
 * user makes. Each test types into the form, clicks the submit control, and then checks three
 * things: the toast or alert text the screen shows, the parameters the school server recorded for
 * the named call, and whether the screen finishes once the alert is closed. The field checks are
 * exercised before any server reply is scripted, so a null from server.last shows that no request
 * was sent. Later steps script the call's reply with server.answer and then click again.
 */
package com.dalbenia.nalandamodern.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ForgotPasswordActivity;
import com.dalbenia.nalandamodern.activity.ForgotUsernameActivity;
import com.dalbenia.nalandamodern.activity.LoginActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class RecoveryTest extends AppTestCase {

    /** The text of the screen's own alert once it shows. */
    private String alert() {
        // dialogWith finds the dialog that holds R.id.alert_text, and the text view is then looked
        // up again inside it. The cast fails if that id is not a TextView.
        return ((TextView) dialogWith(R.id.alert_text).findViewById(R.id.alert_text)).getText().toString();
    }

    private void closeAlert() {
        // Clicks OK on the most recently shown dialog, so this must be called while the screen's
        // alert is still the latest one. The finishing checks after it depend on this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_alert_dialog).performClick();
    }

    /**
     * Sets the text of the EditText found under the given root. The tests pass the activity's
     * content view, so ids resolve within the form.
     */
    private static void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void forgottenPasswordIsSentToTheRegisteredEmail() {
        // Reaching the screen through the login link, rather than starting it directly, also
        // checks that the link opens ForgotPasswordActivity.
        start(LoginActivity.class).findViewById(R.id.txv_forgot_password).performClick();
        ForgotPasswordActivity screen = follow(ForgotPasswordActivity.class);
        View form = screen.findViewById(android.R.id.content);
        type(form, R.id.emailid_edit, "parent01");
        type(form, R.id.edt_email, "rajesh.sharma@example.com");
        screen.findViewById(R.id.request_new_pw_textview).performClick();
        assertEquals("Your new password has been sent to your registered email id.", alert());
        // searchMode=0 is sent while the email option is selected. The next test shows
        // searchMode=1 once the mobile option is chosen.
        assertEquals("{username=parent01, value=rajesh.sharma@example.com, searchMode=0}",
                server.last("GetForgotUserInfo_App").params.toString());
        closeAlert();
        // A success alert closes the screen once it is dismissed, while the refusal in the next
        // test leaves the screen open.
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndShowsTheSchoolsAnswer() {
        ForgotPasswordActivity screen = start(ForgotPasswordActivity.class);
        View form = screen.findViewById(android.R.id.content);
        // With both fields empty, the username check runs first, so its toast is the one shown.
        screen.findViewById(R.id.request_new_pw_textview).performClick();
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());
        type(form, R.id.emailid_edit, "parent01");
        // An address cut off after the @ passes the username check and then fails the email format
        // check.
        type(form, R.id.edt_email, "rajesh.sharma@");
        screen.findViewById(R.id.request_new_pw_textview).performClick();
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        // Choosing the mobile option shows the mobile field, and the following clicks are checked
        // against it instead of the email.
        screen.findViewById(R.id.rbtn_search_by_mobile).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.til_mobile).getVisibility());
        // Five digits fail the mobile check, while the ten-digit number typed later is sent to the
        // server.
        type(form, R.id.edt_mobile, "98765");
        screen.findViewById(R.id.request_new_pw_textview).performClick();
        assertEquals("Enter Valid Mobile No", ShadowToast.getTextOfLatestToast());
        // No request reached the server while any field check was failing.
        assertNull(server.last("GetForgotUserInfo_App"));

        // A reply with bit 0 has its msg shown word for word in the alert, and the screen stays
        // open after OK.
        server.answer("GetForgotUserInfo_App", "{\"bit\":0,\"msg\":\"Details do not match our records.\"}");
        type(form, R.id.edt_mobile, "9876543210");
        screen.findViewById(R.id.request_new_pw_textview).performClick();
        assertEquals("Details do not match our records.", alert());
        assertEquals("{username=parent01, value=9876543210, searchMode=1}",
                server.last("GetForgotUserInfo_App").params.toString());
        closeAlert();
        assertFalse(screen.isFinishing());

        // After the call is answered with null, the outcome is a toast that does not appear by the
        // time the click returns, so it is polled for instead of asserted at once.
        server.answer("GetForgotUserInfo_App", null);
        screen.findViewById(R.id.request_new_pw_textview).performClick();
        waitUntil(() -> "Enter Valid Username".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgottenUsernameIsFoundByMobileAndBirthDateAndSentByEmail() {
        start(LoginActivity.class).findViewById(R.id.txv_forgot_username).performClick();
        ForgotUsernameActivity screen = follow(ForgotUsernameActivity.class);
        type(screen.findViewById(android.R.id.content), R.id.edt_father_mother_mobile, "9876543210");
        screen.findViewById(R.id.edt_student_dob).performClick();
        DatePickerDialog picker = datePicker(screen);
        // The picker's latest selectable year is one less than the current year. Because the
        // expected value is computed from Calendar the same way, the assertion holds in any year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, picker.getMaxDate().get(Calendar.YEAR));
        pickDate(picker, 2016, Calendar.MARCH, 14);
        // The field shows day, short month name and year, while the request below carries the same
        // date as month/day/year.
        assertEquals("14 Mar 2016", ((EditText) screen.findViewById(R.id.edt_student_dob)).getText().toString());

        screen.findViewById(R.id.btn_check_details).performClick();
        // The send button becomes visible only after the lookup reply is handled, so the test
        // polls for it before reading the request.
        waitUntil(() -> screen.findViewById(R.id.btn_send_username).getVisibility() == View.VISIBLE);
        assertEquals("{mobileNo=9876543210, dateOfBirth=03/14/2016}",
                server.last("GetEmailForUserData_App").params.toString());
        // The email found by the lookup fills the email field, and the send call then carries it
        // together with the user id from the lookup.
        assertEquals("rajesh.sharma@example.com",
                ((EditText) screen.findViewById(R.id.edt_father_mother_email)).getText().toString());
        screen.findViewById(R.id.btn_send_username).performClick();
        assertEquals("Your username has been sent to your registered email id.", alert());
        assertEquals("{registeredEmail=rajesh.sharma@example.com, userId=5001}",
                server.last("SentEmailForUserData_App").params.toString());
        closeAlert();
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void forgotUsernameChecksItsFieldsAndTheDetailsFound() {
        ForgotUsernameActivity screen = start(ForgotUsernameActivity.class);
        View form = screen.findViewById(android.R.id.content);
        // The checks run in the order mobile present, birth date present, then mobile valid. With
        // a short number and a birth date filled in, only the validity toast remains.
        screen.findViewById(R.id.btn_check_details).performClick();
        assertEquals("Enter Father/Mother Mobile No", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_father_mother_mobile, "98765");
        screen.findViewById(R.id.btn_check_details).performClick();
        assertEquals("Enter Student DOB", ShadowToast.getTextOfLatestToast());
        // Typing the date straight into the field bypasses the picker, which is enough to get past
        // the birth-date check.
        type(form, R.id.edt_student_dob, "14 Mar 2016");
        screen.findViewById(R.id.btn_check_details).performClick();
        assertEquals("Enter Valid Mobile No", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("GetEmailForUserData_App"));

        type(form, R.id.edt_father_mother_mobile, "9876543210");
        // bit 0 with an empty data11 array produces the Invalid details alert.
        server.answer("GetEmailForUserData_App", "{\"bit\":0,\"data11\":[]}");
        screen.findViewById(R.id.btn_check_details).performClick();
        assertEquals("Invalid details", alert());
        closeAlert();
        // A match whose father email is empty and whose mother email is null is reported as not
        // registered. The send button stays hidden and the screen stays open.
        server.answer("GetEmailForUserData_App", "{\"bit\":1,\"data11\":[{\"FatherEmailID\":\"\",\"MotherEmailID\":null,"
                + "\"UserID\":5001}]}");
        screen.findViewById(R.id.btn_check_details).performClick();
        assertEquals("Father/Mother email not registered", alert());
        closeAlert();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_send_username).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
