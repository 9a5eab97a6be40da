/*
 * Lists student fee groups as checkable rows and keeps a running selected total in
 * FeeDueDetailsActivity. Each row shows a group's label, a check image and a table with one line
 * per member; each line's amount is built from getMiddleName(), getAadhaar() and getTotalFee().
 * Tapping the image flips the group's selected flag. updateTotals() then sums the selected groups
 * and pushes both figures to FeeDueDetailsActivity.getInstance(), and the list rebinds. Every
 * getView() also calls updateTotals(), so that activity instance must exist whenever rows are
 * drawn.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.dalbenia.nalandamodern.activity.FeeDueDetailsActivity;
import com.dalbenia.nalandamodern.model.StudentDetails;
import com.dalbenia.nalandamodern.model.StudentGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressWarnings("SameParameterValue")
public class FeeDueAdapter extends BaseAdapter {
    /**
     * Set to the most recently constructed adapter, and null until one is built.
     */
    public static FeeDueAdapter instance;
    ArrayList<StudentDetails> feeList;
    ArrayList<DueItem> dueItemList;
    ArrayList<StudentDetails> selectedFees;
    ArrayList<StudentDetails> currentFees;
    Context context;
    /**
     * The groups behind the list. getView() and the click handler both read and write each group's
     * selected flag and its stored check ImageView.
     */
    ArrayList<StudentGroup> dues;
    ArrayList<DueItem> dueItems = new ArrayList<>();
    Double balance;
    private LayoutInflater inflater;
    boolean allChecked = true;
    /**
     * Sum of getMiddleName() plus getAadhaar() over every member of each selected group.
     * updateTotals() rebuilds it from zero.
     */
    private double selectedTotal = 0.00;
    /**
     * Sum of getMiddleName() × getTotalFee() / 100 over the same members.
     */
    private double selectedDue = 0.00;
    private final Typeface typeface;

    public FeeDueAdapter(Context context, ArrayList<StudentGroup> dues) {
        instance = this;
        this.context = context;
        this.dues = dues;
        feeList = new ArrayList<>();
        dueItemList = new ArrayList<>();
        selectedFees = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < dues.size(); i++) {
            DueItem did = new DueItem();
            for (int j = 0; j < dues.get(i).getMembers().size(); j++) {
                did.label = dues.get(i).getMembers().get(j).getMiddleName();
                dueItems.add(did);
            }
        }
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }


    public static FeeDueAdapter getInstance() {
        return instance;
    }

    /**
     * Both sums restart at zero, so repeated calls do not double count. Example member with
     * getMiddleName() "1000", getAadhaar() "50" and getTotalFee() 10: selectedTotal grows by 1050
     * and selectedDue by 1000 × 10 / 100 = 100. Both strings must parse as doubles or
     * Double.valueOf throws NumberFormatException.
     */
    private void updateTotals() {
        selectedTotal = 0.0;
        selectedDue = 0.00;
        for (int i = 0; i < dues.size(); i++) {
            if (dues.get(i).isSelected()) {
                for (int j = 0; j < dues.get(i).getMembers().size(); j++) {
                    StudentDetails stud = dues.get(i).getMembers().get(j);
                    selectedTotal += Double.valueOf(stud.getMiddleName());
                    selectedTotal += Double.valueOf(stud.getAadhaar());
                    double due = ((Double.valueOf(stud.getMiddleName())) * (stud.getTotalFee() / 100.0));
                    selectedDue += due;
                }
            }
        }

        // Requires FeeDueDetailsActivity.getInstance() to be non-null, otherwise this call throws.
        FeeDueDetailsActivity.getInstance().updatePayingAmount(selectedTotal, selectedDue);
    }

    @Override
    public int getCount() {
        return dues.size();
    }

    @Override
    public Object getItem(int i) {
        return dues.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup viewGroup) {

        // Kept in a field and overwritten on each bind; only the loop in this same call reads it.
        currentFees = dues.get(row).getMembers();

        DueViewHolder holder;

        // The listener is attached once per inflated view. It reads the position from the image's
        // tag, which is reset on every bind below, so a recycled view acts on the row it currently
        // shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fee_dues, viewGroup, false);
            holder = new DueViewHolder(convertView);
            convertView.setTag(holder);
            // Stores the image under a keyed tag; the plain tag still holds the holder, which the
            // else branch reads back.
            convertView.setTag(R.id.feeDueCheck_cb, holder.checkBox);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    if (dues.get(position).isSelected()) {
                        dues.get(position).setSelected(false);
                        if (dues.get(position).getImageView() != null) {
                            dues.get(position).getImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.uncheck));
                        }
                    } else {
                        dues.get(position).setSelected(true);
                        if (dues.get(position).getImageView() != null) {
                            dues.get(position).getImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.check));
                        }
                    }

                    // Totals are recomputed before notifyDataSetChanged() so the rebound rows and
                    // the activity reflect the same selection.
                    updateTotals();
                    notifyDataSetChanged();

                }
            });

        } else {
            holder = (DueViewHolder) convertView.getTag();
        }

        holder.checkBox.setTag(row);
        holder.feeDueType.setText(dues.get(row).getLabel());
        // Recycled views keep their old table rows, so the table is cleared before this group's
        // members are added.
        holder.installmentsTable.removeAllViews();

        // Saves this row's image in the group so the click handler can swap its drawable.
        dues.get(row).setImageView(holder.checkBox);
        for (int j = 0; j < currentFees.size(); j++) {


            String february = currentFees.get(j).getGender().toString();
            String march = currentFees.get(j).getReligion().toString();
            String april = currentFees.get(j).getCategory().toString();

            float f1 = Float.parseFloat(february);
            float f2 = Float.parseFloat(march);
            float f3 = Float.parseFloat(april);

            // Rounds to at most one fraction digit using DecimalFormat's default half-even mode
            // and drops a trailing zero.
            DecimalFormat twoDecimalFormat = new DecimalFormat("###.#");


            String feeType = currentFees.get(j).getFirstName();
            String actualAmount = currentFees.get(j).getMiddleName().toString();
            String discountAmount = currentFees.get(j).getAadhaar().toString();

            float discount = Float.parseFloat(actualAmount);
            float amount = Float.parseFloat(discountAmount);

            float amountToBePaid = discount + amount;
            // Equals the member's two updateTotals() contributions added together. With
            // getMiddleName() 1000, getAadhaar() 50 and getTotalFee() 10 this is 1000 + 50 + 100 =
            // 1150, shown as "1150".
            double amountPaid = amountToBePaid + (discount * (currentFees.get(j).getTotalFee() / 100.0));


            TableRow row1 = new TableRow(context);

            // Four cells weighted 3, 4, 2 and 3; the first and third are blank spacers, so the fee
            // type and the amount land in the second and fourth columns.
            TextView cellMonth = createCell("", 3);
            TextView cellFebruary = createCell(feeType, 4);
            TextView cellMarch = createCell("", 2);
            TextView cellApril = createCell(twoDecimalFormat.format(amountPaid), 3);

            row1.addView(cellMonth);
            row1.addView(cellFebruary);
            row1.addView(cellMarch);
            row1.addView(cellApril);

            holder.installmentsTable.addView(row1);
        }
        balance = Double.parseDouble(FeeDueDetailsActivity.getInstance().getPayingAmount());

        // A group whose getPosition() is 1 is forced selected and its check is disabled, so it
        // cannot be deselected. Other groups show the check or uncheck image according to their
        // flag.
        if (dues.get(row).getPosition() == 1) {
            dues.get(row).setSelected(true);
            holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.disabled_check));
            holder.checkBox.setEnabled(false);
        } else if (dues.get(row).isSelected()) {
            holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.check));
            holder.checkBox.setEnabled(true);
        }
        else if (!dues.get(row).isSelected()) {
            holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.uncheck));
            holder.checkBox.setEnabled(true);
        }

        // Runs on every row bind, so scrolling also refreshes the activity's amounts.
        updateTotals();
        return convertView;
    }

    /**
     * Builds a left-aligned, 14sp, black cell whose share of the row width comes from weight.
     */
    TextView createCell(String textval, float weight) {
        TextView cell = new TextView(context);
        cell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT, weight));
        cell.setText(textval);
        cell.setTextSize(14);
        cell.setTextColor(context.getResources().getColor(R.color.black));
        cell.setGravity(Gravity.LEFT);
        cell.setPadding(10, 5, 10, 5);
        return cell;
    }

    /**
     * Holds a single label; the constructor fills dueItems with these.
     */
    public class DueItem {
        public String label;
    }

    /**
     * Caches the three child views, which are looked up once per inflated row.
     */
    private class DueViewHolder {
        ImageView checkBox;
        TextView feeDueType;
        TableLayout installmentsTable;

        public DueViewHolder(View view) {
            checkBox = (ImageView) view.findViewById(R.id.feeDueCheck_cb);
            feeDueType = (TextView) view.findViewById(R.id.feeDueType_tv);
            installmentsTable = (TableLayout) view.findViewById(R.id.installments);
        }
    }
}
