/*
 * Hosts the fee screens as four scrollable tabs over a ViewPager whose pages come from
 * FeePagerAdapter. onActivityCreated stores the application context and then calls setupTabs,
 * which needs the view inflated in onCreateView. Tabs and pages are linked both ways: a
 * page-change listener moves the tab strip, and a tab listener moves the pager.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FeePagerAdapter;

public class FeeDetailsTabsFragment extends Fragment
{

	Context context;

	/**
	 * Static, so it holds the preferences opened by the latest setupTabs call for any code that
	 * reads it through the class.
	 */
	public static SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;

	CharSequence[] tabTitles = {"FEE DUES", "FEE TRANSACTIONS"};

	@SuppressLint("NewApi")
	private void setupTabs() {
		prefs = context.getSharedPreferences("", Context.MODE_PRIVATE); // 0 - for private mode
		prefsEditor = prefs.edit();

		TabLayout layout = (TabLayout) getView().findViewById(R.id.tabs);
		layout.addTab(layout.newTab().setText("Fee Details"));
		layout.addTab(layout.newTab().setText("Make Payment"));
		layout.addTab(layout.newTab().setText("Transactions"));
		layout.addTab(layout.newTab().setText("Online Transactions Status"));
		layout.setTabMode(TabLayout.MODE_SCROLLABLE);

		final ViewPager pager = (ViewPager) getView().findViewById(R.id.pager);
		FragmentManager fragmentManager = FeeDetailsTabsFragment.this.getChildFragmentManager();
		// The page count comes from the tab count, four here, so adding or removing a tab above
		// changes the number of pages the adapter is given.
		final PagerAdapter adapter = new FeePagerAdapter(fragmentManager, layout.getTabCount());

		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(layout));
		// Opens on page index 1, the second tab, "Make Payment". The page-change listener added
		// just before moves the tab strip to match.
		pager.setCurrentItem(1);
		layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// A tab tap, including one made after a swipe, moves the pager to that tab's
				// index.
				pager.setCurrentItem(tab.getPosition());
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// setupTabs reads preferences through this context, so it must be set before that call.
		context = getActivity().getApplicationContext();

		setupTabs();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_maintabs_new, container, false);
		return view;
	}

	@Override
	public void onStart() {

		super.onStart();

	}
}
