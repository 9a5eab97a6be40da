/*
 * Supplies the gate-pass tabs to a ViewPager. Position 0 gives PreApprovedGatePassFragment, 1
 * gives PendingGatePassFragment, and any other position gives PreviousGatePassesFragment. The
 * caller-supplied pageCount decides how many tabs exist.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.PendingGatePassFragment;
import com.dalbenia.nalandamodern.fragment.PreApprovedGatePassFragment;
import com.dalbenia.nalandamodern.fragment.PreviousGatePassesFragment;

public class GatePassPagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;

    public GatePassPagerAdapter(FragmentManager fm,int pageCount){
        super(fm);
        this.pageCount=pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, and the base class keeps or discards the instances
        // and their saved state; a count above 3 repeats the last fragment type.
        if(position==0)
            return new PreApprovedGatePassFragment();
        else if(position==1)
            return new PendingGatePassFragment();
        else
            return new PreviousGatePassesFragment();
    }
}
