package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.VendorFeesAdapter;
import com.dalbenia.nalandamodern.model.StoreCatalog;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * A pending school-store order (from MyOrdersAdapter "Pay now"): its items per vendor and "Pay now", which opens the
 * payment screen for the order's transaction with one payment line per vendor fee account.
 */
public class MySchoolStoreOrdersItemsToPayActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;
    private String transactionId;
    private String academicYearId;
    private double saleTotal;
    private int saleId;

    private ExpandedListViewCustom vendorsList;
    private TextView noDataText, payNowText;
    private ArrayList<StoreCatalog> vendors = new ArrayList<StoreCatalog>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_store_orders_items_to_pay);
        activity = this;
        context = getApplicationContext();
        getSupportActionBar().setTitle("Pay Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        Bundle extras = getIntent().getExtras();
        transactionId = extras.getString("TransactionId", "");
        academicYearId = extras.getString("AcademicYearId", "0");
        saleTotal = extras.getDouble("SaleTotal", 0);
        saleId = extras.getInt("SchoolStoreSaleId", 0);
        DecimalFormat amountFormat = new DecimalFormat("##.##");

        ((TextView) findViewById(R.id.txv_transaction_id)).setText("Transaction ID: " + transactionId);
        ((TextView) findViewById(R.id.txv_date)).setText("Order Date: " + extras.getString("Date", ""));
        ((TextView) findViewById(R.id.txv_amount)).setText("Amount: Rs." + amountFormat.format(saleTotal));
        ((TextView) findViewById(R.id.txv_delivery_charges)).setText(extras.getString("DeliveryChargesDisplayName", "Delivery Charges")
                + ": Rs." + amountFormat.format(extras.getDouble("DeliveryCharges", 0)));

        vendorsList = (ExpandedListViewCustom) findViewById(R.id.lst_vendors);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        payNowText = (TextView) findViewById(R.id.txv_pay_order);
        vendorsList.setDividerHeight(0);
        noDataText.setVisibility(View.GONE);
        payNowText.setVisibility(View.GONE);
        payNowText.setOnClickListener(this);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            new OrderItemsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (StoreCatalog fee : vendors) {
                JSONObject detailsObj = new JSONObject();
                detailsObj.put("FeeAccountID", fee.getPageSize());
                detailsObj.put("PaidAmount", fee.getAverageRating());
                detailsObj.put("FineAmount", 0);
                detailsObj.put("PaymentTypeID", 12);
                detailsObj.put("AssignFeeTypeID", fee.getProductCount());
                detailsObj.put("FeeInstallmentID", fee.getTotalCount());
                detailsObj.put("Quantity", 0);
                detailsObj.put("IsGroupWise", 0);
                detailsObj.put("StudentMiscFeeDetailsID", 0);
                jsonArray.put(detailsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent paymentIntent = new Intent(context, SelectPaymentGateWayActivity.class);
        paymentIntent.putExtra("AcademicYearId", academicYearId);
        paymentIntent.putExtra("transactionId", transactionId);
        paymentIntent.putExtra("jsonarray", jsonArray.toString());
        paymentIntent.putExtra("array", "[]");
        paymentIntent.putExtra("payingAmount", String.valueOf(saleTotal));
        startActivity(paymentIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class OrderItemsTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getSchoolStoreOrderItems(context, saleId);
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
            try {
                if (response == null) {
                    DialogUtils.showNetworkErrorDialog(activity);
                    return;
                }
                if (response.getProperty("GET_SchoolStore_OrderItemsResult") != null) {
                    vendors = MySchoolStoreOrdersItemsActivity.parseVendors(response.getProperty("GET_SchoolStore_OrderItemsResult").toString());
                    vendorsList.setAdapter(new VendorFeesAdapter(context, activity, vendors, true, transactionId, academicYearId));
                    noDataText.setVisibility(vendors.size() > 0 ? View.GONE : View.VISIBLE);
                    payNowText.setVisibility(vendors.size() > 0 ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
