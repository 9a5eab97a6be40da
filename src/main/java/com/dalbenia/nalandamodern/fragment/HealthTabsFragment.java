/*
 * Hosts a two-tab health screen. After the activity is created, it adds "Health Details" and
 * "Health History" tabs and binds them to a ViewPager filled by HealthPagerAdapter. Page swipes
 * update the selected tab and tab taps move the pager, so the two stay in step. It hides the
 * shared search menu item and logs a page-view event to Firebase Analytics on each resume.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.HealthPagerAdapter;

public class HealthTabsFragment extends Fragment {
    public static SharedPreferences prefs;
    Context context;
    private Activity activity;

    @SuppressLint("NewApi")
    private void setupTabs() {
        // The preferences object is stored in a static field, so every instance shares the last
        // one assigned.
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Health Details"));
        tabLayout.addTab(tabLayout.newTab().setText("Health History"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pager);
        // The adapter is built after both tabs are added, so getTabCount() passes 2. It uses the
        // child fragment manager, so the pages belong to this fragment.
        HealthPagerAdapter healthPagerAdapter = new HealthPagerAdapter(
                getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(healthPagerAdapter);
        // With the tab listener below, this syncs the pager and tabs in both directions.
        // Unselecting or reselecting a tab does nothing.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // context is set here, before setupTabs and onResume read it.
        activity = getActivity();
        context = activity.getApplicationContext();
        setupTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called, where the search action that the holiday
        // list shows is hidden.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_maintabs_new, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String usernamekey = preferences.getString(
                "usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", usernamekey);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        String itemName = "PAGE_HEALTH";
        analytics.logEvent(itemName, params);
    }
}
