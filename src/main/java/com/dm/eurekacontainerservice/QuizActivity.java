/*
 * Opens a quiz page for a deep link. onCreate reads the path, encryption and type query
 * parameters, checks the path with LicenceChecker and, if the licence for its course pack is
 * active, sets up a WebView with a JavaScript bridge and loads a hosted page. Otherwise it sends
 * the user to ActivationActivity. Every path except a successful load finishes the activity, and
 * TitleChromeClient swaps the WebView for an error image when the page reports a not-available
 * title.
 */
package com.dm.eurekacontainerservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import unnamed.LicenceChecker;
import unnamed.PrefsHelper;

public class QuizActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView pageNotFoundView;
    private Uri dataUri = null;
    String statusText = "";
    private String segment0,segment1,segment2;
    private boolean activationRequired = true;
    private String topicPath, isEncrypted, serviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutIds.activity_quiz);
        // FLAG_SECURE keeps the quiz out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        webView = (WebView) findViewById(AppResourceIds.Id.webViewQuiz);
        pageNotFoundView = (ImageView) findViewById(AppResourceIds.Id.iv_pageNotFound);
        dataUri = getIntent().getData();
        if (dataUri != null) {
            topicPath = dataUri.getQueryParameter(getString(AppResourceIds.StringIds.service_path));
            isEncrypted = dataUri.getQueryParameter(getString(AppResourceIds.StringIds.service_Isenc));
            serviceType = dataUri.getQueryParameter(getString(AppResourceIds.StringIds.service_type));
            if (LicenceChecker.isKnownContentPath(topicPath)) {
                if (!activationRequired) {
                    LicenceChecker.startLicenceServices(this);
                }
                String[] splitBy = topicPath.split("/");
                 segment0 = splitBy[0];
                 segment1 = splitBy[1];
                 segment2 = splitBy[2];
                 // The first three segments feed the page URL. The last three replace topicPath,
                 // whose first part is then the course pack used by the licence check and
                 // ActivationActivity.
                 topicPath = splitBy[splitBy.length - 3] + "/" + splitBy[splitBy.length - 2] + "/" + splitBy[splitBy.length - 1];
                splitBy = topicPath.split("/");
                if (LicenceChecker.isLicenceActive(this, splitBy[0])) {
                    webView.getSettings().setJavaScriptEnabled(true);
                    if (Build.VERSION.SDK_INT >= 17)
                        webView.getSettings().setAllowFileAccessFromFileURLs(true);
                    if (Build.VERSION.SDK_INT >= 19) {
                        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                    }
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webView.getSettings().setAllowFileAccess(true);
                    webView.getSettings().setAppCacheEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    // Exposes JsBridge to page scripts as window.Android.
                    webView.addJavascriptInterface(new JsBridge(this), "Android");
                    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        @SuppressLint("JavascriptInterface")
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }
                        // Ignore all navigation requests from the loaded page
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return true;
                        }
                    });
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setDisplayZoomControls(false);
                    webView.setWebChromeClient(new TitleChromeClient());

                    // The query is pipe-separated: the first two path segments, two fixed
                    // credential fields and the service type, appended to the CONTENT_URL
                    // preference.
                    String urlPath = PrefsHelper.getString2(this, "CONTENT_URL", "") + "/ThirdPartyUI_HLS.html?" +segment0 + "|" + segment1 + "|quiz.viewer@example.com|PASSWORD_PLACEHOLDER|"+serviceType;

                    webView.loadUrl(urlPath);
                    // Returning here skips the finish call at the end, so the activity stays open
                    // while the page is shown.
                    return;

                } else {
                    Intent intent = new Intent(this, ActivationActivity.class);
                    intent.putExtra("coursepack", splitBy[0]);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, getString(AppResourceIds.StringIds.invalid_topic_url), Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
    /**
     * Methods reachable from page JavaScript; from API 17 only the methods annotated with
     * JavascriptInterface can be called.
     */
    public class JsBridge{
        Context context;
        JsBridge(Context c){
            context = c;
        }
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
        }
        @JavascriptInterface
        public void getText(String value) {
           }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    class TitleChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page title containing "page not available" hides the WebView and shows the
            // not-found image in its place.
            if (title.contains("page not available")) {
                webView.setVisibility(View.GONE);
                pageNotFoundView.setVisibility(View.VISIBLE);
            }
        }
    }
}
