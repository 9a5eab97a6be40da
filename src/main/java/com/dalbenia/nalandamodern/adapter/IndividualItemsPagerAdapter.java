/*
 * Feeds a fragment pager with one SchoolStoreIndividualItemsFragment per SchoolStoreCategory, in
 * list order; the page count is the list size.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.SchoolStoreIndividualItemsFragment;
import com.dalbenia.nalandamodern.model.SchoolStoreCategory;

import java.util.ArrayList;

public class IndividualItemsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<SchoolStoreCategory> items = new ArrayList<SchoolStoreCategory>();

    public IndividualItemsPagerAdapter(FragmentManager fm, ArrayList<SchoolStoreCategory> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made for each page the pager asks to create, and the category at that
        // position is handed in through the fragment's constructor.
        SchoolStoreIndividualItemsFragment fragment = new SchoolStoreIndividualItemsFragment(this.items.get(position));
        return fragment;
    }
}
