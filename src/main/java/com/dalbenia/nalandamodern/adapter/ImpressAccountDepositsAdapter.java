/*
 * Shows fee payment deposits as list rows. getView inflates list_item_impress_account_deposits for
 * new rows and caches five text views in a DepositsViewHolder held in the tag. It then writes the
 * date, amount, receipt, category and account name from the FeePayment at the position.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.FeePayment;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImpressAccountDepositsAdapter extends BaseAdapter {

    Context context;
    ArrayList<FeePayment> items = new ArrayList<>();
    public LayoutInflater inflater;

    public ImpressAccountDepositsAdapter(Context context,ArrayList<FeePayment> items){
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepositsViewHolder holder = null;
        View vi = convertView;

        // Recycled rows skip inflation; every field is overwritten below, so no text from a
        // previously shown deposit remains.
        if(convertView == null){
            holder = new DepositsViewHolder();
            vi = inflater.inflate(R.layout.list_item_impress_account_deposits, null);

            holder.date = (TextView)vi.findViewById(R.id.txv_date);
            holder.amount = (TextView)vi.findViewById(R.id.txv_amount);
            holder.receipt = (TextView)vi.findViewById(R.id.txv_receipt);
            holder.categoryName = (TextView)vi.findViewById(R.id.txv_category_name);
            holder.feeAccountName = (TextView)vi.findViewById(R.id.txv_fee_account_name);

            vi.setTag(holder);
        }else{
            holder = (DepositsViewHolder)vi.getTag();
        }

        holder.date.setText(items.get(position).getDate());
        // DecimalFormat("##.##") prints at most two decimals and drops trailing zeros, so 1250.5
        // shows as Rs.1250.5 and 1200.0 as Rs.1200; a new formatter is built on each bind.
        holder.amount.setText("Rs." + new DecimalFormat("##.##").format(items.get(position).getAmount()) + "");
        holder.receipt.setText(items.get(position).getDepositReceipt());
        holder.categoryName.setText(items.get(position).getCategoryName());
        holder.feeAccountName.setText(items.get(position).getFeeAccountName());
        return vi;
    }

    /**
     * Static holder for the five deposit fields, set once per inflated row.
     */
    public static class DepositsViewHolder{
        TextView date,amount,receipt,categoryName,feeAccountName;
    }
}
