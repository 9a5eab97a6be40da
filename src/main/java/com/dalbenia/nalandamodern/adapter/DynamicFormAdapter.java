/*
 * Lists column name and value pairs described by ColumnMetadata, passing names and text values
 * through AppUtils.formatText. A row whose data type is "Image", in any case, hides the text value
 * and shows an image instead. Glide loads the image with the value as its address, or a default
 * drawable is shown when the value is empty or the literal "null". Rows are recycled through
 * DynamicFormViewHolder, so each bind sets both the content and the visibility of the image and
 * text views.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ColumnMetadata;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class DynamicFormAdapter extends BaseAdapter {
    ArrayList<ColumnMetadata> items = new ArrayList<ColumnMetadata>();
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;


    public DynamicFormAdapter(Context context, ArrayList<ColumnMetadata> items) {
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
        DynamicFormViewHolder holder;
        if (convertView == null) {
            holder = new DynamicFormViewHolder();
            convertView = inflater.inflate(R.layout.list_item_view_dynamic_forms, null);
            holder.columnNameView = (TextView) convertView.findViewById(R.id.txv_column_name);
            holder.columnValueView = (TextView) convertView.findViewById(R.id.txv_column_value);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);

            holder.columnNameView.setTypeface(typeface, Typeface.BOLD);
            holder.columnValueView.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (DynamicFormViewHolder) convertView.getTag();
        }
        ColumnMetadata data = items.get(position);
        String column = data.getColumnName();
        // Column names are formatted the same way as text values below.
        column = AppUtils.formatText(column);

        holder.columnNameView.setText(column);
        String value = data.getColumnData();

        // getDataType must be non-null, since equalsIgnoreCase is called on it.
        if (data.getDataType().equalsIgnoreCase("Image")) {

            // The literal string "null" is treated like an empty value.
            if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {
                // A path with '~' is relative to the server base URL
                if (value.contains("~")) {
                    // A relative path is made absolute. Every '~' is removed, each backslash
                    // becomes "//", and the base URL string resource is prepended, e.g.
                    // "~\a\b.jpg" becomes "//a//b.jpg" followed by base + "//a//b.jpg".
                    value = value.replace("~", "");
                    value = value.replace("\\", "//");


                    // Checked again after stripping, so a value of only "~" becomes empty and
                    // falls back to the default image.
                    if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {
                        String base_url = context.getString(R.string.payonline_url);
                        value = base_url + value;
                        Glide.with(context).load(value).into(holder.imageView);
                    } else {
                        holder.imageView.setImageResource(R.drawable.default_image);
                    }
                } else {
                    // Values without '~' are loaded as given, with backslashes converted the same
                    // way.
                    value = value.replace("\\", "//");
                    if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {

                        Glide.with(context).load(value).into(holder.imageView);

                    } else {
                        holder.imageView.setImageResource(R.drawable.default_image);
                    }
                }
            } else {
                holder.imageView.setImageResource(R.drawable.default_image);
            }
            // Both visibilities are set on every bind, because a recycled row may last have shown
            // a text value.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.columnValueView.setVisibility(View.GONE);
        } else {
            // The text path still formats the value, which may be null here.
            value = AppUtils.formatText(value);
            holder.columnValueView.setText(value);

            holder.imageView.setVisibility(View.GONE);
            holder.columnValueView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static class DynamicFormViewHolder {
        TextView columnNameView;
        TextView columnValueView;
        ImageView imageView;

    }
}
