/*
 * Shows a list of account transactions and logs an analytics page view each time the screen
 * resumes. Transactions given to the constructor are kept in the arguments bundle under
 * "Transactions". onActivityCreated reads them back and binds them to the list through an adapter,
 * after onCreateView has inflated the layout. Because onResume depends on the context stored by
 * onActivityCreated, that step must come first in the lifecycle.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AccountDepositAdapter;
import com.dalbenia.nalandamodern.model.Transaction;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ImpressAccountTransactionsFragment extends Fragment {
    private static final String TAG = ImpressAccountTransactionsFragment.class.getName();

    Context context;
    ListView transactionsList;
    ArrayList<Transaction> transactions = new ArrayList<>();
    Activity activity;
    public ImpressAccountTransactionsFragment() {
    }

    /**
     * Putting the list in the arguments, not just the field, keeps it available after the fragment
     * is recreated through the no-argument constructor.
     */
    public ImpressAccountTransactionsFragment(ArrayList<Transaction> transactions) {
        this.transactions = transactions;
        Bundle args = new Bundle();
        args.putSerializable("Transactions", transactions);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When arguments are present they replace the field's value; otherwise the initial empty
        // list is shown.
        if (getArguments() != null) transactions = (ArrayList<Transaction>) getArguments().getSerializable("Transactions");
        activity = getActivity();
        // The application context is passed to the adapter and used for preferences, so neither
        // holds onto the activity.
        context = activity.getApplicationContext();
        transactionsList = (ListView) getView().findViewById(R.id.lst_transactions);
        AccountDepositAdapter adapter = new AccountDepositAdapter(context, transactions);
        transactionsList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_impress_account_transactions, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing user name is logged as an empty string rather than being skipped.
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String user_name = preferences.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", user_name);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("PAGE_IMPRESSACCOUNT_TRANSACTIONS", params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
