/*
 * Builds one pager page per ticket status, creating a StatusWiseParentConcernsFragment with the id
 * of the status at that position. The page count equals the list size and positions index the list
 * directly, so page order follows list order.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.StatusWiseParentConcernsFragment;
import com.dalbenia.nalandamodern.model.ServiceTicketStatus;

import java.util.ArrayList;

public class StatusWiseConcernsPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<ServiceTicketStatus> statuses = new ArrayList<>();

    public StatusWiseConcernsPagerAdapter(FragmentManager fm, ArrayList<ServiceTicketStatus> statuses) {
        super(fm);
        this.statuses = statuses;
    }

    @Override
    public Fragment getItem(int position) {
        return new StatusWiseParentConcernsFragment(statuses.get(position).getServiceTicketStatusId());
    }

    @Override
    public int getCount() {
        return statuses.size();
    }
}
