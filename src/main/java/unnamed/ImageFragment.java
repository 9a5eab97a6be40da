/*
 * Fragment that, when its view is created, reads server, user and topic values from its arguments
 * and replaces the contents of a LinearLayout in its layout with a new CustomWebView frame. It
 * then loads a content-server page for one content type into that frame. The public no-argument
 * constructor picks the image layout and container, the SERVER_IP argument key, type 061 and zoom
 * controls. The package constructor lets a subclass choose other values. Links inside the page are
 * not followed.
 */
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
 * The topic's images (content type 061), shown by the content server's player page; KeytermFragment shows the key
 * terms (031) the same way, in its own layout.
 */
public class ImageFragment extends Fragment {

    /**
     * Set only by the constructor; Android recreates fragments through the no-argument
     * constructor, so a subclass needs its own no-argument constructor that passes its values
     * along.
     */
    private final int layoutId, containerId;
    private final String serverIpKey, contentType;
    private final boolean zoomControls;
    private LinearLayout container;
    private String serverIp, port, licenseKey, password, userId, coursePackId, topicId, langId;

    public ImageFragment() {
        this(R.layout.image_layout_lms, R.id.linearImage, "SERVER_IP", "061", true);
    }

    ImageFragment(int layoutId, int containerId, String serverIpKey, String contentType, boolean zoomControls) {
        this.layoutId = layoutId;
        this.containerId = containerId;
        this.serverIpKey = serverIpKey;
        this.contentType = contentType;
        this.zoomControls = zoomControls;
    }

    private void loadWebContent() {
        CustomWebView webView = new CustomWebView(getActivity());
        // Clears the container so the new web view's frame is its only child.
        container.removeAllViews();
        container.addView(webView.getLayout());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (zoomControls) {
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom without the on-screen zoom buttons.
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts, so the view stays on
                // the page loaded below; loadUrl itself does not pass through this method.
                return true;
            }
        });
        // serverIp is the start of the URL, so it must include the scheme. Values are concatenated
        // without encoding, so a value containing & or a space changes the query, and a missing
        // argument appears as the text null.
        webView.loadUrl(serverIp + ":" + port
                + "/EurekaLic/LoadContentView?userId=" + userId
                + "&&pwd=" + password + "&&coursepackId=" + coursePackId
                + "&&topicid=" + topicId
                + "&&selected_ctmID=" + contentType + "&LicenseId=" + licenseKey
                + "&lang_id=" + langId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        // getArguments must have been set before the fragment is shown; otherwise these reads
        // throw a NullPointerException.
        serverIp = getArguments().getString(serverIpKey);
        port = getArguments().getString("PORT");
        licenseKey = getArguments().getString("LICENSEKEY");
        password = getArguments().getString("PASSWORD");
        userId = getArguments().getString("USERID");
        coursePackId = getArguments().getString("COURSEPACK");
        topicId = getArguments().getString("TOPICID");
        langId = getArguments().getString("LANGID");
        // containerId must name a LinearLayout inside layoutId, or the cast fails.
        this.container = (LinearLayout) rootView.findViewById(containerId);
        loadWebContent();
        return rootView;
    }
}
