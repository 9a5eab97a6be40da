/*
 * Backs a list of syllabus chapters, giving each row the chapter title with that chapter's topic
 * names stacked beneath it, one per line. The caller passes the chapter list once, and getCount
 * and getView read it by position. Rows are recycled through a holder stored in each view's tag,
 * so view lookups and font setup run only when a row is first inflated.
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
import com.dalbenia.nalandamodern.model.SyllabusTopic;

import java.util.ArrayList;

public class ChapterAdapter2 extends BaseAdapter
{
    public Context context;
    public LayoutInflater inflater;
    Typeface typeface;

    /**
     * Replaced by the list given to the constructor and read without copying, so later changes to
     * that list appear on the next redraw.
     */
    ArrayList<SyllabusChapter> chapters = new ArrayList<SyllabusChapter>();

    public ChapterAdapter2(Context context, ArrayList<SyllabusChapter> chapters)
    {
        this.context = context;
        this.chapters = chapters;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int x = Build.VERSION.SDK_INT;
        // Loaded once per adapter and shared by the text views of every row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount()
    {
        return chapters.size();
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
        ChapterViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder saved as the tag; otherwise the tag already holds the holder built earlier.
        if (convertView == null)
        {
            holder = new ChapterViewHolder();
            convertView = inflater.inflate(R.layout.list_item_online_exam_syllabus_chapters, null);
            holder.chapterNameView = (TextView) convertView.findViewById(R.id.txv_chapters);
            holder.topicsView = (TextView) convertView.findViewById(R.id.txv_topics);

            holder.chapterNameView.setTypeface(typeface);
            holder.topicsView.setTypeface(typeface);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ChapterViewHolder)convertView.getTag();
        }

        ArrayList<SyllabusTopic> chapterTopics = chapters.get(position).getTopics();
        // Joins topic names with newlines and no trailing break: topics A, B, C give "A\nB\nC",
        // one topic gives its name alone, and no topics give an empty string, which also clears
        // text left on a recycled row.
        String topicList = chapterTopics.isEmpty() ? "" : chapterTopics.get(0).getTopicName();
        for(int i = 1; i < chapterTopics.size(); i++)
        {
            topicList += "\n" + chapterTopics.get(i).getTopicName();
        }
        holder.chapterNameView.setText(chapters.get(position).getTitle());
        holder.topicsView.setText(topicList);

        return convertView;
    }

    /**
     * Caches a row's two text views so rebinding skips findViewById.
     */
    public static class ChapterViewHolder
    {
        TextView chapterNameView;
        TextView topicsView;
    }
}
