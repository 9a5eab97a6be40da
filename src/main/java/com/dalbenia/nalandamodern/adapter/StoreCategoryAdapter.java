/*
 * Shows product categories; each row holds a category name and a nested ExpandedListViewCustom of
 * that category's products. On every bind, a new StoreItemAdapter is built for the category's
 * product list with the same hidePrice flag and set on the nested list. The inner rows are
 * therefore rebuilt whenever the outer row is bound, and recycled rows never keep another
 * category's items.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ProductCategory;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.util.ArrayList;

public class StoreCategoryAdapter extends BaseAdapter
{
	private Context context;
	private Activity activity;
	private Typeface typeface;
	/**
	 * Holds the index from the most recent getView call. getView copies its argument here first
	 * and reads the category through this field.
	 */
	private int position;
	private LayoutInflater inflater = null;
	private ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();
	private boolean hidePrice;

	public StoreCategoryAdapter(Context context, Activity activity, ArrayList<ProductCategory> orders, boolean hidePrice)
	{
		this.context = context;
		this.activity = activity;
		this.categories = orders;
		this.hidePrice = hidePrice;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface comes from AppUtils instead of being loaded from assets here.
		typeface = AppUtils.getTypeface(context);

	}

	@Override public int getCount()
	{
		return categories.size();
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
		final CategoryViewHolder holder;
		this.position = index;
		if(view==null)
		{
			holder = new CategoryViewHolder();
			view = inflater.inflate(R.layout.list_item_school_store_vendor_cats, null);
			holder.nameView =  view.findViewById(R.id.txv_cat_name);
			holder.itemListView = view.findViewById(R.id.lst_item);

			holder.nameView.setTypeface(typeface, Typeface.BOLD);

			view.setTag(holder);
		}
		else
		{
			holder = (CategoryViewHolder)view.getTag();
		}
		ProductCategory category = categories.get(position);
		holder.nameView.setText(category.getCategoryName());
		// hidePrice is passed down unchanged, so every nested item row follows the same price
		// setting as this adapter.
		StoreItemAdapter itemAdapter = new StoreItemAdapter(context,activity,category.getProducts(), hidePrice);
		holder.itemListView.setAdapter(itemAdapter);

		return view;
	}

	public static class CategoryViewHolder
	{
		TextView nameView;
		ExpandedListViewCustom itemListView;
	}
}
