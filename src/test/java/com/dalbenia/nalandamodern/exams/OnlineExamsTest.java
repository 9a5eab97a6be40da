/*
 * Drives the Online Exams screen, whose RecyclerView lists three exams: one to start, one with
 * results and one with a syllabus. Starting the first exam expands its row and opens the questions
 * screen. There the test picks options by view tag, submits through a confirmation dialog and
 * checks the answers array sent to the server. Other tests cover a cancelled or refused
 * submission, the result screen, and the syllabus screen, including its empty reply.
 */
package com.dalbenia.nalandamodern.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.OnlineExamQuestionsActivity;
import com.dalbenia.nalandamodern.activity.OnlineExamResultActivity;
import com.dalbenia.nalandamodern.activity.OnlineExamSyllabusActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineExamsTest extends AppTestCase {

    /** The row of the n-th exam of the Online Exams screen. */
    private View exam(int n) {
        // Opens the screen anew on each call and waits until all three rows are laid out before
        // returning row n, so n runs from 0 to 2.
        Activity screen = openMenu("Online Exams");
        RecyclerView exams = (RecyclerView) screen.findViewById(R.id.rcv_students);
        waitUntil(() -> exams.getAdapter() != null && exams.getChildCount() == 3);
        return exams.getChildAt(n);
    }

    private OnlineExamQuestionsActivity startFirstExam() {
        View exam = exam(0);
        String row = texts(exam);
        assertTrue(row, row.startsWith("Online Test - Mathematics and Science\n10 Dec 2026\nStart Exam\n"));
        // The arrow expands the row to show the exam timings, and the start link is tapped only
        // once they show.
        exam.findViewById(R.id.txv_arrow).performClick();
        waitUntil(() -> texts(exam).contains("Exam Timings : 10:30 AM - 11:00 AM"));
        exam.findViewById(R.id.txv_start_exam).performClick();
        OnlineExamQuestionsActivity questions = follow(OnlineExamQuestionsActivity.class);
        // Waiting for the question count of 4 makes sure the paper has loaded before the activity
        // is returned.
        waitUntil(() -> texts(questions.findViewById(android.R.id.content)).contains("Question 1 of 4"));
        return questions;
    }

    private AlertDialog submitDialog(OnlineExamQuestionsActivity questions) {
        questions.findViewById(R.id.btn_submit).performClick();
        // The submit button shows a confirmation dialog, which is read back as the latest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void takeAnOnlineExamAndSubmitTheChosenOptions() throws Exception {
        OnlineExamQuestionsActivity questions = startFirstExam();
        assertEquals("Online Test - Mathematics and Science", questions.getSupportActionBar().getTitle());
        View pager = questions.findViewById(R.id.vp_questions);
        // A tag is the zero-based question index and the option number, as the saved answers show:
        // 0_1 is saved as GivenAnswer 1 for the first question.
        pager.findViewWithTag("0_1").performClick();
        questions.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> texts(questions.findViewById(android.R.id.content)).contains("Question 2 of 4"));
        pager.findViewWithTag("1_2").performClick();
        // A second option on the same question replaces the first, so question 2 is saved with 3,
        // not 2.
        pager.findViewWithTag("1_3").performClick();

        AlertDialog confirm = submitDialog(questions);
        // Two of the four questions have an answer, so the dialog counts 2 of 4.
        assertEquals("You have answered 2 of 4 questions. Submit the exam?", dialogMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(questions::isFinishing);
        assertEquals("Your exam has been submitted", ShadowToast.getTextOfLatestToast());
        assertEquals("501", server.last("Save_OnlineExaminationAnswers").get("onlineExaminationId"));
        assertEquals("7001", server.last("Save_OnlineExaminationAnswers").get("studentEnrollmentId"));
        // The answers parameter is a JSON array with one object per question in order, unanswered
        // questions included.
        JSONArray answers = new JSONArray(server.last("Save_OnlineExaminationAnswers").get("answers"));
        assertEquals(4, answers.length());
        assertEquals("{\"OnlineExaminationQuestionID\":7002,\"OnlineExaminationSegementID\":61,"
                + "\"QuestionBankQuestionID\":35002,\"GivenAnswer\":3}", answers.getJSONObject(1).toString());
        assertEquals(1, answers.getJSONObject(0).getInt("GivenAnswer"));
        // The fourth question was never answered and is sent with GivenAnswer 0.
        assertEquals(0, answers.getJSONObject(3).getInt("GivenAnswer"));
    }

    @Test
    public void cancelledOrRefusedSubmissionKeepsTheExamOpen() {
        OnlineExamQuestionsActivity questions = startFirstExam();
        submitDialog(questions).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets anything posted by the cancel run before checking that no
        // save request went out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.requests("Save_OnlineExaminationAnswers").isEmpty());

        // A Status 0 reply is a refused save: the screen shows a retry message and stays open.
        server.answer("Save_OnlineExaminationAnswers", "{\"Status\": 0, \"Result\": 0}");
        submitDialog(questions).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.last("Save_OnlineExaminationAnswers") != null
                && "Your exam could not be submitted. Please try again!".equals(dialogMessage()));
        assertFalse(questions.isFinishing());
    }

    @Test
    public void resultOfADoneExam() {
        // Row 1 is the finished exam with a results link, and its id 498 is checked below.
        View exam = exam(1);
        exam.findViewById(R.id.txv_view_results).performClick();
        OnlineExamResultActivity result = follow(OnlineExamResultActivity.class);
        // Waits for the rank line, which appears once the result reply is shown.
        waitUntil(() -> texts(result.findViewById(android.R.id.content)).contains("Rank: 5"));
        String screen = texts(result.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("Total Marks: 8/10\nPercentage: 80%\nRank: 5\n"));
        assertTrue(screen, screen.contains("English"));
        // Per-question rows are compared as text, and the last cell of each says Wrong or Correct.
        assertTrue(screen, screen.contains("3\n1\n3\nWrong\n"));
        assertTrue(screen, screen.contains("5\n3\n3\nCorrect\n"));
        assertEquals("498", server.last("GET_OnlineExaminationResult").get("onlineExaminationId"));
    }

    @Test
    public void syllabusOfAnExam() {
        View exam = exam(2);
        // Row 2 has not started yet but still offers its syllabus.
        assertTrue(texts(exam).contains("Exam Not Started"));
        exam.findViewById(R.id.txv_syllabus).performClick();
        OnlineExamSyllabusActivity syllabus = follow(OnlineExamSyllabusActivity.class);
        waitUntil(() -> texts(syllabus.findViewById(android.R.id.content)).contains("States of water"));
        String screen = texts(syllabus.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("Mathematics\nFractions\n"));
        assertTrue(screen, screen.contains("Adding fractions"));
        assertEquals("Online Test - Social Studies Syllabus", syllabus.getSupportActionBar().getTitle());
        assertEquals("505", server.last("GET_OnlineExaminationSyllabus").get("onlineExaminationId"));

        // With an empty reply to the syllabus request, tapping the same row again opens a new
        // syllabus screen that shows the no-data text and hides the list.
        server.answer("GET_OnlineExaminationSyllabus", "");
        exam.findViewById(R.id.txv_syllabus).performClick();
        OnlineExamSyllabusActivity none = follow(OnlineExamSyllabusActivity.class);
        waitUntil(() -> none.findViewById(R.id.txv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.lst_syllabus).getVisibility());
    }
}
