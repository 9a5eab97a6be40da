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

// Rows of the month's lunch menu: the day and what is served
public class LunchAdapter extends BaseAdapter {

  public Context context;
  public LayoutInflater inflater;
  ArrayList<MessageModel> items = new ArrayList<>();
  Typeface typeface;

  public LunchAdapter(Context context, ArrayList<MessageModel> items) {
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
    holder.descriptionText.setText(Html.fromHtml(items.get(position).getDescription()));

    return view;
  }

  public static class ViewHolder {
    TextView durationText;
    TextView descriptionText;
  }

}
