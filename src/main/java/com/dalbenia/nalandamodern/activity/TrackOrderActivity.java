/*
 * Shows courier tracking for one school store order. onCreate reads the sale id from the intent,
 * initViews hides the three labels, and after a connectivity check LoadOrderTrackingTask fetches
 * the tracking JSON off the UI thread. showOrderTracking then either shows the error text or walks
 * ShipmentData[0].Shipment to fill and reveal the status, instructions and shipment id labels.
 * Each label stays hidden unless its field is present.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrackOrderActivity extends AppCompatActivity {
  private TextView shipmentIdText, statusText, descriptionText;
  private ConnectivityManager connectivityManager;
  private LoadingDialog loadingDialog;
  private String transactionId = "";
  private int schoolStoreSaleId;

  private void initViews() {
    shipmentIdText = findViewById(R.id.txv_shipment_id);
    statusText = findViewById(R.id.txv_status);
    descriptionText = findViewById(R.id.txv_desc);
    // Hidden at start so nothing appears if the request fails or returns no shipment.
    shipmentIdText.setVisibility(View.GONE);
    statusText.setVisibility(View.GONE);
    descriptionText.setVisibility(View.GONE);
    checkNetworkAndLoad();
  }

  private void checkNetworkAndLoad() {
    connectivityManager = (ConnectivityManager) TrackOrderActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
    // When offline only a toast appears and the labels stay hidden; the check runs only at
    // creation.
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
      new LoadOrderTrackingTask().execute();
    } else {
      Toast.makeText(TrackOrderActivity.this.getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_track_order);
    getSupportActionBar().setTitle("Track Order");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
    Bundle extras = getIntent().getExtras();
    // The defaults "" and 0 apply when a key is absent, but the extras bundle itself must exist.
    transactionId = extras.getString("TransactionId", "");
    schoolStoreSaleId = extras.getInt("SchoolStoreSaleId", 0);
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

  public class LoadOrderTrackingTask extends AsyncTask {
    SoapObject response;
    @Override
    protected String doInBackground(Object[] params) {
      try {
        // The sale id alone identifies the order; 0 is sent when the extra was missing.
        response = SchoolWebService.trackSchoolStoreOrder(getApplicationContext(), schoolStoreSaleId);
      }
      catch (Exception e){
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object result) {
      showOrderTracking((String) result);
    }

    @Override
    protected void onPreExecute() {
      loadingDialog.show();
    }

    protected void showOrderTracking(String result) {
      // The null check keeps this safe when the dialog was never built, and the isShowing check
      // avoids dismissing a closed dialog.
      if (loadingDialog != null) {
        if(loadingDialog.isShowing()){
          loadingDialog.dismiss();
        }
      }
      try {
        if(response != null) {
          // When the property is absent, nothing is shown and no error dialog appears; the labels
          // simply stay hidden.
          if (response.getProperty("Track_SchoolStore_OrderResult") != null) {
            String strResultData = response.getProperty("Track_SchoolStore_OrderResult").toString();
            JSONObject resultObject = new JSONObject(strResultData);
            // The result holds either an "Error" message or a "ShipmentData" list
            if (resultObject.has("Error")) {
              String error = resultObject.getString("Error");
              shipmentIdText.setVisibility(View.GONE);
              statusText.setVisibility(View.GONE);
              // The error text reuses the description label, while the status and shipment id
              // labels are hidden.
              descriptionText.setVisibility(View.VISIBLE);
              descriptionText.setText(error);
            } else {
              if (resultObject.has("ShipmentData")) {
                JSONArray shipmentDataArray = resultObject.getJSONArray("ShipmentData");
                // Only the first shipment entry is shown; an empty array leaves all labels hidden.
                if (shipmentDataArray.length() > 0) {
                  JSONObject shipmentDataObject = shipmentDataArray.getJSONObject(0);
                  if (shipmentDataObject.has("Shipment")) {
                    // For example {"ShipmentData":[{"Shipment":{"AWB":"123","Status":{"Status":"In
                    // Transit","Instructions":"Out for delivery"}}}]} shows "123", "In Transit"
                    // and "Out for delivery".
                    JSONObject shipmentObject = shipmentDataObject.getJSONObject("Shipment");
                    if (shipmentObject.has("Status")) {
                      JSONObject statusObject = shipmentObject.getJSONObject("Status");
                      if (statusObject.has("Status")) {
                        String status = statusObject.getString("Status");
                        statusText.setText(status);
                        statusText.setVisibility(View.VISIBLE);
                      }
                      if (statusObject.has("Instructions")) {
                        String instructions = statusObject.getString("Instructions");
                        descriptionText.setText(instructions);
                        descriptionText.setVisibility(View.VISIBLE);
                      }
                    }
                    // The shipment id is read independently of Status, so it can appear even when
                    // the status fields are missing.
                    if (shipmentObject.has("AWB")) {
                      String awb = shipmentObject.getString("AWB");
                      shipmentIdText.setText(awb);
                      shipmentIdText.setVisibility(View.VISIBLE);
                    }
                  }
                }
              }
            }
          }
        } else {
          DialogUtils.showServerError(TrackOrderActivity.this);
        }
      } catch (Exception e) {
        // Malformed JSON or a wrongly typed field ends up here; the screen stays open with a long
        // toast.
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
      }
    }
  }
}
