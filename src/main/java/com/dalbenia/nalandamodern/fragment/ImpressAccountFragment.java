/*
 * Loads a student's deposit account summary from the school web service and shows the totals above
 * a two-tab pager of deposits and transactions. onActivityCreated creates the loading dialog and
 * calls setupViews, which reads the enrollment and branch ids, builds the tabs and calls loadData;
 * loadData starts AccountLoadTask only when a network is connected. The task fetches the reply in
 * the background, then onPostExecute parses the JSON, fills the totals and gives both parsed lists
 * to ImpressAccountPagerAdapter. JSON or other handling errors close the host activity after a
 * toast, and a missing reply goes to DialogUtils.showServerError.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ImpressAccountPagerAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.Transaction;
import com.dalbenia.nalandamodern.model.FeePayment;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpressAccountFragment extends Fragment {

    private ConnectivityManager connectivityManager;
    Context context;
    SharedPreferences.Editor prefsEditor;
    private static final String TAG = ImpressAccountFragment.class.getName();
    public static SharedPreferences prefs;
    TabLayout tabLayout;
    LinearLayout detailsLayout;
    ViewPager viewPager;
    TextView depositsText;
    TextView balanceText;
    /**
     * Both default to "0", which getString returns when the preference key is missing, so a
     * missing key still parses.
     */
    String studentEnrollmentId = "0", branchId = "0";
    private LoadingDialog loadingDialog;
    TextView noDataText;
    Activity activity;

    /**
     * Must run after onActivityCreated has set context and the view exists. Details and the
     * no-data text both start hidden, so until a reply arrives, or with no network, only the tabs
     * show.
     */
    @SuppressLint("NewApi")
    private void setupViews() {
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        branchId = prefs.getString("BranchIdKey", branchId);
        detailsLayout = (LinearLayout) getView().findViewById(R.id.ll_details);
        noDataText = (TextView) getView().findViewById(R.id.txv_no_data);
        detailsLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        depositsText = (TextView) getView().findViewById(R.id.txv_deposits);
        balanceText = (TextView) getView().findViewById(R.id.txv_balance);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        // Tab positions 0 and 1 go straight to setCurrentItem, and getTabCount(), here 2, sizes
        // the pager adapter.
        tabLayout.addTab(tabLayout.newTab().setText("Deposits"));
        tabLayout.addTab(tabLayout.newTab().setText("Transactions"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) getView().findViewById(R.id.pager);

        // Keeps the pager in step with tab taps; the reverse direction, where swipes move the
        // selected tab, is wired in onPostExecute once the adapter exists.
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
        loadData();
    }

    /**
     * The active network must exist and report both available and connected; otherwise a toast
     * appears and no request is made.
     */
    private void loadData() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            new AccountLoadTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground stores the SOAP reply in soapResult and onPostExecute reads it on the main
     * thread. Any exception in the call, including a non-numeric id in parseInt, leaves soapResult
     * null, which leads to the server error dialog.
     */
    public class AccountLoadTask extends AsyncTask<String, Integer, String> {
        SoapObject soapResult;

        @Override
        protected String doInBackground(String... data) {
            try {
                soapResult = SchoolWebService.getStudentDepositsTransactions(context,
                        Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(branchId)
                );
                Log.v(TAG, "soapObject ::" + soapResult);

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
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (soapResult != null) {
                    if (soapResult.getProperty("get_StudentDepositsTransactionsResult") != null) {
                        String value = soapResult.getProperty("get_StudentDepositsTransactionsResult").toString();
                        Log.v("getFeeDetails", value);
                        try {
                            // A missing Deposits, Transactions, BalanceAmt or TotalDepositAmt key
                            // throws JSONException before any view is updated, so the toast is
                            // shown and the activity finished.
                            JSONObject object = new JSONObject(value);
                            JSONArray depositsArray = object.getJSONArray("Deposits");
                            JSONArray transactionsArray = object.getJSONArray("Transactions");
                            double balance = object.getDouble("BalanceAmt");
                            double deposits = object.getDouble("TotalDepositAmt");
                            // The pattern drops trailing zeros and rounds to two decimals, so
                            // 1200.0 shows as "Rs.1200" and 1234.567 as "Rs.1234.57".
                            depositsText.setText("Rs." + new DecimalFormat("##.##").format(deposits));
                            balanceText.setText("Rs." + new DecimalFormat("##.##").format(balance));
                            ArrayList<FeePayment> depositsList = new ArrayList<>();
                            ArrayList<Transaction> transactionsList = new ArrayList<>();
                            Gson gson = new Gson();

                            // An empty array skips Gson and keeps the empty ArrayList, so the
                            // pager always receives non-null lists; Gson re-reads the array text,
                            // and the TypeToken keeps the element type.
                            if (depositsArray.length() > 0) {
                                Type type = new com.google.gson.reflect.TypeToken<ArrayList<FeePayment>>() {

                                }.getType();
                                depositsList = gson.fromJson(object.getString("Deposits"), type);
                            }
                            if (transactionsArray.length() > 0) {
                                Type type = new com.google.gson.reflect.TypeToken<ArrayList<Transaction>>() {

                                }.getType();
                                transactionsList = gson.fromJson(object.getString("Transactions"), type);
                            }

                            // Built only after a successful parse, so a failed load leaves the
                            // pager without an adapter.
                            ImpressAccountPagerAdapter adapter = new ImpressAccountPagerAdapter
                                    (getChildFragmentManager(), tabLayout.getTabCount(), depositsList, transactionsList);
                            viewPager.setAdapter(adapter);
                            // Moves the selected tab when the user swipes pages, the counterpart
                            // of the tab listener in setupViews.
                            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                            // Only when both totals are exactly zero does the no-data text replace
                            // the summary; e.g. balance 0 with deposits 500 still shows details.
                            // The pager adapter is set either way.
                            if (balance == 0.00 && deposits == 0.00) {
                                detailsLayout.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                            } else {
                                detailsLayout.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } else {
                        DialogUtils.showServerError(activity);
                    }
                } else {
                    DialogUtils.showServerError(activity);
                }

            } catch (Exception e) {
                // Other exceptions raised while applying the reply end the same way as a JSON
                // error: a toast and a finished activity.
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context serves preferences, system services and toasts; the activity
        // itself backs the loading dialog, analytics and finish().
        context = activity.getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        setupViews();
    }

    /**
     * setHasOptionsMenu(true) makes the fragment receive onCreateOptionsMenu, where the search
     * action is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Assumes the menu built by the host holds R.id.action_search, since findItem returns null
     * otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_impress_account, container, false);
    }

    /**
     * Logs PAGE_IMPRESS_ACCOUNT with the stored user name, or an empty string when none is saved.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String user_name = preferences.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", user_name);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("PAGE_IMPRESS_ACCOUNT", params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
