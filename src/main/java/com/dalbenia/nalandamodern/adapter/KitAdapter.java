/*
 * Shows school store kits as grid cards with a name, item and quantity totals, an optional price,
 * and a button whose label follows the kit's purchase and payment state. getView inflates a card
 * only when none is recycled and sets the button's click listener once. On each bind it tags the
 * button with the current position so the listener looks up the right kit. A tap passes the
 * constructor's kitOwnerId and kitGroupId, together with the kit, to the PositionedModelCallback,
 * which decides what Buy, Proceed To Pay or View Items does.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.PositionedModelCallback;
import com.dalbenia.nalandamodern.model.SchoolStoreItemGroup;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Used to display Kit Details in a grid
 * 
 */
public class KitAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Typeface typeface;
    private ArrayList<SchoolStoreItemGroup> kits = new ArrayList<SchoolStoreItemGroup>();
    /**
     * The position that getView bound last; the click listener does not use it but reads the tag
     * on the button.
     */
    private int position;
    /**
     * Both ids stay fixed for the adapter's life and are sent unchanged with every tapped kit.
     */
    private int kitOwnerId;
    private int kitGroupId;
    private PositionedModelCallback buyListener;

    public static class KitViewHolder {
        TextView kitNameView;
        TextView totalItemsView;
        TextView totalQuantityView;
        TextView kitPriceView;
        TextView buyView;
        CardView cardView;
    }

    /**
     * Constructor
     *
     * @param context   The Context where the Adapter is being used.
     * @param kits     The ArrayList of Kits which needs to be displayed.
     * @param kitOwnerId     Value passed back to the listener when Buy is clicked.
     * @param kitGroupId      Value passed back to the listener when Buy is clicked.
     * @param buyListener   The listener object to handle the click Event of Buy.
     */
    public KitAdapter(Context context, ArrayList<SchoolStoreItemGroup> kits, int kitOwnerId, int kitGroupId, PositionedModelCallback buyListener) {
        this.context = context;
        this.kits = kits;
        this.kitOwnerId = kitOwnerId;
        this.kitGroupId = kitGroupId;
        this.buyListener = buyListener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = AppUtils.getTypeface(context);
    }

    @Override
    public int getCount() {
        return kits.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        KitViewHolder holder;
        this.position = position;
        if (rowView == null) {
            holder = new KitViewHolder();
            rowView = inflater.inflate(R.layout.grid_item_kit_wise, null);
            holder.kitNameView = (TextView) rowView.findViewById(R.id.txv_kit_name);
            holder.totalItemsView = (TextView) rowView.findViewById(R.id.txv_total_items);
            holder.totalQuantityView = (TextView) rowView.findViewById(R.id.txv_total_quantity);
            holder.kitPriceView = (TextView) rowView.findViewById(R.id.txv_kit_price);
            holder.buyView = (TextView) rowView.findViewById(R.id.txv_buy);
            holder.cardView = (CardView) rowView.findViewById(R.id.cv);

            // Setting Custom Typeface
            holder.kitNameView.setTypeface(typeface, Typeface.BOLD);
            holder.totalItemsView.setTypeface(typeface);
            holder.totalQuantityView.setTypeface(typeface);
            holder.kitPriceView.setTypeface(typeface);
            holder.buyView.setTypeface(typeface, Typeface.BOLD);

            // One listener per inflated card; because cards are recycled, it reads the position
            // from the view's tag instead of capturing it.
            holder.buyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int pos = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreItemGroup kit = kits.get(pos);
                    buyListener.onModelAt(kitOwnerId, kitGroupId, kit);
                }
            });

            rowView.setTag(holder);
        } else {
            holder = (KitViewHolder) rowView.getTag();
        }
        holder.buyView.setTag(this.position);
        holder.cardView.setTag(this.position);

        SchoolStoreItemGroup kit = kits.get(this.position);
        holder.kitNameView.setText(kit.getItemGroupName());
        holder.totalItemsView.setText("Total Items: " + kit.getTotalItems());
        holder.totalQuantityView.setText("Total Quantity: " + kit.getKitwiseItemQuantity());
        // A price of zero or less is hidden with INVISIBLE, which keeps its space in the layout; a
        // price of 1500.0 shows as "Kit Price: Rs.1500" and 1499.5 as "Kit Price: Rs.1499.5".
        if (kit.getOtherKitAmount() > 0) {
            holder.kitPriceView.setText("Kit Price: Rs." + new DecimalFormat("##.##").format(kit.getOtherKitAmount()));
            holder.kitPriceView.setVisibility(View.VISIBLE);
        } else {
            holder.kitPriceView.setVisibility(View.INVISIBLE);
        }
        // Every isPurchased value other than 1 counts as not purchased and shows Buy.
        if (kit.getIsPurchased() == 1) {
            // If the kit is purchased
            if (kit.getPaymentModeId() == 0)
                holder.buyView.setText("Proceed To Pay"); // If payment is not done
            else
                holder.buyView.setText("View Items"); // If payment is done
        } else
            holder.buyView.setText("Buy");

        // Set visible on every bind, since no branch here hides the button.
        holder.buyView.setVisibility(View.VISIBLE);
        return rowView;
    }

}
