/*
 * Fills staff rows from ReportRow objects. Name comes from getName, type from getStatus, subjects
 * from getCode, a message count from getSection and an icon address from getCategory. Text fields
 * fall back to "--" when the value is null, empty or the literal "null". The count badge is hidden
 * for those cases and for "0". Because rows are recycled through a holder in the view's tag, every
 * bind sets each field and its visibility again.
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
import com.dalbenia.nalandamodern.model.ReportRow;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class StaffAdapter extends BaseAdapter
{
	Context context;
	ArrayList<ReportRow> staffs = new ArrayList<>();
	/**
	 * Fetched once in the constructor and reused for every inflated row.
	 */
	private final LayoutInflater inflater;
	Typeface typeface;

	public StaffAdapter(Context context, ArrayList<ReportRow> list) {
		super();
		this.context = context;
		this.staffs = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
	}

	@Override
	public int getCount() {
		return staffs.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		StaffViewHolder holder;
		if(view==null)
		{
			holder = new StaffViewHolder();
			view = inflater.inflate(R.layout.list_item_staff, null);
			holder.nameView =  view.findViewById(R.id.staff_name);
			holder.typeView = view.findViewById(R.id.staff_type);
			holder.subjectView = view.findViewById(R.id.staff_subject);
			holder.messageCountView =  view.findViewById(R.id.message_count);
			holder.iconView =  view.findViewById(R.id.staff_icon);

			holder.nameView.setTypeface(typeface);
			holder.typeView.setTypeface(typeface);
			view.setTag(holder);
		}
		else
		{
			holder = (StaffViewHolder)view.getTag();
		}

		String name = staffs.get(position).getName();
		// The literal text "null" is treated the same as a missing value.
		if(name!=null && name.length()>0 && !name.equals("") && !name.equals("null"))
		{
			holder.nameView.setText(name);
		}
		else
		{
			holder.nameView.setText("--");
		}

		String type = staffs.get(position).getStatus();
		if(type!=null && type.length()>0 && !type.equals("") && !type.equals("null"))
		{
			holder.typeView.setText(type);
		}
		else
		{
			holder.typeView.setText("--");
		}

		String subject = staffs.get(position).getCode();
		if(subject!=null && subject.length()>0 && !subject.equals("") && !subject.equals("null"))
		{
			// The label is colored with an HTML font tag. The subject text goes through
			// Html.fromHtml too, so any markup in it is interpreted.
			holder.subjectView.setText(Html.fromHtml("<font color='#005be8'>Subjects : </font>"+subject));
		}
		else
		{
			holder.subjectView.setText(Html.fromHtml("<font color='#005be8'>Subjects : </font>"+"--"));
		}

		String messageCount = staffs.get(position).getSection();
		// For example, "3" shows the badge with 3, while "0" hides it. INVISIBLE keeps the badge's
		// space, so row layout does not shift between rows with and without messages.
		if(messageCount!=null && messageCount.length()>0 && !messageCount.equals("") && !messageCount.equals("0") && !messageCount.equals("null"))
		{
			holder.messageCountView.setText(messageCount);
			holder.messageCountView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.messageCountView.setText("");
			holder.messageCountView.setVisibility(View.INVISIBLE);
		}

		String iconUrl = staffs.get(position).getCategory();
		// A non-empty address is loaded by Picasso and center-cropped to 100 by 100; an empty one
		// shows the bundled student drawable.
		if(iconUrl.length()>0)
		{
			RequestCreator rc = Picasso.get().load(staffs.get(position).getCategory()).resize(100, 100).centerCrop();
			rc.into(holder.iconView);
		}
		else
		{
			holder.iconView.setImageResource(R.drawable.student);
		}
		return view;
	}

	public static class StaffViewHolder
	{
		TextView nameView, typeView, subjectView, messageCountView;
		ImageView iconView;
	}
}
