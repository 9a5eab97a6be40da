package com.dalbenia.nalandamodern.activity;

import android.os.Bundle;

/**
 * Marks report of the chosen other (non-CCE) exams, shown from the school portal.
 */
public class OtherExamsReportActivity extends PortalReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String examinationIds = getIntent().getStringExtra("Examination_IDs");
        String examName = getIntent().getStringExtra("ExamName");

        getSupportActionBar().setTitle(examName);

        // Examination_IDs is appended as received, as the one ExaminationIDs query parameter.
        loadReport("OtherExamsReport_App", "&ExaminationIDs=" + examinationIds);
    }
}
