/*
 * Lists the syllabus by subject: each row shows a bold subject name with a nested list of that
 * subject's chapters, drawn by ChapterAdapter2. Rows are recycled through a holder in the view
 * tag, but the nested chapter adapter is rebuilt on every getView, so a reused row always shows
 * its own subject's chapters.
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
import com.dalbenia.nalandamodern.model.SyllabusChapter;
import com.dalbenia.nalandamodern.model.SyllabusSubject;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.util.ArrayList;

public class SyllabusAdapter extends BaseAdapter
{
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;
    
    /**
     * Replaced by the list given to the constructor; each entry supplies one row and its chapter
     * list.
     */
    ArrayList<SyllabusSubject> subjects = new ArrayList<SyllabusSubject>();
 
    public SyllabusAdapter(Context context, ArrayList<SyllabusSubject> subjects)
    {
        this.context = context;
        this.subjects = subjects;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int x = Build.VERSION.SDK_INT;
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
    	SyllabusViewHolder holder;
        // A new row is inflated with its holder stored as the tag; a reused row gets its holder
        // back from the tag.
        if(convertView == null)
        {
        	holder = new SyllabusViewHolder();
        	convertView = inflater.inflate(R.layout.list_item_online_exam_syllabus, null);
	        holder.subjectNameView = (TextView) convertView.findViewById(R.id.txv_subject_name);
	        holder.chaptersList = (ExpandedListViewCustom) convertView.findViewById(R.id.lst_chapters);
	        
	        holder.subjectNameView.setTypeface(typeface, Typeface.BOLD);

	        convertView.setTag(holder);
        }
        else
        {
        	holder = (SyllabusViewHolder)convertView.getTag();
        }
        
        holder.subjectNameView.setText(AppUtils.formatText(subjects.get(position).getSubjectName()));
        ArrayList<SyllabusChapter> chapters = subjects.get(position).getChapters();
        // A fresh adapter per bind replaces whatever chapter list a recycled row last showed.
        ChapterAdapter2 chapterAdapter = new ChapterAdapter2(context, chapters);
    	holder.chaptersList.setAdapter(chapterAdapter);
        
        return convertView;
    }
    
    /**
     * Holds the subject label and the nested chapter list of one row.
     */
    public static class SyllabusViewHolder
    {
    	TextView subjectNameView;
    	ExpandedListViewCustom chaptersList;
    }
}
