/*
 * Drives the gate-pass feature end to end: listing passes by tab, opening a pass's QR code,
 * searching, handling empty or failed loads, and submitting visitor pick-up and student gate-pass
 * requests. The private helpers turn user gestures into calls. tap sends a finger press to a list
 * row, save triggers the save menu item and returns the resulting toast, and pick fills a date
 * field relative to today. Each test checks both what the screen shows and the parameters the app
 * sent, read back from the server's record of requests.
 */
package com.dalbenia.nalandamodern.gatepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.GatePassQrcodeActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.RequestNewGatePassActivity;
import com.dalbenia.nalandamodern.activity.StudentPickupGatePassActivity;
import com.dalbenia.nalandamodern.adapter.GatePassListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.SchoolServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GatePassTest extends AppTestCase {

    /** Taps a row of the list as a finger would (the gate-pass lists take taps through RecyclerTouchListener). */
    private void tap(RecyclerView list, int position) {
        // findViewByPosition only returns a row that is currently laid out, so the position must
        // be on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row bounds are relative to the list, which is the coordinate space dispatchTouchEvent on
        // that list expects, so x and y are the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up follows 50 ms later at the same point: a
        // short press with no movement, which the row listener takes as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Each form shows its first failed check as a toast, so returning the latest toast gives the
     * validation result; callers that ignore it read a dialog instead.
     */
    private String save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.save_activity);
        // Idling the main looper runs the work the save posted, so the toast or dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // If the save shows no new toast, this is still an earlier toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a date this many days from today in the date picker the field opens. */
    private Calendar pick(RequestNewGatePassActivity request, int field, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends, so 3 days from a month's last day
        // lands in the next month.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        request.findViewById(field).performClick();
        // Calendar.MONTH is zero-based and is passed to the picker as it stands.
        pickDate(datePicker(request), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idle();
        return day;
    }

    /**
     * The request's date parameters are compared in month/day/four-digit-year form, and Locale.US
     * keeps the digits ASCII whatever the default locale is.
     */
    private static String sent(Calendar day) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
    }

    /**
     * The present tab lists today's pick-ups and pre-approved passes, and its first date-range row
     * opens a QR code; tabs 1 and 2 then show other passes and previous passes with photos.
     */
    @Test
    public void gatePassesShowInTabsAndAPreApprovedPassOpensItsQrCode() throws Exception {
        Activity passes = openMenu("Gate Pass");
        waitForText(passes, "GP-2026-0418");
        String shown = screen(passes);
        // Each row's text is its pass ID, mobile number and reason joined by newlines.
        assertTrue(shown, shown.contains("PU-20261210-014\n9876512345\nGrandfather picking up Aarav for a family function"));
        assertTrue(shown, shown.contains("GP-2026-0418\n9876543210\nDental appointment at 1:00 PM"));
        // The today list is requested for the signed-in student's enrollment and academic year.
        assertEquals("7001", server.last("GET_Today_StudentGatePass").get("studentEnrollmentId"));
        assertEquals("31", server.last("GET_Today_StudentGatePass").get("academicYearId"));
        tap((RecyclerView) passes.findViewById(R.id.date_range_gate_pass_rv), 0);
        GatePassQrcodeActivity qr = follow(GatePassQrcodeActivity.class);
        shown = screen(qr);
        assertTrue(shown, shown.contains("Aarav Sharma\nGate Pass ID: GP-2026-0418"));
        // The QR code carries the pass ID and a date joined by "@".
        assertEquals("GP-2026-0418@12/08/2026", decode((ImageView) qr.findViewById(R.id.img_qr_code)));

        ViewPager pager = (ViewPager) passes.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        waitForText(passes, "Anil Verma (Uncle)");
        assertTrue(screen(passes).contains("Inter-school chess tournament at Secunderabad"));
        pager.setCurrentItem(2);
        waitForText(passes, "Not feeling well\nExit Time : 11:45 AM\nApproved By :\nMrs. Lakshmi Rao");
        assertEquals("31", server.last("GET_StudentGatePass").get("academicYearId"));
        // More than one pager page can hold a list with this id, so the adapter type picks out the
        // previous-passes list.
        RecyclerView previous = (RecyclerView) all(pager, R.id.gate_pas_rv).stream()
                .filter(list -> ((RecyclerView) list).getAdapter() instanceof GatePassListAdapter).findFirst().get();
        ImageView photo = (ImageView) previous.getChildAt(0).findViewById(R.id.pic_iv);
        // The photo loads after the row appears, so the test waits until it has become a bitmap 60
        // pixels wide.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 60);
    }

    /**
     * After filtering, a tap on row 0 must open the filtered pass, so the QR has to carry 0421 and
     * not the 0418 pass that sat at row 0 before the search.
     */
    @Test
    public void aPassFoundBySearchOpensItsOwnQrCode() throws Exception {
        Activity passes = openMenu("Gate Pass");
        waitForText(passes, "GP-2026-0418");
        // The query is set without submitting, so the list has to filter as the text changes.
        openSearch(passes).setQuery("0421", false);
        // Waiting for 0418 to leave the screen ensures the filter has applied before the tap.
        waitUntil(() -> !screen(passes).contains("GP-2026-0418"));
        tap((RecyclerView) passes.findViewById(R.id.date_range_gate_pass_rv), 0);
        GatePassQrcodeActivity qr = follow(GatePassQrcodeActivity.class);
        assertEquals("GP-2026-0421@12/09/2026", decode((ImageView) qr.findViewById(R.id.img_qr_code)));
    }

    /**
     * Empty pick-up and pre-approved arrays show the no-data views and hide the top section. A
     * missing answer makes opening the screen end in the network-error dialog.
     */
    @Test
    public void thePresentTabSaysWhenThereIsNothingTodayOrNoAnswer() {
        server.answer("GET_Today_StudentGatePass", "{\"TodayPickups\": [], \"PreApprovedGatePasses\": []}");
        Activity passes = openMenu("Gate Pass");
        waitUntil(() -> passes.findViewById(R.id.no_data_today_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, passes.findViewById(R.id.top_rl).getVisibility());
        assertEquals(View.VISIBLE, passes.findViewById(R.id.no_date_range_data_tv).getVisibility());

        server.answer("GET_Today_StudentGatePass", null);
        // The ToActivity extra "gatepass" reaches the same screen without going through the menu.
        start(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("ToActivity", "gatepass"));
        assertTrue(dialogMessage().startsWith("A network error occurred"));
    }

    @Test
    public void aVisitorPickUpIsRequestedOnceNameMobileAndReasonAreGiven() {
        Activity passes = openMenu("Gate Pass");
        passes.findViewById(R.id.create_new_bt).performClick();
        StudentPickupGatePassActivity pickup = follow(StudentPickupGatePassActivity.class);
        String shown = screen(pickup);
        assertTrue(shown, shown.contains("Aarav Sharma\n19NMS045"));
        assertTrue(shown, shown.contains("Valid with father mobile number"));
        assertTrue(shown, shown.contains("Rajesh Sharma\n9876543210"));
        // Checks run in the order reason, visitor name, visitor mobile, and each save stops at the
        // first missing field.
        assertEquals("Please enter the reason", save(pickup));

        ((Spinner) pickup.findViewById(R.id.spn_relationship)).setSelection(2);
        // Idling lets the spinner's selection callback run before the form is saved.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) pickup.findViewById(R.id.edt_reason)).setText("Grandfather picking up for a family function");
        assertEquals("Please enter visitor name", save(pickup));
        ((EditText) pickup.findViewById(R.id.edt_visitor_name)).setText("Suresh Sharma");
        assertEquals("Please enter visitor mobile number", save(pickup));
        ((EditText) pickup.findViewById(R.id.edt_visitor_mobile)).setText("9876512345");
        // Yes reveals the second visitor's fields, which get filled, and then no is chosen. The
        // sent second-visitor fields are empty, so switching back to no drops what was typed.
        pickup.findViewById(R.id.rbtn_yes).performClick();
        ((EditText) pickup.findViewById(R.id.edt_visitor_name1)).setText("Meena Sharma");
        ((EditText) pickup.findViewById(R.id.edt_visitor_mobile1)).setText("9876598765");
        pickup.findViewById(R.id.rbtn_no).performClick();
        save(pickup);
        assertEquals("Your pick-up request has been submitted. The visitor will receive the entry token by SMS.",
                dialogMessage());
        SchoolServer.Request sent = server.last("Request_StudentPickUp_Visits");
        assertEquals("Suresh Sharma", sent.get("visitorName"));
        // Spinner position 2 is sent as the relationship "Other".
        assertEquals("Other", sent.get("relationship"));
        assertEquals("9876512345", sent.get("visitorMobile"));
        assertEquals("", sent.get("visitor1Name"));
        assertEquals("", sent.get("visitor1Mobile"));
        assertEquals("Grandfather picking up for a family function", sent.get("reason"));
        // Both ids come from the signed-in session, not from the form.
        assertEquals("7001", sent.get("studentEnrollmentId"));
        assertEquals("5001", sent.get("userId"));
    }

    @Test
    public void aStudentGatePassIsRequestedForOneDayOrForSeveralDates() {
        Activity passes = openMenu("Gate Pass");
        shadowOf(passes).clickMenuItem(R.id.action_new_gate_pass);
        RequestNewGatePassActivity request = follow(RequestNewGatePassActivity.class);
        // The name field starts filled with the father's name.
        assertEquals("Rajesh Sharma", ((EditText) request.findViewById(R.id.edt_name)).getText().toString());
        // With the relationship spinner at position 2, the checks appear in the order reason,
        // relation, name.
        assertEquals("Enter reason", save(request));
        ((EditText) request.findViewById(R.id.edt_reason)).setText("Chess tournament");
        ((Spinner) request.findViewById(R.id.spn_relationship)).setSelection(2);
        // Idling lets the spinner's selection callback run before saving.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter relation", save(request));
        ((EditText) request.findViewById(R.id.edt_relation)).setText("Uncle");
        assertEquals("Enter name", save(request));
        ((EditText) request.findViewById(R.id.edt_name)).setText("Anil Verma");
        save(request);
        assertEquals("Gate pass request submitted successfully. You will be notified once the class teacher approves it.",
                dialogMessage());
        SchoolServer.Request sent = server.last("Request_StudentGatePass");
        // A single-day request sends today as fromDate and multiple "0", and spinner position 2
        // arrives as relationType "3".
        assertEquals(sent(Calendar.getInstance()), sent.get("fromDate"));
        assertEquals("Uncle", sent.get("relation"));
        assertEquals("Anil Verma", sent.get("relationName"));
        assertEquals("3", sent.get("relationType"));
        assertEquals("0", sent.get("multiple"));
        assertEquals("19NMS045", sent.get("enrollmentCode"));

        // The multiple-dates item opens the same activity, this time with from and to date fields.
        shadowOf(passes).clickMenuItem(R.id.action_new_gate_pass_multiple);
        request = follow(RequestNewGatePassActivity.class);
        ((EditText) request.findViewById(R.id.edt_reason)).setText("Family wedding");
        // A from date 3 days ahead and a to date 1 day ahead put the end before the start, which
        // save refuses.
        Calendar from = pick(request, R.id.edt_from_date, 3);
        pick(request, R.id.edt_to_date, 1);
        assertEquals("Invalid Date Range Selection!", save(request));
        Calendar to = pick(request, R.id.edt_to_date, 5);
        save(request);
        // Both requests share one name, so the test waits until the latest one is the multi-date
        // request ("1") before reading its dates.
        waitUntil(() -> "1".equals(server.last("Request_StudentGatePass").get("multiple")));
        assertEquals(sent(from), server.last("Request_StudentGatePass").get("fromDate"));
        assertEquals(sent(to), server.last("Request_StudentGatePass").get("toDate"));
    }
}
