/*
 * Binds event models to list rows showing the event name, its class names and a download icon. The
 * icon appears only for events whose file path is non-empty. Each row caches its child views in a
 * holder kept in the row tag, so reused rows skip the view lookups.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.EventModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class EventsAdapter extends BaseAdapter {
	
	public Context context;
	/**
	 * Set to the event at the position being bound at the start of each getView and read for the
	 * rest of that call. Between calls it still holds the last event bound.
	 */
	EventModelClass currentEvent = null;
	public LayoutInflater inflater;
	
	ArrayList<EventModelClass> events = new ArrayList<EventModelClass>();
	
	Typeface typeface;
	
	

	public EventsAdapter(Context context, ArrayList<EventModelClass> events) {

		this.context = context;
		this.events = events;
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");	
	}

	public static class EventViewHolder {

		TextView heading;
		TextView timeDuration;
		ImageView fileStatusImage;
	}

	@Override
	public int getCount() {

		Log.v("In Adapter getCount", events.toString());
		
		return events.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the event at that index and throws for an index outside the list.
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {

		EventViewHolder holder;
		currentEvent = (EventModelClass) getItem(pos);

		// Only new rows are inflated and given fonts. The status image has no typeface, so only
		// the two text views get one.
		if (view == null) {
			holder = new EventViewHolder();
			view = inflater.inflate(R.layout.list_item_events, null);

			holder.heading = (TextView) view.findViewById(R.id.heading_messages);
			holder.timeDuration = (TextView) view.findViewById(R.id.time_duration);
			holder.fileStatusImage = (ImageView) view.findViewById(R.id.filestatus_image);

			holder.heading.setTypeface(typeface);
			holder.timeDuration.setTypeface(typeface);

			view.setTag(holder);
		} else {
			holder = (EventViewHolder) view.getTag();
		}

		holder.heading.setText(AppUtils.formatText(currentEvent.getEventName()));
		holder.timeDuration.setText(AppUtils.formatText(currentEvent.getClassNames()));

		// Every row gets the same drawable; only the icon's visibility depends on the event.
		holder.fileStatusImage.setBackgroundResource(R.drawable.downloadnew);

		// Visibility is set in both branches so that a recycled row which showed the icon for an
		// earlier event hides it when the new event has no file.
		if (currentEvent.getFilePath() != null && currentEvent.getFilePath().length() > 0) {
			holder.fileStatusImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.fileStatusImage.setVisibility(View.GONE);
		}

		return view;
	}

}
