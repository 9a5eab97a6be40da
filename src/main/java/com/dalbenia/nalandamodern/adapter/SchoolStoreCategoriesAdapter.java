/*
 * Lists school store item groups, each showing a bold group name and a nested grid of that group's
 * items. Recycled rows reuse a holder from the view tag. Every bind sets the grid to one or two
 * columns according to singleColumn. It then attaches a new SchoolStoreItemsAdapter2 carrying the
 * activity, label, column mode and column width, which this adapter only passes through.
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
import com.dalbenia.nalandamodern.model.SchoolStoreGroup;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.MyGridView;

import java.util.ArrayList;

public class SchoolStoreCategoriesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SchoolStoreGroup> categories = new ArrayList<>();
    private int currentPosition;
    private Typeface typeface;
    private Activity activity;
    /**
     * Passed unchanged to every nested items adapter, as are singleColumn and columnWidth.
     */
    private String label;
    private boolean singleColumn;
    private int columnWidth;

    public SchoolStoreCategoriesAdapter(Context context, Activity activity,ArrayList<SchoolStoreGroup> categories, String label, boolean singleColumn, int columnWidth) {
        this.context = context;
        this.activity = activity;
        this.categories = categories;
        this.label = label;
        this.singleColumn = singleColumn;
        this.columnWidth = columnWidth;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = AppUtils.getTypeface(context);
    }

    @Override
    public int getCount() {
        return categories.size();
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

        this.currentPosition = position;
        StoreCategoryViewHolder categoryViewHolder;
        // Takes either the fresh inflation or the recycled view, so a single return covers both
        // paths.
        View rowView = null;
        if (view == null) {
            categoryViewHolder = new StoreCategoryViewHolder();
            rowView = inflater.inflate(R.layout.grid_item_school_store_cats,
                    null);
            categoryViewHolder.categoryNameText = rowView.findViewById(R.id.txv_cat_name);
            categoryViewHolder.itemsGrid = rowView.findViewById(R.id.lst_item);

            // Bold is applied once at inflation and carries over to recycled rows.
            categoryViewHolder.categoryNameText.setTypeface(typeface, Typeface.BOLD);
            rowView.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (StoreCategoryViewHolder) view.getTag();
            rowView = view;
        }

        SchoolStoreGroup itemCategory = categories.get(currentPosition);
        String categoryName = itemCategory.getGroupName();
        // The header is hidden when the name is null, empty or the literal text "null" in any
        // letter case; e.g. "NULL" hides it and "Books" shows it.
        if(categoryName != null && categoryName.length() > 0 && !categoryName.equalsIgnoreCase("null")) {
            categoryViewHolder.categoryNameText.setText(categoryName);
            categoryViewHolder.categoryNameText.setVisibility(View.VISIBLE);

        }
        else{
            categoryViewHolder.categoryNameText.setVisibility(View.GONE);
        }

        // singleColumn is fixed for the adapter, so every group uses the same layout: 1 column
        // when true, 2 otherwise. It is still set per bind because the grid belongs to a recycled
        // holder.
        if(singleColumn) {
            categoryViewHolder.itemsGrid.setNumColumns(1);
        }
        else {
            categoryViewHolder.itemsGrid.setNumColumns(2);
        }
        // A new adapter is built on every bind so a recycled row's grid shows the current group's
        // items.
        SchoolStoreItemsAdapter2 itemsAdapter = new SchoolStoreItemsAdapter2(context, activity, itemCategory.getItems(), label, singleColumn, columnWidth);
        categoryViewHolder.itemsGrid.setAdapter(itemsAdapter);

        return rowView;
    }

    /**
     * Caches a group row's header and item grid for reuse.
     */
    public static class StoreCategoryViewHolder{
        TextView categoryNameText;
        MyGridView itemsGrid;
    }
}
