/*
 * Renders gate passes in a RecyclerView. onCreateViewHolder inflates one gate_pass_list_item row
 * and caches its views in a GatePassViewHolder. onBindViewHolder then fills those views from the
 * GatePass at the bound position. The rows come from the list given to the constructor, or later
 * to setGatePasses, which swaps the list and rebinds everything. Photos load asynchronously
 * through Picasso with a rounding transformation, and a bundled nopicture drawable is the
 * fallback.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.Marker;
import com.dalbenia.nalandamodern.model.GatePass;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GatePassListAdapter extends RecyclerView.Adapter{
    /**
     * Backing list whose size is the item count and which bindHolder reads by position, so it must
     * not be null.
     */
    private ArrayList<GatePass> gatePasses;
    Context context;
    Marker listener;

    public GatePassListAdapter(Context context, ArrayList<GatePass> gatePasses, Marker listener){
        this.context=context;
        this.gatePasses=gatePasses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gatePasses.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflating with attachToRoot false leaves attaching the row to the RecyclerView itself; using
     * the parent's context keeps the parent's theme for the row.
     */
    public GatePassViewHolder createHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gate_pass_list_item, parent, false);
        GatePassViewHolder vh = new GatePassViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createHolder.
        bindHolder((GatePassViewHolder) holder, position);
    }

    public void bindHolder(GatePassViewHolder holder, final int position){
        final GatePass gatePass = gatePasses.get(position);
        // Concatenating with an empty string turns a null field into the text "null" rather than
        // passing null to setText; the same pattern recurs for the fields below.
        holder.nameText.setText(""+gatePass.getFullName());
        // Any value other than 1 is shown as a rejection; both branches show the user from
        // getApprovedByUser and differ only in the label.
        if(gatePass.getIsApproved()==1){
            holder.approveRejectLabel.setText("Approved By :");
            holder.approveRejectText.setText("" + gatePass.getApprovedByUser());
        }
        else{
            holder.approveRejectLabel.setText("Rejected By :");
            holder.approveRejectText.setText("" + gatePass.getApprovedByUser());
        }
        // A null or empty time falls back to the --NA-- placeholder, so the label always has a
        // value after it.
        if(gatePass.getTime()!=null && gatePass.getTime().length()>0)
        holder.exitTimeText.setText("Exit Time : "+gatePass.getTime());
        else
            holder.exitTimeText.setText("Exit Time : --NA--");
        // Attaches the whole GatePass to the QR view so it can be read back from that view with
        // getTag().
        holder.qrText.setTag(gatePass);

        holder.remarksText.setText(""+gatePass.getReason());
        holder.gatePassIdText.setText(""+gatePass.getGatePassId());
        // With a parent only the relationship is shown; otherwise the companion's name comes first
        // with the relationship in parentheses, e.g. name "X" and relationship "Uncle" give "X
        // (Uncle)".
        if(gatePass.getGoingWithParent())
            holder.goingWithText.setText("" +gatePass.getRelationship());
        else
            holder.goingWithText.setText("" + gatePass.getName() + " ("+gatePass.getRelationship()+")");
        holder.contactText.setText("" + gatePass.getPointOfContactNum());
        // Rows are recycled, so picView is set VISIBLE here; the photo is resized to 60x60 and
        // centre-cropped before the rounding transformation, with nopicture shown while it loads.
        if(gatePass.getStudentPhoto()!=null && gatePass.getStudentPhoto().length()>0) {
            holder.picView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(gatePass.getStudentPhoto())
                    .placeholder(R.drawable.nopicture)
                    .transform(new RoundedTransformation(60, 2))
                    .resize(60, 60)
                    .centerCrop()
                    .into(holder.picView);
        }
        else{
            // Without a photo URL the bundled nopicture drawable goes through the same resize and
            // crop, but RoundedTransformation gets 80 instead of 60 as its first argument.
            Picasso.get()
                    .load(R.drawable.nopicture)
                    .placeholder(R.drawable.nopicture)
                    .transform(new RoundedTransformation(80, 2))
                    .resize(60, 60)
                    .centerCrop()
                    .into(holder.picView);
        }
        holder.dateTimeText.setText(""+gatePass.getDate());
        // Returning false means touches are not consumed and still reach the view's normal
        // handling.
        holder.qrText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged rebinds every visible row, since no
     * per-item change is known.
     */
    public void setGatePasses(ArrayList<GatePass> gatePasses){
        this.gatePasses=gatePasses;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; the view lookups
     * run once per inflated row and are reused on every rebind.
     */
    public class GatePassViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText,approveRejectText,
                        exitTimeText,remarksText,
                        gatePassIdText,goingWithText,
                        contactText,dateTimeText,
                approveRejectLabel;
        TextView qrText;
        ImageView picView;

        public GatePassViewHolder(View v) {
            super(v);
            nameText=(TextView)v.findViewById(R.id.name_tv);
            approveRejectText=(TextView)v.findViewById(R.id.approve_reject_tv);
            exitTimeText=(TextView)v.findViewById(R.id.exit_time);
            remarksText=(TextView)v.findViewById(R.id.remarks_tv);
            gatePassIdText=(TextView)v.findViewById(R.id.gate_pass_id);
            goingWithText=(TextView)v.findViewById(R.id.going_with_tv);
            contactText=(TextView)v.findViewById(R.id.contact_no_tv);
            picView=(ImageView)v.findViewById(R.id.pic_iv);
            dateTimeText=(TextView)v.findViewById(R.id.date_time_tv);
            approveRejectLabel=(TextView)v.findViewById(R.id.approve_reject_txt);
            qrText=(TextView)v.findViewById(R.id.qr_tv);
        }
    }
}
