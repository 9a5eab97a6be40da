/*
 * Lists the student's forms fetched from the school web service, and refetches them each time the
 * fragment resumes. onActivityCreated reads the stored IDs, builds the loading dialog and
 * typeface, and hides both the list and the no-data text. onResume logs an analytics page event
 * and, when a network is connected, starts LoadFormsTask. That task calls the service off the UI
 * thread, then on the UI thread parses the JSON result with Gson into summary models, binds them
 * through DynamicFormsAdapter and shows either the list or the no-data text. The task relies on
 * the views and IDs that onActivityCreated sets up before onResume runs.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.DynamicFormsAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.DynamicFormSummaryModelClass;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Fragment for showing dynamic forms list.
 */
public class DynamicFormsFragment extends Fragment {

    ListView listView;
    TextView noDataText;
    private Context context;
    private Activity activity;
    private Typeface typeface;
    private LoadingDialog loadingDialog;
    /**
     * Each ID starts as "0" and is also the fallback for its preference lookup, so a missing key
     * still yields a string that parses to 0.
     */
    private String userId = "0";
    private String studentEnrollmentId = "0";
    private String academicYearId = "0";
    private String organizationId = "0";

    /**
     * getView() is only non-null after onCreateView, which is why this runs from
     * onActivityCreated. Both views start hidden so that nothing shows until showForms picks one
     * of them.
     */
    private void initViews(){
        listView = (ListView) getView().findViewById(R.id.lst_dynamic_forms);
        noDataText = (TextView) getView().findViewById(R.id.txv_no_data);
        noDataText.setTypeface(typeface);

        listView.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        listView.setDividerHeight(0);
    }
    private void loadForms(){
        ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network must exist, be available and be connected. Otherwise only a toast is
        // shown and the list keeps whatever state it had.
        if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            new LoadFormsTask().execute();
        }
        else {
            Toast.makeText(context,"Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        loadingDialog = new LoadingDialog(activity,R.drawable.spinner_loading_imag);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

        // Only the enrollment and organization IDs read here are passed on by LoadFormsTask.
        SharedPreferences sharedPreferences = context.getSharedPreferences("",Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("UseridKey",userId);
        studentEnrollmentId = sharedPreferences.getString("studentEnrollmentIdKey",
                studentEnrollmentId);
        academicYearId = sharedPreferences.getString("AcademicyearIdKey",academicYearId);
        organizationId = sharedPreferences.getString("orgnizationIdKey",organizationId);
        // This runs last because setting the no-data font needs the typeface created above.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables onCreateOptionsMenu, where the host's search item is hidden for this screen.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The code assumes the inflated menu contains action_search, because findItem gives null
        // otherwise.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_forms, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("PAGE_DYNAMIC_FORMS", params);

        // Because the load runs on every resume, returning to this screen reloads the list.
        loadForms();
    }

    public class LoadFormsTask extends AsyncTask<String,String,String>{

        /**
         * Written in doInBackground and read in showForms. It stays null when the call returns
         * nothing or throws, and showForms treats that as a network error.
         */
        SoapObject response;
        @Override
        protected void onPreExecute() {
            if(loadingDialog != null && !loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A stored ID that is not numeric makes parseInt throw. The exception is caught
                // here, response stays null, and the error dialog follows.
                response = SchoolWebService.getStudentDynamicForms(context,
                        Integer.parseInt(studentEnrollmentId), Integer.parseInt(organizationId));
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showForms(result);
        }

        protected void showForms(String result){

            // The dialog is dismissed before any branch, so the spinner goes away on every
            // outcome, including errors.
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();

            if(response != null){
                try {
                    // If the result property is present, its text is parsed. If it is missing, the
                    // network error dialog is shown and the views are left as they are.
                    if(response.getProperty("Get_StudentDynamicFormsResult") != null){
                        String object = response.getProperty("Get_StudentDynamicFormsResult").toString();
                        Gson gson = new Gson();
                        // The TypeToken keeps the ArrayList element type, which Gson needs to
                        // build DynamicFormSummaryModelClass items instead of generic maps.
                        ArrayList<DynamicFormSummaryModelClass> forms =
                                gson.fromJson(object,new TypeToken<ArrayList<DynamicFormSummaryModelClass>>(){}.getType());

                        DynamicFormsAdapter adapter = new DynamicFormsAdapter(context, forms);
                        listView.setAdapter(adapter);
                        // For example, a result of "[]" gives size 0, so the list stays hidden and
                        // the no-data text appears.
                        if(forms.size() > 0){
                            listView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        }
                        else {
                            listView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }

                    }
                    else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                }catch (Exception e){
                    // A parse failure is only printed, so the views keep their previous
                    // visibility.
                    e.printStackTrace();
                }
            }
            else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }
}
