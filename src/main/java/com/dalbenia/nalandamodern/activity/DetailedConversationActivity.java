/*
 * Shows one school conversation topic with its author, description, attached files, comments and
 * like counts, and lets the student like the topic or a comment, see who liked either, and post a
 * comment with at most one attached file. onResume calls loadConversation, which runs
 * LoadConversationTask over SOAP; the JSON in the response is parsed with Gson, stored in
 * conversation, and drawn by bindConversation through showAttachments and showComments. Like
 * lookups and like saves each run in their own SOAP AsyncTask, while posting a comment goes
 * through the Retrofit ApiService as a multipart request. The tasks and postComment share the ids,
 * loadingDialog and api set up in initViews, so initViews must run before any of them. They also
 * share conversation, attachmentPart, attachmentPath and scrollOnRefresh.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ConversationAdapter;
import com.dalbenia.nalandamodern.adapter.FileListAdapter2;
import com.dalbenia.nalandamodern.adapter.LikesAdapter;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dalbenia.nalandamodern.api.ApiService;
import com.dalbenia.nalandamodern.model.AttachmentModelClass;
import com.dalbenia.nalandamodern.model.ConversationComment;
import com.dalbenia.nalandamodern.model.ConversationTopic2;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.model.StudentPhotoItem;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.dalbenia.nalandamodern.utils.SmartTextView;
import com.squareup.picasso.Picasso;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements View.OnClickListener so that a single onClick can handle the topic like button, the
 * attach button and the send button, dispatching on view id.
 */
public class DetailedConversationActivity extends AppCompatActivity implements View.OnClickListener{
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView topicView,likeCountView,likeView,commentCountView;
    SmartTextView descView;
    EditText commentInput;
    ImageView attachmentView;
    ImageButton sendButton;
    ScrollView scrollView;
    /**
     * topicId comes from the "topic_id" intent extra and stays 0 if the extra is absent.
     * academicYearId is parsed once in initViews.
     */
    int topicId=0,academicYearId;
    LinearLayout commentsContainer;
    ConnectivityManager connectivityManager;
    LoadingDialog loadingDialog;
    ApiService api;
    /**
     * The ids are kept as strings from SharedPreferences and parsed to int at each SOAP call.
     * attachmentPath remembers the last picked file so the picker can show it as already selected.
     */
    String userId,studentEnrollmentId,organizationId,attachmentPath="";
    /**
     * Built once in initAttachDialog and reused, so onActivityResult can fill its preview and
     * message field before showing it.
     */
    Dialog attachDialog;
    /**
     * The text field inside attachDialog, separate from the main commentInput below the topic.
     */
    EditText messageInput;
    ImageView attachedPreview;
    /**
     * Assigned only when LoadConversationTask gets back a non-empty topic array.
     * SaveConversationLikeTask and postComment read it, so they depend on a completed load.
     */
    ConversationTopic2 conversation;
    /**
     * Multipart file part sent with the next comment, or null for a text-only comment. It is
     * cleared after a post that returns 200 and whenever the attach button is tapped.
     */
    okhttp3.MultipartBody.Part attachmentPart=null;
    /**
     * Set after a successful post so the next bindConversation scrolls to the newest comment, then
     * reset so later reloads keep the scroll position.
     */
    boolean scrollOnRefresh=false;
    /*
  Load Comment Likes
   */
    public class LoadCommentLikesTask extends AsyncTask {
        /**
         * Written on the background thread in fetchLikes and read on the UI thread in handleLikes.
         * It stays null if the SOAP call failed or threw.
         */
        SoapObject response;
        int commentId;
        /**
         * Holds the id of the comment whose likers are fetched.
         */
        LoadCommentLikesTask(int commentId){
            this.commentId=commentId;

        }

        /**
         * Runs on the worker thread through doInBackground. The academic year is re-read from
         * prefs with a default of "0", and any exception, such as a parse failure, leaves response
         * null. The return value is always null because the result travels in the response field.
         */
        protected String fetchLikes(String... args) {
            try {
                String academicyearIdKey = prefs.getString("AcademicyearIdKey", "0");
                response= SchoolWebService.getSchoolConversationCommentLikes(getApplicationContext(), Integer.parseInt(academicyearIdKey), commentId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the fetch. A null response shows the network error dialog
         * and a missing result property shows a toast. An exception while parsing shows a toast
         * and closes the activity, and success opens the likes dialog.
         */
        protected void handleLikes(String result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
               loadingDialog.dismiss();
            }

            try {

                if (response != null) {
                    try {
                        String ResponseString = null;
                        if (response.getProperty("GET_SchoolConversationCommentLikesResult") != null) {
                             ResponseString = response.getProperty("GET_SchoolConversationCommentLikesResult").toString();
                            if (ResponseString != null) {
                                ArrayList<StudentPhotoItem> likes=new ArrayList<StudentPhotoItem>();
                                likes.clear();
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                // Gson needs the TypeToken subclass to recover the element type
                                // ArrayList<StudentPhotoItem>, because a plain class literal loses
                                // the generic argument.
                                likes = gson.fromJson(ResponseString, new com.google.gson.reflect.TypeToken<ArrayList<StudentPhotoItem>>() {
                                }.getType());
                                showLikesDialog(likes);
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(DetailedConversationActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLikes((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
           // result is always null here, so the cast to String cannot fail.
           handleLikes((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Shows the loader only if it is not already up, so overlapping tasks share one
            // visible dialog.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
               loadingDialog.show();
            }
        }
    }
     /*
  Save Conversation Comment Like
   */
    public class SaveCommentLikeTask extends AsyncTask {
        SoapObject response;
        /**
         * likeFlag is 1 to like and 0 to unlike, as chosen by the comment row's click handler in
         * showComments.
         */
        int likeFlag,commentId;
        SaveCommentLikeTask(int likeFlag,int commentId){
          this.likeFlag=likeFlag;
            this.commentId=commentId;


        }

        /**
         * Sends the enrollment, user and organization ids parsed from their strings, together with
         * topicId and the comment id. A NumberFormatException or a network error is caught and
         * leaves response null.
         */
        protected String saveLike(String... args) {
            try {
                if(loadingDialog!=null){
                    loadingDialog.show();
                }
                response= SchoolWebService.saveSchoolConversationCommentLikes(getApplicationContext(),
                        Integer.parseInt(studentEnrollmentId),Integer.parseInt(userId),Integer.parseInt(organizationId),topicId,commentId,likeFlag);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Shares the three failure outcomes of the other tasks. On success it does not patch
         * counts locally but reloads the whole conversation, so every comment row's icon and count
         * is rebuilt from server data.
         */
        protected void handleSaveResult(String result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {

                if (response != null) {
                    try {
                        String ResponseString = null;
                        if (response.getProperty("SAVE_SchoolConversationCommentLikesResult") != null) {
                             ResponseString = response.getProperty("SAVE_SchoolConversationCommentLikesResult").toString();
                            if (ResponseString != null) {
                               // Rebuilding replaces the optimistic icon and count that the row
                               // click handler set before the save.
                               loadConversation();
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(DetailedConversationActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveLike((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSaveResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }
    /*
  Load Conversation Likes
   */
    public class LoadConversationLikesTask extends AsyncTask {
        /**
         * Filled by fetchLikes for the topic as a whole, using topicId from the intent rather than
         * the loaded conversation.
         */
        SoapObject response;
        LoadConversationLikesTask(){


        }

        protected String fetchLikes(String... args) {
            try {
                String academicyearIdKey = prefs.getString("AcademicyearIdKey", "0");
                response= SchoolWebService.getSchoolConversationLikes(getApplicationContext(), Integer.parseInt(academicyearIdKey), topicId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same flow as the comment likes handler, except that the list shown is the topic's likers
         * under the GET_SchoolConversationLikesResult property.
         */
        protected void handleLikes(String result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {

                if (response != null) {
                    try {
                        String ResponseString = null;
                        if (response.getProperty("GET_SchoolConversationLikesResult") != null) {
                            ResponseString = response.getProperty("GET_SchoolConversationLikesResult").toString();
                            if (ResponseString != null) {
                                ArrayList<StudentPhotoItem> likes=new ArrayList<StudentPhotoItem>();
                                likes.clear();
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                likes = gson.fromJson(ResponseString, new com.google.gson.reflect.TypeToken<ArrayList<StudentPhotoItem>>() {
                                }.getType());
                                showLikesDialog(likes);
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(DetailedConversationActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLikes((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleLikes((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }
   /**
    * Called only from a comment row's like-count click when that comment has more than zero likes.
    * The active network must be non-null, available and connected, or a toast is shown instead.
    */
   private void loadCommentLikes(int commentId){
       connectivityManager = (ConnectivityManager) getApplicationContext()
               .getSystemService(Context.CONNECTIVITY_SERVICE);

       if (connectivityManager.getActiveNetworkInfo() != null
               && connectivityManager.getActiveNetworkInfo().isAvailable()
               && connectivityManager.getActiveNetworkInfo().isConnected()) {
           // The empty String array satisfies the String[] cast in doInBackground.
           new LoadCommentLikesTask(commentId).execute(new String[0]);
       } else {
           Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
       }
   }
    /**
     * Runs after the row has already flipped its icon and count, so a missing network leaves that
     * optimistic display in place until the next reload.
     */
    private void saveCommentLike(int likeFlag,int commentId){
        connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new SaveCommentLikeTask(likeFlag,commentId).execute(new String[0]);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reached from the topic like-count click, which calls it only when the topic has more than
     * zero likes.
     */
    private void loadConversationLikes(){
        connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadConversationLikesTask().execute(new String[0]);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    Save Conversation  Like
     */
    public class SaveConversationLikeTask extends AsyncTask {
        SoapObject response;
        /**
         * A fresh task is created per click, so the flag starts at 0 (unlike) each time and
         * saveLike switches it to 1 when the student has not yet liked the topic.
         */
        int likeFlag=0;
        SaveConversationLikeTask(){



        }

        /**
         * The like direction is decided from conversation.getStudentLiked() at send time, so
         * conversation must already be loaded. A NullPointerException is caught here and leaves
         * response null.
         */
        protected String saveLike(String... args) {
            try {
                if(!conversation.getStudentLiked()){
                    likeFlag=1;
                }
                response=SchoolWebService.saveSchoolConversationLike(getApplicationContext(),Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(userId),Integer.parseInt(organizationId),conversation.getSchoolConversationTopicId(),likeFlag);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On success it updates the local conversation and header views instead of reloading. For
         * example, a topic with 4 likes that is not yet liked sends flag 1, becomes liked and
         * shows "5 Likes", and a second tap sends 0 and shows "4 Likes" again.
         */
        protected void handleSaveResult(String result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {

                if (response != null) {
                    try {
                        String ResponseString = null;
                        if (response.getProperty("SAVE_SchoolConversationLikesResult") != null) {
                             ResponseString = response.getProperty("SAVE_SchoolConversationLikesResult").toString();
                            if (ResponseString != null) {
                                if(likeFlag==1){
                                    conversation.setStudentLiked(true);
                                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_like,0,0,0);
                                    conversation.setNoOfLikes(conversation.getNoOfLikes()+1);
                                }else{
                                    conversation.setStudentLiked(false);
                                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like,0,0,0);
                                    conversation.setNoOfLikes(conversation.getNoOfLikes()-1);
                                }
                                // The count text is rebuilt from the updated model, so the label
                                // and conversation.getNoOfLikes() stay in step.
                                likeCountView.setText(conversation.getNoOfLikes()+" Likes");
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(DetailedConversationActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveLike((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSaveResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }
    /**
     * Triggered from onClick for txv_like. It uses the same connectivity test as the other
     * loaders.
     */
    private void saveConversationLike(){
        connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new SaveConversationLikeTask().execute(new String[0]);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_conversation);

        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Comments");
        initViews();
    }
    /**
     * Fills the header, comments and attachments from a freshly loaded topic, and leaves the
     * screen untouched if topic is null. The click listeners capture this topic object, so each
     * rebind replaces them with listeners bound to the newest data.
     */
    private void bindConversation(final ConversationTopic2 topic){
        if(topic!=null){
            ImageView img=(ImageView)findViewById(R.id.img);
            TextView txvName=(TextView)findViewById(R.id.txv_Name);
            TextView txvStudentCode=(TextView)findViewById(R.id.txv_class);
            TextView txvDate=(TextView)findViewById(R.id.txv_date_time);

            // Concatenating with "" turns a null field into the text "null" rather than throwing.
            txvName.setText(""+topic.getName());
            txvStudentCode.setText(""+topic.getUserDetails());
            txvDate.setText(""+topic.getCreatedDate());
            // A null or empty photo URL falls back to the bundled nopicture drawable. Both
            // branches apply the same rounded transform and 40×40 center crop so the avatars
            // match.
            if (topic.getPhoto() != null && topic.getPhoto().length() > 0) {
                Picasso.get().load(topic.getPhoto()).placeholder(R.drawable.nopicture).
                        transform(new RoundedTransformation(100, 2)).resize(40, 40).centerCrop().into(img);

            } else {
                Picasso.get().load(R.drawable.nopicture).placeholder(R.drawable.nopicture).
                        transform(new RoundedTransformation(100, 2)).resize(40, 40).centerCrop().into(img);

            }
            topicView.setText(""+topic.getSchoolConversationTopicName());
            descView.setSmartText(""+topic.getTopicDescription());
            descView.setDetectMentions(false);
            descView.setDetectHashTags(false);
            likeCountView.setText(topic.getNoOfLikes()+" Likes");
            commentCountView.setText(topic.getNoOfComments()+" Comments");
            // The comments dialog opens only when the count is above zero. It shows the comment
            // list already in the topic, without a network call.
            commentCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(topic.getNoOfComments()>0) {
                        showCommentsDialog(topic.getComments());
                    }
                }
            });
            // The likers are fetched from the server on each tap, but only when the topic has more
            // than zero likes.
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(topic.getNoOfLikes()>0) {
                         loadConversationLikes();
                    }
                }
            });
            // The icon reflects getStudentLiked() from the server at load time. After that,
            // SaveConversationLikeTask keeps it current.
            if(!topic.getStudentLiked()){
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like,0,0,0);
            }else{
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_like,0,0,0);
            }
            showAttachments(topic.getDocuments());
            showComments(topic.getComments());
            // The scroll is posted to the view's message queue so it runs after the new comment
            // rows are added and laid out. Scrolling at once would stop short of the rows just
            // inserted.
            if(scrollOnRefresh) {
                try {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                scrollOnRefresh=false;
            }
        }
    }
    /**
     * Builds a new dialog on each call, reusing the comment_list_dialog layout with the title
     * "Likes". A failure in show() is only logged.
     */
    private void showLikesDialog(ArrayList<StudentPhotoItem> likes ){
        Dialog d=new Dialog(this);
        View commentsView= this.getLayoutInflater().inflate(R.layout.comment_list_dialog, null);
        TextView txvTitle=(TextView)commentsView.findViewById(R.id.txv_title);
        txvTitle.setText("Likes");
        ListView lstComments=(ListView)commentsView.findViewById(R.id.lst_list);
        lstComments.setAdapter(new LikesAdapter(getApplicationContext(),likes));
        d.setContentView(commentsView);
        try{
            d.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Splits the topic's documents into two lists using the extension that FileExtensionParser
     * extracts from each file path. Each entry copies the file name and path and uses the file
     * name as its title.
     */
    private void showAttachments(List<AttachmentModelClass> files){
        ExpandedListViewCustom listViewFiles=(ExpandedListViewCustom)findViewById(R.id.listview_files);
        ExpandedListViewCustom listViewVideos=(ExpandedListViewCustom)findViewById(R.id.listview__videos);
        ArrayList<FilePathModelClass> imagesList = new ArrayList<FilePathModelClass> ();
        imagesList.clear();
        FilePathModelClass currentfileupload = null;
        final ArrayList<FilePathModelClass> videoList = new ArrayList<FilePathModelClass> ();
        videoList.clear();


        for(AttachmentModelClass file:files){
            currentfileupload = new FilePathModelClass();
            currentfileupload.setFileName(file.getFileName());
            currentfileupload.setFilePath(file.getFilePath());
            currentfileupload.setTitle(file.getFileName());
            FileExtensionParser fep=new FileExtensionParser(file.getFilePath(),'/','.');
            String extension = fep.getExtension();

            // The match ignores case. A path ending in "clip.MP4", "photo.jpg" or any other
            // extension listed here goes to videoList and listview__videos, while one ending in
            // "report.pdf" goes to imagesList and listview_files.
            if (extension.equalsIgnoreCase("AVI")
                    || (extension.equalsIgnoreCase("MP4"))
                    || (extension.equalsIgnoreCase("M4P"))
                    || (extension.equalsIgnoreCase("M4V"))
                    || (extension.equalsIgnoreCase("WMV"))
                    || (extension.equalsIgnoreCase("MOV"))
                    || (extension.equalsIgnoreCase("WEBM"))
                    || (extension.equalsIgnoreCase("MPG"))
                    || (extension.equalsIgnoreCase("MP2"))
                    || (extension.equalsIgnoreCase("MPEG"))
                    || (extension.equalsIgnoreCase("MPE"))
                    || (extension.equalsIgnoreCase("MPV"))
                    || (extension.equalsIgnoreCase("OGG"))
                    || (extension.equalsIgnoreCase("FLV"))
                    || (extension.equalsIgnoreCase("MKV"))
                    || (extension.equalsIgnoreCase("png"))
                    || (extension.equalsIgnoreCase("jpg"))
                    || (extension.equalsIgnoreCase("jpeg")) ) {

                videoList.add(currentfileupload);

            } else {


                imagesList.add(currentfileupload);

            }
        }

        // New adapters are built on every bind, replacing the previous ones, so reloads do not
        // accumulate duplicate file rows.
        FileListAdapter2 mContactAdapter1 =new FileListAdapter2(getApplicationContext(), DetailedConversationActivity.this, imagesList,"Announcements");
        FileListAdapter2 mContactAdapter2 =new FileListAdapter2(getApplicationContext(), DetailedConversationActivity.this, videoList,"Announcements");
        listViewFiles.setAdapter(mContactAdapter1);
        listViewVideos.setAdapter(mContactAdapter2);
    }
    /*
Post Comment
 */
    private void postComment( final String msg) {
        // The attach dialog is closed first so the loader and any toast are not hidden behind it.
        // Each form field is sent as a text/plain part alongside attachmentPart, which Retrofit
        // leaves out when it is null.
        try{
            if(attachDialog!=null && attachDialog.isShowing()){

                attachDialog.dismiss();
            }

            // The topic id is taken from the loaded conversation rather than the intent's topicId.
            // If nothing has loaded yet, the NullPointerException lands in the outer catch and
            // nothing is sent.
            RequestBody conversationTopicIdBody = RequestBody.create(MediaType.parse("text/plain"),
                    ("" + conversation.getSchoolConversationTopicId()).toString());
            RequestBody conversationTopicCommentBody = RequestBody.create(MediaType.parse("text/plain"),
                    msg);
            // String concatenation turns a null id into the literal text "null" instead of
            // throwing.
            RequestBody userIdBody = RequestBody.create(MediaType.parse("text/plain"),
                    ("" + userId).toString());
            RequestBody orgIdBody = RequestBody.create(MediaType.parse("text/plain"),
                    ("" +organizationId).toString());
            RequestBody enrollmentIdBody = RequestBody.create(MediaType.parse("text/plain"),
                    (""+studentEnrollmentId).toString());
            RequestBody secretKeyBody = RequestBody.create(MediaType.parse("text/plain"),
                    "YOUR_API_SECRET_KEY".toString());
            if(loadingDialog!=null){
                loadingDialog.show();
            }
            // enqueue returns at once. Retrofit runs the call off the main thread and delivers
            // onResponse or onFailure on the Android main thread, which makes the view updates in
            // them valid.
            api.saveSchoolConversationComment(attachmentPart,userIdBody,orgIdBody,conversationTopicIdBody,
                    enrollmentIdBody,conversationTopicCommentBody,secretKeyBody).enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    if(loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    try {
                        // Only exactly 200 counts as success. Any other code, including other 2xx
                        // codes, restores the message and toasts the server's status message.
                        if (response.code() == 200) {

                            commentInput.setText("");
                            // The attachment is cleared only on success, so a failed post keeps
                            // the file ready for a retry. attachmentPath is not cleared, so the
                            // picker still preselects it.
                            attachmentPart=null;
                            scrollOnRefresh=true;
                            loadConversation();
                        } else {
                            // The message is put back because both send paths clear the input
                            // before posting.
                            commentInput.setText(msg);
                            Toast.makeText(getApplicationContext(), "" + response.message(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to get Server Response,Retry!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    if(loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    commentInput.setText(msg);
                    // The cursor goes to the end of the restored text so the user can keep typing.
                    commentInput.setSelection(commentInput.getText().length());
                    Toast.makeText(getApplicationContext(), "Unable to get Server Response,Retry!", Toast.LENGTH_SHORT).show();
                }
            });
            if(loadingDialog!=null && loadingDialog.isShowing()){

                loadingDialog.dismiss();
            }

        }catch(Exception exp)
        {
            exp.printStackTrace();
            if(loadingDialog!=null && loadingDialog.isShowing()){

                loadingDialog.dismiss();
            }
        }

    }
    /*
    Show Comments
     */
    private void showComments(List<ConversationComment> comments){
        // Clears old rows first, because every reload calls this again and would otherwise append
        // duplicate comments.
        commentsContainer.removeAllViews();
     for (final ConversationComment comment: comments){
         // Each comment gets its own inflated row with its own views. The listeners below
         // therefore touch only that row.
         View commentView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_conversation_comment,null);
         ImageView img=(ImageView)commentView.findViewById(R.id.img);
         if (comment.getPhotoUpload() != null && comment.getPhotoUpload().length() > 0) {
             Picasso.get().load(comment.getPhotoUpload()).placeholder(R.drawable.nopicture).
                     transform(new RoundedTransformation(100, 2)).resize(40, 40).centerCrop().into(img);
         }else{
             Picasso.get().load(R.drawable.nopicture).placeholder(R.drawable.nopicture).
                     transform(new RoundedTransformation(100, 2)).resize(40, 40).centerCrop().into(img);
         }
         TextView txvName=(TextView)commentView.findViewById(R.id.txv_Name);
         txvName.setText(""+comment.getStudentName());
         TextView txvDate=(TextView)commentView.findViewById(R.id.txv_date_time);
         txvDate.setText(""+comment.getCommentCreatedDate());
         TextView txvStudentCode=(TextView)commentView.findViewById(R.id.txv_student_code);
         // The row shows the class name and section separated by two spaces.
         txvStudentCode.setText(""+comment.getClassName()+"  "+comment.getSection());
         SmartTextView txvDesc=(SmartTextView)commentView.findViewById(R.id.txv_desc);
         txvDesc.setSmartText(""+comment.getComments());
         txvDesc.setDetectMentions(false);
         txvDesc.setDetectHashTags(false);

         String fileName = comment.getFileName();
         comment.getFilePath();
         // An attachment is shown only when the file name is non-null, non-empty and not the
         // literal text "null" in any case.
         if (fileName != null && !fileName.equalsIgnoreCase("null")
                 && fileName.length() > 0) {
             ExpandedListViewCustom listViewFiles=(ExpandedListViewCustom)commentView.findViewById(R.id.listview_files);
             ExpandedListViewCustom listViewVideos=(ExpandedListViewCustom)commentView.findViewById(R.id.listview__videos);
             ArrayList<FilePathModelClass> imagesList = new ArrayList<FilePathModelClass> ();
             imagesList.clear();
             FilePathModelClass currentfileupload = null;
             final ArrayList<FilePathModelClass> videoList = new ArrayList<FilePathModelClass> ();
             videoList.clear();

                 // A comment carries at most one file, so exactly one of the two lists gets a
                 // single entry and the other stays empty.
                 currentfileupload = new FilePathModelClass();
                 currentfileupload.setFileName(comment.getFileName());
                 currentfileupload.setFilePath(comment.getFilePath());
                 currentfileupload.setTitle(comment.getFileName());
                 FileExtensionParser fep = new FileExtensionParser(comment.getFilePath(), '/', '.');

                 String extension = fep.getExtension();
                 // Uses the same case-insensitive extension test as showAttachments, so topic
                 // files and comment files are sorted into the two list views the same way.
                 if (extension.equalsIgnoreCase("AVI")
                         || (extension.equalsIgnoreCase("MP4"))
                         || (extension.equalsIgnoreCase("M4P"))
                         || (extension.equalsIgnoreCase("M4V"))
                         || (extension.equalsIgnoreCase("WMV"))
                         || (extension.equalsIgnoreCase("MOV"))
                         || (extension.equalsIgnoreCase("WEBM"))
                         || (extension.equalsIgnoreCase("MPG"))
                         || (extension.equalsIgnoreCase("MP2"))
                         || (extension.equalsIgnoreCase("MPEG"))
                         || (extension.equalsIgnoreCase("MPE"))
                         || (extension.equalsIgnoreCase("MPV"))
                         || (extension.equalsIgnoreCase("OGG"))
                         || (extension.equalsIgnoreCase("FLV"))
                         || (extension.equalsIgnoreCase("MKV")) 
                         || (extension.equalsIgnoreCase("png"))
                         || (extension.equalsIgnoreCase("jpg"))
                         || (extension.equalsIgnoreCase("jpeg"))) {

                     videoList.add(currentfileupload);

                 } else {


                     imagesList.add(currentfileupload);

                 }



             FileListAdapter2 mContactAdapter1 =new FileListAdapter2(getApplicationContext(), DetailedConversationActivity.this, imagesList,"Announcements");
             FileListAdapter2 mContactAdapter2 =new FileListAdapter2(getApplicationContext(), DetailedConversationActivity.this, videoList,"Announcements");
             listViewFiles.setAdapter(mContactAdapter1);
             listViewVideos.setAdapter(mContactAdapter2);

         }

         // This local likeView shadows the activity's topic like button, so the click handler
         // below changes only this row's icon.
         final TextView likeView=(TextView)commentView.findViewById(R.id.txv_like);
         likeView.setCompoundDrawablesWithIntrinsicBounds((!comment.getStudentLiked()?R.drawable.like:R.drawable.selected_like),0,0,0);
         final TextView likeCountView=(TextView)commentView.findViewById(R.id.txv_like_count);
         likeCountView.setText(comment.getLikeCount()+" Likes");
         // The comment is stored as the view's tag, and the handler reads it back from the clicked
         // view.
         likeCountView.setTag(comment);
             likeCountView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     ConversationComment comment= (ConversationComment) v.getTag();
                     // Likers are fetched only when the comment has at least one like, which
                     // avoids an empty dialog and a pointless call.
                     if(comment.getLikeCount()>0) {
                        loadCommentLikes(comment.getCommentId());
                     }
                 }
         });
         likeView.setTag(comment);
         // Updates the row at once from the unchanged comment model and then saves. For example, 3
         // likes not yet liked shows "4 Likes" with the selected icon and sends flag 1, and the
         // reload after a successful save replaces this with server values.
         likeView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 ConversationComment comment= (ConversationComment) v.getTag();
                 int likeFlag=0;
                 if(!comment.getStudentLiked()){
                     likeFlag=1;
                     likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_like,0,0,0);
                     likeCountView.setText((comment.getLikeCount()+1)+" Likes");
                 }else{
                     likeFlag=0;
                     likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like,0,0,0);
                     likeCountView.setText((comment.getLikeCount()-1)+" Likes");
                 }
              saveCommentLike(likeFlag,comment.getCommentId());
             }
         });
         commentsContainer.addView(commentView);

     }
    }
    /*
    Show Comments Dialog
     */
    private void showCommentsDialog(List<ConversationComment> comments ){
        // Shows the full comment list in a dialog through ConversationAdapter, reusing the layout
        // of the likes dialog with the title "Comments".
        Dialog d=new Dialog(this);
        View commentsView= this.getLayoutInflater().inflate(R.layout.comment_list_dialog, null);
        TextView txvTitle=(TextView)commentsView.findViewById(R.id.txv_title);
        txvTitle.setText("Comments");
       ListView lstComments=(ListView)commentsView.findViewById(R.id.lst_list);
        lstComments.setAdapter(new ConversationAdapter(getApplicationContext(),comments));
       d.setContentView(commentsView);
        try{
            d.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initViews() {
        // Falls back to 0 when the caller supplied no "topic_id" extra.
        topicId=getIntent().getIntExtra("topic_id",0);
        prefs=getApplicationContext().getSharedPreferences("",MODE_PRIVATE);
        prefsEditor=prefs.edit();
       // The Retrofit service is created once from the base URL held in the payonline_url string
       // resource and reused by every postComment.
       api = ApiClient.getClient(getResources().getString(R.string.payonline_url)).create(ApiService.class);
        userId=prefs.getString("UseridKey","0");
        // The default passed is the field's current value, which is still null on the first call,
        // so a missing key leaves studentEnrollmentId null.
        studentEnrollmentId=prefs.getString("studentEnrollmentIdKey",studentEnrollmentId);
        organizationId=prefs.getString("orgnizationIdKey",organizationId);
        // Parsed once here and used by LoadConversationTask, while the two likes loaders re-read
        // the same key from prefs on each run.
        academicYearId=Integer.parseInt(prefs.getString("AcademicyearIdKey","0"));
        // Created before any task can run, because every task and postComment check and show this
        // shared loader.
        loadingDialog=new LoadingDialog(this,R.drawable.spinner_loading_imag);
        scrollView=(ScrollView)findViewById(R.id.scroll_view);
        topicView=(TextView)findViewById(R.id.txv_topic);
        descView=(SmartTextView)findViewById(R.id.txv_desc);
        likeCountView=(TextView)findViewById(R.id.txv_like_count);
        commentCountView=(TextView)findViewById(R.id.txv_comments_count);
        likeView=(TextView)findViewById(R.id.txv_like);
        // The topic like button, attach button and send button all route to this activity's
        // onClick.
        likeView.setOnClickListener(this);
        commentsContainer=(LinearLayout)findViewById(R.id.lst_comments);
        commentInput=(EditText)findViewById(R.id.edt_comment);
        attachmentView=(ImageView)findViewById(R.id.img_attachment);
        attachmentView.setOnClickListener(this);
        sendButton=(ImageButton)findViewById(R.id.img_send);
        sendButton.setOnClickListener(this);
        // Built up front so onActivityResult can set the preview and message before showing it.
        initAttachDialog();
    }
    private void initAttachDialog(){
        // Creates a centered, untitled dialog with a transparent background using the platform
        // Theme_Dialog style.
        attachDialog=new Dialog(this, android.R.style.Theme_Dialog);
        attachDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        attachDialog.getWindow().setGravity(Gravity.CENTER);
        // requestWindowFeature must come before setContentView, because the platform rejects
        // window features once content has been added.
        attachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        attachDialog.setContentView(R.layout.dialog_chat_attachement);
        attachedPreview=(ImageView)attachDialog.findViewById(R.id.img_attached);
        // Starts with an empty preview until onActivityResult supplies a file.
        attachedPreview.setImageBitmap(null);
        messageInput=(EditText)attachDialog.findViewById(R.id.edt_message);
        // This local button is the dialog's own send button, distinct from the activity's
        // sendButton field.
        ImageButton sendButton=(ImageButton)attachDialog.findViewById(R.id.imgb_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the trimmed text, unlike the main send button, which posts the text
                // untrimmed. For example, "  hi " is sent as "hi" from this dialog.
                String message=messageInput.getText().toString().trim();
                if (message.length() > 0) {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        DialogUtils.hideKeyboard(DetailedConversationActivity.this);
                        // The main input is cleared because its text was copied into this dialog
                        // when the dialog opened.
                        commentInput.setText("");
                        postComment(message);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Message", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }
    /**
     * Called from onResume, after a successful comment-like save and after a successful post, so
     * the screen is rebuilt from the server each time.
     */
    private void loadConversation(){
        connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadConversationTask().execute(new String[0]);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /*
  Load Conversation Topic
   */
    public class LoadConversationTask extends AsyncTask {
        /**
         * Filled by fetchTopic. Null means the call failed or an id could not be parsed.
         */
        SoapObject response;


        /**
         * Passes the enrollment id, the academicYearId from initViews, the organization id and
         * topicId to the topic view call.
         */
        protected String fetchTopic(String... args) {
            try {

                response=SchoolWebService.getSchoolConversationTopicView(getApplicationContext(), Integer.parseInt(studentEnrollmentId), academicYearId, Integer.parseInt(organizationId),topicId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The result is a JSON array of topics, and only its first element is used. An empty array
         * leaves the previous conversation and screen unchanged.
         */
        protected void handleTopicResult(String result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {

                if (response != null) {
                    try {
                        String ResponseString = null;
                        if (response.getProperty("GET_SchoolConversationTopics_ViewResult") != null) {
                            ResponseString = response.getProperty("GET_SchoolConversationTopics_ViewResult").toString();
                            if (ResponseString != null) {
                                ArrayList<ConversationTopic2> conversations=new ArrayList<ConversationTopic2>();
                                conversations.clear();
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                conversations = gson.fromJson(ResponseString, new com.google.gson.reflect.TypeToken<ArrayList<ConversationTopic2>>() {
                                }.getType());
                                if(conversations.size()>0) {
                                    // Each load replaces conversation with a fresh object, so the
                                    // liked flag and counts afterwards come from the server.
                                    conversation=conversations.get(0);
                                    bindConversation(conversation);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        // A response that cannot be parsed closes the screen rather than leaving
                        // it half drawn.
                        finish();
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(DetailedConversationActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTopic((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleTopicResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled here, and every item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Decodes the whole file at ARGB_8888 with no downsampling, for the attachment preview. Any
     * exception, such as a missing file, is logged and returns null.
     */
    public Bitmap decodeFile(String filePath) {


        try {
            File f = new File(filePath);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the picker launch in onClick, and result code 100 is the
        // picker's own success code. Any other result, or missing data, is ignored.
        if ((requestCode == 100 && resultCode == 100) && data != null) {

            ArrayList<String> filePaths = data.getStringArrayListExtra("FilePaths");


            if (filePaths.size() > 0) {
                attachmentPath = "";

            }
            // Takes only the first path, because the picker was opened with ALLOW_MULTIPLE set to
            // false.
            attachmentPath = filePaths.get(0);
            File file = new File(attachmentPath);
            attachmentPart =
                    okhttp3.MultipartBody.Part.createFormData("file", file.getName(),
                            RequestBody.create(MediaType.parse("*/*"),
                                    file));
            FileExtensionParser fep = new FileExtensionParser(attachmentPath, '/', '.');
            fep.parse();
            String extension = fep.getExtension();
            // Clears any earlier bitmap before the new preview is chosen.
            attachedPreview.setImageBitmap(null);
            // The office formats get a fixed icon by case-insensitive extension: pdf, xls or xlsx,
            // doc or docx, and ppt or pptx.
            if (extension.equalsIgnoreCase("pdf")) {
                attachedPreview.setBackgroundResource(R.drawable.pdf_icon);

            } else if (extension.equalsIgnoreCase("xls")
                    || (extension.equalsIgnoreCase("xlsx"))) {
                attachedPreview.setBackgroundResource(R.drawable.excel_icon);

            } else if (extension.equalsIgnoreCase("doc")
                    || (extension.equalsIgnoreCase("docx"))) {
                attachedPreview.setBackgroundResource(R.drawable.doc_icon);

            } else if (extension.equalsIgnoreCase("ppt")
                    || (extension.equalsIgnoreCase("pptx"))) {

                attachedPreview.setBackgroundResource(R.drawable.ppt_icon);
            } else {

                // Any other extension is decoded as an image and shown through Glide.
                Bitmap bm = decodeFile(attachmentPath);
                com.bumptech.glide.Glide.with(DetailedConversationActivity.this).load(bm).into(attachedPreview);

            }

            try {
                // Opens the dialog only if it is not already visible. Any non-blank text from the
                // main input is carried over with the cursor at its end, and a blank input gives
                // an empty field.
                if(attachDialog!=null && !attachDialog.isShowing()){
                    if(commentInput.getText().toString().trim().length()>0){
                        messageInput.setText(""+commentInput.getText().toString());
                        messageInput.setSelection(messageInput.getText().length());

                    }else {
                        messageInput.setText("");
                    }
                    attachDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id for the three views registered in initViews.
        switch (v.getId()){
            case R.id.img_attachment:
                // Choosing a file again drops the current part until the picker returns. The
                // previous path is passed so the picker can show it as already selected.
                attachmentPart=null;
                ArrayList<String> attachmentPaths=new ArrayList<>();

                if(attachmentPath!=null && attachmentPath.length()>0){

                    attachmentPaths.add(attachmentPath);
                }
                Intent attachmentIntent=new Intent(getApplicationContext(),FilePickerActivity.class);
                attachmentIntent.putStringArrayListExtra("AlreadySelectedFilePaths",attachmentPaths);
                attachmentIntent.putExtra("ALLOW_MULTIPLE", false);
                // Request code 100 is the value onActivityResult checks.
                startActivityForResult(attachmentIntent, 100);
                break;
            case R.id.img_send:
                // Requires non-blank text but sends it untrimmed. Any pending attachmentPart goes
                // along, because postComment always includes the current part.
                if (commentInput.getText().toString().trim().length() > 0) {
                    String msg = commentInput.getText().toString();
                    commentInput.setText("");
                    DialogUtils.hideKeyboard(this);
                    connectivityManager = (ConnectivityManager) getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (connectivityManager.getActiveNetworkInfo() != null
                            && connectivityManager.getActiveNetworkInfo().isAvailable()
                            && connectivityManager.getActiveNetworkInfo().isConnected()) {
                        postComment(msg);
                    } else {
                        Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Message", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.txv_like:
                // The like direction is worked out inside the task from
                // conversation.getStudentLiked().
                saveConversationLike();
                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen becomes visible, including after returning from the file
        // picker, so the topic is always redrawn from fresh data.
        loadConversation();
    }

    @Override
    protected void onStop() {
        // Dismisses the loader when the activity is hidden so it is not left showing over a screen
        // that is no longer in front.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }
}
