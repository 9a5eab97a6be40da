/*
 * Checks the Objective Exams screen: the month list of objective tests, the result screen a tapped
 * exam opens, and the message for a month without exams. The result screen has a subject bar chart
 * and subject-wise table on one pager page and a question-wise table on another. Tests wait on
 * list and table contents, compare their joined text, and read back the parameters the app sent to
 * the server. One test changes the marks reply between two opened exams to check that the second
 * screen is built only from its own reply.
 */
package com.dalbenia.nalandamodern.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ObjectiveDetailActivity;
import com.dalbenia.nalandamodern.fragment.QuestionResultFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class ObjectiveExamsTest extends AppTestCase {

    @Test
    public void objectiveResultShowsSubjectWiseAndQuestionWise() {
        Activity screen = openMenu("Objective Exams");
        ListView exams = (ListView) screen.findViewById(R.id.exams_list);
        waitUntil(() -> exams.getAdapter() != null && exams.getChildCount() == 2);
        String list = texts(screen.findViewById(android.R.id.content));
        // Exams are grouped under month and year, each with its date; the list request asks for
        // month 12 with type 0.
        assertTrue(list, list.contains("December 2026\nObjective Test 5\n05/12/2026\nObjective Test 6\n09/12/2026"));
        assertEquals("12", server.last("get_Exams").get("month"));
        assertEquals("0", server.last("get_Exams").get("typeId"));

        // Row 1 is the second December test, whose id 9102 is checked in the marks request below.
        exams.performItemClick(exams.getChildAt(1), 1, 1);
        ObjectiveDetailActivity detail = follow(ObjectiveDetailActivity.class);
        assertEquals("Objective Result", detail.getSupportActionBar().getTitle());
        BarChart chart = (BarChart) detail.findViewById(R.id.objResultBarChart);
        waitUntil(() -> chart.getData() != null);
        BarData data = chart.getData();
        assertEquals(Arrays.asList("Mathematics", "Science", "English"), data.getXVals());
        // Entry 2 is English, the third x value.
        assertEquals(80f, data.getDataSets().get(0).getEntryForIndex(2).getVal(), 0.01f);
        String result = texts(detail.findViewById(R.id.pager));
        // The subject rows and the TOTAL row are compared as whole text lines, cell by cell in
        // column order.
        assertTrue(result, result.contains("Science\n4\n0\n1\n0\n8\n6\n21\n"));
        assertTrue(result, result.contains("TOTAL\n12\n2\n1\n0\n24\n4\n15\n"));
        assertEquals("9102", server.last("get_StudentMarks").get("examId"));
        assertEquals("51", server.last("get_StudentMarks").get("branchSectionId"));
        assertEquals("0", server.last("get_StudentMarks").get("typeId"));

        View questionTab = page(detail, QuestionResultFragment.class);
        Spinner subjects = (Spinner) questionTab.findViewById(R.id.static_spinner);
        waitUntil(() -> subjects.getAdapter() != null);
        // Index 2 picks English, and the question-wise table is rebuilt for that subject.
        subjects.setSelection(2);
        TableLayout answers = (TableLayout) questionTab.findViewById(R.id.marks_table);
        // Six rows are the header plus questions 1 to 5, and the question-5 text proves the table
        // now shows English rather than the subject shown first.
        waitUntil(() -> answers.getChildCount() > 0 && ((ViewGroup) answers.getChildAt(0)).getChildCount() == 6
                && texts(answers).contains("5\nB\nC\n"));
        String questions = texts(questionTab);
        assertTrue(questions, questions.contains("Objective Test 6\nDate Of Exam : 09/12/2026\nEnglish\nQ.NO\nQ.KEY\nANS\nC/W/U\n1\nC\nC\n"));
        // Row 5 of the inner table is question 5, with key B and answer C, and cell 3 is its C/W/U
        // column, whose first child must carry the wrong-mark drawable.
        ViewGroup wrong = (ViewGroup) ((ViewGroup) ((ViewGroup) answers.getChildAt(0)).getChildAt(5)).getChildAt(3);
        assertEquals(R.drawable.wrong_mark, shadowOf(wrong.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    /** The question-wise table of the exam in that row of the list, once it shows. */
    private TableLayout questionWise(ListView exams, int row) {
        // Clicks the laid-out child of that row, so the list must already show it; the row index
        // serves as both position and id.
        exams.performItemClick(exams.getChildAt(row), row, row);
        View questionTab = page(follow(ObjectiveDetailActivity.class), QuestionResultFragment.class);
        TableLayout answers = (TableLayout) questionTab.findViewById(R.id.marks_table);
        waitUntil(() -> answers.getChildCount() > 0);
        // The marks table wraps one inner table, whose child count is the header plus one row per
        // question.
        return (TableLayout) answers.getChildAt(0);
    }

    @Test
    public void anExamWithoutQuestionWiseAnswersShowsNoneOfTheExamOpenedBefore() throws Exception {
        Activity screen = openMenu("Objective Exams");
        ListView exams = (ListView) screen.findViewById(R.id.exams_list);
        waitUntil(() -> exams.getAdapter() != null && exams.getChildCount() == 2);
        // Row 1 has question-wise answers, so its table has more than the header.
        assertTrue(questionWise(exams, 1).getChildCount() > 1);
        // The sample marks reply is reused with SubjectResult emptied, so the next exam has
        // subject marks but no question-wise answers and must not show the rows of the exam opened
        // before.
        JSONObject marks = new JSONObject(sample("soap/get_StudentMarks.json")).put("SubjectResult", new JSONArray());
        server.answer("get_StudentMarks", marks.toString());
        assertEquals("the header only", 1, questionWise(exams, 0).getChildCount());
    }

    @Test
    public void monthWithoutExamsShowsNoData() {
        // An empty array for the month's exams makes the screen show the alert text and hide the
        // list.
        server.answer("get_Exams", "[]");
        Activity screen = openMenu("Objective Exams");
        waitUntil(() -> screen.findViewById(R.id.alert_message_text).getVisibility() == View.VISIBLE);
        assertEquals("No Data Available", ((TextView) screen.findViewById(R.id.alert_message_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.exams_list).getVisibility());
    }
}
