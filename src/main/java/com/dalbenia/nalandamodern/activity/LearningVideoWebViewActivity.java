/*
 * Plays a video page in a VideoEnabledWebView whose VideoEnabledWebChromeClient moves video
 * between the normal layout and a full-screen container. The fullscreen listener hides the status
 * bar and the action bar while the video fills the screen, and shows them again afterwards. Back,
 * including the up arrow, first asks the chrome client to handle the press, and closes the screen
 * only if it does not. Pausing and resuming the activity pauses and resumes the web view.
 */
package com.dalbenia.nalandamodern.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.VideoEnabledWebChromeClient;
import com.dalbenia.nalandamodern.utils.VideoEnabledWebView;

/**
 * Plays a topic's video page (extras URL, Title) in a web view that can go full screen.
 */
public class LearningVideoWebViewActivity extends LearningPageActivity {

    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient chromeClient;

    public LearningVideoWebViewActivity() {
        super("PAGE_LEARNING_VIDEO");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_web_view);

        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("Title");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        webView = (VideoEnabledWebView) findViewById(R.id.web_view);
        View nonVideoLayout = findViewById(R.id.non_video_layout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.video_layout);

        // The chrome client is given the layout shown normally, the container that receives
        // full-screen video, and the web view itself.
        chromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView);
        chromeClient.setFullscreenListener(new VideoEnabledWebChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenToggled(boolean fullscreen) {
                if (fullscreen) {
                    // FLAG_FULLSCREEN hides the status bar, and hiding the action bar as well
                    // gives the video the whole window. Both are restored in the else branch when
                    // full screen ends.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getSupportActionBar().hide();
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getSupportActionBar().show();
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppUtils.getFormattedUrl(this, url));
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed returns true when it has consumed the press, and only a false result
        // lets the screen close.
        if (!chromeClient.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle to the web view, so its processing is paused while the
        // screen is hidden and resumed in onResume.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Overrides LearningPageActivity's handling, which calls super.onBackPressed directly.
        // This way the up arrow goes through this class's onBackPressed and the chrome client is
        // asked first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
