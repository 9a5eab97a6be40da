/*
 * Displays a topic's description, passed as HTML in the Description extra, with the topic and
 * subject names in the action bar. An optional bold sub-topic heading sits above the description.
 * Images in the HTML are loaded through HtmlImageGetter, which is handed the description view.
 */
package com.dalbenia.nalandamodern.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.HtmlImageGetter;

/**
 * Reads a topic: its description (or a sub topic's text), as the HTML the school server keeps it in.
 */
public class LearningTopicDescriptionActivity extends LearningPageActivity {

    private TextView subTopicText;
    private TextView descriptionText;

    public LearningTopicDescriptionActivity() {
        super("PAGE_LEARNING_TOPIC_DESCRIPTION");
    }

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

        // Both views use the app typeface from AppUtils, and the heading adds bold on top of it.
        Typeface typeface = AppUtils.getTypeface(this);
        subTopicText = (TextView) findViewById(R.id.txv_sub_topic);
        descriptionText = (TextView) findViewById(R.id.txv_description);
        subTopicText.setTypeface(typeface, Typeface.BOLD);
        descriptionText.setTypeface(typeface);

        // An absent or empty SubTopic hides the heading completely, so no blank line is left above
        // the description.
        if (subTopic != null && subTopic.length() > 0) {
            subTopicText.setText(subTopic);
            subTopicText.setVisibility(View.VISIBLE);
        } else {
            subTopicText.setVisibility(View.GONE);
        }
        // No tag handler is passed (null). Images are resolved by HtmlImageGetter, which is given
        // descriptionText, and an empty description leaves the view blank.
        descriptionText.setText(Html.fromHtml(description, new HtmlImageGetter(this, descriptionText), null));
    }
}
