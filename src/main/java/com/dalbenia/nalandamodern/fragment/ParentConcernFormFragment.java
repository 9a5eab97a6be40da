/*
 * Shows the parent's most recent concern ticket and a list of concern categories, both loaded from
 * the school SOAP web service. onActivityCreated reads the ids from preferences and wires the
 * views with both sections hidden. Each onResume logs an analytics event and starts
 * RecentConcernTask. Only when that call returns a result does it reveal the recent-concern
 * section and then start ConcernCategoriesTask, so categories load strictly after a successful
 * recent-concern call. A category tap opens the submission screen with that category's id and
 * name; a tap on the recent concern opens its details, and the "all concerns" text opens the full
 * list.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ConcernCategoryAdapter;
import com.dalbenia.nalandamodern.activity.ParentConcernRequestsActivity;
import com.dalbenia.nalandamodern.activity.ParentConcernsDetailsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.activity.SubmitParentConcernFormActivity;
import com.dalbenia.nalandamodern.model.ConcernCategory;
import com.dalbenia.nalandamodern.model.ServiceRequestTicket;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Serves as the click listener for the recent-concern text and the all-concerns text; onClick
 * tells them apart by view identity.
 */
public class ParentConcernFormFragment extends Fragment implements View.OnClickListener {

    Activity activity;

    Context context;

    TextView recentConcernText, allConcernsText, recentConcernHeading, issueWithHeading;

    ExpandedListViewCustom categoriesList;

    LinearLayout recentConcernLayout, categoriesLayout;

    private LoadingDialog loadingDialog;

    private ConnectivityManager connectivityManager;


    private Typeface typeface;

    SharedPreferences prefs;
    /**
     * String defaults of "0" mean a missing preference key still parses to 0 in Integer.parseInt
     * instead of throwing.
     */
    String userId = "0";
    String enrollmentId = "0";
    String organizationId = "0";
    String branchId = "0";

    /**
     * Replaced by the Gson result on each category load; the adapter is built on that same object,
     * so item-click positions index straight into it.
     */
    ArrayList<ConcernCategory> concernCategories = new ArrayList<ConcernCategory>();
    ArrayList<ServiceRequestTicket> recentConcerns = new ArrayList<ServiceRequestTicket>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Enables this fragment's onCreateOptionsMenu so the search item can be hidden.
        setHasOptionsMenu(true);

        activity = getActivity();
        context = activity.getApplicationContext();

        typeface = Typeface.createFromAsset(context.getAssets(),"Calibri.ttf");

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // The defaults are the "0" values the fields were declared with.
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);

        // No data is loaded here; onResume runs after this and starts the first request.
        initViews();

    }

    private void initViews(){

        recentConcernText = (TextView) getView().findViewById(R.id.txv_recent_concern);
        allConcernsText = (TextView) getView().findViewById(R.id.txv_all_concerns);
        recentConcernHeading = (TextView) getView().findViewById(R.id.txv_recent_concern_heading);
        issueWithHeading = (TextView) getView().findViewById(R.id.txv_issue_with_heading);

        recentConcernLayout = (LinearLayout) getView().findViewById(R.id.ll_recent_concern);
        categoriesLayout = (LinearLayout) getView().findViewById(R.id.ll_concern_categories);

        // Both sections stay hidden until their respective tasks return results.
        recentConcernLayout.setVisibility(View.GONE);
        categoriesLayout.setVisibility(View.GONE);

        recentConcernText.setTypeface(typeface);
        allConcernsText.setTypeface(typeface,Typeface.BOLD);
        recentConcernHeading.setTypeface(typeface);
        issueWithHeading.setTypeface(typeface);

        categoriesList = (ExpandedListViewCustom) getView().findViewById(R.id.lst_concern_categories);
        categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position is used directly as an index into concernCategories, the same list
                // held by the adapter.
                String conceernCategoryName = concernCategories.get(position).getConcernTypeCategoryName();
                int conceernCategoryId = concernCategories.get(position).getConcernTypeCategoriesId();
                Intent submitConcernIntent = new Intent(context, SubmitParentConcernFormActivity.class);
                submitConcernIntent.putExtra("ConcernTypeCategoryId",conceernCategoryId);
                submitConcernIntent.putExtra("ConcernTypeCategory", conceernCategoryName);
                startActivity(submitConcernIntent);

            }
        });

        recentConcernText.setOnClickListener(this);
        allConcernsText.setOnClickListener(this);
    }

    private void loadRecentConcerns(){
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            RecentConcernTask loadConcernData = new RecentConcernTask();
            String[] certParams = {};
            loadConcernData.execute(certParams);
        } else {
            // With no connection nothing is requested, so both sections stay hidden and categories
            // never load.
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void loadConcernCategories()
    {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            ConcernCategoriesTask loadConcernCategories = new ConcernCategoriesTask();
            String[] certParams = {};
            loadConcernCategories.execute(certParams);
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Expects the host's menu to already contain the search item.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_concern_form, container, false);
    }

    public class RecentConcernTask extends AsyncTask<String, Void, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The third service argument is fixed at 0 for this screen.
                int adminRole = 0;
                response = SchoolWebService.getServiceTicketsRaisings(context, Integer.parseInt(userId), Integer.parseInt(enrollmentId), adminRole);

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String requiredResponse) {

            // Dismissed before parsing because the chained ConcernCategoriesTask shows the same
            // shared dialog again in its own onPreExecute.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }


            try {

                if (response != null) {

                    if (response.getProperty("Get_ServiceTicketsRaisingsResult") != null) {

                        String json = response.getProperty("Get_ServiceTicketsRaisingsResult").toString();

                        // Clears the old list object; the next line replaces the field with a new
                        // list from Gson.
                        recentConcerns.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ServiceRequestTicket>>() {
                        }.getType();
                        // A payload that does not match the expected list of tickets throws and is
                        // handled by the catch below.
                        recentConcerns = gson.fromJson(json,type);

                        // The first ticket in the order the service returns is treated as the
                        // recent concern.
                        if(recentConcerns.size() > 0){
                            recentConcernText.setText(recentConcerns.get(0).getMessage());
                            // The arrow is shown only when a ticket exists to open, matching
                            // onClick, which ignores taps while the list is empty.
                            recentConcernText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow,0);
                        }else{
                            recentConcernText.setText("No Recent Concerns");
                            recentConcernText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        }

                        recentConcernLayout.setVisibility(View.VISIBLE);
                        // Categories are requested only from this success branch, so an error on
                        // the recent-concern call also leaves the categories hidden.
                        loadConcernCategories();

                    }else{
                        DialogUtils.showNetworkErrorDialog(getActivity());
                    }

                }
                else{
                    DialogUtils.showNetworkErrorDialog(getActivity());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                // Any parse or view failure ends the host activity after a toast, rather than
                // leaving a half-built screen.
                activity.finish();
            }

        }
    }

    public class ConcernCategoriesTask extends AsyncTask<String, Void, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // organizationId must parse as an integer; a failure is caught, leaves response
                // null, and leads to the network error dialog.
                response = SchoolWebService.getConcernTypeCategories(context, Integer.parseInt(organizationId));

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String requiredResponse) {

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }


            try {

                if (response != null) {

                    if (response.getProperty("Get_ConcernTypeCategoriesResult") != null) {

                        String json = response.getProperty("Get_ConcernTypeCategoriesResult").toString();

                        concernCategories.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ConcernCategory>>() {
                        }.getType();
                        concernCategories = gson.fromJson(json,type);

                        // A fresh adapter is set on every load, wrapping the list just parsed.
                        ConcernCategoryAdapter concernCategoriesAdapter = new ConcernCategoryAdapter(context, concernCategories);
                        categoriesList.setAdapter(concernCategoriesAdapter);

                        // The categories section is shown only when at least one category came
                        // back.
                        if(concernCategories.size() > 0){
                            categoriesLayout.setVisibility(View.VISIBLE);
                        }else{
                            categoriesLayout.setVisibility(View.GONE);
                        }
                    }else{
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                }
                else{
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Runs on every return to this screen, so recent concerns and categories are refetched after
     * leaving the submission or details screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences usernamePrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = usernamePrefs.getString("usernamekey","");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_PARENT_CONCERN_FORM", bundle);
        loadRecentConcerns();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        // Compared by reference against the two views registered in initViews.
        if(view == allConcernsText){
            startActivity(new Intent(context, ParentConcernRequestsActivity.class));
        }else if(view == recentConcernText){
            // An empty list makes the tap a no-op, since there is no ticket to show.
            if(recentConcerns.size() > 0){
                Intent concernsIntent = new Intent(context, ParentConcernsDetailsActivity.class);
                concernsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every extra comes from the same first ticket shown in recentConcernText.
                concernsIntent.putExtra("CreatedDate",recentConcerns.get(0).getCreatedDate());
                concernsIntent.putExtra("TicketNumber",recentConcerns.get(0).getTicketNumber());
                concernsIntent.putExtra("ServiceName",recentConcerns.get(0).getServiceName());
                concernsIntent.putExtra("Message",recentConcerns.get(0).getMessage());

                concernsIntent.putExtra("FileName",recentConcerns.get(0).getFileName());
                concernsIntent.putExtra("Remarks",recentConcerns.get(0).getRemarks());
                concernsIntent.putExtra("IsSatisfied",recentConcerns.get(0).isSatisfied());
                concernsIntent.putExtra("IsZonal",recentConcerns.get(0).isZonal());
                concernsIntent.putExtra("Status",recentConcerns.get(0).getStatus());

                concernsIntent.putExtra("ServiceRequestTicketId",recentConcerns.get(0).getServiceRequestTicketId());

                startActivity(concernsIntent);
            }
        }
    }
}
