/*
 * Backs a list of a chapter's learning topics. Each row shows a topic's counts and read status,
 * and its buttons either start detail, notes or test activities or fill one reused dialog with
 * sub-topics or content items. Row handlers store the chosen topic in topicId and topicName before
 * filling the dialog, and sub-topic rows and the view-log tasks read those fields later. File
 * items are downloaded once into a Learning folder on external storage, then opened through
 * FolioReader or a FileProvider intent. Each opened file, video or link is logged by a background
 * SOAP call using ids read from shared preferences.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.LearningAssessmentQuestionsActivity;
import com.dalbenia.nalandamodern.activity.LearningAssessmentResultActivity;
import com.dalbenia.nalandamodern.activity.LearningLinkActivity;
import com.dalbenia.nalandamodern.activity.LearningTopicDescriptionActivity;
import com.dalbenia.nalandamodern.activity.LearningTopicNoteActivity;
import com.dalbenia.nalandamodern.activity.LearningVideoWebViewActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.SessionTopic;
import com.dalbenia.nalandamodern.model.SubjectTopic;
import com.dalbenia.nalandamodern.model.TopicFile;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class LearningTopicAdapter extends BaseAdapter {

    private int[] statusGradients = new int[]{R.drawable.read_gradient, R.drawable.unread_gradient};

    private Context context;

    private ArrayList<SubjectTopic> topics = new ArrayList<>();

    private LayoutInflater inflater;

    private Typeface typeface;

    /**
     * One dialog is built in setupDialog and reused by showSubTopics and showContents. Each fill
     * clears contentContainer first, and titleView holds the heading set by the row handler that
     * opened it.
     */
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout contentContainer;

    private Activity activity;

    private SharedPreferences preferences;

    /**
     * These default to "0" so the Integer.parseInt calls in the view-log tasks get a number when a
     * preference key is absent. The constructor overwrites them from preferences.
     */
    private String enrollmentId = "0", userId = "0", organizationId = "0", classId = "0";

    private String subjectName;

    /**
     * Fixed for the life of the adapter and sent with every activity intent and every view-log
     * call.
     */
    private int chapterId;

    /**
     * Set by the sub-topic, files, links and videos handlers in getView just before the dialog is
     * filled. Sub-topic rows pass it on as TopicId, and the log tasks send it with each view
     * record.
     */
    private int topicId;

    private String topicName;

    private String subjectGuid;


    /**
     * Stores the chapter context, reads the session ids and builds the dialog, so showSubTopics
     * and showContents can run from any row click afterwards.
     */
    public LearningTopicAdapter(Context context, Activity activity, ArrayList<SubjectTopic> topics,
                                String subjectName, String subjectGuid, int chapterId) {
        this.context = context;

        this.activity = activity;

        this.topics = topics;

        this.subjectName = subjectName;

        this.subjectGuid = subjectGuid;

        this.chapterId = chapterId;

        // The inflater is fetched once and reused for every topic row in getView.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int sdk = android.os.Build.VERSION.SDK_INT;
        // Loaded once from assets so every row and dialog item shares a single Typeface instead of
        // reading the font per view.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");

        preferences = this.context.getSharedPreferences("", Context.MODE_PRIVATE);

        // Enrollment and user ids fall back to the field defaults of "0". Organization and class
        // use a literal "0", which comes to the same value.
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);

        userId = preferences.getString("UseridKey", userId);

        organizationId = preferences.getString("orgnizationIdKey", "0");

        classId = preferences.getString("ClassidKey", "0");

        // Must run after activity is stored, since the dialog is created on that Activity.
        setupDialog();
    }

    /**
     * Builds the shared dialog once and caches its content container and title view, so later
     * fills only swap rows and heading text.
     */
    private void setupDialog() {
        dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setting content view to dialog
        dialog.setContentView(R.layout.dialog_learning_content_list);

        // Back presses and outside touches do not close the dialog, so the close icon and the item
        // click handlers are the only ways it goes away.
        dialog.setCancelable(false);


        contentContainer = (LinearLayout) dialog.findViewById(R.id.ll_content);

        titleView = (TextView) dialog.findViewById(R.id.txv_title);

        ImageView img_dismiss = (ImageView) dialog.findViewById(R.id.img_close);

        img_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Rebuilds the dialog body with one row per session, showing its topic part and a blank time,
     * then shows the dialog if it is hidden. The caller only gets here with a non-empty session
     * list.
     */
    private void showSubTopics(final ArrayList<SessionTopic> sessions) {
        // Clearing first keeps rows from a previous sub-topic or content listing out of this one.
        contentContainer.removeAllViews();

        for (int index = 0; index < sessions.size(); index++) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.ll_subtopic_list, null);

            TextView topic = (TextView) layout.findViewById(R.id.txv_sub_topic_name);

            TextView time = (TextView) layout.findViewById(R.id.txv_sub_topic_last_reading_time);

            topic.setTypeface(typeface);
            time.setTypeface(typeface);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tag is the loop position set below, turned back into an int through
                    // its string form. A local index is read from the tag because the loop
                    // variable is not final and cannot be captured.
                    int index = Integer.parseInt(v.getTag().toString().trim());

                    SessionTopic session = sessions.get(index);

                    // The session name is carried as the description, so an empty name or the
                    // literal text "null" counts as no content and only a toast appears. For a row
                    // named "Intro text", the detail activity gets Description "Intro text" and
                    // SubTopic set to its topic part.
                    if (session.getSessionName() != null
                            && session.getSessionName().length() > 0
                            && !session.getSessionName().equalsIgnoreCase("null")) {
                        Intent intent = new Intent(context, LearningTopicDescriptionActivity.class);

                        // Starting an activity from a context that may not be an Activity requires
                        // NEW_TASK; every intent in this class sets it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // topicId and topicName are the fields set by the sub-topics handler in
                        // getView before this dialog was filled.
                        intent.putExtra("TopicId", topicId);
                        intent.putExtra("TopicName", topicName);
                        intent.putExtra("Description", session.getSessionName());
                        intent.putExtra("SubTopic", session.getTopicPart());

                        intent.putExtra("SubjectName", subjectName);

                        intent.putExtra("ChapterId", chapterId);

                        context.startActivity(intent);

                        // The dialog closes only when content was opened. On the toast path it
                        // stays up so another session can be picked.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(context, "Content not added", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            layout.setTag(index);

            topic.setText(sessions.get(index).getTopicPart());

            time.setText("");

            contentContainer.addView(layout);
        }

        // Showing only when hidden lets a refill reuse a dialog that is already open without
        // calling show twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Fills the dialog with one row per TopicFile, choosing an icon by type, a view-count line
     * and, for files not yet on disk, a download badge. Each TopicFile is handed its row's
     * progress bar and badge so a later click and DownloadTask can update that row.
     */
    private void showContents(final ArrayList<TopicFile> contents) {
        contentContainer.removeAllViews();

        for (int index = 0; index < contents.size(); index++) {
            View gridItem = LayoutInflater.from(context).inflate(
                    R.layout.grid_item_learning_topic_content, null);

            TextView txv_topic_content = (TextView) gridItem.findViewById(R.id.txv_topic);
            TextView txv_topic_view_count = (TextView) gridItem.findViewById(R.id.txv_view_count);

            ImageView imageView = (ImageView) gridItem.findViewById(R.id.img);
            LinearLayout rl_img = (LinearLayout) gridItem.findViewById(R.id.rl_img);

            ImageView download_image = (ImageView) gridItem.findViewById(R.id.download_image);

            ProgressBar progressBar = (ProgressBar) gridItem.findViewById(R.id.progressBar1);

            RelativeLayout rl_content = (RelativeLayout) gridItem.findViewById(R.id.rl_content);

            View view_below = gridItem.findViewById(R.id.view_below);

            txv_topic_content.setTypeface(typeface);
            txv_topic_view_count.setTypeface(typeface);

            rl_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Position comes back from the tag set on rl_content below.
                    int index = Integer.parseInt(v.getTag().toString().trim());

                    TopicFile content = contents.get(index);

                    String type = content.getTypeName();
                    // The type text decides the path: File opens or downloads locally, while Video
                    // and Link open their own activities. Any other type does nothing except close
                    // the dialog.
                    if (type.equalsIgnoreCase("File")) {
                        String filename = content.getTopicFileName();

                        String remoteFile = content.getTopicFilePath();

                        // The extension comes from the remote path, and the local name gets it
                        // appended only when the name has no dot. For example, name "Unit 2" with
                        // a remote path ending in .pdf becomes "Unit 2.pdf" if the parser returns
                        // "pdf". The same derivation is repeated in showContents, DownloadTask and
                        // openFile, so all four must stay in step to find the same file.
                        String extension = new FileExtensionParser(remoteFile, '/', '.').getExtension();


                        if (!filename.contains(".")) {
                            filename += "." + extension;
                        }

                        // Local copies live directly in the Learning folder under external
                        // storage; this path must match the folder DownloadTask writes to.
                        File file = new File(Environment.getExternalStorageDirectory() + "/StudyHub/Learning/" + filename);

                        // An existing file is opened only when the network is up, because its view
                        // is logged through FileOpenTask; offline, only a toast is shown.
                        if (file.exists()) {
                            if (AppUtils.isNetworkAvailable(LearningTopicAdapter.this.context)) {

                                // The log task runs in the background while the file opens at
                                // once, and its outcome does not affect opening.
                                new FileOpenTask(content.getFileId()).execute();

                                // Epub files go to FolioReader by absolute path; every other
                                // extension goes through openFile.
                                if (extension.equalsIgnoreCase("epub")) {
                                    com.folioreader.FolioReader.getInstance(activity).openBook(file.getAbsolutePath());
                                } else {
                                    openFile(content);
                                }
                            } else {
                                Toast.makeText(LearningTopicAdapter.this.context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The progress bar and badge were attached to this TopicFile when its
                            // row was built, so the download updates this row's views.
                            ProgressBar progressBar = contents.get(index).getProgressBar();

                            contents.get(index).getImageView().setVisibility(View.GONE);

                            progressBar.setVisibility(View.VISIBLE);

                            if (AppUtils.isNetworkAvailable(context)) {
                                // The remote path is the download URL. Nothing opens the file when
                                // the download ends, so a later tap on the item opens it.
                                new DownloadTask(content).execute(remoteFile);
                            } else {
                                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (type.equalsIgnoreCase("Video")) {
                        // Video and link views are logged and opened only when online; the
                        // activity receives the remote path and the display name.
                        if (AppUtils.isNetworkAvailable(context)) {
                            new VideoOpenTask(content.getFileId()).execute();

                            Intent intent = new Intent(context, LearningVideoWebViewActivity.class);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.putExtra("URL", content.getTopicFilePath());
                            intent.putExtra("Title", content.getTopicFileName());

                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type.equalsIgnoreCase("Link")) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            new LinkOpenTask(content.getFileId()).execute();

                            Intent intent = new Intent(context, LearningLinkActivity.class);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.putExtra("Path", content.getTopicFilePath());

                            intent.putExtra("Title", content.getTopicFileName());

                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Reached after every type, including the offline toasts and a started
                    // download, so any item tap closes the dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });

            // Holds the position read back by the click handler above.
            rl_content.setTag(index);

            view_below.setVisibility(View.GONE);

            TopicFile content = contents.get(index);

            // Binding the row's views to the model lets the click handler and DownloadTask reach
            // this row later. Each rebuild replaces them with the new row's views.
            content.setProgressBar(progressBar);
            content.setImageView(download_image);

            txv_topic_content.setText(content.getTopicFileName());

            String type = content.getTypeName();

            // Files say "Viewed" and other types "Watched", and a count of 1 uses the singular. So
            // 1 on a file gives "(Viewed 1 time)" and 3 on a video gives "(Watched 3 times)"; a
            // zero count hides the line.
            if (content.getViewCount() > 0) {
                String action = "Watched";

                if (type.equalsIgnoreCase("File")) {
                    action = "Viewed";
                }

                String unit = "times";
                if (content.getViewCount() == 1) {
                    unit = "time";
                }

                txv_topic_view_count.setText("(" + action + " " + content.getViewCount() + " " + unit + ")");

                txv_topic_view_count.setVisibility(View.VISIBLE);
            } else {
                txv_topic_view_count.setVisibility(View.GONE);
            }

            // Both start hidden. Only a File row may show the badge below, and the bar appears
            // only once a download starts.
            progressBar.setVisibility(View.GONE);
            download_image.setVisibility(View.GONE);

            // A type other than File, Video or Link keeps the layout's default image.
            if (type.equalsIgnoreCase("File")) {
                imageView.setImageResource(R.drawable.file1);

                String remoteFile = content.getTopicFilePath();

                String extension = new FileExtensionParser(remoteFile, '/', '.').getExtension();

                String filename = content.getTopicFileName();

                if (!filename.contains(".")) {
                    filename += "." + extension;
                }

                File file = new File(Environment.getExternalStorageDirectory() + "/StudyHub/Learning/" + filename);
                // The badge marks files missing from the Learning folder, found with the same name
                // derivation as the click handler.
                if (file.exists()) {
                    download_image.setVisibility(View.GONE);
                } else {
                    download_image.setVisibility(View.VISIBLE);
                }
            } else if (type.equalsIgnoreCase("Video")) {
                imageView.setImageResource(R.drawable.video1);
            } else if (type.equalsIgnoreCase("Link")) {
                imageView.setImageResource(R.drawable.link1);
            }

            contentContainer.addView(gridItem);
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Downloads one TopicFile's remote URL, passed as the only parameter, into the Learning folder
     * under the derived local name. The read loop sets progress on the row's bar, and
     * onPostExecute hides the bar and marks the model.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        private TopicFile content;

        public DownloadTask(TopicFile content) {
            this.content = content;
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadContent(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // downloadContent always returns null, so this step runs the same way whether or not
            // the file was saved.
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            onDownloadProgress(progress);
        }

        /**
         * Copies the body in 1024-byte chunks to the resolved target. On any exception it deletes
         * the target if one had already been resolved.
         */
        protected String downloadContent(String... params) {
            File target = null;
            try {
                URL url = new URL(params[0]);

                URLConnection connection = url.openConnection();
                connection.connect();

                // The length reported by the server, used as the denominator of the percentage in
                // the loop below.
                int foreachLength = connection.getContentLength();

                File folder = new File(Environment.getExternalStorageDirectory()
                        + "/StudyHub/Learning/");
                // mkdirs creates the Learning folder and any missing parents on the first
                // download.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // Bytes are read through a second connection opened by openStream; the first
                // connection supplied only the length.
                InputStream inputStream = new BufferedInputStream(url.openStream());

                String filename = content.getTopicFileName();

                String remoteFile = content.getTopicFilePath();

                String extension = new FileExtensionParser(remoteFile, '/', '.').getExtension();

                if (!filename.contains(".")) {
                    filename += "." + extension;
                }

                // Names that escape the folder are rejected before any file is opened. For
                // example, "../x.pdf" resolves outside the folder and throws IOException, and the
                // catch finds target still null, so nothing is deleted.
                target = resolveInFolder(folder, filename);
                OutputStream outputStream = new FileOutputStream(target);
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;

                ProgressBar progressBar = content.getProgressBar();

                // Worked example: a 4096-byte file read in 1024-byte chunks has total 3072 after
                // three reads, so progress is 3072*100/4096 = 75 and the secondary bar 80. total
                // is a long, so total*100 cannot overflow before the division.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    int progress = (int) (total * 100 / foreachLength);

                    progressBar.setProgress(progress);

                    progress += 5;

                    progressBar.setSecondaryProgress(progress);

                    outputStream.write(data, 0, count);
                }

                outputStream.flush();

                outputStream.close();

                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (target != null) {
                    target.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (target != null) {
                    target.delete();
                }
            }

            return null;
        }

        protected void onDownloadProgress(String... values) {
            Log.d("ANDRO_ASYNC", values[0]);
        }

        protected void onDownloadFinished(String result) {

            // The badge was hidden when the download began, so the row shows neither badge nor bar
            // until the dialog is filled again. At that point the badge reflects whether the file
            // now exists.
            content.getProgressBar().setVisibility(View.GONE);

            content.setDownloading(true);
        }

    }

    /**
     * Returns folder/name only if its canonical path lies inside the folder's canonical path, and
     * throws IOException otherwise. The trailing separator in base keeps a sibling such as
     * Learning2 from matching the prefix of Learning.
     */
    private File resolveInFolder(File folder, String name) throws IOException {
        File target = new File(folder, name);
        String base = folder.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    public void openFile(TopicFile content) {
        try {
            String filename = content.getTopicFileName();

            String remoteFile = content.getTopicFilePath();

            String extension = new FileExtensionParser(remoteFile, '/', '.').getExtension();

            if (!filename.contains(".")) {
                filename += "." + extension;
            }

            File file = new File(Environment.getExternalStorageDirectory()
                    + "/StudyHub/Learning/" + filename);

            // Matched without regard to case against the extension from the remote path, not the
            // local name, so MP4 and mp4 both count as video.
            if (extension.equalsIgnoreCase("AVI")
                    || extension.equalsIgnoreCase("MP4")
                    || extension.equalsIgnoreCase("M4P")
                    || extension.equalsIgnoreCase("M4V")
                    || extension.equalsIgnoreCase("WMV")
                    || extension.equalsIgnoreCase("MOV")
                    || extension.equalsIgnoreCase("WEBM")
                    || extension.equalsIgnoreCase("MPG")
                    || extension.equalsIgnoreCase("MP2")
                    || extension.equalsIgnoreCase("MPEG")
                    || extension.equalsIgnoreCase("MPE")
                    || extension.equalsIgnoreCase("MPV")
                    || extension.equalsIgnoreCase("OGG")
                    || extension.equalsIgnoreCase("FLV")
                    || extension.equalsIgnoreCase("3G2")) {

                Uri videoUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                // The read grant lets the receiving player open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(videoUri, "video/*");
                context.startActivity(intent);
            } else {
                MimeTypeMap map = MimeTypeMap.getSingleton();

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // getMimeTypeFromExtension returns null for extensions it does not know.
                String type = map.getMimeTypeFromExtension(extension);

                Uri data = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", file);

                context.grantUriPermission(
                        context.getPackageName() + ".fileprovider", data,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // setFlags is used rather than addFlags; the intent carries no earlier flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.setDataAndType(data, type);

                // An ActivityNotFoundException when no app handles the type lands here and shows
                // two toasts. The outer catch covers errors before this point.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT).show();

                    Toast.makeText(context, "Please download the Docs supported App from Play store to view the file", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(context, "Please download the Docs supported App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * One row per topic. The list passed to the constructor is held by reference, so changes to it
     * show after notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return topics.size();
    }

    /**
     * Rows find their topic through view tags, not getItem, so the click handlers do not depend on
     * this value or on getItemId.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a row only when nothing is recycled, wiring all listeners once. Every call then
     * re-tags the clickable panels with the current topic and refreshes counts, status strip and
     * test label.
     */
    @Override
    public View getView(final int index, View gridItem, ViewGroup parent) {
        ViewHolder holder = null;

        if (gridItem == null) {
            holder = new ViewHolder();

            gridItem = inflater.inflate(R.layout.grid_item_learning_topic, null);

            holder.txvTopic = (TextView) gridItem.findViewById(R.id.txv_topic);
            holder.txvSubTopicsCount = (TextView) gridItem.findViewById(R.id.txv_sub_topics_count);
            holder.txvNotesCount = (TextView) gridItem.findViewById(R.id.txv_notes_count);
            holder.txvQuestionsCount = (TextView) gridItem.findViewById(R.id.txv_questions_count);
            holder.txvFileCount = (TextView) gridItem.findViewById(R.id.txv_file_count);
            holder.txvLinkCount = (TextView) gridItem.findViewById(R.id.txv_link_count);
            holder.txvVideoCount = (TextView) gridItem.findViewById(R.id.txv_video_count);

            holder.txvTest = (TextView) gridItem.findViewById(R.id.txv_test);

            holder.imgFile = (ImageView) gridItem.findViewById(R.id.img_file);
            holder.imgLink = (ImageView) gridItem.findViewById(R.id.img_link);
            holder.imgVideo = (ImageView) gridItem.findViewById(R.id.img_video);

            holder.rlStartReading = (RelativeLayout) gridItem.findViewById(R.id.rl_start_reading);

            holder.rlSubTopics = (RelativeLayout) gridItem.findViewById(R.id.rl_sub_topics);
            holder.rlNotes = (RelativeLayout) gridItem.findViewById(R.id.rl_notes);
            holder.rlTest = (RelativeLayout) gridItem.findViewById(R.id.rl_test);

            holder.rlFiles = (RelativeLayout) gridItem.findViewById(R.id.rl_files);
            holder.rlLinks = (RelativeLayout) gridItem.findViewById(R.id.rl_links);
            holder.rlVideos = (RelativeLayout) gridItem.findViewById(R.id.rl_videos);

            holder.statusView = gridItem.findViewById(R.id.view);

            holder.txvTopic.setTypeface(typeface, Typeface.BOLD);

            holder.txvSubTopicsCount.setTypeface(typeface);
            holder.txvNotesCount.setTypeface(typeface);
            holder.txvQuestionsCount.setTypeface(typeface);
            holder.txvFileCount.setTypeface(typeface);
            holder.txvLinkCount.setTypeface(typeface);
            holder.txvVideoCount.setTypeface(typeface);

            holder.rlStartReading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the SubjectTopic set at bind time below, so the listener follows
                    // recycling without being replaced.
                    SubjectTopic topic = (SubjectTopic) v.getTag();

                    String description = topic.getSubtitle();

                    // Subtitle is used as the description; empty or the literal text "null" shows
                    // a toast instead. SubTopic is sent as an empty string here, while sub-topic
                    // rows send their topic part.
                    if (description != null && description.length() > 0
                            && !description.equalsIgnoreCase("null")) {
                        Intent intent = new Intent(context, LearningTopicDescriptionActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The topic's sequence serves as TopicId throughout this class.
                        intent.putExtra("TopicId", topic.getSequence());
                        intent.putExtra("TopicName", topic.getTitle());
                        intent.putExtra("Description", topic.getSubtitle());

                        intent.putExtra("SubjectName", subjectName);
                        intent.putExtra("SubjectGUID", subjectGuid);
                        intent.putExtra("ChapterId", chapterId);
                        intent.putExtra("SubTopic", "");

                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Topic description not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.rlSubTopics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectTopic topic = (SubjectTopic) v.getTag();
                    // topicId and topicName are set only when the dialog will open, since the rows
                    // of showSubTopics read them.
                    if (topic.getSessions() != null && topic.getSessions().size() > 0) {
                        topicId = topic.getSequence();
                        topicName = topic.getTitle();

                        titleView.setText("Sub Topics");
                        showSubTopics(topic.getSessions());
                    } else {
                        Toast.makeText(context, "Sub topics not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.rlNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectTopic topic = (SubjectTopic) v.getTag();

                    // Opens the notes activity for any topic; no count is checked.
                    Intent intent = new Intent(context, LearningTopicNoteActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("TopicId", topic.getSequence());
                    intent.putExtra("TopicName", topic.getTitle());

                    intent.putExtra("SubjectGUID", subjectGuid);
                    intent.putExtra("ChapterId", chapterId);

                    context.startActivity(intent);
                }
            });

            holder.rlTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectTopic topic = (SubjectTopic) v.getTag();
                    // Needs at least one question. A positive time limit sends the user to the
                    // result screen, otherwise to the questions screen. The bind step below labels
                    // the button by the same test, so a topic with timeLimit 30 shows "View
                    // Result" and opens the result activity.
                    if (topic.getQuestionCount() > 0) {
                        Intent intent ;

                        if (topic.getTimeLimit() > 0) {
                            intent = new Intent(context, LearningAssessmentResultActivity.class);
                        } else {
                            intent = new Intent(context, LearningAssessmentQuestionsActivity.class);
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("TopicId", topic.getSequence());
                        intent.putExtra("TopicName", topic.getTitle());

                        intent.putExtra("SubjectName", subjectName);

                        intent.putExtra("SubjectGUID", subjectGuid);
                        intent.putExtra("ChapterId", chapterId);

                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Questions not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The files panel lists getTextFiles, the links panel getAudioFiles and the videos
            // panel getImageFiles. Each needs a non-empty list and sets topicId before
            // showContents.
            holder.rlFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectTopic topic = (SubjectTopic) v.getTag();
                    if (topic.getTextFiles() != null
                            && topic.getTextFiles().size() > 0) {
                        topicId = topic.getSequence();
                        topicName = topic.getTitle();

                        titleView.setText("Files");
                        showContents(topic.getTextFiles());
                    } else {
                        Toast.makeText(context, "Files not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.rlLinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectTopic topic = (SubjectTopic) v.getTag();
                    if (topic.getAudioFiles() != null
                            && topic.getAudioFiles().size() > 0) {
                        topicId = topic.getSequence();
                        topicName = topic.getTitle();

                        titleView.setText("Links");
                        showContents(topic.getAudioFiles());
                    } else {
                        Toast.makeText(context, "Links not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.rlVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectTopic topic = (SubjectTopic) v.getTag();
                    if (topic.getImageFiles() != null
                            && topic.getImageFiles().size() > 0) {
                        topicId = topic.getSequence();
                        topicName = topic.getTitle();

                        titleView.setText("Videos");
                        showContents(topic.getImageFiles());
                    } else {
                        Toast.makeText(context, "Videos not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The holder rides on the row's tag, so recycled rows skip the lookups and listener
            // setup above.
            gridItem.setTag(holder);
        } else {
            holder = (ViewHolder) gridItem.getTag();
        }

        SubjectTopic topic = topics.get(index);

        // Re-tagging on every bind keeps a recycled row's listeners pointed at the topic now at
        // this position.
        holder.rlStartReading.setTag(topic);
        holder.rlSubTopics.setTag(topic);
        holder.rlNotes.setTag(topic);
        holder.rlTest.setTag(topic);
        holder.rlFiles.setTag(topic);
        holder.rlLinks.setTag(topic);
        holder.rlVideos.setTag(topic);

        holder.txvTopic.setText(topic.getTitle());

        // Counts are list sizes, except notes and questions, which come from stored counters.
        holder.txvSubTopicsCount.setText(String.valueOf(topic.getSessions().size()));
        holder.txvNotesCount.setText(String.valueOf(topic.getTopicCount()));
        holder.txvQuestionsCount.setText(String.valueOf(topic.getQuestionCount()));

        holder.txvFileCount.setText(String.valueOf(topic.getTextFiles().size()));
        holder.txvLinkCount.setText(String.valueOf(topic.getAudioFiles().size()));
        holder.txvVideoCount.setText(String.valueOf(topic.getImageFiles().size()));

        // A positive max mark picks the read strip, otherwise the unread one.
        if (topic.getMaxMarks() > 0) {
            holder.statusView.setBackgroundResource(R.drawable.read_gradient);
        } else {
            holder.statusView.setBackgroundResource(R.drawable.unread_gradient);
        }

        if (topic.getTimeLimit() > 0) {
            holder.txvTest.setText("View Result");
        } else {
            holder.txvTest.setText("Take Test");
        }

        return gridItem;
    }

    /**
     * Caches a row's views so binding a recycled row needs no findViewById calls.
     */
    public static class ViewHolder {
        TextView txvTopic, txvSubTopicsCount, txvNotesCount, txvQuestionsCount, txvFileCount, txvLinkCount, txvVideoCount, txvTest;

        ImageView imgFile, imgLink, imgVideo;

        RelativeLayout rlStartReading, rlSubTopics, rlNotes, rlTest, rlFiles, rlLinks, rlVideos;

        View statusView;
    }

    /**
     * Records a file view for the given item id through SchoolWebService.saveFileViewLog off the
     * main thread. It sends the user, enrollment, organization and class ids with the adapter's
     * chapter, current topicId and subject GUID.
     */
    public class FileOpenTask extends AsyncTask<String, String, String> {

        int itemId;

        org.ksoap2.serialization.SoapObject result;

        FileOpenTask(int itemId) {
            this.itemId = itemId;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchFile(params);
        }

        protected String fetchFile(String... params) {
            // topicId is read when the background call runs, not when the task was created, so it
            // holds the value from the latest dialog opening.
            try {
                // A non-numeric preference value throws NumberFormatException here, which is
                // caught and logged like a service failure, and the view goes unrecorded.
                result = SchoolWebService.saveFileViewLog(context,
                        Integer.parseInt(userId), Integer.parseInt(enrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId),
                        chapterId, topicId, subjectGuid, itemId);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }
    }

    /**
     * Same flow as FileOpenTask, posting to saveLinkViewLog; started by online Link taps just
     * before LearningLinkActivity opens.
     */
    public class LinkOpenTask extends AsyncTask<String, String, String> {

        int itemId;

        org.ksoap2.serialization.SoapObject result;

        LinkOpenTask(int itemId) {
            this.itemId = itemId;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchLink(params);
        }

        protected String fetchLink(String... params) {
            try {
                result = SchoolWebService.saveLinkViewLog(context,
                        Integer.parseInt(userId), Integer.parseInt(enrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId),
                        chapterId, topicId, subjectGuid, itemId);

            } catch (Exception e) {
                // A failed log leaves the link, already opened, unaffected.
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Same flow as FileOpenTask, posting to saveVideoViewLog; started by online Video taps just
     * before LearningVideoWebViewActivity opens.
     */
    public class VideoOpenTask extends AsyncTask<String, String, String> {

        int itemId;

        org.ksoap2.serialization.SoapObject result;

        VideoOpenTask(int itemId) {
            this.itemId = itemId;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchVideo(params);
        }

        protected String fetchVideo(String... params) {
            try {
                result = SchoolWebService.saveVideoViewLog(context,
                        Integer.parseInt(userId), Integer.parseInt(enrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId),
                        chapterId, topicId, subjectGuid, itemId);

            } catch (Exception e) {
                // A failed log leaves the video activity, already started, unaffected.
                e.printStackTrace();
            }
            return null;
        }
    }

}
