/*
 * Supplies the objective-result pager: page 0 is a new SubjectResultFragment and every later page
 * a new QuestionResultFragment, with the tab count and titles given by the caller.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.QuestionResultFragment;
import com.dalbenia.nalandamodern.fragment.SubjectResultFragment;

public class ObjectiveResultPagerAdapter extends FragmentStatePagerAdapter {

	CharSequence titles[];
	int tabCount;

	public ObjectiveResultPagerAdapter(FragmentManager fm, CharSequence titles[], int tabCount) {
		super(fm);

		this.titles = titles;
		this.tabCount = tabCount;
	}

	@Override
	public int getCount() {
		return tabCount;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment frag;

		if (position == 0) {
			frag = new SubjectResultFragment();
		}
		else {
			frag = new QuestionResultFragment();
		}

		return frag;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Each page's title is read by its position, so titles must hold at least tabCount
		// entries.
		return titles[position];
	}

}
