/*
 * Fills a grid with one cell per category in the list. Each cell shows the category name in bold
 * and holds a nested MyGridView, which gets a new SchoolStoreItemsAdapter2 built from that
 * category's items. The singleColumn flag sets the nested grid to one or two columns. That flag,
 * groupId and the fixed label "Kit" are passed on to the nested adapter. Cells are recycled
 * through a CatGridHolder stored as the view's tag.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.SchoolStoreCart;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.MyGridView;

import java.util.ArrayList;

public class CatGridAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private ArrayList<SchoolStoreCart> categories = new ArrayList<SchoolStoreCart>();
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Written at the start of each getView call and read back a few lines later to pick the
     * category, so it holds only the position most recently asked for.
     */
    private int position;
    private boolean singleColumn;
    private int groupId;

    public CatGridAdapter(Context context, Activity activity, ArrayList<SchoolStoreCart> categories, boolean singleColumn, int groupId) {
        this.context = context;
        this.activity = activity;
        this.categories = categories;
        this.singleColumn = singleColumn;
        this.groupId = groupId;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = AppUtils.getTypeface(context);
    }

    @Override
    public int getCount() {
        return categories.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        CatGridHolder holder;

        // On a cell's first use, the layout is inflated, its two views are looked up once and the
        // typeface is applied. The holder is then kept as the tag, so a recycled cell skips all of
        // this.
        if (convertView == null) {
            holder = new CatGridHolder();
            convertView = inflater.inflate(R.layout.grid_item_school_store_cats, null);

            holder.name = (TextView) convertView.findViewById(R.id.txv_cat_name);
            holder.itemsList = (MyGridView) convertView.findViewById(R.id.lst_item);

            holder.name.setTypeface(typeface, Typeface.BOLD);

            convertView.setTag(holder);
        } else {
            holder = (CatGridHolder) convertView.getTag();
        }

        SchoolStoreCart category = categories.get(this.position);
        holder.name.setText(category.getItemName());

        // The count depends only on the adapter-wide flag, so every cell of one adapter gets the
        // same number of columns.
        if (singleColumn) {
            holder.itemsList.setNumColumns(1);
        } else {
            holder.itemsList.setNumColumns(2);
        }

        // A new nested adapter is built on every bind, so a recycled cell drops the item adapter
        // of the category it showed before.
        SchoolStoreItemsAdapter2 itemsAdapter = new SchoolStoreItemsAdapter2(context, activity, category.getItems(), "Kit", singleColumn, groupId);
        holder.itemsList.setAdapter(itemsAdapter);
        return convertView;
    }

    public static class CatGridHolder {
        TextView name;
        MyGridView itemsList;
    }
}
