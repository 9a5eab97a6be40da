/*
 * Shows the evaluation report card for one term and evaluation: the intent's term, academic year
 * and evaluation ids build the query string passed to loadReport with the report name, and the
 * evaluation and term names become the action bar title and subtitle.
 */
package com.dalbenia.nalandamodern.activity;

import android.os.Bundle;

/**
 * Evaluation report card of the student for one term and evaluation, shown from the school portal.
 */
public class EvaluationReportCardActivity extends PortalReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        int termId = bundle.getInt("TermId");
        int academicYearId = bundle.getInt("AcademicYearId");
        String termName = bundle.getString("TermName");
        String evaluationId = bundle.getString("EvaluationId");
        String evaluation = bundle.getString("Evaluation");

        getSupportActionBar().setTitle(evaluation);
        getSupportActionBar().setSubtitle(termName);

        loadReport("EvaluationReportCard_App", "&AcademicYearID=" + academicYearId + "&TermID=" + termId + "&EvaluationID=" + evaluationId);
    }
}
