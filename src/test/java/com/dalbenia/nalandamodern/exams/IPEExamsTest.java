/*
 * Tests for the IPE Exams menu, run against the stubbed school server: the month list, the detail
 * screen of one exam with its marks table and subject bar chart, and the month analysis screen
 * with its two chart tabs. Each test opens the menu, waits in november for the month rows, then
 * taps into a row. It then checks both the text on screen and the parameters that the server
 * recorded for its requests. A changed reply is set with server.answer before the tap that loads
 * it, so earlier screens keep the default fixture.
 */
package com.dalbenia.nalandamodern.exams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ExamAnalysisActivity;
import com.dalbenia.nalandamodern.activity.IPEDetailActivity;
import com.dalbenia.nalandamodern.fragment.MonthSubjectWiseExamsAnalysisFragment;
import com.dalbenia.nalandamodern.fragment.MonthWiseExamsAnalysisFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;

import java.util.Arrays;

public class IPEExamsTest extends AppTestCase {

    /**
     * Waits until the month list has an adapter and exactly two rows, checks the listed months and
     * tests, and returns the November row, which holds that month's exam list and its chart icon.
     * All four tests start here, so a change to the list fixture affects every one of them.
     */
    private View november(Activity screen) {
        ListView months = (ListView) screen.findViewById(R.id.exams_list);
        waitUntil(() -> months.getAdapter() != null && months.getChildCount() == 2);
        String list = texts(screen.findViewById(android.R.id.content));
        // The expected text is joined by newlines in screen order, so this assertion also fixes
        // the order of the months and of the tests inside November.
        assertTrue(list, list.contains("November\nIPE Weekly Test 1\n07/11/2026\nIPE Weekly Test 2\n21/11/2026\nDecember\nIPE Weekly Test 3\n"));
        return months.getChildAt(0);
    }

    /**
     * Reads the y values of the first data set only, in entry order: a chart with bars of 90, 70
     * and 80 gives {90, 70, 80}. Any further data set is ignored, and an empty set gives an empty
     * array.
     */
    private static float[] values(BarData data) {
        IBarDataSet bars = data.getDataSets().get(0);
        float[] values = new float[bars.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = bars.getEntryForIndex(i).getVal();
        }
        return values;
    }

    /**
     * Both analysis tabs use the same chart id, so the chart is looked up inside the page of the
     * given fragment class and not on the whole activity.
     */
    private BarChart chartOf(Activity activity, Class<? extends Fragment> tab) {
        return (BarChart) page(activity, tab).findViewById(R.id.chart_month_exam_marks);
    }

    @Test
    public void ipeExamResultShowsMarksAndChart() {
        Activity screen = openMenu("IPE Exams");
        View november = november(screen);
        // The list is loaded with examType 1 and examId -1; the marks request below sends the same
        // type as typeId.
        assertEquals("1", server.last("GetObjectiveExamDetailsByExamType").get("examType"));
        assertEquals("-1", server.last("GetObjectiveExamDetailsByExamType").get("examId"));

        ListView exams = (ListView) november.findViewById(R.id.lst_exams);
        // getView builds a fresh row and clicks it, so the click listener has to be attached
        // inside the adapter's getView, not on the ListView.
        exams.getAdapter().getView(0, null, exams).performClick();
        IPEDetailActivity detail = follow(IPEDetailActivity.class);
        BarChart chart = (BarChart) detail.findViewById(R.id.barChart);
        waitUntil(() -> chart.getData() != null);
        assertEquals(Arrays.asList("Mathematics", "Science", "English"), chart.getData().getXVals());
        // Bars are marks as a percentage of the subject's maximum: Science shows 7/10 in the table
        // and charts as 70.
        assertArrayEquals(new float[]{90f, 70f, 80f}, values(chart.getData()), 0.01f);
        String marks = texts(detail.findViewById(R.id.mainView));
        assertTrue(marks, marks.contains("IPE Weekly Test 1\nDate Of Exam : 07/11/2026\n"));
        assertTrue(marks, marks.contains("Science\n7/10\n9\n5\n"));
        // The marks request carries the id of the tapped exam together with type 1.
        assertEquals("9201", server.last("get_StudentMarks").get("examId"));
        assertEquals("1", server.last("get_StudentMarks").get("typeId"));
    }

    @Test
    public void absentSubjectShowsABAndAnEmptyBar() {
        // Mathematics scores 6 of 10, while Science has a null MarksAcquired and blank ranks.
        server.answer("get_StudentMarks", "{\"OverallexamResult\": [{\"SubjectName\": \"Mathematics\", \"MaxMarks\": \"10\", "
                + "\"MarksAcquired\": \"6\", \"Remarks\": \"\", \"HighestMarks\": \"10\", \"Subjectrank\": \"9\", "
                + "\"OverallRank\": \"30\", \"Samerank\": \"1\"}, {\"SubjectName\": \"Science\", \"MaxMarks\": \"10\", "
                + "\"MarksAcquired\": null, \"Remarks\": \"\", \"HighestMarks\": \"9\", \"Subjectrank\": \"\", "
                + "\"OverallRank\": \"\", \"Samerank\": \"\"}], \"Subjects\": [], \"SubjectResult\": []}");
        ListView exams = (ListView) november(openMenu("IPE Exams")).findViewById(R.id.lst_exams);
        exams.getAdapter().getView(1, null, exams).performClick();
        IPEDetailActivity detail = follow(IPEDetailActivity.class);
        BarChart chart = (BarChart) detail.findViewById(R.id.barChart);
        waitUntil(() -> chart.getData() != null);
        // 6 of 10 becomes 60, and the null mark becomes a zero-height bar instead of a dropped
        // entry, so there is still one bar per subject.
        assertArrayEquals(new float[]{60f, 0f}, values(chart.getData()), 0.01f);
        String marks = texts(detail.findViewById(R.id.mainView));
        // The table shows AB in place of the missing mark, still over the maximum of 10.
        assertTrue(marks, marks.contains("Science\nAB/10\n9\n"));
    }

    @Test
    public void anExamWithoutResultsShowsNoMarksOfTheExamSeenBefore() {
        ListView exams = (ListView) november(openMenu("IPE Exams")).findViewById(R.id.lst_exams);
        exams.getAdapter().getView(0, null, exams).performClick();
        IPEDetailActivity first = follow(IPEDetailActivity.class);
        waitUntil(() -> ((BarChart) first.findViewById(R.id.barChart)).getData() != null);
        assertTrue(texts(first.findViewById(R.id.mainView)).contains("Science\n7/10\n"));

        // The stub is swapped only after the first detail has loaded, so the second exam gets
        // empty result arrays and the first one kept the default marks.
        server.answer("get_StudentMarks", "{\"OverallexamResult\": [], \"Subjects\": [], \"SubjectResult\": []}");
        exams.getAdapter().getView(1, null, exams).performClick();
        IPEDetailActivity second = follow(IPEDetailActivity.class);
        waitUntil(() -> ((BarChart) second.findViewById(R.id.barChart)).getData() != null);
        String marks = texts(second.findViewById(R.id.mainView));
        assertTrue(marks, marks.contains("IPE Weekly Test 2\n"));
        // The second screen must show its own title and none of the Science row of the exam opened
        // before it, even though its own results are empty.
        assertFalse(marks, marks.contains("Science\n7/10"));
    }

    @Test
    public void monthAnalysisChartsTheMonthsExamsAndOneSubject() {
        Activity screen = openMenu("IPE Exams");
        // The chart icon in the November row opens the analysis for that month.
        november(screen).findViewById(R.id.img_chart).performClick();
        ExamAnalysisActivity analysis = follow(ExamAnalysisActivity.class);
        assertEquals("November 2026 Analysis", analysis.getSupportActionBar().getTitle());

        BarChart month = chartOf(analysis, MonthWiseExamsAnalysisFragment.class);
        waitUntil(() -> month.getData() != null);
        // One bar per November exam, labelled in the legend with the test names in list order.
        assertArrayEquals(new float[]{72.5f, 81f}, values(month.getData()), 0.01f);
        assertArrayEquals(new String[]{"IPE Weekly Test 1", "IPE Weekly Test 2"}, month.getLegend().getLabels());
        // The month analysis is asked for by month number, year and type 1, taken from the tapped
        // row.
        assertEquals("11", server.last("GetStudentObjectiveExamMarksDetailsByExamType").get("month"));
        assertEquals("2026", server.last("GetStudentObjectiveExamMarksDetailsByExamType").get("year"));
        assertEquals("1", server.last("GetStudentObjectiveExamMarksDetailsByExamType").get("typeId"));

        BarChart subject = chartOf(analysis, MonthSubjectWiseExamsAnalysisFragment.class);
        waitUntil(() -> subject.getData() != null);
        // The subject tab's chart must also be visible, not just filled with data.
        assertEquals(View.VISIBLE, subject.getVisibility());
        assertArrayEquals(new float[]{17f, 19f}, values(subject.getData()), 0.01f);
        // The subject tab asks for Mathematics in the same month.
        assertEquals("Mathematics", server.last("GetStudentObjectiveExamMarksDetailsBySubjectWise").get("selectedSubject"));
        assertEquals("11", server.last("GetStudentObjectiveExamMarksDetailsBySubjectWise").get("month"));
    }
}
