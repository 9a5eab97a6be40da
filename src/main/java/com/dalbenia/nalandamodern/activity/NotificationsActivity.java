/*
 * Shows a student's notifications in three fixed tabs, General, Attendance and Transport, each
 * backed by a ViewPager page. initViews builds the tabs and the tab-to-page link, reads the user
 * id from preferences and starts the first load. loadNotifications runs FetchNotificationsTask
 * only when a network connection is active. The task calls the SOAP service off the main thread
 * and keeps the SoapObject in a field; back on the main thread it parses the result string with
 * Gson into NotificationsTypeModel for the pager adapter. The refresh menu item repeats the load,
 * and each resume logs an analytics page event.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.NotificationsPagerAdapter;
import com.dalbenia.nalandamodern.model.NotificationsTypeModel;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.ksoap2.serialization.SoapObject;

import java.lang.reflect.Type;

public class NotificationsActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LoadingDialog loadingDialog;
    private ConnectivityManager connectivityManager;
    SharedPreferences prefs;
    private Context context;
    private AppCompatActivity activity;
    private String userId = "0";
    private static final String TAG = "com.dalbenia.nalandamodern.activity.NotificationsActivity";

    private void initViews() {


        context = getApplicationContext();
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Notifications");


        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        TabLayout tab = tabLayout;

        tab.addTab(tab.newTab().setText("General"));
        tab.addTab(tab.newTab().setText("Attendance"));
        tab.addTab(tab.newTab().setText("Transport"));

        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);

        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        loadingDialog = new LoadingDialog(NotificationsActivity.this, R.drawable.spinner_loading_imag);


        // Stays "0" when no id is stored; the task parses it to an int for the service call.
        userId = prefs.getString("UseridKey", userId);


        // Tab clicks drive the pager; the other direction, page swipes updating the tab, is
        // attached only after data arrives.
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


        loadNotifications();

    }

    private void loadNotifications() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The task starts only when an active network exists and reports itself both available and
        // connected; otherwise only a toast appears and the pager keeps what it already showed.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {

            new FetchNotificationsTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notifications_tabs);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_refresh:
                loadNotifications();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored user name, empty when absent, and sends it with the PAGE_NOTIFICATIONS
        // event.
        SharedPreferences sp = getSharedPreferences("", Context.MODE_PRIVATE);
        String userid = sp.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", userid);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalytics.logEvent("PAGE_NOTIFICATIONS", bundle);

    }

    @Override
    protected void onStop() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        super.onStop();
    }


    /**
     * Raw AsyncTask: doInBackground delegates to fetchNotifications and onPostExecute to
     * showNotifications. The data travels in the response field, not in the return value, which is
     * always null.
     */
    public class FetchNotificationsTask extends AsyncTask {
        SoapObject response;

        protected String fetchNotifications(String... urls) {
            try {
                // A non-numeric user id throws here; the catch leaves response null, and
                // showNotifications then opens the network error dialog.
                int studentId = Integer.parseInt(userId);
                response = SchoolWebService.getStudentNotifications(context, studentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showNotifications(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // A null response or a missing Get_StudentNotificationsResult property both lead to
            // the network error dialog, while an exception during parsing or adapter setup shows a
            // toast instead.
            if (response != null) {

                try {

                    if (response.getProperty("Get_StudentNotificationsResult") != null) {

                        String responseText = response.getProperty("Get_StudentNotificationsResult").toString();
                        NotificationsTypeModel notificationsModel = new NotificationsTypeModel();
                        Gson gson = new Gson();


                        Type type = new com.google.gson.reflect.TypeToken<NotificationsTypeModel>() {
                        }.getType();
                        notificationsModel = (NotificationsTypeModel) gson.fromJson(responseText, type);
                        // The adapter receives the tab count, 3, together with the parsed model.
                        NotificationsPagerAdapter adapter = new NotificationsPagerAdapter(getSupportFragmentManager(), notificationsModel, tabLayout.getTabCount());
                        viewPager.setAdapter(adapter);
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    } else {
                        DialogUtils.showNetworkErrorDialog(NotificationsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                DialogUtils.showNetworkErrorDialog(NotificationsActivity.this);
            }


        }

        protected void onPreExecute() {

            // Shown on the main thread before the background call starts; showNotifications
            // dismisses it once the call returns.
            loadingDialog.show();
        }

        protected void onPostExecute(Object result) {
            showNotifications((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchNotifications((String[]) params);
        }
    }


}
