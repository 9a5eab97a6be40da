/*
 * Drives the Announcements screen from the dashboard against the test school server, checking both
 * the requests the app sends and the texts it shows. The first test follows one path through the
 * screen: it loads the list and opens an announcement with its attachment. It then downloads and
 * views that attachment, loads older announcements, and switches the academic year, which restarts
 * the paging. The second test covers the failure and empty cases: a detail request that fails, and
 * a year with no announcements.
 */
package com.dalbenia.nalandamodern.academics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailAnnouncementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AnnouncementsTest extends AppTestCase {

    @Test
    public void announcementsOneWithItsAttachmentLoadMoreAndAnotherAcademicYear() {
        // openMenu signs the sample parent in, so userId 5001 and enrollment 7001 below come from
        // that saved session.
        Activity screen = openMenu("Announcements");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.listview_announcements);
        // Waiting for the first child as well as the count of three makes sure the rows are laid
        // out before their texts are read.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("5001", server.last("Get_StudentAnnouncements").get("userId"));
        assertEquals("31", server.last("Get_StudentAnnouncements").get("academicYearId"));
        assertEquals("7001", server.last("Get_Student_AcademicYears").get("studentEnrollmentId"));
        String shownFirst = texts(screen.findViewById(android.R.id.content));
        // The year spinner and the Load More link come before the rows, so the header text leads
        // the screen's content.
        assertTrue(shownFirst, shownFirst.startsWith("2026-2027\nLoad More\nWinter vacation\n09-Dec-2026 10:30 AM\nView More\n"
                + "Annual Day celebrations on 19th December\n03-Dec-2026 02:15 PM\nView More\n"));

        // Tapping the first row's card opens the detail of announcement 304, the newest one, dated
        // 09-Dec-2026.
        list.getChildAt(0).findViewById(R.id.cv).performClick();
        DetailAnnouncementActivity detail = follow(DetailAnnouncementActivity.class);
        ListView files = (ListView) detail.findViewById(R.id.lst_announcement_attachments);
        waitUntil(() -> files.getAdapter() != null);
        assertEquals("304", server.last("Get_AnnouncementDetailsByID").get("announcementId"));
        String shown = texts(detail.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Winter vacation\n09-Dec-2026 10:30 AM\nFrom : Principal"));
        assertEquals(1, files.getAdapter().getCount());
        View file = files.getAdapter().getView(0, null, files);
        Bitmap icon = ((BitmapDrawable) ((ImageView) file.findViewById(R.id.detail_event_imageview_listitem)).getDrawable()).getBitmap();
        int pdfRed = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        // The attachment's icon is judged by its centre pixel: red must be more than twice green
        // and twice blue, which tells a PDF icon from other file icons.
        assertTrue(Color.red(pdfRed) > 2 * Color.green(pdfRed) && Color.red(pdfRed) > 2 * Color.blue(pdfRed));
        file.findViewById(R.id.download_image).performClick();
        // The download is finished only when the file was asked for and the row's progress bar is
        // gone again; tapping the icon earlier could find no file to view.
        waitUntil(() -> server.last("/Uploads/Announcements/winter_vacation_circular.pdf") != null
                && file.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        file.findViewById(R.id.detail_event_imageview_listitem).performClick();
        Intent viewer = nextStarted(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        screen.findViewById(R.id.txv_load_more).performClick();
        // Load More asks for announcements older than the oldest one shown (302), and adds one
        // row, giving four.
        waitUntil(() -> "302".equals(server.last("Get_StudentAnnouncements").get("oldestId"))
                && list.getAdapter().getItemCount() == 4);
        // Only laid-out rows have texts, so the fourth row is scrolled into view before its title
        // is looked for.
        list.scrollToPosition(3);
        waitUntil(() -> texts(list).contains("Term 1 report cards"));

        Spinner years = (Spinner) screen.findViewById(R.id.spn_academic_years);
        years.setSelection(1);
        // Choosing the second year (id 30) replaces the list with that year's two announcements.
        waitUntil(() -> "30".equals(server.last("Get_StudentAnnouncements").get("academicYearId"))
                && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The oldestId is back to "0", so paging restarts for the new year instead of carrying on
        // from 302.
        assertEquals("0", server.last("Get_StudentAnnouncements").get("oldestId"));
        String older = texts(list);
        assertEquals("Summer vacation\n20-Apr-2026 10:00 AM\nView More\n"
                + "Annual examinations time table\n16-Feb-2026 09:30 AM\nView More\n", older);

        int asked = server.requests("Get_StudentAnnouncements").size();
        screen.findViewById(R.id.txv_load_more).performClick();
        waitUntil(() -> server.requests("Get_StudentAnnouncements").size() > asked);
        // After the year change, Load More pages from 201, an id in the new year's list, not from
        // the earlier year's 302.
        assertEquals("201", server.last("Get_StudentAnnouncements").get("oldestId"));
    }

    @Test
    public void anAnnouncementThatFailsToLoadAndAYearWithoutAnnouncements() {
        Activity screen = openMenu("Announcements");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.listview_announcements);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Answering null makes the detail request fail, so the detail screen shows the
        // network-error message.
        server.answer("Get_AnnouncementDetailsByID", null);
        list.getChildAt(0).findViewById(R.id.cv).performClick();
        DetailAnnouncementActivity detail = follow(DetailAnnouncementActivity.class);
        assertEquals("A network error occurred while communicating with the server. "
                + "Please check your internet connection and try again.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping OK on that message finishes the detail screen.
        waitUntil(detail::isFinishing);

        // An empty array answers every later list request, so the second year comes back with no
        // announcements.
        server.answer("Get_StudentAnnouncements", "[]");
        ((Spinner) screen.findViewById(R.id.spn_academic_years)).setSelection(1);
        waitUntil(() -> "30".equals(server.last("Get_StudentAnnouncements").get("academicYearId"))
                && screen.findViewById(R.id.alert_message_text_alert).getVisibility() == View.VISIBLE);
        // Only the year spinner and the empty message remain visible; the rows and Load More are
        // hidden.
        assertEquals("2025-2026\nNo Data Available\n", texts(screen.findViewById(android.R.id.content)));
    }
}
