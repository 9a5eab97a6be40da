/*
 * Shows the student's saved delivery addresses and offers a button to add a new one. Each time the
 * fragment resumes, loadAddresses checks connectivity and starts AddressListTask, which fetches
 * the addresses over SOAP on a worker thread using the enrollment id from preferences. Back on the
 * UI thread, showAddresses parses the JSON result with Gson. It then either binds an
 * AddressAdapter to the list or shows the empty-state layout. The loading dialog is shown before
 * the fetch and dismissed when the fetch ends or the fragment pauses.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.AddDeliveryAddressActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.AddressAdapter;
import com.dalbenia.nalandamodern.model.StudentAddress;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DeliveryAddressListFragment extends Fragment implements View.OnClickListener {
    public final static String TAG = "com.dalbenia.nalandamodern.fragment.DeliveryAddressListFragment";
    /**
     * Static, so every instance shares it: each onActivityCreated overwrites it and each onDestroy
     * sets it to null. It is handed to AddressAdapter and to the network error dialog.
     */
    public static Activity hostActivity;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    private ListView addressList;
    private AddressAdapter addressAdapter;
    private ArrayList<StudentAddress> addresses = null;
    private RelativeLayout newAddressLayout;
    private TextView newAddressText;
    private long lastClickTime = 0;
    private LoadingDialog loadingDialog;
    private Typeface typeface;
    private RelativeLayout noAddressesLayout;

    /**
     * Read from the "IsAtDelivery" argument and passed unchanged to AddressAdapter; this class
     * itself never branches on it.
     */
    private boolean isAtDelivery = false;


    /**
     * Runs after onCreateView, so getView() returns the inflated layout and the lookups find their
     * views. getArguments() must be non-null here, so the fragment has to be created with an
     * arguments bundle. The list starts visible and the empty-state layout hidden until a response
     * decides which one to show.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        context = hostActivity.getApplicationContext();
        typeface = AppUtils.getTypeface(context);

        preferences = AppUtils.getPreferences(context);
        preferencesEditor = preferences.edit();

        loadingDialog = new LoadingDialog(hostActivity, R.drawable.spinner_loading_imag);

        isAtDelivery = getArguments().getBoolean("IsAtDelivery", false);
        addressList = (ListView) getView().findViewById(R.id.lst_address);
        noAddressesLayout = (RelativeLayout) getView().findViewById(R.id.rl_noaddresses);
        noAddressesLayout.setVisibility(View.GONE);
        addressList.setVisibility(View.VISIBLE);
        addressList.setDividerHeight(0);
        newAddressText = (TextView) getView().findViewById(R.id.txv_new_address);
        newAddressLayout = (RelativeLayout) getView().findViewById(R.id.rl_new_address);
        newAddressText.setTypeface(typeface, Typeface.BOLD);
        newAddressLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted taps update the timestamp, so the window counts from the last accepted
        // tap. For example, taps at 5000 ms and 5600 ms differ by 600, which is under 1000, so the
        // second tap is dropped.
        lastClickTime = SystemClock.elapsedRealtime();

        if (view == newAddressLayout) {
            Intent i = new Intent(context, AddDeliveryAddressActivity.class);
            // A fixed id of -1 is sent rather than the id of any listed address.
            i.putExtra("addressId", -1);
            startActivity(i);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_delivery_address_list, container, false);
    }

    @Override
    public void onDestroy() {
        hostActivity = null;
        super.onDestroy();
    }

    /**
     * A result that arrives after the pause does not dismiss the dialog twice, because
     * showAddresses checks isShowing before dismissing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reloading on every resume refreshes the list when the user returns from
     * AddDeliveryAddressActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAddresses();
    }

    /**
     * A network counts as usable only when an active network exists and reports both available and
     * connected. Otherwise a toast is shown and no request is made.
     */
    private void loadAddresses() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected())) {
            new AddressListTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * doInBackground runs the SOAP call and keeps the response in soapResponse for the UI-thread
     * callbacks. The String result passed on is always null.
     */
    public class AddressListTask extends AsyncTask<String, String, String> {

        SoapObject soapResponse;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The stored id is a string that defaults to "0". A non-numeric value makes
                // parseInt throw; the exception is caught and soapResponse stays null, so
                // showAddresses shows the network error dialog.
                String enrollmentId = preferences.getString("studentEnrollmentIdKey", "0");
                soapResponse = SchoolWebService.getSchoolStoreStudentAddress(context, Integer.parseInt(enrollmentId));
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
            showAddresses(result);
        }

        /**
         * Outcomes: with no response, the network error dialog appears. If the result property is
         * missing, nothing changes. A result of "0" returns early and keeps whatever list is
         * already shown. Text that cannot be parsed lands in the catch and shows the network error
         * dialog.
         */
        protected void showAddresses(String result) {
            if (soapResponse != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    if (soapResponse.getProperty("GET_SchoolStoreStudentAddressResult") != null) {
                        String data = soapResponse.getProperty("GET_SchoolStoreStudentAddressResult").toString();
                        if (data.equals("0")) {
                            return;
                        }

                        addresses = new ArrayList<StudentAddress>();
                        addresses.clear();

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<StudentAddress>>() {
                        }.getType();
                        // The JSON text must be an array; each element becomes one StudentAddress.
                        addresses = gson.fromJson(data, type);
                        if (addresses.size() > 0) {
                            addressList.setVisibility(View.VISIBLE);
                            noAddressesLayout.setVisibility(View.GONE);

                            // A new adapter is created on every load and replaces the previous
                            // one.
                            addressAdapter = new AddressAdapter(context, hostActivity, addresses, addressList, noAddressesLayout, isAtDelivery);
                            addressList.setAdapter(addressAdapter);
                        } else {
                            addressList.setVisibility(View.GONE);
                            noAddressesLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                    DialogUtils.showNetworkErrorDialog(hostActivity);
                    ex.printStackTrace();
                }
            } else {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(hostActivity);
            }

        }

    }
}
