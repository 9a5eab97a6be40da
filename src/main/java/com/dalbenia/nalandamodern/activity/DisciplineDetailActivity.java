/*
 * Shows the remarks recorded on one code-of-conduct incident. The intent carries the incident's
 * ids, date and category, and onCreate shows the date and category at once. When online,
 * IncidentDetailsTask calls getStudentCodeOfConductDetails with the enrollment id from preferences
 * and the two incident ids. The JSON result is mapped with Gson to a DisciplineRecord, and its
 * remarks fill the RecyclerView through DisciplineDetailsAdapter. When there are no remarks, the
 * no-data text shows instead. A result that cannot be parsed closes the screen after a toast.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.DisciplineDetailsAdapter;
import com.dalbenia.nalandamodern.model.DisciplineRecord;
import com.dalbenia.nalandamodern.model.RemarkItem;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * One code-of-conduct incident of the student (started by DisciplineAdapter): its category, date and the remarks
 * recorded on it.
 */
public class DisciplineDetailActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;
    private RecyclerView remarksList;
    private TextView noDataText;
    /**
     * From extra CocMainID, 0 when absent; together with transactionId it names the incident in
     * the request.
     */
    private int cocMainId;
    private String transactionId;
    /**
     * The initial value also serves as the preference default below, so it must stay numeric for
     * Integer.parseInt.
     */
    private String studentEnrollmentId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discipline_detail);

        cocMainId = getIntent().getIntExtra("CocMainID", 0);
        transactionId = getIntent().getStringExtra("TransactionID");
        String dateOfIncidence = getIntent().getStringExtra("DateofIncidence");
        String mainCategoryName = getIntent().getStringExtra("main_cat_name");

        getSupportActionBar().setTitle(mainCategoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        TextView dateText = (TextView) findViewById(R.id.txv_date_of_incidence);
        // Shown as received; a missing extra reads "Date of Incidence: null" through string
        // concatenation.
        dateText.setText("Date of Incidence: " + dateOfIncidence);
        dateText.setTypeface(typeface);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
        noDataText.setTypeface(typeface);
        // Hidden until the result is known, so neither the list nor the message shows while
        // loading.
        noDataText.setVisibility(View.GONE);
        remarksList = (RecyclerView) findViewById(R.id.discipline_details_rv);
        remarksList.setLayoutManager(new LinearLayoutManager(this));

        if (AppUtils.isNetworkAvailable(this)) {
            new IncidentDetailsTask().execute();
        } else {
            // Without network nothing loads; the list stays empty and the no-data text hidden.
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    public class IncidentDetailsTask extends AsyncTask<String, Void, String> {
        /**
         * Stays null when the call throws; onPostExecute then shows the network error dialog.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A non-numeric stored enrollment id throws here and is caught, leaving response
                // null.
                response = SchoolWebService.getStudentCodeOfConductDetails(getApplicationContext(),
                        Integer.parseInt(studentEnrollmentId), cocMainId, transactionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.getProperty("GET_StudentCodeOfConductDetailsResult") != null) {
                try {
                    String details = response.getProperty("GET_StudentCodeOfConductDetailsResult").toString();
                    // Gson fills the record's fields from the JSON text; the mapping follows the
                    // DisciplineRecord and RemarkItem classes.
                    DisciplineRecord record = new Gson().fromJson(details, DisciplineRecord.class);
                    List<RemarkItem> remarks = record.getCodeOfConductData();
                    // A null or empty remark list shows the no-data text instead of an empty list.
                    if (remarks != null && remarks.size() > 0) {
                        remarksList.setAdapter(new DisciplineDetailsAdapter(DisciplineDetailActivity.this, remarks));
                        remarksList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                    } else {
                        remarksList.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    // Closes the screen, since nothing can be shown from an unreadable result.
                    finish();
                }
            } else {
                // Covers both a missing response and a response without the result property.
                DialogUtils.showNetworkErrorDialog(DisciplineDetailActivity.this);
            }
        }
    }
}
