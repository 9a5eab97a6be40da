/*
 * Lists GPS transport notifications for the student whose enrollment id is stored in shared
 * preferences. onCreate loads the typeface and the id, and initViews builds the loading dialog and
 * starts a connectivity check. LoadTransportNotificationsTask then fetches the JSON off the UI
 * thread, and showTransportNotifications parses it with Gson into Notification2 items, binds them
 * to the list, and switches between the list and a no-data label. A page-view event is logged on
 * each resume.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.TransportNotificationAdapter;
import com.dalbenia.nalandamodern.model.Notification2;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class TransportNotificationsActivity extends AppCompatActivity {
  ListView notificationList;
  TextView noDataText;
  /**
   * The "0" default is used when the preference key is absent, so parseInt gets 0 instead of
   * throwing.
   */
  String studentEnrollmentId = "0";
  SharedPreferences preferences;
  private Typeface typeface;
  private ConnectivityManager connectivityManager;
  private LoadingDialog loadingDialog;
  private void initViews() {
    // The dialog is created here, before checkNetworkAndLoad, because onPreExecute shows it as
    // soon as the task starts.
    loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
    notificationList = findViewById(R.id.lst_notification);
    noDataText = findViewById(R.id.txv_no_data);
    // A zero divider height removes the lines between rows.
    notificationList.setDividerHeight(0);
    noDataText.setTypeface(typeface);
    checkNetworkAndLoad();
  }

  private void checkNetworkAndLoad() {
    connectivityManager = (ConnectivityManager) TransportNotificationsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
    // When offline only a toast appears, and the list and no-data label keep their layout
    // defaults.
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
      new LoadTransportNotificationsTask().execute();
    } else {
      Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transport_notifications);
    typeface = Typeface.createFromAsset(this.getAssets(), "Calibri.ttf");
    getSupportActionBar().setTitle("Transport Notifications");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    preferences = getSharedPreferences("", Context.MODE_PRIVATE);
    // The current field value "0" is passed as the default, so the id stays "0" if no key is
    // stored.
    studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    SharedPreferences preferences = getSharedPreferences("", Context.MODE_PRIVATE);
    String username = preferences.getString("usernamekey", "");
    Bundle params = new Bundle();
    params.putString("user_name", username);
    FirebaseAnalytics.getInstance(this).logEvent("PAGE_TRANSPORT_NOTIFICATIONS", params);
  }

  public class LoadTransportNotificationsTask extends AsyncTask {
    SoapObject response;
    @Override
    protected String doInBackground(Object[] params) {
      try {
        response = SchoolWebService.getTransportNotificationsGps(getApplicationContext(), Integer.parseInt(studentEnrollmentId));
      }
      catch (Exception e){
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object result) {
      showTransportNotifications((String) result);
    }

    @Override
    protected void onPreExecute() {
      loadingDialog.show();
    }

    protected void showTransportNotifications(String result) {
      // Guarded by a null check and isShowing, so the dismiss runs only when the dialog exists and
      // is open.
      if (loadingDialog != null) {
        if(loadingDialog.isShowing()){
          loadingDialog.dismiss();
        }
      }
      if(response != null) {
        try {
          if (response.getProperty("GetTransportNotifications_GPSResult") != null) {
            String strResultData = response.getProperty("GetTransportNotifications_GPSResult").toString();
            // The empty list created here is immediately replaced by Gson's result.
            ArrayList<Notification2> notificationArrayList = new ArrayList<>();
            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<Notification2>>() {
            }.getType();
            // A JSON null yields a null list, and a later call on it throws into the catch, which
            // toasts and closes the screen.
            notificationArrayList = gson.fromJson(strResultData, collectionType);
            TransportNotificationAdapter transportAdapter = new TransportNotificationAdapter(getApplicationContext(), notificationArrayList);
            notificationList.setAdapter(transportAdapter);
            // An empty array keeps the adapter bound but swaps the list for the no-data label.
            if (notificationArrayList.size() > 0) {
              notificationList.setVisibility(View.VISIBLE);
              noDataText.setVisibility(View.GONE);
            } else {
              notificationList.setVisibility(View.GONE);
              noDataText.setVisibility(View.VISIBLE);
            }
          } else {
            DialogUtils.showServerError(TransportNotificationsActivity.this);          }
        } catch (Exception e) {
          // Any parse or binding failure toasts and closes the screen instead of leaving a
          // half-filled list.
          e.printStackTrace();
          Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
          finish();
        }
      }
      else {
        // A null response, for example after a failed call in doInBackground, shows the server
        // error dialog and keeps the screen open.
        DialogUtils.showServerError(TransportNotificationsActivity.this);
      }
    }
  }
}
