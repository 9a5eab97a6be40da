package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.HtmlImageGetter;

/**
 * Reads a topic: its description (or a sub topic's text), as the HTML the school server keeps it in.
 */
public class LearningTopicDescriptionActivity extends AppCompatActivity {

    private TextView subTopicText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_topic_description);

        Bundle bundle = getIntent().getExtras();
        String topicName = bundle.getString("TopicName", "");
        String subjectName = bundle.getString("SubjectName", "");
        String subTopic = bundle.getString("SubTopic", "");
        String description = bundle.getString("Description", "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(topicName);
        getSupportActionBar().setSubtitle(subjectName);

        Typeface typeface = AppUtils.getTypeface(this);
        subTopicText = (TextView) findViewById(R.id.txv_sub_topic);
        descriptionText = (TextView) findViewById(R.id.txv_description);
        subTopicText.setTypeface(typeface, Typeface.BOLD);
        descriptionText.setTypeface(typeface);

        if (subTopic != null && subTopic.length() > 0) {
            subTopicText.setText(subTopic);
            subTopicText.setVisibility(View.VISIBLE);
        } else {
            subTopicText.setVisibility(View.GONE);
        }
        descriptionText.setText(Html.fromHtml(description, new HtmlImageGetter(this, descriptionText), null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        Bundle params = new Bundle();
        params.putString("user_name", prefs.getString("usernamekey", ""));
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_LEARNING_TOPIC_DESCRIPTION", params);
    }
}
