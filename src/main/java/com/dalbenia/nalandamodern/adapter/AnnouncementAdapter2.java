/*
 * Shows a list of MessageModel announcements in a RecyclerView, each card showing its heading and
 * duration rendered from HTML in a font loaded from the app's assets. onBindViewHolder stores the
 * bound model as the card's tag. The click listener, created once per holder, reads that tag back,
 * so a reused card opens the detail screen for the model it shows now. A tap starts
 * DetailAnnouncementActivity with the model's id, duration and heading as extras.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailAnnouncementActivity;
import com.dalbenia.nalandamodern.model.MessageModel;

import java.util.ArrayList;

public class AnnouncementAdapter2 extends RecyclerView.Adapter<AnnouncementAdapter2.AnnouncementViewHolder> {
    Context context;
    Activity activity;
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter reads the
     * caller's list directly. Changes to it appear only after the caller notifies the adapter.
     */
    ArrayList<MessageModel> items = new ArrayList<MessageModel>();

    Typeface typeface;

    public AnnouncementAdapter2(Context context, Activity activity, ArrayList<MessageModel> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        // Loaded once per adapter and shared by every holder, instead of once per row.
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_announcements, viewGroup, false);
        return new AnnouncementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        MessageModel model = items.get(position);
        holder.subjectView.setText(Html.fromHtml(model.getHeading()));
        holder.dateView.setText(Html.fromHtml(model.getDuration()));
        // The click listener reads this tag. It must be reset on every bind, because RecyclerView
        // reuses a holder for other positions.
        holder.cardView.setTag(model);
    }

    /**
     * A non-static inner class, so each holder can use the adapter's typeface and context.
     */
    class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView subjectView;
        TextView dateView;
        TextView viewMoreView;

        public AnnouncementViewHolder(View v) {
            super(v);
            subjectView = (TextView) v.findViewById(R.id.txv_subject);
            dateView = (TextView) v.findViewById(R.id.txv_date);
            viewMoreView = (TextView) v.findViewById(R.id.txv_view_more);
            cardView = (CardView) v.findViewById(R.id.cv);
            subjectView.setTypeface(typeface, Typeface.BOLD);
            dateView.setTypeface(typeface);
            viewMoreView.setTypeface(typeface, Typeface.BOLD);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the model from the clicked card's tag instead of holding a position,
                    // so the result stays right after the holder is rebound.
                    MessageModel model = (MessageModel) v.getTag();
                    Intent i = new Intent(context, DetailAnnouncementActivity.class);
                    // Needed when context is not an Activity, since starting an activity from a
                    // non-Activity context requires a new task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("AnnouncementId", model.getId());
                    i.putExtra("Date", model.getDuration());
                    i.putExtra("Heading", model.getHeading());
                    context.startActivity(i);
                }
            });


        }
    }
}
