/*
 * Lists academic term names, each rendered from HTML in a single TextView per row. Rows are
 * recycled through TermViewHolder.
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
import com.dalbenia.nalandamodern.model.AcademicTerm;

import java.util.ArrayList;

public class TermAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    ArrayList<AcademicTerm> items = new ArrayList<AcademicTerm>();
    Typeface typeface;
    /**
     * Holds the position most recently passed to getView; getView reads its item through this
     * field.
     */
    int position;

    public TermAdapter(Context context, ArrayList<AcademicTerm> items) {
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
        // Set before binding, so the read of this.position later in the same call matches the
        // parameter.
        this.position = position;
        TermViewHolder holder;
        if (convertView == null) {
            holder = new TermViewHolder();
            convertView = inflater.inflate(R.layout.list_item_term, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txv_term_name);
            holder.nameView.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (TermViewHolder) convertView.getTag();
        }

        // The term name is parsed as HTML, so markup and entities in it are rendered rather than
        // shown raw.
        holder.nameView.setText(Html.fromHtml(items.get(this.position).getTermName()));


        return convertView;
    }

    public static class TermViewHolder {
        TextView nameView;
    }
}
