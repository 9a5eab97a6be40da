/*
 * Lists the course packs licensed to the logged-in student and starts online payment for a pack
 * the student picks. Each time the fragment resumes, a background SOAP lookup fetches the
 * student's learning details, which supply the class id and database name. Only after that lookup
 * does a REST call fetch the licensed packs, shown through an adapter that is handed this fragment
 * as its ModelCallback. When onModel is called with a pack, an order is saved and the returned
 * order id opens the payment screen. The dbName and masterClassId fields are shared state set by
 * the lookup and read by the later requests, so the lookup must finish first.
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DesignMateSubscribedCoursePacksFragment extends Fragment implements ModelCallback {

    private Activity activity;
    private Context context;
    private ListView coursePacksList;
    private TextView alertMessageText;

    private SharedPreferences prefs;
    private LoadingDialog loadingDialog;

    /**
     * These ids are kept as strings with "0" defaults and are parsed with Integer.parseInt at each
     * request, so a non-numeric stored value throws NumberFormatException at that point.
     */
    private String studentEnrollmentId = "0";
    private String userId = "0";
    private String academicYearId = "0";
    private String organizationId = "0";
    private String branchId = "0";
    /**
     * Stays empty until the student-details response supplies a first row; both later requests
     * send whatever value it holds.
     */
    private String dbName = "";
    private String enrollmentCode = "";

    /**
     * Stays 0 until the student-details response has at least one row; only loadCoursePacks reads
     * this field.
     */
    private int masterClassId;

    /**
     * Holds this fragment so the anonymous Retrofit callback can hand it to the adapter; inside
     * that anonymous class, this would refer to the callback instead.
     */
    private ModelCallback modelCallback;

    public DesignMateSubscribedCoursePacksFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_designmate_course_packs, container, false);
    }


    /**
     * Runs after the view is inflated, so initViews can call getView(); each preference falls back
     * to the field's current default when the key is absent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // The application context serves preferences, toasts, network checks and the adapter,
        // while the activity is kept for dialogs.
        context = activity.getApplicationContext();

        modelCallback = this;
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);

        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        userId = prefs.getString("UseridKey", userId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);
        enrollmentCode = prefs.getString("EnrollmentCode", "");
        initViews();

    }

    /**
     * Runs on every return to the fragment, including coming back from the payment screen, so the
     * lookup and the list are refreshed each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        String userName = context.getSharedPreferences("",
                0).getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(activity).logEvent(
                "PAGE_SUBSCRIBED_COURSE_PACKS", bundle);

        // With no network the task never starts, so the list and the alert text both stay hidden
        // as initViews left them.
        boolean isInternetPresent = AppUtils.isNetworkAvailable(context);
        if (isInternetPresent) {
            StudentDetailsTask studentDetailsTask = new StudentDetailsTask();
            studentDetailsTask.execute(new String[0]);

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Both views start hidden; the course-pack response later decides which one becomes visible.
     */
    private void initViews() {
        coursePacksList = (ListView) getView().findViewById(R.id.lst_course_packs);
        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);

        coursePacksList.setDividerHeight(0);

        coursePacksList.setVisibility(View.GONE);
        alertMessageText.setVisibility(View.GONE);
    }


    /**
     * Depends on masterClassId and dbName already being set by StudentDetailsTask; the dialog is
     * shown again because the task dismissed it before calling here.
     */
    private void loadCoursePacks() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ApiClient.getRetrofit().create(ApiService.class).getCoursepackLicense(masterClassId, Integer.parseInt(studentEnrollmentId), dbName)
                .enqueue(new Callback<ApiResponse<CoursepackLicense>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<CoursepackLicense>> call, Response<ApiResponse<CoursepackLicense>> response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // A missing body shows the server-error dialog, while a status other than
                        // 1 or an empty list shows the alert text in place of the list.
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                ArrayList<CoursepackLicense> items = response.body().getResult();
                                if (items.size() > 0) {
                                    CoursePackAdapter coursePackAdapter = new CoursePackAdapter(context, items, modelCallback);
                                    coursePacksList.setAdapter(coursePackAdapter);
                                    coursePacksList.setVisibility(View.VISIBLE);
                                    alertMessageText.setVisibility(View.GONE);
                                } else {
                                    coursePacksList.setVisibility(View.GONE);
                                    alertMessageText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                coursePacksList.setVisibility(View.GONE);
                                alertMessageText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            DialogUtils.showServerError(activity);
                        }
                    }

                    // Network errors and unparseable responses arrive here; the dialog is
                    // dismissed before the error is shown so the two do not overlap.
                    @Override
                    public void onFailure(Call<ApiResponse<CoursepackLicense>> call, Throwable t) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        DialogUtils.showServerError(activity);
                    }
                });
    }


    /**
     * Raw AsyncTask: doInBackground forwards to fetchStudentDetails on a worker thread, and
     * onPostExecute forwards to onStudentDetailsFetched on the UI thread; the response field
     * carries the SOAP result between them.
     */
    public class StudentDetailsTask extends AsyncTask {

        SoapObject response;

        /**
         * Any exception is caught and printed, leaving response null, which
         * onStudentDetailsFetched then reports as a server error; the returned value is always
         * null and is unused.
         */
        protected String fetchStudentDetails(String... params) {

            try {
                response = SchoolWebService.getStudentLearningDetails(context, Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Dismisses the dialog opened in onPreExecute; loadCoursePacks may show it again for the
         * second request.
         */
        protected void onStudentDetailsFetched(String result) {

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {

                    // The result property holds JSON array text and only the first row is read;
                    // with an empty array the fields keep their earlier values (0 and empty on a
                    // first load) and loadCoursePacks still runs.
                    if (response.getProperty("GetStudentDetails_LearningResult") != null) {
                        String studentDetsResult = response.getProperty("GetStudentDetails_LearningResult").toString();
                        JSONArray jsonArray = new JSONArray(studentDetsResult);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            masterClassId = jsonObject.getInt("MasterClassID");
                            dbName = jsonObject.getString("DBName");
                        }

                        // Connectivity is checked again because it may have changed while the SOAP
                        // call was running.
                        boolean isInternetPresent = AppUtils.isNetworkAvailable(context);
                        if (isInternetPresent) {
                            loadCoursePacks();
                        } else {
                            Toast.makeText(context, "Check your Network Connection",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        DialogUtils.showServerError(activity);
                    }
                } catch (Exception e) {
                    DialogUtils.showServerError(activity);
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showServerError(activity);
            }
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog.isShowing() == false)
                loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchStudentDetails((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onStudentDetailsFetched((String) result);
        }
    }


    /**
     * The masterClassId parameter comes from the chosen license and shadows the field. The amount
     * is sent as String.valueOf(double), so 1000.0 becomes "1000.0".
     */
    private void placeCoursePackOrder(int coursePackId, int masterClassId, double amount) {

        String p_emailId = getEmailId();

        if (p_emailId != null && p_emailId.length() > 0) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            ApiClient.getRetrofit().create(ApiService.class)
                    .saveCoursePackOrder(Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId), masterClassId,
                            Integer.parseInt(branchId), Integer.parseInt(organizationId), coursePackId,
                            dbName, String.valueOf(amount), p_emailId)
                    .enqueue(new Callback<ExamResultStatus>() {

                        @Override
                        public void onResponse(Call<ExamResultStatus> call, Response<ExamResultStatus> response) {
                            // The response can arrive after the fragment is detached; getString
                            // and startActivity need an attached fragment, so the callback returns
                            // early.
                            if (!isAdded()) {
                                return;
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            if (response.body() != null && response.body().getStatus() == 1) {
                                // The order id is appended as the postData value to the
                                // payonline_url string resource, and OnlinePaymentActivity
                                // receives the full URL through the "PayOnlineUrl" extra.
                                int p_orderId = response.body().getResult();

                                Intent intent = new Intent(context, OnlinePaymentActivity.class);
                                intent.putExtra("PayOnlineUrl", getString(R.string.payonline_url) + "/OnlinePayment_Web.aspx?postData=" + p_orderId);
                                startActivity(intent);
                            } else {
                                DialogUtils.showServerError(activity);
                            }
                        }

                        @Override
                        public void onFailure(Call<ExamResultStatus> call, Throwable t) {
                            if (!isAdded()) {
                                return;
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            DialogUtils.showServerError(activity);
                        }
                    });

        } else {
            Toast.makeText(context, "Please add email id", Toast.LENGTH_SHORT).show();
        }
    }

    // The payment e-mail id is built from the student's enrollment code
    private String getEmailId() {
        return enrollmentCode + "@schoolportal.example";
    }

    /**
     * Reached through the ModelCallback passed to CoursePackAdapter. The charged total is amount
     * plus GST, so 500.0 and 90.0 are sent as 590.0.
     */
    @Override
    public void onModel(CoursepackLicense coursepackLicense) {
        boolean isInternetPresent = AppUtils.isNetworkAvailable(context);
        if (isInternetPresent) {
            placeCoursePackOrder(coursepackLicense.getCoursepackId(), coursepackLicense.getMasterClassId(), coursepackLicense.getAmount() + coursepackLicense.getGst());
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

}
