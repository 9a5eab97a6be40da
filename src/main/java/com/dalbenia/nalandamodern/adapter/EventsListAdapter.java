/*
 * Binds events to rows of the events list layout. Each row shows the event name parsed as HTML,
 * the created date as plain text, and a download icon only where the event has a non-empty file
 * path. Child views are cached in a holder kept in the row tag and reused when the list recycles a
 * row.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.EventModelClass;

import java.util.ArrayList;

public class EventsListAdapter extends BaseAdapter {
	
	public Context context;
	public LayoutInflater inflater;

	ArrayList<EventModelClass> events = new ArrayList<EventModelClass>();

	Typeface typeface;
	
	
	

	public EventsListAdapter(Context context, ArrayList<EventModelClass> events) {

		this.context = context;
		this.events = events;
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");	
	}
	
	public static class EventListViewHolder {

		TextView heading;
		TextView timeDuration;
		ImageView fileStatusImage;
	}

	@Override
	public int getCount() {

		return events.size();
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
	public View getView(int pos, View view, ViewGroup parentView) {
		
		EventListViewHolder holder;
		
		// New rows get their views looked up once. Only the heading gets the loaded font, so the
		// time line keeps whatever font the layout gives it.
		if(view==null) {
			
			holder = new EventListViewHolder();
			view = inflater.inflate(R.layout.listview_events, null);
			
			holder.heading = (TextView) view.findViewById(R.id.heading_messages);
			holder.timeDuration = (TextView) view.findViewById(R.id.time_duration);
			holder.fileStatusImage = (ImageView) view.findViewById(R.id.filestatus_image);
			
			holder.heading.setTypeface(typeface);
			
			view.setTag(holder);
		}
		else {
			holder = (EventListViewHolder) view.getTag();
		}
		
		// Html.fromHtml turns markup in the event name into styled text, while the created date is
		// shown exactly as stored.
		holder.heading.setText(Html.fromHtml(events.get(pos).getEventName()));
		holder.timeDuration.setText(events.get(pos).getCreatedDate());
		
		
		holder.fileStatusImage.setVisibility(View.VISIBLE);
		
		// A null or empty path hides the icon. Because both branches set visibility, a reused row
		// never keeps the icon state of the event it showed before.
		if (events.get(pos).getFilePath() != null && events.get(pos).getFilePath().length() > 0) {
			holder.fileStatusImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.fileStatusImage.setVisibility(View.GONE);
		}


		// The drawable is the same for every row and is set after visibility has been decided.
		holder.fileStatusImage.setBackgroundResource(R.drawable.downloadnew);
		

		return view;
	}

}
