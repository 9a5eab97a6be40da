package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbenia.nalandamodern.R;

/**
 * Evaluation report card of the student for one term and evaluation, shown from the school portal.
 */
public class EvaluationReportCardActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_web);

        Bundle bundle = getIntent().getExtras();
        int termId = bundle.getInt("TermId");
        int academicYearId = bundle.getInt("AcademicYearId");
        String termName = bundle.getString("TermName");
        String evaluationId = bundle.getString("EvaluationId");
        String evaluation = bundle.getString("Evaluation");
        String studentEnrollmentId = getSharedPreferences("", Context.MODE_PRIVATE).getString("studentEnrollmentIdKey", "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(evaluation);
        getSupportActionBar().setSubtitle(termName);

        String url = getString(R.string.payonline_url) + "/ReportCard/EvaluationReportCard_App?StudentEnrollmentID=" + studentEnrollmentId
                + "&AcademicYearID=" + academicYearId + "&TermID=" + termId + "&EvaluationID=" + evaluationId;
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
