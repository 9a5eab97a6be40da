/*
 * Fetches and shows one student's result for an online exam. onCreate reads the exam id, name and
 * date from the intent and the enrollment id from shared preferences, hides the result and no-data
 * views, and starts LoadResultTask only when the network is available. The task's onPostExecute
 * either calls showResult, which fills the summary texts and the subject list and builds the
 * question table in code with createCell, or shows the no-data text.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.SubjectResultAdapter;
import com.dalbenia.nalandamodern.model.ExamResult;
import com.dalbenia.nalandamodern.model.QuestionAnswer;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;

import org.ksoap2.serialization.SoapObject;

/**
 * Result of an online exam: total marks, percentage and rank, the subject-wise results and the answer of each question.
 */
public class OnlineExamResultActivity extends AppCompatActivity {

    /**
     * Sent, together with the parsed enrollment id, to the result service.
     */
    int onlineExaminationId;
    String examName, examDate, studentEnrollmentId;
    TextView examDateText, totalMarksText, percentageText, rankText, noDataText;
    /**
     * Hidden until showResult has filled every part, so a failed load never shows empty labels.
     */
    View resultLayout;
    ExpandedListViewCustom subjectResultsList;
    TableLayout questionsTable;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_result);

        Bundle bundle = getIntent().getExtras();
        onlineExaminationId = bundle.getInt("OnlineExaminationId");
        examName = bundle.getString("ExamName");
        examDate = bundle.getString("ExamDate");
        // Defaults to "0" when no enrollment id was saved.
        studentEnrollmentId = getSharedPreferences("", Context.MODE_PRIVATE).getString("studentEnrollmentIdKey", "0");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(examName);

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        examDateText = (TextView) findViewById(R.id.txv_exam_date);
        totalMarksText = (TextView) findViewById(R.id.txv_total_marks);
        percentageText = (TextView) findViewById(R.id.txv_percentage);
        rankText = (TextView) findViewById(R.id.txv_rank);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        resultLayout = findViewById(R.id.ll_result);
        subjectResultsList = (ExpandedListViewCustom) findViewById(R.id.lst_subject_results);
        questionsTable = (TableLayout) findViewById(R.id.tl_question_results);
        examDateText.setText(examDate);
        noDataText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);

        if (AppUtils.isNetworkAvailable(this)) {
            new LoadResultTask().execute();
        } else {
            Toast.makeText(this, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    void showResult(ExamResult result) {
        // Up to two decimals with trailing zeros dropped: 72.456 shows as 72.46 and 80.0 as 80.
        DecimalFormat format = new DecimalFormat("##.##");
        totalMarksText.setText("Total Marks: " + format.format(result.getTotalMarks()) + "/" + format.format(result.getTotalMax()));
        percentageText.setText("Percentage: " + format.format(result.getTotalPercentage()) + "%");
        rankText.setText("Rank: " + result.getStdRank());
        subjectResultsList.setAdapter(new SubjectResultAdapter(this, result.getSubjectResults()));

        // The header row has white text on the primary colour; each question then gets one row of
        // four cells in the same column order.
        TableRow header = new TableRow(this);
        header.addView(createCell("Q.No", Color.WHITE));
        header.addView(createCell("Your Answer", Color.WHITE));
        header.addView(createCell("Key", Color.WHITE));
        header.addView(createCell("Result", Color.WHITE));
        header.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
        questionsTable.addView(header);
        for (int i = 0; i < result.getQuestionResults().size(); i++) {
            QuestionAnswer answer = result.getQuestionResults().get(i);
            TableRow row = new TableRow(this);
            // Question numbers come from the list position, not from any id, so the first result
            // is numbered 1.
            row.addView(createCell(String.valueOf(i + 1), Color.BLACK));
            // A given answer of 0 or below is shown as "-".
            row.addView(createCell(answer.getGivenAnswer() > 0 ? String.valueOf(answer.getGivenAnswer()) : "-", Color.BLACK));
            row.addView(createCell(String.valueOf(answer.getAnswerNo()), Color.BLACK));
            // A given answer of exactly 0 reads Not Answered before the correct flag is checked;
            // otherwise flag 1 is Correct and any other value is Wrong, so a given answer of 3
            // with flag 0 shows Wrong.
            row.addView(createCell(answer.getGivenAnswer() == 0 ? "Not Answered" : answer.getCorrectAnswerFlag() == 1 ? "Correct" : "Wrong", Color.BLACK));
            questionsTable.addView(row);
        }
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one table cell: width 0 with weight 1 so the four cells share the row equally,
     * centred text, and a border background.
     */
    TextView createCell(String value, int textColor) {
        TextView cell = new TextView(this);
        cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1));
        cell.setText(value);
        cell.setTextColor(textColor);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(5, 10, 5, 10);
        cell.setBackgroundResource(R.drawable.border);
        return cell;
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
     * Fetches the result off the UI thread and keeps the SoapObject in a field for onPostExecute.
     */
    public class LoadResultTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception, such as one from a non-numeric enrollment id, is only printed and
                // leaves response null.
                response = SchoolWebService.getOnlineExaminationResult(getApplicationContext(), Integer.parseInt(studentEnrollmentId), onlineExaminationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            // No response or no result property is reported as a network error.
            if (response == null || response.getProperty("GET_OnlineExaminationResultResult") == null) {
                DialogUtils.showNetworkErrorDialog(OnlineExamResultActivity.this);
                return;
            }
            ExamResult examResult = new Gson().fromJson(response.getProperty("GET_OnlineExaminationResultResult").toString(), ExamResult.class);
            // The result is shown only when it parsed and has subject results; otherwise the
            // no-data text appears and the result layout stays hidden.
            if (examResult != null && examResult.getSubjectResults() != null) {
                showResult(examResult);
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }
}
