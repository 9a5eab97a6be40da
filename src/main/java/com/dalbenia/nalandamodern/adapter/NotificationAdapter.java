/*
 * Lists notifications as rows showing a date, a message and a type, each rendered from HTML text.
 * The untyped list is read by position, and each element is cast to General when bound. The type
 * line is shown only when the adapter was created with General's fully qualified class name.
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
import com.dalbenia.nalandamodern.model.General;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * A raw List. getView casts each element to General, so any other element type throws
     * ClassCastException during binding.
     */
    List items = null;
    Typeface typeface;
    String itemClassName = null;
    /**
     * Written at the start of getView and read in the same call to pick the bound item.
     */
    int position = 0;

    public NotificationAdapter(Context context, String itemClassName, List items) {
        this.context = context;
        this.items = items;
        this.itemClassName = itemClassName;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // API level 16 and above uses the Museo Sans asset, and earlier levels use Roboto. Either
        // font file must exist in the app's assets, or createFromAsset fails.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "museo_sans_500.ttf");
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "Roboto-Regular.ttf");
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        NotificationViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new NotificationViewHolder();
            convertView = inflater.inflate(R.layout.list_item_notification_type, null);
            viewHolder.dateView = (TextView) convertView
                    .findViewById(R.id.txv_date);
            viewHolder.messageView = (TextView) convertView
                    .findViewById(R.id.txv_message);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.txv_notification_type);


            // Fonts are applied only to newly inflated rows, because recycled rows keep them.
            viewHolder.dateView.setTypeface(typeface);
            viewHolder.messageView.setTypeface(typeface);
            viewHolder.typeView.setTypeface(typeface);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder) convertView.getTag();
        }
        General item = (General) items.get(this.position);
        // Html.fromHtml turns the stored markup into styled text, so tags such as bold show as
        // formatting rather than literal characters.
        viewHolder.dateView.setText(Html.fromHtml(item.getCreatedDate()));
        viewHolder.messageView.setText(Html.fromHtml(item.getMessage()));
        viewHolder.typeView.setText(Html.fromHtml(item.getType()));
        // The class name is compared case-insensitively against General's full name, such as one
        // ending in "model.General". Any other value, or null, hides the type line.
        if (itemClassName != null && itemClassName.equalsIgnoreCase(General.class.getName())) {
            viewHolder.typeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class NotificationViewHolder {
        TextView dateView;
        TextView messageView;
        TextView typeView;
    }
}
