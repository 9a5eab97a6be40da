/*
 * Supplies the pages of an events pager. Position 0 is the event calendar and every other position
 * is the holiday calendar, with the page count fixed by the constructor.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.EventCalendarFragment;
import com.dalbenia.nalandamodern.fragment.HolidaysCalenderFragment;

public class EventsPagerAdapter extends FragmentStatePagerAdapter {

	int pageCount = 0;

	/**
	 * pages sets how many positions the pager asks for. A value of 2 gives one page of each kind,
	 * and 0 gives no pages.
	 */
	public EventsPagerAdapter(FragmentManager fm, int pages) {
		super(fm);

		this.pageCount = pages;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment;

		// A new fragment is built on each call, and FragmentStatePagerAdapter saves and restores
		// its state.
		if (position == 0) {
			fragment = new EventCalendarFragment();
		} else {
			fragment = new HolidaysCalenderFragment();
		}
		return fragment;
	}
}
