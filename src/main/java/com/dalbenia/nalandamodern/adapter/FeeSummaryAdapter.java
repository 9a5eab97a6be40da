/*
 * Shows one row per StudentProfile fee entry and, at construction, sends the column totals to
 * FeeDetailsFragment. The constructor sums three numeric strings per entry and hands them to
 * FeeDetailsFragment.getInstance().updateTotals(), formatted with at most one decimal. getView()
 * repeats the same per-entry arithmetic for display. Totals are computed only in the constructor,
 * so a changed list needs a new adapter before they update.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.FeeDetailsFragment;
import com.dalbenia.nalandamodern.model.StudentProfile;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeeSummaryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * Running sum of getCountry() minus getAdmissionNo() across the entries.
     */
    double balanceTotal = 0.0;
    /**
     * Running sum of getBloodGroup().
     */
    double paidTotal = 0.0;
    /**
     * Running sum of getAddress().
     */
    double feeTotal = 0.0;
    /**
     * Prints at most one fraction digit with no trailing zero, so 4500.0 prints as "4500".
     */
    DecimalFormat amountFormat = new DecimalFormat("###.#");
    ArrayList<StudentProfile> feeDetails;
    private final Typeface typeface;


    public FeeSummaryAdapter(Context context, ArrayList<StudentProfile> feeDetails) {
        this.context = context;
        this.feeDetails = feeDetails;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Totals are computed only when the fragment instance exists; if it is null, the three
        // sums stay 0.0.
        if (FeeDetailsFragment.getInstance() != null) {
            for (int i = 0; i < feeDetails.size(); i++) {
                StudentProfile feeDetail = feeDetails.get(i);
                String feeAmount = feeDetail.getCountry().toString();
                String discountAmount = feeDetail.getAdmissionNo().toString();

                float discount = Float.parseFloat(feeAmount);
                float amount = Float.parseFloat(discountAmount);
                // Example: getCountry() "5000" and getAdmissionNo() "500" give 4500. Each string
                // must parse as a float or parseFloat throws NumberFormatException.
                float amountToBePaid = discount - amount;

                Log.e("AMOUNT::", Float.toString(amountToBePaid));
                balanceTotal = balanceTotal + amountToBePaid;
                String balance = feeDetail.getBloodGroup().toString();
                paidTotal = paidTotal + Double.parseDouble(balance);

                // getAddress() must also parse as a double here.
                feeTotal = feeTotal + Double.parseDouble(feeDetail.getAddress());
            }
            FeeDetailsFragment.getInstance().updateTotals("" + amountFormat.format(balanceTotal), "" + amountFormat.format(paidTotal), "" + amountFormat.format(feeTotal));
        }
        int sdk = android.os.Build.VERSION.SDK_INT;
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

    }


    @Override
    public int getCount() {
        return feeDetails.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; views read feeDetails directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup viewGroup) {

        FeeViewHolder holder;

        // A new row is inflated once and its holder kept in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fee_details, viewGroup, false);
            holder = new FeeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeeViewHolder) convertView.getTag();
        }

        StudentProfile feeDetail = feeDetails.get(row);
        String feeAmount = feeDetail.getCountry().toString();
        String discountAmount = feeDetail.getAdmissionNo().toString();

        float discount = Float.parseFloat(feeAmount);
        float amount = Float.parseFloat(discountAmount);
        float amountToBePaid = discount - amount;

        Log.e("AMOUNT::", Float.toString(amountToBePaid));

        String balance = feeDetail.getBloodGroup().toString();

        float f1 = Float.parseFloat(balance);

        // The first view shows getEmail() and, on a second line, the same difference the
        // constructor summed.
        holder.feeType.setText(feeDetail.getEmail()+"\n"+amountFormat.format(amountToBePaid));
        holder.feeAmountPaid.setText(amountFormat.format(f1));
        // The third view shows getAddress() through AppUtils.formatAmount rather than the ###.#
        // format used above.
        holder.feeBalance.setText(""+ AppUtils.formatAmount(feeDetail.getAddress()));

        holder.feeType.setTypeface(typeface);
        holder.feeAmountPaid.setTypeface(typeface);
        holder.feeBalance.setTypeface(typeface);

        return convertView;
    }

    /**
     * Caches the row's three text views.
     */
    private class FeeViewHolder {
        TextView feeType;
        TextView feeAmountPaid;
        TextView feeBalance;

        public FeeViewHolder(View view) {
            feeType = (TextView) view.findViewById(R.id.feeType_tv);
            feeAmountPaid = (TextView) view.findViewById(R.id.feeAmountPaid_tv);
            feeBalance = (TextView) view.findViewById(R.id.feeBalance_tv);
        }
    }
}
