/*
 * Fills a ListView with assignments held in generic FormFieldHolder objects, whose fields carry
 * assignment data under other names. code is the heading, hint the subject, and error the date
 * shown in the row; value, type, tag, label, text and iconName fill the rest. Rows are recycled
 * through an AssignmentViewHolder kept in the row view's tag. Each bind writes the row's position
 * into the "view more" label's tag. The label's click listener, attached once per inflated row,
 * turns that tag back into an index and sends ten fields to DetailAssignmentActivity. The subject
 * text also picks a color from keywords in its name.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailAssignmentActivity;
import com.dalbenia.nalandamodern.model.FormFieldHolder;

import java.util.ArrayList;

public class AssignmentAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so this list is the caller's own list.
     */
    ArrayList<FormFieldHolder> items = new ArrayList<FormFieldHolder>();
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;

    public AssignmentAdapter(Context context, ArrayList<FormFieldHolder> items) {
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
        AssignmentViewHolder holder;
        if (convertView == null) {
            holder = new AssignmentViewHolder();
            // Inflated without a parent, so the layout parameters declared on the layout's root
            // are not applied to the row.
            convertView = inflater.inflate(R.layout.list_item_assignments, null);
            holder.headingView = (TextView) convertView.findViewById(R.id.heading_assignments);
            holder.subjectView = (TextView) convertView.findViewById(R.id.subject_assignments);
            holder.dueView = (TextView) convertView.findViewById(R.id.assignment_due);
            holder.viewMoreView = (TextView) convertView.findViewById(R.id.txv_view_more);

            holder.headingView.setTypeface(typeface);
            holder.subjectView.setTypeface(typeface);
            holder.dueView.setTypeface(typeface);

            // Attached only when a row is first inflated. It therefore must not capture position,
            // since the row is later reused for other items; it reads the tag set on each bind
            // instead.
            holder.viewMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer set during binding; toString and parseInt restore the
                    // index, e.g. position 3 becomes "3" and then 3.
                    String tag = v.getTag().toString().trim();
                    int pos = Integer.parseInt(tag);
                    FormFieldHolder data = items.get(pos);
                    // Field mapping for the detail screen: name is the id, code the heading, value
                    // the due date, type the description, hint the subject, error the start, tag
                    // the status, label the max marks, text the category and iconName the file
                    // status.
                    String assigmentId = data.getName();
                    String heading = data.getCode();
                    String due = data.getValue();
                    String description = data.getType();
                    String subject = data.getHint();
                    String start = data.getError();
                    String status = data.getTag();
                    String maxmarks = data.getLabel();
                    String category = data.getText();
                    String filestatus = data.getIconName();


                    Intent i = new Intent(context, DetailAssignmentActivity.class);
                    i.putExtra("id", assigmentId);
                    i.putExtra("heading", heading);
                    i.putExtra("due", due);
                    i.putExtra("description", description);
                    i.putExtra("subject", subject);
                    i.putExtra("start", start);
                    i.putExtra("status", status);
                    i.putExtra("maxmarks", maxmarks);
                    i.putExtra("category", category);
                    i.putExtra("filestatus", filestatus);

                    // Needed when context is not an Activity, since starting an activity from a
                    // non-Activity context requires a new task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (AssignmentViewHolder) convertView.getTag();
        }
        // The row's due label shows getError, which the detail screen receives as "start";
        // getValue goes there as "due".
        holder.headingView.setText(Html.fromHtml(items.get(position).getCode()));
        holder.dueView.setText(Html.fromHtml(items.get(position).getError()));

        // Must be non-null, because it is lowercased below.
        String subject = items.get(position).getHint();
        holder.subjectView.setText(Html.fromHtml(subject));

        // The tests run top to bottom on the lowercased name and the first match wins, e.g.
        // "General Science" matches "science" and turns blue before any later test is tried.
        if (subject.toLowerCase().contains("science")) {
            holder.subjectView.setTextColor(Color.BLUE);
        } else if (subject.toLowerCase().contains("maths")) {
            holder.subjectView.setTextColor(Color.RED);
        } else if (subject.toLowerCase().contains("g.k")) {
            holder.subjectView.setTextColor(Color.DKGRAY);
        } else if (subject.equalsIgnoreCase("Environmental Science / SST")) {
            holder.subjectView.setTextColor(Color.MAGENTA);
        } else if (subject.toLowerCase().contains("english")) {
            holder.subjectView.setTextColor(Color.parseColor("#1A9D08"));
        } else if (subject.toLowerCase().contains("hindi")) {
            holder.subjectView.setTextColor(Color.parseColor("#E9BA13"));
        } else {
            subject.toLowerCase().contains("computer");
            holder.subjectView.setTextColor(Color.parseColor("#8107A3"));
        }

        holder.viewMoreView.setVisibility(View.VISIBLE);
        // Refreshed on every bind so the shared listener resolves the item this row shows now.
        holder.viewMoreView.setTag(position);

        notifyDataSetChanged();
        // Stores on the model the row view that last displayed it.
        items.get(position).setView(convertView);
        return convertView;
    }

    /**
     * Caches the row's text views so findViewById runs only when a row is inflated.
     */
    public static class AssignmentViewHolder {
        TextView headingView;
        TextView subjectView;
        TextView dueView;
        TextView viewMoreView;
    }
}
