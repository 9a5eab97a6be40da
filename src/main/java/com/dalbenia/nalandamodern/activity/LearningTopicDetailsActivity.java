/*
 * Shows one learning topic: entries for reading and for the assessment, a list of sub-topics, and
 * three content lists (files, links, videos) built from a SOAP web service reply that carries a
 * JSON string. Setup reads ids from shared preferences and the launching intent, then hides the
 * main layout. Every onResume fetches the content again through TopicContentTask, which fills the
 * lists and only then shows the layout. Tapping a file row either opens the copy in the external
 * MyClassboard/Learning folder or downloads it there with FileDownloadTask, while links and videos
 * open in in-app activities. Each item that opens also starts a small task that logs the view with
 * the service, using the ids kept in the activity's fields.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.SessionTopic;
import com.dalbenia.nalandamodern.model.TopicFile;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the four header views (start reading, last reading
 * time, assessment, take test). Sub-topic rows and content rows get their own anonymous listeners.
 */
public class LearningTopicDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Hidden until TopicContentTask parses a reply, so the page never shows half-filled lists.
     */
    private RelativeLayout mainLayout;

    private LinearLayout subTopicsLayout;
    private LinearLayout filesLayout;
    private LinearLayout linksLayout;
    private LinearLayout videosLayout;

    private TextView startReadingText;
    private TextView lastReadingTimeText;
    private TextView subTopicsText;
    private TextView filesText;
    private TextView linksText;
    private TextView videosText;

    private TextView filesNoDataText;
    private TextView linksNoDataText;
    private TextView videosNoDataText;

    private TextView assessmentText;
    private TextView takeTestText;

    private Typeface typeface;
    private SharedPreferences prefs;

    private Context context;
    private Activity activity;

    private LoadingDialog loadingDialog;

    private int topicId = 0;
    private int chapterId = 0;
    private int questionsCount = 0;
    /**
     * Starts at 0 and is set only from a parsed TopicContentTask reply. When it is above zero,
     * taps on the assessment open the results screen instead of the questions screen.
     */
    private int exerciseAnswerCount = 0;
    private String topicName = "";
    private String subjectName = "";
    private String subjectGuid = "";
    private String description = "";

    /**
     * Ids are kept as strings because they come from shared preferences, and the service tasks
     * turn them into ints with Integer.parseInt. The default "0" parses to 0 instead of throwing.
     */
    private String studentEnrollmentId = "0";
    private String userId = "0";
    private String organizationId = "0";
    private String classId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_topic_details);

        // The application context launches intents and shows toasts. openFile therefore has to add
        // FLAG_ACTIVITY_NEW_TASK, because Android needs that flag when an activity starts from a
        // non-activity context.
        context = getApplicationContext();
        activity = LearningTopicDetailsActivity.this;
        // Tied to the activity rather than the application context because it is a dialog.
        // TopicContentTask shows it and dismisses it.
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        // Set up the action bar.

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The action bar must already be set up here, because initViews sets its title from the
        // intent's topic name.
        initViews();
    }

    private void initViews() {
        int androidappversion = Build.VERSION.SDK_INT;
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");

        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);

        // A missing key falls back to "0", so the later Integer.parseInt calls give 0 instead of a
        // NumberFormatException.
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey", "0");
        classId = prefs.getString("ClassidKey", "0");

        // The launching intent must carry extras. getExtras returns null when it has none, and the
        // getInt on the next line would then throw.
        Bundle bundle = getIntent().getExtras();

        chapterId = bundle.getInt("ChapterId", 0);

        subjectName = bundle.getString("SubjectName", "");
        subjectGuid = bundle.getString("SubjectGUID", "");
        topicId = bundle.getInt("TopicId", 0);

        // Controls only whether the assessment entry is visible. Whether it shows "Take Test" or
        // "View Results" is decided later from exerciseAnswerCount.
        questionsCount = bundle.getInt("QuestionsCount", 0);

        topicName = bundle.getString("TopicName", "");
        description = bundle.getString("Description", "");

        getSupportActionBar().setTitle(topicName);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);

        subTopicsLayout = (LinearLayout) findViewById(R.id.ll_sub_topics);
        filesLayout = (LinearLayout) findViewById(R.id.ll_files);
        linksLayout = (LinearLayout) findViewById(R.id.ll_links);
        videosLayout = (LinearLayout) findViewById(R.id.ll_videos);

        startReadingText = (TextView) findViewById(R.id.txv_start_reading);
        lastReadingTimeText = (TextView) findViewById(R.id.txv_last_reading_time);
        subTopicsText = (TextView) findViewById(R.id.txv_sub_topics);
        filesText = (TextView) findViewById(R.id.txv_files);
        linksText = (TextView) findViewById(R.id.txv_links);
        videosText = (TextView) findViewById(R.id.txv_videos);

        filesNoDataText = (TextView) findViewById(R.id.txv_files_no_data);
        linksNoDataText = (TextView) findViewById(R.id.txv_links_no_data);
        videosNoDataText = (TextView) findViewById(R.id.txv_videos_no_data);

        assessmentText = (TextView) findViewById(R.id.txv_assessment);
        takeTestText = (TextView) findViewById(R.id.txv_take_test);

        // All four header views route to onClick below, which tells them apart by reference.
        startReadingText.setOnClickListener(this);
        lastReadingTimeText.setOnClickListener(this);
        assessmentText.setOnClickListener(this);
        takeTestText.setOnClickListener(this);

        lastReadingTimeText.setTypeface(typeface);

        filesNoDataText.setTypeface(typeface);
        linksNoDataText.setTypeface(typeface);
        videosNoDataText.setTypeface(typeface);

        takeTestText.setTypeface(typeface);

        // The reading entries only make sense when a description arrived with the intent. An empty
        // string hides both of them.
        if (description.length() > 0) {
            startReadingText.setVisibility(View.VISIBLE);
            lastReadingTimeText.setVisibility(View.VISIBLE);
        }
        else {
            startReadingText.setVisibility(View.GONE);
            lastReadingTimeText.setVisibility(View.GONE);
        }

        // With zero questions the assessment entry is removed completely (GONE, so it takes no
        // space), not just disabled.
        if (questionsCount > 0) {
            assessmentText.setVisibility(View.VISIBLE);
            takeTestText.setVisibility(View.VISIBLE);
        }
        else {
            assessmentText.setVisibility(View.GONE);
            takeTestText.setVisibility(View.GONE);
        }

        // Made visible only at the end of a successful parse in TopicContentTask. If the reply is
        // missing, the page stays hidden and an error dialog appears instead.
        mainLayout.setVisibility(View.GONE);

    }

    /**
     * Both reading views send the topic's own description to the description screen, with an empty
     * SubTopic to mark that it is not a sub-topic. Both assessment views send the same ids to one
     * of two screens. The target depends on exerciseAnswerCount from the last loaded reply.
     */
    @Override
    public void onClick(View v) {
        Intent startIntent = null;

        if (v == startReadingText || v == lastReadingTimeText) {
            startIntent = new Intent(context, LearningTopicDescriptionActivity.class);

            startIntent.putExtra("TopicId", topicId);
            startIntent.putExtra("TopicName", topicName);
            startIntent.putExtra("Description", description);
            startIntent.putExtra("SubjectName", subjectName);
            startIntent.putExtra("SubjectGUID", subjectGuid);
            startIntent.putExtra("ChapterId", chapterId);
            startIntent.putExtra("SubTopic", "");
        }
        else if (v == assessmentText || v == takeTestText) {
            // For example, a reply with TopicExerciseAnswerCount 2 sends the tap to
            // LearningAssessmentResultActivity. Before any reply has loaded the count is still 0,
            // so the questions screen opens.
            if (exerciseAnswerCount > 0)
                startIntent = new Intent(context, LearningAssessmentResultActivity.class);
            else
                startIntent = new Intent(context, LearningAssessmentQuestionsActivity.class);

            startIntent.putExtra("TopicId", topicId);
            startIntent.putExtra("TopicName", topicName);
            startIntent.putExtra("SubjectName", subjectName);
            startIntent.putExtra("SubjectGUID", subjectGuid);
            startIntent.putExtra("ChapterId", chapterId);
        }

        // Stays null for any other view, so such a tap does nothing.
        if (startIntent != null)
            startActivity(startIntent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The action bar's up arrow acts exactly like the back button and does not rebuild a
        // parent activity.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs on first show and again every time the user comes back from a child screen. Because of
     * that, view counts, the last reading time and the test label are fetched again after each
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Logs a page-view event to Firebase Analytics with the stored user name each time the
        // screen resumes.
        SharedPreferences pref = getSharedPreferences("", Context.MODE_PRIVATE);
        String name = pref.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", name);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("PAGE_LEARNING_TOPIC_CONTENT", params);

        if (AppUtils.isNetworkAvailable(context)) {
            // The task ignores its parameters, so an empty array is passed just to satisfy
            // execute.
            new TopicContentTask().execute(new String[0]);
        }
        else
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the sub-topic rows from scratch. Each row's tag holds its index in subTopics, and
     * the shared click listener uses that index to find which sub-topic was tapped.
     */
    private void showSubTopics(final ArrayList<SessionTopic> subTopics) {
        // Clears the rows from the previous load, since onResume can call this again and the list
        // would otherwise double.
        subTopicsLayout.removeAllViews();

        for (int i = 0; i < subTopics.size(); i++) {
            // Inflated with no parent, so the row's root layout parameters are not applied until
            // addView below attaches it.
            RelativeLayout subTopicLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ll_subtopic_list, null);

            TextView subTopicNameText = (TextView) subTopicLayout.findViewById(R.id.txv_sub_topic_name);
            TextView lastReadingTimeText = (TextView) subTopicLayout.findViewById(R.id.txv_sub_topic_last_reading_time);

            subTopicNameText.setTypeface(typeface);
            lastReadingTimeText.setTypeface(typeface);

            subTopicLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setTag stores an Integer. Here it is read back through toString and parsed,
                    // so row 3 gives the string "3" and then index 3.
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    SessionTopic subTopic = subTopics.get(index);

                    // The session name is the content shown to the reader. A null, an empty
                    // string, or the literal text "null" from the JSON all mean nothing to show,
                    // so a toast appears instead.
                    if (subTopic.getSessionName() != null && subTopic.getSessionName().length() > 0 && !subTopic.getSessionName().equalsIgnoreCase("null")) {
                        Intent startIntent = new Intent(context, LearningTopicDescriptionActivity.class);

                        startIntent.putExtra("TopicId", topicId);
                        startIntent.putExtra("TopicName", topicName);
                        // The sub-topic's session name is passed under the same Description key
                        // the topic uses, so the description screen shows it in the same way.
                        startIntent.putExtra("Description", subTopic.getSessionName());
                        startIntent.putExtra("SubTopic", subTopic.getTopicPart());
                        startIntent.putExtra("SubjectName", subjectName);
                        startIntent.putExtra("ChapterId", chapterId);

                        startActivity(startIntent);
                    }
                    else
                        Toast.makeText(context, "Content not added", Toast.LENGTH_SHORT).show();
                }
            });

            // Set after the listener is attached but before the row is added. The tag is read only
            // when the row is tapped, so the order does not matter.
            subTopicLayout.setTag(i);

            subTopicNameText.setText(subTopics.get(i).getTopicPart());
            lastReadingTimeText.setText("");

            subTopicsLayout.addView(subTopicLayout);
        }
    }

    /**
     * Builds one row per item of a single content list into the given container. It is used for
     * files, links and videos. Each row's tag is its index in files. Each TopicFile also keeps its
     * own row's progress bar and download icon, so the click handler and FileDownloadTask can
     * update that row later.
     */
    private void showContentList(final ArrayList<TopicFile> files, final LinearLayout layout) {
        layout.removeAllViews();

        for (int i = 0; i < files.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item_learning_topic_content, null);

            TextView fileNameText = (TextView) view.findViewById(R.id.txv_topic);
            TextView viewCountText = (TextView) view.findViewById(R.id.txv_view_count);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            LinearLayout imgLayout = (LinearLayout) view.findViewById(R.id.rl_img);
            ImageView download_image = (ImageView) view.findViewById(R.id.download_image);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            RelativeLayout fileLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
            View belowView = (View) view.findViewById(R.id.view_below);

            fileNameText.setTypeface(typeface);
            viewCountText.setTypeface(typeface);

            // On a tap: a File opens its local copy when one exists and downloads it when it does
            // not. A Video or Link opens in an in-app screen. Each action that opens something
            // first starts a task to log the view. Every branch that needs the network and has
            // none falls through to the toast at the end.
            fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString().trim());

                    TopicFile file = files.get(position);
                    String typeName = file.getTypeName();
                    String fileName;
                    String filePath;
                    String strFileExtension;
                    String strFileNewName;
                    File mainFile;
                    Intent startIntent;

                    if (typeName.equalsIgnoreCase("File")) {
                        fileName = file.getTopicFileName();
                        filePath = file.getTopicFilePath();

                        FileExtensionParser objFileExtensionParser = new FileExtensionParser(filePath, '/', '.');
                        strFileExtension = objFileExtensionParser.getExtension();

                        strFileNewName = fileName;

                        // The local name is the display name, plus the extension taken from the
                        // server path if the name has no dot. For example, name "Notes" with a
                        // path the parser reads as pdf gives "Notes.pdf", while "Notes.docx" is
                        // used unchanged.
                        if (!strFileNewName.contains("."))
                            strFileNewName = strFileNewName + "." + strFileExtension;

                        // showContentList, FileDownloadTask and openFile build this same folder
                        // and name. All four must stay in step, or a downloaded file will not be
                        // found again.
                        mainFile = new File(Environment.getExternalStorageDirectory() + "/MyClassboard/Learning/" + strFileNewName);

                        // Even a local copy opens only when the network is available, because the
                        // view is logged first. Offline, this branch skips the return and ends at
                        // the toast.
                        if (mainFile.exists()) {

                            if (AppUtils.isNetworkAvailable(context)) {
                                new FileViewTask(file.getFileId()).execute(new String[0]);

                                // An epub goes to the FolioReader library's reader by absolute
                                // path. Every other extension goes through openFile and a system
                                // viewer.
                                if (strFileExtension.equalsIgnoreCase("epub")) {
                                    com.folioreader.FolioReader.getInstance(activity).openBook(mainFile.getAbsolutePath());
                                } else {
                                    openFile(file);
                                }

                                return;
                            }

                        } else {
                            // These are the same views stored on this TopicFile when its row was
                            // built. The icon is swapped for the progress bar before the download
                            // starts.
                            final ProgressBar progressBar = files.get(position).getProgressBar();

                            files.get(position).getImageView().setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);

                            if (AppUtils.isNetworkAvailable(context)) {
                                // The server path serves as the download URL. FileDownloadTask
                                // reads it from its first parameter.
                                new FileDownloadTask(file).execute(new String[]{filePath});
                                return;
                            }
                        }
                    }
                    else if (typeName.equalsIgnoreCase("Video")) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            new VideoViewTask(file.getFileId()).execute(new String[0]);
                            startIntent = new Intent(context, LearningVideoWebViewActivity.class);
                            startIntent.putExtra("URL", file.getTopicFilePath());
                            startIntent.putExtra("Title", file.getTopicFileName());

                            startActivity(startIntent);
                            return;
                        }

                    }
                    else if (typeName.equalsIgnoreCase("Link")) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            new LinkViewTask(file.getFileId()).execute(new String[0]);
                            startIntent = new Intent(context, LearningLinkActivity.class);
                            startIntent.putExtra("Path", file.getTopicFilePath());

                            startActivity(startIntent);
                            return;
                        }
                    }
                    else
                        return;

                    // Reached only when a known type needed the network and none was available.
                    Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                }
            });

            // Must match the index used in files.get(position) in the click handler above.
            fileLayout.setTag(i);
            belowView.setVisibility(View.GONE);

            TopicFile file = files.get(i);
            // Saves this row's progress bar and download icon into the model, so later code can
            // reach the right row without searching the layout.
            file.setProgressBar(progressBar);
            file.setImageView(download_image);

            fileNameText.setText(file.getTopicFileName());

            String typeName = file.getTypeName();

            // The label depends on type and count. For example, a File with 1 view shows "(Viewed
            // 1 time)", and a Video or Link with 3 views shows "(Watched 3 times)". A count of 0
            // hides the label.
            if (file.getViewCount() > 0) {
                String viewAction = "Watched";

                if (typeName.equalsIgnoreCase("File"))
                    viewAction = "Viewed";

                String time = "times";

                if (file.getViewCount() == 1)
                    time = "time";

                viewCountText.setText("("+ viewAction + " " + file.getViewCount() + " " + time + ")");
                viewCountText.setVisibility(View.VISIBLE);
            }
            else
                viewCountText.setVisibility(View.GONE);

            // Both start hidden. Only File rows can bring the download icon back, and only when no
            // local copy exists.
            progressBar.setVisibility(View.GONE);
            download_image.setVisibility(View.GONE);

            int imgId;

            if (typeName.equalsIgnoreCase("File")) {
                imgId = R.drawable.file1;
                img.setImageResource(imgId);

                String filePath = file.getTopicFilePath();

                FileExtensionParser objFileExtensionParser = new FileExtensionParser(filePath, '/', '.');
                String strFileExtension = objFileExtensionParser.getExtension();

                String fileName = file.getTopicFileName();

                if (!fileName.contains("."))
                    fileName = fileName + "." + strFileExtension;

                File newFile = new File(Environment.getExternalStorageDirectory() + "/MyClassboard/Learning/" + fileName);

                // Uses the same naming rule as the click handler. The download icon therefore
                // marks exactly the files a tap would download instead of open.
                if (newFile.exists()) {
                    download_image.setVisibility(View.GONE);
                } else {
                    download_image.setVisibility(View.VISIBLE);
                }
            }
            else if (typeName.equalsIgnoreCase("Video")) {
                imgId = R.drawable.video1;
                img.setImageResource(imgId);
            }
            else if (typeName.equalsIgnoreCase("Link")) {
                imgId = R.drawable.link1;
                img.setImageResource(imgId);
            }

            layout.addView(view);
        }
    }

    /**
     * Fetches the topic's content on a background thread while the loading dialog shows. It then
     * parses the JSON reply on the main thread into sub-topics, files, links and videos, fills
     * their sections and shows the page. Passing a null result between stages is intended, because
     * the reply moves through the response field.
     */
    public class TopicContentTask extends AsyncTask {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = fetchTopicContent((String[]) params);

            return result;
        }

        /**
         * Always returns null. The SOAP reply, or null if the call threw, is stored in response
         * for showTopicContent to read.
         */
        protected String fetchTopicContent(String... paras) {

            try {
                response = SchoolWebService.getTopicContentDetails(context, topicId, Integer.parseInt(studentEnrollmentId));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            showTopicContent((String) result);
        }

        /**
         * The sessionResult argument is always null and is not used. The outcome depends only on
         * response.
         */
        protected void showTopicContent(String sessionResult) {

            // The dialog is dismissed before any parsing, so it also closes on the error paths.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

            if (response != null) {
                try {
                    // A reply without this property counts as a service failure and shows the
                    // network error dialog.
                    if (response.getProperty("Get_TopicContentDetailsResult") != null) {
                        String jsonString = response.getProperty("Get_TopicContentDetailsResult").toString();

                        // Every key read below must be present. getString, getInt or getJSONArray
                        // throw JSONException on a missing key, the catch below only prints it,
                        // and the page stays hidden with no dialog.
                        JSONObject object = new JSONObject(jsonString);
                        String lastReadingTime = object.getString("LastTopicViewTime");
                        JSONArray subTopicsArray = object.getJSONArray("subtopics");
                        JSONArray filesArray = object.getJSONArray("files");
                        JSONArray linksArray = object.getJSONArray("links");
                        JSONArray videosArray = object.getJSONArray("videos");

                        // Stored in the field so that onClick, which runs later, can choose
                        // between the result and question screens.
                        exerciseAnswerCount = object.getInt("TopicExerciseAnswerCount");

                        ArrayList<SessionTopic> subTopics = new ArrayList<>();

                        for (int i = 0; i < subTopicsArray.length(); i++) {
                            JSONObject subTopicObject = subTopicsArray.getJSONObject(i);

                            SessionTopic subTopic = new SessionTopic();
                            subTopic.setSessionName(subTopicObject.getString("SessionName"));
                            subTopic.setTopicPart(subTopicObject.getString("TopicPart"));
                            subTopic.setSessionWiseTopicId(subTopicObject.getInt("SessionWiseTopicID"));

                            subTopics.add(subTopic);
                        }

                        // An empty sub-topic array hides both the heading and the container, and
                        // leaves no placeholder text.
                        if (subTopics.size() > 0) {
                            showSubTopics(subTopics);

                            subTopicsText.setVisibility(View.VISIBLE);
                            subTopicsLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            subTopicsText.setVisibility(View.GONE);
                            subTopicsLayout.setVisibility(View.GONE);
                        }

                        // Links and videos reuse TopicFile. Their different JSON keys are mapped
                        // onto the same fields, and typeName records which kind each one is for
                        // the row click handler.
                        ArrayList<TopicFile> files = new ArrayList<>();
                        ArrayList<TopicFile> links = new ArrayList<>();
                        ArrayList<TopicFile> videos = new ArrayList<>();

                        for (int i = 0; i < filesArray.length(); i++) {
                            JSONObject fileObject = filesArray.getJSONObject(i);
                            TopicFile file = new TopicFile();

                            file.setTopicFileName(fileObject.getString("TopicFileName"));
                            file.setTopicFilePath(fileObject.getString("TopicFilePath"));
                            file.setFileId(fileObject.getInt("FileID"));
                            file.setViewCount(fileObject.getInt("Viewcount"));
                            file.setTypeName("File");

                            files.add(file);
                        }

                        for (int i = 0; i < linksArray.length(); i++) {
                            JSONObject fileObject = linksArray.getJSONObject(i);
                            TopicFile file = new TopicFile();

                            file.setTopicFileName(fileObject.getString("LinkDescription"));
                            file.setTopicFilePath(fileObject.getString("Link"));
                            file.setFileId(fileObject.getInt("LinkID"));
                            file.setViewCount(fileObject.getInt("Viewcount"));
                            file.setTypeName("Link");

                            links.add(file);
                        }

                        for (int i = 0; i < videosArray.length(); i++) {
                            JSONObject fileObject = videosArray.getJSONObject(i);
                            TopicFile file = new TopicFile();

                            file.setTopicFileName(fileObject.getString("FileName"));
                            file.setTopicFilePath(fileObject.getString("FilePath"));
                            file.setFileId(fileObject.getInt("FileID"));
                            file.setViewCount(fileObject.getInt("Viewcount"));
                            file.setTypeName("Video");

                            videos.add(file);
                        }

                        // Set even when the value is empty. It appears only if a description made
                        // the view visible in initViews.
                        lastReadingTimeText.setText(lastReadingTime);

                        // Unlike sub-topics, each content section keeps its heading and shows a
                        // "no data" text when empty.
                        if (files.size() > 0) {
                            showContentList(files, filesLayout);

                            filesLayout.setVisibility(View.VISIBLE);
                            filesNoDataText.setVisibility(View.GONE);
                        }
                        else {
                            filesLayout.setVisibility(View.GONE);
                            filesNoDataText.setVisibility(View.VISIBLE);
                        }

                        if (links.size() > 0) {
                            showContentList(links, linksLayout);

                            linksLayout.setVisibility(View.VISIBLE);
                            linksNoDataText.setVisibility(View.GONE);
                        }
                        else {
                            linksLayout.setVisibility(View.GONE);
                            linksNoDataText.setVisibility(View.VISIBLE);
                        }

                        if (videos.size() > 0) {
                            showContentList(videos, videosLayout);

                            videosLayout.setVisibility(View.VISIBLE);
                            videosNoDataText.setVisibility(View.GONE);
                        }
                        else {
                            videosLayout.setVisibility(View.GONE);
                            videosNoDataText.setVisibility(View.VISIBLE);
                        }

                        // The label follows the same rule onClick uses, so "View Results" always
                        // opens the results screen.
                        if (exerciseAnswerCount > 0) {
                            takeTestText.setText("View Results");
                        }
                        else
                            takeTestText.setText("Take Test");

                        // The last step of a successful parse. Any exception above skips it, so
                        // the page stays hidden.
                        mainLayout.setVisibility(View.VISIBLE);

                    }
                    else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // A null response means the SOAP call threw or returned nothing.
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Downloads one file's URL into the MyClassboard/Learning folder under the name rule the click
     * handler uses. It moves the row's progress bar while reading and hides the bar when done.
     */
    class FileDownloadTask extends AsyncTask {
        TopicFile content;

        public FileDownloadTask(TopicFile content) {
            this.content = content;
        }

        /**
         * Always returns null. Success is seen only through the file existing on disk the next
         * time a row is built or tapped.
         */
        protected String downloadFile(String... stringUrl) {
            try {
                try {
                    URL url = new URL(stringUrl[0]);

                    URLConnection connection = url.openConnection();
                    // This first connection is used only to read the content length. The data
                    // itself comes from the separate url.openStream below.
                    connection.connect();

                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file

                    File folder = new File(Environment.getExternalStorageDirectory() + "/MyClassboard/Learning/");
                    // Creates the whole folder path on first use. Without it, FileOutputStream
                    // would fail because the directory does not exist.
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    InputStream input = new BufferedInputStream(url.openStream());

                    String fileName = content.getTopicFileName();
                    String filePath = content.getTopicFilePath();

                    FileExtensionParser objFileExtensionParser = new FileExtensionParser(filePath, '/', '.');
                    String strFileExtension = objFileExtensionParser.getExtension();

                    if (!fileName.contains("."))
                        fileName = fileName + "." + strFileExtension;

                    File outFile = new File(folder, fileName);
                    String folderPath = folder.getCanonicalPath() + File.separator;

                    // The name comes from the server and may contain path parts such as "../". If
                    // the resolved file is not inside the Learning folder, the download stops
                    // before anything is written.
                    if (!outFile.getCanonicalPath().startsWith(folderPath)) {
                        input.close();
                        return null;
                    }

                    OutputStream output = new FileOutputStream(outFile);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    ProgressBar progressBar = content.getProgressBar();

                    try {
                        while ((count = input.read(data)) != -1) {
                            total += count;

                            // The percentage comes from bytes read so far. For example, 512 of
                            // 2048 bytes gives 25, and the secondary bar is drawn 5 points ahead
                            // at 30.
                            int progress = (int) ((total * 100) / fileLength);
                            int curProgress = progress + 5;

                            progressBar.setProgress(progress);
                            progressBar.setSecondaryProgress(curProgress);

                            // writing data to file
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        // A failed read deletes the partial file. Otherwise the exists() checks
                        // would treat a cut-off file as a finished download and try to open it.
                        output.close();
                        input.close();
                        outFile.delete();
                        throw e;
                    }

                    output.flush();
                    output.close();
                    input.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((String) result);
        }

        /**
         * Runs on the main thread whether or not the download worked. The row's download icon
         * stays hidden and the file is not opened, so the user taps again to open it.
         */
        protected void onDownloadFinished(String result) {
            content.getProgressBar().setVisibility(View.GONE);
            content.setDownloading(true);
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            logProgress((String[]) progress);
        }

        /**
         * Writes to the debug log under the ANDRO_ASYNC tag. It runs only if publishProgress is
         * called.
         */
        protected void logProgress(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }
    }

    public void openFile(TopicFile file) {
        try {
            String fileName = file.getTopicFileName();
            String filePath = file.getTopicFilePath();

            FileExtensionParser objFileExtensionParser = new FileExtensionParser(filePath, '/', '.');
            String strFileExtension = objFileExtensionParser.getExtension();

            String strFileNewName = fileName;

            if (!strFileNewName.contains("."))
                strFileNewName = strFileNewName + "." + strFileExtension;

            File aFile = new File(
                    Environment.getExternalStorageDirectory() + "/MyClassboard/Learning/" + strFileNewName);

            // The check ignores case, so "mp4" and "MP4" both take the video path. A video app is
            // then asked for, whatever subtype the file really has.
            if (strFileExtension.equalsIgnoreCase("AVI")
                    || strFileExtension.equalsIgnoreCase("MP4")
                    || strFileExtension.equalsIgnoreCase("M4P")
                    || strFileExtension.equalsIgnoreCase("M4V")
                    || strFileExtension.equalsIgnoreCase("WMV")
                    || strFileExtension.equalsIgnoreCase("MOV")
                    || strFileExtension.equalsIgnoreCase("WEBM")
                    || strFileExtension.equalsIgnoreCase("MPG")
                    || strFileExtension.equalsIgnoreCase("MP2")
                    || strFileExtension.equalsIgnoreCase("MPEG")
                    || strFileExtension.equalsIgnoreCase("MPE")
                    || strFileExtension.equalsIgnoreCase("MPV")
                    || strFileExtension.equalsIgnoreCase("OGG")
                    || strFileExtension.equalsIgnoreCase("FLV")
                    || strFileExtension.equalsIgnoreCase("3G2")) {
                Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", aFile);
                Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                // The read grant lets the receiving app open the content URI. NEW_TASK is needed
                // because the start goes through the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(videoUri,"video/*");
                context.startActivity(intent);

                return;
            }

            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // Returns null for an extension MimeTypeMap does not know. The intent then carries no
            // type, and the system may find no app, which the catch below reports.
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(strFileExtension);

            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", aFile);

            context.grantUriPermission(context.getPackageName() + ".fileprovider", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);

            myIntent.setDataAndType(uri, mimeType);

            // ActivityNotFoundException, raised when no installed app handles the type, is caught
            // here so the user gets toasts instead of a crash.
            try {
                context.startActivity(myIntent);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "Please download the Docs supported App from Play store to view the file", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Please download the Docs supported App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs one file view with the service, using the activity's ids plus the file id. It runs in
     * the background, and there is no onPostExecute, so nothing on screen changes. A bad stored id
     * makes Integer.parseInt throw, and that is caught and printed.
     */
    public class FileViewTask extends AsyncTask {
        SoapObject response;
        int contentId;

        FileViewTask(int contentId) {
            this.contentId = contentId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = recordFileView((String[]) params);

            return result;
        }

        protected String recordFileView(String... paras) {

            try {
                response = SchoolWebService.saveFileViewLog(context, Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId), chapterId, topicId, subjectGuid, contentId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Logs one link view in the same way FileViewTask logs files. The only differences are the
     * service call and that the id is the link's id.
     */
    public class LinkViewTask extends AsyncTask {
        SoapObject response;
        int contentId;

        LinkViewTask(int contentId) {
            this.contentId = contentId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = recordLinkView((String[]) params);

            return result;
        }

        protected String recordLinkView(String... paras) {

            try {
                response = SchoolWebService.saveLinkViewLog(context, Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId), chapterId, topicId, subjectGuid, contentId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Logs one video view in the same background, fire-and-forget way as the file and link tasks.
     * It passes the video's file id.
     */
    public class VideoViewTask extends AsyncTask {
        SoapObject response;
        int contentId;

        VideoViewTask(int contentId) {
            this.contentId = contentId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = recordVideoView((String[]) params);

            return result;
        }

        protected String recordVideoView(String... paras) {

            try {
                response = SchoolWebService.saveVideoViewLog(context, Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId), chapterId, topicId, subjectGuid, contentId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
