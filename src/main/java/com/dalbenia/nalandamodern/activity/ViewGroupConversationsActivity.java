/*
 * Lists the discussion topics of one conversation group and lets the user search them, open one,
 * or start a new one. onCreate takes the current group and the group list from intent extras, then
 * initViews reads ids from shared preferences and wires the new-conversation button. Each onResume
 * calls loadTopics. When a network is connected, that runs TopicsLoadTask: the SOAP call happens
 * in the background, and displayTopics parses the JSON into ConversationTopic objects, stores them
 * in allTopics and originalTopics, and renders them through showTopics. onQueryTextChange filters
 * allTopics and re-renders through that same method.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FileListAdapter2;
import com.dalbenia.nalandamodern.model.AttachmentModelClass;
import com.dalbenia.nalandamodern.model.ConversationTopic;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.model.GroupsConversationModel;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.dalbenia.nalandamodern.utils.SmartTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ViewGroupConversationsActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {

    private ConnectivityManager connectivityManager;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String enrollmentId, organizationId;
    FloatingActionButton newConversationFab;
    LoadingDialog progressDialog;
    LinearLayout conversationsContainer;
    TextView noDataText;
    int academicYearId;
    ArrayList<GroupsConversationModel> groups;
    GroupsConversationModel groupInfo;
    Intent intent;
    SearchView searchView;
    /**
     * Both lists get the same topics on each load. allTopics is what the search scans;
     * originalTopics is shown again when the query is cleared.
     */
    ArrayList<ConversationTopic> allTopics, originalTopics;
    /**
     * Rebuilds the container from scratch: it removes every child, then inflates one card per
     * topic in list order. Passing a filtered list therefore replaces what is on screen, and each
     * call inflates as many views as there are topics.
     */
    private void showTopics(ArrayList<ConversationTopic> topics){
        conversationsContainer.removeAllViews();
        for(ConversationTopic topic : topics) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.conversation_list_item, null);

            ImageView img = (ImageView) v.findViewById(R.id.img);

            TextView txv_Name = (TextView)v.findViewById(R.id.txv_Name);
            // String concatenation turns a null name or detail into the text "null" instead of
            // throwing.
            txv_Name.setText(""+topic.getUserName());

            TextView txv_class = (TextView)v.findViewById(R.id.txv_class);
            txv_class.setText(""+topic.getUserDetails());

            RequestCreator rc;
            // A null or empty photo path falls back to the placeholder drawable, so every card
            // loads some image.
            if(topic.getPhoto() != null && topic.getPhoto().length() > 0){
                rc = Picasso.get().load(topic.getPhoto()).placeholder(R.drawable.nopicture);
            }else{
                rc = Picasso.get().load(R.drawable.nopicture).placeholder(R.drawable.nopicture);
            }
            // The image is resized to 40 by 40 and center-cropped before the rounded
            // transformation is applied, then loaded into this card's view.
            rc.transform(new RoundedTransformation(100, 2)).resize(40, 40).centerCrop().into(img);

            CardView cv_main = (CardView)v.findViewById(R.id.cv_main);
            TextView txv_topic = (TextView)v.findViewById(R.id.txv_topic);
            SmartTextView txv_desc = (SmartTextView)v.findViewById(R.id.txv_desc);
            TextView txv_like = (TextView)v.findViewById(R.id.txv_like);
            TextView txv_like_count = (TextView)v.findViewById(R.id.txv_like_count);
            TextView txv_comments = (TextView)v.findViewById(R.id.txv_comments);
            TextView txv_comments_count = (TextView)v.findViewById(R.id.txv_comments_count);
            TextView txv_date_time = (TextView)v.findViewById(R.id.txv_date_time);

            txv_date_time.setText(""+topic.getCreatedDate());
            // User type ids 5 and 6 get the primary colour behind the date, and every other type
            // gets red.
            if(topic.getUserTypeId() == 5 || topic.getUserTypeId() == 6){
                txv_date_time.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            }else{
                txv_date_time.setBackgroundColor(getResources().getColor(R.color.red));
            }

            ExpandedListViewCustom listview_files = (ExpandedListViewCustom) v.findViewById(R.id.listview_files);
            ExpandedListViewCustom listview__videos = (ExpandedListViewCustom) v.findViewById(R.id.listview__videos);

            // docs must not be null, since bindAttachments calls size() on it.
            bindAttachments(topic.getDocs(), listview_files, listview__videos);

            txv_topic.setText(topic.getTopicName());
            txv_desc.setSmartText(topic.getTopicDescription());
            txv_desc.setDetectMentions(false);
            txv_desc.setDetectHashTags(false);

            txv_like_count.setText(topic.getNoOfLikes()+" Likes");
            txv_comments_count.setText(topic.getNoOfComments()+" Comments");

            // Each clickable view carries its own topic as its tag, so the listeners read the
            // topic from the clicked view rather than from the loop variable.
            cv_main.setTag(topic);
            txv_like_count.setTag(topic);
            txv_comments_count.setTag(topic);

            txv_like_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationTopic topic = (ConversationTopic) v.getTag();
                }
            });
            txv_comments_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationTopic topic = (ConversationTopic) v.getTag();
                }
            });

            cv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationTopic topic = (ConversationTopic) v.getTag();
                    // The detail screen receives only the topic id, not the topic object.
                    Intent intent = new Intent(getApplicationContext(), DetailedConversationActivity.class);
                    intent.putExtra("topic_id", topic.getTopicId());
                    startActivity(intent);
                }
            });
            conversationsContainer.addView(v);

        }
    }

    /**
     * Splits one topic's attachments into two lists by extension and gives each list its own
     * FileListAdapter2. The comparison ignores case. Video types plus png, jpg and jpeg go to the
     * list bound to listview__videos; any other extension goes to listview_files. For example, a
     * parsed extension of "mp4" or "JPG" goes to the media list, and "pdf" goes to the files list.
     */
    private void bindAttachments(List<AttachmentModelClass> docs, ExpandedListViewCustom listview_files, ExpandedListViewCustom listview__videos ){
        ArrayList<FilePathModelClass> filesList = new ArrayList<FilePathModelClass>();
        filesList.clear();

        ArrayList<FilePathModelClass> videosList = new ArrayList<FilePathModelClass>();
        videosList.clear();

        for (int i = 0; i < docs.size(); i++) {

            FilePathModelClass filePathModelClass = new FilePathModelClass();
            filePathModelClass.setFileName(docs.get(i).getFileName());
            filePathModelClass.setFilePath(docs.get(i).getFilePath());
            // The file name also serves as the displayed title.
            filePathModelClass.setTitle(docs.get(i).getFileName());

            // The extension is taken from the file path, not the file name, using '/' as the path
            // separator and '.' as the extension separator.
            String ext = new FileExtensionParser(docs.get(i).getFilePath(), '/', '.').getExtension();

            if (ext.equalsIgnoreCase("AVI")
                    || ext.equalsIgnoreCase("MP4")
                    || ext.equalsIgnoreCase("M4P")
                    || ext.equalsIgnoreCase("M4V")
                    || ext.equalsIgnoreCase("WMV")
                    || ext.equalsIgnoreCase("MOV")
                    || ext.equalsIgnoreCase("WEBM")
                    || ext.equalsIgnoreCase("MPG")
                    || ext.equalsIgnoreCase("MP2")
                    || ext.equalsIgnoreCase("MPEG")
                    || ext.equalsIgnoreCase("MPE")
                    || ext.equalsIgnoreCase("MPV")
                    || ext.equalsIgnoreCase("OGG")
                    || ext.equalsIgnoreCase("FLV")
                    || ext.equalsIgnoreCase("MKV")
                    || ext.equalsIgnoreCase("png")
                    || ext.equalsIgnoreCase("jpg")
                    || ext.equalsIgnoreCase("jpeg")) {
                videosList.add(filePathModelClass);
            } else {
                filesList.add(filePathModelClass);
            }
        }

        FileListAdapter2 fileLA =  new FileListAdapter2(getApplicationContext(), this, filesList, "Announcements");
        listview_files.setAdapter(fileLA);
        FileListAdapter2 videoLA =  new FileListAdapter2(getApplicationContext(), this, videosList, "Announcements");
        listview__videos.setAdapter(videoLA);

    }

    /**
     * Reads the ids from shared preferences. enrollmentId and organizationId stay null if their
     * keys are missing. In that case Integer.parseInt throws inside TopicsLoadTask, the exception
     * is caught there, and the server error dialog is shown.
     */
    private void initViews() {
        prefs = getApplicationContext().getSharedPreferences("", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        // Unlike the other two ids, the academic year is parsed here, during onCreate, with "0" as
        // the default.
        academicYearId = Integer.parseInt(prefs.getString("AcademicyearIdKey", "0"));

        progressDialog = new LoadingDialog(ViewGroupConversationsActivity.this, R.drawable.spinner_loading_imag);
        newConversationFab = (FloatingActionButton) findViewById(R.id.new_conversion_fab);
        conversationsContainer = (LinearLayout) findViewById(R.id.lst_conversations);
        noDataText = (TextView) findViewById(R.id.no_data_tv);

        newConversationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Connectivity is checked again on each tap, not once at startup.
               connectivityManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo() != null
                        && connectivityManager.getActiveNetworkInfo()
                        .isAvailable()
                        && connectivityManager.getActiveNetworkInfo()
                        .isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), NewConversationActivity.class);
                    // Forwards the full group list and the current group's id. groupInfo must be
                    // non-null here; onCreate only checks it before setting the title.
                    intent.putParcelableArrayListExtra("groups", groups);
                    intent.putExtra("group_id", groupInfo.getGroupId());
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The task shows the dialog in onPreExecute, stores the SOAP result in response during
     * doInBackground, and renders it in onPostExecute. doInBackground always returns null, so the
     * rendering depends only on the field.
     */
    public class TopicsLoadTask extends AsyncTask {
        SoapObject response;

        @Override
        protected String doInBackground(Object... params) {
            try {
                // A null groupInfo or a non-numeric id throws here. The exception is caught,
                // response stays null, and the server error dialog follows.
                response = SchoolWebService
                        .getSchoolConversationTopics(
                                getApplicationContext(), Integer.parseInt(enrollmentId)
                                , academicYearId, Integer.parseInt(organizationId)
                                , groupInfo.getGroupId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            displayTopics((String)result);
        }

        private void displayTopics(String result){
            // The dialog is dismissed before any branch, so it closes whether the load succeeds or
            // fails.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            try{
                if(response != null){
                    try {
                        if(response.getProperty("GET_SchoolConversationTopicsResult") != null ) {
                            String responseAsString = response.getProperty("GET_SchoolConversationTopicsResult").toString();
                            if (responseAsString != null) {
                                ArrayList<ConversationTopic> data = new ArrayList<ConversationTopic>();

                                Gson gson = new Gson();
                                // This replaces the empty list created just above with Gson's
                                // result.
                                data = gson.fromJson(responseAsString, new TypeToken<ArrayList<ConversationTopic>>(){}.getType());
                                // Both lists are rebuilt on every load, so each resume shows the
                                // full list regardless of any text still in the search view.
                                originalTopics = new ArrayList<ConversationTopic>();
                                originalTopics.clear();

                                allTopics = new ArrayList<ConversationTopic>();
                                allTopics.clear();
                                // An empty result shows the "no data" text in place of the
                                // container.
                                if(data.size() > 0){
                                    originalTopics.addAll(data);
                                    allTopics.addAll(data);
                                    showTopics(data);
                                    conversationsContainer.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);
                                }else{
                                    conversationsContainer.setVisibility(View.GONE);
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                conversationsContainer.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            conversationsContainer.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e){
                        // A failure while parsing or rendering closes the whole screen after a
                        // toast. The other failure branches keep the screen and show the empty
                        // state instead.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    conversationsContainer.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    // A null response means the call itself failed, so a server error dialog is
                    // shown rather than a toast.
                    DialogUtils.showServerError(ViewGroupConversationsActivity.this);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_group_conversations);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        groupInfo = (GroupsConversationModel)intent.getParcelableExtra("group_info");
        groups = intent.getParcelableArrayListExtra("groups");
        if (groupInfo != null)
        {
            setTitle("" + groupInfo.getGroupName());
        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
            searchItem.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The SearchView's inner text field is looked up so its text, hint and cursor can be made
        // white.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AppUtils.getColor(getApplicationContext(), R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(getApplicationContext(), R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String search) {
        // Until the first load finishes, typing has no effect, because both lists are still null.
        if(allTopics == null || originalTopics == null){
            return false;
        }
        // Matching is a case-insensitive substring test on the topic name or description. For
        // example, "Exam" matches a topic named "Final exams", since both sides are lowercased
        // first.
        if(search.length() > 0){
            ArrayList<ConversationTopic> filteredTopics = new ArrayList<ConversationTopic>();
            String topicName, topicDescription;
            for(int i = 0 ; i < allTopics.size() ; i++){
                ConversationTopic topic = allTopics.get(i);
                topicName = topic.getTopicName();
                topicDescription = topic.getTopicDescription();
                if(topicName.toLowerCase().contains(search.toLowerCase())
                        || topicDescription.toLowerCase().contains(search.toLowerCase()) )
                    filteredTopics.add(topic);
            }
            showTopics(filteredTopics);
        } else {
            // Clearing the query restores the full loaded list.
            showTopics(originalTopics);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Topics reload on every resume, so a topic created in NewConversationActivity appears on
        // return.
        loadTopics();
    }

    private void loadTopics(){
        connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo()
                .isAvailable()
                && connectivityManager.getActiveNetworkInfo()
                .isConnected()) {
            new TopicsLoadTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStop() {
        // The dialog is dismissed before super.onStop, so it is not left showing while the
        // activity is hidden. A task that finishes later dismisses it only if it is showing again.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onStop();
    }
}
