/*
 * Supplies rows for a list widget from a list of Address objects, showing each item's first name
 * in the title view and its last name in the author view with a font bundled in assets. Rows are
 * recycled with the view-holder pattern: getView inflates a row only when no recycled view is
 * passed in, caches its two text views in a LibraryViewHolder stored as the view's tag, and
 * rebinds the text on every call.
 */
package com.dalbenia.nalandamodern.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.Address;

import java.util.ArrayList;

public class LibraryAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	ArrayList<Address> items = new ArrayList<>();
	Typeface typeface;

	public LibraryAdapter(Context c, ArrayList<Address> items) {
		this.context = c;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded once here and shared by every row, rather than loaded in each getView
		// call.
		typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
	};

	public static class LibraryViewHolder {
		TextView titleView, authorView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LibraryViewHolder holder;

		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder attached; otherwise the holder is read back from the tag set below.
		if (convertView == null) {
			holder = new LibraryViewHolder();
			convertView = inflater.inflate(R.layout.list_item_library, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_name);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.author_name);
			holder.titleView.setTypeface(typeface);
			holder.authorView.setTypeface(typeface);
			convertView.setTag(holder);
		} else {
			holder = (LibraryViewHolder) convertView.getTag();
		}
		holder.titleView.setText(items.get(position).getFirstName());
		holder.authorView.setText(items.get(position).getLastName());

		return convertView;
	}
}
