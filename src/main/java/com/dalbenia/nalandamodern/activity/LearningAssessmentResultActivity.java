/*
 * Fetches a student's answers for one topic's test from the school web service and shows them with
 * a score. onCreate reads the enrollment id from shared preferences and the TopicId extra, then
 * starts ResultTask only when the network is up. ResultTask calls
 * SchoolWebService.getTopicExerciseResults off the main thread and parses the JSON reply with Gson
 * into AnswerReview objects. A non-empty list goes to showAnswers, which marks each answer right
 * or wrong, adds one row per question and sums correct answers and marks into the score text. An
 * empty list swaps the score for the no-data text, and a missing reply opens the server error
 * dialog.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.AnswerReview;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * The result of a topic's test: the score, and per question the answer given, the right one and its explanation.
 */
public class LearningAssessmentResultActivity extends LearningPageActivity {

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;

    private TextView scoreText;
    private TextView noDataText;
    private LinearLayout answersLayout;

    private int topicId;
    /**
     * Kept as a string because that is how preferences store it. It stays "0" when nothing is
     * saved and is parsed to an int only inside ResultTask, where a parse failure is caught like a
     * network failure.
     */
    private String studentEnrollmentId = "0";

    public LearningAssessmentResultActivity() {
        super("PAGE_LEARNING_ASSESSMENT_RESULT");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_assessment_result);
        activity = this;
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        // Reads the enrollment id that LoginActivity saves under studentEnrollmentIdKey at
        // sign-in.
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);

        Bundle bundle = getIntent().getExtras();
        // A missing TopicId extra falls back to 0, which is still sent to the service.
        topicId = bundle.getInt("TopicId", 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("TopicName", ""));
        getSupportActionBar().setSubtitle("Result");

        scoreText = (TextView) findViewById(R.id.txv_score);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        answersLayout = (LinearLayout) findViewById(R.id.ll_answers);
        // Hidden until ResultTask finds an empty answer list.
        noDataText.setVisibility(View.GONE);

        // Without a network the toast is the only feedback: no task runs and the answer list stays
        // empty.
        if (AppUtils.isNetworkAvailable(context)) {
            new ResultTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAnswers(ArrayList<AnswerReview> answers) {
        // Clears earlier rows so that a repeated call does not duplicate questions.
        answersLayout.removeAllViews();
        int correctCount = 0;
        double marks = 0;
        for (int i = 0; i < answers.size(); i++) {
            AnswerReview answer = answers.get(i);
            // Correctness is recomputed here rather than taken from the reply, by a
            // case-insensitive comparison of the submitted answer with the correct one. A null
            // correct answer or a null submitted answer always counts as wrong; for example,
            // correct "b" and submitted "B" counts as right.
            answer.setCorrect(answer.getCorrectAnswer() != null && answer.getCorrectAnswer().equalsIgnoreCase(answer.getSubmittedAnswer()));
            if (answer.isCorrect()) {
                correctCount++;
            }
            // Marks are added for every question whether it was answered correctly or not. The
            // total is the sum of the per-answer marks the service sends, so 1, 0 and 0.5 give
            // 1.5.
            marks += answer.getMarks();

            // Inflated against the container so it gets that container's layout params, but not
            // attached yet (false); addView below attaches it exactly once.
            View item = LayoutInflater.from(this).inflate(R.layout.list_item_assessment_answer, answersLayout, false);
            TextView yourAnswerText = (TextView) item.findViewById(R.id.txv_your_answer);
            TextView correctAnswerText = (TextView) item.findViewById(R.id.txv_correct_answer);
            TextView explanationText = (TextView) item.findViewById(R.id.txv_explanation);

            // Reuses the questions screen's static helper to fill in the row's 1-based question
            // number, text and image.
            LearningAssessmentQuestionsActivity.showQuestion(context, item, i + 1, answer.getQuestionText(), answer.getQuestionImage());
            yourAnswerText.setText("Your answer: " + answer.getSubmittedAnswer());
            yourAnswerText.setTextColor(AppUtils.getColor(context, answer.isCorrect() ? R.color.color1 : R.color.red));
            correctAnswerText.setText("Correct answer: " + answer.getCorrectAnswer());
            String explanation = answer.getAnswerExplanation();
            // The explanation is hidden when it is null, empty or the literal text "null";
            // otherwise it is rendered as HTML.
            if (explanation != null && explanation.length() > 0 && !explanation.equalsIgnoreCase("null")) {
                explanationText.setText(Html.fromHtml(explanation));
            } else {
                explanationText.setVisibility(View.GONE);
            }
            answersLayout.addView(item);
        }
        // DecimalFormat "##.##" keeps at most two decimals and drops trailing zeros, so 7.5 shows
        // as 7.5, 8.0 as 8 and 2.456 as 2.46.
        scoreText.setText("Correct answers: " + correctCount + " of " + answers.size()
                + "\nMarks: " + new DecimalFormat("##.##").format(marks));
    }

    public class ResultTask extends AsyncTask<String, String, String> {
        /**
         * Written on the worker thread in doInBackground and read on the main thread in
         * onPostExecute. It stays null if the call throws.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure here, including a non-numeric enrollment id, is swallowed and leaves
                // response null, which onPostExecute reports as a server error.
                response = SchoolWebService.getTopicExerciseResults(context, topicId, Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The reply must carry a Get_TopicExerciseResultsResult property, whose string form is
            // the JSON list of AnswerReview.
            if (response != null && response.getProperty("Get_TopicExerciseResultsResult") != null) {
                String json = response.getProperty("Get_TopicExerciseResultsResult").toString();
                ArrayList<AnswerReview> answers = new Gson().fromJson(json, new TypeToken<ArrayList<AnswerReview>>() {
                }.getType());
                // Gson returns null for an empty or JSON-null document, so an empty list is used
                // instead and leads to the no-data text.
                if (answers == null)
                    answers = new ArrayList<>();
                if (answers.size() > 0) {
                    showAnswers(answers);
                } else {
                    scoreText.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                DialogUtils.showServerError(activity);
            }
        }
    }
}
