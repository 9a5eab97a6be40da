/*
 * Lists the student's school-store orders and lets the user cancel one. Each time the screen
 * resumes with a network, OrdersTask fetches the orders for the stored student enrollment id off
 * the main thread, parses the JSON with Gson and hands the list to MyOrdersAdapter, with this
 * activity passed as its ResultCallback. A cancel reason comes back through onResult, which runs
 * CancelOrderTask with the signed-in user id. On a reply it shows the server's message and starts
 * OrdersTask again, so the list reflects the change. Both tasks share the one loading dialog.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.MyOrdersAdapter;
import com.dalbenia.nalandamodern.callback.ResultCallback;
import com.dalbenia.nalandamodern.model.StoreOrder;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * The student's school-store orders (menu "My Orders" of the store): pay a pending order, view its items, cancel it
 * with a reason, track its shipment (MyOrdersAdapter).
 */
public class MySchoolStoreOrdersActivity extends AppCompatActivity implements ResultCallback {

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    /**
     * Both ids are read from preferences as strings and parsed to int only inside the background
     * tasks; "0" is the fallback when a preference is absent.
     */
    private String userId = "0";
    private String studentEnrollmentId = "0";

    private ListView ordersList;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_store_orders);
        activity = this;
        context = getApplicationContext();
        getSupportActionBar().setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        prefs = AppUtils.getPreferences(context);
        userId = prefs.getString("UseridKey", userId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);

        ordersList = (ListView) findViewById(R.id.lst_orders);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        ordersList.setDividerHeight(0);
        // The empty-state text stays hidden until a load reports that there are no orders.
        noDataText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list on every return to the screen,
        // for instance after the payment or items screens opened from an order. With no network
        // the old list stays and a toast is shown.
        if (isOnline()) {
            new OrdersTask().execute();
        }
    }

    /**
     * Returns whether a network is available and shows the connection toast itself when it is not,
     * so callers only decide whether to start a task.
     */
    private boolean isOnline() {
        if (AppUtils.isNetworkAvailable(context)) {
            return true;
        }
        Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onResult(int saleId, String comment) {
        // the order is cancelled with the reason the user gave
        if (isOnline()) {
            new CancelOrderTask(saleId, comment).execute();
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
     * Fetches and shows the student's orders. The response stays null when the call or the id
     * parse throws, because the exception is only logged, and onPostExecute treats that null as a
     * network error.
     */
    public class OrdersTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A non-numeric enrollment id makes parseInt throw here, which ends in the same
                // network-error dialog as a failed call.
                response = SchoolWebService.getSchoolStoreStudentOrders(context, Integer.parseInt(studentEnrollmentId));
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
                // When the result property is absent, the list and the empty text are left as they
                // were.
                if (response.getProperty("GET_SchoolStore_StudentOrdersResult") != null) {
                    String json = response.getProperty("GET_SchoolStore_StudentOrdersResult").toString();
                    ArrayList<StoreOrder> orders = new Gson().fromJson(json, new TypeToken<ArrayList<StoreOrder>>() {}.getType());
                    // The adapter is set even for an empty list, so the previous rows are cleared;
                    // the visibility swap below then shows either the rows or the no-data text.
                    ordersList.setAdapter(new MyOrdersAdapter(context, activity, orders, true, MySchoolStoreOrdersActivity.this));
                    if (orders.size() > 0) {
                        ordersList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                    } else {
                        ordersList.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON lands here and shows the generic retry toast instead of a list.
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Cancels one order with the user's reason on behalf of the signed-in user id, then reloads
     * the list.
     */
    public class CancelOrderTask extends AsyncTask<String, String, String> {
        SoapObject response;
        int saleId;
        String comment;

        CancelOrderTask(int saleId, String comment) {
            this.saleId = saleId;
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.cancelSchoolStoreOrder(context, saleId, comment, Integer.parseInt(userId));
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
            if (response == null) {
                DialogUtils.showNetworkErrorDialog(activity);
                return;
            }
            // The reload starts only when the server returned a result, so after a network error
            // the list keeps its old rows.
            if (response.getProperty("Cancel_SchoolStore_OrderResult") != null) {
                DialogUtils.showMessage(activity, response.getProperty("Cancel_SchoolStore_OrderResult").toString());
                new OrdersTask().execute();
            }
        }
    }
}
