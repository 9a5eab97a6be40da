/*
 * Shows the remarks recorded for an incident in a RecyclerView, one read-only row per RemarkItem
 * with its sub-category name, created date and remark text. createHolder inflates the row layout
 * and caches the three text views in a DisciplineDetailsViewHolder, and bindDetails fills them for
 * a position and applies the shared typeface. Rows have no click handling, and the adapter offers
 * no way to replace the list passed to its constructor.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.RemarkItem;

import java.util.List;

public class DisciplineDetailsAdapter extends RecyclerView.Adapter {

    Context context;
    List<RemarkItem> items;

    /**
     * Loaded once in the constructor and reused for each row, instead of being read from assets on
     * every bind.
     */
    private Typeface typeface;

    public DisciplineDetailsAdapter(Context context, List<RemarkItem> items) {
        this.context = context;
        this.items = items;
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so the list must not be null.
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public DisciplineDetailsAdapter.DisciplineDetailsViewHolder createHolder(ViewGroup parent, int viewType) {

        // The parent supplies layout params, while attachToRoot false leaves attaching the row to
        // the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discipline_details_recycler_item, parent, false);
        DisciplineDetailsAdapter.DisciplineDetailsViewHolder viewHolder = new DisciplineDetailsAdapter.DisciplineDetailsViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Safe to cast because createHolder only builds DisciplineDetailsViewHolder instances.
        DisciplineDetailsViewHolder myViewHolder = (DisciplineDetailsViewHolder) holder;
        bindDetails(myViewHolder, position);
    }


    public void bindDetails(DisciplineDetailsAdapter.DisciplineDetailsViewHolder holder, int position) {


        // Each position maps directly to one remark in the list held since construction.
        RemarkItem item = items.get(position);

        holder.titleText.setText(item.getSubCategoryName());
        holder.dateText.setText(item.getCreatedDate());
        holder.descText.setText(item.getRemarks());

        holder.titleText.setTypeface(typeface);
        holder.dateText.setTypeface(typeface);
        holder.descText.setTypeface(typeface);
    }


    public class DisciplineDetailsViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        TextView titleText, dateText, descText;

        /**
         * Finds the text views once per holder so each rebind only sets text and typeface.
         */
        public DisciplineDetailsViewHolder(View itemView) {


            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            descText = (TextView) itemView.findViewById(R.id.desc_tv);
        }
    }


}
