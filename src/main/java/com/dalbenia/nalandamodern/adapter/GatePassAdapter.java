/*
 * Binds a list of gate passes to a RecyclerView. Each card shows the pass id, student name, who
 * granted permission, exit time, reason, companion, contact number, creation date and a rounded
 * student photo. onCreateViewHolder delegates to createGatePassViewHolder, and onBindViewHolder
 * casts the holder and delegates to bindGatePass. setGatePasses swaps in a whole new list and
 * triggers a full rebind. Each card also keeps its GatePass object on the QR view's tag.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

public class GatePassAdapter extends RecyclerView.Adapter {

    Context context;
    Marker listener;
    /**
     * Held by reference; the item count and every bind read straight from this list.
     */
    private ArrayList<GatePass> gatePasses;


    public GatePassAdapter(Context context, ArrayList<GatePass> gatePasses, Marker listener) {
        this.context = context;
        this.gatePasses = gatePasses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gatePasses.size();
    }


    /**
     * The view-type argument is not used; every item gets the same card layout, inflated with
     * attachToRoot false as RecyclerView requires.
     */
    public GatePassViewHolder createGatePassViewHolder(ViewGroup parent, final int i) {

        View itemView =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pending_gate_pass_list_item, parent, false);

        GatePassViewHolder vh = new GatePassViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only ever produces GatePassViewHolder.
        GatePassViewHolder holder = (GatePassViewHolder) viewHolder;
        bindGatePass(holder, i);

    }

    public void bindGatePass(GatePassViewHolder holder, final int i) {

        GatePass gp = gatePasses.get(i);
        // Concatenating with an empty string converts any value type to text; a null value appears
        // as the word null.
        holder.nameText.setText(""+gp.getFullName());

        String permissionGivenBy = gp.getPermissionGivenBy();
        // A null or empty permission falls back to "--NA--". The exit time below follows the same
        // rule, e.g. a null time gives "Exit Time : --NA--".
        if(permissionGivenBy != null && permissionGivenBy.length() > 0) {
            holder.permissionByText.setText("" + gp.getPermissionGivenBy());
        }
        else {
            holder.permissionByText.setText("--NA--");
        }

        String time = gp.getTime();
        if(time != null && time.length() > 0) {
            holder.exitTimeText.setText("Exit Time : " + gp.getTime());
        }
        else{
            holder.exitTimeText.setText("Exit Time : " + "--NA--");
        }
        // The row's GatePass rides on the QR view's tag, so a handler on that view can recover the
        // pass without knowing the position.
        holder.qrText.setTag(gp);
        holder.remarksText.setText(""+gp.getReason());
        holder.gatePassIdText.setText(""+gp.getGatePassId());
        // With a parent, only the relationship is shown; otherwise the companion's name is
        // followed by the relationship in brackets, e.g. "X" and "Uncle" give "X (Uncle)".
        if(gp.getGoingWithParent()){
            holder.goingWithText.setText(""+gp.getRelationship());
        }
        else {
            holder.goingWithText.setText(""+ gp.getName()
                    + " (" + gp.getRelationship() + ")" );
        }

        holder.contactNoText.setText(""+gp.getPointOfContactNum());


        // With no photo URL the noimage drawable is loaded instead, so both branches get the same
        // rounded, center-cropped 60x60 treatment.
        if(gp.getStudentPhoto() != null && gp.getStudentPhoto().length() > 0) {
            holder.photoImage.setVisibility(View.VISIBLE);
            // The placeholder is shown while the remote image is still loading.
            Picasso.get().load(gp.getStudentPhoto())
                   .placeholder(R.drawable.nopicture)
                    .transform(new RoundedTransformation(60, 2))
                    .resize(60, 60).centerCrop()
                    .into(holder.photoImage);
        }
        else {
            Picasso.get().load(R.drawable.nopicture)
                   .placeholder(R.drawable.nopicture)
                    .transform(new RoundedTransformation(60, 2))
                    .resize(60, 60).centerCrop()
                    .into(holder.photoImage);
        }
        holder.dateTimeText.setText(""+gp.getCreatedDate());
    }

    /**
     * Assigns the new list reference; notifyDataSetChanged then rebinds every visible row, since
     * no finer change detail is given.
     */
    public void setGatePasses(ArrayList<GatePass> gatePasses) {
        this.gatePasses = gatePasses;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGatePassViewHolder(viewGroup, i);
    }

    /**
     * Looks up all child views once when the holder is created; bindGatePass only sets their
     * contents.
     */
    public class GatePassViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView permissionByText;
        public TextView exitTimeText;
        public TextView remarksText;
        public TextView gatePassIdText;
        public TextView goingWithText;
        public TextView contactNoText;
        public TextView dateTimeText;
        ImageView photoImage;
        TextView qrText;

        public GatePassViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.name_tv);
            permissionByText = (TextView) view.findViewById(R.id.permission_given_by_tv);
            exitTimeText = (TextView) view.findViewById(R.id.exit_time);
            remarksText = (TextView) view.findViewById(R.id.remarks_tv);
            gatePassIdText = (TextView) view.findViewById(R.id.gate_pass_id);
            goingWithText = (TextView) view.findViewById(R.id.going_with_tv);
            contactNoText = (TextView) view.findViewById(R.id.contact_no_tv);
            photoImage = (ImageView) view.findViewById(R.id.pic_iv);
            dateTimeText = (TextView) view.findViewById(R.id.date_time_tv);
            qrText = (TextView) view.findViewById(R.id.qr_tv);

        }

    }

}
