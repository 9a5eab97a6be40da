/*
 * Supplies a ViewPager with one DayFragment per weekday: page 0 is Monday and page 5 is Saturday.
 * The page count comes from the caller and is reported unchanged.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.DayFragment;

public class DayPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction; it decides how many positions getItem is asked for.
     */
    int pageCount;

    public DayPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                return new DayFragment("Monday");
            case 1:
                return new DayFragment("Tuesday");
            case 2:
                return new DayFragment("Wednesday");
            case 3:
                return new DayFragment("Thursday");
            case 4:
                return new DayFragment("Friday");
            case 5:
                return new DayFragment("Saturday");
            // Any position from 6 up returns null here, so the caller should pass a pageCount of
            // at most 6.
            default:
                return null;
        }

    }
}
