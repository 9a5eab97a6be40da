package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

/**
 * The payment page of the school portal (fee dues, school store orders, DesignMate course packs) in a WebView, from
 * the extra PayOnlineUrl. When the gateway is done, the portal sends the browser to its response page
 * (…/OnlinePaymentResponse_App.aspx?Status=Success|Failure|Cancelled&TransactionID=…&Message=…). A success is told
 * to the user and closes the payment screens; any other status opens TransactionCancelActivity when the payment was
 * started from SelectPaymentGateWayActivity, otherwise it is told in a dialog that closes this screen.
 */
public class OnlinePaymentActivity extends AppCompatActivity {
    /**
     * Matched as a substring of the URL path, so ".../OnlinePaymentResponse_App.aspx" counts.
     */
    private static final String RESPONSE_PAGE = "OnlinePaymentResponse";

    /**
     * Points to the live instance. onDestroy clears it only while it still points here, so an
     * older instance being destroyed cannot clear a newer one.
     */
    public static Activity currentActivity;

    private WebView webView;
    private LoadingDialog loadingDialog;
    /**
     * The same response URL can reach both shouldOverrideUrlLoading and onPageStarted; this flag
     * keeps the outcome from being shown twice.
     */
    private boolean resultShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);
        currentActivity = this;
        getSupportActionBar().setTitle("Online Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the response page keeps the WebView from loading it.
                return showResultOf(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // showResultOf runs first so a response URL seen only here still shows the
                // outcome. The spinner shows only for other pages and never while finishing.
                if (!showResultOf(url) && !loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("PayOnlineUrl"));
    }

    /** True when the url is the portal's response page; the outcome it carries is then shown once. */
    private boolean showResultOf(String url) {
        // getPath is null for URLs without a path, and such URLs are not the response page.
        Uri uri = Uri.parse(url);
        if (uri.getPath() == null || !uri.getPath().contains(RESPONSE_PAGE)) {
            return false;
        }
        if (resultShown) {
            return true;
        }
        resultShown = true;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        String status = uri.getQueryParameter("Status");
        // Compared without case. A missing Status is not a success.
        if ("Success".equalsIgnoreCase(status)) {
            String transactionId = uri.getQueryParameter("TransactionID");
            String message = "Your payment was successful.";
            if (transactionId != null && transactionId.length() > 0) {
                message = message + "\nTransaction ID: " + transactionId;
            }
            // Only a success also closes the gateway screen.
            showResultDialog(message, true);
        } else if (SelectPaymentGateWayActivity.mainActivity != null
                && !SelectPaymentGateWayActivity.mainActivity.isFinishing()) {
            // the payment came through the gateway screen, still open below this one
            startActivity(new Intent(this, TransactionCancelActivity.class));
        } else {
            String message = uri.getQueryParameter("Message");
            // Falls back to a fixed text when the portal sends no Message.
            showResultDialog(message != null && message.length() > 0 ? message : "Your payment was not completed.", false);
        }
        return true;
    }

    /** The "Payment Result" dialog; its OK closes this screen and, when finishGateway, the gateway screen too. */
    private void showResultDialog(String message, final boolean finishGateway) {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme))
                .setTitle("Payment Result")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The gateway screen may not exist when the payment was not started from
                        // it.
                        if (finishGateway && SelectPaymentGateWayActivity.mainActivity != null) {
                            SelectPaymentGateWayActivity.mainActivity.finish();
                        }
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared only while it still refers to this instance.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
