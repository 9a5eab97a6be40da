/*
 * Collects a delivery address, checks it field by field, and sends it to the SOAP service as a new
 * address or an update for the student enrollment stored in preferences. onCreate reads the
 * addressId extra; -1 means new, otherwise the fields and coordinates are prefilled from extras. A
 * Google API client with the Places geo data API is connected between onStart and onStop and backs
 * the locality suggestions. Save validates in order and stops at the first failing field with a
 * toast. Otherwise it runs SaveAddressTask, which closes the screen when the service returns a
 * result.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.PlacesAutoCompleteAdapter;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Adds a delivery address for school-store orders (extra addressId -1) or edits one (addressId and its fields as
 * extras); the nearest locality is suggested by Places autocomplete.
 */
public class AddDeliveryAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    /**
     * Kept as text from preferences, "0" when not set. It is parsed to int only in the background
     * task, so a non-numeric value makes the call throw and leaves response null.
     */
    private String studentEnrollmentId = "0";
    private GoogleApiClient apiClient;

    /**
     * -1 marks a new address, sent to the service as id 0.
     */
    private int addressId = -1;
    /**
     * Coordinates come only from the edit extras lat and lang. A new address sends 0 and 0, and
     * picking a locality does not change them.
     */
    private double latitude = 0;
    private double longitude = 0;

    private EditText titleEdit, firstNameEdit, lastNameEdit, mobileEdit, address1Edit, address2Edit, pinCodeEdit;
    private AutoCompleteTextView localityEdit;
    private TextView saveText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delivery_address);
        activity = this;
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        prefs = AppUtils.getPreferences(context);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);

        titleEdit = (EditText) findViewById(R.id.edt_title);
        firstNameEdit = (EditText) findViewById(R.id.edt_first_name);
        lastNameEdit = (EditText) findViewById(R.id.edt_last_name);
        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        address1Edit = (EditText) findViewById(R.id.edt_address1);
        address2Edit = (EditText) findViewById(R.id.edt_address2);
        localityEdit = (AutoCompleteTextView) findViewById(R.id.actv_locality);
        pinCodeEdit = (EditText) findViewById(R.id.edt_pincode);
        saveText = (TextView) findViewById(R.id.txv_save);
        saveText.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so the starting intent must carry a bundle even for
        // a new address.
        addressId = extras.getInt("addressId", -1);
        if (addressId == -1) {
            getSupportActionBar().setTitle("Add Delivery Address");
        } else {
            getSupportActionBar().setTitle("Edit Delivery Address");
            titleEdit.setText(extras.getString("title", ""));
            firstNameEdit.setText(extras.getString("firstName", ""));
            lastNameEdit.setText(extras.getString("lastName", ""));
            mobileEdit.setText(extras.getString("mobileNo", ""));
            address1Edit.setText(extras.getString("address1", ""));
            address2Edit.setText(extras.getString("address2", ""));
            localityEdit.setText(extras.getString("selectedLocation", ""));
            pinCodeEdit.setText(extras.getString("pincode", ""));
            latitude = extras.getDouble("lat", 0);
            longitude = extras.getDouble("lang", 0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built here but connected only while the activity is started; the autocomplete adapter
        // uses it for predictions.
        apiClient = new GoogleApiClient.Builder(context).addApi(Places.GEO_DATA_API).build();
        final PlacesAutoCompleteAdapter placesAdapter = new PlacesAutoCompleteAdapter(context, android.R.layout.simple_list_item_1,
                apiClient, new ArrayList<String>(), new ArrayList<String>());
        localityEdit.setAdapter(placesAdapter);
        localityEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the typed text with the chosen prediction's description.
                localityEdit.setText(placesAdapter.getDescription(position));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with disconnect in onStop, so the client is connected only while the screen is
        // visible.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == saveText) {
            // Checks run in this order and stop at the first failure. Last name and the second
            // address line are optional.
            if (titleEdit.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Please enter address title", Toast.LENGTH_SHORT).show();
            } else if (firstNameEdit.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Please enter first name", Toast.LENGTH_SHORT).show();
            } else if (!DialogUtils.isValidMobile(mobileEdit.getText().toString().trim())) {
                Toast.makeText(context, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
            } else if (address1Edit.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Please enter address", Toast.LENGTH_SHORT).show();
            } else if (localityEdit.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Please enter nearest locality", Toast.LENGTH_SHORT).show();
            } else if (pinCodeEdit.getText().toString().trim().length() != 6) {
                Toast.makeText(context, "Please enter valid pincode", Toast.LENGTH_SHORT).show();
            } else {
                if (AppUtils.isNetworkAvailable(context)) {
                    new SaveAddressTask().execute();
                } else {
                    Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The field values are read when the task object is constructed on the main thread, before
     * doInBackground runs on a worker thread.
     */
    public class SaveAddressTask extends AsyncTask<String, String, String> {
        SoapObject response;
        String title = titleEdit.getText().toString().trim();
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String address1 = address1Edit.getText().toString().trim();
        String address2 = address2Edit.getText().toString().trim();
        String locality = localityEdit.getText().toString().trim();
        String pinCode = pinCodeEdit.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.saveSchoolStoreStudentAddress(context, Integer.parseInt(studentEnrollmentId),
                        addressId == -1 ? 0 : addressId, title, firstName, lastName, mobile, address1, address2, locality,
                        latitude, longitude, pinCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Null means the service call threw or returned nothing.
            if (response == null) {
                DialogUtils.showNetworkErrorDialog(activity);
                return;
            }
            // The service's result text is shown as given and the screen closes. Without that
            // property, the screen stays open and nothing is shown.
            if (response.getProperty("Save_SchoolStoreStudentAddressResult") != null) {
                Toast.makeText(context, response.getProperty("Save_SchoolStoreStudentAddressResult").toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
