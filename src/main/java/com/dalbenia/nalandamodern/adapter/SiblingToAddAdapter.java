/*
 * Lists candidate ConversationItem entries as selectable cards with a check mark, and keeps at
 * most one selected. The selection flag lives on each item (hasAttachment). On each bind, an item
 * is also handed the check ImageView of the row showing it. A card tap clears every item's flag,
 * sets the tapped one's flag to the opposite of its old value and reports the choice through
 * IndexCallback. It then calls notifyDataSetChanged so getView redraws check marks from the flags.
 * The callback receives the category parsed as an int on selection, or 0 on deselection.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.IndexCallback;
import com.dalbenia.nalandamodern.model.ConversationItem;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SiblingToAddAdapter extends BaseAdapter
{
	private Context context;
	private Typeface typeface;
	private LayoutInflater inflater = null;
	private ArrayList<ConversationItem> siblings = new ArrayList<>();
	IndexCallback listener;

	public SiblingToAddAdapter(Context context, ArrayList<ConversationItem> siblings, IndexCallback listener)
	{
		this.context = context;
		this.siblings = siblings;
		this.listener = listener;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
	}

	@Override public int getCount()
	{
		return siblings.size();
	}

	@Override public Object getItem(int position)
	{
		return null;
	}

	@Override public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final SiblingToAddViewHolder holder;
		if(view==null)
		{
			holder = new SiblingToAddViewHolder();
			view = inflater.inflate(R.layout.list_item_siblings_to_add, null);
			holder.nameView =  view.findViewById(R.id.txv_name);
			holder.classView =  view.findViewById(R.id.txv_class);
			holder.profileImageView = view.findViewById(R.id.img_profile_pic);
			holder.checkImage = view.findViewById(R.id.img_check);
			holder.cardView = view.findViewById(R.id.cv);

			holder.nameView.setTypeface(typeface);
			holder.classView.setTypeface(typeface);

			// For example, tapping an unselected card with category "7" calls onIndex(7), unchecks
			// every item in the loop, then marks this one selected. Tapping it again calls
			// onIndex(0) and leaves nothing selected.
			holder.cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The item comes from the card's tag, refreshed on every bind, so a recycled
					// card reports its current item.
					ConversationItem student = (ConversationItem) view.getTag();
					boolean isSelected = student.hasAttachment();
					if(isSelected){
						student.getPhotoView().setImageResource(R.drawable.uncheck);
						listener.onIndex(0);
					}else{
						student.getPhotoView().setImageResource(R.drawable.check);
						listener.onIndex(Integer.parseInt(student.getCategory()));
					}

					// only one entry can stay selected
					for(ConversationItem stud : siblings){
						stud.setHasAttachment(false);
						stud.getPhotoView().setImageResource(R.drawable.uncheck);
					}

					student.setHasAttachment(!isSelected);
					notifyDataSetChanged();
				}
			});

			view.setTag(holder);
		}
		else
		{
			holder = (SiblingToAddViewHolder)view.getTag();
		}

		final ConversationItem item = siblings.get(position);
		// Rebinding points the item at this row's check image, so getPhotoView refers to the row
		// the item was last bound to.
		item.setPhotoView(holder.checkImage);
		holder.cardView.setTag(item);
		holder.nameView.setText(item.getEmailAddress());
		holder.classView.setText(item.getJoinDate() + "-" + item.getImageId());

		// The check image is set from the flag on every bind, so a recycled row never shows the
		// previous item's selection.
		boolean isSelected = item.hasAttachment();
		if(isSelected){
			item.getPhotoView().setImageResource(R.drawable.check);
		}else{
			item.getPhotoView().setImageResource(R.drawable.uncheck);
		}

		// A null, empty or literal "null" string shows the bundled nopicture drawable unscaled.
		// Otherwise tildes are removed and, for a "NoPicture" path without the payonline_url
		// prefix, that prefix is added.
		String image = item.getExtraInfo();
		RequestCreator rc = null;
		if(image!=null && image.length()>0 && !image.equalsIgnoreCase("null"))
		{
			holder.profileImageView.setVisibility(View.VISIBLE);
			image = image.replace("~","");
			if(image.contains("NoPicture") && !image.contains(context.getString(R.string.payonline_url))){
				image = context.getString(R.string.payonline_url)+image;
			}

			// Checked again because removing tildes can leave "" (from "~") or "null" (from
			// "~null"); those load the rounded bundled drawable.
			if(image!=null && image.length()>0 && !image.equalsIgnoreCase("null"))
			{
				rc = Picasso.get().load(image).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop();
			}
			else
			{
				rc = Picasso.get().load(R.drawable.nopicture).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop();
			}
		}
		else
		{
			holder.profileImageView.setVisibility(View.VISIBLE);
			rc = Picasso.get().load(R.drawable.nopicture);
		}
		rc.into(holder.profileImageView);

		return view;
	}

	public static class SiblingToAddViewHolder
	{
		TextView nameView, classView;
		ImageView profileImageView, checkImage;
		CardView cardView;
	}
}
