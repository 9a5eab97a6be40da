/*
 * Shows an objective exam's results in two tabs, subject-wise and question-wise, in a ViewPager
 * linked to a SlidingTabLayout. onCreate reads the student enrollment and branch-section ids from
 * preferences and the exam name, id, type and date from the intent, then builds the pager. Public
 * static fields expose the current instance, the preferences and three result lists to other
 * classes. onResume logs an analytics page event with the stored user name.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ObjectiveResultPagerAdapter;
import com.dalbenia.nalandamodern.model.QuestionResultRecord;

import java.util.ArrayList;

public class ObjectiveDetailActivity extends AppCompatActivity {
    public static SharedPreferences prefs;
    public static AppCompatActivity instance;
    public static ArrayList<QuestionResultRecord> subjectResults = new ArrayList<>();
    public static ArrayList<QuestionResultRecord> questionResults = new ArrayList<>();
    public static ArrayList<QuestionResultRecord> examResults = new ArrayList<>();
    SharedPreferences.Editor prefsEditor;
    Typeface typeface;
    String studentEnrollmentId, branchSectionId;
    /**
     * tabTitles and tabCount must agree, since the adapter receives both: two titles for two
     * pages.
     */
    CharSequence[] tabTitles = {"Subject Wise Result", "Question Wise Result"};
    int tabCount = 2;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    public String examName, examDate;
    public int examinationId, typeId;
    private static final String TAG = "com.dalbenia.nalandamodern.activity.ObjectiveDetailActivity";

    private void setupViewPager() {

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        ObjectiveResultPagerAdapter adapter = new ObjectiveResultPagerAdapter(getSupportFragmentManager(), tabTitles, tabCount);
        viewPager.setAdapter(adapter);

        // Every tab gets white as its indicator color, whatever its position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.white);
            }


        });

        tabLayout.setViewPager(viewPager);


    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks_detail);


        int build = Build.VERSION.SDK_INT;


        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");


        instance = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Objective Result");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // Both fields start null, so a missing key leaves the id null.
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);

        // The intent must carry extras; missing ints default to 0 and missing strings to null.
        Bundle bundle = getIntent().getExtras();
        examName = bundle.getString("ExamName");
        examinationId = bundle.getInt("ExaminationID", 0);
        typeId = bundle.getInt("TypeId", 0);
        examDate = bundle.getString("Date");

        setupViewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the static prefs assigned in onCreate, which runs before onResume.
        String userid = prefs.getString("usernamekey","");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", userid);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalytics.logEvent("PAGE_OBJECTIVE_EXAM_DETAILS", bundle);
    }


}
