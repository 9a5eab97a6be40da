/*
 * Lists installment dues, one row per item, with the fee type, an optional second line, the amount
 * to be paid, the amount paid and the balance, all in rupees. The second line shows the due date
 * when it has one, otherwise the installment name, and is hidden when neither is usable. Views are
 * looked up and styled once per inflated row, in the holder, and reused from the view's tag.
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
import com.dalbenia.nalandamodern.model.InstallmentDue;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeeTypeWiseAdapter extends BaseAdapter {
    private static final String TAG = "com.dalbenia.nalandamodern.adapter.FeeTypeWiseAdapter";
    Context context;
    ArrayList<InstallmentDue> items;
    /**
     * Keeps up to two decimal places and drops trailing zeros, so 1234.5 is shown as "1234.5" and
     * 10.0 as "10".
     */
    DecimalFormat amountFormat = new DecimalFormat("###.##");
    private final Typeface typeface;
    LayoutInflater inflater;

    public FeeTypeWiseAdapter(Context context, ArrayList<InstallmentDue> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position, so callers must read the items from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DetailViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fee_type_wise_fee_details, parent, false);
            mViewHolder = new DetailViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (DetailViewHolder) convertView.getTag();

        InstallmentDue item = items.get(position);
        String secondName = item.getDueDate();
        String thirdName = item.getInstallmentName();
        mViewHolder.name.setText(item.getFeeType());
        // A value counts as usable only if it is non-null, non-empty, and not the text "null" in
        // any case. For example, due date "null" with installment name "Term 2" shows "Term 2".
        // Visibility is set in every branch because a recycled row keeps whatever visibility it
        // had before.
        if (secondName != null && secondName.length()>0 && !secondName.equalsIgnoreCase("null")) {
            mViewHolder.name2.setText(secondName);
            mViewHolder.name2.setVisibility(View.VISIBLE);
        } else {
            if(thirdName != null && thirdName.length()>0 && !thirdName.equalsIgnoreCase("null")) {
                mViewHolder.name2.setText(thirdName);
                mViewHolder.name2.setVisibility(View.VISIBLE);
            }else
                mViewHolder.name2.setVisibility(View.GONE);
        }

        // The balance line has no label prefix; the text view fetched as balanceText sits beside
        // it in the layout.
        mViewHolder.totalFee.setText("Amount To Be Paid: Rs." + amountFormat.format(item.getAmountToBePaid()));
        mViewHolder.paidAmount.setText("Paid: Rs." + amountFormat.format(item.getPaid()));
        mViewHolder.balance.setText("Rs." + amountFormat.format(item.getBalance()));

        return convertView;
    }

    private class DetailViewHolder {
        TextView name, name2, balance, totalFee, paidAmount, balanceText;

        /**
         * Applies the typeface and hides name2 once per inflated row; getView then decides name2's
         * visibility on each bind.
         */
        public DetailViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.txv_name);
            name2 = (TextView) view.findViewById(R.id.txv_name2);
            balance = (TextView) view.findViewById(R.id.txv_balance);
            totalFee = (TextView) view.findViewById(R.id.txv_total_fee);
            paidAmount = (TextView) view.findViewById(R.id.txv_paid_amount);
            balanceText = (TextView) view.findViewById(R.id.txv_balance_text);

            name.setTypeface(typeface);
            name2.setTypeface(typeface);
            balance.setTypeface(typeface);
            totalFee.setTypeface(typeface);
            paidAmount.setTypeface(typeface);
            balanceText.setTypeface(typeface);
            name2.setVisibility(View.GONE);
        }
    }
}
