/*
 * Lists the student's course-pack payments. onResume logs an analytics event and, when online,
 * runs StudentDetailsTask, whose SOAP result supplies masterClassId and dbName from its first row.
 * showStudentDetails then calls loadPayments, which requests the payments over Retrofit with those
 * values and the stored enrollment id. It binds a PaymentAdapter, or shows the alert text when the
 * server returns nothing. The ids come from preferences, read once in onActivityCreated.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.PaymentAdapter;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dalbenia.nalandamodern.api.ApiService;
import com.dalbenia.nalandamodern.model.ApiResponse;
import com.dalbenia.nalandamodern.model.CoursepackLicense;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class DesignMatePaymentsFragment extends Fragment {
    private Activity hostActivity;
    private Context context;
    private SharedPreferences preferences;
    private LoadingDialog loadingDialog;

    /**
     * Filled from the first row of StudentDetailsTask's result and used in every payments request.
     * masterClassId is 0 until then.
     */
    private int masterClassId;
    /**
     * The stored ids are strings with "0" defaults and are converted with Integer.parseInt when a
     * request is made.
     */
    private String enrollmentId = "0";
    private String userId = "0";
    private String academicYearId = "0";
    private String organizationId = "0";
    private String branchId = "0";
    private String dbName = "";

    private ListView paymentList;
    private TextView alertText;

    /**
     * Reads from getView(), so it runs from onActivityCreated, after onCreateView. Both views
     * start hidden until loadPayments picks one.
     */
    private void bindViews() {
        paymentList = (ListView) getView().findViewById(R.id.lst_payments);
        alertText = (TextView) getView().findViewById(R.id.alert_message_text);

        paymentList.setDividerHeight(0);
        paymentList.setVisibility(View.GONE);
        alertText.setVisibility(View.GONE);
    }

    /**
     * Depends on masterClassId and dbName set by StudentDetailsTask, so it is only called from
     * showStudentDetails. Retrofit delivers the callbacks on the main thread, so they update views
     * directly.
     */
    private void loadPayments() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        ApiClient
                .getRetrofit()
                .create(ApiService.class)
                .getPayments(masterClassId, Integer.parseInt(enrollmentId), dbName)
                .enqueue(new Callback<ApiResponse<CoursepackLicense>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CoursepackLicense>> call, Response<ApiResponse<CoursepackLicense>> response) {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        // A body with status 1 and at least one entry shows the list and returns.
                        // Another status or an empty result falls through to the alert text. A
                        // missing body, as for an HTTP error, shows the network error dialog.
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                ArrayList<CoursepackLicense> facilities = response.body().getResult();
                                if (facilities.size() > 0) {
                                    // Entries arrive as CoursepackLicense objects, and a new
                                    // adapter replaces the old one on every load.
                                    PaymentAdapter paymentAdapter = new PaymentAdapter(context, facilities);
                                    paymentList.setAdapter(paymentAdapter);

                                    paymentList.setVisibility(View.VISIBLE);
                                    alertText.setVisibility(View.GONE);
                                    return;
                                }
                            }

                            paymentList.setVisibility(View.GONE);
                            alertText.setVisibility(View.VISIBLE);
                        } else {
                            DialogUtils.showNetworkErrorDialog(hostActivity);
                        }
                    }

                    // Transport failures end here: the loading dialog is dismissed and the network
                    // error dialog shown, with the list and alert text left as they were.
                    @Override
                    public void onFailure(Call<ApiResponse<CoursepackLicense>> call, Throwable t) {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        DialogUtils.showNetworkErrorDialog(hostActivity);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        context = hostActivity.getApplicationContext();

        loadingDialog = new LoadingDialog(hostActivity, R.drawable.spinner_loading_imag);

        // Every id is read once here. A later change in preferences is picked up only when the
        // activity is created again.
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        userId = preferences.getString("UseridKey", userId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        branchId = preferences.getString("BranchIdKey", branchId);

        bindViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designmate_payments, container, false);
    }

    /**
     * Runs on every resume, so the payments are fetched anew and the analytics event is logged
     * again each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        String userName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(hostActivity).logEvent("PAGE_DESIGNMATE_PAYMENTS", bundle);

        if (AppUtils.isNetworkAvailable(context)) {
            new StudentDetailsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground only stores the SOAP response. Call errors, including a non-numeric stored
     * id, are caught and leave soapResponse null, and the String result is always null.
     */
    public class StudentDetailsTask extends AsyncTask<String, String, String> {
        SoapObject soapResponse;

        @Override
        protected String doInBackground(String... params) {
            try {
                soapResponse = SchoolWebService.getStudentLearningDetails(context, Integer.parseInt(enrollmentId), Integer.parseInt(academicYearId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showStudentDetails(result);
        }

        /**
         * The dialog is dismissed before parsing and shown again by loadPayments for the second
         * request. An empty array keeps masterClassId and dbName at their earlier values and still
         * loads the payments. No response, a missing result property or unparsable JSON shows the
         * network error dialog.
         */
        protected void showStudentDetails(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (soapResponse != null) {
                try {
                    if (soapResponse.getProperty("GetStudentDetails_LearningResult") != null) {
                        String details = soapResponse.getProperty("GetStudentDetails_LearningResult").toString();
                        JSONArray jsonArray = new JSONArray(details);

                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            masterClassId = jsonObject.getInt("MasterClassID");
                            dbName = jsonObject.getString("DBName");
                        }

                        // Checked again because loadPayments is a separate network call made after
                        // the SOAP one.
                        if (AppUtils.isNetworkAvailable(context)) {
                            loadPayments();
                        } else {
                            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DialogUtils.showNetworkErrorDialog(hostActivity);
                    }
                } catch (Exception e) {
                    DialogUtils.showNetworkErrorDialog(hostActivity);
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showNetworkErrorDialog(hostActivity);
            }
        }
    }
}
