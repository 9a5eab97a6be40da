/*
 * Supplies a two-page pager: position 0 builds a new PersonalFragment and position 1 a new
 * ParentFragment whenever the pager asks for them. The page count comes from the caller. getItem
 * returns null for any other position, so the count passed in is expected to be at most 2.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.ParentFragment;
import com.dalbenia.nalandamodern.fragment.PersonalFragment;

public class PersonalParentPagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;

    public PersonalParentPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                PersonalFragment personalFragment = new PersonalFragment();
                return personalFragment;
            case 1:
                ParentFragment parentFragment = new ParentFragment();
                return parentFragment;

        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
