/*
 * Shows a student's anecdote records in a list, fetched from a SOAP web service. onActivityCreated
 * reads the student enrollment, branch-section and academic-year ids from shared preferences. It
 * then builds the views and starts FetchAnecdotesTask, but only if a network is connected. The
 * task shows a loading dialog and calls the service off the main thread. It then parses the JSON
 * array in the result into AnecdotalDetail objects held in the anecdotes list, and binds them to a
 * new adapter, showing either the list or a no-data message. onResume logs a page-view analytics
 * event with the stored user name.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AnecdotalDetailsAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.AnecdotalDetail;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnecdotesFragment extends Fragment {
    public static final String TAG = AnecdotesFragment.class.getName();
    private TextView messageText;
    private Typeface typeface;
    private ConnectivityManager connectivityManager = null;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    DatabaseHelper dbHelper = null;
    Activity activity;
    Context context;
    /**
     * These ids start as "0" and keep that value when their preference key is absent. The task
     * passes them through Integer.parseInt, so a non-numeric stored value throws inside
     * doInBackground's catch and leaves soapResponse null.
     */
    String userId = "0";
    String enrollmentId = "0";
    String branchSectionId = "0";
    String academicYearId = "0";
    private ListView listView;
    ArrayList<AnecdotalDetail> anecdotes = new ArrayList<AnecdotalDetail>();
    AnecdotalDetailsAdapter adapter = null;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the search
        // action would not be hidden on this screen.
        setHasOptionsMenu(true); // to make menu item - add/search visible in
        // toolbar
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This relies on the host having already inflated a menu that contains action_search,
        // because findItem returns null otherwise.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anecdotes, container, false);
    }

    /**
     * Background task to call Get_StudentAnecdotes
     */
    public class FetchAnecdotesTask extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground on the worker thread and read in onPostExecute on the main thread;
         * AsyncTask orders the two calls. It stays null when the service call throws.
         */
        SoapObject soapResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // initViews creates loadingDialog before loadAnecdotes starts this task, so it exists
            // here.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception, including NumberFormatException from the stored ids, is swallowed
            // here. The returned string is always null, so success is signalled only through
            // soapResponse.
            try {
                // Calling Web Method: Get_StudentAnecdotes through service
                // class
                soapResponse = SchoolWebService.getStudentAnecdotes(context,
                        Integer.parseInt(enrollmentId), Integer
                                .parseInt(branchSectionId), Integer
                                .parseInt(academicYearId));

                Log.v(TAG, "soapObject ::" + soapResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is checked before dismissing because onPause may already have closed it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null response or a missing result property leads to the network error dialog, not
            // the empty-data message.
            if (soapResponse != null
                    && soapResponse.getProperty("Get_StudentAnecdotesResult") != null) {
                // Received result from soap: Json(String value)
                String json = soapResponse.getProperty(
                        "Get_StudentAnecdotesResult")
                        .toString();
                Log.e(TAG, "Get_StudentAnecdotesResult ::" + json);

                // The list is cleared only after the text parses as a JSON array, so a malformed
                // response leaves the earlier entries and views untouched. A missing key in any
                // element throws JSONException, so the views are not updated at all.
                try {
                    // Parsing Json(String value)
                    JSONArray jsonArray = new JSONArray(json);
                    // adding the jsonArray into arraylist<custom> object
                    // so that we can directly use it in adapter
                    anecdotes.clear();
                    // An empty array skips the loop and leaves the list empty, which shows the
                    // no-data message below.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // fetching json objects
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String anecdotesName = jsonObject
                                    .getString("AnecdotesName");
                            int studentEnrollId = jsonObject
                                    .getInt("StudentEnrollmentID");
                            int anecdotesId = jsonObject.getInt("ID");
                            String remarks = jsonObject.getString("Remarks");
                            String appliedBy = jsonObject.getString("UserName");
                            String studentName = jsonObject
                                    .getString("FullName");
                            String date = jsonObject.getString("Date");
                            String imageUrl = jsonObject
                                    .getString("ImageURL");

                            // An empty FullName is shown as the label "whole class" instead of a
                            // blank name.
                            if (studentName.length() == 0) {
                                studentName = "whole class";
                            }
                            // Creating an object with the AnecdotalDetail
                            // Bean
                            AnecdotalDetail anecdotalDetail = new AnecdotalDetail();
                            anecdotalDetail.setAnecdotesId(anecdotesId);
                            anecdotalDetail.setAnecdotesName(anecdotesName);
                            anecdotalDetail.setAppliedBy(appliedBy);
                            anecdotalDetail.setDate(date);
                            anecdotalDetail.setImageUrl(imageUrl);
                            anecdotalDetail.setRemarks(remarks);
                            anecdotalDetail
                                    .setStudentEnrollmentId(studentEnrollId);
                            anecdotalDetail.setStudentName(studentName);

                            // adding those objects into a common arraylist
                            anecdotes.add(anecdotalDetail);
                        }
                    }

                    // A new adapter is built on each fetch over the same anecdotes list object.
                    adapter = new AnecdotalDetailsAdapter(context,
                            activity, anecdotes);
                    // adding arraylist to ListView
                    listView.setAdapter(adapter);
                    // If arraylist contain data then display listview
                    // otherwise display the message
                    if (anecdotes.size() > 0) {
                        messageText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        messageText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // This branch is also reached when doInBackground threw, because soapResponse then
                // stays null.
                DialogUtils.showNetworkErrorDialog(
                        activity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user name defaults to an empty string when it is not stored. context is set in
        // onActivityCreated, which runs before the first onResume.
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String strUserName = prefs.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", strUserName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("PAGE_ANECDOTES", bundle);
    }

    /**
     * ReusableFunction: Load the XML to the layout
     */
    private void initViews() {
        // loadingDialog is created here, so anything that shows or dismisses it must run after
        // initViews.
        loadingDialog = new LoadingDialog(getActivity(),
                R.drawable.spinner_loading_imag);
        listView = (ListView) getView().findViewById(
                R.id.lst_anecdotal_details);
        listView.setDividerHeight(0);
        messageText = (TextView) getView().findViewById(
                R.id.alert_message_text);
        messageText.setText("No Data Available");
        messageText.setTypeface(typeface);
        // Both views start hidden; onPostExecute later reveals exactly one of them, so nothing
        // appears before data arrives.
        messageText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

    }

    /**
     * ReusableFunction: Check for network connectivity before fetching
     */
    private void loadAnecdotes() {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When offline, only a toast is shown and both views stay hidden as initViews left them.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new FetchAnecdotesTask().execute();// fetching anecdotes
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ReusableFunction: Initialising the variables
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is kept for the adapter, the error dialog and analytics. The application
        // context is used for services, preferences and fonts.
        activity = getActivity();
        context = getActivity().getApplicationContext();
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each getString falls back to the field's current value, which is "0" on the first run.
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);

        Log.v(TAG, "UserID ::" + userId);
        // The order matters here. initViews needs getView(), which exists only after onCreateView.
        // It must also create loadingDialog before loadAnecdotes starts the task that shows it.
        initViews();// Load the XML to the layout
        dbHelper = new DatabaseHelper(context);
        loadAnecdotes();// fetching anecdotes
    }

    public void onPause() {
        // This relies on initViews having created loadingDialog before the first pause. Dismissing
        // stops the dialog from staying over a paused screen.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        super.onPause();
    }

    public void onStart() {
        super.onStart();

    }

}
