/*
 * Supplies list rows for a list of conversation comments, each showing the student's name, class
 * and section, creation date and an optional photo. The constructor caches the inflater and a
 * typeface loaded once from the app's assets. getView inflates a row only when the list has no
 * view to recycle, and keeps the looked-up child views in a holder stored in the view's tag. The
 * list passed in is kept by reference, so changes the caller makes appear after the list is
 * refreshed.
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
import com.dalbenia.nalandamodern.model.ConversationComment;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {

	public Context context;
	List<ConversationComment> conversations = new ArrayList<ConversationComment>();
	public LayoutInflater inflater;
	Typeface typeface;


	public ConversationAdapter(Context context, List<ConversationComment> list) {
		super();
		this.context = context;
		this.conversations = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is read from assets once here, not for every row.
		typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	/**
	 * Returns null, so the comment cannot be fetched through the adapter; getView reads the list
	 * directly by position.
	 */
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
		ConversationViewHolder holder;
		// A null view means nothing can be recycled, so the row is inflated and its holder built;
		// otherwise the holder is taken from the tag set below.
		if(view==null)
		{
			holder = new ConversationViewHolder();
			view = inflater.inflate(R.layout.list_item_conversation_likes, null);
			holder.nameView =  view.findViewById(R.id.txv_Name);
			holder.codeView = view.findViewById(R.id.txv_student_code);
			holder.dateTimeView = view.findViewById(R.id.txv_date_time);
			holder.imageView = view.findViewById(R.id.img);

			holder.nameView.setTypeface(typeface);
			holder.codeView.setTypeface(typeface);
			holder.dateTimeView.setTypeface(typeface);
			view.setTag(holder);
		}
		else
		{
			holder = (ConversationViewHolder)view.getTag();
		}

		holder.nameView.setText(Html.fromHtml(conversations.get(position).getStudentName()));
		// Html.fromHtml returns a Spanned, and the string concatenation turns it into plain text,
		// so markup styling in the class name is lost. The empty-string prefix turns a null class
		// name into "null". For example, class "V" and section "A" show as "V  A".
		holder.codeView.setText(Html.fromHtml(""+conversations.get(position).getClassName()) + "  "+ conversations.get(position).getSection());
		holder.dateTimeView.setText(Html.fromHtml(conversations.get(position).getCommentCreatedDate()));
		// Visibility is set in both branches because rows are recycled: a reused row must not keep
		// the previous comment's photo state.
		if(conversations.get(position).getPhotoUpload().length()>0){
			holder.imageView.setVisibility(View.VISIBLE);
			// The photo is center-cropped to 40 by 40 and then passed through
			// RoundedTransformation(40, 2).
			RequestCreator rc = Picasso.get().load(conversations.get(position).getPhotoUpload()).transform(new RoundedTransformation(40, 2)).resize(40, 40).centerCrop();
			rc.into(holder.imageView);
		}else{
			holder.imageView.setVisibility(View.GONE);
		}

		return view;
	}

	public static class ConversationViewHolder
	{
		TextView nameView, codeView, dateTimeView;
		ImageView imageView;
	}
}
