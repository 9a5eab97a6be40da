/*
 * Shows a topic's text content in a web view. onCreateView reads the server, credentials and ids
 * from the arguments, then loadWebContent puts a new CustomWebView into the container and loads a
 * content page URL built from those values. The web client consumes every URL load, so links in
 * the page do not navigate the view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dm.eurekacontainerservice.R;
import com.dm.eurekacontainerservice.util.CustomWebView;

public class TextFragment extends Fragment {
    private View rootView;
    private Context context;
    
    /**
     * Filled from the arguments in onCreateView and read by loadWebContent to build the page URL.
     */
    String videoPath, serverIp, port, licenseKey, password, userId, coursePackId, langId, topicId;
    LinearLayout container;
    
    /**
     * Each call replaces the container's children with a fresh web view. Settings that need newer
     * APIs are guarded by SDK checks, and media is set to require a user gesture before playing.
     */
    private void loadWebContent() {
        try {
            CustomWebView webView = new CustomWebView(getActivity());
            container.removeAllViews();
            container.addView(webView.getLayout());
            if (Build.VERSION.SDK_INT >= 17) {
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            }

            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true tells WebView the app has handled the URL, so the view stays
                    // on the loaded page.
                    return true;
                }

                @Override
                @SuppressLint("JavascriptInterface")
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            // serverIp is concatenated directly, so it must already include the scheme; the
            // content id is fixed at "021".
            webView.loadUrl(serverIp + ":" + port
                    + "/EurekaLic/LoadContentView?userId=" + userId
                    + "&&pwd=" + password + "&&coursepackId=" + coursePackId
                    + "&&topicid=" + topicId
                    + "&&selected_ctmID=021" + "&LicenseId=" + licenseKey
                    + "&lang_id=" + langId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_layout_lms, container, false);
        getArguments().getString("TOPIC_TEXT_FILEPATH");
        videoPath = getArguments().getString("TOPIC_VIDEO_FILEPATH");
        serverIp = getArguments().getString("SERVER_IP");
        port = getArguments().getString("PORT");
        licenseKey = getArguments().getString("LICENSEKEY");
        password = getArguments().getString("PASSWORD");
        userId = getArguments().getString("USERID");
        coursePackId = getArguments().getString("COURSEPACK");
        topicId = getArguments().getString("TOPICID");
        langId = getArguments().getString("LANGID");
        context = getActivity();
        // The container has to be found before loadWebContent runs, because that method adds the
        // web view to it.
        this.container = rootView.findViewById(R.id.relativeLayout);

        loadWebContent();
        return rootView;
    }
}
