/*
 * Lists a subject's chapters as cards showing the chapter name, topic and question counts, the
 * syllabus text rendered from HTML, and a strip whose gradient marks whether the chapter has been
 * viewed. getView inflates a card only when no view is recycled, keeps the card's views and their
 * typeface settings in a holder tagged on the row, and rebinds it to the chapter at the requested
 * position each time.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.SubjectSyllabus;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

/**
 * Used to display Chapters List for a Subject
 */
public class ChapterAdapter extends BaseAdapter {
    String subtitle;
    Typeface typeface;
    public Context context;
    public LayoutInflater inflater;
    Activity activity;
    ArrayList<SubjectSyllabus> chapters = new ArrayList<SubjectSyllabus>();

    /**
     * Caches a card's views; statusView is a plain view used only for its background gradient.
     */
    public static class ChapterViewHolder {
        TextView chapterNameView;
        TextView topicCountView;
        TextView questionCountView;
        TextView descriptionView;
        CardView cardView;
        View statusView;
    }

    /**
     * Constructor
     *
     * @param context    The Context where the Adapter is being used.
     * @param activity   The Activity where the Adapter is being used.
     * @param chapters   The subject's Chapters List which needs to be displayed.
     * @param subtitle   The subtitle passed by the caller.
     */
    public ChapterAdapter(Context context, Activity activity, ArrayList<SubjectSyllabus> chapters, String subtitle) {
        this.context = context;
        this.activity = activity;
        this.chapters = chapters;
        this.subtitle = subtitle;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int currentapiVersion = Build.VERSION.SDK_INT;

        // Loaded from the app's assets each time the adapter is constructed; every row's text
        // views share this one Typeface instance.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ChapterViewHolder holder;
        if (rowView == null) {
            holder = new ChapterViewHolder();
            rowView = inflater.inflate(R.layout.list_item_learning_chapters, null);
            holder.chapterNameView = (TextView) rowView.findViewById(R.id.txv_chapter);
            holder.topicCountView = (TextView) rowView.findViewById(R.id.txv_topic_count);
            holder.questionCountView = (TextView) rowView.findViewById(R.id.txv_questions_count);
            holder.descriptionView = (TextView) rowView.findViewById(R.id.txv_desc);
            holder.cardView = (CardView) rowView.findViewById(R.id.cv);
            holder.statusView = (View) rowView.findViewById(R.id.view);

            // Applied only when a card is inflated, because a recycled card already carries these
            // settings.
            holder.chapterNameView.setTypeface(typeface, Typeface.BOLD);
            holder.topicCountView.setTypeface(typeface);
            holder.questionCountView.setTypeface(typeface);
            holder.descriptionView.setTypeface(typeface);

            rowView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) rowView.getTag();
        }
        SubjectSyllabus chapter = chapters.get(pos);

        String chapterName = chapter.getChapters();

        AppUtils.setText(holder.chapterNameView, chapterName);

        holder.topicCountView.setText(chapter.getTopicsCount() + " Topics");
        holder.questionCountView.setText(chapter.getQuestionsCount() + " Questions");
        // Html.fromHtml turns the stored markup into styled text, so tags in the syllabus content
        // show as formatting rather than as raw text.
        holder.descriptionView.setText(Html.fromHtml(chapter.getSyllabusContent()));

        // A view count above zero marks the chapter as read; zero or a negative count shows the
        // unread gradient.
        if (chapter.getViewCount() > 0)
            holder.statusView.setBackgroundResource(R.drawable.read_gradient);
        else
            holder.statusView.setBackgroundResource(R.drawable.unread_gradient);

        return rowView;
    }

}
