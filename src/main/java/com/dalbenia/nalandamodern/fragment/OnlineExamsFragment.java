/*
 * Shows the current student's online examinations in a vertical list. Each time the fragment
 * resumes, it logs an analytics page event. If a network is connected, it then starts a background
 * task that calls the school SOAP service with the enrollment and academic-year IDs read from
 * shared preferences in onActivityCreated. The task keeps the SOAP reply in a field. Back on the
 * UI thread, it parses the result string as a JSON array into OnlineExam objects, hands them to an
 * ExamListAdapter and shows either the list or the no-data text.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ExamListAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.OnlineExam;
import com.dalbenia.nalandamodern.model.SubjectExamSchedule;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExamsFragment extends Fragment {

    private static final String TAG = OnlineExamsFragment.class.getCanonicalName();
    TextView noDataText;
    RecyclerView recyclerView;
    /**
     * Both are kept as strings from shared preferences and are parsed to int only inside the
     * background task.
     */
    String studentEnrollmentId, academicYearId;
    Activity activity;
    Context context;
    private LoadingDialog loadingDialog;

    /**
     * Uses getView(), so it can only run after onCreateView has returned the inflated layout. Both
     * views start hidden, so neither shows until the task reports whether any exams came back.
     */
    private void initViews() {
        noDataText = (TextView) getView().findViewById(R.id.txv_no_data);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcv_students);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        noDataText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * With no active network, or one that is not available or not connected, only a toast is shown
     * and the list keeps whatever state it had.
     */
    private void loadExams(){

        /*Access the status of connectivity service*/
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conMan.getActiveNetworkInfo()!=null && conMan.getActiveNetworkInfo().isAvailable() && conMan.getActiveNetworkInfo().isConnected()) {
            new FetchOnlineExamsTask().execute(new String[0]);
        }else{
            Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is the application context, used for system services, preferences and the
        // adapter, while the loading dialog is given the activity itself.
        activity = getActivity();
        context = activity.getApplicationContext();
        loadingDialog=new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        // When a key is absent, the field's current value is the fallback, which is null on first
        // creation.
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);

        initViews();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_exams, container, false);
    }

    /**
     * Runs after onActivityCreated, so context and the IDs are already set. The exams are fetched
     * again on every resume, not just once.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedpreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String name = sharedpreferences.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", name);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("PAGE_ONLINE_EXAMS", params);

        loadExams();
    }

    /**
     * doInBackground runs fetchExams off the UI thread, then onPostExecute runs showExams on the
     * UI thread, which reads the soapResponse field set by the background step.
     */
    public class FetchOnlineExamsTask extends AsyncTask{

        SoapObject soapResponse;
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchExams((String[])params);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            showExams((String) o);
        }

        /**
         * Always returns null, because the result travels through soapResponse instead. If either
         * ID is null or not numeric, parseInt throws and the catch prints it. soapResponse then
         * stays null, so showExams shows the network error dialog.
         */
        protected String fetchExams(String... params){
            try {
                soapResponse = SchoolWebService.getStudentOnlineExaminations(context,
                        Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(academicYearId));
                Log.e(TAG,"soapObject:: " + soapResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The jsonResponse argument is not read; everything comes from soapResponse. The loading
         * dialog is dismissed at the end on every path, including after a parse exception.
         */
        protected void showExams(String jsonResponse){

            if (soapResponse != null) {
                try {
                    if (soapResponse.getProperty("GET_StudentOnlineExaminationsResult") != null) {
                        String soapResponseString = soapResponse.getProperty("GET_StudentOnlineExaminationsResult").toString();
                        Log.e(TAG,"GET_StudentOnlineExaminationsResult" + soapResponseString);

                        JSONArray jsonArray = new JSONArray(soapResponseString);
                        ArrayList<OnlineExam> exams = new ArrayList<>();
                        // Each element needs all six keys read below, because getString and getInt
                        // throw on a missing key. That aborts the whole loop into the catch and
                        // leaves the adapter and visibility as they were.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The onlineExamSubjects value is read as text and deserialized by
                            // Gson into a list of SubjectExamSchedule. The TypeToken carries the
                            // generic element type that a plain ArrayList class would lose.
                            Type elementType = new TypeToken<ArrayList<SubjectExamSchedule>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<SubjectExamSchedule> subjects = gson.fromJson(jsonObject.getString("onlineExamSubjects"), elementType);
                            OnlineExam exam = new OnlineExam();
                            exam.setExamDate(jsonObject.getString("ExamDate"));
                            exam.setExamName(jsonObject.getString("ExamName"));
                            exam.setExamDone(jsonObject.getInt("IsExamDone"));
                            exam.setValidExamDate(jsonObject.getInt("IsValidExamDate"));
                            exam.setOnlineExaminationId(jsonObject.getInt("OnlineExaminationID"));
                            exam.setSubjects(subjects);
                            exams.add(exam);
                        }
                        // The adapter is set even when the list is empty, so a previous result is
                        // always replaced. An empty array such as [] gives size 0, which hides the
                        // list and shows the no-data text.
                        ExamListAdapter examListAdapter = new ExamListAdapter(context, exams);
                        recyclerView.setAdapter(examListAdapter);
                        if (exams.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }else{
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                DialogUtils.showNetworkErrorDialog(activity);
            }
            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }
}
