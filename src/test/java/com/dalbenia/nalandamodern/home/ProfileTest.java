/*
 * Tests for the student profile screens reached from the drawer dashboard: the two-tab profile
 * with student and parent details, the full edit screen for one parent, the dialogs that edit a
 * single contact in place, and the student identity codes. openProfile returns only after both
 * edit-settings requests have been made and the latest dialog has closed, and every test taps edit
 * icons only after that. Saves are checked through the parameters the stubbed server recorded for
 * UpdateParentdetails_App. They are then checked in the stored preferences, in the local Profile
 * table, or in the masked numbers on screen.
 */
package com.dalbenia.nalandamodern.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.EditProfileDetailsActivity;
import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.ProfileTabsActivity;
import com.dalbenia.nalandamodern.activity.StudentQRAndBarCodeActivity;
import com.dalbenia.nalandamodern.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends HomeTestCase {

    /** The drawer dashboard's menu "Profile", once both tabs have loaded their edit settings. */
    private ProfileTabsActivity openProfile() {
        MainActivity main = openDrawerDashboard();
        tapMenu(main, R.id.profile);
        ProfileTabsActivity profile = follow(ProfileTabsActivity.class);
        // The wait needs two edit-settings requests, the father's edit icon in the layout, and a
        // latest dialog that exists but is no longer showing, so later taps never land while
        // loading is still on screen.
        waitUntil(() -> server.requests("Get_StudentEditSettings").size() == 2
                && profile.findViewById(R.id.img_edit_father_details) != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    @Test
    public void profileShowsTheStudentAndParentDetails() {
        ProfileTabsActivity profile = openProfile();
        // The profile is asked for by user id, and the edit settings by enrollment id.
        assertEquals("5001", server.last("Get_StudentProfile").get("userId"));
        assertEquals("7001", server.last("Get_StudentEditSettings").get("studentEnrollmentId"));
        String personal = texts(profile.findViewById(android.R.id.content));
        assertTrue(personal, personal.contains("Aarav Sharma") && personal.contains("Class 5 - A")
                && personal.contains("19NMS045") && personal.contains("ADM-4512") && personal.contains("B+"));

        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(1);
        String parents = texts(profile.findViewById(R.id.pager));
        // Parent phone numbers are masked: six asterisks followed by the last four digits.
        assertTrue(parents, parents.contains("Rajesh Sharma") && parents.contains("******3210")
                && parents.contains("Priya Sharma") && parents.contains("******1234"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.img_edit_father_details).getVisibility());
    }

    @Test
    public void parentUpdatesThePhoneOnTheEditScreenAfterItsChecks() {
        ProfileTabsActivity profile = openProfile();
        profile.findViewById(R.id.img_edit_father_details).performClick();
        EditProfileDetailsActivity edit = follow(EditProfileDetailsActivity.class);
        // The father's edit icon opens the edit screen with the entry group Father.
        assertEquals("Father", edit.getIntent().getStringExtra("EntryGroupType"));
        ViewGroup fields = (ViewGroup) edit.findViewById(R.id.ll_fields);
        // The screen builds four fields, with the phone at index 1 and the email at index 3.
        waitUntil(() -> fields.getChildCount() == 4);
        EditText phone = (EditText) fields.getChildAt(1);
        EditText email = (EditText) fields.getChildAt(3);
        assertEquals("9876543210", phone.getText().toString());

        phone.setText("98765");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save_activity));
        // A five-digit number fails the mobile check before the email is checked at all.
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        phone.setText("9000011111");
        email.setText("rajesh@");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save_activity));
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        // No update request is made while either check fails.
        assertEquals(null, server.last("UpdateParentdetails_App"));

        email.setText("rajesh@example.org");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save_activity));
        assertEquals("Parent details updated successfully.", dialogMessage());
        // The whole parameter map is compared as one string, so the key order and the unchanged
        // mother values are part of the expectation.
        assertEquals("{studentEnrollmentId=7001, fatherPhone=9000011111, fatherEmail=rajesh@example.org, "
                + "motherPhone=9876501234, motherEmail=priya.sharma@example.com, contactIsFather=1, userId=5001}",
                server.last("UpdateParentdetails_App").params.toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);
        // After the dialog is confirmed and the screen finishes, the new father phone is kept in
        // preferences.
        assertEquals("9000011111", prefs().getString("Father_phone", ""));
    }

    @Test
    public void parentEditsOneContactInPlace() {
        ProfileTabsActivity profile = openProfile();
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(1);
        profile.findViewById(R.id.edit_mother_email_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.userInput);
        input.setText("");
        dialog.findViewById(R.id.dialogOkButton).performClick();
        // An empty email and a malformed one give different toasts, and neither sends anything.
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        input.setText("priya@");
        dialog.findViewById(R.id.dialogOkButton).performClick();
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.edit_father_phone_img).performClick();
        dialog = ShadowDialog.getLatestDialog();
        input = (EditText) dialog.findViewById(R.id.userInput);
        input.setText("98765");
        dialog.findViewById(R.id.dialogOkButton).performClick();
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        input.setText("9000011111");
        dialog.findViewById(R.id.dialogOkButton).performClick();
        waitUntil(() -> server.last("UpdateParentdetails_App") != null);
        // Only the father's phone changes; every other contact keeps its stored value.
        assertEquals("{studentEnrollmentId=7001, fatherPhone=9000011111, fatherEmail=rajesh.sharma@example.com, "
                + "motherPhone=9876501234, motherEmail=priya.sharma@example.com, contactIsFather=1, userId=5001}",
                server.last("UpdateParentdetails_App").params.toString());
        // The parents tab then shows the last four digits of the new number.
        waitUntil(() -> texts(profile.findViewById(R.id.pager)).contains("******1111"));

        profile.findViewById(R.id.edit_mother_phone_img).performClick();
        // Pressing OK without typing still sends an update, which carries the mother's current
        // phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOkButton).performClick();
        waitUntil(() -> server.requests("UpdateParentdetails_App").size() == 2);
        assertEquals("9876501234", server.last("UpdateParentdetails_App").get("motherPhone"));
    }

    @Test
    public void aFailedContactSaveShowsTheNetworkErrorAndKeepsTheStoredContacts() {
        ProfileTabsActivity profile = openProfile();
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(1);
        // With a null reply the contact save fails.
        server.answer("UpdateParentdetails_App", null);
        profile.findViewById(R.id.edit_father_phone_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInput)).setText("9000011111");
        dialog.findViewById(R.id.dialogOkButton).performClick();
        // The latest dialog is the one opened by OK, so waiting until it hides means the failed
        // save has finished.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitUntil(() -> !spinner.isShowing());
        // The local Profile table is read directly for the same user id.
        Cursor stored = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT Father_phone, Mother_phone FROM Profile WHERE User_id=?", new String[]{"5001"});
        assertTrue(stored.moveToFirst());
        // Both stored numbers are still the ones from before the edit.
        assertEquals("9876543210 9876501234", stored.getString(0) + " " + stored.getString(1));
        stored.close();
        String parents = texts(profile.findViewById(R.id.pager));
        // The masked new number never reaches the parents tab.
        assertFalse(parents, parents.contains("******1111"));
        assertTrue(dialogMessage().startsWith("A network error occurred"));
    }

    @Test
    public void studentIdIsShownAsQrCodeAndBarcode() throws Exception {
        ProfileTabsActivity profile = openProfile();
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.qr_code));
        StudentQRAndBarCodeActivity id = follow(StudentQRAndBarCodeActivity.class);
        waitUntil(() -> id.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        // The identity data is asked for by enrollment and academic year.
        assertEquals("7001", server.last("GetStudentIdentifications").get("studentEnrollmentId"));
        assertEquals("31", server.last("GetStudentIdentifications").get("academicYearId"));
        // Each code image is passed through decode and compared with its expected text, so the
        // test checks what is encoded and not only that an image was set.
        assertEquals("5f1c2d3e-0001-4a6b-9c1d-aa0000007001/S", decode((ImageView) id.findViewById(R.id.img_qr_code)));
        assertEquals("NMS7001/S", decode((ImageView) id.findViewById(R.id.img_bar_code)));
        String screen = texts(id.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("GR-2019-045") && screen.contains("SC-7001") && screen.contains("ADM-4512"));
    }
}
