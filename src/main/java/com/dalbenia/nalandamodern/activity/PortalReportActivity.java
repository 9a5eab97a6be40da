package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbenia.nalandamodern.R;

/**
 * A report of the student shown from the school portal's ReportCard pages in a WebView (activity_report_web), with
 * the up arrow going back. Subclasses set the titles and call loadReport.
 */
public abstract class PortalReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Loads payonline_url + "/ReportCard/" + page for the signed-in student, the query continued by moreQuery. */
    void loadReport(String page, String moreQuery) {
        // The id comes from the preferences file named "", which ProfileActivity and
        // ProfileMenuActivity write. If it was never set, the query carries an empty
        // StudentEnrollmentID.
        String studentEnrollmentId = getSharedPreferences("", Context.MODE_PRIVATE).getString("studentEnrollmentIdKey", "");
        // moreQuery is appended verbatim after the enrollment id, so it has to begin with "&" to
        // add parameters. Pass "" when there are none.
        String url = getString(R.string.payonline_url) + "/ReportCard/" + page + "?StudentEnrollmentID=" + studentEnrollmentId
                + moreQuery;
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the pages the report links to inside this WebView instead of
        // handing them to a browser.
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
