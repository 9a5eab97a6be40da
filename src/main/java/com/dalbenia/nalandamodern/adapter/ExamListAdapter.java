/*
 * Shows online exams as animated cards in a RecyclerView, each with a name, a reformatted date, a
 * status action and a collapsible list of subject schedules. onCreateViewHolder inflates a card
 * and bindExam fills it. Clickable views store their row position in their tags, and their click
 * handlers read it back to open the questions, results or syllabus screen with the exam's id, name
 * and display date. The expanded flag and the card's arrow and subject-list views are kept on the
 * OnlineExam itself, so the arrow handler toggles through those references and a later bind
 * restores the same state.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.OnlineExamQuestionsActivity;
import com.dalbenia.nalandamodern.activity.OnlineExamResultActivity;
import com.dalbenia.nalandamodern.activity.OnlineExamSyllabusActivity;
import com.dalbenia.nalandamodern.model.OnlineExam;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    Typeface typeface;
    /**
     * Holds the caller's list object; the positions kept in tags and read by handlers index into
     * it.
     */
    ArrayList<OnlineExam> exams = new ArrayList<OnlineExam>();
  
    public ExamListAdapter(Context context, ArrayList<OnlineExam> exams)
	{
		this.context = context;
		this.exams = exams;
        // Loaded once per adapter; the inner view holder reads it while building each card.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
	}

    @Override
    public int getItemCount()
    {
        return exams.size();
    }

    public ExamViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is still
        // passed so the item layout's own size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_online_exam, parent, false);
        return new ExamViewHolder(view);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
        bindExam((ExamViewHolder)holder, position);
	}

    public void bindExam(ExamViewHolder holder, final int position)
    {
    	// Every bind restarts the entry animation. Each card is delayed 300 ms per position but
    	// never by more than the animation's own length: with a 500 ms animation, positions 0, 1
    	// and 2 start after 0, 300 and 500 ms.
    	Animation animation = AnimationUtils.loadAnimation(context, R.anim.materialdesignlistview);
 		animation.setStartOffset(Math.min(position * 300L, animation.getDuration()));
    	holder.cardView.startAnimation(animation);
    	
        OnlineExam exam = exams.get(position);
        // Exam dates arrive as month/day/year with 12-hour time and an AM/PM marker and are shown
        // as day, short month name and year. Locale.US keeps the AM/PM marker and month names in
        // English on any device.
        final SimpleDateFormat onlineFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        holder.examNameView.setText(exam.getExamName());
        try
        {
            // When parsing fails, the date view keeps whatever text it had, which on a recycled
            // card is the previous exam's date.
            holder.examDateView.setText(displayFormat.format(onlineFormat.parse(exam.getExamDate())));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        
        // Every clickable view carries its position, so handlers, created anew on each bind, find
        // the exam through the tag rather than a captured index.
        holder.cardView.setTag(position);
        holder.startExamView.setTag(position);
    	holder.viewResultsView.setTag(position);
    	holder.arrowView.setTag(position);
    	holder.syllabusView.setTag(position);
      
    	// Points the exam at this card's arrow and subject list; the arrow handler acts only
    	// through these references, so they must be set before any click.
    	exam.setArrow(holder.arrowView);
    	exam.setSubjectList(holder.subjectsList);
    	
    	holder.startExamView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer)v.getTag();
	    		OnlineExam exam = exams.get(position);
	    		Intent intent = new Intent(context, OnlineExamQuestionsActivity.class);
		    	// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the context is not an
		    	// Activity.
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.putExtra("OnlineExaminationId", exam.getOnlineExaminationId());
	    		intent.putExtra("ExamName", exam.getExamName());
                try
                {
                    // If the date cannot be parsed, the ExamDate extra is omitted and the screen
                    // still opens.
                    intent.putExtra("ExamDate", displayFormat.format(onlineFormat.parse(exam.getExamDate())));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
		    	context.startActivity(intent);
			}
		});
    	
    	holder.viewResultsView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer)v.getTag();
	    		OnlineExam exam = exams.get(position);
	    		Intent intent = new Intent(context, OnlineExamResultActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.putExtra("OnlineExaminationId", exam.getOnlineExaminationId());
	    		intent.putExtra("ExamName", exam.getExamName());
                try
                {
                    intent.putExtra("ExamDate", displayFormat.format(onlineFormat.parse(exam.getExamDate())));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
		    	context.startActivity(intent);
			}
		});
    	
    	holder.arrowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer)v.getTag();
	    		OnlineExam exam = exams.get(position);
	    		// Collapsing only hides the list, while expanding builds a fresh SubjectAdapter
	    		// from the exam's subjects each time. The flag flips after the views change, so it
	    		// records the state now on screen.
	    		if(exam.isExpanded())
	    		{
	    			exam.getSubjectList().setVisibility(View.GONE);
	    			exam.getArrow().setImageResource(R.drawable.right_arrow);
	    		}
	    		else
	    		{
	    			SubjectAdapter subjectAdapter = new SubjectAdapter(context, exam.getSubjects());
	    	    	exam.getSubjectList().setAdapter(subjectAdapter);
	    	    	exam.getSubjectList().setVisibility(View.VISIBLE);
	    	    	exam.getArrow().setImageResource(R.drawable.down_arrow);
	    		}
	    		exam.setExpanded(!exam.isExpanded());
			}
		});
    	
    	holder.syllabusView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer)v.getTag();
	    		OnlineExam exam = exams.get(position);
	    		Intent intent = new Intent(context, OnlineExamSyllabusActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.putExtra("OnlineExaminationId", exam.getOnlineExaminationId());
	    		intent.putExtra("ExamName", exam.getExamName());
                try
                {
                    intent.putExtra("ExamDate", displayFormat.format(onlineFormat.parse(exam.getExamDate())));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
		    	context.startActivity(intent);
			}
		});
    	
        // All three status views are hidden first so a recycled card shows only the one chosen
        // below.
        holder.startExamView.setVisibility(View.GONE);
        holder.viewResultsView.setVisibility(View.GONE);
        holder.dueDateExpiredView.setVisibility(View.GONE);
        
    	// Status codes: 1 offers Start Exam and -2 offers View Results. Any other code shows the
    	// text label, reading "Due Date Expired" for 0, "Exam Not Started" for -1, and the
    	// published date for -3.
    	if(exam.getValidExamDate() == 1)
    	{
    		holder.startExamView.setVisibility(View.VISIBLE);
    	}
    	else if(exam.getValidExamDate() == -2)
    	{
    		holder.viewResultsView.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		holder.dueDateExpiredView.setVisibility(View.VISIBLE);
    		if(exam.getValidExamDate() == 0)
    		{
    			holder.dueDateExpiredView.setText("Due Date Expired");
    		}
    		else if(exam.getValidExamDate() == -1)
    		{
    			holder.dueDateExpiredView.setText("Exam Not Started");
    		}
            else if(exam.getValidExamDate() == -3)
            {
                holder.dueDateExpiredView.setText("Result Published as on " + exam.getPublishedDate());
            }
    	}
    	
    	// Reapplies the stored expanded state, since a recycled card may still show another exam's
    	// list and arrow.
    	if(exam.isExpanded())
		{
			SubjectAdapter subjectAdapter = new SubjectAdapter(context, exam.getSubjects());
	    	holder.subjectsList.setAdapter(subjectAdapter);
	    	holder.subjectsList.setVisibility(View.VISIBLE);
	    	holder.arrowView.setImageResource(R.drawable.down_arrow);
		}
		else
		{
			holder.subjectsList.setVisibility(View.GONE);
			holder.arrowView.setImageResource(R.drawable.right_arrow);
		}
    }
    
    /**
     * Non-static so its constructor can read the adapter's font. It looks up every card view once
     * and sets the action labels in bold.
     */
    class ExamViewHolder extends RecyclerView.ViewHolder
    {
        TextView examNameView;
        TextView examDateView;
        TextView startExamView;
        TextView viewResultsView;
        TextView dueDateExpiredView;
        TextView syllabusView;
        ImageView arrowView;
        ExpandedListViewCustom subjectsList;
        CardView cardView;
    
        public ExamViewHolder(View itemView)
        {
            super(itemView);
            examNameView = (TextView)itemView.findViewById(R.id.txv_exam_name);
            examDateView = (TextView)itemView.findViewById(R.id.txv_date);
            startExamView = (TextView)itemView.findViewById(R.id.txv_start_exam);
            viewResultsView = (TextView)itemView.findViewById(R.id.txv_view_results);
            dueDateExpiredView = (TextView)itemView.findViewById(R.id.txv_due_date_expired);
            syllabusView = (TextView)itemView.findViewById(R.id.txv_syllabus);
            arrowView = (ImageView)itemView.findViewById(R.id.txv_arrow);
            cardView = (CardView) itemView.findViewById(R.id.cv);
            subjectsList = (ExpandedListViewCustom)itemView.findViewById(R.id.lst_subjects);
            
            examNameView.setTypeface(typeface);
            examDateView.setTypeface(typeface);
            startExamView.setTypeface(typeface, Typeface.BOLD);
            viewResultsView.setTypeface(typeface, Typeface.BOLD);
            dueDateExpiredView.setTypeface(typeface, Typeface.BOLD);
            syllabusView.setTypeface(typeface, Typeface.BOLD);
        }
    }
}
