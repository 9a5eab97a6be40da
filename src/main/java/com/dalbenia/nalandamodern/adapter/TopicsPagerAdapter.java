package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.LearningTopicsFragment;
import com.dalbenia.nalandamodern.model.SubjectSyllabus;

import java.util.ArrayList;

/**
 * Pages through the chapters of a Subject, one LearningTopicsFragment per chapter
 */
public class TopicsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is shared with the caller, not copied; getCount reads its size on each call.
     */
    ArrayList<SubjectSyllabus> topics = new ArrayList<SubjectSyllabus>();
    String subjectId, subjectName;

    /**
     * Constructor
     *
     * @param fm         The FragmentManager used by the pager.
     * @param topics     The list of chapters to page through
     * @param subjectId  The subject unique id in String.
     * @param subjectName The subject name.
     */
    public TopicsPagerAdapter(FragmentManager fm, ArrayList<SubjectSyllabus> topics, String subjectId, String subjectName) {
        super(fm);
        this.topics = topics;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    /**
     * Called only when the pager has no fragment for this page. A new fragment is built for the
     * chapter's syllabus id, with the subject id and name passed to it.
     */
    @Override
    public Fragment getItem(int position) {
        return new LearningTopicsFragment(topics.get(position).getSubjectSyllabusId(), subjectId, subjectName);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the chapter name of the page.
        return topics.get(position).getChapters();
    }
}
