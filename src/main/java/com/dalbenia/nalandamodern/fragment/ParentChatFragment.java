/*
 * Lists a student's class and subject teachers fetched from the school SOAP web service, and opens
 * a reply screen for the teacher that is tapped. onActivityCreated reads the user, section and
 * academic-year ids from shared preferences, builds the views, then calls loadChatData. onResume
 * clears the lists and calls loadChatData again, so on first display both calls run and two loads
 * are started. loadChatData checks connectivity and starts ChatLoadTask, which calls the service
 * off the main thread and, in onPostExecute, parses the JSON array into ReportRow items bound
 * through a StaffAdapter. The static chatItems list is the shared state between that parse and
 * onItemClick, which reads it by tapped position.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.StaffAdapter;
import com.dalbenia.nalandamodern.activity.ComposeMessageActivity;
import com.dalbenia.nalandamodern.activity.DetailReplyMessageActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.ReportRow;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParentChatFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ParentChatFragment.class.getName();
    Activity activity;
    Context context;

    DatabaseHelper localStore;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private ConnectivityManager connectivityManager;

    String userId, classId, academicYearId, branchSectionId, organizationId, locationId, branchId;

    private LoadingDialog loadingDialog;

    PullToRefreshListView messagesList;
    ListView listView;

    private StaffAdapter chatAdapter;

    FloatingActionButton composeFab;

    /**
     * Static, so the rows outlive this fragment instance and are shared with any other instance.
     * After the first successful load, cachedChatItems refers to this same list object, so
     * clearing either one empties both.
     */
    public static ArrayList<ReportRow> chatItems = new ArrayList<>();
    public static ArrayList<ReportRow> cachedChatItems = new ArrayList<>();

    private Typeface typeface;
    private TextView alertMessageText;


    /**
     * Must run after onCreateView has inflated the layout, because every lookup goes through
     * getView(), and after typeface is set, since the alert text uses it.
     */
    private void initViews() {

        composeFab = (FloatingActionButton) getView().findViewById(R.id.class_compose_fab);

        composeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent composeMessage = new Intent(context, ComposeMessageActivity.class);
                startActivity(composeMessage);

            }
        });

        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        alertMessageText.setVisibility(View.GONE);
        alertMessageText.setTypeface(typeface);

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        messagesList = (PullToRefreshListView) getView().findViewById(R.id.listview_messages);

        messagesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds an abbreviated date-and-time string for the current moment, shown as the
                // "last updated" label in the pull header.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The pull header keeps spinning until ChatLoadTask.onPostExecute calls
                // onRefreshComplete.
                loadChatData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Only pull-down is enabled, so the empty onPullUpToRefresh handler is never reached in
        // this mode.
        messagesList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        /// This is the actual populated ListView, use this to specify any Adapter or setOnItemClick //
        listView = messagesList.getRefreshableView();
        // The listener goes on the pull-to-refresh wrapper, whose list carries a header row ahead
        // of the data rows, which is why onItemClick subtracts one from the position.
        messagesList.setOnItemClickListener( this);

        messagesList.setVisibility(View.VISIBLE);
    }

    /**
     * Not cancelable, so back and outside taps do nothing; only the single positive button closes
     * it.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(activity,
                        R.style.MyDialogTheme));
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        builder.show();

    }

    private void loadChatData() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come first; all three checks must pass before a request is made.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            ChatLoadTask chatLoadTask = new ChatLoadTask();
            // doInBackground ignores its arguments, so an empty array is passed.
            String[] certParams = {};
            chatLoadTask.execute(certParams);
        } else {
            Toast.makeText(activity,
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context is used for preferences, assets, the service call and the
        // adapter; the activity reference is kept for dialogs, toasts and the loading spinner.
        context = activity.getApplicationContext();
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Each default is the field's current value, which is still null here. A missing key
        // therefore leaves null, and Integer.parseInt(null) in doInBackground throws; that
        // exception is caught, response stays null, and the error dialog is shown.
        userId = prefs.getString("UseridKey", userId);
        classId = prefs.getString("ClassidKey", classId);
        branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        organizationId = prefs.getString("orgnizationIdKey",organizationId);
        locationId = prefs.getString("LocationIDKey",locationId);
        branchId = prefs.getString("BranchIdKey",branchId);

        localStore = new DatabaseHelper(context);

        initViews();

        loadChatData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Without this flag the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Expects the host's menu to already contain the search item; it is hidden while this
        // screen is shown.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_chat, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

        // Example: the first teacher row arrives as position 1 and maps to index 0 of chatItems.
        ReportRow items=chatItems.get(position - 1);
           // ReportRow fields are reused under other names: grade holds StaffCode1, remarks
           // StaffCode, code the subject, status the type, count the staff user id and total the
           // branch section id, exactly as onPostExecute filled them.
           String     staffname = items.getName();
           String    staffcode1 = items.getGrade();
          String  staffcode = items.getRemarks();
          String  paperName = items.getCode();
        String type = items.getStatus();
        int  staffUserid = items.getCount();
        int   branchsectionId = items.getTotal();

        Intent detilsIntent = new Intent(activity,DetailReplyMessageActivity.class);
        detilsIntent.putExtra("StaffName",staffname);
        detilsIntent.putExtra("StaffCode",staffcode);
        detilsIntent.putExtra("StaffCode1",staffcode1);
        detilsIntent.putExtra("SubjectName",paperName);
        detilsIntent.putExtra("BranchSectionID",branchsectionId);
        detilsIntent.putExtra("UserID",staffUserid);
        detilsIntent.putExtra("Type",type);

        // Logged at error level so it shows under the default logcat filter.
        Log.e("ParentOnClick","StaffName-"+staffname+"StaffCode1-"+staffcode1+"SubjectName-"+paperName+"BranchSectionID-"+Integer.toString(branchsectionId)+"StaffUserID-"+Integer.toString(staffUserid)+"type-"+type);
        startActivity(detilsIntent);
    }

    /**
     * The result travels through the response field rather than the return value, which is always
     * null; AsyncTask makes the field written in doInBackground visible in onPostExecute.
     */
    private class ChatLoadTask extends AsyncTask<String, Void, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Log.e("Staff::", "acadmicid" + academicYearId+ "sec" + branchSectionId);

                // All three ids must parse as integers; any failure throws, is caught below, and
                // leaves response null.
                response = SchoolWebService.getClassTeacherAndSubjectTeachers(context,Integer.parseInt(branchSectionId),Integer.parseInt(academicYearId),Integer.parseInt(userId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String requiredResponse) {


            try {

                // Stops the pull spinner first, so it ends whatever the outcome.
                messagesList.onRefreshComplete();
                if (response != null) {
                    if (response.getProperty("GeClassTeacherAndSubjectTeachersResult") != null) {
                        String json = response.getProperty("GeClassTeacherAndSubjectTeachersResult")
                                .toString();
                        Log.e(TAG,"GeClassTeacherAndSubjectTeachersResult:: "+ json);

                        // A payload that is not a JSON array throws here and goes to the catch,
                        // which shows the error dialog.
                        JSONArray jsonRootArr = new JSONArray(json);

                        // For an empty array the lists are not cleared here; the size check
                        // further down makes the final visibility decision from whatever chatItems
                        // holds.
                        if(jsonRootArr.length() == 0){

                            alertMessageText.setVisibility(View.VISIBLE);
                            messagesList.setVisibility(View.GONE);
                        }else if (jsonRootArr.length() > 0) {
                            // Clears before refilling so repeated loads do not append duplicates.
                            chatItems.clear();
                            cachedChatItems.clear();
                            for (int i = 0; i < jsonRootArr.length(); i++) {
                                JSONObject jsonObj = jsonRootArr.getJSONObject(i);

                                String staffname = jsonObj.getString("staffname");
                                String paperName = jsonObj.getString("SubjectName");
                                String type = jsonObj.getString("Type");
                                String staffcode1 = jsonObj.getString("StaffCode1");
                                String staffcode = jsonObj.getString("StaffCode");
                                int branchsectionId = jsonObj.getInt("BranchSectionID");
                                int staffUserid = jsonObj.getInt("UserID");
                                // Normalizes the photo path: backslashes become forward slashes
                                // and spaces become %20, so "a\b c.jpg" becomes "a/b%20c.jpg".
                                String imagepath = jsonObj.getString("photo_url").replace(
                                        "\\", "/").replace(" ","%20");
                                        // getString and getInt throw if a key is missing, which
                                        // aborts the loop into the catch and leaves the rows
                                        // parsed so far in chatItems.
                                        String MessagesCount = jsonObj.getString("MessagesCount");


                                ReportRow items = new ReportRow();
                                items.setName(staffname);
                                items.setCode(paperName);
                                items.setStatus(type);
                                items.setRemarks(staffcode);
                                items.setGrade(staffcode1);
                                items.setTotal(branchsectionId);
                                items.setCount(staffUserid);
                                items.setCategory(imagepath);
                                items.setSection(MessagesCount);


                                chatItems.add(items);

                            }
                        }


                        // Makes both names point at one list object rather than copying it.
                        cachedChatItems = chatItems;
                        // A fresh adapter is created on every load, wrapping the same static list.
                        chatAdapter = new StaffAdapter(context, chatItems);

                        //configuring the adapter
                        messagesList.setAdapter(chatAdapter);
                        chatAdapter.notifyDataSetChanged();

                        if (chatItems != null && chatItems.size() > 0) {
                            // Right after a full reload the size equals the array length, so this
                            // selects index 0: for 5 rows, 5 - 5 = 0, the top of the list.
                            listView.setSelection(chatItems.size() - jsonRootArr.length());
                            alertMessageText.setVisibility(View.GONE);
                            messagesList.setVisibility(View.VISIBLE);

                        }else{

                            alertMessageText.setVisibility(View.VISIBLE);
                            messagesList.setVisibility(View.GONE);
                        }

                    }else{
                        showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }

                } else{
                    showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                }

            } catch (Exception e) {
                showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                e.printStackTrace();
            }

            // Runs after the try/catch, so the spinner shown in onPreExecute is dismissed on every
            // path.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view analytics event tagged with the stored user name, using the same
        // preferences store read in onActivityCreated.
        SharedPreferences usernamePrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = usernamePrefs.getString("usernamekey","");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_CHAT", bundle);
        // Empties the shared rows and refreshes any existing adapter, so old entries disappear
        // before the reload repopulates them.
        chatItems.clear();
        cachedChatItems.clear();
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        loadChatData();
    }
}
