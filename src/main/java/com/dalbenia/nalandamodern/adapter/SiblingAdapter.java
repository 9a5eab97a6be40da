/*
 * Lists linked ConversationItem entries, each with a name line, class line, branch line and
 * profile picture. Every entry gets a delete icon except the one whose category matches the
 * current user id. Tapping delete opens a confirmation dialog; on "Yes", the entry's category is
 * parsed as an int and passed to the CountCallback, and the adapter itself removes nothing from
 * its list. Each bind stores the current item in the delete icon's tag. The single click listener
 * attached at inflation therefore acts on whatever item the recycled row now shows.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.CountCallback;
import com.dalbenia.nalandamodern.model.ConversationItem;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SiblingAdapter extends BaseAdapter
{
	private Context context;
	private Activity activity;
	private Typeface typeface;
	private LayoutInflater inflater = null;
	private ArrayList<ConversationItem> siblings = new ArrayList<>();
	/**
	 * Compared as text with each item's category to decide which row hides its delete icon.
	 */
	private int currentUserId;
	CountCallback listener;

	public SiblingAdapter(Context context, Activity activity, ArrayList<ConversationItem> siblings, CountCallback listener, int id)
	{
		this.context = context;
		this.activity = activity;
		this.siblings = siblings;
		this.listener = listener;
		this.currentUserId = id;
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
		final SiblingViewHolder holder;
		if(view==null)
		{
			holder = new SiblingViewHolder();
			view = inflater.inflate(R.layout.list_item_siblings, null);
			holder.nameView =  view.findViewById(R.id.txv_name);
			holder.classView =  view.findViewById(R.id.txv_class);
			holder.branchView =  view.findViewById(R.id.txv_branch_name);
			holder.profileImageView = view.findViewById(R.id.img_profile_pic);
			holder.deleteButton = view.findViewById(R.id.img_delete);

			holder.nameView.setTypeface(typeface);
			holder.classView.setTypeface(typeface);
			holder.branchView.setTypeface(typeface, Typeface.BOLD);

			// Created once per inflated row. It reads the item from the icon's tag at click time
			// rather than from a position, because the row may have been recycled for another
			// position since.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					final ConversationItem sibling = (ConversationItem) view.getTag();

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// The dialog is made non-cancelable below, so back press or an outside touch
					// cannot dismiss it; only Yes or No close it.
					builder.setMessage("Are you sure, you want to delete sibling : " + sibling.getEmailAddress())
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									//dismiss the alert dialog
									dialog.dismiss();
									// Integer.parseInt throws NumberFormatException if the
									// category is not a whole number.
									listener.onCount(Integer.parseInt(sibling.getCategory()));
								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							}).setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
            });

			view.setTag(holder);
		}
		else
		{
			holder = (SiblingViewHolder)view.getTag();
		}

		final ConversationItem item = siblings.get(position);
		// Must be set on every bind, not only at inflation, so the shared click listener sees this
		// row's current item.
		holder.deleteButton.setTag(item);

		// the entry matching the current id cannot be deleted
		if(item.getCategory().equalsIgnoreCase(String.valueOf(currentUserId))){
			holder.deleteButton.setVisibility(View.GONE);
		}else{
			holder.deleteButton.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(Html.fromHtml(item.getEmailAddress()));
		// The class line joins join date and image id with " - "; both pass through Html.fromHtml.
		holder.classView.setText(Html.fromHtml( item.getJoinDate() + " - " + item.getImageId() ));
		holder.branchView.setText(Html.fromHtml(item.getFullName()));

		// A null, empty or literal "null" string falls to the bundled nopicture drawable, shown
		// without rounding or resizing. Otherwise tildes are stripped, and a path containing
		// "NoPicture" that lacks the payonline_url string gets that string prepended.
		String image = item.getExtraInfo();
		RequestCreator rc = null;
		if(image!=null && image.length()>0 && !image.equalsIgnoreCase("null"))
		{
			holder.profileImageView.setVisibility(View.VISIBLE);
			image = image.replace("~","");
			if(image.contains("NoPicture") && !image.contains(context.getString(R.string.payonline_url))){
				image = context.getString(R.string.payonline_url)+image;
			}

			// Repeated because stripping tildes can leave nothing usable: "~" becomes an empty
			// string and "~null" becomes "null", and both fall back to the rounded bundled
			// drawable.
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
		// Every branch assigns rc, so a load always reaches the picture view.
		rc.into(holder.profileImageView);

		return view;
	}

	public static class SiblingViewHolder
	{
		TextView nameView, classView, branchView;
		ImageView profileImageView,deleteButton;
	}
}
