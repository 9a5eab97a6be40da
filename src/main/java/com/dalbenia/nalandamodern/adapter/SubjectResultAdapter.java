/*
 * Lists the per-subject results of an online exam: the subject name with marks scored over maximum
 * marks, then percentage and rank. Rows are recycled through a holder in the view tag, and each
 * number is shown with at most two decimals.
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
import com.dalbenia.nalandamodern.model.SubjectResult;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SubjectResultAdapter extends BaseAdapter
{
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;
    
    /**
     * Replaced by the list given to the constructor; rows read it by position.
     */
    ArrayList<SubjectResult> subjectResults = new ArrayList<SubjectResult>();
 
    public SubjectResultAdapter(Context context, ArrayList<SubjectResult> subjectResults)
    {
        this.context = context;
        this.subjectResults = subjectResults;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int x = Build.VERSION.SDK_INT;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
    }
 
    @Override
    public int getCount()
    {
        return subjectResults.size();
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
    	SubjectResultViewHolder holder;
        // A row is inflated and its holder stored as the tag only when no view is offered for
        // reuse.
        if(convertView == null)
        {
        	holder = new SubjectResultViewHolder();
        	convertView = inflater.inflate(R.layout.list_item_online_exam_subject_wise_result, null);
	        holder.subjectNameView = (TextView) convertView.findViewById(R.id.txv_subject_name);
	        holder.percentageView = (TextView) convertView.findViewById(R.id.txv_percentage);
	        holder.rankView = (TextView) convertView.findViewById(R.id.txv_rank);
	        
	        // Only the subject line is bold; percentage and rank use the regular face.
	        holder.subjectNameView.setTypeface(typeface, Typeface.BOLD);
	        holder.percentageView.setTypeface(typeface);
	        holder.rankView.setTypeface(typeface);

	        convertView.setTag(holder);
        }
        else
        {
        	holder = (SubjectResultViewHolder)convertView.getTag();
        }
        
        // The "##.##" pattern keeps up to two decimals and drops trailing zeros, so 45.5 out of
        // 80.0 reads "Name (45.5/80)". Only the name goes through formatText, and a new
        // DecimalFormat is built for each number.
        holder.subjectNameView.setText(AppUtils.formatText(subjectResults.get(position).getSubjectName()) +
                " ("+ new DecimalFormat("##.##").format(subjectResults.get(position).getSubjectTotalMarks()) + "/" + new DecimalFormat("##.##").format(subjectResults.get(position).getSubjectTotalMax()) + ")");
        // Same pattern: 62.5 shows as "Percentage: 62.5%" and 70.0 as "Percentage: 70%".
        holder.percentageView.setText("Percentage: " + new DecimalFormat("##.##").format(subjectResults.get(position).getSubjectPercentage()) + "%");
        holder.rankView.setText(AppUtils.formatText("Rank: " + subjectResults.get(position).getSubjectRank()));
        
        return convertView;
    }
    
    /**
     * Holds the three text views of a result row.
     */
    public static class SubjectResultViewHolder
    {
    	TextView subjectNameView;
        TextView percentageView;
        TextView rankView;
    }
}
