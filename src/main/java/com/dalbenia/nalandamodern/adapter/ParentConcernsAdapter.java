/*
 * Lists a parent's service request tickets, showing the date, reference number, category and
 * message parsed as HTML, with a "view details" link on each row. The link's click listener is
 * attached once when a row is first inflated. It finds its ticket through the position stored in
 * the link's tag on every bind, so recycled rows open the ticket they currently show. A click
 * starts ParentConcernsDetailsActivity with that ticket's fields passed as intent extras.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ParentConcernsDetailsActivity;
import com.dalbenia.nalandamodern.model.ServiceRequestTicket;

import java.util.ArrayList;

public class ParentConcernsAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    int currentPosition;
    ArrayList<ServiceRequestTicket> concerns = new ArrayList<>();

    Typeface typeface;

    public ParentConcernsAdapter(Context context, ArrayList<ServiceRequestTicket> concerns) {
        this.context = context;
        this.concerns = concerns;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once per adapter; createFromAsset throws a RuntimeException if the font asset is
        // missing.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return concerns.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Mirrors the parameter; the tag and text setters below read this field.
        this.currentPosition = position;
        ParentConcernViewHolder concernHolder;
        if (view == null) {
            concernHolder = new ParentConcernViewHolder();
            view = inflater.inflate(R.layout.list_item_parent_concerns,
                    null);
            concernHolder.dateText = view.findViewById(R.id.txv_date);
            concernHolder.referenceNoText = view.findViewById(R.id.txv_reference_no);
            concernHolder.categoryText = view.findViewById(R.id.txv_concern_category);
            concernHolder.concernDetailsText = view.findViewById(R.id.txv_details_of_concern);
            concernHolder.viewDetailsText = view.findViewById(R.id.txv_view_details);

            concernHolder.dateText.setTypeface(typeface);
            concernHolder.referenceNoText.setTypeface(typeface);
            concernHolder.categoryText.setTypeface(typeface);
            concernHolder.concernDetailsText.setTypeface(typeface);
            // Only the link is bold; the other fields use the regular face.
            concernHolder.viewDetailsText.setTypeface(typeface, Typeface.BOLD);

            // Created once per inflated row, not per bind. Because of that it cannot rely on the
            // position of the first bind and reads the view's tag instead.
            concernHolder.viewDetailsText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // The tag holds the Integer set during binding; toString and parseInt recover
                    // it, e.g. tag 3 becomes "3" and then 3.
                    int position = Integer.parseInt(view.getTag().toString().trim());

                    Intent intent = new Intent(context, ParentConcernsDetailsActivity.class);
                    // Needed so startActivity works when the context is not an Activity, such as
                    // an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each extra is read back by its key string, so these names and value types
                    // form the interface with the details activity.
                    intent.putExtra("CreatedDate", concerns.get(position).getCreatedDate());
                    intent.putExtra("TicketNumber", concerns.get(position).getTicketNumber());
                    intent.putExtra("ServiceName", concerns.get(position).getServiceName());
                    intent.putExtra("Message", concerns.get(position).getMessage());
                    intent.putExtra("FileName", concerns.get(position).getFileName());
                    intent.putExtra("Remarks", concerns.get(position).getRemarks());
                    intent.putExtra("IsSatisfied", concerns.get(position).isSatisfied());
                    intent.putExtra("IsZonal", concerns.get(position).isZonal());
                    intent.putExtra("Status", concerns.get(position).getStatus());
                    intent.putExtra("ServiceRequestTicketId", concerns.get(position).getServiceRequestTicketId());
                    context.startActivity(intent);
                }
            });

            view.setTag(concernHolder);
        } else {
            concernHolder = (ParentConcernViewHolder) view.getTag();

        }

        // Reset on every bind, including recycled rows, so the listener above opens the ticket now
        // shown rather than the one the row was first built for.
        concernHolder.viewDetailsText.setTag(currentPosition);
        // Html.fromHtml turns any markup in these server strings into styled text.
        concernHolder.dateText.setText(Html.fromHtml(concerns.get(currentPosition).getCreatedDate()));
        concernHolder.referenceNoText.setText(Html.fromHtml(concerns.get(currentPosition).getTicketNumber()));
        concernHolder.categoryText.setText(Html.fromHtml(concerns.get(currentPosition).getServiceName()));
        concernHolder.concernDetailsText.setText(Html.fromHtml(concerns.get(currentPosition).getMessage()));

        return view;
    }


    public static class ParentConcernViewHolder {
        TextView dateText, referenceNoText, categoryText, concernDetailsText, viewDetailsText;
    }
}
