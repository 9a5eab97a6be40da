/*
 * Shows a list of anecdotal records, each with a name, remarks, a "By … at …" line built from the
 * author and date, and a thumbnail loaded through Picasso. Rows reuse a holder cached in the view
 * tag. The thumbnail falls back to the bundled noimage drawable when the URL is null, empty or
 * contains "gif". It also falls back when the network load fails.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.AnecdotalDetail;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AnecdotalDetailsAdapter extends BaseAdapter {
    private static final String TAG = "com.dalbenia.nalandamodern.adapter.AnecdotalDetailsAdapter";
    private Context context;
    private LayoutInflater inflater;
    ArrayList<AnecdotalDetail> anecdotes = new ArrayList<>();
    Activity activity;
    /**
     * Overwritten on every getView call; it only refers to the row being bound right now.
     */
    int position;
    /**
     * Shared across all rows and reassigned on each getView call, so it points at the most
     * recently bound row's holder.
     */
    AnecdoteViewHolder holder = null;


    public AnecdotalDetailsAdapter(Context context, Activity activity, ArrayList<AnecdotalDetail> anecdotes) {
        this.context = context;
        this.activity = activity;
        this.anecdotes = anecdotes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.anecdotes.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The field mirrors the parameter and is what the list lookups below read.
        this.position = position;

        if (view == null) {
            holder = new AnecdoteViewHolder();
            view = inflater.inflate(R.layout.list_item_anecdotal_details,
                    null);
            holder.nameText = view.findViewById(R.id.txv_anecdote_name);
            holder.detailsText = view.findViewById(R.id.txv_details);
            holder.remarksText = view.findViewById(R.id.txv_remarks);
            holder.photoImage = view.findViewById(R.id.student_pic);

            view.setTag(holder);
        } else {
            holder = (AnecdoteViewHolder) view.getTag();

        }

        AnecdotalDetail anecdote = this.anecdotes.get(this.position);
        holder.nameText.setText(anecdote.getAnecdotesName());
        holder.remarksText.setText(anecdote.getRemarks());
        // Built by string concatenation, e.g. author "A" and date "D" give "By A at D"; a null
        // value prints as the word null.
        holder.detailsText.setText("By " + anecdote.getAppliedBy() + " at " + anecdote.getDate());


        String imageUrl = anecdotes.get(this.position).getImageUrl();

        // Copied to a final local so the failure callback targets this row's image. Reading the
        // holder field there would give whichever row was bound last before the load finished.
        final ImageView photoImage = holder.photoImage;
        // Any URL containing "gif" anywhere, not only as an extension, takes the placeholder
        // branch.
        if (imageUrl != null && imageUrl.length() > 0 && !imageUrl.contains("gif")) {
            // Resized to 70x70 pixels and center-cropped, so the image fills the square and any
            // overflow is trimmed.
            Picasso.get().load(imageUrl)
                    .resize(70, 70).centerCrop()
                    .into(holder.photoImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // On a failed load the placeholder is sized 40x70, unlike the 70x70
                            // used in the other two paths.
                            Picasso.get().load(R.drawable.noimage)
                                    .resize(40, 70).centerCrop()
                                    .into(photoImage);
                        }
                    });
        } else {
            Picasso.get().load(R.drawable.noimage)
                    .resize(70, 70).centerCrop()
                    .into(holder.photoImage);
        }

        return view;
    }

    /**
     * Holds one row's views so recycled rows are rebound without new lookups.
     */
    static class AnecdoteViewHolder {
        TextView nameText;
        TextView detailsText;
        TextView remarksText;
        ImageView photoImage;
    }
}
