/*
 * Loads a student's health checkup records from the school web service and lists them, or shows a
 * no-data message when there are none. When the host activity is created, it reads stored ids from
 * shared preferences, prepares the hidden list and message, and starts one background SOAP request
 * through LoadHealthDetailsTask. The task's JSON result is turned by Gson into HealthCheckup
 * objects that feed the list adapter, and a page view is logged to analytics on every resume.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.HealthDetailsAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.HealthCheckup;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class HealthDetailsFragment extends Fragment {
    public static final String TAG = "com.dalbenia.nalandamodern.fragment.HealthDetailsFragment";
    Activity activity;
    Context context;
    Typeface typeface;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * The ids default to "0" so that each still parses as an int when its preference key is
     * missing.
     */
    String branchId = "0";
    String branchSectionId = "0";
    String studentEnrollmentId = "0";
    String academicYearId = "0";
    String userId = "0";
    String organizationId = "0";
    LoadingDialog loadingDialog;
    ListView listView;
    TextView noDataText;
    DatabaseHelper healthRepository;
    private ConnectivityManager connectivityManager;

    /**
     * Both the list and the no-data text start hidden, so neither shows until the request ends.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        listView=(ListView)getView().findViewById(R.id.lst_health_details);
        noDataText=(TextView) getView().findViewById(R.id.txv_no_data);
        noDataText.setText("No Data Available");
        noDataText.setTypeface(typeface);
        listView.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    /**
     * Without an active, available and connected network only a toast is shown, and both views
     * stay hidden.
     */
    private void loadHealthDetails() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadHealthDetailsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_health_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();
        healthRepository = new DatabaseHelper(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        final String PREF_NAME = "";
        preferences = context.getSharedPreferences(PREF_NAME, 0);
        preferencesEditor = preferences.edit();
        // Each read falls back to the field's default, so a missing key keeps "0".
        branchId = preferences.getString("BranchIdKey", branchId);
        branchSectionId = preferences.getString("BranchSectionIDKey", branchSectionId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        userId = preferences.getString("UseridKey", userId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        // The views must exist before the request starts, because its result handler writes to
        // them.
        initViews();
        loadHealthDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences mPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = mPrefs.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics firebaseAnalytics;
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("PAGE_HEALTH_DETAILS", bundle);
    }

    @Override
    public void onPause() {
        // Only the loading dialog is dismissed when leaving the foreground; the request itself
        // keeps running.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Fetches health records for the stored enrollment, academic year and organization ids in the
     * background and fills the list on the main thread.
     */
    public class LoadHealthDetailsTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        protected String fetchHealthDetails(String... param) {
            try {
                // A parse or service exception is only printed and leaves response null, which the
                // result handler treats as a network error.
                response = SchoolWebService.getStudentHealthDetails(context,Integer.parseInt(studentEnrollmentId),Integer.parseInt(academicYearId),Integer.parseInt(organizationId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected String doInBackground(String... param) {
            return fetchHealthDetails(param);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        protected void showHealthDetails(String result) {
            // Dismissed first, so every outcome below hides it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response != null) {
                    if (response.getProperty("GET_StudentHealthDetailsResult") != null) {
                            String jsonResponse = response.getProperty("GET_StudentHealthDetailsResult").toString();
                            ArrayList<HealthCheckup> healthCheckupList = new ArrayList<>();
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic element type, which Gson needs in
                            // order to build HealthCheckup objects instead of plain maps.
                            Type listType = new TypeToken<ArrayList<HealthCheckup>>() {
                            }.getType();
                            healthCheckupList = gson.fromJson(jsonResponse, listType);
                            // The adapter is attached even for an empty list; visibility then
                            // decides between the list and the no-data text.
                            HealthDetailsAdapter healthDetailsAdapter = new HealthDetailsAdapter(activity, healthCheckupList);
                            listView.setAdapter(healthDetailsAdapter);
                            if (healthCheckupList.size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                // Any failure while parsing or displaying shows a toast and finishes the whole
                // host activity, whereas a missing response only shows the error dialog.
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showHealthDetails(result);
        }
    }
}
