/*
 * Lists the selected individual store items, each with name, price, quantity and optional size and
 * colour lines, and reports deletions to a PositionCallback. The delete button's tag holds the
 * row's item and is set on every bind. The one click listener attached per inflated cell therefore
 * hands the callback that item's getQuantity() value, not the list position. Prices are shown with
 * at most two decimals.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.PositionCallback;
import com.dalbenia.nalandamodern.model.SchoolStoreItemsModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectedItemsAdapter extends BaseAdapter {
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
     * Receives getQuantity() of the item whose delete button is tapped; this adapter does not
     * change items itself.
     */
    private PositionCallback listener;

    public SelectedItemsAdapter(Context context, Activity activity, ArrayList<SchoolStoreItemsModelClass> items, PositionCallback listener) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.listener = listener;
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
        SelectedItemHolder holder;
        if (convertView == null) {
            holder = new SelectedItemHolder();
            convertView = inflater.inflate(R.layout.list_item_school_store_selected_individual_items, null);

            holder.name = (TextView) convertView.findViewById(R.id.txv_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.txv_item_price);
            holder.size = (TextView) convertView.findViewById(R.id.txv_size);
            holder.colour = (TextView) convertView.findViewById(R.id.txv_colour);
            holder.quantity = (TextView) convertView.findViewById(R.id.txv_quantity);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);

            holder.name.setTypeface(typeface);
            holder.price.setTypeface(typeface);
            holder.size.setTypeface(typeface);
            holder.colour.setTypeface(typeface);
            holder.quantity.setTypeface(typeface);

            // One listener per inflated cell; the item it reports is whatever the button's tag
            // holds when tapped.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the item object set on bind, so the cast yields the item the
                    // button currently shows.
                    SchoolStoreItemsModelClass item = (SchoolStoreItemsModelClass) view.getTag();
                    listener.onPosition(item.getQuantity());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (SelectedItemHolder) convertView.getTag();
        }
        SchoolStoreItemsModelClass item = items.get(this.position);

        // Rewritten on every bind, because the cell may be reused for another item.
        holder.deleteButton.setTag(item);

        holder.name.setText(item.getDescription());
        // The "##.##" pattern keeps at most two fraction digits and drops trailing zeros. For
        // example, getWidth() 120.5 gives "Rs.120.5" and 99.999 rounds to "Rs.100".
        holder.price.setText("Rs." + new DecimalFormat("##.##").format(item.getWidth()));
        // The quantity shown comes from getRating(); for example, 2 gives "Quantity: 2".
        holder.quantity.setText("Quantity: " + item.getRating());

        // Size shows only for a non-empty value other than the text "null" in any case; for
        // example, "M" gives "Size: M". Otherwise the size line becomes INVISIBLE and keeps its
        // space.
        if (item.getImageUrl() != null && item.getImageUrl().length() > 0 && !item.getImageUrl().equalsIgnoreCase("null")) {
            holder.size.setVisibility(View.VISIBLE);
            holder.size.setText("Size: " + item.getImageUrl());
        } else {
            holder.size.setVisibility(View.INVISIBLE);
        }

        // Colour follows the same test as size, but a missing value uses GONE, so the colour line
        // also gives up its space.
        if (item.getThumbnailUrl() != null && item.getThumbnailUrl().length() > 0 && !item.getThumbnailUrl().equalsIgnoreCase("null")) {
            holder.colour.setVisibility(View.VISIBLE);
            holder.colour.setText("Colour: " + item.getThumbnailUrl());
        } else {
            holder.colour.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class SelectedItemHolder {
        ImageView deleteButton;
        TextView name, price, size, colour, quantity;
    }
}
