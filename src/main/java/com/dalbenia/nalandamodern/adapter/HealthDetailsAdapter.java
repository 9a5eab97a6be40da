/*
 * Shows health checkup records in a BaseAdapter-backed list, one HealthCheckup per row. getView
 * reuses recycled rows through a view holder stored in the view's tag. The Calibri typeface is
 * applied only when a row is first inflated. Each field is shown as HTML with a bold label, or
 * hidden when missing, so a row shrinks to the values that were actually recorded.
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
import com.dalbenia.nalandamodern.model.HealthCheckup;

import java.util.ArrayList;

public class HealthDetailsAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;
    /**
     * The constructor replaces this initializer with its argument, so getCount and getView read
     * the caller's list.
     */
    ArrayList<HealthCheckup> items = new ArrayList<>();

    public HealthDetailsAdapter(Context context,ArrayList<HealthCheckup> items){
        this.context = context;
        this.items = items;
        // The inflater and the typeface are created once per adapter and shared by every row,
        // instead of being created on each getView call.
        inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        HealthDetailsViewHolder holder = null;
        View vi = convertView;

        // A null convertView means no recycled row is available, so one is inflated and its views
        // are looked up and styled once; otherwise the saved holder is reused and only text and
        // visibility are reset below.
        if(convertView == null){
            holder = new HealthDetailsViewHolder();
            vi = inflater.inflate(R.layout.list_item_health_details, null);

            holder.name = (TextView)vi.findViewById(R.id.txv_name);
            holder.height = (TextView)vi.findViewById(R.id.txv_height);
            holder.weight = (TextView)vi.findViewById(R.id.txv_weight);
            holder.leftVision = (TextView)vi.findViewById(R.id.txv_l_vision);
            holder.rightVision = (TextView)vi.findViewById(R.id.txv_r_vision);
            holder.dental = (TextView)vi.findViewById(R.id.txv_dental);
            holder.chestMeasurement = (TextView)vi.findViewById(R.id.txv_chest_measurement);
            holder.bmi = (TextView) vi.findViewById(R.id.txv_bmi);

            holder.name.setTypeface(typeface);
            holder.height.setTypeface(typeface);
            holder.weight.setTypeface(typeface);
            holder.leftVision.setTypeface(typeface);
            holder.rightVision.setTypeface(typeface);
            holder.dental.setTypeface(typeface);
            holder.chestMeasurement.setTypeface(typeface);
            holder.bmi.setTypeface(typeface);

            // Storing the holder in the tag lets the else branch skip findViewById for recycled
            // rows.
            vi.setTag(holder);
        }else{
            holder = (HealthDetailsViewHolder)vi.getTag();
        }

        HealthCheckup checkup = items.get(position);

        String name = checkup.getTermName();
        String height = checkup.getHeight();
        String weight = checkup.getWeight();
        String lVision = checkup.getVisionLeft();
        String rVision = checkup.getVisionRight();
        String dental = checkup.getDentalHygiene();
        String chestMeasurement = checkup.getChestMeasurement();
        String bmi = checkup.getBmi();

        // A field counts as missing when it is null, empty or the literal "null" in any case, e.g.
        // "NULL"; missing fields are set GONE so they take no space, and because rows are recycled
        // each branch sets visibility explicitly.
        if(name != null && name.length() > 0 &&!name.equalsIgnoreCase("null")){
            // The term name is parsed as HTML with no label, so markup in the data is rendered
            // rather than shown literally.
            holder.name.setText(Html.fromHtml(name));
            holder.name.setVisibility(View.VISIBLE);
        }else
            holder.name.setVisibility(View.GONE);

        if(height != null && height.length() > 0 &&!height.equalsIgnoreCase("null")){
            // The label is wrapped in <b> and the value appended, e.g. height "150" renders as a
            // bold "Height(cms): " followed by 150; the value also passes through the HTML parser.
            holder.height.setText(Html.fromHtml("<b>"+"Height(cms): "+"</b>" + height));
            holder.height.setVisibility(View.VISIBLE);
        }else
            holder.height.setVisibility(View.GONE);

        if(weight != null && weight.length() > 0 &&!weight.equalsIgnoreCase("null")){
            holder.weight.setText(Html.fromHtml("<b>"+"Weight(kgs): "+"</b>" + weight));
            holder.weight.setVisibility(View.VISIBLE);
        }else
            holder.weight.setVisibility(View.GONE);

        if(lVision != null && lVision.length() > 0 &&!lVision.equalsIgnoreCase("null")){
            holder.leftVision.setText(Html.fromHtml("<b>"+"VisionL: "+"</b>" + lVision));
            holder.leftVision.setVisibility(View.VISIBLE);
        }else
            holder.leftVision.setVisibility(View.GONE);

        if(rVision != null && rVision.length() > 0 &&!rVision.equalsIgnoreCase("null")){
            holder.rightVision.setText(Html.fromHtml("<b>"+"VisionR: "+"</b>" + rVision));
            holder.rightVision.setVisibility(View.VISIBLE);
        }else
            holder.rightVision.setVisibility(View.GONE);

        // BMI is handled before dental and chest here, but the layout, not the order of these
        // blocks, fixes the on-screen order.
        if(bmi != null && bmi.length() > 0 &&!bmi.equalsIgnoreCase("null")){
            holder.bmi.setText(Html.fromHtml("<b>"+"BMI: "+"</b>" + bmi));
            holder.bmi.setVisibility(View.VISIBLE);
        }else
            holder.bmi.setVisibility(View.GONE);

        if(dental != null && dental.length() > 0 &&!dental.equalsIgnoreCase("null")){
            holder.dental.setText(Html.fromHtml("<b>"+"Dental Hygiene: "+"</b>" + dental));
            holder.dental.setVisibility(View.VISIBLE);
        }else
            holder.dental.setVisibility(View.GONE);

        if(chestMeasurement != null && chestMeasurement.length() > 0 &&!chestMeasurement.equalsIgnoreCase("null")){
            holder.chestMeasurement.setText(Html.fromHtml("<b>"+"Chest Measurement(cms): "+"</b>" + chestMeasurement));
            holder.chestMeasurement.setVisibility(View.VISIBLE);
        }else
            holder.chestMeasurement.setVisibility(View.GONE);
        // The same row view is returned whether it is new or recycled.
        return vi;
    }

    /**
     * Static so holders carry no adapter reference; its fields are filled only in the inflate
     * branch of getView.
     */
    public static class HealthDetailsViewHolder{
        TextView name,height,weight,leftVision,rightVision,dental,chestMeasurement,bmi;
    }
}
