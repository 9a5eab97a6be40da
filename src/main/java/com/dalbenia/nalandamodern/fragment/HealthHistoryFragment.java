/*
 * Shows a student's health history as a list. Once the host activity is created, it reads stored
 * ids from shared preferences, finds the list and no-data views, and, if a network connection is
 * up, starts a background task that asks SchoolWebService for the history. The task parses the
 * JSON result into MedicalHistory items and hands them to HealthHistoryAdapter, then shows either
 * the list or the no-data text. A missing result shows a network error dialog, and a parse failure
 * closes the activity. The loading dialog is shared by the task and onPause, and each resume logs
 * a Firebase Analytics event with the stored user name.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.HealthHistoryAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.MedicalHistory;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class HealthHistoryFragment extends Fragment {
    public static final String TAG = "com.dalbenia.nalandamodern.fragment.HealthHistoryFragment";
    /**
     * Each id defaults to "0" and is overwritten from shared preferences in onActivityCreated. The
     * task parses three of them as int, so a non-numeric stored value makes doInBackground fail
     * and leaves response null.
     */
    String branchId = "0";
    String branchSectionId = "0";
    String studentEnrollmentId = "0";
    String academicYearId = "0";
    String userId = "0";
    String organizationId = "0";
    Activity activity;
    LoadingDialog progressDialog;
    DatabaseHelper apiClient;
    Typeface typeface;
    Context context;
    ListView historyList;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView noDataText;
    private ConnectivityManager connectivityManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();
        apiClient = new DatabaseHelper(context);

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        // The same preferences file is read by the other fragments here. Each getString keeps the
        // field's current value as the default when a key is absent.
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        branchId = prefs.getString("BranchIdKey", branchId);
        branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        studentEnrollmentId = prefs.getString(
                "studentEnrollmentIdKey", studentEnrollmentId);
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey",
                organizationId);
        initViews();
        fetchHealthHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_history, container, false);
        return view;
    }

    private void initViews() {
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        historyList = (ListView) getView().findViewById(R.id.lst_health_history);
        noDataText = (TextView) getView().findViewById(R.id.txv_no_data);
        noDataText.setText("No Data Available");
        noDataText.setTypeface(typeface);
        // Both views start hidden, so nothing shows until the task's onPostExecute picks one.
        historyList.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    private void fetchHealthHistory() {
        // Needs an active network that reports both available and connected. Otherwise only a
        // toast is shown and both views stay hidden.
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            FetchHealthHistoryTask fetchLogoTask = new FetchHealthHistoryTask();
            fetchLogoTask.execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // Logs a page-view event on every resume, not only the first. An absent user name is sent
        // as an empty string.
        super.onResume();
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String usernamekey = preferences.getString(
                "usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", usernamekey);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        String itemName = "PAGE_HEALTH_HISTORY";
        analytics.logEvent(itemName, params);
    }

    /**
     * Keeps the SOAP reply in a field because doInBackground returns null. onPostExecute reads
     * that field on the UI thread.
     */
    public class FetchHealthHistoryTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception, including NumberFormatException from the ids, is only printed, so
            // response stays null and onPostExecute shows the network error dialog.
            try {
                response = SchoolWebService
                        .getStudentHealthHistory(
                                context,
                                Integer.parseInt(studentEnrollmentId),
                                Integer.parseInt(academicYearId),
                                Integer.parseInt(organizationId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissing first closes the dialog on every outcome, including the error paths
            // below.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (response != null) {
                    if (response.getProperty("GET_StudentHealthHistoryResult") != null) {

                        String responseStr = response.getProperty("GET_StudentHealthHistoryResult")
                                .toString();
                        ArrayList<MedicalHistory> historyModels = new ArrayList<MedicalHistory>();
                        // The result property's string form is parsed as a JSON array of
                        // MedicalHistory. The adapter is set even when the list is empty, and its
                        // size then decides whether the list or the no-data text is visible.
                        historyModels = new Gson().fromJson(responseStr,
                                new com.google.gson.reflect.TypeToken<ArrayList<MedicalHistory>>() {
                                }.getType());
                        HealthHistoryAdapter healthHistoryAdapter = new HealthHistoryAdapter(activity, historyModels);
                        historyList.setAdapter(healthHistoryAdapter);
                        if (historyModels.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            historyList.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            historyList.setVisibility(View.GONE);
                        }
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                // A failure while parsing or updating views ends the whole host activity after the
                // toast, not just this fragment.
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    @Override
    public void onPause() {
        // Closing the dialog here keeps it from staying on screen once the fragment is paused.
        // progressDialog is only non-null after initViews has run.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }
}
