/*
 * Shows the address from the Path extra in an in-app WebView with JavaScript on. The action bar
 * title is the Title extra, or "Link" when that is absent or empty, and Back steps through the
 * page history before it leaves the screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;

/**
 * Opens a topic's link (extra Path, optional Title) inside the app.
 */
public class LearningLinkActivity extends LearningPageActivity {

    private WebView webView;

    public LearningLinkActivity() {
        super("PAGE_LEARNING_LINK");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_web_view);

        String path = getIntent().getStringExtra("Path");
        String title = getIntent().getStringExtra("Title");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title != null && title.length() > 0 ? title : "Link");

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the pages that links open inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppUtils.getFormattedUrl(this, path));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and closes the screen only from the first
        // page. The up arrow is handled by LearningPageActivity and closes the screen directly.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
