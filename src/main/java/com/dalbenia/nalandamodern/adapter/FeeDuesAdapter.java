/*
 * Shows one list row per fee due, with a title, a balance and a payable amount. The adapter keeps
 * the list it was given and reads it by position in getView. It does not copy the list. Each row's
 * numbers come from string fields of the StudentDetails entry, which are parsed as doubles and
 * formatted in rupees.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.StudentDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeeDuesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<StudentDetails> dues = new ArrayList<StudentDetails>();

    public FeeDuesAdapter(Context context, ArrayList<StudentDetails> dues) {
        this.context = context;
        this.dues = dues;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dues.size();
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
        FeeDueViewHolder viewHolder = null;
        // A recycled row already holds its view holder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_offer_fee_dues, null);
            viewHolder = new FeeDueViewHolder();
            viewHolder.feeTypeView = (TextView) convertView.findViewById(R.id.txv_fee_type);
            viewHolder.balanceView = (TextView) convertView.findViewById(R.id.txv_balance);
            viewHolder.payableAmountView = (TextView) convertView.findViewById(R.id.txv_payable_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FeeDueViewHolder) convertView.getTag();
        }
        StudentDetails due = dues.get(position);
        // The row title is the getNationality value and the getFirstName value joined by a hyphen.
        viewHolder.feeTypeView.setText(due.getNationality() + "-" + due.getFirstName());


        // The "##.##" pattern keeps at most two decimals and drops trailing zeros, with no digit
        // grouping: 1250.456 shows as "1250.46" and 1250.0 shows as "1250".
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        // getMiddleName must hold a numeric string here. Double.parseDouble throws
        // NumberFormatException on other text and NullPointerException on null, and either one
        // breaks the row's rendering.
        String total = decimalFormat.format(Double.parseDouble(due.getMiddleName()));
        viewHolder.balanceView.setText("Rs." + total);


        // The payable amount is the getMiddleName value minus the getEmail value. For example,
        // "1500" and "600" give "Rs.900", while "500" and "800" give "Rs.-300".
        String paid = decimalFormat.format(Double.parseDouble(due.getMiddleName()) - Double.parseDouble(due.getEmail()));

        viewHolder.payableAmountView.setText("Rs." + paid);

        return convertView;
    }

    class FeeDueViewHolder {
        TextView feeTypeView;
        TextView balanceView;
        TextView payableAmountView;
    }

}
