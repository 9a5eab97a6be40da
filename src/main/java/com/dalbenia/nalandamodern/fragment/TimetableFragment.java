/*
 * Shows a student's weekly timetable as six weekday tabs backed by a ViewPager. Once the host
 * activity exists, it reads the student's IDs and class-teacher name from shared preferences,
 * builds the tabs, and starts LoadTimetableTask only if a network is connected. The task makes a
 * SOAP call on a background thread, and then turns the returned JSON into TimeTableEntry objects
 * in the static timetableItems list. It saves that list as Gson JSON under "TimeTableKey",
 * attaches a DayPagerAdapter and moves the pager to today's tab. The remaining public methods are
 * menu handlers for logout, rating, info, profile and account screens.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.DayPagerAdapter;
import com.dalbenia.nalandamodern.activity.InfoActivity;
import com.dalbenia.nalandamodern.activity.LoginActivity;
import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.MenuHomeActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;
import com.dalbenia.nalandamodern.activity.ProfileTabsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.TimeTableEntry;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimetableFragment extends android.support.v4.app.Fragment {


    /**
     * Used as the log tag and taken from the fully qualified class name.
     */
    public static final String TAG = TimetableFragment.class.getName();

    /**
     * Static and shared by every instance; it is assigned in onActivityCreated, so it is null
     * before the first instance gets that far.
     */
    public static SharedPreferences prefs;
    /**
     * Static, so it outlives this fragment; each successful load replaces it with a new list
     * rather than appending to the old one.
     */
    public static ArrayList<TimeTableEntry> timetableItems = new ArrayList<>();
    //Todays Timetable as per day
    public String dayNumber;
    Context context;
    Activity activity;
    TabLayout tabLayout;
    TextView classTeacherView;
    String branchSectionId;
    String academicYearId;
    String classTeacherName;
    String monthYear;
    ViewPager viewPager;
    String twPercentage;
    String pwPercentage;
    String percentages;
    String dayName;
    /**
     * Zero-based tab shown after loading: 0 for Monday through 5 for Saturday; on Sunday no branch
     * sets it, so it keeps its default 0.
     */
    int selectedTabIndex;
    /**
     * Starts as "" so that prefs.getString returns "" rather than null when the key is absent.
     */
    String studentEnrolmentId = "";
    SharedPreferences.Editor editor;
    DatabaseHelper timetableStore = null;
    private boolean networkChecked = false;
    private LoadingDialog loadingDialog;
    private Typeface typeface;

    /**
     * Needs getView() to be non-null, so it may only run after onCreateView; onActivityCreated
     * calls it after reading classTeacherName, which the label uses.
     */
    private void setupViews() {
        loadingDialog = new LoadingDialog(getActivity(), R.drawable.spinner_loading_imag);
        classTeacherView = (TextView) getView().findViewById(R.id.cls_teacher);
        classTeacherView.setText("Class Teacher  : " + classTeacherName);
        classTeacherView.setTypeface(typeface);
        // Locale.US keeps the day name in English whatever the device language, so it can match
        // the literal names below; for example, a Wednesday gives tab index 2 and day number "3".
        String dayStr = new SimpleDateFormat("EEEE", Locale.US).format(new Date());// Current Day
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        this.dayName = dayStr;
        Log.e("dayStr", this.dayName);
        if (this.dayName.equalsIgnoreCase("Monday")) {
            selectedTabIndex = 0;
            dayNumber = "1";
        } else if (this.dayName.equalsIgnoreCase("Tuesday")) {
            selectedTabIndex = 1;
            dayNumber = "2";
        } else if (this.dayName.equalsIgnoreCase("Wednesday")) {
            selectedTabIndex = 2;
            dayNumber = "3";
        } else if (this.dayName.equalsIgnoreCase("Thursday")) {
            selectedTabIndex = 3;
            dayNumber = "4";
        } else if (this.dayName.equalsIgnoreCase("Friday")) {
            selectedTabIndex = 4;
            dayNumber = "5";
        } else if (this.dayName.equalsIgnoreCase("Saturday")) {
            selectedTabIndex= 5;
            dayNumber = "6";
        }
        Log.e(TAG, "modifiedDayStr::" + this.dayNumber);
        tabLayout.addTab(tabLayout.newTab().setText("Monday"));
        tabLayout.addTab(tabLayout.newTab().setText("Tuesday"));
        tabLayout.addTab(tabLayout.newTab().setText("Wednesday"));
        tabLayout.addTab(tabLayout.newTab().setText("Thursday"));
        tabLayout.addTab(tabLayout.newTab().setText("Friday"));
        tabLayout.addTab(tabLayout.newTab().setText("Saturday"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.viewPager = (ViewPager) getView().findViewById(R.id.pager);
        // Swiping the pager updates the selected tab, and the listener below moves the pager when
        // a tab is tapped, so each control follows the other.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Tab Selected
                TimetableFragment.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private ConnectivityManager connectivityManager;

    public TimetableFragment() {
    }


    /**
     * Starts the load only when an active network exists, is available and is connected; in
     * airplane mode getActiveNetworkInfo() returns null, so only a toast appears and no loading
     * dialog is shown.
     */
    private void loadTimetable() {
        connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadTimetableTask().execute();
        } else {
            if (!networkChecked)
                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean addAccount(MenuItem item) {
        return true;
    }

    /**
     * Returns true at once, before the user answers; the actual logout happens only in the YES
     * callback.
     */
    public boolean logout(MenuItem item) {
        // Uses the activity rather than the application context, because a dialog needs an
        // activity window to attach to.
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme));
        dialog.setMessage("Are you sure you want logout");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                editor.putBoolean("isloggedin", false);
                // commit() writes synchronously, so the logged-out flag is stored before the login
                // screen starts.
                editor.commit();
                Intent login = new Intent(context, LoginActivity.class);
                login.putExtra("From", "FromSplash");

                // Closes the activities held in static fields so that LoginActivity is left as the
                // visible screen.
                if (MenuHomeActivity.activeActivity != null) {
                    MenuHomeActivity.activeActivity.finish();
                }
                ProfileActivity.currentActivity.finish();
                NavigationActivity.currentActivity.finish();
                startActivity(login);

            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        dialog.show();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_timetable, container, false);
    }

    /**
     * The order matters: context and prefs must be set before setupViews and loadTimetable,
     * because both read them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context is used for toasts, preferences, assets and system services.
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        timetableStore=new DatabaseHelper(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

        prefs = context.getSharedPreferences(
                "", 0);
        editor = prefs.edit();

        // Each fallback is the field's current value, which is null for these Strings on first
        // creation; a missing AcademicyearIdKey therefore makes Integer.parseInt throw in the
        // task, and the task ends in the network-error dialog.
        branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        classTeacherName = prefs.getString("ClassTeacherNameKey", classTeacherName);
        monthYear = prefs.getString("MonthYear", monthYear);
        twPercentage = prefs.getString("twps", twPercentage);
        pwPercentage = prefs.getString("pwps", pwPercentage);
        percentages = prefs.getString("percentages", percentages);
        studentEnrolmentId=prefs.getString("studentEnrollmentIdKey", studentEnrolmentId);
        setupViews();
        dayNumber = "1";
        loadTimetable();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a PAGE_TIMETABLE analytics event on every resume, tagged with the stored
        // username, or "" if none is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "",
                0
        );
        String username = sharedPreferences.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("PAGE_TIMETABLE", bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public boolean rateTheApp(MenuItem item) {
        // The store link is the playstore_url string resource followed directly by this app's
        // package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.playstore_url) + context.getPackageName()));
        startActivity(intent);

        return true;
    }

    public boolean showInfo(MenuItem item) {
        Intent aboutAppIntent = new Intent(context, InfoActivity.class);
        startActivity(aboutAppIntent);

        return true;
    }

    /**
     * Finishes NavigationActivity and, if it is set, MainActivity.activity1, so the user returns
     * to whatever lies below them in the back stack.
     */
    public boolean showManageAccounts(MenuItem item) {
        NavigationActivity.currentActivity.finish();
        if (MainActivity.activity1 != null) {
            MainActivity.activity1.finish();
        }
        return true;
    }

    public boolean showProfile(MenuItem item) {
        startActivity(new Intent(getActivity(), ProfileTabsActivity.class));
        return true;
    }

    /**
     * A raw AsyncTask: doInBackground fills the response field off the UI thread, and
     * onPostExecute reads it back on the UI thread.
     */
    public class LoadTimetableTask extends AsyncTask {
        SoapObject response;
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // Any exception here, including a NumberFormatException from a null year ID, is
                // swallowed and leaves response null; onPostExecute treats that as a network
                // error.
                response= SchoolWebService.getStudentTimeTable(context,studentEnrolmentId,Integer.parseInt(academicYearId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background call; onPostExecute dismisses the dialog
            // on its success, JSON-error and null-response paths.
            loadingDialog.show();

        }

        @Override
        protected void onPostExecute(Object o) {
            try {

                if (response != null) {
                    // A response without this property gets the same network-error dialog as a
                    // null response.
                    if (response.getProperty("Get_StudentTimeTableResult") != null) {
                        String jsonData = response.getProperty("Get_StudentTimeTableResult").toString();

                        try {
                            // The result must be a JSON array; other text throws JSONException,
                            // which shows a toast and closes the host activity.
                            JSONArray subjectArray = new JSONArray(jsonData);
                            // A fresh list is used so that entries from an earlier load are not
                            // kept alongside the new ones.
                            timetableItems = null;
                            timetableItems = new ArrayList<>();

                            if (subjectArray.length() > 0) {
                                for (int i = 0; i < timetableItems.size(); i++) {
                                    TimeTableEntry newTimeTableEntry = new TimeTableEntry();
                                    newTimeTableEntry.setSubject(timetableItems.get(i).getSubject());
                                    newTimeTableEntry.setPeriods(timetableItems.get(i).getPeriods());
                                    newTimeTableEntry.setDuration(timetableItems.get(i).getDuration());
                                    newTimeTableEntry.setPeriodName(timetableItems.get(i).getPeriodName());
                                    newTimeTableEntry.setPeriodTime(timetableItems.get(i).getPeriodTime());
                                    newTimeTableEntry.setCourseName(timetableItems.get(i).getCourseName());
                                    newTimeTableEntry.setSection(timetableItems.get(i).getSection());
                                    newTimeTableEntry.setTeacherName(timetableItems.get(i).getTeacherName());
                                    timetableItems.add(newTimeTableEntry);
                                }
                            }
                            // Each element must have SubjectName, Duration and WeekDayNo, or
                            // getString throws and the whole load fails. For example,
                            // [{"SubjectName":"Maths","Duration":"40","WeekDayNo":"1"}] gives one
                            // entry with subject Maths, duration 40 and "1" stored through
                            // setTeacherName.
                            for (int i = 0; i < subjectArray.length(); i++) {


                                JSONObject subjectObject = subjectArray.getJSONObject(i);
                                String subjectName = subjectObject.getString("SubjectName");
                                String duration = subjectObject.getString("Duration");
                                String dayNo = subjectObject.getString("WeekDayNo");


                                TimeTableEntry newTimeTableEntry = new TimeTableEntry();

                                newTimeTableEntry.setSubject(subjectName);
                                newTimeTableEntry.setDuration(duration);
                                newTimeTableEntry.setTeacherName(dayNo);

                                timetableItems.add(newTimeTableEntry);
                            }

                            // Stored as Gson JSON in the same preferences file; commit() writes it
                            // before the adapter is created.
                            final String timetableStr = new Gson().toJson(timetableItems);
                            editor.putString("TimeTableKey", timetableStr);
                            editor.commit();

                            // The adapter is created only after the list is filled, with one page
                            // per tab, which makes six pages.
                            DayPagerAdapter adapter = new DayPagerAdapter(getChildFragmentManager(),
                                    tabLayout.getTabCount());
                            viewPager.setAdapter(adapter);
                            // Shows today's tab after loading; on Sunday this is Monday, at index
                            // 0.
                            viewPager.setCurrentItem(selectedTabIndex);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }

                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }

        }
    }
}
