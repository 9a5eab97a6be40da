/*
 * Supplies the fragments of the messages pager: a new SMSMessagesFragment for page 0 and a new
 * MessagesFragment for every other page, with the page count set by the caller.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.MessagesFragment;
import com.dalbenia.nalandamodern.fragment.SMSMessagesFragment;

public class MessagesPagerAdapter extends FragmentStatePagerAdapter {

	int pageCount = 0;

	public MessagesPagerAdapter(FragmentManager fm, int pages) {
		super(fm);

		this.pageCount = pages;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	// Tab 0 "SMS Messages", tab 1 "Regular Messages"
	@Override
	public Fragment getItem(int position) {

		Fragment fragment;

		// Every page from 1 up gets a MessagesFragment, so a count above 2 repeats it.
		if (position == 0) {
			fragment = new SMSMessagesFragment();
		} else {
			fragment = new MessagesFragment();
		}
		return fragment;
	}
}
