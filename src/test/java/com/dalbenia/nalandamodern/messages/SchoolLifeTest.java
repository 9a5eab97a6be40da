/*
 * Robolectric tests for the lunch menu and student handbook screens opened from the dashboard. The
 * lunch screen loads the academic months, shows the current month's menu and reloads it when
 * another month is picked in its spinner. A second visit has to use the month list loaded on that
 * visit. The handbook screen loads the years and the handbooks of the current year; a file is
 * downloaded on the first tap and opened on the next. Picking another year reloads the list and
 * must stop a video that is playing in the list.
 */
package com.dalbenia.nalandamodern.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;

import java.io.File;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;

public class SchoolLifeTest extends ScreenTestCase {

    @Test
    public void lunchMenuOfTheMonthAndOfAnEarlierOne() {
        Activity screen = openMenu("Lunch Menu");
        ListView lunch = (ListView) screen.findViewById(R.id.listview_lunch);
        // `rows` gives the text of the list's rows; the current month's dish marks the end of the
        // first load.
        waitUntil(() -> rows(lunch).contains("Vegetable pulao, dal tadka, curd and banana"));
        assertTrue(rows(lunch).contains("04 December 2026\nPuri, chana masala, veg biryani and fruit custard"));
        // The month list is requested for the academic year and branch of the student.
        assertEquals("31", server.last("get_AcademicMonths").get("academicYearId"));
        assertEquals("21", server.last("get_AcademicMonths").get("branchId"));

        // Picking an earlier month replaces the list and sends the month as a number, the year,
        // the enrollment id and the user id.
        select((Spinner) screen.findViewById(R.id.static_spinner), "November 2026");
        waitUntil(() -> rows(lunch).contains("Idli, sambar, coconut chutney and apple"));
        assertFalse(rows(lunch).contains("Vegetable pulao"));
        assertEquals("11", server.last("GetStudentLunchDetails_App").get("month"));
        assertEquals("2026", server.last("GetStudentLunchDetails_App").get("year"));
        assertEquals("7001", server.last("GetStudentLunchDetails_App").get("studentEnrollmentId"));
        assertEquals("5001", server.last("GetStudentLunchDetails_App").get("userId"));
    }

    @Test
    public void lunchMenuOpenedAgainAsksForTheMonthsOfThisVisit() {
        Activity first = openMenu("Lunch Menu");
        // The first visit has made its single lunch request.
        waitUntil(() -> server.requests("GetStudentLunchDetails_App").size() == 1);
        StringBuilder months = new StringBuilder();
        // Builds a JSON month list for April to December, with full English month names from
        // `java.time`. For example, 9 gives {"Month": 9, "MonthName": "September", "Year":
        // "2026"}. The first entry opens the array and the rest are joined with commas.
        for (int m = 4; m <= 12; m++) {
            months.append(m == 4 ? "[" : ",").append("{\"Month\": ").append(m).append(", \"MonthName\": \"")
                    .append(Month.of(m).getDisplayName(TextStyle.FULL, Locale.US)).append("\", \"Year\": \"2026\"}");
        }
        // The closing bracket is added here. This list is set only now, so the first visit never
        // saw it.
        server.answer("get_AcademicMonths", months + "]");
        // A new instance of the same screen, started with the same intent, stands for the second
        // visit.
        Activity again = start(first.getClass(), first.getIntent());
        waitUntil(() -> server.requests("GetStudentLunchDetails_App").size() == 2);
        // September is picked on the new screen, and the request that follows must carry month 9.
        select((Spinner) again.findViewById(R.id.static_spinner), "September 2026");
        waitUntil(() -> server.requests("GetStudentLunchDetails_App").size() == 3);
        assertEquals("9", server.last("GetStudentLunchDetails_App").get("month"));
    }

    @Test
    public void handbookOfTheYearIsDownloadedAndOpenedAndAnEarlierYearsShown() {
        Activity screen = openMenu("Student Handbook");
        RecyclerView handbooks = (RecyclerView) screen.findViewById(R.id.listview_announcements);
        waitUntil(() -> texts(handbooks).contains("Student Handbook 2026-2027"));
        assertTrue(texts(handbooks).contains("School timings, uniform, attendance and assessment rules for the year."));
        // Both the year list and the handbooks are requested for the current academic year, 31.
        assertEquals("31", server.last("get_AcademicYears_HandBooks").get("academicYearId"));
        assertEquals("31", server.last("GetStudentHandBooks_App").get("academicYearId"));

        View handbook = handbooks.getChildAt(0).findViewById(R.id.cv_files);
        // The first tap downloads the handbook to the app's folder on external storage; the test
        // waits until the file has content.
        handbook.performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "ExampleApp/HandBook/student-handbook-2026-27.pdf");
        waitUntil(() -> saved.length() > 0);
        // With the file saved, the next tap opens it in a PDF viewer.
        handbook.performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // The earlier year sends academic year 30, and its list replaces the current one.
        select((Spinner) screen.findViewById(R.id.year_spinner), "2025-2026");
        waitUntil(() -> texts(handbooks).contains("Student Handbook 2025-2026"));
        assertFalse(texts(handbooks).contains("Uniform guide"));
        assertEquals("30", server.last("GetStudentHandBooks_App").get("academicYearId"));
    }

    @Test
    public void aHandbookVideoStopsWhenTheListIsShownForAnotherYear() {
        // A single handbook whose attachment is a video, so its row shows a player.
        server.answer("GetStudentHandBooks_App", "[{\"StudentHandBookID\": 14, \"StudentHandBookName\": \"Annual day\","
                + " \"Description\": \"<p>Highlights.</p>\", \"CreatedDate\": \"01 Dec 2026\","
                + " \"StudentHandBookImages\": \"http://127.0.0.1:8085/files/handbook/annual-day.mp4\"}]");
        Activity screen = openMenu("Student Handbook");
        RecyclerView handbooks = (RecyclerView) screen.findViewById(R.id.listview_announcements);
        waitUntil(() -> texts(handbooks).contains("Annual day"));
        // The play button starts the row's player, which is kept to check later.
        handbooks.getChildAt(0).findViewById(R.id.img_play).performClick();
        SimpleExoPlayer player = ((SimpleExoPlayerView) handbooks.getChildAt(0).findViewById(R.id.exoplayer)).getPlayer();
        assertTrue(player.getPlayWhenReady());

        select((Spinner) screen.findViewById(R.id.year_spinner), "2025-2026");
        // The year 30 request and a one-row list together mark that the new list is shown. The
        // player kept from the old list must by then be set not to play.
        waitUntil(() -> "30".equals(server.last("GetStudentHandBooks_App").get("academicYearId"))
                && handbooks.getChildCount() == 1);
        assertFalse("the video of the list no longer shown still plays", player.getPlayWhenReady());
    }
}
