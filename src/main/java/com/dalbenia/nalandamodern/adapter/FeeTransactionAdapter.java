/*
 * Shows one row per online fee transaction: its created date, formatted amount, status and
 * transaction id. Row views are inflated once, then reused through a holder stored in the view's
 * tag, and the Calibri typeface is reapplied on every bind.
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
import com.dalbenia.nalandamodern.model.OnlineTransaction;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeeTransactionAdapter extends BaseAdapter {

    ArrayList<OnlineTransaction> transactions;
    Context context;
    /**
     * Prints at most one decimal place and drops a zero fraction, so 1250.0 becomes "1250".
     */
    DecimalFormat amountFormat = new DecimalFormat("###.#");
    private final Typeface typeface;
    LayoutInflater inflater;

    public FeeTransactionAdapter(Context context, ArrayList<OnlineTransaction> transactions) {
        super();
        this.context = context;
        this.transactions = transactions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font is loaded from app assets once per adapter and shared by every row.
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return transactions.size();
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

        TransactionViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fee_transaction_status, parent, false);
            mViewHolder = new TransactionViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (TransactionViewHolder) convertView.getTag();

        OnlineTransaction transaction = transactions.get(position);
        mViewHolder.dateTime.setText(transaction.getCreatedDate());
        mViewHolder.amount.setText("Amount: Rs." + amountFormat.format(transaction.getAmount()));
        mViewHolder.status.setText(transaction.getTransactionStatus());
        mViewHolder.transactionId.setText("Online Transaction Id: " + transaction.getOpTransactionId());

        mViewHolder.dateTime.setTypeface(typeface);
        // Only the status line is drawn in bold.
        mViewHolder.status.setTypeface(typeface, Typeface.BOLD);
        mViewHolder.transactionId.setTypeface(typeface);
        mViewHolder.amount.setTypeface(typeface);

        return convertView;
    }

    /**
     * Looks up the four text views once, when the row is inflated.
     */
    private class TransactionViewHolder {
        TextView dateTime, status, transactionId, amount;

        public TransactionViewHolder(View view) {
            dateTime = (TextView) view.findViewById(R.id.txv_date_time);
            amount = (TextView) view.findViewById(R.id.txv_amount);
            status = (TextView) view.findViewById(R.id.txv_status);
            transactionId = (TextView) view.findViewById(R.id.txv_online_transaction_id);
        }
    }
}
