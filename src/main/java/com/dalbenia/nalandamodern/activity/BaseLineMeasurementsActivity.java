/*
 * Shows a student's uniform and shoe measurements, fetched from the school web service and bound
 * to the layout through data binding. onCreate sets up the binding, the shared context and the
 * preferences, then calls loadBaseLine, which starts BaseLineLoadTask only when a network is
 * connected. The task reads the enrollment id from preferences, calls the service off the main
 * thread, parses the JSON reply with Gson and binds the first uniform record and the first shoe
 * record. Failures end in a network error dialog, while a reply of "0" leaves the layout unbound.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.binding.BaseLineMeasurementsBinding;
import com.dalbenia.nalandamodern.model.ShoeMeasurement;
import com.dalbenia.nalandamodern.model.UniformMeasurement;
import com.dalbenia.nalandamodern.model.UniformMeasurements;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class BaseLineMeasurementsActivity extends AppCompatActivity {


    /**
     * Static so that the static applyTypeface can reach it; it is set in onCreate, so
     * applyTypeface relies on onCreate having run first.
     */
    private static Context appContext;
    private Activity activity;
    BaseLineMeasurementsBinding binding;
    private LoadingDialog loadingDialog;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and returns the generated binding that handleResponse later fills
        // with the measurement models.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_base_line_measurements);
        activity = BaseLineMeasurementsActivity.this;
        appContext = getApplicationContext();
        preferences = AppUtils.getPreferences(appContext);
        loadingDialog =  new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        getSupportActionBar().setTitle("Measurements");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadBaseLine();
    }

    /**
     * Sets the app typeface on the view. The style argument is matched ignoring case, so "Bold" or
     * "BOLD" gives bold and any other value gives the regular style; typefaceType must not be
     * null.
     */
    public static void applyTypeface(TextView textView, String typefaceType) {
        Typeface typeface = AppUtils.getTypeface(appContext);
        if (typefaceType.equalsIgnoreCase("bold"))
            textView.setTypeface(typeface, Typeface.BOLD);
        else
            textView.setTypeface(typeface);
    }


    /**
     * Runs the baseline request off the main thread. The service reply is kept in the field result
     * rather than returned, because fetchBaseLine always returns null.
     */
    public  class BaseLineLoadTask extends AsyncTask {
        SoapObject result;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }
       @Override
        protected Object doInBackground(Object[] params) {
            String fetchBaseLine = fetchBaseLine((String[])params);
            return fetchBaseLine;
        }
        protected String fetchBaseLine(String... args) {
            try {
                // Falls back to "0" when no enrollment id is stored. A non-numeric value makes
                // parseInt throw; that is caught here and leaves result null, so handleResponse
                // shows the network error dialog.
                String enrollID = preferences.getString("studentEnrollmentIdKey", "0");
                result = SchoolWebService.getSchoolStoreStudentBaseLine(appContext, Integer.parseInt(enrollID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object str) {
            // str is always null here; handleResponse ignores its argument and reads the field
            // result instead.
            String respo = (String) str;
            handleResponse(respo);
        }

        protected void handleResponse(String _str) {
            // A null result means the call failed or threw. Both branches dismiss the spinner
            // before anything else is shown.
            if (result != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                try {
                    if (result.getProperty("Get_SchoolStore_StudentBaseLineResult") != null) {
                        String res = result.getProperty("Get_SchoolStore_StudentBaseLineResult").toString();
                        // A reply of "0" is treated as no data: the method returns with the layout
                        // left unbound and no message shown.
                        if (res.equals("0"))
                            return;
                        else {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass captures the target type for Gson.
                            Type type = new TypeToken<UniformMeasurements>() {
                            }.getType();
                            UniformMeasurements uniformMeasurements = gson.fromJson(res, type);
                            ArrayList<UniformMeasurement> arrayListUniformMeasurements = uniformMeasurements.getUniformMeasurements();
                            ArrayList<ShoeMeasurement> arrayListShoeMeasurements = uniformMeasurements.getShoeMeasurements();
                            // Only the first record of each list is shown, and an empty list
                            // leaves that part of the binding unset. A missing list throws here
                            // and falls into the catch below, which shows the network error
                            // dialog.
                            if (arrayListUniformMeasurements.size() > 0) {
                                UniformMeasurement uniformMeasurement = arrayListUniformMeasurements.get(0);
                                binding.setMeasurementModel(uniformMeasurement);
                            }
                            if (arrayListShoeMeasurements.size() > 0) {
                                ShoeMeasurement shoeMeasurement = arrayListShoeMeasurements.get(0);
                                binding.setTitleModel(shoeMeasurement);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or binding failure is reported to the user as a network error.
                    DialogUtils.showNetworkErrorDialog(activity);
                    e.printStackTrace();
                }
            } else {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    private void loadBaseLine() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(appContext.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The task starts only when an active network reports itself both available and connected.
        // Otherwise the user sees a toast and no request is made.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            new BaseLineLoadTask().execute(new String[0]);
        }else {
            Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen, and the item is still passed to the superclass
                // afterwards.
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);

    }


}
