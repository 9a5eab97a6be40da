/*
 * Reuses MessageAdapter's list, inflater, font and view holder and overrides only the row. It uses
 * list_item_lunch, sets the duration text in bold Calibri and parses the description as HTML.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.MessageModel;

import java.util.ArrayList;

// Rows of the month's lunch menu: the day and what is served (a message row without a subject, the day in bold)
public class LunchAdapter extends MessageAdapter {

  public LunchAdapter(Context context, ArrayList<MessageModel> items) {
    super(context, items);
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder holder;

    if (view == null) {
      // Only durationText and descriptionText of the shared holder are filled; headingText stays
      // null for these rows.
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.list_item_lunch, null);
      holder.durationText = (TextView) view.findViewById(R.id.time_duration);
      holder.descriptionText = (TextView) view.findViewById(R.id.description_messages);

      holder.durationText.setTypeface(typeface, Typeface.BOLD);
      holder.descriptionText.setTypeface(typeface);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    holder.durationText.setText(items.get(position).getDuration());
    // HTML tags in the description are rendered as styled text rather than shown literally.
    holder.descriptionText.setText(Html.fromHtml(items.get(position).getDescription()));

    return view;
  }
}
