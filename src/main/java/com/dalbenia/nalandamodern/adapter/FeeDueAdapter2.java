/*
 * Renders a list of grouped fee dues. Each row shows a group name, a check icon and a table with
 * one line per member, giving its first name and the sum of two numeric fields. Clicking a row's
 * check icon changes selection in a cumulative way: checking row n also checks every row above it,
 * and unchecking row n also clears every row below it. After each click and each row bind, the
 * total of all selected groups' members is recomputed and passed to
 * FeeDueDetailsFragment.getInstance(). A group whose label parses as a date before today is forced
 * selected, and its icon is disabled.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.FeeDueDetailsFragment;
import com.dalbenia.nalandamodern.model.StudentDetails;
import com.dalbenia.nalandamodern.model.StudentGroup;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class FeeDueAdapter2 extends BaseAdapter {
    /**
     * Static handle returned by getInstance().
     */
    public static FeeDueAdapter2 instance;
    Context context;
    /**
     * Groups backing the list, one per row; each group's members supply both its table lines and
     * its share of the total.
     */
    ArrayList<StudentGroup> dues;
    ArrayList<StudentDetails> installments;
    /**
     * Source of the names that buildInstallmentList copies into new StudentDetails objects.
     */
    ArrayList<FeeDueAdapter2.InstallmentRef> entries;
    ArrayList<StudentDetails> installmentList;
    DateFormat dateFormat;
    Date today;
    ArrayList<StudentDetails> currentInstallments;
    /**
     * Reparsed from the fragment's transport paying amount on every row bind.
     */
    Double feeAmount;
    /**
     * Holder of the row bound most recently.
     */
    FeeDueAdapter2.DueViewHolder lastHolder;
    private LayoutInflater inflater;
    private Typeface typeface;
    private double total;

    public FeeDueAdapter2() {
    }

    public static FeeDueAdapter2 getInstance() {
        return FeeDueAdapter2.instance;
    }

    /**
     * Sums middleName and aadhaar, parsed as doubles, for every member of every selected group.
     * For example, one selected group with members (100, 20) and (50, 0) gives 170.0.
     * Double.valueOf throws on null or non-numeric text.
     */
    private void updateTotal() {
        // The sum is kept in a field, so it must be reset here; otherwise every call would add to
        // the previous result.
        this.total = 0.0D;

        for (int i = 0; i < this.dues.size(); ++i) {
            if (this.dues.get(i).isSelected()) {
                for (int j = 0; j < this.dues.get(i).getMembers().size(); ++j) {
                    StudentDetails details = this.dues.get(i).getMembers().get(j);
                    this.total += Double.valueOf(details.getMiddleName()).doubleValue();
                    this.total += Double.valueOf(details.getAadhaar()).doubleValue();
                }
            }
        }

        FeeDueDetailsFragment.getInstance().setTransportTotal(Double.valueOf(this.total));
    }

    /**
     * Width 0 with weight wt lets the TableRow split its width by weight, and height -1 is
     * MATCH_PARENT. Gravity 17 is CENTER.
     */
    TextView createCell(String text, float wt) {
        TextView cell = new TextView(this.context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, -1, wt);
        cell.setLayoutParams(params);
        cell.setText(text);
        cell.setTextSize(16.0F);
        cell.setTypeface(this.typeface);
        cell.setTextColor(this.context.getResources().getColor(R.color.black));
        cell.setGravity(17);
        cell.setPadding(10, 5, 10, 5);
        return cell;
    }

    public ArrayList<StudentDetails> getInstallments() {
        return this.installments;
    }

    /**
     * Adds one StudentDetails per entry, with the name stored in middleName. It appends to the
     * existing list, so calling it again adds the same names a second time.
     */
    public ArrayList<StudentDetails> buildInstallmentList() {

        int i = 0;
        while (i < this.entries.size()) {
            StudentDetails student = new StudentDetails();
            student.setMiddleName(entries.get(i).name);
            this.installmentList.add(student);
            ++i;
        }

        return this.installmentList;
    }

    public int getCount() {
        return this.dues.size();
    }

    public Object getItem(int pos) {
        return this.dues.get(pos);
    }

    public long getItemId(int pos) {
        return 0L;
    }

    /**
     * A recycled row keeps its holder and its click listener. The listener reads the row position
     * from the icon's tag when clicked, and the tag is reset on every bind, so the listener always
     * acts on the group currently shown.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Kept in a field and replaced on every bind, so afterwards it holds the members of the
        // row bound last.
        this.currentInstallments = (this.dues.get(position)).getMembers();
        Date dueDate = null;
        FeeDueAdapter2.DueViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_fee_dues, parent, false);
            viewHolder = new FeeDueAdapter2.DueViewHolder();
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.feeDueCheck_cb);
            viewHolder.title = (TextView) convertView.findViewById(R.id.feeDueType_tv);
            viewHolder.installmentTable = (TableLayout) convertView.findViewById(R.id.installments);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This position comes from the tag and hides the getView parameter of the same
                    // name.
                    int position = (Integer) v.getTag();
                    if (FeeDueAdapter2.this.dues.get(position).isSelected()) {
                        // For example, with four rows all selected, clicking row 1 clears rows 1,
                        // 2 and 3 and leaves row 0 selected.
                        for (int i = position; i < FeeDueAdapter2.this.dues.size(); ++i) {
                            FeeDueAdapter2.this.dues.get(i).setSelected(false);
                            // The icon is null for groups whose row has never been bound.
                            if (FeeDueAdapter2.this.dues.get(i).getImageView() != null) {
                                FeeDueAdapter2.this.dues.get(i).getImageView().setImageDrawable(FeeDueAdapter2.this.context.getResources().getDrawable(R.drawable.uncheck));
                            }
                        }
                    } else {
                        // For example, clicking unselected row 2 selects rows 2, 1 and 0.
                        for (int i = position; i >= 0; --i) {
                            FeeDueAdapter2.this.dues.get(i).setSelected(true);
                            if (FeeDueAdapter2.this.dues.get(i).getImageView() != null) {
                                FeeDueAdapter2.this.dues.get(i).getImageView().setImageDrawable(FeeDueAdapter2.this.context.getResources().getDrawable(R.drawable.check));
                            }
                        }
                    }

                    FeeDueAdapter2.this.updateTotal();
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FeeDueAdapter2.DueViewHolder) convertView.getTag();
        }

        viewHolder.checkBox.setTag(position);
        viewHolder.title.setText((this.dues.get(position)).getName());
        viewHolder.title.setTypeface(this.typeface);
        // A recycled table still holds the previous group's lines, so they are removed before new
        // ones are added.
        viewHolder.installmentTable.removeAllViews();
        (this.dues.get(position)).setImageView(viewHolder.checkBox);

        for (int j = 0; j < this.currentInstallments.size(); ++j) {
            String transport1 = (this.currentInstallments.get(j)).getGender();
            String transport2 = (this.currentInstallments.get(j)).getReligion();
            String book = (this.currentInstallments.get(j)).getCategory();
            // parsed only; the values are not shown
            Float.parseFloat(transport1);
            Float.parseFloat(transport2);
            Float.parseFloat(book);
            DecimalFormat df = new DecimalFormat("###.#");
            String text = (this.currentInstallments.get(j)).getFirstName();
            // The amount shown adds the same two fields that updateTotal sums. For example,
            // "120.5" and "30" give 150.5. The "###.#" pattern drops a zero fraction, so 150.0 is
            // shown as "150".
            float amount = Float.parseFloat((this.currentInstallments.get(j)).getMiddleName());
            amount += Float.parseFloat((this.currentInstallments.get(j)).getAadhaar());

            TableRow entryRow = new TableRow(this.context);
            // Only titleText and valueText are added to the row; both have weight 2, so they share
            // the row width equally.
            this.createCell("", 3.0F);
            TextView titleText = this.createCell(text, 2.0F);
            this.createCell("", 2.0F);
            TextView valueText = this.createCell(df.format(amount), 2.0F);
            entryRow.addView(titleText);
            entryRow.addView(valueText);
            viewHolder.installmentTable.addView(entryRow);
        }

        // Double.parseDouble throws if the fragment returns null or non-numeric text.
        String amount1 = FeeDueDetailsFragment.getInstance().getTransportPayingAmount();
        this.feeAmount = Double.parseDouble(amount1);

        this.lastHolder = (FeeDueAdapter2.DueViewHolder) convertView.getTag();
        // This icon state can be replaced below, depending on the due date.
        if ((this.dues.get(position)).isSelected()) {
            viewHolder.checkBox.setImageDrawable(this.context.getResources().getDrawable(R.drawable.check));
        } else {
            viewHolder.checkBox.setImageDrawable(this.context.getResources().getDrawable(R.drawable.uncheck));
        }

        String dueString = (this.dues.get(position)).getLabel();

        // If the label doesn't parse, dueDate stays null and the row takes the else branch as an
        // ordinary selectable row.
        try {
            dueDate = this.dateFormat.parse(dueString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A group whose date is before today is selected whatever the user chose, and its icon is
        // disabled so it cannot be unchecked.
        if (dueDate != null && dueDate.before(this.today)) {
            (this.dues.get(position)).setSelected(true);
            viewHolder.checkBox.setImageDrawable(this.context.getResources().getDrawable(R.drawable.check));
            viewHolder.checkBox.setEnabled(false);
        } else {
            // setEnabled(true) is needed here because a recycled icon may have been disabled for a
            // past-due group.
            viewHolder.checkBox.setImageDrawable(this.context.getResources().getDrawable((this.dues.get(position)).isSelected() ? R.drawable.check : R.drawable.uncheck));
            viewHolder.checkBox.setEnabled(true);
        }

        // Runs on every bind, so selections forced by the past-due rule also reach the fragment's
        // total.
        this.updateTotal();
        return convertView;
    }

    public class InstallmentRef {
        public String name;
    }

    /**
     * Holds the views found once for each inflated row.
     */
    private class DueViewHolder {
        TextView title;
        TableLayout installmentTable;
        ImageView checkBox;

        private DueViewHolder() {
        }
    }
}
