/*
 * Shows vendor-wise kit categories as cards, each with a bold name, an item count and a purchased
 * label. The label is visible when the category's getTotal() is not zero. Tapping a card whose
 * getTotal() is zero opens SchoolStoreKitCatVendorWiseItemsActivity with that category plus the
 * level and item group given at construction. Tapping a card with a non-zero total does nothing.
 * The card's tag carries its row position from getView to the single click listener attached per
 * inflated cell.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolStoreKitCatVendorWiseItemsActivity;
import com.dalbenia.nalandamodern.model.SchoolStoreCart;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class KitVendorWiseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SchoolStoreCart> categories = new ArrayList<SchoolStoreCart>();
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Set at the start of each getView and read back to choose the category; it holds only the
     * latest position asked for.
     */
    private int position;
    /**
     * Held only to forward, with the item group id and name, to the items screen; it is the same
     * for every card of one adapter.
     */
    private int assignedLevel;
    private int itemGroupId;
    private String itemGroupName;

    public KitVendorWiseAdapter(Context context, ArrayList<SchoolStoreCart> categories, int assignedLevel, int itemGroupId, String itemGroupName) {
        this.context = context;
        this.categories = categories;
        this.assignedLevel = assignedLevel;
        this.itemGroupId = itemGroupId;
        this.itemGroupName = itemGroupName;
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
        KitVendorHolder holder;

        if (convertView == null) {
            holder = new KitVendorHolder();
            convertView = inflater.inflate(R.layout.grid_item_kit_cats, null);

            holder.name = (TextView) convertView.findViewById(R.id.txv_kit_cat_name);
            holder.count = (TextView) convertView.findViewById(R.id.txv_items_count);
            holder.purchased = (TextView) convertView.findViewById(R.id.txv_purchased);
            holder.card = (CardView) convertView.findViewById(R.id.cv);

            holder.name.setTypeface(typeface, Typeface.BOLD);
            holder.count.setTypeface(typeface);
            holder.purchased.setTypeface(typeface);

            // One listener per inflated cell; the row it acts on is read from the card's tag when
            // tapped.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parses the Integer tag written on bind back into a row index; for example,
                    // tag 2 picks categories.get(2).
                    int pos = Integer.parseInt(view.getTag().toString().trim());
                    SchoolStoreCart category = categories.get(pos);

                    // Only categories without the purchased marker open their items
                    if (category.getTotal() == 0) {
                        Intent in = new Intent(context, SchoolStoreKitCatVendorWiseItemsActivity.class);
                        // The flag lets the start succeed when context is not an Activity.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // getQuantity() is sent as the sub-category id and getItemName() as its
                        // name, followed by the three values fixed at construction.
                        in.putExtra("SchoolStoreSubCategoryId", category.getQuantity());
                        in.putExtra("SchoolStoreSubCategoryName", category.getItemName());
                        in.putExtra("AssignedLevel", assignedLevel);
                        in.putExtra("SchoolStoreItemGroupId", itemGroupId);
                        in.putExtra("SchoolStoreItemGroupName", itemGroupName);
                        context.startActivity(in);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (KitVendorHolder) convertView.getTag();
        }

        // Rewritten on every bind, since a recycled card may now stand for another row.
        holder.card.setTag(position);

        SchoolStoreCart category = categories.get(this.position);
        holder.name.setText(category.getItemName());
        // The count comes from getDiscount(); for example, 12 gives "(12 items)".
        holder.count.setText("(" + category.getDiscount() + " items)");

        // Both outcomes are written on every bind, because a recycled cell may still show the
        // label from a row with a non-zero total. For example, a total of 0 hides it and a total
        // of 250 shows it.
        if (category.getTotal() == 0) {
            holder.purchased.setVisibility(View.GONE);
        } else {
            holder.purchased.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class KitVendorHolder {
        TextView name, count, purchased;
        CardView card;
    }
}
