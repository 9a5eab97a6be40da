/*
 * Provides the health tabs to a ViewPager: position 0 yields HealthDetailsFragment and every other
 * position yields HealthHistoryFragment. The caller-supplied pageCount decides how many pages are
 * shown.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.HealthDetailsFragment;
import com.dalbenia.nalandamodern.fragment.HealthHistoryFragment;

public class HealthPagerAdapter extends FragmentStatePagerAdapter {


    int pageCount;

    public HealthPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the history fragment, so a page count above 2 repeats
        // it.
        if(position == 0)
            return new HealthDetailsFragment();
        else
            return new HealthHistoryFragment();
    }
}
