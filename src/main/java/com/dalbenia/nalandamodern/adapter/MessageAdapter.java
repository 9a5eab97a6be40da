/*
 * Adapts MessageModel items to list_item_messages rows, showing the heading, description and
 * duration in the Calibri asset font. A view holder is kept in each view's tag. Each bind also
 * hands the row view to its message through setView. LunchAdapter subclasses this adapter and
 * reuses the list, inflater, font and holder.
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
import com.dalbenia.nalandamodern.model.MessageModel;

import java.util.ArrayList;

// Rows of school messages and SMS: subject (none for an SMS), message text and date
public class MessageAdapter extends BaseAdapter {

  public Context context;
  public LayoutInflater inflater;
  ArrayList<MessageModel> items = new ArrayList<>();
  Typeface typeface;

  public MessageAdapter(Context context, ArrayList<MessageModel> items) {
    this.context = context;
    this.items = items;
    inflater = (LayoutInflater) this.context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // One font load per adapter, shared by every row and by subclasses.
    typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder holder;

    if (view == null) {
      // Lookups and typefaces happen once per new view; recycled views take their holder from the
      // tag.
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.list_item_messages, null);
      holder.headingText = (TextView) view.findViewById(R.id.heading_messages);
      holder.descriptionText = (TextView) view.findViewById(R.id.description_messages);
      holder.durationText = (TextView) view.findViewById(R.id.time_duration);

      holder.headingText.setTypeface(typeface, Typeface.BOLD);
      holder.descriptionText.setTypeface(typeface);
      holder.durationText.setTypeface(typeface);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    MessageModel message = items.get(position);
    // the fragment resets the background of this view after a long press
    message.setView(view);

    String heading = message.getHeading();
    // A null or empty heading hides the heading view with GONE so it leaves no gap; otherwise it
    // is shown as HTML. VISIBLE is set again because a recycled view may have been hidden for an
    // earlier message.
    if (heading != null && heading.length() > 0) {
      holder.headingText.setText(Html.fromHtml(heading));
      holder.headingText.setVisibility(View.VISIBLE);
    } else {
      holder.headingText.setVisibility(View.GONE);
    }
    holder.descriptionText.setText(Html.fromHtml(message.getDescription()));
    // The duration is set as plain text, unlike the heading and description.
    holder.durationText.setText(message.getDuration());

    return view;
  }

  public static class ViewHolder {
    TextView headingText;
    TextView descriptionText;
    TextView durationText;
  }

}
