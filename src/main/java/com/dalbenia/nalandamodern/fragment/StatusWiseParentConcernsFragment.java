/*
 * Lists the parent concern tickets of one status for the current student, fetched over SOAP and
 * parsed from JSON with Gson. The status id comes from the constructor and is kept in the
 * arguments bundle. onActivityCreated restores the status id, reads the user and enrollment ids
 * from preferences, sets up the views and, if online, starts the background fetch. When the fetch
 * completes, a ParentConcernsAdapter is bound and either the list or a no-data text is shown,
 * while onResume logs a page-view analytics event with the stored username.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.ParentConcernsAdapter;
import com.dalbenia.nalandamodern.model.ServiceRequestTicket;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class StatusWiseParentConcernsFragment extends Fragment {

    ListView concernsList;
    TextView noDataText;

    SharedPreferences preferences;

    Activity activity;
    Context context;

    private Typeface typeface;
    private LoadingDialog progressDialog;
    private ConnectivityManager connectivityManager;

    /**
     * Read from preferences in onActivityCreated. userId and enrollmentId stay null if their keys
     * are absent; the task parses both as integers, and a failed parse leaves no response, which
     * is shown as a server error.
     */
    String userId, enrollmentId, organizationId;
    /**
     * Sent to the service as the status filter; restored from the "StatusId" argument on
     * re-creation.
     */
    int statusId;

    ArrayList<ServiceRequestTicket> concerns = new ArrayList<>();

    public StatusWiseParentConcernsFragment() {
    }

    /**
     * The status id is also saved under "StatusId" in the arguments, because a re-created fragment
     * goes through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public StatusWiseParentConcernsFragment(int statusId) {
        this.statusId = statusId;
        Bundle args = new Bundle();
        args.putInt("StatusId", statusId);
        setArguments(args);
    }

    /**
     * Must run after onCreateView so that getView() returns the layout; the load starts right
     * away.
     */
    private void initViews() {

        concernsList = (ListView) getView().findViewById(R.id.lst_concerns);
        noDataText = (TextView) getView().findViewById(R.id.txv_no_data);
        noDataText.setTypeface(typeface);

        concernsList.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);

        checkNetworkAndLoad();

    }

    /**
     * Starts the fetch only when the active network is both available and connected; otherwise it
     * only shows a toast, and both views stay hidden.
     */
    private void checkNetworkAndLoad() {

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            LoadConcernsTask loadAssignmentTask = new LoadConcernsTask();
            loadAssignmentTask.execute(new String[0]);

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) statusId = getArguments().getInt("StatusId");

        activity = getActivity();
        context = activity.getApplicationContext();

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        // onResume reads the same preferences store again for the analytics username.
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);

        userId = preferences.getString("UseridKey", userId);
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);

        initViews();

    }

    /**
     * Raw AsyncTask: the SOAP result is kept in the response field, so onPostExecute receives null
     * and reads the field instead.
     */
    public class LoadConcernsTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() { progressDialog.show(); }

        @Override
        protected Object doInBackground(Object[] params) { return makeWebserviceRequest((String[]) params); }

        @Override
        protected void onPostExecute(Object result) { handleServiceResponse((String) result); }

        /**
         * Any exception, including a null or non-numeric id, is printed and leaves response null.
         */
        protected String makeWebserviceRequest(String... args) {
            try {
                response = SchoolWebService.getServiceTicketsRaisings(context, Integer.parseInt(userId), Integer.parseInt(enrollmentId), statusId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleServiceResponse(String StringResult) {

            // The task can finish after the fragment is detached; returning here avoids touching
            // views or getActivity() without a host.
            if (!isAdded()) {
                return;
            }

            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            String responseString = null;
            try {

                if (response == null){
                    DialogUtils.showServerError(getActivity());
                }else if (response.getProperty("Get_ServiceTicketsRaisingsResult") != null){

                    responseString = response.getProperty("Get_ServiceTicketsRaisingsResult").toString();
                    concerns.clear();

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic
                    // ArrayList<ServiceRequestTicket> type, so Gson builds ServiceRequestTicket
                    // elements.
                    Type type = new com.google.gson.reflect.TypeToken<ArrayList<ServiceRequestTicket>>() {}.getType();
                    concerns = gson.fromJson(responseString, type);

                    ParentConcernsAdapter adapter = new ParentConcernsAdapter(context, concerns);
                    concernsList.setAdapter(adapter);

                    // Exactly one of the list and the no-data text ends up visible.
                    if (concerns.size() > 0){
                        concernsList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                    }else{
                        concernsList.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }

                } else {
                    DialogUtils.showServerError(getActivity());
                }

            } catch (Exception ex) {
                // Any parse or binding failure shows a toast and then closes the host activity.
                ex.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_status_wise_parent_concerns, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Falls back to "" when no username is stored, so the event is still logged.
        final String firebaseUsername = sharedPreferences.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", firebaseUsername);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Logged on every resume, so each return to this page counts as a new view.
        mFirebaseAnalytics.logEvent("PAGE_STATUS_WISE_CONCERN_FORM", params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
