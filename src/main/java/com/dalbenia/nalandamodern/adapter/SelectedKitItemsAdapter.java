/*
 * Lists the items of a selected kit. Each row shows the description with a multiplier, the price
 * unless hidePrice is set, and a size for featured items only. Rows have no click handling. All
 * visibility is reset on every bind, so a recycled row carries over nothing from the item it
 * showed before.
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
import com.dalbenia.nalandamodern.model.SchoolStoreItemsModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectedKitItemsAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private ArrayList<SchoolStoreItemsModelClass> items = new ArrayList<SchoolStoreItemsModelClass>();
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Set at the start of each getView and read back to choose the item; it holds only the latest
     * position asked for.
     */
    private int position;
    /**
     * Fixed for the adapter's life; when it is true, no row shows a price.
     */
    private boolean hidePrice;

    public SelectedKitItemsAdapter(Context context, Activity activity, ArrayList<SchoolStoreItemsModelClass> items, boolean hidePrice) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.hidePrice = hidePrice;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = AppUtils.getTypeface(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        SelectedKitHolder holder;

        if (convertView == null) {
            holder = new SelectedKitHolder();
            convertView = inflater.inflate(R.layout.list_item_school_store_selected_kit_items, null);

            holder.name = (TextView) convertView.findViewById(R.id.txv_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.txv_item_price);
            holder.size = (TextView) convertView.findViewById(R.id.txv_size);
            holder.quantity = (TextView) convertView.findViewById(R.id.txv_quantity);

            holder.name.setTypeface(typeface);
            holder.price.setTypeface(typeface);
            holder.size.setTypeface(typeface);
            holder.quantity.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (SelectedKitHolder) convertView.getTag();
        }
        SchoolStoreItemsModelClass item = items.get(this.position);

        // Name and count share one line; for example, description "Notebook" with getRating() 3
        // gives "Notebook X 3".
        holder.name.setText(item.getDescription() + " X " + item.getRating());
        // Same two-decimal format as elsewhere; for example, getWidth() 45.0 gives "Rs.45".
        holder.price.setText("Rs." + new DecimalFormat("##.##").format(item.getWidth()));
        holder.quantity.setText("Quantity: " + item.getRating());

        // The quantity line is filled but hidden on every bind, leaving the count only in the name
        // line.
        holder.quantity.setVisibility(View.GONE);

        // Size appears only for featured items with a non-empty value other than "null". Every
        // other case hides it with GONE, so the size line takes no space.
        if (item.isFeatured()) {
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0 && !item.getImageUrl().equalsIgnoreCase("null")) {
                holder.size.setVisibility(View.VISIBLE);
                holder.size.setText("Size: " + item.getImageUrl());
            } else {
                holder.size.setVisibility(View.GONE);
            }
        } else {
            holder.size.setVisibility(View.GONE);
        }

        // Both outcomes are written on every bind, so a reused row never keeps a price visibility
        // that was set earlier.
        if (hidePrice) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class SelectedKitHolder {
        TextView name, price, size, quantity;
    }
}
