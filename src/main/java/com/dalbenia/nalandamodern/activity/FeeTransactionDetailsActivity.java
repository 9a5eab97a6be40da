/*
 * Loads the signed-in student's fee payments from a SOAP web service and lists them, newest paid
 * date first; tapping a row opens its receipt. onCreate reads the student, branch and academic ids
 * from shared preferences and builds the views. fetchTransactions then checks connectivity and
 * runs TransactionsLoader, which calls the service off the main thread and parses the JSON result
 * into FeeTransactionDetails objects on the main thread. Those objects go into the static
 * transactions list handed to the adapter, which is cleared and refilled on each load. openReceipt
 * turns a chosen transaction into a receipt URL for FeeTransactionReceiptActivity.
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
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.TransactionClickListener;
import com.dalbenia.nalandamodern.adapter.TransactionAdapter;
import com.dalbenia.nalandamodern.model.FeeCheque;
import com.dalbenia.nalandamodern.model.FeeTransactionDetails;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TransactionClickListener, so row taps that TransactionAdapter reports come back
 * to openReceipt here.
 */
public class FeeTransactionDetailsActivity extends AppCompatActivity implements TransactionClickListener {

    /**
     * Static, so it is shared by every instance and replaced on each onCreate from the bundled
     * Calibri font asset.
     */
    public static Typeface typeface;
    /**
     * Static list shared by all instances; TransactionsLoader clears, refills and sorts it in
     * place, and hands this same object to TransactionAdapter.
     */
    public static ArrayList<FeeTransactionDetails> transactions = new ArrayList<FeeTransactionDetails>();
    public String logTag;

    Activity activity;
    Context context;

    PullToRefreshListView pullToRefreshList;
    TransactionAdapter adapter;
    ListView listView;
    TextView emptyText;
    TransactionClickListener itemClickListener;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Read from preferences as strings; enrollmentId and branchId must hold numbers, because the
     * loader passes them through Integer.parseInt.
     */
    String enrollmentId, userId, branchId;
    String studentGuid, branchGuid;
    /**
     * The fields start at 0 and serve as their own fallback in onCreate, so a missing preference
     * leaves 0.
     */
    int academicYearId, academicClassId;

    private ConnectivityManager connectivityManager;
    private LoadingDialog loadingDialog;

    public FeeTransactionDetailsActivity() {
        this.logTag = FeeTransactionDetailsActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feetransactiondetails);

        activity = this;
        context = activity.getApplicationContext();

        itemClickListener = this;

        getSupportActionBar().setTitle("Fee Transactions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Each lookup passes the field's current value as the default. The String fields are still
        // null here, so a missing key gives null, except the two GUIDs, which fall back to the
        // userId just read.
        prefs = context.getSharedPreferences("", context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        branchId = prefs.getString("BranchIdKey", branchId);
        branchGuid = prefs.getString("BranchGUID", userId);
        studentGuid = prefs.getString("StudentGUID", userId);
        academicYearId = prefs.getInt("AcademicYearId", academicYearId);
        academicClassId = prefs.getInt("AcademicClassId", academicClassId);

        Log.v(logTag, "StudentEnrollmentID ::" + enrollmentId);

        // Must be set before setupViews, which applies it to the empty-state text.
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

        // setupViews has to run first, because fetchTransactions touches emptyText and the loader
        // uses loadingDialog, and both are created there.
        setupViews();
        fetchTransactions();

    }


    /**
     * Builds the receipt page URL from the payonline_url string resource plus the branch GUID, the
     * transaction's MCB id, the student GUID, the academic year and the payment mode id; the other
     * query values are fixed. The MCB id is also passed on by itself, and the receipt screen uses
     * it as the PDF file name and email id.
     */
    @Override
    public void openReceipt(FeeTransactionDetails transaction) {
        String feeReceiptUrl = getString(R.string.payonline_url) + "/Receipt/PrintReceipt_NewWeb?" + "bid=" + branchGuid +
                "&mcbtransactionid=" + transaction.getMcbTransactionId() + "&sid=" + studentGuid +
                "&receipttype=1&aid=" + academicYearId + "&iscancel=false" + "&PaymentModeID=" +
                transaction.getPaymentModeId() + "&MainReceiptType=1&ismapp=1";

        Intent intent = new Intent(context, FeeTransactionReceiptActivity.class);
        intent.putExtra("PaymentReceiptDownloadUrl", feeReceiptUrl);
        intent.putExtra("TransactionId", transaction.getMcbTransactionId());
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        int itemId = item.getItemId();

        // The up arrow enabled in onCreate behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Logs a page-view event with the stored user name, then reloads the list. Because Android
     * calls onResume right after onCreate, opening the screen starts a load from both methods.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Analytics
        String userName = prefs.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(FeeTransactionDetailsActivity.this).logEvent("PAGE_FEE_TRANSACTIONS", bundle);
        fetchTransactions();
    }

    /**
     * Hides the empty-state text before a new load. Starts the loader only when the active network
     * reports itself both available and connected; with no active network it shows a toast and
     * leaves the current list as it is.
     */
    private void fetchTransactions() {
        emptyText.setVisibility(View.GONE);

        connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            TransactionsLoader transactionsLoader = new TransactionsLoader();
            transactionsLoader.execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the loading dialog and wires up the pull-to-refresh list. The list starts visible,
     * and the empty-state text stays hidden until a load finds no entries.
     */
    private void setupViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.tl_feepaiddetails);
        emptyText = (TextView) findViewById(R.id.alert_message_text);
        emptyText.setText("No Data Available");
        emptyText.setVisibility(View.GONE);
        emptyText.setTypeface(typeface);

        // A pull down only updates the last-updated label to the current date and time, and a pull
        // up does nothing; neither gesture starts a load.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Pull gestures are switched off, so loading happens only through fetchTransactions.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

        listView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setVisibility(View.VISIBLE);
    }


    /**
     * Runs the SOAP call in doInBackground and handles the result in onPostExecute on the main
     * thread. The response travels through the response field, not the String result, which is
     * always null.
     */
    public class TransactionsLoader extends AsyncTask<String, String, String> {

        SoapObject response;

        /**
         * Any failure, including Integer.parseInt on a null or non-numeric enrollment or branch
         * id, is only printed and leaves response null; showResult then reports a server error.
         */
        protected String loadInBackground(String... args) {

            try {

                response = SchoolWebService.getStudentFeeTransactions(context, Integer.parseInt(enrollmentId),
                        academicYearId, academicClassId, Integer.parseInt(branchId));

                Log.v(logTag, "soapObject ::" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected String doInBackground(String... args) {
            return loadInBackground(args);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background call; showResult dismisses it whatever the outcome.
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        /**
         * Has three outcomes. Parsed data returns early. A null response or a missing result
         * property shows the server error dialog and also returns. Any exception while parsing,
         * such as a missing JSON key, falls through to the toast and closes the activity.
         */
        protected void showResult(String resp) {
            try {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (response != null) {
                    pullToRefreshList.onRefreshComplete();
                    if (response.getProperty("GetStudentFeeTransactions_AppResult") != null) {
                        String resultStr = response.getProperty("GetStudentFeeTransactions_AppResult").toString();

                        // The result property is a JSON string whose StudentFeeTransactionsData
                        // array holds one object per payment. getString and getInt throw
                        // JSONException when a key is absent, so every key read below must be
                        // present in each entry.
                        JSONObject jsonObject = new JSONObject(resultStr);
                        JSONArray jsonFees = jsonObject.getJSONArray("StudentFeeTransactionsData");
                        // Cleared only after the array has been found, so a result without
                        // StudentFeeTransactionsData leaves the previous entries in the shared
                        // list.
                        transactions.clear();

                        if (jsonFees.length() > 0) {
                            for (int i = 0; i < jsonFees.length(); i++) {
                                JSONObject object = jsonFees.getJSONObject(i);

                                String strMCBTransactionID = object.getString("MCBTransactionID");
                                String strPaymentMode = object.getString("PaymentMode");
                                String strPaidDate = object.getString("PaidDate");
                                String strReceiptNO = object.getString("ReceiptNo");
                                String strPaidAmmount = object.getString("PaidAmmount");
                                int pType = object.getInt("PType");
                                int paymentModeId = object.getInt("PaymentModeID");
                                String strBankName = object.getString("BankName");
                                String strChequeNo = object.getString("ChequeNo");
                                String strDate = object.getString("Date");
                                String strSWBankName = object.getString("SWBankName");
                                String strMID = object.getString("MID");
                                String strTID = object.getString("TID");
                                String strSWDate = object.getString("SWDate");
                                String strNetDate = object.getString("NetDate");
                                String strNetRemarks = object.getString("NetRemarks");
                                String strTransactionID = object.getString("TransactionID");

                                FeeTransactionDetails details = new FeeTransactionDetails();
                                details.setMcbTransactionId(strMCBTransactionID);
                                details.setPaymentMode(strPaymentMode);
                                details.setPaidDate(strPaidDate);
                                details.setReceiptNo(strReceiptNO);
                                details.setPaidAmount(strPaidAmmount);
                                details.setPType(pType);
                                details.setPaymentModeId(paymentModeId);
                                details.setBankName(strBankName);
                                // The server's ChequeNo is stored as the DD number, its Date as
                                // the cheque date and its TID as ACode.
                                details.setDdNo(strChequeNo);
                                details.setChequeDate(strDate);
                                details.setSwBankName(strSWBankName);
                                details.setMid(strMID);
                                details.setACode(strTID);
                                details.setSwDate(strSWDate);
                                details.setNetDate(strNetDate);
                                details.setNetRemarks(strNetRemarks);
                                details.setTransactionId(strTransactionID);

                                // Each payment carries its own TransactionDetailsData array of fee
                                // lines (period, type and instalment amount), kept as FeeCheque
                                // objects on that transaction.
                                JSONArray jsonChequeDetails = object.getJSONArray("TransactionDetailsData");
                                ArrayList<FeeCheque> feeCheques = new ArrayList<>();
                                for (int j = 0; j < jsonChequeDetails.length(); j++) {
                                    JSONObject obj = jsonChequeDetails.getJSONObject(j);

                                    String strFeePeriod = obj.getString("FeePeriod");
                                    String strFeeType = obj.getString("FeeType");
                                    String strInstallmentAmount = obj.getString("InstallmentAmount");

                                    FeeCheque chequeModelClass = new FeeCheque();
                                    chequeModelClass.setFeePeriod(strFeePeriod);
                                    chequeModelClass.setFeeType(strFeeType);
                                    chequeModelClass.setInstallmentAmount(strInstallmentAmount);
                                    feeCheques.add(chequeModelClass);
                                }
                                details.setChequeModelClasses(feeCheques);

                                transactions.add(details);
                            }

                            // A new adapter is created on each successful load; it wraps the
                            // shared transactions list, with this activity as the click listener.
                            adapter = new TransactionAdapter(context, transactions, itemClickListener);
                            pullToRefreshList.setAdapter(adapter);
                            pullToRefreshList.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);

                            // Newest paid date first
                            Collections.sort(transactions, new Comparator() {
                                // Paid dates are parsed as day, abbreviated English month and
                                // four-digit year; Locale.US keeps month-name parsing the same
                                // whatever the device language.
                                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareByPaidDate((FeeTransactionDetails) o1, (FeeTransactionDetails) o2);
                                }

                                // Compares o2 against o1 to get descending order: when o2's date
                                // is later the result is positive, so o1 sorts after it. An
                                // unparseable date is rethrown as IllegalArgumentException, which
                                // the outer catch turns into the error toast and closes the
                                // screen.
                                public int compareByPaidDate(FeeTransactionDetails o1, FeeTransactionDetails o2) {
                                    try {
                                        return dateFormat.parse(o2.getPaidDate()).compareTo(dateFormat.parse(o1.getPaidDate()));
                                    } catch (ParseException e) {
                                        throw new IllegalArgumentException(e);
                                    }
                                }
                            });
                        } else {
                            // When the array is empty, the list is hidden and "No Data Available"
                            // is shown in its place.
                            pullToRefreshList.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DialogUtils.showServerError(activity);
                    }
                } else {
                    DialogUtils.showServerError(activity);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only through an exception; the screen closes instead of showing partial
            // data.
            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
