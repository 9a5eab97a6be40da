/*
 * Hosts two fixed, full-width tabs above a ViewPager whose pages come from MessagesPagerAdapter,
 * given the tab count of 2. Selecting a tab moves the pager to that page, and swiping the pager
 * moves the tab indicator through TabLayoutOnPageChangeListener, keeping the two in step.
 * onActivityCreated sets context before initTabs uses it, and onResume logs a page view with the
 * stored user name.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.dalbenia.nalandamodern.adapter.MessagesPagerAdapter;

@SuppressWarnings("deprecation")
public class MessagesTabsFragment extends Fragment {

	private Activity activity;
	Context context;
	/**
	 * Static, so it is shared by every instance; it is set in initTabs from the application
	 * context.
	 */
	public static SharedPreferences preferences;

	@SuppressLint("NewApi")
	private void initTabs() {
		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);

			    TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
			    tabLayout.addTab(tabLayout.newTab().setText("SMS Messages"));
			    tabLayout.addTab(tabLayout.newTab().setText("Regular Messages"));
			    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
				tabLayout.setTabMode(TabLayout.MODE_FIXED);

			    final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pager);
			    // Uses the child fragment manager so the page fragments are nested under this
			    // fragment.
			    MessagesPagerAdapter adapter = new MessagesPagerAdapter
			       (getChildFragmentManager(), tabLayout.getTabCount());

			    viewPager.setAdapter(adapter);
			    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
			    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			        // shows the page of the selected tab
			        @Override
			        public void onTabSelected(TabLayout.Tab tab) {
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		activity = getActivity();
		context = activity.getApplicationContext();
		initTabs();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_maintabs_new,
				container, false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String usernamekey = prefs.getString("usernamekey", "");
		Bundle params = new Bundle();
		params.putString("user_name", usernamekey);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		mFirebaseAnalytics.logEvent("PAGE_MESSAGES_TABS", params);
	}


}
