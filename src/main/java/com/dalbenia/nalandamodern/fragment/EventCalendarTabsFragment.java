/*
 * Hosts the event screens as two tabs, "School Calendar" and "Holidays", over a ViewPager whose
 * pages come from EventsPagerAdapter, sized by the tab count. Swiping the pager moves the tab
 * indicator and tapping a tab moves the pager, so the two stay in step. On each resume it logs the
 * same analytics page event as the calendar list.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.EventsPagerAdapter;

public class EventCalendarTabsFragment  extends Fragment
{
	Context context;
	SharedPreferences.Editor preferencesEditor;
	/**
	 * Static, so every instance shares it; each setupTabs call sets it again.
	 */
	public static SharedPreferences preferences;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity().getApplicationContext();
		// Runs after onCreateView, so getView() in setupTabs returns the inflated layout.
		setupTabs();
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feetabs, container, false);
	}

	@SuppressLint("NewApi")
	private void setupTabs() {
		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
		tabLayout.addTab(tabLayout.newTab().setText("School Calendar"));
		tabLayout.addTab(tabLayout.newTab().setText("Holidays"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pager);
		// Uses the child fragment manager because the pages are fragments nested inside this one;
		// the count is 2, from the two tabs added above.
		EventsPagerAdapter adapter = new EventsPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(adapter);
		// Page swipes update the selected tab.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab taps move the pager to the page at the same position.
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}


	@Override
	public void onResume() {
		// Logs PAGE_EVENT_CALENDAR with the stored user name on every resume, so returning to this
		// screen counts again.
		super.onResume();

		SharedPreferences preferences = context
				.getSharedPreferences("", Context.MODE_PRIVATE);
		String userName = preferences.getString("usernamekey", "");

		Bundle bundle1 = new Bundle();
		bundle1.putString("user_name", userName);

		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics	mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		mFirebaseAnalytics
		.logEvent("PAGE_EVENT_CALENDAR", bundle1);
	}

	@Override
	public void onStart() {

		super.onStart();
	}



}
