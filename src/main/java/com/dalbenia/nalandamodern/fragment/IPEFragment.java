/*
 * Fetches a student's objective exam months from the school web service and lists them.
 * onActivityCreated reads the student's ids from preferences, then setupViews binds the views and
 * calls loadExams, which starts ExamsLoadTask only when a network is connected. The task makes the
 * SOAP call off the main thread, and onPostExecute parses the JSON reply into examMonths, hands it
 * to ExamMonthsAdapter, and shows either the list or a "No Data Available" message. Every failure
 * after the request ends in a non-cancelable dialog whose button closes the host activity.
 * onResume logs a page-view event with the stored user name.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ExamMonthsAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.MonthlyExams;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONException;
import org.json.JSONObject;

public class IPEFragment extends Fragment {

    private ConnectivityManager connectivityManager;
    Context context;
    private TextView alertMessageText;
    private Typeface typeface;
    public static final String TAG = IPEFragment.class.getName();
    private LoadingDialog loadingDialog;
    ListView examsList;
    SharedPreferences prefs;
    String userId, studentEnrollmentId, classId, academicYearId, courseYearId,
            courseTypeId, organizationId, locId, branchId;
    SharedPreferences.Editor prefsEditor;
    /**
     * Both values are passed unchanged to the service call and to ExamMonthsAdapter; nothing here
     * changes them.
     */
    int examType = 1, examId = -1;
    public static ArrayList<MonthlyExams> examMonths = new ArrayList<>();
    Activity activity;

    /**
     * Needs the view, the ids and the typeface to be ready, so it runs at the end of
     * onActivityCreated. The message starts hidden, so with no network neither the list nor the
     * message shows.
     */
    private void setupViews() {
        loadingDialog = new LoadingDialog(getActivity(), R.drawable.spinner_loading_imag);
        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        alertMessageText.setText("No Data Available");
        alertMessageText.setTypeface(typeface);
        alertMessageText.setVisibility(View.GONE);
        examsList = (ListView) getView().findViewById(R.id.exams_list);
        loadExams();
    }


    /**
     * Only the positive button can dismiss it, and that button also finishes the host activity,
     * closing this screen on any load error.
     */
    private void showErrorDialog(String error) {
        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyDialogTheme))
                .setMessage(error)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Needs an active network that reports both available and connected; otherwise it only shows a
     * toast and no request is made.
     */
    private void loadExams() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            new ExamsLoadTask().execute();
        } else {
            Toast.makeText(getActivity(),
                    "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reply is kept in soapResult rather than returned, so the String result is null in every
     * path; view work stays in onPreExecute and onPostExecute on the main thread.
     */
    public class ExamsLoadTask extends AsyncTask<String, Integer, String> {
        SoapObject soapResult;
        @Override
        protected String doInBackground(String... data) {
            // Integer.parseInt throws if an id is null or not numeric, e.g. a missing ClassidKey
            // leaves classId null; the exception is caught, soapResult stays null and
            // onPostExecute shows the error dialog.
            try {
                soapResult = SchoolWebService.getObjectiveExamDetailsByExamType(context,
                        Integer.parseInt(classId),
                        Integer.parseInt(branchId),
                        Integer.parseInt(academicYearId),
                        Integer.parseInt(organizationId),
                        0,
                        Integer.parseInt(studentEnrollmentId),
                        examType, examId
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Checked first so the spinner closes on every outcome, success or error.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                // Three failures lead to the same dialog: no reply, a reply without the result
                // property, or reply text that is not JSON or lacks ObjectiveExamMonths.
                if (soapResult != null) {
                    if (soapResult.getProperty("GetObjectiveExamDetailsByExamTypeResult") != null) {
                        String value = soapResult.getProperty("GetObjectiveExamDetailsByExamTypeResult").toString();
                        Log.e(TAG, "GetObjectiveExamDetailsByExamTypeResult:: " + value);
                        try {
                            examMonths.clear();
                            JSONObject object = new JSONObject(value);
                            // getString throws JSONException when the key is absent, caught below.
                            // The array text is re-parsed by Gson, and the TypeToken keeps
                            // MonthlyExams as the element type.
                            String examMonthsStr = object.getString("ObjectiveExamMonths");
                            Type type = new com.google.gson.reflect.TypeToken<ArrayList<MonthlyExams>>() {
                            }.getType();
                            examMonths = new Gson().fromJson(examMonthsStr, type);
                            ExamMonthsAdapter adapter = new ExamMonthsAdapter(context, examMonths, examId, examType);
                            examsList.setAdapter(adapter);
                            // An empty array gives an empty list, so the message replaces the
                            // list; e.g. [] shows "No Data Available".
                            if (examMonths.size() > 0) {
                                alertMessageText.setVisibility(View.GONE);
                                examsList.setVisibility(View.VISIBLE);
                            } else {
                                alertMessageText.setVisibility(View.VISIBLE);
                                examsList.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                        }
                    } else {
                        showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                    }
                } else {
                    showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                }

            } catch (Exception e) {
                e.printStackTrace();
                showErrorDialog("A network error occurred while communicating with the server. Please try again!");
            }

        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity().getApplicationContext();
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each lookup falls back to the field's current value, null on a fresh fragment, except
        // branchId, which falls back to "0"; the ids must be stored as numeric strings for the
        // request to succeed.
        userId = prefs.getString("UseridKey", userId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        classId = prefs.getString("ClassidKey", classId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        courseYearId = prefs.getString("CourseYearIDKey", courseYearId);
        courseTypeId = prefs.getString("CourseTypeIDKey", courseTypeId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        locId=prefs.getString("LocIdKey",locId);
        branchId=prefs.getString("BranchIdKey","0");
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ipe_exams, container, false);
    }

    /**
     * Runs each time the screen returns to the foreground, logging PAGE_IPE_EXAMS with the stored
     * user name, or an empty string if none is saved; it relies on context set in
     * onActivityCreated, which comes before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String user_name = preferences.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", user_name);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("PAGE_IPE_EXAMS", params);
    }
}
