/*
 * Lets a student browse the learning chapters of one subject at a time. The launching intent
 * supplies the subject list as JSON, and the list fills an action-bar dropdown. Choosing a subject
 * starts FetchChaptersTask, which fetches that subject's chapters from the SOAP service in the
 * background. On the UI thread, each chapter becomes a tab backed by a page of TopicsPagerAdapter.
 * The enrollment and academic-year ids come from shared preferences and are sent with every
 * chapter request.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.TopicsPagerAdapter;
import com.dalbenia.nalandamodern.model.Subject;
import com.dalbenia.nalandamodern.model.SubjectSyllabus;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class LearningActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

    /**
     * Static handle to the latest instance, also used as the activity for the error dialogs.
     */
    public static Activity instance;
    private static final String TAG = LearningActivity.class.getName();
    Context context;
    String studentEnrollmentId, academicYearId;
    private LoadingDialog loadingDialog;
    int subjectId;
    String subjectName;
    String subjectCode;
    ArrayList<Subject> subjects = new ArrayList<Subject>();
    /**
     * Replaced wholesale by each chapter reply. The list is then handed to the pager adapter.
     */
    ArrayList<SubjectSyllabus> chapters = new ArrayList<SubjectSyllabus>();
    FirebaseAnalytics analytics;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning);

        analytics = FirebaseAnalytics.getInstance(this);


        instance = this;
        context = instance.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("", MODE_PRIVATE);
        // A missing key leaves the id null, which makes Integer.parseInt throw in requestChapters;
        // the user then sees the network error dialog.
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        loadingDialog = new LoadingDialog(instance, R.drawable.spinner_loading_imag);
        initTabs();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // the chapter pages (LearningTopicsFragment) filter their topics through this search item
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        String username = prefs.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_LEARNING", bundle);

    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        Bundle bundle = getIntent().getExtras();
        // With no SubjectPos extra, the first subject is selected.
        int selectedSubject = bundle.getInt("SubjectPos", 0);
        String subjectsJson = bundle.getString("SubjectsJson", "");
        subjects.clear();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Subject>>() {
        }.getType();
        // Gson needs the TypeToken to build an ArrayList of Subject rather than a list of generic
        // maps.
        subjects = gson.fromJson(subjectsJson, type);

        ((AppCompatActivity)instance).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)instance).getSupportActionBar().setDisplayUseLogoEnabled(false);
        ((AppCompatActivity)instance).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)instance).getSupportActionBar().setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_LIST);
        // ArrayAdapter shows each Subject through its toString in the text1 view of the dropdown
        // row layout.
        ArrayAdapter<Subject> navigationArrayAdapter = new ArrayAdapter<Subject>(context, R.layout.navigation_drop_list, R.id.text1, subjects);
        ((AppCompatActivity)instance).getSupportActionBar().setListNavigationCallbacks(navigationArrayAdapter, this);
        ((AppCompatActivity)instance).getSupportActionBar().setSelectedNavigationItem(selectedSubject);
    }


    @Override
    public boolean onNavigationItemSelected(int i, long l) {
        // When the given dropdown item is selected, load its chapters.
        subjectId = subjects.get(i).getSubjectId();
        // Index i follows the order of the subjects list given to the adapter. The name and guid
        // are kept for the pager adapter.
        subjectName = subjects.get(i).getSubjectName();
        subjectCode = subjects.get(i).getSubjectGuid();
        boolean isConnected = AppUtils.isNetworkAvailable(context);
        if (isConnected) {
            FetchChaptersTask fetchChaptersTask = new FetchChaptersTask();
            fetchChaptersTask.execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Raw AsyncTask like the marks screen's. The value passed to onPostExecute is always null, and
     * the reply reaches handleChapters only through the response field.
     */
    public class FetchChaptersTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestChapters((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleChapters((String) obj);
        }


        protected String requestChapters(String... params) {
            try {
                // Any failure, including a non-numeric id, is caught and leaves response null,
                // which handleChapters reports with the network error dialog.
                response = SchoolWebService.getSubjectChapters(context, subjectId, Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleChapters(String result) {
            // The spinner is closed before any branch runs, so it goes away on success and on
            // every failure.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (response != null) {

                try {
                    if (response.getProperty("Get_SubjectChaptersResult") != null) {
                        String completeJSON = response.getProperty("Get_SubjectChaptersResult").toString();
                        chapters.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SubjectSyllabus>>() {
                        }.getType();
                        chapters = gson.fromJson(completeJSON, type);
                        for (SubjectSyllabus chapter : chapters) {
                            // Each chapter's getChapters text becomes one tab title, in reply
                            // order.
                            TabLayout.Tab tab = tabLayout.newTab().setText(chapter.getChapters());
                            tabLayout.addTab(tab);
                        }
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.ColorPrimary));
                        tabLayout.setTabTextColors(getResources().getColor(R.color.dark_gray), getResources().getColor(R.color.ColorPrimary));
                        // Swiping pages moves the tab indicator, and the listener below makes
                        // tapping a tab move the pager. Together they keep tabs and pages in step.
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                viewPager.setCurrentItem(tab.getPosition());
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                        // The adapter receives the chapter list plus the subject's name and guid.
                        // Setting item 0 opens the first chapter's page.
                        TopicsPagerAdapter adapter = new TopicsPagerAdapter(getSupportFragmentManager(), chapters, subjectName, subjectCode);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(0);
                    } else {
                        // The reply arrived without the expected result property, so it is
                        // reported the same way as a failed call.
                        DialogUtils.showNetworkErrorDialog(instance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogUtils.showNetworkErrorDialog(instance);
            }
        }
    }
}
