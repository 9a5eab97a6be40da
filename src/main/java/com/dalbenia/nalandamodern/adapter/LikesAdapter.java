/*
 * Lists students from StudentPhotoItem objects, each with a name, class plus section, a created
 * date and a rounded photo thumbnail loaded by Picasso. Rows are recycled through LikesViewHolder,
 * and the photo view is shown or hidden on every bind.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.StudentPhotoItem;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LikesAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    ArrayList<StudentPhotoItem> items = new ArrayList<StudentPhotoItem>();
    Typeface typeface;

    public LikesAdapter(Context context, ArrayList<StudentPhotoItem> items) {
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
        LikesViewHolder holder;
        if (convertView == null) {
            holder = new LikesViewHolder();
            convertView = inflater.inflate(R.layout.list_item_conversation_likes, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txv_Name);
            holder.codeView = (TextView) convertView.findViewById(R.id.txv_student_code);
            holder.dateView = (TextView) convertView.findViewById(R.id.txv_date_time);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.nameView.setTypeface(typeface);
            holder.codeView.setTypeface(typeface);
            holder.dateView.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (LikesViewHolder) convertView.getTag();
        }
        holder.nameView.setText(Html.fromHtml(items.get(position).getFullName()));
        // Appending "" turns a null class name into the text "null". Concatenating the result with
        // the spaces and section yields a plain String, so any styling from the class name's HTML
        // is not kept.
        holder.codeView.setText(Html.fromHtml(items.get(position).getClassName() + "") + "  " + items.get(position).getSection());
        holder.dateView.setText(Html.fromHtml(items.get(position).getCreatedDate()));

        // getPhotoUpload must be non-null. An empty value hides the image instead of loading it.
        if (items.get(position).getPhotoUpload().length() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            // The photo is resized to 40 by 40 pixels and center-cropped so it fills that square,
            // then passed through RoundedTransformation.
            Picasso.get().load(items.get(position).getPhotoUpload()).transform(new RoundedTransformation(40, 2)).resize(40, 40).centerCrop().into(holder.imageView);

        } else {

            // Hidden explicitly, because a recycled row may last have shown a photo.
            holder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class LikesViewHolder {
        TextView nameView;
        TextView codeView;
        TextView dateView;
        ImageView imageView;
    }
}
