/*
 * Shows events held in ContactRecord objects whose contact fields carry event data. firstName is
 * the date, state the event name, city the class name and street the event type. zipCode is the
 * attachment path, phone the id and note a file name. Each text field is shown only when it is
 * non-null, non-empty and not the literal "null"; otherwise its view is hidden. The attachment
 * label carries its row position as a tag. Its listener, attached once per inflated row, uses that
 * tag to start DetailEventActivity with the record's fields.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailEventActivity;
import com.dalbenia.nalandamodern.model.ContactRecord;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
    ArrayList<ContactRecord> items = new ArrayList<ContactRecord>();
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;

    public EventAdapter(Context context, ArrayList<ContactRecord> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        if (convertView == null) {
            holder = new EventViewHolder();
            // Inflated without a parent, so the layout parameters declared on the layout's root
            // are not applied to the row.
            convertView = inflater.inflate(R.layout.list_calender, null);
            holder.headingView = (TextView) convertView.findViewById(R.id.heading);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_messages);
            holder.durationView = (TextView) convertView.findViewById(R.id.time_duration);
            holder.attachmentView = (TextView) convertView.findViewById(R.id.attachment_tv);
            holder.eventTypeView = (TextView) convertView.findViewById(R.id.txv_event_type);

            holder.headingView.setTypeface(typeface);
            holder.descriptionView.setTypeface(typeface);
            holder.durationView.setTypeface(typeface);
            holder.eventTypeView.setTypeface(typeface);
            // Attached only to newly inflated rows and never captures position; the index comes
            // from the tag that each bind refreshes.
            holder.attachmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer set during binding, parsed back into an index, e.g. 2
                    // gives "2" and then 2.
                    String tag = v.getTag().toString().trim();
                    int pos = Integer.parseInt(tag);
                    ContactRecord record = items.get(pos);
                    String id = record.getPhone();
                    String eventName = record.getState();
                    String className = record.getCity();
                    String createdDate = record.getFirstName();
                    String filePath = record.getZipCode();
                    Intent i = new Intent(context, DetailEventActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("id", id);
                    i.putExtra("className", className);
                    i.putExtra("eventName", eventName);
                    // The event type sent is always the literal "Event", not the record's street
                    // value shown in the row.
                    i.putExtra("eventType", "Event");
                    i.putExtra("createdDate", createdDate);
                    i.putExtra("filepath", filePath);
                    i.putExtra("FileName", record.getNote());
                    context.startActivity(i);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row's listener opens the record it shows now.
        holder.attachmentView.setTag(position);

        String date = items.get(position).getFirstName();
        String event = items.get(position).getState();
        String className = items.get(position).getCity();
        String eventType = items.get(position).getStreet();

        String filename = items.get(position).getZipCode();

        // The attachment label is hidden when there is no path, so it cannot be tapped for such a
        // record.
        if (filename != null && filename.length() > 0 && !filename.equalsIgnoreCase("null")) {
            holder.attachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentView.setVisibility(View.GONE);
        }
        // Each field has its own else branch that hides its view, because a recycled row may still
        // hold text from an earlier record.
        if (date != null && date.length() > 0 && !date.equalsIgnoreCase("null")) {
            holder.durationView.setText(AppUtils.formatText(date));
            holder.durationView.setVisibility(View.VISIBLE);
        } else {

            holder.durationView.setVisibility(View.GONE);
        }
        if (event != null && event.length() > 0 && !event.equalsIgnoreCase("null")) {
            holder.headingView.setText(AppUtils.formatText(event));
            holder.headingView.setVisibility(View.VISIBLE);
        } else {

            holder.headingView.setVisibility(View.GONE);
        }

        // The class name is shown in the description view.
        if (className != null && className.length() > 0 && !className.equalsIgnoreCase("null")) {
            holder.descriptionView.setText(AppUtils.formatText(className));
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }
        if (eventType != null && eventType.length() > 0 && !eventType.equalsIgnoreCase("null")) {
            holder.eventTypeView.setText(AppUtils.formatText(eventType));
            holder.eventTypeView.setVisibility(View.VISIBLE);
        } else {
            holder.eventTypeView.setVisibility(View.GONE);
        }


        return convertView;
    }

    public static class EventViewHolder {
        TextView headingView;
        TextView descriptionView;
        TextView durationView;
        TextView attachmentView;
        TextView eventTypeView;

    }

}
