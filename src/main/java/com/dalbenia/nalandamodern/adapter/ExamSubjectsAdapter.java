package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.IPEDetailActivity;
import com.dalbenia.nalandamodern.model.ExamSchedule;

import java.util.ArrayList;

/**
 * The exams of one month in the IPE list: exam name and date; a tap opens the marks of that exam.
 */
public class ExamSubjectsAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    ArrayList<ExamSchedule> exams = new ArrayList<ExamSchedule>();
    int typeId;
    Typeface typeface;

    public ExamSubjectsAdapter(Context context, ArrayList<ExamSchedule> exams, int typeId) {
        this.context = context;
        this.exams = exams;
        this.typeId = typeId;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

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
            holder = new ExamViewHolder();
            convertView = inflater.inflate(R.layout.list_item_exam, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txv_exam_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.txv_exam_date);
            holder.nameView.setTypeface(typeface);
            holder.dateView.setTypeface(typeface);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamSchedule exam = exams.get(((ExamViewHolder) v.getTag()).position);
                    Intent intent = new Intent(context, IPEDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ExaminationID", exam.getExaminationId());
                    intent.putExtra("TypeId", typeId);
                    intent.putExtra("Date", exam.getExamDate());
                    intent.putExtra("ExamName", exam.getExamName());
                    context.startActivity(intent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ExamViewHolder) convertView.getTag();
        }

        holder.position = position;
        holder.nameView.setText(exams.get(position).getExamName());
        holder.dateView.setText(exams.get(position).getExamDate());

        return convertView;
    }

    public static class ExamViewHolder {
        TextView nameView;
        TextView dateView;
        int position;
    }
}
