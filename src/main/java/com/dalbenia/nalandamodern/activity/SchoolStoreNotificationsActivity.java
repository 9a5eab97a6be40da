/*
 * Lists the school store messages sent to the current student. onCreate binds the layout, reads
 * the enrollment id from preferences, sets up the action bar and calls loadIfOnline once, which
 * starts NotificationsLoadTask only when a network is connected. The task fetches the SOAP reply
 * into its response field in the background, and showNotifications turns that field's JSON array
 * into MessageLog objects with Gson, feeds NotificationAdapter2 and shows either the list or the
 * empty text.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.NotificationAdapter2;
import com.dalbenia.nalandamodern.binding.NotificationListBinding;
import com.dalbenia.nalandamodern.model.MessageLog;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class SchoolStoreNotificationsActivity extends AppCompatActivity {

    /**
     * Generated from the activity layout; it gives typed access to listNotifications and
     * textNoData.
     */
    private NotificationListBinding binding;
    private Activity activity;
    private Context context;
    private SharedPreferences prefs;
    private LoadingDialog loadingDialog;
    /**
     * Defaults to "0" when the preference is missing; a non-numeric value makes parseInt throw in
     * the task, leaving response null.
     */
    private String studentEnrollmentId = "0";

    private void loadIfOnline() {
        ConnectivityManager cm1 = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm1.getActiveNetworkInfo() != null && cm1.getActiveNetworkInfo().isAvailable()
                && cm1.getActiveNetworkInfo().isConnected()) {
            new NotificationsLoadTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class NotificationsLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Shared between the worker-thread fetch and the main-thread display; null means the call
         * failed.
         */
        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getSmsToStudentSchoolStore(context,
                        Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always null; showNotifications reads the response field, not this value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showNotifications(result);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }


        protected void showNotifications(String strValue) {
            // The dialog is dismissed first, so it closes on every path, including the null-reply
            // return.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            try {

                if (response == null) {
                    DialogUtils.showServerError(activity);
                    return;
                }

                // When the result property is absent, nothing else changes and the views keep
                // their layout defaults.
                if (response.getProperty("GET_SMSToStudent_SchoolStoreResult") != null) {
                    strValue = response.getProperty("GET_SMSToStudent_SchoolStoreResult").toString();
                    ArrayList<MessageLog> NotificationList = new ArrayList<>();
                    // The TypeToken carries the generic list type that erasure would otherwise
                    // lose; a JSON text of "null" yields a null list, whose size call throws and
                    // ends in the toast.
                    NotificationList = new Gson().fromJson(strValue, new TypeToken<ArrayList<MessageLog>>() {}.getType());
                    NotificationAdapter2 notificationAdapter = new NotificationAdapter2(context, NotificationList);
                    binding.listNotifications.setAdapter(notificationAdapter);

                    if (NotificationList.size() > 0) {
                        binding.listNotifications.setVisibility(View.VISIBLE);
                        binding.textNoData.setVisibility(View.GONE);
                    } else {
                        binding.listNotifications.setVisibility(View.GONE);
                        binding.textNoData.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_school_store_notifications);
        activity = this;
        context = activity.getApplicationContext();

        // The dialog is built from the activity, not the application context, because it needs an
        // activity window.
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        prefs = AppUtils.getPreferences(context);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);

        binding.listNotifications.setDividerHeight(0);

        getSupportActionBar().setTitle("School Store Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loading happens only once per creation here, unlike the kit screen, which reloads on
        // each resume.
        loadIfOnline();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish closes the screen, and the call still falls through to the superclass
                // handler below.
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
