/*
 * Lists medical history entries, one MedicalHistory per row. getView inflates
 * list_item_health_history for new rows and caches its seven text views in a
 * HealthHistoryViewHolder kept in the view's tag. It then fills those views from the entry at the
 * position. Type, date and description are rendered as HTML without a label, the other fields get
 * a bold label, and any missing field is hidden.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.MedicalHistory;

import java.util.ArrayList;

public class HealthHistoryAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;
    /**
     * The constructor replaces this with its argument, and getCount and getView index into that
     * list; changes to it show only after notifyDataSetChanged.
     */
    ArrayList<MedicalHistory> items = new ArrayList<>();

    public HealthHistoryAdapter(Context context,ArrayList<MedicalHistory> items){
        this.context = context;
        this.items = items;
        inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font asset is loaded once per adapter and shared by every row.
        typeface = Typeface.createFromAsset(context.getAssets(),"Calibri.ttf");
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

        HealthHistoryViewHolder holder = null;
        View vi = convertView;

        // Only new rows pay for inflation, view lookups and typeface setup; recycled rows keep all
        // three from their first use.
        if(convertView == null){
            holder = new HealthHistoryViewHolder();
            vi = inflater.inflate(R.layout.list_item_health_history, null);

            holder.type = (TextView)vi.findViewById(R.id.txv_type);
            holder.date = (TextView)vi.findViewById(R.id.txv_date);
            holder.observedAt = (TextView)vi.findViewById(R.id.txv_observed_at);
            holder.medicineGiven = (TextView)vi.findViewById(R.id.txv_medicine_given);
            holder.medicine = (TextView)vi.findViewById(R.id.txv_medicine);
            holder.doctor = (TextView)vi.findViewById(R.id.txv_doctor);
            holder.description = (TextView)vi.findViewById(R.id.txv_description);

            holder.type.setTypeface(typeface);
            holder.date.setTypeface(typeface);
            holder.observedAt.setTypeface(typeface);
            holder.medicineGiven.setTypeface(typeface);
            holder.medicine.setTypeface(typeface);
            holder.doctor.setTypeface(typeface);
            holder.description.setTypeface(typeface);

            vi.setTag(holder);
        }else{
            // The tag was set when this row was first inflated above, so the cast matches.
            holder = (HealthHistoryViewHolder)vi.getTag();
        }

        MedicalHistory medicalHistory = items.get(position);

        String type = medicalHistory.getHistoryType();
        String date = medicalHistory.getCreatedDate();
        String observedAt = medicalHistory.getObservedAt();
        String medicineGiven = medicalHistory.getMedicineGiven();
        String medicine = medicalHistory.getWhatMedicine();
        String doctor = medicalHistory.getDoctorName();
        String description = medicalHistory.getDescription();

        // Each check treats null, "" and any case of "null" as absent and hides the view; since
        // views are reused, the visible branch must set VISIBLE again or a row hidden earlier
        // would stay hidden.
        if(type != null && type.length() > 0 &&!type.equalsIgnoreCase("null")){
            holder.type.setText(Html.fromHtml(type));
            holder.type.setVisibility(View.VISIBLE);
        }else
            holder.type.setVisibility(View.GONE);

        // The date is shown as given, parsed as HTML, with no formatting or label.
        if(date != null && date.length() > 0 &&!date.equalsIgnoreCase("null")){
            holder.date.setText(Html.fromHtml(date));
            holder.date.setVisibility(View.VISIBLE);
        }else
            holder.date.setVisibility(View.GONE);

        if(observedAt != null && observedAt.length() > 0 &&!observedAt.equalsIgnoreCase("null")){
            holder.observedAt.setText(Html.fromHtml("<b>"+"Observed At: "+"</b>" + observedAt));
            holder.observedAt.setVisibility(View.VISIBLE);
        }else
            holder.observedAt.setVisibility(View.GONE);

        // Medicine Given and Medicine are separate fields, each shown only when present, so a row
        // can show either, both or neither.
        if(medicineGiven != null && medicineGiven.length() > 0 &&!medicineGiven.equalsIgnoreCase("null")){
            holder.medicineGiven.setText(Html.fromHtml("<b>"+"Medicine Given: "+"</b>" + medicineGiven));
            holder.medicineGiven.setVisibility(View.VISIBLE);
        }else
            holder.medicineGiven.setVisibility(View.GONE);

        if(medicine != null && medicine.length() > 0 &&!medicine.equalsIgnoreCase("null")){
            holder.medicine.setText(Html.fromHtml("<b>"+"Medicine: "+"</b>" + medicine));
            holder.medicine.setVisibility(View.VISIBLE);
        }else
            holder.medicine.setVisibility(View.GONE);

        if(doctor != null && doctor.length() > 0 &&!doctor.equalsIgnoreCase("null")){
            holder.doctor.setText(Html.fromHtml("<b>"+"Doctor/Nurse: "+"</b>" + doctor));
            holder.doctor.setVisibility(View.VISIBLE);
        }else
            holder.doctor.setVisibility(View.GONE);

        if(description != null && description.length() > 0 &&!description.equalsIgnoreCase("null")){
            // The description goes through Html.fromHtml with no label, so tags in the stored text
            // become formatting.
            holder.description.setText(Html.fromHtml(description));
            holder.description.setVisibility(View.VISIBLE);
        }else
            holder.description.setVisibility(View.GONE);
        return vi;
    }

    /**
     * Static holder with no adapter reference, filled once per inflated row.
     */
    public static class HealthHistoryViewHolder{
        TextView type,date,observedAt,medicineGiven,medicine,doctor,description;
    }
}
