/*
 * Renders ProductCard entries as store item rows, with the price hidden when hidePrice is set.
 * Fields are read through getters whose names differ from what is shown. getTitle is the title,
 * getRating the price and getRowId the quantity. getImageUrl holds the description text, getName
 * the brand, getSubtitle the colour and getStatus the size. getDescription holds the image
 * address, loaded through Glide. Each bind hands the row's ImageView to the card through
 * setThumbnail, and the image is then loaded into the card's thumbnail.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ProductCard;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StoreItemAdapter extends BaseAdapter
{
	private Context context;
	private Activity activity;
	private Typeface typeface;
	/**
	 * Holds the index from the most recent getView call; the card below is read through it.
	 */
	private int position;
	private LayoutInflater inflater = null;
	private ArrayList<ProductCard> items = new ArrayList<ProductCard>();
	private boolean hidePrice;

	public StoreItemAdapter(Context context, Activity activity, ArrayList<ProductCard> orders, boolean hidePrice)
	{
		this.context = context;
		this.activity = activity;
		this.items = orders;
		this.hidePrice = hidePrice;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = AppUtils.getTypeface(context);

	}

	@Override public int getCount()
	{
		return items.size();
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
	public View getView(final int index, View view, ViewGroup parent) {
		final ItemViewHolder holder;
		this.position = index;
		if(view==null)
		{
			holder = new ItemViewHolder();
			view = inflater.inflate(R.layout.list_item_school_store_vendor_cat_items, null);
			holder.nameView =  view.findViewById(R.id.txv_item_name);
			holder.priceView =  view.findViewById(R.id.txv_item_price);
			holder.colorView =  view.findViewById(R.id.txv_color);
			holder.sizeView =  view.findViewById(R.id.txv_size);
			holder.quantityView =  view.findViewById(R.id.txv_quantity);
			holder.descriptionView =  view.findViewById(R.id.txv_description);
			holder.languageView =  view.findViewById(R.id.txv_is_language);
			holder.brandView =  view.findViewById(R.id.txv_brand);
			holder.imageView = view.findViewById(R.id.img_item);
			holder.itemLayout = view.findViewById(R.id.rl_img_item);

			holder.nameView.setTypeface(typeface, Typeface.BOLD);
			holder.priceView.setTypeface(typeface, Typeface.BOLD);
			holder.colorView.setTypeface(typeface);
			holder.sizeView.setTypeface(typeface);
			holder.quantityView.setTypeface(typeface);
			holder.descriptionView.setTypeface(typeface);
			holder.brandView.setTypeface(typeface);
			holder.languageView.setTypeface(typeface, Typeface.BOLD);

			view.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder)view.getTag();
		}
		holder.itemLayout.setTag(position);
		ProductCard item = items.get(position);
		item.setThumbnail(holder.imageView);
		holder.nameView.setText(item.getTitle());
		// "##.##" prints at most two decimals and drops trailing zeros. For example, 12.5 shows as
		// "Rs.12.5", 12.456 as "Rs.12.46" and 100.0 as "Rs.100".
		DecimalFormat df=new DecimalFormat("##.##");
		holder.priceView.setText("Rs."+df.format(item.getRating()));
		holder.quantityView.setText( "Quantity: "+ item.getRowId());
		// The marker view is shown only for cards whose isSelected flag is true.
		if(item.isSelected()){
			holder.languageView.setVisibility(View.VISIBLE);
		}else{
			holder.languageView.setVisibility(View.GONE);
		}

		String description = item.getImageUrl();
		// Optional text lines are hidden with GONE when their value is null, empty or "null", so
		// they take no space in the row.
		if(description!=null && description.length()>0 && !description.equalsIgnoreCase("null"))
		{
			holder.descriptionView.setVisibility(View.VISIBLE);
			holder.descriptionView.setText(description);
		}
		else
		{
			holder.descriptionView.setVisibility(View.GONE);
		}

		String brand = item.getName();
		if(brand!=null && brand.length()>0 && !brand.equalsIgnoreCase("null"))
		{
			holder.brandView.setVisibility(View.VISIBLE);
			holder.brandView.setText(brand);
		}
		else
		{
			holder.brandView.setVisibility(View.GONE);
		}

		String color = item.getSubtitle();
		// A colour of "0" is treated as absent, just like null or "null".
		if(color!=null && color.length()>0 && !color.equalsIgnoreCase("null") && !color.equalsIgnoreCase("0"))
		{
			holder.colorView.setVisibility(View.VISIBLE);
			holder.colorView.setText("Colour: "+color);
		}
		else
		{
			holder.colorView.setVisibility(View.GONE);
		}

		String size = item.getStatus();
		// Size appears only when getSortOrder() is 1. For example, sort order 2 with size "M"
		// hides the size line.
		if(item.getSortOrder()==1 &&size!=null && size.length()>0 && !size.equalsIgnoreCase("null"))
		{
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.sizeView.setText("Size: "+size);
		}
		else
		{
			holder.sizeView.setVisibility(View.GONE);
		}

		String image = item.getDescription();
		// With an address, Glide loads it into the card's thumbnail and makes it visible.
		// Otherwise the noimage drawable is set, and the view's visibility is left as it was.
		if(image!=null && image.length()>0 && !image.equalsIgnoreCase("null"))
		{
			Glide.with(context).load(image).into(item.getThumbnail());
			item.getThumbnail().setVisibility(View.VISIBLE);
		}
		else
		{
			item.getThumbnail().setImageResource(R.drawable.noimage);
		}


		// Set on every bind so recycled rows follow the flag passed to the constructor.
		if(hidePrice)
		{
			holder.priceView.setVisibility(View.GONE);
		}
		else
		{
			holder.priceView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public static class ItemViewHolder
	{
		TextView nameView, priceView, colorView, sizeView, quantityView, descriptionView, languageView, brandView;
		ImageView imageView;
		RelativeLayout itemLayout;
	}
}
