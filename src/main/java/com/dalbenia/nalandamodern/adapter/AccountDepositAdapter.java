/*
 * Shows a list of transactions as rows, each filled with a date, an amount, a receipt, a category
 * and a description. getView inflates a row layout only when the list has no view to recycle. It
 * caches the row's text views in a holder kept as the row's tag, then rebinds that holder to the
 * item at the requested position. The list is kept by reference, so changes to it appear once the
 * list view redraws.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.Transaction;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Used to display impress account deposit details in a list.
 * 
 */
public class AccountDepositAdapter extends BaseAdapter {

	Context context;
	public LayoutInflater inflater;
	/**
	 * Caches a row's text views so a recycled row skips the findViewById lookups; the fee account
	 * name view is filled with the transaction's description.
	 */
	public static class AccountDepositViewHolder {
		TextView dateView;
		TextView amountView;
		TextView receiptView;
		TextView categoryNameView;
		TextView feeAccountNameView;
	}
	
	ArrayList<Transaction> items = new ArrayList<Transaction>();
	/**
	 * Constructor
	 * 
	 * @param context 		The Context where the Adapter is being used.
	 * @param items 		The List of Account Deposit Items which needs to be displayed.
	 */
	public AccountDepositAdapter(Context context, ArrayList<Transaction> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		AccountDepositViewHolder holder;
		if (rowView == null) {
			holder = new AccountDepositViewHolder();
			rowView = inflater.inflate(R.layout.list_item_impress_account_deposits, null);

			holder.dateView = (TextView) rowView.findViewById(R.id.txv_date);
			holder.amountView = (TextView) rowView.findViewById(R.id.txv_amount);
			holder.receiptView = (TextView) rowView.findViewById(R.id.txv_receipt);
			holder.categoryNameView = (TextView) rowView.findViewById(R.id.txv_category_name);
			holder.feeAccountNameView = (TextView) rowView.findViewById(R.id.txv_fee_account_name);
			
			rowView.setTag(holder);
		} else {
			holder = (AccountDepositViewHolder)rowView.getTag();
		}
			
		holder.dateView.setText(items.get(position).getDate());
		// The pattern "##.##" keeps at most two fraction digits and drops trailing zeros, so
		// 1250.5 shows as "Rs.1250.5" and 300.0 as "Rs.300".
		holder.amountView.setText("Rs."+new DecimalFormat("##.##").format(items.get(position).getAmount()));
		holder.receiptView.setText(items.get(position).getTransactionId());
		holder.categoryNameView.setText(items.get(position).getCategoryName());
		holder.feeAccountNameView.setText(items.get(position).getDescription());
		
		return rowView;
	}
}
