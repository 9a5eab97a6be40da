/*
 * Lists the subjects of a DesignMate course pack and opens the topic screen for a tapped subject.
 * onCreate reads ids from preferences and intent extras, then calls setupView. setupView wires the
 * list click, hides both views and, when the network is up, starts a Retrofit call:
 * getDesignMateDemo(masterClassId) in demo mode, getCoursePackSubjects(coursePackId) otherwise.
 * Each callback dismisses the loading dialog and either calls showSubjects or shows the alert text
 * or a network error dialog. The subjects field is shared by the callbacks, showSubjects and the
 * click handler, which indexes it by row position.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.SubjectAdapter2;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dalbenia.nalandamodern.api.ApiService;
import com.dalbenia.nalandamodern.model.ApiResponse;
import com.dalbenia.nalandamodern.model.CoursepackTopic;
import com.dalbenia.nalandamodern.model.DesignMateSubject;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class DesignMateSubjectsActivity extends AppCompatActivity {
    /**
     * Holds this screen as an Activity for DialogUtils, which is given it rather than the
     * application context.
     */
    private Activity activity;
    private Context appContext;
    private SharedPreferences preferences;
    /**
     * "0" serves as the fallback when the preference key is missing.
     */
    private String studentEnrollmentId = "0";
    private String academicYearId = "0";
    private LoadingDialog loadingDialog;

    private ListView subjectListView;
    private String grade = "";
    /**
     * Starts empty and is replaced by the server result in loadSubjects; showSubjects hands this
     * same list to the adapter, so row positions match indexes here.
     */
    private ArrayList<DesignMateSubject> subjects = new ArrayList<>();
    private int masterClassId;
    private boolean isDemo;
    private int designmateLicenseId;
    private TextView alertText;
    private int coursePackId;
    private String subjectsName = "";

    private void setupView(){
        subjectListView = findViewById(R.id.lst_subjects);
        alertText = findViewById(R.id.alert_message_text);
        subjectListView.setDividerHeight(0);
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes the list that showSubjects gave the adapter.
                DesignMateSubject designMateSubject = subjects.get(i);
                // Subjects with no topics only show a toast; otherwise the class, grade, licence,
                // subject and demo flag are forwarded to DesignMateTopicsActivity.
                if(designMateSubject.getTopicCount() > 0) {
                    Intent intent = new Intent(appContext, DesignMateTopicsActivity.class);
                    intent.putExtra("MasterClassId", masterClassId);
                    intent.putExtra("Grade", grade);
                    intent.putExtra("Subjects", designMateSubject.getSubjectName());
                    intent.putExtra("DesignmateLicenseId", designmateLicenseId);
                    intent.putExtra("SubjectId", designMateSubject.getSubjectId());
                    intent.putExtra("IsDemo", isDemo);
                    startActivity(intent);
                }else {
                    Toast.makeText(appContext, "Topics not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both views stay hidden until a response decides which one to show.
        subjectListView.setVisibility(View.GONE);
        alertText.setVisibility(View.GONE);
        // Demo mode loads through loadCoursePacks, normal mode through loadSubjects; in either
        // mode, with no network, control falls through to the toast below.
        if(isDemo){
            if(AppUtils.isNetworkAvailable(appContext)) {
                loadCoursePacks();
                return;
            }
        }else if(AppUtils.isNetworkAvailable(appContext)) {
            loadSubjects();
            return;
        }
        Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }

    private void loadCoursePacks() {
        // Shows the spinner only if it is not already up, so repeated loads do not show it twice.
        if(loadingDialog != null){
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
        ApiClient.getRetrofit().create(ApiService.class).getDesignMateDemo(masterClassId).enqueue(new Callback<ApiResponse<CoursepackTopic>>() {
            @Override
            public void onResponse(Call<ApiResponse<CoursepackTopic>> call, Response<ApiResponse<CoursepackTopic>> response)  {
                if(loadingDialog != null){
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                // Retrofit gives a null body for unsuccessful HTTP responses, which leads here to
                // the network error dialog.
                if(response.body() != null) {
                    // A status of 1 counts as success; any other status hides the list and shows
                    // the alert text.
                    if (response.body().getStatus() == 1) {
                        subjects.clear();
                        showSubjects();
                    }else {
                        subjectListView.setVisibility(View.GONE);
                        alertText.setVisibility(View.VISIBLE);
                    }
                }else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CoursepackTopic>> call, Throwable t) {
                if(loadingDialog != null){
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }
        });
    }

    private void loadSubjects() {
        if(loadingDialog != null){
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
        ApiClient.getRetrofit().create(ApiService.class).getCoursePackSubjects(coursePackId).enqueue(new Callback<ApiResponse<DesignMateSubject>>() {
            @Override
            public void onResponse(Call<ApiResponse<DesignMateSubject>> call, Response<ApiResponse<DesignMateSubject>> response)  {
                if(loadingDialog != null){
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                if(response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        subjects.clear();
                        // clear() empties the previous list object, and the field then points at
                        // the server's result list.
                        subjects = response.body().getResult();
                        showSubjects();
                    }else {
                        subjectListView.setVisibility(View.GONE);
                        alertText.setVisibility(View.VISIBLE);
                    }
                }else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<DesignMateSubject>> call, Throwable t) {
                if(loadingDialog != null){
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }
        });
    }
    /**
     * Builds a new adapter on every call; an empty list shows the alert text instead.
     */
    private void showSubjects() {
        if(subjects.size() > 0) {
            SubjectAdapter2 subjectAdapter = new SubjectAdapter2(appContext, subjects);
            subjectListView.setAdapter(subjectAdapter);
            subjectListView.setVisibility(View.VISIBLE);
            alertText.setVisibility(View.GONE);
        }else {
            subjectListView.setVisibility(View.GONE);
            alertText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designmate_subjects);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Topics");
        activity = this;
        appContext = activity.getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        preferences = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        // Read with a default of "0", the value it already held.
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);

        // getExtras() must be non-null, or the reads below throw; masterClassId and coursePackId
        // fall back to 0 and grade to "" when their keys are absent.
        Bundle bundle = getIntent().getExtras();
        masterClassId = bundle.getInt("MasterClassId", masterClassId);
        grade = bundle.getString("Grade", grade);
        subjectsName = bundle.getString("Subjects", subjectsName);
        isDemo = bundle.getBoolean("IsDemo", false);
        designmateLicenseId = bundle.getInt("DesignmateLicenseId", 0);
        coursePackId = bundle.getInt("CoursePackId", coursePackId);
        // Replaces the "Topics" title set above with the grade passed in.
        getSupportActionBar().setTitle(grade);
        setupView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if(id == android.R.id.home){
            // The up arrow behaves like the back button, returning to the previous screen.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Logs a page-view event tagged with the stored user name on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(DesignMateSubjectsActivity.this);
        String userName=preferences.getString("usernamekey","");
        Bundle designMateSubjectsPageParams = new Bundle();
        designMateSubjectsPageParams.putString("user_name",userName);
        mFirebaseAnalytics.logEvent("PAGE_DESIGNMATE_SUBJECTS",designMateSubjectsPageParams );
    }
}
