/*
 * Lists a store's vendor entries. Each row shows the vendor name when one is present and a nested
 * ExpandedListViewCustom. The nested list is filled by a new StoreCategoryAdapter built from the
 * entry's categories and the allowPayment flag. Rows also hold an invoice amount, a pay-now button
 * and a payment mode, all hidden on every bind. The static paymentLine and paymentScreen helpers
 * build the JSON payment line and the Intent for SelectPaymentGateWayActivity. The pay-now
 * listener uses both helpers, and because they are public and static they need no adapter
 * instance.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SelectPaymentGateWayActivity;
import com.dalbenia.nalandamodern.model.StoreCatalog;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorFeesAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private ArrayList<StoreCatalog> fees = new ArrayList<StoreCatalog>();
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Set at the start of each getView and read back to choose the entry; it holds only the latest
     * position asked for.
     */
    private int position;
    private boolean allowPayment;
    /**
     * Passed unchanged to the payment screen from any row's pay-now click.
     */
    private String transactionId;
    /**
     * The "0" default is replaced by the constructor argument, which may itself be null.
     */
    private String academicYearId = "0";

    public VendorFeesAdapter(Context context, Activity activity, ArrayList<StoreCatalog> fees, boolean allowPayment, String transactionId, String academicYearId) {
        this.context = context;
        this.activity = activity;
        this.fees = fees;
        this.allowPayment = allowPayment;
        this.transactionId = transactionId;
        this.academicYearId = academicYearId;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = AppUtils.getTypeface(context);
    }

    @Override
    public int getCount() {
        return fees.size();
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
        this.position = position;
        VendorHolder holder;

        if (convertView == null) {
            holder = new VendorHolder();
            convertView = inflater.inflate(R.layout.list_item_school_store_vendors, null);

            holder.vendorName = (TextView) convertView.findViewById(R.id.txv_vendor_name);
            holder.invoiceAmount = (TextView) convertView.findViewById(R.id.txv_invoice_amount);
            holder.payNow = (TextView) convertView.findViewById(R.id.txv_pay_now);
            holder.paymentMode = (TextView) convertView.findViewById(R.id.txv_payment_mode);
            holder.itemsList = (ExpandedListViewCustom) convertView.findViewById(R.id.lst_item);

            holder.vendorName.setTypeface(typeface, Typeface.BOLD);
            holder.invoiceAmount.setTypeface(typeface, Typeface.BOLD);
            holder.payNow.setTypeface(typeface, Typeface.BOLD);
            holder.paymentMode.setTypeface(typeface, Typeface.BOLD);

            // One listener per inflated cell; it reads its row from the button's tag, builds a
            // single payment line and opens the payment screen.
            holder.payNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parses the Integer tag written on bind back into the row index; for example,
                    // tag 1 reads fees.get(1).
                    int pos = Integer.parseInt(view.getTag().toString().trim());
                    StoreCatalog fee = fees.get(pos);

                    JSONArray jsonArray = new JSONArray();

                    // A failure while building the line is only printed. The screen still opens,
                    // with the empty array "[]" as its payment lines.
                    try {
                        // Arguments follow paymentLine's order: getPageSize() is the fee account
                        // id, getAverageRating() the paid amount, getProductCount() the assign fee
                        // type id and getTotalCount() the installment id.
                        jsonArray.put(paymentLine(fee.getPageSize(), fee.getAverageRating(), fee.getProductCount(), fee.getTotalCount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The amount to pay is the same getAverageRating() value written as PaidAmount
                    // in the line, so the two match.
                    Intent paymentIntent = paymentScreen(context, String.valueOf(academicYearId), transactionId, jsonArray, fee.getAverageRating());
                    paymentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(paymentIntent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (VendorHolder) convertView.getTag();
        }

        // Rewritten on every bind, since a recycled row may now stand for another entry.
        holder.payNow.setTag(position);

        StoreCatalog fee = fees.get(this.position);

        // The vendor name shows only when it is non-empty and not the text "null" in any case;
        // otherwise the view is GONE.
        if (fee.getSearchText() != null && fee.getSearchText().length() > 0 && !fee.getSearchText().equalsIgnoreCase("null")) {
            holder.vendorName.setText(fee.getSearchText());
            holder.vendorName.setVisibility(View.VISIBLE);
        } else {
            holder.vendorName.setVisibility(View.GONE);
        }
        // Formatted with at most two decimals; for example, 1500.0 gives "Rs.1500".
        holder.invoiceAmount.setText("Rs." + new DecimalFormat("##.##").format(fee.getAverageRating()));

        // All three are hidden on every bind, so the row visibly shows only the vendor name and
        // the nested category list.
        holder.payNow.setVisibility(View.GONE);
        holder.paymentMode.setVisibility(View.GONE);
        holder.invoiceAmount.setVisibility(View.GONE);

        // A new nested adapter is made on every bind, so a recycled row drops the categories of
        // its previous entry.
        StoreCategoryAdapter catAdapter = new StoreCategoryAdapter(context, activity, fee.getCategories(), allowPayment);
        holder.itemsList.setAdapter(catAdapter);

        return convertView;
    }

    /** One payment line of a pending school-store order (PaymentTypeID 12): a vendor's fee account and the amount paid to it. */
    public static JSONObject paymentLine(int feeAccountId, double paidAmount, int assignFeeTypeId, int feeInstallmentId) throws JSONException {
        // Only the four arguments vary. FineAmount, Quantity, IsGroupWise and
        // StudentMiscFeeDetailsID are fixed at 0. For example, paymentLine(7, 250.0, 3, 1) gives
        // FeeAccountID 7, PaidAmount 250.0, AssignFeeTypeID 3 and FeeInstallmentID 1.
        JSONObject detailsObj = new JSONObject();
        detailsObj.put("FeeAccountID", feeAccountId);
        detailsObj.put("PaidAmount", paidAmount);
        detailsObj.put("FineAmount", 0);
        detailsObj.put("PaymentTypeID", 12);
        detailsObj.put("AssignFeeTypeID", assignFeeTypeId);
        detailsObj.put("FeeInstallmentID", feeInstallmentId);
        detailsObj.put("Quantity", 0);
        detailsObj.put("IsGroupWise", 0);
        detailsObj.put("StudentMiscFeeDetailsID", 0);
        return detailsObj;
    }

    /** The payment screen for an order's transaction with its payment lines (no installment lines) and the amount to pay. */
    public static Intent paymentScreen(Context context, String academicYearId, String transactionId, JSONArray paymentLines, double payingAmount) {
        // The lines are sent as their JSON text and the "array" extra is the literal empty list
        // "[]". The amount travels as a String; for example, 250.0 becomes "250.0".
        Intent paymentIntent = new Intent(context, SelectPaymentGateWayActivity.class);
        paymentIntent.putExtra("AcademicYearId", academicYearId);
        paymentIntent.putExtra("transactionId", transactionId);
        paymentIntent.putExtra("jsonarray", paymentLines.toString());
        paymentIntent.putExtra("array", "[]");
        paymentIntent.putExtra("payingAmount", String.valueOf(payingAmount));
        return paymentIntent;
    }

    public static class VendorHolder {
        TextView vendorName, invoiceAmount, payNow;
        ExpandedListViewCustom itemsList;
        TextView paymentMode;
    }
}
