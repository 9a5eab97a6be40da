/*
 * Lists concern categories, showing each category's name, parsed as HTML, in a Calibri typeface
 * loaded from the app assets. A row's holder is cached in the view tag on first inflation and
 * reused for recycled rows. The description view is filled with the same name but hidden on every
 * bind.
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
import com.dalbenia.nalandamodern.model.ConcernCategory;

import java.util.ArrayList;

public class ConcernCategoryAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    int currentPosition;
    ArrayList<ConcernCategory> concernCategories = new ArrayList<>();

    Typeface typeface;

    public ConcernCategoryAdapter(Context context, ArrayList<ConcernCategory> concernCategories) {
        this.context = context;
        this.concernCategories = concernCategories;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once per adapter from assets; Typeface.createFromAsset throws a RuntimeException
        // if Calibri.ttf cannot be found.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return this.concernCategories.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        // Kept in a field and read back below, so the row is bound from this call's position.
        this.currentPosition = position;
        ConcernCategoryViewHolder catHolder;
        if (view == null) {
            catHolder = new ConcernCategoryViewHolder();
            view = inflater.inflate(R.layout.list_item_parent_concern_categories,
                    null);
            catHolder.serviceName = view
                    .findViewById(R.id.txv_service_name);
            catHolder.description = view.findViewById(R.id.txv_description);

            // Typefaces are set only on fresh inflation; recycled rows keep them.
            catHolder.serviceName.setTypeface(typeface);
            catHolder.description.setTypeface(typeface);

            view.setTag(catHolder);
        } else {
            catHolder = (ConcernCategoryViewHolder) view.getTag();

        }

        // Hidden on every bind, including recycled rows, so only the service name is visible in a
        // row.
        catHolder.description.setVisibility(View.GONE);

        // Html.fromHtml turns markup in the name, such as entities or bold tags, into styled text
        // before display.
        catHolder.serviceName.setText(Html.fromHtml(concernCategories.get(currentPosition)
                .getConcernTypeCategoryName()));

        catHolder.description.setText(Html.fromHtml(concernCategories.get(currentPosition)
                .getConcernTypeCategoryName()));

        return view;
    }


    /**
     * Caches the two text views of a category row for reuse.
     */
    public static class ConcernCategoryViewHolder {
        TextView serviceName;
        TextView description;
    }
}
