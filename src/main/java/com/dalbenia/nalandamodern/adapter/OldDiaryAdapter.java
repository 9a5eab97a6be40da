/*
 * Fills a ListView with older diary messages. Each row shows the message's HTML description and
 * the day number from its duration, with an English ordinal suffix added. Rows reuse recycled
 * views through a ViewHolder stored in each view's tag.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.MessageModel;

import java.util.ArrayList;

public class OldDiaryAdapter extends BaseAdapter {

  public Context context;
  public LayoutInflater inflater;
  /**
   * Set at the start of each getView call and read there to pick the item, so it always matches
   * the row being built.
   */
  private int position;
  ArrayList<MessageModel> items = new ArrayList<>();
  Typeface typeface;

  public OldDiaryAdapter(Context context, ArrayList<MessageModel> items) {
    this.context = context;
    this.items = items;
    inflater = (LayoutInflater) this.context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    this.position = position;

    // A new row is inflated, and its text views found and styled, only when no recycled view is
    // supplied; otherwise the holder is taken from the view's tag.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.list_item_classdairy_old, null);
      holder.descriptionText = (TextView) view
          .findViewById(R.id.description_messages);
      holder.durationText = (TextView) view.findViewById(R.id.time_duration);

      holder.descriptionText.setTypeface(typeface);
      holder.durationText.setTypeface(typeface);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    holder.descriptionText.setText(Html.fromHtml(items.get(this.position)
        .getDescription()));

    String todate = items.get(this.position).getDuration();
    // The duration must contain a space. The day is the text before the first space, so 21 May
    // yields 21.
    String newDate = todate.substring(0, todate.indexOf(" "));
    Log.v("NEWDATE ADAPTER", newDate);
    // Append the ordinal suffix to the day number
    if (newDate.equalsIgnoreCase("2")) {
      holder.durationText.setText(Html.fromHtml(newDate + "nd"));
    } else if (newDate.equalsIgnoreCase("3")) {
      holder.durationText.setText(Html.fromHtml(newDate + "rd"));
    } else if (newDate.equalsIgnoreCase("1")) {
      holder.durationText.setText(Html.fromHtml(newDate + "st"));
    } else if (newDate.equalsIgnoreCase("21")) {
      holder.durationText.setText(Html.fromHtml(newDate + "st"));
    } else if (newDate.equalsIgnoreCase("22")) {
      holder.durationText.setText(Html.fromHtml(newDate + "nd"));
    } else if (newDate.equalsIgnoreCase("23")) {
      holder.durationText.setText(Html.fromHtml(newDate + "rd"));
    } else if (newDate.equalsIgnoreCase("31")) {
      holder.durationText.setText(Html.fromHtml(newDate + "st"));
    } else {
      holder.durationText.setText(Html.fromHtml(newDate + "th"));
    }

    return view;
  }

  /**
   * Caches a row's two text views so findViewById runs only once per inflated view.
   */
  public static class ViewHolder {
    TextView descriptionText;
    TextView durationText;
  }

}
