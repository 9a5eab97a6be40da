/*
 * Shows payment transactions as rows. Each row has receipt and transaction numbers, date, amount,
 * payment mode, optional bank details and a small table of fee-type amounts. Row views are built
 * once and cached in a TransactionViewHolder stored in the row's tag. Tapping the email icon or
 * the receipt text passes that row's FeeTransactionDetails to the TransactionClickListener's
 * openReceipt(). The row is found from a position tag that is refreshed on every bind.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.TransactionClickListener;
import com.dalbenia.nalandamodern.model.FeeCheque;
import com.dalbenia.nalandamodern.model.FeeTransactionDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransactionAdapter extends BaseAdapter {

    ArrayList<FeeTransactionDetails> transactions = new ArrayList<>();
    Typeface typeface;
    /**
     * At most one fraction digit, so a paid amount of "2500.50" shows as "Rs.2500.5".
     */
    DecimalFormat amountFormat = new DecimalFormat("###.#");
    public Context context;
    public LayoutInflater inflater;
    /**
     * Receives the openReceipt() calls from both tap handlers.
     */
    TransactionClickListener clickListener;
    /**
     * Holds the last position passed to getView(). The tap handlers use view tags instead, because
     * this value changes as other rows bind.
     */
    int position;

    public TransactionAdapter(Context context, ArrayList<FeeTransactionDetails> transactions, TransactionClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.transactions = transactions;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

    }

    /**
     * Builds a gray, 16sp cell with zero width, so its weight alone sets its share of the row. The
     * typeface is applied here because these cells are created on every bind.
     */
    TextView createCell(String textval, float weight) {
        TextView cell = new TextView(context);
        cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, weight));
        cell.setText(textval);
        cell.setTextSize(16);
        cell.setTypeface(typeface);
        cell.setTextColor(context.getResources().getColor(R.color.gray));
        cell.setGravity(Gravity.LEFT);
        cell.setPadding(10, 10, 10, 10);
        return cell;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View row, ViewGroup viewGroup) {

        TransactionViewHolder holder;

        position = pos;

        View rowView = row;
        if (rowView == null) {
            holder = new TransactionViewHolder();
            // Inflated without a parent, so the layout_* attributes on the layout's root element
            // are not applied.
            rowView = inflater.inflate(R.layout.list_item_transaction, null);
            holder.receiptNoText = (TextView) rowView.findViewById(R.id.receipt_no);
            holder.transactionNoText = (TextView) rowView.findViewById(R.id.trans_no);
            holder.dateText = (TextView) rowView.findViewById(R.id.date);
            holder.amountText = (TextView) rowView.findViewById(R.id.amount);
            holder.paymentModeText = (TextView) rowView.findViewById(R.id.paymentmode);
            holder.bankDetailsText = (TextView) rowView.findViewById(R.id.bankdetails);
            holder.receiptText = (TextView) rowView.findViewById(R.id.txv_receipt);
            holder.installmentsTable = (TableLayout) rowView.findViewById(R.id.installments);
            holder.sendEmailIcon = (ImageView) rowView.findViewById(R.id.send_email);

            // Handlers are attached once per created row and read the row index from the tag,
            // which is rewritten below on each bind. A tag that is not an integer would make
            // parseInt throw.
            holder.sendEmailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    clickListener.openReceipt(transactions.get(position));
                }
            });

            holder.receiptText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    clickListener.openReceipt(transactions.get(position));
                }
            });

            rowView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) rowView.getTag();
        }

        // Tags must be set on every bind so that taps on a recycled row open the transaction it
        // now shows.
        holder.sendEmailIcon.setTag(pos);
        holder.receiptText.setTag(pos);

        holder.receiptNoText.setText("Receipt No: " + transactions.get(pos).getReceiptNo());
        holder.transactionNoText.setText("Transaction No: " + transactions.get(pos).getMcbTransactionId());
        holder.dateText.setText(transactions.get(pos).getPaidDate());
        // The paid amount string must parse as a float or NumberFormatException is thrown.
        float fPaidAmount = Float.parseFloat(transactions.get(pos).getPaidAmount());
        holder.amountText.setText("Rs." + amountFormat.format(fPaidAmount));
        holder.paymentModeText.setText(transactions.get(pos).getPaymentMode());

        holder.receiptNoText.setTypeface(typeface);
        holder.transactionNoText.setTypeface(typeface);
        holder.dateText.setTypeface(typeface);
        holder.amountText.setTypeface(typeface);
        holder.paymentModeText.setTypeface(typeface);
        holder.receiptText.setTypeface(typeface, Typeface.BOLD);

        // The id is turned into a string here and parsed back to an int for the switch below.
        String paymentMode = String.valueOf(transactions.get(pos).getPaymentModeId());
        String bankName = transactions.get(pos).getBankName();
        String chequeNo = transactions.get(pos).getDdNo();
        String chequeDate = transactions.get(pos).getChequeDate();
        String transactionId = transactions.get(pos).getTransactionId();
        String remarks = transactions.get(pos).getNetRemarks();
        String netDate = transactions.get(pos).getNetDate();
        String swBankName = transactions.get(pos).getSwBankName();
        String mid = transactions.get(pos).getMid();
        String aCode = transactions.get(pos).getACode();
        String swDate = transactions.get(pos).getSwDate();

        // Bank details are shown only for payment mode ids 3 and 7
        switch (Integer.parseInt(paymentMode)) {
            // Each branch sets visibility because a recycled row may still show another mode's
            // details.
            case 5:
                holder.bankDetailsText.setText("");
                holder.bankDetailsText.setVisibility(View.GONE);
                break;
            case 6:
                holder.bankDetailsText.setVisibility(View.GONE);
                holder.bankDetailsText.setText("");
                break;
            case 7:
                holder.bankDetailsText.setVisibility(View.VISIBLE);
                // Joins the four fields with slashes; a null field appears as the text "null".
                holder.bankDetailsText.setText(swBankName + "/" + mid + "/" + aCode + "/" + swDate);
                break;
            case 3:
                holder.bankDetailsText.setVisibility(View.VISIBLE);
                holder.bankDetailsText.setText(bankName + "/" + chequeNo + "/" + chequeDate);
                break;
            default:
                holder.bankDetailsText.setVisibility(View.GONE);
                break;
        }
        // Cleared first because a recycled row still holds the previous transaction's rows.
        holder.installmentsTable.removeAllViews();
        ArrayList<FeeCheque> chequeInstallments = new ArrayList<>();

        chequeInstallments = transactions.get(pos).getChequeModelClasses();

        // Adds one single-cell row per FeeCheque. Example: fee type "Tuition" with installment
        // amount "1500.00" shows "Tuition-1500".
        for (int j = 0; j < chequeInstallments.size(); j++) {

            String feeType = chequeInstallments.get(j).getFeeType();
            float discount = Float.parseFloat(chequeInstallments.get(j).getInstallmentAmount());

            TableRow fr = new TableRow(context);
            TextView tvType1 = createCell(feeType + "-" + amountFormat.format(discount), 1);
            fr.addView(tvType1);
            holder.installmentsTable.addView(fr);
        }
        return rowView;
    }


    /**
     * Plain holder whose fields getView() fills when a row is first inflated.
     */
    public static class TransactionViewHolder {
        TextView receiptNoText;
        TextView transactionNoText;
        TextView dateText;
        TextView amountText;
        TextView paymentModeText;
        TextView bankDetailsText;
        TextView receiptText;
        ImageView sendEmailIcon;
        TableLayout installmentsTable;

    }
}
