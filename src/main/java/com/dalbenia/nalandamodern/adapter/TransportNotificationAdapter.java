/*
 * Lists transport notifications from Notification2 objects, each showing its created date and
 * message rendered from HTML in the assets font. Rows are recycled through TransportViewHolder,
 * which caches both text views.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.Notification2;

import java.util.ArrayList;

public class TransportNotificationAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    ArrayList<Notification2> items = new ArrayList<Notification2>();
    Typeface typeface;
    /**
     * Holds the position most recently passed to getView; the binding below reads the item through
     * it.
     */
    int position;

    public TransportNotificationAdapter(Context context, ArrayList<Notification2> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int sdkVersion = Build.VERSION.SDK_INT;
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
        // Set first, so both reads of this.position in this call refer to the position being
        // drawn.
        this.position = position;
        TransportViewHolder holder;
        if (convertView == null) {
            holder = new TransportViewHolder();
            // Inflated without a parent, so the layout parameters declared on the layout's root
            // are not applied to the row.
            convertView = inflater.inflate(R.layout.list_item_transport_notifications, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.txv_date);
            holder.messageView = (TextView) convertView.findViewById(R.id.txv_message);

            holder.dateView.setTypeface(typeface);
            holder.messageView.setTypeface(typeface);


            convertView.setTag(holder);
        } else {
            holder = (TransportViewHolder) convertView.getTag();
        }
        // Both strings are parsed as HTML, so entities are decoded, e.g. "&amp;" is shown as "&".
        holder.dateView.setText(Html.fromHtml(items.get(this.position).getCreatedDate()));
        holder.messageView.setText(Html.fromHtml(items.get(this.position).getMessage()));


        return convertView;
    }

    public static class TransportViewHolder {
        TextView dateView;
        TextView messageView;

    }
}
