/*
 * Runs a topic's test. QuestionsTask fetches the exercise questions for the topic and the
 * student's enrollment id, and showQuestions adds one row per question with lettered radio
 * buttons. Each choice is stored as the question's user answer. Submit requires an answer on every
 * question, then SaveAnswersTask sends all answers with the user, enrollment, organization and
 * class ids from shared preferences and the chapter, topic and subject from the intent. On success
 * it opens LearningAssessmentResultActivity and closes the test.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ExerciseQuestion;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The test of a topic: its exercise questions, one option (A, B, ...) chosen per question, the answers sent to the
 * school server; then the result screen.
 */
public class LearningAssessmentQuestionsActivity extends LearningPageActivity {

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;

    private LinearLayout questionsLayout;
    private TextView noDataText;
    private Button submitButton;

    /**
     * Replaced by the parsed list in QuestionsTask; its ExerciseQuestion objects collect the
     * chosen letters that SaveAnswersTask sends.
     */
    private ArrayList<ExerciseQuestion> questions = new ArrayList<>();

    private int topicId;
    private int chapterId;
    private String topicName = "";
    private String subjectGuid = "";

    /**
     * Kept as the strings stored in preferences, defaulting to 0, and parsed to ints only for the
     * web service calls.
     */
    private String studentEnrollmentId = "0";
    private String userId = "0";
    private String organizationId = "0";
    private String classId = "0";

    public LearningAssessmentQuestionsActivity() {
        // Passes this page's name to LearningPageActivity.
        super("PAGE_LEARNING_ASSESSMENT");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_assessment_questions);
        activity = this;
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey", "0");
        classId = prefs.getString("ClassidKey", "0");

        Bundle bundle = getIntent().getExtras();
        // Missing extras become topic and chapter 0, and an empty name and subject.
        topicId = bundle.getInt("TopicId", 0);
        chapterId = bundle.getInt("ChapterId", 0);
        topicName = bundle.getString("TopicName", "");
        subjectGuid = bundle.getString("SubjectGUID", "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(topicName);
        getSupportActionBar().setSubtitle("Test");

        questionsLayout = (LinearLayout) findViewById(R.id.ll_questions);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The no-data text and Submit stay hidden until QuestionsTask knows whether any question
        // came back.
        noDataText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any question still without a letter blocks the submit, so the saved JSON never
                // carries a null answer.
                for (ExerciseQuestion question : questions) {
                    if (question.getUserAnswer() == null) {
                        Toast.makeText(context, "Please answer all the questions", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (AppUtils.isNetworkAvailable(context)) {
                    new SaveAnswersTask().execute();
                } else {
                    Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (AppUtils.isNetworkAvailable(context)) {
            new QuestionsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void showQuestions() {
        questionsLayout.removeAllViews();
        // Numbers are one-based, so the first question is shown as 1.
        for (int i = 0; i < questions.size(); i++) {
            final ExerciseQuestion question = questions.get(i);
            // Inflating with the parent but attachToRoot false gives the row the layout params of
            // questionsLayout, while it is still added explicitly below.
            View item = LayoutInflater.from(this).inflate(R.layout.list_item_assessment_question, questionsLayout, false);
            RadioGroup options = (RadioGroup) item.findViewById(R.id.rg_options);

            showQuestion(context, item, i + 1, question.getQuestionText(), question.getQuestionImage());

            // Options are lettered from A by offset: 4 options give A, B, C and D, and that letter
            // is what gets saved.
            for (int option = 0; option < question.getNoOfOptions(); option++) {
                RadioButton button = new RadioButton(this);
                button.setText(String.valueOf((char) ('A' + option)));
                options.addView(button);
            }
            // The letter is read back from the checked button's text, so a changed choice simply
            // overwrites the earlier answer.
            options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton button = (RadioButton) group.findViewById(checkedId);
                    question.setUserAnswer(button.getText().toString());
                }
            });
            questionsLayout.addView(item);
        }
    }

    /** Fills a question row of the test or of its result: the numbered question, and its image when it has one. */
    static void showQuestion(Context context, View item, int number, String text, String image) {
        ((TextView) item.findViewById(R.id.txv_question)).setText(Html.fromHtml(number + ". " + text));
        ImageView questionImage = (ImageView) item.findViewById(R.id.img_question);
        // The server may send the image as the text null; that, null or empty hides the image view
        // instead of loading.
        if (image != null && image.length() > 0 && !image.equalsIgnoreCase("null")) {
            // The stored path goes through AppUtils.getFormattedUrl before Picasso loads it into
            // the row.
            Picasso.get().load(AppUtils.getFormattedUrl(context, image)).into(questionImage);
        } else {
            questionImage.setVisibility(View.GONE);
        }
    }

    public class QuestionsTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A failed call or a non-numeric enrollment id leaves response null, which
                // onPostExecute reports as a server error.
                response = SchoolWebService.getTopicExerciseQuestions(context, topicId, Integer.parseInt(studentEnrollmentId));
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
            if (response != null && response.getProperty("Get_TopicExerciseQuestionsResult") != null) {
                String json = response.getProperty("Get_TopicExerciseQuestionsResult").toString();
                // Gson returns null for a JSON null, hence the fallback to an empty list, which
                // shows the no-data text.
                questions = new Gson().fromJson(json, new TypeToken<ArrayList<ExerciseQuestion>>() {
                }.getType());
                if (questions == null)
                    questions = new ArrayList<>();
                showQuestions();
                noDataText.setVisibility(questions.size() > 0 ? View.GONE : View.VISIBLE);
                submitButton.setVisibility(questions.size() > 0 ? View.VISIBLE : View.GONE);
            } else {
                DialogUtils.showServerError(activity);
            }
        }
    }

    public class SaveAnswersTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONArray answers = new JSONArray();
                for (ExerciseQuestion question : questions) {
                    JSONObject answer = new JSONObject();
                    // Each answer carries the exercise id, question-bank id and exercise number
                    // from the question, plus the chosen letter.
                    answer.put("TopicExerciseID", question.getTopicExerciseId());
                    answer.put("QuestionBankQuestionID", question.getQuestionBankQuestionId());
                    answer.put("ExerciseNo", question.getExerciseNo());
                    answer.put("UserAnswer", question.getUserAnswer());
                    answers.put(answer);
                }
                // All four preference ids are parsed here; a non-numeric one throws, is caught,
                // and ends in the server error dialog.
                response = SchoolWebService.saveTopicExerciseAnswers(context, Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId), chapterId, topicId, subjectGuid, answers.toString());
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
            // Only the presence of the result property is checked, not its content.
            if (response != null && response.getProperty("Save_TopicExerciseAnswersResult") != null) {
                // The result screen gets only the topic id and name; finishing the test keeps Back
                // from returning to the answered questions.
                Intent intent = new Intent(context, LearningAssessmentResultActivity.class);
                intent.putExtra("TopicId", topicId);
                intent.putExtra("TopicName", topicName);
                startActivity(intent);
                finish();
            } else {
                DialogUtils.showServerError(activity);
            }
        }
    }
}
