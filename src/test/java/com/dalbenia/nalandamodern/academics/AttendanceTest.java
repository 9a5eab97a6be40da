/*
 * Drives the Attendance menu entry and checks the year table, its pie chart, one month's
 * day-by-day page, the empty answer, and a screen closed before its load returns. Each test starts
 * on the signed-in dashboard through openMenu, then waits on the main looper for rows, because
 * server calls finish on background threads. server.last and server.requests give the parameters
 * the app sent.
 */
package com.dalbenia.nalandamodern.academics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailAttendanceActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends AppTestCase {

    @Test
    public void attendanceOfTheYearWithItsChartThenOneMonthDayByDay() {
        Activity screen = openMenu("Attendance");
        TableLayout months = (TableLayout) screen.findViewById(R.id.tl_attendance);
        // Nine rows: the header at 0, June to December at 1 to 7, and the total at 8. The clicks
        // below rely on these indices.
        waitUntil(() -> months.getChildCount() == 9);
        assertEquals("7001", server.last("GetStudentAttendance_DayStatus").get("studentEnrollmentId"));
        assertEquals("31", server.last("GetStudentAttendance_DayStatus").get("academicYearId"));
        String table = texts(screen.findViewById(android.R.id.content));
        // Percentages are present over taken, to two decimals: 16/17 gives 94.12, and the total
        // 144/152 gives 94.74.
        assertTrue(table, table.contains("Attendance for All Months\nMonth\nPresent\nPercentage\nJune\n16/17\n94.12\n"));
        assertTrue(table, table.contains("December\n8/9\n88.89\nTotal\n144/152\n94.74\n"));

        PieChart chart = (PieChart) screen.findViewById(R.id.piechart);
        assertTrue("the chart is shown", chart.isShown());
        PieDataSet slices = chart.getData().getDataSet();
        // The slices are present days, 144, and absent days, 152 - 144 = 8.
        assertEquals(144f, slices.getEntryForIndex(0).getVal(), 0f);
        assertEquals(8f, slices.getEntryForIndex(1).getVal(), 0f);
        assertEquals("[Present, Absent]", chart.getData().getXVals().toString());

        // June was taken monthly: it has no day-by-day page
        ((TableRow) months.getChildAt(1)).getChildAt(0).performClick();
        // No started intent means the tap on June opened nothing.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        ((TableRow) months.getChildAt(7)).getChildAt(0).performClick();
        DetailAttendanceActivity december = follow(DetailAttendanceActivity.class);
        TableLayout days = (TableLayout) december.findViewById(R.id.tl_daily_attendance);
        waitUntil(() -> days.getChildCount() > 0);
        assertEquals("December", december.getSupportActionBar().getTitle());
        // The month page asks by month and year number: December is monthId 12.
        assertEquals("12", server.last("GetStudentAttendanceByMonth_New").get("monthId"));
        assertEquals("2026", server.last("GetStudentAttendanceByMonth_New").get("yearId"));
        TableLayout grid = (TableLayout) days.getChildAt(0);
        // The header row is child 0, so child 4 is the fourth day, 04-Dec-2026.
        assertEquals("Date\nMorning\nAfternoon\n", texts(grid.getChildAt(0)));
        TableRow fourth = (TableRow) grid.getChildAt(4);
        assertEquals("04-Dec-2026\n", texts(fourth));
        ImageView morning = (ImageView) ((ViewGroup) fourth.getChildAt(1)).getChildAt(0);
        // The status is read from the icon's background resource: the wrong icon marks an absent
        // session, the right icon a present one.
        assertEquals(R.drawable.ic_action_wrong, Shadows.shadowOf(morning.getBackground()).getCreatedFromResId());
        ImageView first = (ImageView) ((ViewGroup) ((TableRow) grid.getChildAt(1)).getChildAt(1)).getChildAt(0);
        assertEquals(R.drawable.ic_action_right, Shadows.shadowOf(first.getBackground()).getCreatedFromResId());
    }

    @Test
    public void noAttendanceTakenYet() {
        server.answer("GetStudentAttendance_DayStatus", "[]");
        Activity screen = openMenu("Attendance");
        waitUntil(() -> server.last("GetStudentAttendance_DayStatus") != null
                && screen.findViewById(R.id.alert_message_text).getVisibility() == View.VISIBLE);
        assertEquals("Attendance not Available\n", texts(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void attendanceThatComesAfterItsScreenIsClosedIsLetGo() {
        Activity opened = openMenu("Attendance");
        waitUntil(() -> ((TableLayout) opened.findViewById(R.id.tl_attendance)).getChildCount() == 9);
        // A second screen is built from the same intent, so its load is the second request. Its
        // answer comes after it is closed, and the test checks that no toast is shown.
        closeBeforeItsLoadsComeBack(Robolectric.buildActivity(opened.getClass(), opened.getIntent()));
        assertEquals(2, server.requests("GetStudentAttendance_DayStatus").size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
