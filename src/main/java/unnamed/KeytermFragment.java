package unnamed;

import android.app.Fragment;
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

/**
 * The topic's key terms (content type 031), shown by the content server's player page.
 */
public class KeytermFragment extends Fragment {

    private LinearLayout container;
    private String serverIp, port, licenseKey, password, userId, coursePackId, topicId, langId;

    private void loadWebContent() {
        CustomWebView webView = new CustomWebView(getActivity());
        container.removeAllViews();
        container.addView(webView.getLayout());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.loadUrl(serverIp + ":" + port
                + "/EurekaLic/LoadContentView?userId=" + userId
                + "&&pwd=" + password + "&&coursepackId=" + coursePackId
                + "&&topicid=" + topicId
                + "&&selected_ctmID=031" + "&LicenseId=" + licenseKey
                + "&lang_id=" + langId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.keyterm_layout_lms, container, false);
        serverIp = getArguments().getString("SERVERIP");
        port = getArguments().getString("PORT");
        licenseKey = getArguments().getString("LICENSEKEY");
        password = getArguments().getString("PASSWORD");
        userId = getArguments().getString("USERID");
        coursePackId = getArguments().getString("COURSEPACK");
        topicId = getArguments().getString("TOPICID");
        langId = getArguments().getString("LANGID");
        this.container = (LinearLayout) rootView.findViewById(R.id.linearKeyterm);
        loadWebContent();
        return rootView;
    }
}
