/*
 * Checks the weekly timetable, which the server returns as one flat list of periods and which the
 * screen splits into one pager page per tab. The dayShown helper reads the text of the fragment on
 * the selected page so that the tests can wait on it and compare it. One test checks the request,
 * the six tabs, the class teacher and two days' periods. The other gives a single period and
 * expects a day with none to show the not-available text.
 */
package com.dalbenia.nalandamodern.academics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;

import org.junit.Test;

public class TimetableTest extends AppTestCase {

    /** The periods the timetable shows on the page of the selected day. */
    private static String dayShown(ViewPager pager) {
        // The adapter is asked for the fragment at the current position. An empty string comes
        // back until that fragment has a view, so the waits keep polling instead of failing.
        Fragment day = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return day.getView() == null ? "" : texts(day.getView());
    }

    @Test
    public void weeklyTimetableDayByDay() {
        Activity screen = openMenu("Timetable");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        TabLayout days = (TabLayout) screen.findViewById(R.id.tabs);
        waitUntil(() -> pager.getAdapter() != null && !dayShown(pager).isEmpty());
        assertEquals("7001", server.last("Get_StudentTimeTable").get("studentEnrollmentId"));
        assertEquals("31", server.last("Get_StudentTimeTable").get("academicYearId"));
        // Six tabs, reached by indexes 0 to 5.
        assertEquals(6, days.getTabCount());
        assertEquals("Class Teacher  : Mrs. Lakshmi Rao\n", texts(screen.findViewById(R.id.cls_teacher)));

        days.getTabAt(1).select();
        waitUntil(() -> pager.getCurrentItem() == 1 && !dayShown(pager).isEmpty());
        // Each period shows as its time range, then its subject.
        assertEquals("08:30 - 09:15\nMathematics\n09:15 - 10:00\nEnglish\n10:15 - 11:00\nSocial Studies\n"
                + "11:00 - 11:45\nScience\n12:30 - 13:15\nArt\n", dayShown(pager));

        days.getTabAt(5).select();
        waitUntil(() -> pager.getCurrentItem() == 5 && !dayShown(pager).isEmpty());
        assertEquals("08:30 - 09:15\nEnglish\n09:15 - 10:00\nSocial Studies\n10:15 - 11:00\nMathematics\n", dayShown(pager));
        // A day that has periods keeps its no-data text hidden.
        Fragment saturday = (Fragment) pager.getAdapter().instantiateItem(pager, 5);
        assertEquals(View.GONE, saturday.getView().findViewById(R.id.nodata_text).getVisibility());
    }

    @Test
    public void aDayWithoutPeriods() {
        // The only period falls on week day 1, so the day on tab 2 has nothing to show.
        server.answer("Get_StudentTimeTable", "[{\"SubjectName\": \"English\", \"Duration\": \"08:30 - 09:15\", \"WeekDayNo\": 1}]");
        Activity screen = openMenu("Timetable");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(2).select();
        waitUntil(() -> pager.getCurrentItem() == 2 && !dayShown(pager).isEmpty());
        assertEquals("Timetable not Available\n", dayShown(pager));
    }
}
