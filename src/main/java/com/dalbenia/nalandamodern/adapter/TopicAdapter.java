/*
 * Lists course-pack topics, one TextView row per topic showing its name parsed as HTML. getView
 * inflates a row only when no recycled view is given and caches the TextView in a ViewHolder
 * stored as the view's tag. It then sets the text on every call.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.CoursepackTopic;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {

    /**
     * Refers to the caller's list itself, and rows are read from it by index.
     */
    ArrayList<CoursepackTopic> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;

    /**
     * Assigned at the start of getView and used there for the item lookup.
     */
    int position;

    public TopicAdapter(Context context, ArrayList<CoursepackTopic> items) {
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        this.position = position;

        ViewHolder holder;
        // The layout is inflated and styled only for new views; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_design_mate_topics, null);

            holder.topic  = (TextView) convertView.findViewById(R.id.txv_topic);

            holder.topic.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoursepackTopic coursepackTopic = items.get(this.position);

        // Html.fromHtml renders any markup in the topic name instead of showing tags literally.
        holder.topic.setText(Html.fromHtml(coursepackTopic.getTopicName()));

        return convertView;
    }

    public static class ViewHolder {
        TextView topic;
    }
}
