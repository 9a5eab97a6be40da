/*
 * Loads the topic list through a Retrofit call: a DesignMate subject's topics, or the demo topics
 * of a class when the IsDemo extra is set. A tapped topic opens in NativeContentActivity. onCreate
 * reads the ids from extras, hides both the list and the empty-state text, and starts the load
 * only if a network is available. The asynchronous callback shows either the list or the alert
 * text and replaces topics, which the item click handler indexes by position.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.eurekacontainerservice.NativeContentActivity;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.TopicAdapter;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dalbenia.nalandamodern.api.ApiService;
import com.dalbenia.nalandamodern.model.ApiResponse;
import com.dalbenia.nalandamodern.model.CoursepackTopic;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * The topics of a DesignMate subject (or the class's demo topics, IsDemo); a topic opens in the licensed content
 * player by the URI it reads (Server, Port, user, password, course pack, topic, licence, language).
 */
public class DesignMateTopicsActivity extends LearningPageActivity {
    private Activity activity;
    private Context appContext;
    private LoadingDialog loadingDialog;

    private ListView topicListView;
    private TextView alertText;
    /**
     * Replaced by the loaded result and handed to the adapter as the same list, so click positions
     * match it.
     */
    private ArrayList<CoursepackTopic> topics = new ArrayList<>();

    /**
     * MasterClassId is used only for the demo request; the license and subject ids only for the
     * regular one.
     */
    private int masterClassId;
    private int designmateLicenseId;
    private int subjectId;
    private boolean isDemo;

    public DesignMateTopicsActivity() {
        super("PAGE_DESIGNMATE_TOPICS");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designmate_topics);
        activity = this;
        appContext = activity.getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        Bundle bundle = getIntent().getExtras();
        masterClassId = bundle.getInt("MasterClassId", 0);
        designmateLicenseId = bundle.getInt("DesignmateLicenseId", 0);
        subjectId = bundle.getInt("SubjectId", 0);
        isDemo = bundle.getBoolean("IsDemo", false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("Grade", ""));
        getSupportActionBar().setSubtitle(isDemo ? "Demo" : bundle.getString("Subjects", ""));

        topicListView = (ListView) findViewById(R.id.lst_topics);
        alertText = (TextView) findViewById(R.id.alert_message_text);
        topicListView.setDividerHeight(0);
        // Both are hidden until the reply decides which one to show.
        topicListView.setVisibility(View.GONE);
        alertText.setVisibility(View.GONE);
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openTopic(topics.get(i));
            }
        });

        // There is no retry here. Without a network, the screen stays blank apart from the toast.
        if (AppUtils.isNetworkAvailable(appContext)) {
            loadTopics();
        } else {
            Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadTopics() {
        // Shown only if not already showing, so overlapping loads don't stack dialogs.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<ApiResponse<CoursepackTopic>> call = isDemo ? apiService.getDesignMateDemo(masterClassId)
                : apiService.getDesignMateTopics(designmateLicenseId, subjectId);
        call.enqueue(new Callback<ApiResponse<CoursepackTopic>>() {
            @Override
            public void onResponse(Call<ApiResponse<CoursepackTopic>> call, Response<ApiResponse<CoursepackTopic>> response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null body, as Retrofit gives for an unsuccessful HTTP status, is treated like
                // a network failure. A status other than 1, or an empty result, shows the alert
                // text instead.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1 && response.body().getResult().size() > 0) {
                        topics = response.body().getResult();
                        topicListView.setAdapter(new TopicAdapter(appContext, topics));
                        topicListView.setVisibility(View.VISIBLE);
                        alertText.setVisibility(View.GONE);
                    } else {
                        topicListView.setVisibility(View.GONE);
                        alertText.setVisibility(View.VISIBLE);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CoursepackTopic>> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }
        });
    }

    /** Hands the topic to the licensed content player. */
    private void openTopic(CoursepackTopic topic) {
        // Each query key comes from a string resource. Server and port values are also resources;
        // the rest come from the topic. appendQueryParameter encodes each key and value.
        Uri uri = new Uri.Builder().scheme("eureka").authority("content")
                .appendQueryParameter(getString(R.string.Server), getString(R.string.designmate_server))
                .appendQueryParameter(getString(R.string.Port), getString(R.string.designmate_port))
                .appendQueryParameter(getString(R.string.contentall_Userid), topic.getUsername())
                .appendQueryParameter(getString(R.string.contentall_pwd), topic.getPassword())
                .appendQueryParameter(getString(R.string.service_coursepackId), topic.getCoursepack())
                .appendQueryParameter(getString(R.string.service_topicid), String.valueOf(topic.getTopicId()))
                .appendQueryParameter(getString(R.string.service_LicenseId), topic.getLicenseId())
                .appendQueryParameter(getString(R.string.service_lang_id), topic.getLangId())
                .build();
        // The explicit class makes NativeContentActivity the target directly, with ACTION_VIEW and
        // the built URI as its data.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, appContext, NativeContentActivity.class);
        startActivity(intent);
    }
}
