/*
 * Shows the student's saved delivery addresses and offers a row for adding a new one. Each resume
 * runs loadAddresses, which checks connectivity and starts AddressLoadTask. That task shows the
 * loading dialog, fetches the addresses over SOAP for the enrollment id kept in preferences, and
 * parses the JSON result with Gson into StudentAddress objects. The list then either goes to an
 * AddressAdapter or gives way to the empty-state layout. The static activeInstance, set in
 * onCreate and cleared in onDestroy, is how the adapter and the error dialogs reach this activity.
 * Taps on the new-address row are limited to one per second.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AddressAdapter;
import com.dalbenia.nalandamodern.model.StudentAddress;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DeliveryAddressListActivity extends AppCompatActivity implements View.OnClickListener{
    public static final String TAG = DeliveryAddressListActivity.class.getName();

    /**
     * Static handle on the live screen, passed to AddressAdapter and DialogUtils; it is null
     * before onCreate and after onDestroy.
     */
    public static Activity activeInstance;
    Context appContext;
    Typeface typeface;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    ListView addressList;
    RelativeLayout noAddressesLayout;
    TextView newAddressText;
    RelativeLayout newAddressLayout;

    /**
     * Stays null until a response parses, and is then replaced by a new list on each parsed
     * response.
     */
    ArrayList<StudentAddress> addresses = null;
    AddressAdapter addressAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds; it starts at
     * 0, so the first click passes the one-second check.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_list);
        activeInstance = this;
        appContext = getApplicationContext();
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        getSupportActionBar().setTitle("Choose Delivery Address");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opens the private preference store by the same name the other activities use, so keys
        // such as usernamekey and studentEnrollmentIdKey are shared with them.
        preferences = getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        loadingDialog = new LoadingDialog(DeliveryAddressListActivity.this, R.drawable.spinner_loading_imag);
        addressList = findViewById(R.id.lst_address);
        noAddressesLayout = findViewById(R.id.rl_noaddresses);
        // The list starts visible and the empty-state layout hidden; only a parsed response
        // changes this.
        noAddressesLayout.setVisibility(View.GONE);
        addressList.setVisibility(View.VISIBLE);
        newAddressText = findViewById(R.id.txv_new_address);
        newAddressLayout = findViewById(R.id.rl_new_address);
        newAddressText.setTypeface(typeface,Typeface.BOLD);
        newAddressLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        activeInstance = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses the spinner when the screen leaves the foreground; showAddresses checks isShowing
     * before dismissing, so a later dismissal there does no harm.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Reloads on every resume, so returning from AddDeliveryAddressActivity shows the fresh list,
     * and logs a page event tagged with the stored user name.
     */
    @Override
    protected void onResume() {
        loadAddresses();
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(DeliveryAddressListActivity.this);
        String userName=preferences.getString("usernamekey","");
        Bundle addressListPageParams = new Bundle();
        addressListPageParams.putString("user_name",userName);
        mFirebaseAnalytics.logEvent("PAGE_DELIVERY_ADDRESSES_LIST",addressListPageParams );
        loadAddresses();
        super.onResume();
    }
    /**
     * Background fetch whose String result is always null; the real output is the response field,
     * which onPostExecute reads through showAddresses.
     */
    public class AddressLoadTask extends AsyncTask<String, Void, String> {
        SoapObject response;
        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The enrollment id defaults to "0"; a non-numeric stored value makes parseInt
                // throw, which is caught here, leaving response null so the network error dialog
                // appears.
                String enrollmentId=preferences.getString("studentEnrollmentIdKey","0");
                response = SchoolWebService.getSchoolStoreStudentAddress(appContext, Integer.parseInt(enrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String student) {
            showAddresses(student);
        }

        /**
         * Dismisses the spinner on both paths; a null response means the call failed or threw, and
         * leads to the network error dialog.
         */
        protected void showAddresses(String address) {
            if(response != null) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {
                    if(response.getProperty("GET_SchoolStoreStudentAddressResult") != null) {
                        String addressesResult = response.getProperty("GET_SchoolStoreStudentAddressResult").toString();
                        Log.v(TAG, "addressesResult:: " + addressesResult);
                        // A result of "0" returns without touching the views, so they keep
                        // whatever visibility they already had.
                        if(addressesResult.equals("0")) {
                            return;
                        }
                        addresses = new ArrayList<>();
                        addresses.clear();
                        Gson gson = new Gson();
                        Type AddressType = new TypeToken<ArrayList<StudentAddress>>(){}.getType();
                        // Malformed JSON throws from Gson and lands in the catch below, which
                        // shows the network error dialog; a JSON null gives a null list whose
                        // size() call throws into the same catch.
                        addresses = gson.fromJson(addressesResult, AddressType);
                        // A non-empty list gets a new adapter that is also handed both views; an
                        // empty list such as "[]" hides the list and shows the empty-state layout.
                        if(addresses.size() > 0){
                            addressList.setVisibility(View.VISIBLE);
                            noAddressesLayout.setVisibility(View.GONE);
                            addressAdapter = new AddressAdapter(getApplicationContext(), activeInstance, addresses, addressList, noAddressesLayout, true);
                            addressList.setAdapter(addressAdapter);
                        }else {
                            addressList.setVisibility(View.GONE);
                            noAddressesLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    DialogUtils.showNetworkErrorDialog(activeInstance);
                    e.printStackTrace();
                }
            }else {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(activeInstance);
            }
        }
    }
    private void loadAddresses() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, so it is tested first; the
        // fetch starts only when the network is both available and connected.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            new AddressLoadTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
            // Drops taps that come within one second of the last accepted one. For example, taps
            // at 5000 and 5600 ms leave only the first; a tap at 6100 ms passes, since 1100 ≥
            // 1000. The time is stored only for accepted taps.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
        if(view == newAddressLayout) {
            Intent intent = new Intent(getApplicationContext(), AddDeliveryAddressActivity.class);
            // Passes -1 rather than an existing address's id.
            intent.putExtra("addressId", -1);
            startActivity(intent);
        }
    }
}
