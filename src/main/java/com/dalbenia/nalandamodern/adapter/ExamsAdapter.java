package com.dalbenia.nalandamodern.adapter;

import android.content.Context;

import com.dalbenia.nalandamodern.model.ReportDetail;

import java.util.ArrayList;

/**
 * Objective exams of a month: exam name and date; ObjectiveFragment opens the result of the tapped row.
 */
public class ExamsAdapter extends ExamRowsAdapter<ReportDetail> {

    public ExamsAdapter(Context context, ArrayList<ReportDetail> exams) {
        super(context, exams);
    }

    /**
     * The name column shows the report's code, and the date column shows its title.
     */
    @Override
    String nameOf(ReportDetail exam) {
        return exam.getCode();
    }

    @Override
    String dateOf(ReportDetail exam) {
        return exam.getTitle();
    }
}
