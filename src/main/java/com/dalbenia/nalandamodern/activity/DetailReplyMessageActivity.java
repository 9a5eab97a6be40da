/*
 * Loads the parent's inbox from the school web service, on start and on each pull-down refresh,
 * and shows the conversation with the teacher named in the intent. loadMessages checks
 * connectivity and starts InboxTask. The task shows the loading dialog and calls getInBoxMessages
 * off the UI thread, using ids read from shared preferences. It then parses the JSON result and
 * passes it with the intent and user id to MessageListAdapter.addConversationItems to fill the
 * list. Finally it sets a fresh adapter and scrolls to the last item. The static isWithStaff holds
 * the rule for which message belongs to the conversation.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.MessageListAdapter;
import com.dalbenia.nalandamodern.model.ProgressImageItem;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

// The parent's conversation with one teacher (opened from ParentChatFragment): the inbox messages this teacher sent
// and those the parent sent to them, oldest first; MessageListAdapter shows them and sends the replies
public class DetailReplyMessageActivity extends AppCompatActivity {
    private String staffName;
    /**
     * Read once in onCreate from shared preferences, with "0" as the default, and parsed to int on
     * every request.
     */
    private String userId, branchId, organizationId, classId, branchSectionId;
    private PullToRefreshListView messagesList;
    private TextView alertMessageText;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_reply_message);

        staffName = getIntent().getStringExtra("StaffName");
        String subjectName = getIntent().getStringExtra("SubjectName");
        String type = getIntent().getStringExtra("Type");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(staffName);
        getSupportActionBar().setSubtitle(type);

        SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        userId = prefs.getString("UseridKey", "0");
        branchId = prefs.getString("BranchIdKey", "0");
        organizationId = prefs.getString("orgnizationIdKey", "0");
        classId = prefs.getString("ClassidKey", "0");
        branchSectionId = prefs.getString("BranchSectionIDKey", "0");

        ((TextView) findViewById(R.id.txv_staff_subject)).setText("Subjects : " + subjectName);
        alertMessageText = (TextView) findViewById(R.id.alert_message_text);
        // Stays hidden until a load returns no items.
        alertMessageText.setText("No Messages");
        alertMessageText.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);

        messagesList = (PullToRefreshListView) findViewById(R.id.listview_reply_messages);
        // Only pull-down refreshes, so onPullUpToRefresh below is never needed and is left empty.
        messagesList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messagesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // The first load starts at once; each pull-down calls the same method again.
        loadMessages();
    }

    private void loadMessages() {
        if (AppUtils.isNetworkAvailable(this)) {
            new InboxTask().execute();
        } else {
            Toast.makeText(this, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private class InboxTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the background thread and read in onPostExecute on the UI thread, which AsyncTask
         * runs after doInBackground. It stays null when the call throws.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Each id is parsed from its stored string. A non-numeric value throws
                // NumberFormatException, which is caught below and leaves response null, so the
                // network error dialog appears.
                response = SchoolWebService.getInBoxMessages(getApplicationContext(), Integer.parseInt(userId), 0,
                        Integer.parseInt(branchId), Integer.parseInt(organizationId), Integer.parseInt(classId),
                        Integer.parseInt(branchSectionId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; the outcome travels through the response field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Stops the refresh indicator on every outcome, before the early return below.
            messagesList.onRefreshComplete();
            // With no response or no result property, the network error dialog shows and the list
            // keeps whatever adapter it had.
            if (response == null || response.getProperty("GetInBoxMessagesResult") == null) {
                DialogUtils.showNetworkErrorDialog(DetailReplyMessageActivity.this);
                return;
            }
            try {
                JSONArray array = new JSONArray(response.getProperty("GetInBoxMessagesResult").toString());
                ArrayList<ProgressImageItem> messages = new ArrayList<>();
                // A new list and adapter are built on each load, so a refresh replaces the shown
                // messages rather than appending to them.
                MessageListAdapter.addConversationItems(array, getIntent(), userId, 0, messages);
                messagesList.setAdapter(new MessageListAdapter(getApplicationContext(), DetailReplyMessageActivity.this,
                        messages, messagesList));
                if (messages.size() > 0) {
                    // Selects the newest message at the bottom; e.g. with 5 messages, index 4.
                    messagesList.getRefreshableView().setSelection(messages.size() - 1);
                    alertMessageText.setVisibility(View.GONE);
                } else {
                    alertMessageText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A JSON or adapter failure shows the server error dialog rather than the network
                // one.
                DialogUtils.showServerError(DetailReplyMessageActivity.this);
            }
        }
    }

    /** A message of the conversation with the teacher the intent names: sent by them, or by the parent to them. */
    public static boolean isWithStaff(Intent intent, int fromId, String to, String userId) {
        // With extras UserID 42 and StaffName "Teacher A" and userId "7": fromId 42 matches.
        // fromId 7 with to "teacher a" matches, since case is ignored. fromId 7 with any other
        // recipient does not match. The parent's id is compared as text, and a missing UserID
        // extra reads as 0.
        return fromId == intent.getIntExtra("UserID", 0)
                || (String.valueOf(fromId).equals(userId) && to.equalsIgnoreCase(intent.getStringExtra("StaffName")));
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
        // Closes the dialog when the user leaves mid-load, so it does not outlive the window;
        // onPostExecute only dismisses it if it is still showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }
}
