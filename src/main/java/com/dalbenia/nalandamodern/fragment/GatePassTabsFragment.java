/*
 * Shows three gate-pass tabs over a ViewPager whose pages come from GatePassPagerAdapter. Swiping
 * moves the selected tab through a page-change listener, and tapping a tab moves the pager, so the
 * two stay in step in both directions. Its options menu opens RequestNewGatePassActivity, telling
 * it by an extra whether the user asked for one date or several.
 */
package com.dalbenia.nalandamodern.fragment;

import android.content.Intent;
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

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.RequestNewGatePassActivity;
import com.dalbenia.nalandamodern.adapter.GatePassPagerAdapter;

/**
 * The student's gate passes in tabs: today's pick-ups and pre-approved passes, pending and previous passes
 * (GatePassPagerAdapter); its menu requests a new gate pass for one day or for several dates.
 */
public class GatePassTabsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag, the host never calls onCreateOptionsMenu and onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gate_pass_tabs, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the view returned by onCreateView, which already exists by
        // onActivityCreated.
        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Present"));
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pager);
        // The tabs are added first because their count, 3, becomes the adapter's page count.
        // Adding or removing a tab above changes the number of pages. Child fragment manager: the
        // pages are nested fragments of this one.
        viewPager.setAdapter(new GatePassPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0, 1 or 2 selects the page at the same index.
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gate_pass_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both menu entries open the same activity. The boolean extra "multiple_dates" is true
        // only for action_new_gate_pass_multiple.
        if (id == R.id.action_new_gate_pass || id == R.id.action_new_gate_pass_multiple) {
            Intent intent = new Intent(getActivity(), RequestNewGatePassActivity.class);
            intent.putExtra("multiple_dates", id == R.id.action_new_gate_pass_multiple);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
