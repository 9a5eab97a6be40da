/*
 * Lists paid course-pack licenses, one read-only row each, showing the transaction id, course
 * pack, grade, subjects, paid amount and paid date. getView inflates a row only when no recycled
 * view is given, keeps its TextViews in a ViewHolder stored as the view's tag, and rebinds every
 * text on each call. Rows have no click handling. The activation and expiry texts are filled in on
 * each call and then hidden.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.CoursepackLicense;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter {

    /**
     * After construction this refers to the caller's list itself, and every row index is read from
     * it.
     */
    private ArrayList<CoursepackLicense> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private Typeface typeface;

    /**
     * Assigned at the start of getView and used for the item lookup in that same call.
     */
    private int position;

    public PaymentAdapter(Context context, ArrayList<CoursepackLicense> items) {
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Font loaded once here and applied to each new row's views.
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        this.position = position;

        ViewHolder holder;
        // A view is inflated and its fields found only when no recycled view is available;
        // otherwise the cached holder is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_design_mate_payments, null);

            holder.grade = (TextView) convertView.findViewById(R.id.txv_grade);
            holder.subjects = (TextView) convertView.findViewById(R.id.txv_subjects);
            holder.amount = (TextView) convertView.findViewById(R.id.txv_amount);
            holder.paidDate = (TextView) convertView.findViewById(R.id.txv_paid_date);

            holder.activationDate = (TextView) convertView.findViewById(R.id.txv_activation_date);
            holder.expiryDate = (TextView) convertView.findViewById(R.id.txv_expiry_date);

            holder.transactionId = (TextView) convertView.findViewById(R.id.txv_transaction_id);
            holder.coursePack = (TextView) convertView.findViewById(R.id.txv_course_pack);

            holder.grade.setTypeface(typeface);
            holder.subjects.setTypeface(typeface);
            holder.amount.setTypeface(typeface, Typeface.BOLD);
            holder.paidDate.setTypeface(typeface);
            holder.activationDate.setTypeface(typeface);
            holder.expiryDate.setTypeface(typeface);
            holder.transactionId.setTypeface(typeface);
            holder.coursePack.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // this.position was just set to the position argument, so this fetches the row being
        // bound.
        CoursepackLicense coursepackLicense = items.get(this.position);

        // These fields go through Html.fromHtml, so markup in the stored strings is rendered
        // rather than shown as text.
        holder.transactionId.setText(Html.fromHtml(coursepackLicense.getMcbTransactionId()));

        holder.coursePack.setText(Html.fromHtml(coursepackLicense.getCoursepack()));

        holder.grade.setText(Html.fromHtml(coursepackLicense.getGrade()));
        holder.subjects.setText(Html.fromHtml(coursepackLicense.getSubjects()));
        // Shows the amount actually paid, with no GST added, e.g. 1180.5 gives "Rs.1180.5" and
        // 1180.0 gives "Rs.1180".
        holder.amount.setText("Rs." + new DecimalFormat( "##.##" ).format(coursepackLicense.getPaidAmount()));
        holder.paidDate.setText(Html.fromHtml(coursepackLicense.getPaidDate()));

        holder.activationDate.setText(Html.fromHtml("Subscription Date: " + coursepackLicense.getActivationDate()));
        holder.expiryDate.setText(Html.fromHtml("Valid Till: " + coursepackLicense.getExpiryDate()));

        // Hidden on every bind, new or recycled, so the date texts set above never show in this
        // list.
        holder.activationDate.setVisibility(View.GONE);
        holder.expiryDate.setVisibility(View.GONE);


        return convertView;
    }

    /**
     * Holds one row's TextViews so that rebinding skips findViewById.
     */
    public static class ViewHolder {
        TextView grade, subjects, amount, paidDate, transactionId, coursePack, activationDate, expiryDate;
    }
}
