/*
 * Shows a list of fee payment deposits and logs an analytics page view whenever the screen
 * resumes. Deposits passed to the constructor are saved in the arguments bundle under "Deposits"
 * and read back in onActivityCreated, which runs after onCreateView has inflated the layout, so
 * the list view exists when the adapter is attached. onResume uses the context field that
 * onActivityCreated sets.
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
import com.dalbenia.nalandamodern.adapter.ImpressAccountDepositsAdapter;
import com.dalbenia.nalandamodern.model.FeePayment;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ImpressAccountDepositsFragment extends Fragment {
    private static final String TAG = ImpressAccountDepositsFragment.class.getName();

    Context context;
    ListView depositsList;
    ArrayList<FeePayment> deposits = new ArrayList<>();
    Activity activity;

    public ImpressAccountDepositsFragment() {
    }

    /**
     * Storing the list in the arguments bundle lets it survive recreation, since the framework
     * rebuilds fragments with the no-argument constructor and then restores their arguments.
     */
    public ImpressAccountDepositsFragment(ArrayList<FeePayment> deposits) {
        this.deposits = deposits;
        Bundle args = new Bundle();
        args.putSerializable("Deposits", deposits);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle's copy takes precedence over the field; without arguments the list stays
        // empty and the view shows no rows.
        if (getArguments() != null) deposits = (ArrayList<FeePayment>) getArguments().getSerializable("Deposits");
        activity = getActivity();
        context = activity.getApplicationContext();
        // getView is non-null here because onCreateView has already returned the inflated layout.
        depositsList = (ListView) getView().findViewById(R.id.lst_deposits);
        ImpressAccountDepositsAdapter adapter = new ImpressAccountDepositsAdapter(context, deposits);
        depositsList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_impress_account_deposits, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the stored user name, or an empty string if none was saved, and attaches it to the
        // page event.
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String user_name = preferences.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", user_name);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("PAGE_IMPRESS_ACCOUNT_DEPOSITS", params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
