/*
 * Checks the report card screens: the CCE term list with its term report card, the evaluation
 * report card chosen through term and evaluation spinners, and the other-exams report built from
 * checked exams. The term report loads through server requests whose parameters the tests read
 * back. The two report viewers instead load a URL into a WebView, which is read through the
 * Robolectric shadow. Refusals are checked by their dialog or toast text and by no activity having
 * been started.
 */
package com.dalbenia.nalandamodern.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.EvaluationReportCardActivity;
import com.dalbenia.nalandamodern.activity.OtherExamsReportActivity;
import com.dalbenia.nalandamodern.activity.ReportCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportCardsTest extends AppTestCase {

    /**
     * Builds a fresh row view from the adapter and fires an item click with the position as both
     * position and id, so the click works whether or not the row is laid out.
     */
    private static void tapItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private ListView terms(Activity screen) {
        ListView terms = (ListView) screen.findViewById(R.id.lst_terms);
        // Waits until every adapter item has a laid-out row, so the list text read next is
        // complete.
        waitUntil(() -> terms.getAdapter() != null && terms.getChildCount() == terms.getAdapter().getCount());
        return terms;
    }

    @Test
    public void termReportCardShowsScholasticAndCoscholasticGrades() {
        Activity screen = openMenu("Report Card");
        ListView terms = terms(screen);
        String list = texts(screen.findViewById(android.R.id.content));
        assertTrue(list, list.contains("Term I\n") && list.contains("Term II"));
        // the enrollment code 19NMS045 allows years from 2019; the student's year 2026-2027 is chosen
        assertEquals("31", server.last("Get_StudentCCEReportCardTerms").get("academicYearId"));
        assertEquals("21", server.last("Get_StudentCCEReportCardTerms").get("branchId"));

        // Row 0 is Term I, whose report asks for term 1 and for the co-scholastic results of term
        // id 311.
        tapItem(terms, 0);
        ReportCardActivity card = follow(ReportCardActivity.class);
        // Two waits are used because the co-scholastic part and the subject grades come from
        // separate requests.
        waitUntil(() -> texts(card.findViewById(android.R.id.content)).contains("Towards School Programmes"));
        waitUntil(() -> texts(card.findViewById(android.R.id.content)).contains("Social Studies"));
        String screenTexts = texts(card.findViewById(android.R.id.content));
        // Grades are compared as text rows: first the evaluation headers, then each subject with
        // its grade per evaluation.
        assertTrue(screenTexts, screenTexts.contains("FA1\nFA2\nSA1\nEnglish\nA1\nA2\nA1\n"));
        assertTrue(screenTexts, screenTexts.contains("Social Studies\nA2\nB1\nA2\n"));
        assertTrue(screenTexts, screenTexts.contains("Part 2A-Life Skills\nS.No\nDescriptors\nTerm I\n1\nThinking Skills\nA\n"));
        assertEquals("Term I", card.getSupportActionBar().getTitle());
        assertEquals("1", server.last("GetCCEEvaluationResultsTermWise_App").get("term"));
        assertEquals("31", server.last("GetCCEEvaluationResultsTermWise_App").get("academicYearId"));
        assertEquals("311", server.last("GetStudentCoscholasticResultsTermWise_App").get("termId"));
        assertEquals("7001", server.last("GetStudentCoscholasticResultsTermWise_App").get("studentEnrollmentId"));
    }

    @Test
    public void unpublishedTermsAndRefusalsAreExplained() {
        Activity screen = openMenu("Report Card");
        // Row 1 is a term whose report is not published yet; tapping it shows a dialog and starts
        // no activity.
        tapItem(terms(screen), 1);
        assertEquals("Report card not yet available.", dialogMessage());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        // A Status 0 reply carries in its Message the text shown to the parent, in place of a term
        // list.
        server.answer("Get_StudentCCEReportCardTerms", "{\"Status\": 0, \"Message\": \"Fees pending: report card withheld\"}");
        Activity again = openMenu("Report Card");
        waitUntil(() -> texts(again.findViewById(android.R.id.content)).contains("Fees pending: report card withheld"));
    }

    @Test
    public void secondTermReportCardAsksForTermTwo() throws Exception {
        // The term list travels as JSON text inside the Message field; it is written with single
        // quotes here, and they are turned into double quotes before the reply is built.
        String terms = "[{'TermName': 'First Term', 'TermStatus': 1, 'AcademicPlaningTermID': 311},"
                + " {'TermName': 'Second Term', 'TermStatus': 1, 'AcademicPlaningTermID': 312}]";
        server.answer("Get_StudentCCEReportCardTerms",
                new JSONObject().put("Status", 1).put("Message", terms.replace('\'', '"')).toString());
        // Row 1 is Second Term with id 312; the title and term number follow the row position,
        // giving Term II and 2, not the TermName text.
        tapItem(terms(openMenu("Report Card")), 1);
        ReportCardActivity card = follow(ReportCardActivity.class);
        waitUntil(() -> server.last("GetCCEEvaluationResultsTermWise_App") != null
                && server.last("GetStudentCoscholasticResultsTermWise_App") != null);
        assertEquals("Term II", card.getSupportActionBar().getTitle());
        assertEquals("2", server.last("GetCCEEvaluationResultsTermWise_App").get("term"));
        assertEquals("312", server.last("GetStudentCoscholasticResultsTermWise_App").get("termId"));
        assertEquals("2", server.last("GetStudentCoscholasticResultsTermWise_App").get("termNumber"));
    }

    @Test
    public void evaluationReportCardOpensForTheChosenTermAndEvaluation() {
        Activity screen = openMenu("Evaluation Report Card");
        Spinner evaluations = (Spinner) screen.findViewById(R.id.spn_evaluations);
        // Waits until the evaluations spinner has a selected item, which means both spinners have
        // been filled.
        waitUntil(() -> evaluations.getAdapter() != null && evaluations.getSelectedItem() != null);
        evaluations.setSelection(2);
        // Index 2 is the SA1 evaluation, confirmed by its text before the button is used.
        waitUntil(() -> "SA1".equals(evaluations.getSelectedItem().toString()));
        // Clears the activities started so far, so follow picks up only the report screen.
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.btn_get_report).performClick();
        EvaluationReportCardActivity report = follow(EvaluationReportCardActivity.class);
        assertEquals("SA1", report.getSupportActionBar().getTitle());
        assertEquals("Term I", report.getSupportActionBar().getSubtitle());
        // The URL carries the enrollment id, year id, term id and evaluation id as query
        // parameters.
        assertEquals("http://127.0.0.1:8085/portal/ReportCard/EvaluationReportCard_App?StudentEnrollmentID=7001"
                + "&AcademicYearID=31&TermID=311&EvaluationID=3",
                shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("31", server.last("get_EvaluationReportCardTerms").get("academicYearId"));
    }

    @Test
    public void termWithoutEvaluationsHasNoReport() {
        Activity screen = openMenu("Evaluation Report Card");
        Spinner terms = (Spinner) screen.findViewById(R.id.spn_terms);
        Spinner evaluations = (Spinner) screen.findViewById(R.id.spn_evaluations);
        waitUntil(() -> evaluations.getAdapter() != null && evaluations.getSelectedItem() != null);
        // Index 1 is Term II, which gets no evaluation to report on.
        terms.setSelection(1);
        waitUntil(() -> "Term II".equals(terms.getSelectedItem().toString()));
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.btn_get_report).performClick();
        // Without an evaluation, the button only shows a toast and starts nothing.
        assertEquals("Evaluation Report card is not Available! ", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void otherExamsReportOpensForTheCheckedExams() {
        Activity screen = openMenu("Other Exams Report");
        ListView exams = (ListView) screen.findViewById(R.id.lst_exams);
        waitUntil(() -> exams.getAdapter() != null && exams.getChildCount() == 3);
        String list = texts(screen.findViewById(android.R.id.content));
        assertTrue(list, list.contains("Unit Test 1\nUnit Test 2\nHalf Yearly Examination"));
        // Rows 0 and 2 are checked through the list's checked state, which the report button
        // reads.
        exams.setItemChecked(0, true);
        exams.setItemChecked(2, true);
        screen.findViewById(R.id.get_report_bt).performClick();
        OtherExamsReportActivity report = follow(OtherExamsReportActivity.class);
        assertEquals("Exam Report", report.getSupportActionBar().getTitle());
        // The checked exams' ids are joined by commas in list order.
        assertEquals("http://127.0.0.1:8085/portal/ReportCard/OtherExamsReport_App?StudentEnrollmentID=7001&ExaminationIDs=801,803",
                shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("7001", server.last("Get_OtherExamsByClassGroup").get("studentEnrollmentId"));
    }

    @Test
    public void otherExamsReportNeedsAChoiceAndSelectAllTakesEveryExam() {
        Activity screen = openMenu("Other Exams Report");
        ListView exams = (ListView) screen.findViewById(R.id.lst_exams);
        waitUntil(() -> exams.getAdapter() != null && exams.getChildCount() == 3);
        // Checking and then unchecking a row leaves nothing checked, so the button refuses with a
        // toast.
        exams.setItemChecked(1, true);
        exams.setItemChecked(1, false);
        screen.findViewById(R.id.get_report_bt).performClick();
        assertEquals("please select atleast one", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        // Select all takes all three exams and titles the report All Exams.
        screen.findViewById(R.id.all_cb).performClick();
        screen.findViewById(R.id.get_report_bt).performClick();
        OtherExamsReportActivity report = follow(OtherExamsReportActivity.class);
        assertEquals("All Exams", report.getSupportActionBar().getTitle());
        assertTrue(shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("ExaminationIDs=801,802,803"));
    }
}
