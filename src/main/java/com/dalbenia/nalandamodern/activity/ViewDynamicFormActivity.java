/*
 * Shows one previously filled-in dynamic form as a list. onCreate takes the form name, entry date
 * and form id from intent extras for the action bar, and reads the enrollment, branch and
 * academic-year ids from shared preferences. It then calls initViews, which runs fetchFormData.
 * That method starts FormLoadTask only when a network connection is active. The task shows the
 * loading dialog, calls the SOAP web service in the background, and back on the UI thread parses
 * the returned JSON into ColumnMetadata rows for a DynamicFormAdapter. onResume logs a page-view
 * analytics event that carries the stored user name.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.DynamicFormAdapter;
import com.dalbenia.nalandamodern.model.ColumnMetadata;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ViewDynamicFormActivity extends AppCompatActivity {
    private Context context;
    private Activity activity;
    private LoadingDialog progressDialog;


    String formName = "";
    String userId = "0";

    /**
     * The "0" defaults stay in place when a preference key is missing. They are parsed with
     * Integer.parseInt in doInBackground, so a non-numeric stored value fails there.
     */
    String enrollmentId = "0";
    String organizationId = "0";
    String academicYearId = "0";
    String branchId = "0";
    String entryDate = "";
    /**
     * This stays 0 when the "FormId" extra is absent, because it serves as its own default in
     * onCreate.
     */
    int formId;
    ListView listView;

    private void initViews(){
        listView = (ListView) findViewById(R.id.lst_view_dynamic_form);
        listView.setDividerHeight(0);
        fetchFormData();
    }

    private void fetchFormData(){
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network must be both available and connected. Otherwise only a toast appears and the
        // list never gets an adapter.
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {

            new FormLoadTask().execute();

        } else {
            Toast.makeText(context,
                    "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_dynamic_form);
        activity = ViewDynamicFormActivity.this;
        // The application context serves the connectivity lookup, toasts and the adapter. The
        // activity reference is kept for the dialogs, which need a window.
        context = activity.getApplicationContext();

        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the reads below would then throw.
        Bundle extras = getIntent().getExtras();

        // Each read passes the field's current value as its default, so a missing key keeps "" or
        // 0.
        formName = extras.getString("FormName", formName);
        entryDate = extras.getString("EntryDate", entryDate);
        formId = extras.getInt("FormId", formId);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(formName);
        getSupportActionBar().setSubtitle("Form filled on " + entryDate);
        SharedPreferences mPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        userId = mPrefs.getString("UseridKey", userId);
        enrollmentId = mPrefs.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = mPrefs.getString("orgnizationIdKey", organizationId);
        branchId = mPrefs.getString("BranchIdKey", branchId);
        academicYearId = mPrefs.getString("AcademicyearIdKey", academicYearId);

        initViews();
    }

    /**
     * A raw AsyncTask: its work is handed over through the response field, not through the
     * returned value.
     */
    public class FormLoadTask extends AsyncTask {
        SoapObject response;
        @Override
        protected String doInBackground(Object... params) {

            try {
                // Any exception here, including NumberFormatException from the id parsing, leaves
                // response null. displayForm then shows the network error dialog.
                response = SchoolWebService.getStudentDynamicFormData(context,
                        Integer.parseInt(enrollmentId),
                        Integer.parseInt(branchId),
                        Integer.parseInt(academicYearId),
                        formId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This always returns null. onPostExecute therefore passes null on, and displayForm
            // reads the response field instead.
            return null;
        }


        @Override
        protected void onPostExecute(Object result) {
            displayForm((String)result);
        }

        private void displayForm(String result){
            // The spinner is dismissed first, so it closes on every outcome below.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if(response != null){
                try{
                    if( response.getProperty("Get_StudentDynamicFormDataResult") != null ){
                        String responseAsString = response.getProperty("Get_StudentDynamicFormDataResult").toString();
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type, so Gson builds ColumnMetadata
                        // objects rather than generic maps. A parse failure is caught below and
                        // leaves the list without an adapter.
                        ArrayList<ColumnMetadata> data = gson.fromJson(responseAsString, new TypeToken<ArrayList<ColumnMetadata>>(){}.getType());
                        DynamicFormAdapter dynamicFormAdapter = new DynamicFormAdapter(context, data);
                        listView.setAdapter(dynamicFormAdapter);
                    } else{
                        DialogUtils.showNetworkErrorDialog(activity);

                    }
                } catch ( Exception e){
                    e.printStackTrace();
                }
            }
            else{
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only if it is not already visible, so a repeated start does not
            // stack dialogs.
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen, returning to whichever activity is below it.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mPrefs = getSharedPreferences("",
                MODE_PRIVATE);
        String userName = mPrefs.getString("usernamekey", "");
        // The event fires on every resume, including each return from another screen, not only the
        // first display.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        mFirebaseAnalytics.logEvent("PAGE_VIEW_DYNAMIC_FORMS", bundle);
    }
}
