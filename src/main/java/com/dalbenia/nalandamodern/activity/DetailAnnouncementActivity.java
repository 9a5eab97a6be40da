/*
 * Shows one announcement. The heading and date passed as extras appear at once. The message,
 * sender and attachment list are fetched by announcement id in AnnouncementLoadTask. Its reply is
 * a JSON array whose first object supplies the HTML message for the WebView, the sender name, and
 * file paths that become FilePathModelClass entries for AnnouncementFileAdapter. A missing reply
 * shows the network error dialog, while a malformed one closes the screen with a toast. Each
 * resume logs a PAGE_DETAIL_ANNOUNCEMENT analytics event with the stored user name.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AnnouncementFileAdapter;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One announcement opened from the announcements list: heading, date, sender, message and its attachments.
 */
public class DetailAnnouncementActivity extends AppCompatActivity {

    private TextView headingView, dateView, fromView;
    private WebView messageView;
    private ExpandedListViewCustom attachmentList;
    private LoadingDialog loadingDialog;
    private Typeface typeface;
    private String announcementId, date, heading;
    private ArrayList<FilePathModelClass> attachmentFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);
        getSupportActionBar().setTitle("Announcement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");

        Bundle extras = getIntent().getExtras();
        // Kept as a string, "0" when absent, and parsed in the background task. A non-numeric id
        // makes the call throw, so the network error dialog appears.
        announcementId = extras.getString("AnnouncementId", "0");
        date = extras.getString("Date", "");
        heading = extras.getString("Heading", "");

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        headingView = (TextView) findViewById(R.id.txv_heading);
        dateView = (TextView) findViewById(R.id.txv_date);
        fromView = (TextView) findViewById(R.id.txv_from);
        messageView = (WebView) findViewById(R.id.wv_message);
        attachmentList = (ExpandedListViewCustom) findViewById(R.id.lst_announcement_attachments);
        headingView.setTypeface(typeface, Typeface.BOLD);
        dateView.setTypeface(typeface);
        fromView.setTypeface(typeface);
        // The heading may carry HTML markup, which is rendered as styled text.
        headingView.setText(Html.fromHtml(heading));
        dateView.setText(date);

        loadAnnouncement();
    }

    private void loadAnnouncement() {
        if (AppUtils.isNetworkAvailable(this)) {
            new AnnouncementLoadTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class AnnouncementLoadTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getAnnouncementDetails(getApplicationContext(), Integer.parseInt(announcementId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Null covers both a thrown call and a reply without a result property.
            if (response == null || response.getProperty("Get_AnnouncementDetailsByIDResult") == null) {
                DialogUtils.showNetworkErrorDialog(DetailAnnouncementActivity.this);
                return;
            }
            try {
                // Only the first object is used. An empty array throws JSONException, which ends
                // in the toast and finish below.
                JSONObject announcement = new JSONArray(response.getProperty("Get_AnnouncementDetailsByIDResult").toString()).getJSONObject(0);
                // The message is HTML and is rendered by the WebView rather than as plain text.
                messageView.loadData(announcement.getString("AnnouncementMessage"), "text/html", "UTF-8");
                fromView.setText("From : " + announcement.getString("From"));

                // Cleared so a repeated load doesn't append the same files twice.
                attachmentFiles.clear();
                JSONArray files = announcement.getJSONArray("AnnouncementFiles");
                for (int i = 0; i < files.length(); i++) {
                    // Backslashes become slashes and spaces become %20. For example, Files\Notice
                    // 1.pdf becomes Files/Notice%201.pdf.
                    String path = files.getJSONObject(i).getString("FilePath").replace("\\", "/").replace(" ", "%20");
                    FilePathModelClass file = new FilePathModelClass();
                    file.setFilePath(path);
                    // The name is the part after the last slash, still encoded (Notice%201.pdf). A
                    // path with no slash gives the whole path, since -1 + 1 is 0.
                    file.setFileName(path.substring(path.lastIndexOf("/") + 1));
                    attachmentFiles.add(file);
                }
                attachmentList.setAdapter(new AnnouncementFileAdapter(DetailAnnouncementActivity.this, attachmentFiles));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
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
    protected void onPause() {
        // The load may still be running. The dialog is dismissed only if showing, which keeps
        // onPostExecute's own isShowing check valid.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user_name parameter is the value under usernamekey, or empty when absent.
        SharedPreferences preferences = getSharedPreferences("", MODE_PRIVATE);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", preferences.getString("usernamekey", ""));
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_DETAIL_ANNOUNCEMENT", bundle);
    }
}
