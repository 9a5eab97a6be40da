/*
 * Lists the course packs the student can buy and starts online payment for a chosen one. onResume
 * logs an analytics event and, when a network is available, runs StudentDetailsTask, a SOAP call
 * whose first result row supplies masterClassId and dbName. Only after that does loadFeeItems
 * request the packs over Retrofit with those values, binding a CoursePackAdapter with this
 * fragment as its ModelCallback. When onModel receives a pack, initiatePayment records a payment
 * request. On success it opens OnlinePaymentActivity with a URL built from the returned
 * transaction id. The ids read from preferences in onActivityCreated feed both requests.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dalbenia.nalandamodern.activity.OnlinePaymentActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.CoursePackAdapter;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dalbenia.nalandamodern.api.ApiService;
import com.dalbenia.nalandamodern.interfaces.ModelCallback;
import com.dalbenia.nalandamodern.model.ApiResponse;
import com.dalbenia.nalandamodern.model.CoursepackLicense;
import com.dalbenia.nalandamodern.model.ExamResultStatus;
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

public class DesignMateCoursePacksFragment extends Fragment implements ModelCallback {
    /**
     * Set in onActivityCreated and used for dialogs and analytics, while context holds the
     * application context for toasts, intents and preferences.
     */
    private Activity hostActivity;
    private Context context;
    private SharedPreferences preferences;
    private LoadingDialog loadingDialog;

    /**
     * Both are filled from the first row of StudentDetailsTask's result and sent with every
     * course-pack request. Until then masterClassId is 0.
     */
    private int masterClassId;
    private String enrollmentCode = "";
    /**
     * The ids stay as the strings stored in preferences, with "0" defaults, and are converted with
     * Integer.parseInt at each request. A non-numeric stored value makes that parse throw.
     */
    private String enrollmentId = "0";
    private String userId = "0";
    private String academicYearId = "0";
    private String organizationId = "0";
    private String branchId = "0";
    private String dbName = "";

    private ListView packList;
    private TextView alertText;
    /**
     * Holds this fragment, set in onActivityCreated, so the Retrofit callback can pass it to
     * CoursePackAdapter; inside the anonymous class, this would refer to the callback instead.
     */
    private ModelCallback listener;

    /**
     * Must run after onCreateView, since it reads from getView(). Both views start hidden, so
     * nothing shows until loadFeeItems picks either the list or the alert text.
     */
    private void bindViews() {
        packList = (ListView) getView().findViewById(R.id.lst_course_packs);
        alertText = (TextView) getView().findViewById(R.id.alert_message_text);

        packList.setDividerHeight(0);
        packList.setVisibility(View.GONE);
        alertText.setVisibility(View.GONE);
    }

    /**
     * The email is checked first, then the payment request is queued. The response's getResult
     * value is the transaction id that the payment page receives.
     */
    private void initiatePayment(int coursePackId, int classId, double amount) {
        String emailAddress = buildEmailAddress();
        if (emailAddress == null || emailAddress.length() <= 0) {
            Toast.makeText(context, "Please add email id", Toast.LENGTH_SHORT).show();
        } else {
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            // Retrofit runs this call off the main thread and, on Android, delivers onResponse and
            // onFailure on the main thread, so the callbacks can update dialogs and start
            // activities directly. The amount is sent as String.valueOf(double); for example,
            // 1180.0 becomes "1180.0".
            ApiClient
                    .getRetrofit()
                    .create(ApiService.class)
                    .saveCoursePackPayment(Integer.parseInt(enrollmentId),
                            Integer.parseInt(academicYearId),
                            classId,
                            Integer.parseInt(branchId),
                            Integer.parseInt(organizationId),
                            coursePackId,
                            dbName,
                            String.valueOf(amount),
                            emailAddress)
                    .enqueue(new Callback<ExamResultStatus>() {
                        @Override
                        public void onResponse(Call<ExamResultStatus> call, Response<ExamResultStatus> response) {
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            // Success requires both a body and status 1. A null body, as for an
                            // HTTP error, or any other status shows the network error dialog. For
                            // example, transaction id 42 is appended as postData=42 after the
                            // payonline_url string resource.
                            if (response.body() != null && response.body().getStatus() == 1) {
                                int transactionId = response.body().getResult();
                                Intent onlinePaymentIntent = new Intent(context, OnlinePaymentActivity.class);
                                onlinePaymentIntent.putExtra("PayOnlineUrl", getString(R.string.payonline_url) + "/OnlinePayment_Web.aspx?postData=" + transactionId);
                                startActivity(onlinePaymentIntent);
                            } else {
                                DialogUtils.showNetworkErrorDialog(hostActivity);
                            }
                        }

                        // Called for transport failures such as no connection or a response that
                        // cannot be converted. The loading dialog is dismissed before the error
                        // dialog is shown.
                        @Override
                        public void onFailure(Call<ExamResultStatus> call, Throwable t) {
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            DialogUtils.showNetworkErrorDialog(hostActivity);
                        }
                    });
        }
    }

    /**
     * Needs masterClassId and dbName from StudentDetailsTask, so it is only called from
     * showStudentDetails.
     */
    private void loadFeeItems() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        ApiClient
                .getRetrofit()
                .create(ApiService.class)
                .getCoursePacks(masterClassId, Integer.parseInt(enrollmentId), dbName)
                .enqueue(new Callback<ApiResponse<CoursepackLicense>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CoursepackLicense>> call, Response<ApiResponse<CoursepackLicense>> response) {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        // Outcomes: a body with status 1 and at least one pack shows the list and
                        // returns. A body with any other status, or with an empty list, falls
                        // through to the alert text. No body at all shows the network error
                        // dialog.
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                ArrayList<CoursepackLicense> coursepack = response.body().getResult();
                                if (coursepack.size() > 0) {
                                    // A new adapter is built on every load. listener is the
                                    // ModelCallback through which onModel is reached.
                                    CoursePackAdapter packAdapter = new CoursePackAdapter(context, coursepack,  listener);
                                    packList.setAdapter(packAdapter);

                                    packList.setVisibility(View.VISIBLE);
                                    alertText.setVisibility(View.GONE);
                                    return;
                                }
                            }

                            packList.setVisibility(View.GONE);
                            alertText.setVisibility(View.VISIBLE);
                        } else {
                            DialogUtils.showNetworkErrorDialog(hostActivity);
                        }
                    }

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

    /**
     * Joins enrollmentCode, loaded from preferences in onActivityCreated, with a fixed domain
     * suffix, so it depends on onActivityCreated having run.
     */
    private String buildEmailAddress() {
        return (enrollmentCode + "@portal.example");
    }

    /**
     * The charged amount is the pack's amount plus its GST; for example, amount 1000.0 and GST
     * 180.0 give 1180.0. The pack's own master class id is sent as the class id, not the
     * fragment's masterClassId.
     */
    @Override
    public void onModel(CoursepackLicense coursepack) {
        if (AppUtils.isNetworkAvailable(context)) {
            initiatePayment(coursepack.getCoursepackId(), coursepack.getMasterClassId(), (coursepack.getAmount() + coursepack.getGst()));
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        context = hostActivity.getApplicationContext();
        listener = this;

        loadingDialog = new LoadingDialog(hostActivity, R.drawable.spinner_loading_imag);

        // Every stored id is read once here. Later changes in preferences are picked up only when
        // the fragment's activity is created again.
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        userId = preferences.getString("UseridKey", userId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        branchId = preferences.getString("BranchIdKey", branchId);
        enrollmentCode = preferences.getString("EnrollmentCode", "");

        bindViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designmate_course_packs, container, false);
    }

    /**
     * Runs on every resume, so the student details and course packs are fetched again, and the
     * analytics event is logged again, each time the screen returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        String userName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(hostActivity).logEvent("PAGE_DESIGNMATE_COURSE_PACKS", bundle);

        if (AppUtils.isNetworkAvailable(context)) {
            new StudentDetailsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground only stores the SOAP response. Call and parse errors are caught there and
     * leave soapResponse null, and the String result is always null.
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
         * The loading dialog is dismissed before parsing and shown again by loadFeeItems for the
         * second request. An empty result array leaves masterClassId and dbName at their earlier
         * values and still requests the packs. A missing result property, unparsable JSON or no
         * response shows the network error dialog.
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

                        // Connectivity is checked again because the pack request is a separate
                        // network call that follows the SOAP one.
                        if (AppUtils.isNetworkAvailable(context)) {
                            loadFeeItems();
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
