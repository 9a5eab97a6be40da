/*
 * Shows the topics of one chapter in a grid, fetched from a SOAP web service as a JSON string, and
 * lets the user filter them by title and open a topic's description. After the view exists,
 * onActivityCreated restores the chapter details from the arguments, reads the student id from
 * shared preferences and calls loadViews. loadViews wires the grid click and starts LoadTopicsTask
 * when a network is available. The task fills both topics, the list the grid shows, and allTopics,
 * the full list the search filter reads from. onQueryTextChange rebuilds topics from allTopics and
 * rebinds a new adapter.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.LearningTopicDescriptionActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.LearningTopicAdapter;
import com.dalbenia.nalandamodern.model.SubjectTopic;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("ValidFragment")
public class LearningTopicsFragment extends android.support.v4.app.Fragment implements SearchView.OnQueryTextListener {
    Activity activity;
    Context context;
    GridView gridTopics;
    /**
     * The grid adapter and the click handler both index into this list, so a click position
     * matches the list that was last bound.
     */
    ArrayList<SubjectTopic> topics = new ArrayList<>();
    /**
     * Full unfiltered list from the last successful load, kept as a separate list so that clearing
     * or replacing topics leaves it intact.
     */
    ArrayList<SubjectTopic> allTopics = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Raw JSON string of the last load, kept alongside the parsed list.
     */
    String topicsJson="";

    SharedPreferences prefs=null;

    String studentId,academicYearId;

    int chapterId=0;
    String subjectName="";
    String chapterTitle="";

    public LearningTopicsFragment(){
    }

    /**
     * The values go into the arguments bundle as well as the fields, so a fragment rebuilt through
     * the empty constructor gets them back in onActivityCreated.
     */
    public LearningTopicsFragment(int chapterId,String subjectName,String chapterTitle){
        this.chapterId=chapterId;
        this.subjectName=subjectName;
        this.chapterTitle=chapterTitle;
        Bundle args = new Bundle();
        args.putInt("ChapterId", chapterId);
        args.putString("SubjectName", subjectName);
        args.putString("ChapterTitle", chapterTitle);
        setArguments(args);
    }

    private static final String TAG =  LearningTopicsFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_learning_topics, container, false);
    }

    /**
     * Calls getView(), so it may only run after onCreateView has returned; onActivityCreated meets
     * that order.
     */
    private void loadViews() {
        gridTopics=(GridView)getView().findViewById(R.id.grid_topics);
        gridTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent=new Intent(context, LearningTopicDescriptionActivity.class);
                // The topic's sequence number is what the description screen receives as TopicId.
                intent.putExtra("TopicId",topics.get(position).getSequence());
                intent.putExtra("TopicName",topics.get(position).getTitle());
                intent.putExtra("Description",topics.get(position).getSubtitle());
                intent.putExtra("SubjectName",subjectName);
                intent.putExtra("ChapterId",chapterId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Without a network nothing is requested, and the grid stays empty apart from the toast.
        if(AppUtils.isNetworkAvailable(context)){
            new LoadTopicsTask().execute();
        }
        else{
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A fresh adapter is built over the current topics each time, because topics may have been
     * replaced by a new list object rather than changed in place.
     */
    private void bindAdapter(){
        LearningTopicAdapter adapter=new LearningTopicAdapter(context,activity,topics,subjectName,chapterTitle,chapterId);
        gridTopics.setAdapter(adapter);
    }



    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {


        // The match is a case-insensitive substring test on the title. For example, with titles
        // "Photosynthesis" and "Cell Division", the query "CELL" keeps only "Cell Division".
        if(s.length() > 0){

            ArrayList<SubjectTopic> filteredTopics = new ArrayList<>();
            for (int i = 0; i < allTopics.size(); i++) {
                SubjectTopic topic = allTopics.get(i);

                String title=topic.getTitle();


                if(title.toLowerCase().contains(s.toLowerCase())) {
                    // matched so add to list
                    filteredTopics.add(topic);
                }
            }
            topics=filteredTopics;
        }
        else{
            // On this path topics is never the same object as allTopics, so clearing it before
            // copying back does not lose the full list.
            topics.clear();
            topics.addAll(allTopics);
        }
        bindAdapter();
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            chapterId = getArguments().getInt("ChapterId");
            subjectName = getArguments().getString("SubjectName");
            chapterTitle = getArguments().getString("ChapterTitle");
        }
        activity = getActivity();
        // The application context is kept rather than the activity, and it is used for
        // preferences, toasts, intents and adapters.
        context=activity.getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        prefs=context.getSharedPreferences("", Context.MODE_PRIVATE);

        // The fallback is studentId itself, which is still null on first creation. A null or
        // non-numeric value later makes Integer.parseInt throw in doInBackground.
        studentId=prefs.getString("studentEnrollmentIdKey", studentId);

        academicYearId=prefs.getString("AcademicyearIdKey", academicYearId);


        loadViews();


    }

    public void onCreate(Bundle savedKeyInstances) {
        setHasOptionsMenu(true);
        super.onCreate(savedKeyInstances);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The username defaults to an empty string when none is stored, and the event is logged
        // each time the page resumes.
        SharedPreferences preferences =context.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = preferences.getString("usernamekey", "");
        Bundle param = new Bundle();
        param.putString("user_name", username);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_LEARNING_TOPICS", param);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This method inflates nothing, so action_search must already be in the menu it receives.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);

        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(searchMenuItem);
        EditText searchPlate = (EditText) searchView.findViewById(
                android.support.v7.appcompat.R.id.search_src_text);
        searchPlate.setTextColor(AppUtils.getColor(context, R.color.white));
        searchPlate.setHintTextColor(AppUtils.getColor(context, R.color.white));
        AppUtils.setCursorColor(searchPlate, getResources().getColor(R.color.white));// set the color programatically
        // Routes every keystroke to onQueryTextChange, which filters the grid live.
        searchView.setOnQueryTextListener(this);
    }



    public class LoadTopicsTask extends AsyncTask<String, String, String> {

        /**
         * Written on the background thread in doInBackground and read in showTopics on the UI
         * thread, once AsyncTask hands the result over.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Any exception, including one from parsing studentId, is only printed. This
                // leaves response null, so showTopics reports a server error.
                response = SchoolWebService.getChapterTopics(context,chapterId,Integer.parseInt(studentId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is null on every path; showTopics ignores it and reads the response field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showTopics(result);
        }

        protected  void showTopics(String result){
            if(response != null){

                try {

                    if(response.getProperty("Get_ChapterTopics_NewResult") != null) {


                        String topicDetails = response.getProperty("Get_ChapterTopics_NewResult").toString();

                        topicsJson=topicDetails;

                        topics.clear();


                        Gson gson = new Gson();
                        Type userType = new TypeToken<ArrayList<SubjectTopic>>() {

                        }.getType();

                        // Gson builds a new list that replaces topics, and allTopics then receives
                        // a copy of its elements for later filtering.
                        topics = gson.fromJson(topicDetails, userType);

                        allTopics.clear();
                        allTopics.addAll(topics);

                        bindAdapter();


                    }
                    else{
                        // The call succeeded but the expected result property is missing, so the
                        // server error dialog is shown instead of topics.
                        DialogUtils.showServerError(activity);
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
            else{
                DialogUtils.showServerError(activity);

            }

            // Runs after every branch, including caught parse errors, so the spinner opened in
            // onPreExecute is closed whether or not topics loaded.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
