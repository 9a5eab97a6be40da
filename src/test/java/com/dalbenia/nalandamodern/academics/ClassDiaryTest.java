/*
 * Exercises the class diary: the day's entries are fetched for a date and listed, an entry opens a
 * detail screen with its attachments, and a date can be picked from a calendar or stepped with
 * arrows. The first test follows one entry through downloading its PDF and handing it to a viewer,
 * then picks a date three days back. The second test checks that stepping past today is refused
 * without a request. It then makes a fetch fail, expects the error dialog, and expects its OK
 * button to close the screen.
 */
package com.dalbenia.nalandamodern.academics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailDairyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ClassDiaryTest extends AppTestCase {

    @Test
    public void diaryOfTheDayAnotherDateAndAnEntryWithItsAttachment() {
        Activity screen = openMenu("Class Diary");
        RecyclerView diaries = (RecyclerView) screen.findViewById(R.id.listview_dairy);
        // A RecyclerView lays out only the rows in view, so the wait needs three items in the
        // adapter and at least one laid-out child. The test then scrolls to row 2 to see the third
        // subject and back to row 0.
        waitUntil(() -> diaries.getAdapter() != null && diaries.getAdapter().getItemCount() == 3 && diaries.getChildCount() > 0);
        String texts = texts(screen.findViewById(android.R.id.content));
        assertTrue(texts, texts.contains("Mathematics") && texts.contains("fractions_worksheet.pdf") && texts.contains("English"));
        diaries.scrollToPosition(2);
        waitUntil(() -> texts(diaries).contains("Science"));
        diaries.scrollToPosition(0);
        waitUntil(() -> texts(diaries.getChildAt(0)).startsWith("Mathematics"));
        SimpleDateFormat sent = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // The date goes to the server as MM/dd/yyyy in US digits, here today's date.
        assertEquals(sent.format(Calendar.getInstance().getTime()), server.last("Get_StudentDairy").get("date"));
        assertEquals("5001", server.last("Get_StudentDairy").get("userId"));
        assertEquals("31", server.last("Get_StudentDairy").get("academicYearId"));

        // the entry opens with its attachment, fetched and handed to the viewer
        diaries.getChildAt(0).performClick();
        // Tapping the first row, the Mathematics entry, opened this detail screen, titled with the
        // subject and starting with the entry's date.
        DetailDairyActivity detail = follow(DetailDairyActivity.class);
        ListView files = (ListView) detail.findViewById(R.id.lst_dairy_attachments);
        waitUntil(() -> files.getAdapter() != null);
        assertEquals("Mathematics", detail.getSupportActionBar().getTitle());
        assertTrue(texts(detail.findViewById(android.R.id.content)).startsWith("10-Dec-2026\n"));
        assertEquals("8101", server.last("get_StaffDiaryFilesByID").get("diaryId"));
        assertEquals(1, files.getAdapter().getCount());
        // The row is built straight from the adapter with no recycled view, so its buttons can be
        // clicked without the list being laid out.
        View file = files.getAdapter().getView(0, null, files);
        file.findViewById(R.id.download_image).performClick();
        // The first tap downloads the file; the wait needs both the file request and the progress
        // bar hidden again before the second tap.
        waitUntil(() -> server.last("/Uploads/ClassDiary/fractions_worksheet.pdf") != null
                && file.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        // Once downloaded, a second tap starts an ACTION_VIEW intent typed application/pdf instead
        // of downloading again.
        file.findViewById(R.id.download_image).performClick();
        Intent viewer = nextStarted(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // another date picked on the calendar
        Calendar other = Calendar.getInstance();
        // Three days back is in the past, so the picker accepts it.
        other.add(Calendar.DATE, -3);
        // An empty list for the new date makes the screen show its no-data text.
        server.answer("Get_StudentDairy", "[]");
        screen.findViewById(R.id.img_calendar).performClick();
        pickDate(datePicker(screen), other.get(Calendar.YEAR), other.get(Calendar.MONTH), other.get(Calendar.DAY_OF_MONTH));
        waitUntil(() -> sent.format(other.getTime()).equals(server.last("Get_StudentDairy").get("date")));
        waitUntil(() -> screen.findViewById(R.id.txv_no_data).getVisibility() == View.VISIBLE);
        // The day name is formatted in the default locale, the same way the screen is expected to
        // show it.
        assertEquals(new SimpleDateFormat("EEEE").format(other.getTime()),
                ((android.widget.TextView) screen.findViewById(R.id.txv_current_day)).getText().toString());
    }

    @Test
    public void futureDatesAreRefusedAndAFailedFetchIsReported() {
        Activity screen = openMenu("Class Diary");
        RecyclerView diaries = (RecyclerView) screen.findViewById(R.id.listview_dairy);
        waitUntil(() -> diaries.getAdapter() != null);
        // The fetch count is taken before the tap so the test can prove the refused next-date tap
        // sent no request.
        int fetches = server.requests("Get_StudentDairy").size();
        screen.findViewById(R.id.txv_next_date).performClick();
        assertEquals("Future dates are not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(fetches, server.requests("Get_StudentDairy").size());

        // A null answer makes the fetch fail, which the error dialog below confirms.
        server.answer("Get_StudentDairy", null);
        screen.findViewById(R.id.img_left_arrow).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals("Error while fetching data from server.Please try again later.", dialogMessage());
        // Even the failed request carried yesterday's date, so the left arrow moved back one day
        // before fetching.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(yesterday.getTime()),
                server.last("Get_StudentDairy").get("date"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK on the error dialog finishes the diary screen.
        waitUntil(screen::isFinishing);
    }
}
