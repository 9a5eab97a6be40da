/*
 * Loads the questions of one online exam from the school web service, shows them one page at a
 * time, and sends back the answer stored on each question. onCreate reads the exam id, name and
 * date from the intent extras and the enrollment id from shared preferences, wires the buttons,
 * then starts LoadQuestionsTask only when the network is up. That task fills the questions list,
 * and the same list is handed to QuestionPagerAdapter, read by the submit count and serialized by
 * SubmitAnswersTask. Submitting needs a confirmation first; the screen closes only when the
 * service returns status 1.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.QuestionPagerAdapter;
import com.dalbenia.nalandamodern.model.ExamResultStatus;
import com.dalbenia.nalandamodern.model.OnlineQuestion;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Takes an online exam: one page per question with its options, then submits the chosen options.
 */
public class OnlineExamQuestionsActivity extends AppCompatActivity implements View.OnClickListener {

    int onlineExaminationId;
    /**
     * studentEnrollmentId is kept as text and parsed with Integer.parseInt inside each task, so a
     * non-numeric stored value throws there, is caught, and leaves the response null.
     */
    String examName, examDate, studentEnrollmentId;
    ViewPager viewPager;
    TextView examDateText, questionCountText, noDataText;
    Button previousButton, nextButton, submitButton;
    LoadingDialog loadingDialog;
    /**
     * Starts empty so showPosition and the submit count work before loading ends;
     * LoadQuestionsTask replaces the whole list rather than adding to it.
     */
    ArrayList<OnlineQuestion> questions = new ArrayList<OnlineQuestion>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_questions);

        Bundle bundle = getIntent().getExtras();
        onlineExaminationId = bundle.getInt("OnlineExaminationId");
        examName = bundle.getString("ExamName");
        examDate = bundle.getString("ExamDate");
        // Falls back to "0" when no enrollment id was saved, and that value is still sent to the
        // service.
        studentEnrollmentId = getSharedPreferences("", Context.MODE_PRIVATE).getString("studentEnrollmentIdKey", "0");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(examName);

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        viewPager = (ViewPager) findViewById(R.id.vp_questions);
        examDateText = (TextView) findViewById(R.id.txv_exam_date);
        questionCountText = (TextView) findViewById(R.id.txv_question_count);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        previousButton = (Button) findViewById(R.id.btn_previous);
        nextButton = (Button) findViewById(R.id.btn_next);
        submitButton = (Button) findViewById(R.id.btn_submit);
        examDateText.setText(examDate);
        noDataText.setVisibility(View.GONE);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Keeps the counter and button states in step when the user swipes, not only when Previous
        // or Next move the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });

        // Without a network nothing is loaded: the pager gets no adapter and the question counter
        // is never set.
        if (AppUtils.isNetworkAvailable(this)) {
            new LoadQuestionsTask().execute();
        } else {
            Toast.makeText(this, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the "Question n of m" label and enables Previous only past the first page and Next only
     * before the last; with 5 questions at position 4 the label reads "Question 5 of 5", Previous
     * is enabled and Next is disabled.
     */
    void showPosition(int position) {
        questionCountText.setText("Question " + (position + 1) + " of " + questions.size());
        previousButton.setEnabled(position > 0);
        nextButton.setEnabled(position < questions.size() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            // showPosition disables this button on the first page, so a click never asks for a
            // page below 0.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (v == nextButton) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (v == submitButton) {
            // A question counts as answered when its index is above 0, the same value sent as
            // GivenAnswer; with indexes 2, 0 and 1 the dialog reports 2 of 3.
            int answered = 0;
            for (OnlineQuestion question : questions) {
                if (question.getQuestionIndex() > 0)
                    answered++;
            }
            // Not cancelable, so the user must pick Submit or Cancel, and only Submit starts the
            // upload.
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme))
                    .setMessage("You have answered " + answered + " of " + questions.size() + " questions. Submit the exam?")
                    .setCancelable(false)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new SubmitAnswersTask().execute();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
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
     * Fetches the exam's questions on a background thread; the SoapObject is kept in a field so
     * onPostExecute, on the UI thread, can read it.
     */
    public class LoadQuestionsTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure, including a bad enrollment id, is only printed; response then stays
                // null and onPostExecute shows the network error dialog.
                response = SchoolWebService.getOnlineExaminationQuestions(getApplicationContext(), Integer.parseInt(studentEnrollmentId), onlineExaminationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            // A missing response and a missing result property are both reported as a network
            // error, and the screen stays empty.
            if (response == null || response.getProperty("GET_OnlineExaminationQuestionsResult") == null) {
                DialogUtils.showNetworkErrorDialog(OnlineExamQuestionsActivity.this);
                return;
            }
            // The result property holds a JSON array of questions, parsed with Gson into the list
            // that the pager and the submit code share.
            questions = new Gson().fromJson(response.getProperty("GET_OnlineExaminationQuestionsResult").toString(),
                    new TypeToken<ArrayList<OnlineQuestion>>() {
                    }.getType());
            // Gson returns null for empty input, so an empty list is put in its place to keep the
            // later size() calls from failing.
            if (questions == null)
                questions = new ArrayList<>();
            viewPager.setAdapter(new QuestionPagerAdapter(OnlineExamQuestionsActivity.this, questions));
            // The page listener only runs on a change, so the first page is labelled here; with no
            // questions the navigation and submit buttons are hidden, so an empty exam cannot be
            // submitted.
            if (questions.size() > 0) {
                showPosition(0);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uploads every question's answer as one JSON array string, then closes the screen when the
     * service reports status 1.
     */
    public class SubmitAnswersTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONArray answers = new JSONArray();
                // One object per question in list order, unanswered ones included, each carrying
                // its index as it stands.
                for (OnlineQuestion question : questions) {
                    JSONObject answer = new JSONObject();
                    answer.put("OnlineExaminationQuestionID", question.getOnlineExaminationQuestionId());
                    answer.put("OnlineExaminationSegementID", question.getOnlineExaminationSegementId());
                    answer.put("QuestionBankQuestionID", question.getQuestionBankQuestionId());
                    answer.put("GivenAnswer", question.getQuestionIndex());
                    answers.put(answer);
                }
                // A JSONException or a parse failure skips the call entirely; response stays null
                // and the error dialog follows.
                response = SchoolWebService.saveOnlineExaminationAnswers(getApplicationContext(), Integer.parseInt(studentEnrollmentId), onlineExaminationId, answers.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            // No response or no result property is reported as a network error, and the answers
            // stay in place for another try.
            if (response == null || response.getProperty("Save_OnlineExaminationAnswersResult") == null) {
                DialogUtils.showNetworkErrorDialog(OnlineExamQuestionsActivity.this);
                return;
            }
            ExamResultStatus status = new Gson().fromJson(response.getProperty("Save_OnlineExaminationAnswersResult").toString(), ExamResultStatus.class);
            // Only status 1 counts as submitted, and finish() returns to the previous screen; any
            // other status keeps the screen and its answers so the user can submit again.
            if (status.getStatus() == 1) {
                Toast.makeText(getApplicationContext(), "Your exam has been submitted", Toast.LENGTH_LONG).show();
                finish();
            } else {
                DialogUtils.showMessage(OnlineExamQuestionsActivity.this, "Your exam could not be submitted. Please try again!");
            }
        }
    }
}
