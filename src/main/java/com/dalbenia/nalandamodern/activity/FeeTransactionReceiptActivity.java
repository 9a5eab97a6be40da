/*
 * Shows a fee receipt page in a WebView, captures the PDF the page offers as a blob download, and
 * lets the user save that PDF to Downloads or have the web service email it. When the page starts
 * a download, a JavaScript snippet from BlobBridge reads the blob and calls back through the "app"
 * interface, which stores the PDF as base64 in the static base64Pdf. Both buttons appear once the
 * page finishes loading, but until base64Pdf is filled they only show a toast. The static
 * appContext, hostActivity and base64Pdf let the static openFile and BlobBridge reach this
 * activity's state, and onCreate resets them for each new screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class FeeTransactionReceiptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base64 body of the receipt PDF without its data URL prefix; empty until the page's blob
     * download has been read.
     */
    static String base64Pdf = "";

    private LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;

    WebView webView;
    ImageView emailButton, downloadButton;

    String receiptUrl = "";
    /**
     * Only transactionId is used later, as the PDF file name and email id; the others are read
     * from preferences with these strings as defaults.
     */
    String userId = "0", enrollmentId = "0", orgId = "0", transactionId = "";


    public static Activity hostActivity;
    static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_transaction_receipt);

        appContext = getApplicationContext();
        hostActivity = this;
        // Cleared so that a PDF captured by an earlier instance cannot be saved or emailed under
        // this transaction id.
        base64Pdf = "";

        loadingDialog = new LoadingDialog(hostActivity, R.drawable.spinner_loading_imag);
        prefs = appContext.getSharedPreferences("", appContext.MODE_PRIVATE);
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        orgId = prefs.getString("orgnizationIdKey", orgId);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestRuntimePermissions();
        }

        // Both extras come from FeeTransactionDetailsActivity.openReceipt; receiptUrl also sets
        // the origin that isReceiptOrigin keeps inside the WebView.
        receiptUrl = getIntent().getStringExtra("PaymentReceiptDownloadUrl");
        transactionId = getIntent().getStringExtra("TransactionId");

        getSupportActionBar().setTitle("Fee Receipt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stays up until onPageFinished dismisses it.
        progressDialog = ProgressDialog.show(hostActivity, "", "Please wait for a moment...");
        webView = (WebView) findViewById(R.id.webview);
        emailButton = (ImageView) findViewById(R.id.img_email);
        downloadButton = (ImageView) findViewById(R.id.img_download);

        // Hidden until the page has finished loading.
        emailButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);

        emailButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript must be on for the injected blob-reader script and the "app" bridge to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getAllowContentAccess();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Exposes BlobBridge to page scripts as window.app; only getBase64FromBlobData carries
        // @JavascriptInterface, so it is the one method the page can call.
        webView.addJavascriptInterface(new BlobBridge(), "app");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Runs for every finished page load, including pages reached by navigating inside the
            // WebView, and reveals the buttons each time.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                emailButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Links on the receipt's own scheme and host, and blob URLs wrapping them, load in the
            // WebView. Any other URL is handed to another app with ACTION_VIEW and blocked here,
            // even when no app can open it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (isReceiptOrigin(urlNewString)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // When the page starts a download, its URL goes to BlobBridge and the returned javascript:
        // URL runs in the page; only blob URLs get the reader script, and others just log to the
        // console.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String mimetype, long contentLength) {
                // Decodes an encoded colon, so a URL given as blob%3A... starts with blob: and
                // passes BlobBridge's startsWith check.
                String blobUrl = url.replace("%3A", ":");
                String downloadFileScript = BlobBridge.getBase64StringFromBlobUrl(blobUrl);
                webView.loadUrl(downloadFileScript);


            }
        });

        webView.loadUrl(receiptUrl);

        // The back key walks the WebView history first and reaches the activity only when there is
        // no earlier page.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        int itemId = item.getItemId();

        // The up arrow calls the superclass back handling directly and skips this class's WebView
        // history step, so it always leaves the receipt.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Follows the same history rule as the key listener, for back presses the WebView does not
     * consume itself.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Records a receipt page view with the stored user name each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Analytics
        String userName = prefs.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(FeeTransactionReceiptActivity.this).logEvent("PAGE_FEE_TRANSACTION_RECEIPT", bundle);
    }

    @Override
    public void onClick(View v) {
        // Both actions need the captured PDF; a click before the blob callback has filled
        // base64Pdf only shows a wait toast.
        if (base64Pdf == null || base64Pdf.isEmpty()) {
            Toast.makeText(appContext, "Please wait for a moment...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == downloadButton) {
            try {
                saveReceiptPdf();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (v == emailButton) {

            sendReceiptEmail();
        }
    }

    /**
     * Writes the decoded PDF to the public Downloads folder as the transaction id plus .pdf,
     * replacing any file of that name, then opens it with openFile. An IOException is printed by
     * onClick, and nothing is opened.
     */
    private void saveReceiptPdf() throws IOException {
        DateFormat.getDateTimeInstance().format(new Date());

        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + transactionId + ".pdf");
        byte[] pdfAsBytes = Base64.decode(base64Pdf, Base64.DEFAULT);
        FileOutputStream os;
        os = new FileOutputStream(file, false);
        os.write(pdfAsBytes);
        os.flush();
        if (file.exists()) {
            openFile(file.getAbsolutePath());
        }
    }

    /**
     * Same-origin test for navigation: a blob: URL is unwrapped to the URL it wraps, then its
     * scheme and host are compared case-insensitively with receiptUrl's; ports and paths are not
     * compared. A null url or receiptUrl gives false.
     */
    private boolean isReceiptOrigin(String url) {
        if (receiptUrl == null || url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        if ("blob".equalsIgnoreCase(target.getScheme()) && target.getSchemeSpecificPart() != null) {
            target = Uri.parse(target.getSchemeSpecificPart());
        }
        Uri receipt = Uri.parse(receiptUrl);
        return receipt.getHost() != null && receipt.getHost().equalsIgnoreCase(target.getHost())
                && receipt.getScheme() != null && receipt.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Sends only when the active network reports itself available and connected; otherwise it
     * shows a toast and does nothing.
     */
    private void sendReceiptEmail() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            ReceiptEmailSender receiptEmailSender = new ReceiptEmailSender();
            receiptEmailSender.execute();
        } else {
            Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    public static class BlobBridge {

        /**
         * The returned script fetches the blob with XMLHttpRequest, turns it into a data URL with
         * FileReader and passes that string to app.getBase64FromBlobData; only a status 200
         * response reaches the callback.
         */
        public static String getBase64StringFromBlobUrl(String blobUrl) {
            if (blobUrl.startsWith("blob")) {
                return "javascript: var xhr = new XMLHttpRequest();" +
                        "xhr.open('GET', '" + blobUrl + "', true);" +
                        "xhr.setRequestHeader('Access-Control-Allow-Origin','*');" +
                        "xhr.setRequestHeader('Content-type','application/pdf');" +
                        "xhr.responseType = 'blob';" +
                        "xhr.onload = function(e) {" +
                        "    if (this.status == 200) {" +
                        "        var blobPdf = this.response;" +
                        "        var reader = new FileReader();" +
                        "        reader.readAsDataURL(blobPdf);" +
                        "        reader.onloadend = function() {" +
                        "            base64data = reader.result;" +
                        "            app.getBase64FromBlobData(base64data);" +
                        "        }" +
                        "    }" +
                        "};" +
                        "xhr.send();";
            }
            return "javascript: console.log('It is not a Blob URL');";
        }

        // Called from the page with the PDF as a data URL; keeps only the base64 part
        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) {
            // Called on a WebView background thread, not the UI thread; a data URL with any other
            // prefix is stored unchanged.
            base64Pdf = base64Data.replaceFirst("^data:application/pdf;base64,", "");
        }

    }

    /**
     * Takes the MIME type from the text after the last dot (pdf for receipts), wraps the file in a
     * content URI from the app's FileProvider authority and asks another app to view it. NEW_TASK
     * is needed because the intent starts from the application context, not an activity. The inner
     * catch covers the case where no app can view the type; the outer one covers failures such as
     * a path the FileProvider does not expose.
     */
    public static void openFile(String urlString) {

        try {
            String extension = urlString.substring(urlString.lastIndexOf(".") + 1).toLowerCase();
            File file = new File(urlString);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            String type = mime.getMimeTypeFromExtension(extension);
            Uri selectedUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
            appContext.grantUriPermission(appContext.getPackageName() + ".fileprovider", selectedUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(selectedUri, type);

            try {
                appContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(appContext, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT).show();
                Toast.makeText(appContext, "Please download the Docs supported App from Play store to view the file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            Toast.makeText(appContext, "Please download the Docs supported App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Emails the captured PDF through the web service, passing the transaction id, a file name
     * built from it and base64Pdf; the SOAP response reaches showResult through the response
     * field.
     */
    public class ReceiptEmailSender extends AsyncTask<String, String, String> {

        SoapObject response;

        /**
         * A failed call is only printed and leaves response null, which showResult reports as a
         * server error.
         */
        protected String loadInBackground(String... args) {

            try {
                response = SchoolWebService.sendFeeReceiptEmail(appContext, transactionId, transactionId + ".pdf", base64Pdf);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected String doInBackground(String... args) {
            return loadInBackground(args);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        protected void showResult(String resp) {
            super.onPostExecute(resp);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                Activity activity;
                if (response != null) {
                    // The service's result text is shown unchanged in an OK dialog that back
                    // presses and outside taps cannot dismiss.
                    if (response.getProperty("SendEmail_FeeReceiptResult") != null) {
                        String resultStr = response.getProperty("SendEmail_FeeReceiptResult").toString();


                        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(hostActivity, R.style.MyDialogTheme));
                        dialog.setMessage(resultStr)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false);
                        dialog.create().show();
                    } else {
                        activity = hostActivity;
                        DialogUtils.showServerError(activity);
                    }
                } else {
                    activity = hostActivity;
                    DialogUtils.showServerError(activity);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when building or showing the dialog throws; the receipt screen then
            // closes.
            Toast.makeText(appContext, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            hostActivity.finish();
        }
    }
}
