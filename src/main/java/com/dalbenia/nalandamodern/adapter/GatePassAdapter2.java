/*
 * Binds a list of gate passes to rows that show the reason, pass id, contact number and a round
 * student photo. Rows are bound from the list given to the constructor, or later from the list
 * passed to setItems, which swaps the list and redraws every row.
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
import com.dalbenia.nalandamodern.model.GatePass;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class GatePassAdapter2 extends RecyclerView.Adapter {

  Context context;
  private ArrayList<GatePass> items;

  public GatePassAdapter2(Context context, ArrayList<GatePass> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Inflates date_range_gate_pass_list_item without attaching it; viewType is unused because all
   * rows share one layout.
   */
  public GatePassViewHolder createGatePassViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.date_range_gate_pass_list_item, parent, false);
    return new GatePassViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((GatePassViewHolder) holder, position);
  }

  public void bindViewHolder(GatePassViewHolder holder, int position) {
    GatePass gatePass = items.get(position);
    // Prefixing with an empty string turns each value into text, so a null value appears as the
    // word null.
    holder.reasonText.setText("" + gatePass.getReason());
    holder.gatePassIdText.setText("" + gatePass.getGatePassId());
    holder.contactNumberText.setText("" + gatePass.getPointOfContactNum());
    RequestCreator creator;
    // A non-empty photo URL is loaded from the network; otherwise the nopicture drawable itself is
    // loaded. Both paths get the same rounding and the same 80 by 80 resize.
    if (gatePass.getStudentPhoto() != null && gatePass.getStudentPhoto().length() > 0) {
      holder.picImage.setVisibility(View.VISIBLE);
      creator = Picasso.get().load(gatePass.getStudentPhoto())
          .placeholder(R.drawable.nopicture).transform(new RoundedTransformation(80, 2)).resize(80, 80);

    } else {
      creator = Picasso.get().load(R.drawable.nopicture)
          .placeholder(R.drawable.nopicture).transform(new RoundedTransformation(80, 2)).resize(80, 80);
    }

    // centerCrop relies on the resize set in both branches, so it is applied once here to
    // whichever request was built.
    creator.centerCrop()
        .into(holder.picImage);
  }

  public GatePass getItem(int position) {
    return items.get(position);
  }

  /**
   * Replaces the list reference rather than copying it, and notifyDataSetChanged then rebinds
   * every visible row.
   */
  public void setItems(ArrayList<GatePass> list) {
    items = list;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return createGatePassViewHolder(viewGroup, i);
  }

  public class GatePassViewHolder extends RecyclerView.ViewHolder {

    ImageView picImage;
    public TextView gatePassIdText;
    public TextView contactNumberText;
    public TextView reasonText;

    public GatePassViewHolder(View itemView) {
      super(itemView);
      picImage = itemView.findViewById(R.id.pic_iv);
      gatePassIdText = itemView.findViewById(R.id.gate_pass_id_tv);
      contactNumberText = itemView.findViewById(R.id.contact_no_tv);
      reasonText = itemView.findViewById(R.id.reason_tv);
    }
  }
}
