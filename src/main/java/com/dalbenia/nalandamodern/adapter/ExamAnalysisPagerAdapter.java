/*
 * Supplies the exam analysis pages, one per title. Position 0 is the month-wise analysis and each
 * later position is the month-subject-wise analysis. The titles array sets both the page count and
 * the tab labels.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.MonthSubjectWiseExamsAnalysisFragment;
import com.dalbenia.nalandamodern.fragment.MonthWiseExamsAnalysisFragment;

public class ExamAnalysisPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The array length is the page count and each entry is that page's title. For example, three
	 * titles give one month-wise page followed by two month-subject-wise pages.
	 */
	CharSequence titles[];
	
	public ExamAnalysisPagerAdapter(FragmentManager fm, CharSequence titles[]) {
		super(fm);
		
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		
		Fragment frag;
		
		if (position == 0) {
			frag = new MonthWiseExamsAnalysisFragment();
		}
		else {
			frag = new MonthSubjectWiseExamsAnalysisFragment ();
		}

		
		return frag;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Throws for a position outside the titles array, which cannot come from the pager because
		// getCount uses the same array.
		return titles[position];
	}

}
