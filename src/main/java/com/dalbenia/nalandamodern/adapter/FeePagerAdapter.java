/*
 * Supplies the fee screen's pager pages. Positions 0, 1 and 2 map to the fee details, due details
 * and transaction details fragments, and any other position maps to the transaction status
 * fragment. The page count comes from the caller, so the pager only requests positions below it.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.FeeDetailsFragment;
import com.dalbenia.nalandamodern.fragment.FeeDueDetailsFragment;
import com.dalbenia.nalandamodern.fragment.FeeTransactionDetailsFragment;
import com.dalbenia.nalandamodern.fragment.FeeTransactionStatusFragment;

public class FeePagerAdapter extends FragmentStatePagerAdapter {

    int count;

    public FeePagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call returns a new fragment; the state pager adapter saves and restores fragment
        // state itself.
        if (position == 0) {
            return new FeeDetailsFragment();
        } else if (position == 1) {
            return new FeeDueDetailsFragment();
        } else if (position == 2) {
            return new FeeTransactionDetailsFragment();
        }
        return new FeeTransactionStatusFragment();

    }
}
