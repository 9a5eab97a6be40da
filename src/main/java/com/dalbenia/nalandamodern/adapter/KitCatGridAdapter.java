/*
 * Lists kit categories as cards, each showing the category name in bold and an item count. Tapping
 * a card opens SchoolStoreIndividualItemCatsActivity for that card's category. Each card's tag
 * holds its current row position, written in getView and read back by the one click listener
 * attached when the cell is inflated. This lets the listener find the right category after the
 * cell is recycled to another row. The layout's purchased label is hidden and never shown by this
 * adapter.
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
import com.dalbenia.nalandamodern.activity.SchoolStoreIndividualItemCatsActivity;
import com.dalbenia.nalandamodern.model.SchoolStoreCart;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class KitCatGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SchoolStoreCart> categories = new ArrayList<SchoolStoreCart>();
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Set at the start of each getView and read back to choose the category; it holds only the
     * latest position asked for.
     */
    private int position;

    public KitCatGridAdapter(Context context, ArrayList<SchoolStoreCart> categories) {
        this.context = context;
        this.categories = categories;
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
        KitCatHolder holder;

        if (convertView == null) {
            holder = new KitCatHolder();
            convertView = inflater.inflate(R.layout.grid_item_kit_cats, null);

            holder.name = (TextView) convertView.findViewById(R.id.txv_kit_cat_name);
            holder.count = (TextView) convertView.findViewById(R.id.txv_items_count);
            holder.purchased = (TextView) convertView.findViewById(R.id.txv_purchased);
            holder.card = (CardView) convertView.findViewById(R.id.cv);

            holder.name.setTypeface(typeface, Typeface.BOLD);
            holder.count.setTypeface(typeface);
            holder.purchased.setTypeface(typeface);

            // Hidden once at inflate and never shown again here, so recycled cells keep it hidden.
            holder.purchased.setVisibility(View.GONE);

            // One listener per inflated cell; it takes its row from the card's tag at click time
            // rather than from a captured position.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the Integer set on bind, and parsing its text gives the row index
                    // back; for example, tag 3 reads categories.get(3).
                    int pos = Integer.parseInt(view.getTag().toString().trim());
                    SchoolStoreCart category = categories.get(pos);

                    Intent in = new Intent(context, SchoolStoreIndividualItemCatsActivity.class);
                    // The flag lets the start succeed when context is not an Activity.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The category's getQuantity() value is sent as the sub-category id and its
                    // getItemName() as the sub-category name.
                    in.putExtra("SchoolStoreSubCategoryId", category.getQuantity());
                    in.putExtra("SchoolStoreSubCategoryName", category.getItemName());
                    context.startActivity(in);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (KitCatHolder) convertView.getTag();
        }

        // Rewritten on every bind, because a recycled card may now show a different row than when
        // its listener was attached.
        holder.card.setTag(position);

        SchoolStoreCart category = categories.get(this.position);
        holder.name.setText(category.getItemName());
        // The count comes from getDiscount(); for example, 5 gives "(5 items)".
        holder.count.setText("(" + category.getDiscount() + " items)");

        return convertView;
    }

    public static class KitCatHolder {
        TextView name, count, purchased;
        CardView card;
    }
}
