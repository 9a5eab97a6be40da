/*
 * Tests for the parent concerns flow, run against the stubbed school server. They cover the
 * category list, the form that raises a ticket with an optional attached file, the My Concerns
 * tabs that list tickets by status, and the follow-up on a closed ticket. The helpers are meant to
 * be used in order: openConcerns waits for the categories, raise taps one and waits for its
 * concern types, attach feeds a result back from the document picker, and submit clicks and then
 * drains the main looper. The last two tests hold My Concerns in an ActivityController so they can
 * recreate or close it, and then check which status each list request asked for.
 */
package com.dalbenia.nalandamodern.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ParentConcernRequestsActivity;
import com.dalbenia.nalandamodern.activity.ParentConcernsDetailsActivity;
import com.dalbenia.nalandamodern.activity.SubmitParentConcernFormActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import standin.SchoolServer;

public class ConcernsTest extends AppTestCase {

    /**
     * Returns only once the category list has an adapter, so callers can tap a category by its
     * position.
     */
    private Activity openConcerns() {
        Activity concerns = openMenu("Concerns");
        waitUntil(() -> ((ListView) concerns.findViewById(R.id.lst_concern_categories)).getAdapter() != null);
        return concerns;
    }

    /** Opens the form of the category and waits for its concern types. */
    private SubmitParentConcernFormActivity raise(Activity concerns, int category) {
        ((ListView) concerns.findViewById(R.id.lst_concern_categories)).performItemClick(null, category, category);
        // The click starts the form, and follow hands back the created form activity.
        SubmitParentConcernFormActivity form = follow(SubmitParentConcernFormActivity.class);
        Spinner types = form.findViewById(R.id.spn_concern_categories);
        // The type spinner gets its adapter only after the concern types arrive, and selecting a
        // type before then would find nothing to select.
        waitUntil(() -> types.getAdapter() != null);
        return form;
    }

    private void submit(SubmitParentConcernFormActivity form) {
        form.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper runs the work the click posted, so any toast or dialog exists by
        // the time the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a file of the phone in the document picker the form opened. */
    private void attach(SubmitParentConcernFormActivity form, String name, byte[] content) throws Exception {
        File file = ConversationsTest.fileOnPhone(name, content);
        form.findViewById(R.id.txv_attach_file).performClick();
        // The attach link must start a GET_CONTENT intent; any other action fails here before a
        // result is delivered.
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult hands the file's Uri to the form as if the picker had returned it.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aParentRaisesAConcernOfACategoryWithAFile() throws Exception {
        Activity concerns = openConcerns();
        String shown = screen(concerns);
        // The screen shows the latest concern first and then the categories in fixture order.
        assertTrue(shown, shown.contains("Recent Concern\nThe school bus on route 7 has been reaching the Road No. 12 stop"));
        assertTrue(shown, shown.contains("I have an issue with\nAcademics\nTransport\nFees\nFacilities"));
        // The ticket list is asked for by user id, and the categories by organization id.
        assertEquals("5001", server.last("Get_ServiceTicketsRaisings").get("userId"));
        assertEquals("11", server.last("Get_ConcernTypeCategories").get("organizationId"));

        SubmitParentConcernFormActivity form = raise(concerns, 1);
        assertEquals("Transport", form.getSupportActionBar().getTitle());
        // Position 1 opened Transport, and its concern types are asked for with category id 2.
        assertEquals("2", server.last("Get_ServiceRequests_New").get("concernTypeCategoryId"));
        submit(form);
        // Validation runs in order: while no type is chosen, the details are not checked yet.
        assertEquals("Please select concern type", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spn_concern_categories)).setSelection(2);
        // The selection is settled through the looper so that the next submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        submit(form);
        assertEquals("Please enter details of concern", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_details_of_concern)).setText("Please move the stop to Road No. 10.");
        attach(form, "new_stop.jpg", "stop".getBytes("UTF-8"));
        // Once a file is attached, its name is shown under the link.
        assertTrue(screen(form).contains("Attach File\nnew_stop.jpg"));
        submit(form);
        assertEquals("Your concern has been registered. Ticket number SR-2026-0144.", dialogMessage());
        SchoolServer.Request sent = server.last("Save_ServiceTicket");
        // Spinner position 2 is the type with service id 22, and its name is sent along with the
        // id.
        assertEquals("22", sent.get("serviceId"));
        assertEquals("Bus route / stop change", sent.get("serviceName"));
        assertEquals("Please move the stop to Road No. 10.", sent.get("details"));
        assertEquals("new_stop.jpg", sent.get("fileName"));
        // The attachment is sent as Base64; trim ignores whitespace around it, such as a line
        // break an encoder may append.
        assertEquals("c3RvcA==", sent.get("fileBase64").trim());
        // Enrollment and branch ids come from the logged-in student, not from the form.
        assertEquals("7001", sent.get("studentEnrollmentId"));
        assertEquals("21", sent.get("branchId"));
    }

    @Test
    public void aRefusedFileIsNotSentAndAFailedSaveSaysSo() throws Exception {
        SubmitParentConcernFormActivity form = raise(openConcerns(), 1);
        ((Spinner) form.findViewById(R.id.spn_concern_categories)).setSelection(1);
        ((EditText) form.findViewById(R.id.edt_details_of_concern)).setText("The bus is late.");
        attach(form, "bus_times.txt", "stop".getBytes("UTF-8"));
        // A .txt file is refused as soon as it is picked, with a toast that lists the allowed
        // extensions.
        assertEquals("Only files with extension .doc,.pdf,.jpg,.png are allowed", ShadowToast.getTextOfLatestToast());
        // With a null reply the save fails, and the form shows the generic server error dialog.
        server.answer("Save_ServiceTicket", null);
        submit(form);
        assertEquals("The server could not process your request. Please try again later.", dialogMessage());
        // The refused file leaves the name empty, so the ticket is sent without an attachment.
        assertEquals("", server.last("Save_ServiceTicket").get("fileName"));
    }

    @Test
    public void aFileOfOneAndAHalfMegabytesIsSentWhole() throws Exception {
        SubmitParentConcernFormActivity form = raise(openConcerns(), 1);
        ((Spinner) form.findViewById(R.id.spn_concern_categories)).setSelection(1);
        ((EditText) form.findViewById(R.id.edt_details_of_concern)).setText("The new bus timetable is attached.");
        // 1536 × 1024 = 1,572,864 zero bytes; decoding what the server got must give exactly that
        // length, so the file arrives neither cut short nor padded.
        attach(form, "bus_timetable.pdf", new byte[1536 * 1024]);
        submit(form);
        dialogMessage();
        assertEquals(1536 * 1024, Base64.decode(server.last("Save_ServiceTicket").get("fileBase64"), Base64.DEFAULT).length);
    }

    @Test
    public void aFileWhoseReadingFailsPartwayIsNotSent() throws Exception {
        SubmitParentConcernFormActivity form = raise(openConcerns(), 1);
        ((Spinner) form.findViewById(R.id.spn_concern_categories)).setSelection(1);
        ((EditText) form.findViewById(R.id.edt_details_of_concern)).setText("The new bus timetable is attached.");
        // a file on a cloud drive whose connection drops after its first bytes
        Uri cloud = Uri.parse("content://com.example.drive/files/bus_timetable.pdf");
        // The registered stream returns 'x' for its first 100 reads and then throws, so the form
        // meets a read that fails partway through.
        shadowOf(form.getContentResolver()).registerInputStream(cloud, new InputStream() {
            int sent;

            @Override
            public int read() throws IOException {
                // sent is incremented after the comparison: reads 0 to 99 succeed and read 100
                // throws.
                if (sent++ < 100) {
                    return 'x';
                }
                throw new IOException("Connection lost");
            }
        });
        form.findViewById(R.id.txv_attach_file).performClick();
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(cloud));
        // A partial read is rejected the same way as an unsupported file, and the 100 bytes
        // already read are not kept.
        assertEquals("File not supported!!", ShadowToast.getTextOfLatestToast());
        submit(form);
        dialogMessage();
        // The ticket is still saved, but with no file name.
        assertEquals("", server.last("Save_ServiceTicket").get("fileName"));
    }

    /** The concerns list of a tab of My Concerns. */
    private ListView tab(ParentConcernRequestsActivity mine, int position) {
        // Selecting the page first means instantiateItem returns the fragment the pager already
        // holds for that position, and its list is then awaited.
        ViewPager pager = mine.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        ListView list = fragment.getView().findViewById(R.id.lst_concerns);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps All Concerns on the concerns screen; My Concerns is held by its controller, not yet created. */
    private ActivityController<ParentConcernRequestsActivity> myConcerns() {
        openConcerns().findViewById(R.id.txv_all_concerns).performClick();
        // The intent the click started is passed to buildActivity, so My Concerns gets the extras
        // that the concerns screen put on it.
        return Robolectric.buildActivity(ParentConcernRequestsActivity.class, nextStarted(ParentConcernRequestsActivity.class));
    }

    private ParentConcernsDetailsActivity details(ListView list, int position) {
        // The row's own details link is clicked, not the row itself, and the details screen counts
        // as ready once its reasons spinner has an adapter.
        list.getAdapter().getView(position, null, list).findViewById(R.id.txv_view_details).performClick();
        ParentConcernsDetailsActivity details = follow(ParentConcernsDetailsActivity.class);
        waitUntil(() -> ((Spinner) details.findViewById(R.id.spn_reasons)).getAdapter() != null);
        return details;
    }

    @Test
    public void aClosedConcernIsFollowedUpAsNotSatisfiedWithReasonAndRemarksOrAsSatisfied() {
        Activity concerns = openConcerns();
        concerns.findViewById(R.id.txv_all_concerns).performClick();
        ParentConcernRequestsActivity mine = follow(ParentConcernRequestsActivity.class);
        ListView open = tab(mine, 0);
        // The open tab holds a single ticket in the fixture.
        assertEquals(1, open.getAdapter().getCount());
        assertTrue(texts(open.getAdapter().getView(0, null, open)).startsWith("SR-2026-0143\n09-Dec-2026\nBus timing"));
        ListView closed = tab(mine, 2);
        // The closed tab, at position 2, asks for its tickets with status 3.
        assertEquals("3", server.last("Get_ServiceTicketsRaisings").get("status"));

        ParentConcernsDetailsActivity details = details(closed, 0);
        String shown = screen(details);
        assertTrue(shown, shown.contains("Drinking water / washrooms\nThe water purifier near the Class 5 rooms is not working.\n"
                + "Remarks:\nThe water purifier on the second floor was serviced on 18-Nov-2026."));
        // A closed ticket shows the question of whether the parent is satisfied.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_satisfactory).getVisibility());
        ((RadioGroup) details.findViewById(R.id.rgp_yes_no)).check(R.id.rbtn_no);
        ((Spinner) details.findViewById(R.id.spn_reasons)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.btn_submit).performClick();
        // Answering No with a reason still needs remarks before anything is sent.
        assertEquals("Please enter remarks", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.edt_remarks)).setText("The purifier near Class 5 still leaks.");
        details.findViewById(R.id.btn_submit).performClick();
        assertEquals("Thank you for your feedback.", dialogMessage());
        SchoolServer.Request sent = server.last("Update_ServiceTicket");
        assertEquals("8801", sent.get("ticketId"));
        assertEquals("0", sent.get("satisfied"));
        // The reason is sent as the text of spinner position 1, not as its index.
        assertEquals("Resolution took too long", sent.get("reason"));
        assertEquals("The purifier near Class 5 still leaks.", sent.get("remarks"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the thank-you dialog returns to My Concerns as a newly started activity.
        mine = follow(ParentConcernRequestsActivity.class);

        details = details(tab(mine, 2), 0);
        details.findViewById(R.id.btn_close_concern).performClick();
        // The first update is still recorded, so the close is awaited as the second request.
        waitUntil(() -> server.requests("Update_ServiceTicket").size() == 2);
        // Closing the concern counts as satisfied and sends empty remarks.
        assertEquals("1", server.last("Update_ServiceTicket").get("satisfied"));
        assertEquals("", server.last("Update_ServiceTicket").get("remarks"));

        // a satisfied or still open concern asks nothing
        assertEquals(View.GONE, details(tab(mine, 2), 1).findViewById(R.id.ll_satisfactory).getVisibility());
        // Neither a satisfied ticket nor an open one shows the question.
        assertEquals(View.GONE, details(tab(mine, 0), 0).findViewById(R.id.ll_satisfactory).getVisibility());
    }

    @Test
    public void myConcernsTabsMadeAgainAfterRotationStillAskForAndShowTheirStatus() {
        // setup creates, starts and resumes the activity that the controller holds.
        ActivityController<ParentConcernRequestsActivity> mine = myConcerns().setup();
        tab(mine.get(), 0);
        // The first loads count as done only once a request for status 2 has been seen; asked then
        // marks where the requests made after recreation begin.
        waitUntil(() -> "2".equals(server.last("Get_ServiceTicketsRaisings").get("status")));
        int asked = server.requests("Get_ServiceTicketsRaisings").size();

        mine.recreate();
        ListView open = tab(mine.get(), 0);
        // After recreation, the tabs still map positions to statuses: position 0 asks for 1 and
        // position 1 for 2, as the closed tab above asked for 3.
        assertEquals("1", server.requests("Get_ServiceTicketsRaisings").get(asked).get("status"));
        assertEquals(1, open.getAdapter().getCount());
        assertTrue(texts(open.getAdapter().getView(0, null, open)).startsWith("SR-2026-0143\n"));
        ListView inProgress = tab(mine.get(), 1);
        assertEquals("2", server.requests("Get_ServiceTicketsRaisings").get(asked + 1).get("status"));
        assertEquals(1, inProgress.getAdapter().getCount());
        assertTrue(texts(inProgress.getAdapter().getView(0, null, inProgress)).startsWith("SR-2026-0127\n"));
    }

    @Test
    public void aListThatComesAfterMyConcernsIsClosedIsLetGo() {
        ActivityController<ParentConcernRequestsActivity> mine = myConcerns();
        // Every list request fails from now on.
        server.answer("Get_ServiceTicketsRaisings", null);
        // both tabs' failed lists come only after My Concerns is closed
        closeBeforeItsLoadsComeBack(mine);
        // The last list request asked for status 2, so the loads of both tabs had been sent.
        assertEquals("2", server.last("Get_ServiceTicketsRaisings").get("status"));
        // No toast appears, so failed replies that come after the screen has closed do not reach
        // it.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
