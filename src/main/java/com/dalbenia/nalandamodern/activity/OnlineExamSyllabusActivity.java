/*
 * Shows the syllabus of one online exam as a list. onCreate reads the exam id, name and date from
 * the intent, titles the screen with the exam name plus " Syllabus", and starts LoadSyllabusTask
 * when the network is available. The task parses the service's JSON into subjects for
 * SyllabusAdapter, or shows the no-data text when there are none.
 */
package com.dalbenia.nalandamodern.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.SyllabusAdapter;
import com.dalbenia.nalandamodern.model.SyllabusSubject;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Syllabus of an online exam: per subject its chapters and their topics.
 */
public class OnlineExamSyllabusActivity extends AppCompatActivity {

    /**
     * Only the exam id goes to the syllabus service; unlike the question and result screens, this
     * one reads no enrollment id.
     */
    int onlineExaminationId;
    String examName, examDate;
    TextView examDateText, noDataText;
    ListView syllabusList;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_syllabus);

        Bundle bundle = getIntent().getExtras();
        onlineExaminationId = bundle.getInt("OnlineExaminationId");
        examName = bundle.getString("ExamName");
        examDate = bundle.getString("ExamDate");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(examName + " Syllabus");

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        examDateText = (TextView) findViewById(R.id.txv_exam_date);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        syllabusList = (ListView) findViewById(R.id.lst_syllabus);
        examDateText.setText(examDate);
        noDataText.setVisibility(View.GONE);

        // Offline, only a toast is shown, and the list stays without an adapter.
        if (AppUtils.isNetworkAvailable(this)) {
            new LoadSyllabusTask().execute();
        } else {
            Toast.makeText(this, "Check your Network Connection", Toast.LENGTH_SHORT).show();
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

    /**
     * Runs the syllabus request off the UI thread and keeps the SoapObject in a field for
     * onPostExecute.
     */
    public class LoadSyllabusTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getOnlineExaminationSyllabus(getApplicationContext(), onlineExaminationId);
            } catch (Exception e) {
                // Failures are only printed; response stays null and the error dialog follows.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            // A missing response or result property is treated as a network error.
            if (response == null || response.getProperty("GET_OnlineExaminationSyllabusResult") == null) {
                DialogUtils.showNetworkErrorDialog(OnlineExamSyllabusActivity.this);
                return;
            }
            ArrayList<SyllabusSubject> subjects = new Gson().fromJson(response.getProperty("GET_OnlineExaminationSyllabusResult").toString(),
                    new TypeToken<ArrayList<SyllabusSubject>>() {
                    }.getType());
            // Gson gives null for empty input, so an empty list is used in its place, which then
            // leads to the no-data case below.
            if (subjects == null)
                subjects = new ArrayList<>();
            // The adapter is set even for an empty list; the list is then hidden and the no-data
            // text shown instead.
            syllabusList.setAdapter(new SyllabusAdapter(OnlineExamSyllabusActivity.this, subjects));
            if (subjects.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
                syllabusList.setVisibility(View.GONE);
            }
        }
    }
}
