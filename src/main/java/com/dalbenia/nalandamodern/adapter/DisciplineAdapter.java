/*
 * Shows code-of-conduct incidents in a RecyclerView and opens a detail screen for the incident
 * whose row button is tapped. onCreateViewHolder hands off to createHolder, which inflates the row
 * and builds a DisciplineViewHolder that finds its views and wires the button listener once.
 * onBindViewHolder hands off to bindItem, which fills the texts, applies the shared typeface and
 * stores the incident as the button's tag. The listener reads that tag back, so a row must be
 * bound before its button can resolve an incident. setItems swaps in a new list and redraws every
 * row.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DisciplineDetailActivity;
import com.dalbenia.nalandamodern.model.CodeOfConductIncident;

import java.util.List;

public class DisciplineAdapter extends RecyclerView.Adapter {

    /**
     * Used to load the font asset and to start the detail activity from the row button.
     */
    Context context;
    /**
     * Read by position on every bind and sized by getItemCount, so it must not be null.
     */
    List<CodeOfConductIncident> items;

    /**
     * Loaded once per adapter and shared by every row, so binding never reopens the asset.
     */
    private Typeface typeface;

    public DisciplineAdapter(Context context, List<CodeOfConductIncident> items) {
        this.context = context;
        this.items = items;
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public DisciplineAdapter.DisciplineViewHolder createHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discipline_recycler_item, parent, false);
        DisciplineAdapter.DisciplineViewHolder viewHolder = new DisciplineAdapter.DisciplineViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a DisciplineViewHolder.
        DisciplineViewHolder myViewHolder = (DisciplineViewHolder) holder;
        bindItem(myViewHolder, position);
    }


    public void bindItem(DisciplineAdapter.DisciplineViewHolder holder, int position) {


        CodeOfConductIncident item = items.get(position);

        holder.titleText.setText(item.getMainCategoryName());
        holder.dateText.setText(item.getCreatedDate());
        holder.descText.setText(item.getIssueDetails());

        holder.titleText.setTypeface(typeface);
        holder.dateText.setTypeface(typeface);
        holder.descText.setTypeface(typeface);

        // The tag holds the incident shown right now, so the listener created once per holder
        // opens the correct item even after the holder is recycled to another position.
        holder.detailsButton.setTag(item);
    }


    public void setItems(List<CodeOfConductIncident> items) {
        this.items = items;
        // Rebinds every visible row, since no finer change information is given.
        notifyDataSetChanged();
    }


    public class DisciplineViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        TextView titleText, dateText, descText;
        android.widget.Button detailsButton;

        public DisciplineViewHolder(View itemView) {


            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            descText = (TextView) itemView.findViewById(R.id.desc_tv);
            detailsButton = (Button) itemView.findViewById(R.id.view_details_bt);
            // Attached once per holder; the clicked incident comes from the tag that bindItem
            // sets.
            detailsButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CodeOfConductIncident item = (CodeOfConductIncident) v.getTag();
                    Intent intent = new Intent(context, DisciplineDetailActivity.class);
                    // The detail activity receives the incident through these four string keys, so
                    // any reader must use the same names.
                    intent.putExtra("CocMainID", item.getCocMainId());
                    intent.putExtra("DateofIncidence", item.getDateOfIncidence());
                    intent.putExtra("TransactionID", item.getTransactionId());
                    intent.putExtra("main_cat_name", item.getMainCategoryName());
                    // Starting an activity from a context that is not an Activity requires a new
                    // task, and the stored context may be of either kind.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
