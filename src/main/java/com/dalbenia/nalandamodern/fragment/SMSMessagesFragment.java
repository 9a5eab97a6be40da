/*
 * Shows the SMS messages sent to one student in a pull-to-refresh list with a search filter. When
 * the activity is created, it reads the enrollment id from shared preferences and builds the
 * views. If a network is connected, it starts LoadSmsTask, which calls the SOAP service off the UI
 * thread and then parses the returned JSON array into MessageModel objects on the UI thread. Two
 * static lists are shared: allMessages holds the last full download, and messages holds what the
 * list currently shows, either everything or the search matches. A missing or unparsable reply
 * opens a dialog whose only button finishes the activity.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.MessageAdapter;
import com.dalbenia.nalandamodern.model.MessageModel;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SMSMessagesFragment extends Fragment implements SearchView.OnQueryTextListener {
    public static final String fragmentName = "com.dalbenia.nalandamodern.fragment.SMSMessagesFragment";
    /**
     * Rows currently bound to the list. Search replaces it with a new list of matches, and an
     * empty query refills it from allMessages. Because it is static, every instance of this
     * fragment shares it and it outlives the fragment.
     */
    public static ArrayList<MessageModel> messages = new ArrayList<MessageModel>();
    /**
     * Full set from the latest successful parse. It is the source for search filtering and the
     * fallback restored when a later reply cannot be parsed.
     */
    public static ArrayList<MessageModel> allMessages = new ArrayList<MessageModel>();
    String mUserId, mEnrollmentId;
    SharedPreferences prefs;
    long lastTime = 0;
    Context mContext;
    SearchView searchView;
    TextView alertMessageText;
    private Typeface mTypeface;
    private PullToRefreshListView pullToRefreshList;
    private ListView messagesListView;
    private LoadingDialog mProgressDialog;
    private Activity mActivity;

    /**
     * Starts a download only when the active network is both available and connected. Otherwise it
     * shows a toast and leaves the current list as it is. getActiveNetworkInfo is null when no
     * network is active, so that is checked first.
     */
    private void loadMessages() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadSmsTask().execute();
        } else {
            Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after onCreateView, because it looks views up through getView(). The list and the
     * empty-state text both start hidden, and refreshList or showResult later decide which one
     * becomes visible.
     */
    private void initViews() {

        mProgressDialog = new LoadingDialog(mActivity, R.drawable.spinner_loading_imag);
        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.listview_messages);

        alertMessageText.setText("No Data Available");
        alertMessageText.setTypeface(mTypeface);

        // Set a listener to be invoked when the list should be refreshed.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Stamps the refresh header with the current date and time, then reruns the download.
            // LoadSmsTask.showResult calls onRefreshComplete to hide the indicator again.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);


                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMessages();
            }

            // Left empty, because the PULL_FROM_START mode set below only allows pulling down from
            // the top.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });

        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messagesListView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setVisibility(View.GONE);
        alertMessageText.setVisibility(View.GONE);
    }

    /**
     * Sorts the displayed list newest first by comparing ids parsed as ints in reverse, so ids
     * "12", "7", "30" end up in the order 30, 12, 7. It then binds a fresh adapter. An empty list
     * hides the list view and shows the "No Data Available" text instead. Every id must parse as
     * an int, or the sort throws NumberFormatException.
     */
    private void refreshList() {
        if (messages.size() > 0) {
            Collections.sort(messages, new Comparator<MessageModel>() {
                @Override
                public int compare(MessageModel lhs, MessageModel rhs) {
                    return (Integer.parseInt(rhs.getId()) - Integer.parseInt(lhs.getId()));
                }
            });

            MessageAdapter messageAdapter = new MessageAdapter(mContext, messages);
            messageAdapter.notifyDataSetChanged();
            messagesListView.setAdapter(messageAdapter);
            alertMessageText.setVisibility(View.GONE);
            pullToRefreshList.setVisibility(View.VISIBLE);

        } else {
            alertMessageText.setVisibility(View.VISIBLE);
            pullToRefreshList.setVisibility(View.GONE);
        }
    }

    /**
     * The SOAP reply is kept in the field result, because doInBackground always returns null.
     * showResult therefore reads this field and not its String parameter.
     */
    public class LoadSmsTask extends AsyncTask<String, Void, String> {
        SoapObject result;

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure here, including a null or non-numeric enrollment id, is only logged.
                // It leaves result null, which showResult turns into the error dialog.
                result = SchoolWebService.getSmsToStudent(mContext, Integer.parseInt(mEnrollmentId));
            } catch (Exception error) {
                error.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Runs on the UI thread. It hides the spinner and the pull-to-refresh indicator first, so
         * both close on every outcome, errors included.
         */
        protected void showResult(String result) {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            pullToRefreshList.onRefreshComplete();

            if (this.result != null) {
                try {
                    // The reply must carry a JSON array string under GET_SMSToStudentResult. Each
                    // element needs SMSID, Message and CreatedDate, or getString throws
                    // JSONException.
                    if (this.result.getProperty("GET_SMSToStudentResult") != null) {
                        String response = this.result.getProperty("GET_SMSToStudentResult").toString();
                        MessageModel mModel;

                        // Cleared before parsing, so a parse error part way through leaves a
                        // partial list; the JSONException handler below restores the list from
                        // allMessages.
                        messages.clear();
                        try {
                            JSONArray mMessageArray = new JSONArray(response);
                            for (int i = 0; i < mMessageArray.length(); i++) {
                                JSONObject object = mMessageArray.getJSONObject(i);
                                String id = object.getString("SMSID");
                                String description = object.getString("Message");
                                String date = object.getString("CreatedDate");
                                // Replies carry no heading or read flag, so every message gets an
                                // empty heading and status 0. The empty heading also lets the
                                // search filter call toLowerCase on it without a null check.
                                String heading = "";
                                int isRead = 0;
                                mModel = new MessageModel();
                                mModel.setId(id);
                                mModel.setHeading(heading);
                                mModel.setDescription(description);
                                mModel.setDuration(date);
                                mModel.setStatus(isRead);
                                messages.add(mModel);
                            }

                            // Updated only after the whole array has parsed, so allMessages holds
                            // either a complete download or the previous one.
                            allMessages.clear();
                            allMessages.addAll(messages);

                            // Bound unsorted here; the newest-first order is applied only when
                            // refreshList runs, for example after a search change.
                            MessageAdapter messageAdapter = new MessageAdapter(mContext, messages);
                            messagesListView.setAdapter(messageAdapter);
                            if (messages.size() > 0) {
                                alertMessageText.setVisibility(View.GONE);
                                pullToRefreshList.setVisibility(View.VISIBLE);
                            } else {
                                alertMessageText.setVisibility(View.VISIBLE);
                                pullToRefreshList.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            // Falls back to the previous full download and redraws it, then still
                            // shows the dialog that closes the activity.
                            messages.clear();
                            messages.addAll(allMessages);
                            refreshList();
                            showErrorDialog("A network error occurred while communicating with the " +
                                    "server. Please try again!");
                            e.printStackTrace();
                        }
                    } else {
                        showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                    }
                } catch (Exception e) {
                    showErrorDialog("A network error occurred while communicating with the " +
                            "server. Please try again!");
                    e.printStackTrace();
                }
            } else {
                showErrorDialog("A network error occurred while communicating with the " +
                        "server. Please try again!");
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out; the button closes the
     * dialog and finishes the host activity. It is built on mActivity, not the application
     * context, because a dialog needs an activity window.
     */
    private void showErrorDialog(String msg) {
        new AlertDialog.Builder(new ContextThemeWrapper(mActivity,
                R.style.MyDialogTheme))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mActivity.finish();
                    }
                })
                .show();
    }

    /**
     * Returning false leaves the submit to the SearchView's default handling, since filtering
     * already happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Keeps every message in allMessages whose heading, description or date contains the text,
     * ignoring case. For example, "fee" keeps a message whose description is "School Fee due".
     * Non-empty text replaces messages with a new list of the matches, while empty text copies
     * allMessages back. refreshList then sorts and rebinds, and shows the empty-state text if
     * nothing matched.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() > 0) {
            ArrayList<MessageModel> tempList = new ArrayList<MessageModel>();
            for (int i = 0; i < allMessages.size(); i++) {
                MessageModel model = allMessages.get(i);
                String heading = model.getHeading();
                String description = model.getDescription();
                String date = model.getDuration();
                if (heading.toLowerCase().contains(newText.toLowerCase()) || description.toLowerCase().contains(newText.toLowerCase()) ||
                        date.toLowerCase().contains(newText.toLowerCase())) {
                    tempList.add(model);
                }
            }
            messages = tempList;
        } else {
            messages.clear();
            messages.addAll(allMessages);
        }
        refreshList();
        return false;
    }

    /**
     * Order matters: mActivity and mContext must be set before initViews builds the dialog and
     * before loadMessages checks connectivity. setHasOptionsMenu(true) is what makes
     * onCreateOptionsMenu run for this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "Calibri.ttf");
        prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        mUserId = prefs.getString("UseridKey", mUserId);
        // If the key is absent, this falls back to the field's current value, null on first
        // creation. The id stays a string until doInBackground parses it to an int.
        mEnrollmentId = prefs.getString("studentEnrollmentIdKey", mEnrollmentId);
        initViews();
        loadMessages();
    }

    /**
     * Does not inflate a menu; it only finds action_search in the menu the host already built, so
     * that item must exist. It turns the search text, hint and cursor white and sends query
     * changes to this fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AppUtils.getColor(mContext, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(mContext, R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sms_messages, container, false);
    }

    /**
     * Dismisses the spinner so it is not left showing over a paused screen. A task that finishes
     * later checks isShowing before dismissing again.
     */
    @Override
    public void onPause() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Logs a page-view event to Firebase Analytics on every resume, tagged with the stored user
     * name, or an empty string if none is stored.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs_userName = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = prefs_userName.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFirebaseAnalytics.logEvent("PAGE_SMS_MESSAGE", bundle);
    }
}
