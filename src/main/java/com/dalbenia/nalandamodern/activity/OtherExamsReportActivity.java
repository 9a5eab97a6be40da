package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbenia.nalandamodern.R;

/**
 * Marks report of the chosen other (non-CCE) exams, shown from the school portal.
 */
public class OtherExamsReportActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_web);

        String examinationIds = getIntent().getStringExtra("Examination_IDs");
        String examName = getIntent().getStringExtra("ExamName");
        String studentEnrollmentId = getSharedPreferences("", Context.MODE_PRIVATE).getString("studentEnrollmentIdKey", "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(examName);

        String url = getString(R.string.payonline_url) + "/ReportCard/OtherExamsReport_App?StudentEnrollmentID=" + studentEnrollmentId
                + "&ExaminationIDs=" + examinationIds;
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
