/*
 * Lists ExamSchedule entries by exam name and date using the shared exam row. Each row opens
 * IPEDetailActivity for its exam, passing the examination id, the date, the name and the typeId
 * this adapter was built with.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalbenia.nalandamodern.activity.IPEDetailActivity;
import com.dalbenia.nalandamodern.model.ExamSchedule;

import java.util.ArrayList;

/**
 * The exams of one month in the IPE list: exam name and date; a tap opens the marks of that exam.
 */
public class ExamSubjectsAdapter extends ExamRowsAdapter<ExamSchedule> {

    int typeId;

    public ExamSubjectsAdapter(Context context, ArrayList<ExamSchedule> exams, int typeId) {
        super(context, exams);
        this.typeId = typeId;
    }

    @Override
    String nameOf(ExamSchedule exam) {
        return exam.getExamName();
    }

    @Override
    String dateOf(ExamSchedule exam) {
        return exam.getExamDate();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final ExamSchedule exam = exams.get(position);
        // The listener is set on every bind because a recycled row may now show a different exam;
        // the final local fixes the exam at this position for the click.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IPEDetailActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-activity context requires the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ExaminationID", exam.getExaminationId());
                intent.putExtra("TypeId", typeId);
                intent.putExtra("Date", exam.getExamDate());
                intent.putExtra("ExamName", exam.getExamName());
                context.startActivity(intent);
            }
        });
        return row;
    }
}
