/*
 * Lists the subject schedule of one online exam. Each row shows the subject name, exam date,
 * question count, minimum and maximum marks, duration and, when present, the timings. Rows are
 * recycled through a holder kept in the view tag, so view lookups and font setup run only on first
 * inflation. Most labels pass through AppUtils.formatText before display.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.SubjectExamSchedule;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter
{
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;

    /**
     * Replaced by the list given to the constructor; positions index into it directly.
     */
    ArrayList<SubjectExamSchedule> subjects = new ArrayList<SubjectExamSchedule>();

    public SubjectAdapter(Context context, ArrayList<SubjectExamSchedule> subjects)
    {
        this.context = context;
        this.subjects = subjects;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int x = Build.VERSION.SDK_INT;
        // Loaded once per adapter and applied to all seven text views of each newly inflated row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount()
    {
        return subjects.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SubjectViewHolder holder;
        // With no view to reuse, a row is inflated and its holder saved as the tag; a reused row
        // returns its holder from the tag.
        if (convertView == null)
        {
            holder = new SubjectViewHolder();
            convertView = inflater.inflate(R.layout.list_item_online_exam_subject, null);
            holder.subjectNameView = (TextView) convertView.findViewById(R.id.txv_subject_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.txv_subject_date);
            holder.questionsCountView = (TextView) convertView.findViewById(R.id.txv_no_of_questions);
            holder.minMarksView = (TextView) convertView.findViewById(R.id.txv_min_marks);
            holder.maxMarksView = (TextView) convertView.findViewById(R.id.txv_max_marks);
            holder.durationView = (TextView) convertView.findViewById(R.id.txv_exam_duration);
            holder.timingView = (TextView) convertView.findViewById(R.id.txv_exam_timing);
            
            holder.subjectNameView.setTypeface(typeface);
            holder.dateView.setTypeface(typeface);
            holder.questionsCountView.setTypeface(typeface);
            holder.minMarksView.setTypeface(typeface);
            holder.maxMarksView.setTypeface(typeface);
            holder.durationView.setTypeface(typeface);
            holder.timingView.setTypeface(typeface);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (SubjectViewHolder)convertView.getTag();
        }
        
        holder.subjectNameView.setText(AppUtils.formatText(subjects.get(position).getSubjectName()));
        // These formats use the device's default locale, unlike the exam list's fixed US locale,
        // so parsing the AM/PM marker and the displayed month name follow the device language. The
        // input is month/day/year with 12-hour time; the output is day, short month and year.
        SimpleDateFormat onlineFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");

        try
        {
            // If parsing fails, the date view keeps its earlier text, which on a recycled row may
            // belong to another subject.
            holder.dateView.setText(displayFormat.format(onlineFormat.parse(subjects.get(position).getSubjectExamDate())));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        holder.questionsCountView.setText(AppUtils.formatText("Number Of Questions: " + subjects.get(position).getNumberOfQuestions()));
        holder.minMarksView.setText(AppUtils.formatText("Min Marks: " + subjects.get(position).getMinMarks()));
        holder.maxMarksView.setText(AppUtils.formatText("Max Marks: " + subjects.get(position).getMaxMarks()));
        // " min" is appended after formatText, so only the label and number pass through it.
        holder.durationView.setText(AppUtils.formatText("Exam Duration : " + subjects.get(position).getExamDurationInMinutes()) + " min");
        // Empty timings hide the row, and the other branch makes it visible again, because a
        // recycled view may arrive in either state.
        if (subjects.get(position).getExamTimings().length() > 0)
        {
            holder.timingView.setText(AppUtils.formatText("Exam Timings : " + subjects.get(position).getExamTimings()));
            holder.timingView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.timingView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the seven text views of one subject row.
     */
    public static class SubjectViewHolder
    {
        TextView subjectNameView;
        TextView dateView;
        TextView questionsCountView;
        TextView minMarksView;
        TextView maxMarksView;
        TextView durationView;
        TextView timingView;
    }
}
