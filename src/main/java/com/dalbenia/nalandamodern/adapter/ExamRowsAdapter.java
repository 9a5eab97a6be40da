/*
 * Base of list adapters that show exams of any type T, each in a list_item_exam row with the name
 * and date set in the Calibri asset font. Subclasses only choose which strings are the name and
 * the date, through nameOf and dateOf. This class owns the list it is given, the row inflation and
 * the view-holder reuse.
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

import java.util.ArrayList;

/**
 * Rows of exams, each its name and date (list_item_exam): ExamsAdapter for the objective exams, ExamSubjectsAdapter
 * for the IPE exams of a month.
 */
public abstract class ExamRowsAdapter<T> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    ArrayList<T> exams = new ArrayList<T>();
    Typeface typeface;

    ExamRowsAdapter(Context context, ArrayList<T> exams) {
        this.context = context;
        this.exams = exams;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loads the font once per adapter rather than per row; the asset must be present in the
        // app's assets.
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    /**
     * Called on each bind of the row at that position; a null result leaves the text view empty.
     */
    abstract String nameOf(T exam);

    abstract String dateOf(T exam);

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamViewHolder holder;
        if (convertView == null) {
            // On first use of a row view, the two TextViews are looked up and given the font once,
            // then kept in a holder stored as the view's tag. A recycled view then skips
            // findViewById and setTypeface.
            holder = new ExamViewHolder();
            convertView = inflater.inflate(R.layout.list_item_exam, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txv_exam_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.txv_exam_date);
            holder.nameView.setTypeface(typeface);
            holder.dateView.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ExamViewHolder) convertView.getTag();
        }

        // Only the texts change on each bind; the typefaces stay as they were set when the view
        // was created.
        holder.nameView.setText(nameOf(exams.get(position)));
        holder.dateView.setText(dateOf(exams.get(position)));

        return convertView;
    }

    public static class ExamViewHolder {
        TextView nameView;
        TextView dateView;
    }
}
