/*
 * Lists DueStatementModelClass installments one per row, showing the due date, amount to be paid,
 * paid amount and balance in rupees. Each row also hosts a nested ExpandedListViewCustom, filled
 * by a FeeTypeWiseAdapter built from that installment's items. Views are reused through a holder
 * that applies the Calibri typeface once, when the row is first inflated.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.DueStatementModelClass;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InstallmentFeeAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<DueStatementModelClass> installments;
    private static final String TAG = "com.dalbenia.nalandamodern.adapter.InstallmentFeeAdapter";
    /**
     * Up to two fraction digits with trailing zeros dropped: 1250.50 prints as "1250.5" and 1250.0
     * as "1250".
     */
    DecimalFormat amountFormat = new DecimalFormat("###.##");
    /**
     * Loaded from the app's assets once per adapter and shared by all rows.
     */
    private final Typeface typeface;

    public InstallmentFeeAdapter(Context context, ArrayList<DueStatementModelClass> installments) {
        this.context = context;
        this.installments = installments;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return installments.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every row; rows are read from installments directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup viewGroup) {

        InstallmentFeeViewHolder holder;
        // Recycled rows keep their holder in the tag; new rows are inflated and their views looked
        // up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fee_installment_wise_fee_details, viewGroup, false);
            holder = new InstallmentFeeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InstallmentFeeViewHolder) convertView.getTag();
        }

        DueStatementModelClass installment = installments.get(row);

        holder.installmentText.setText(installment.getDueDate());
        // Amounts carry a "Rs." prefix. The balance text has only the prefix because its label is
        // a separate view.
        holder.totalFeeText.setText("Amount To Be Paid: " + "Rs." + amountFormat.format(installment.getAmountToBePaid()));
        holder.paidAmountText.setText("Paid: " + "Rs." + amountFormat.format(installment.getPaid()));
        holder.balanceText.setText("Rs." + amountFormat.format(installment.getBalance()));

        // A new nested adapter is created on every bind, so a recycled row shows the current
        // installment's items rather than the previous row's.
        FeeTypeWiseAdapter feeTypeAdapter = new FeeTypeWiseAdapter(context, installment.getItems());
        holder.feeTypesList.setAdapter(feeTypeAdapter);

        return convertView;
    }

    private class InstallmentFeeViewHolder {
        TextView installmentText;
        TextView balanceText;
        TextView totalFeeText;
        TextView paidAmountText;
        TextView balanceLabelText;
        ExpandedListViewCustom feeTypesList;

        public InstallmentFeeViewHolder(View view) {
            installmentText = (TextView) view.findViewById(R.id.txv_installment);
            balanceText = (TextView) view.findViewById(R.id.txv_balance);
            totalFeeText = (TextView) view.findViewById(R.id.txv_total_fee);
            paidAmountText = (TextView) view.findViewById(R.id.txv_paid_amount);
            balanceLabelText = (TextView) view.findViewById(R.id.txv_balance_text);
            feeTypesList = (ExpandedListViewCustom) view.findViewById(R.id.lst_fee_types);

            // The typeface is set here, when the holder is created, so rebinding a recycled row
            // does not repeat it.
            installmentText.setTypeface(typeface);
            balanceText.setTypeface(typeface);
            totalFeeText.setTypeface(typeface);
            paidAmountText.setTypeface(typeface);
            balanceLabelText.setTypeface(typeface);
        }
    }
}
