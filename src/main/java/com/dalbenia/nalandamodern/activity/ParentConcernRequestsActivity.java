/*
 * Shows the parent's concerns in three tabs, one per ticket status, with a ViewPager holding one
 * page per status. onCreate builds the status list with addStatus, adds a tab for each status in
 * the same order, and passes the list to StatusWiseConcernsPagerAdapter. Two listeners keep the
 * tab and page selection in step in both directions.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.StatusWiseConcernsPagerAdapter;
import com.dalbenia.nalandamodern.model.ServiceTicketStatus;

import java.util.ArrayList;

/**
 * All concerns the parent raised, one tab per ticket status (open, in progress, closed); each tab lists the
 * tickets of its status (StatusWiseParentConcernsFragment).
 */
public class ParentConcernRequestsActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older screen does not wipe a newer screen's reference.
     */
    public static Activity instance;
    TabLayout tabLayout;
    ViewPager viewPager;
    ArrayList<ServiceTicketStatus> statuses = new ArrayList<ServiceTicketStatus>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_concern_requests);
        instance = this;
        getSupportActionBar().setTitle("My Concerns");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This order fixes both the tab order and the page order; ids 1 to 3 are the status ids
        // stored with each entry.
        addStatus(1, "Open");
        addStatus(2, "In Progress");
        addStatus(3, "Closed");

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        for (ServiceTicketStatus status : statuses) {
            tabLayout.addTab(tabLayout.newTab().setText(status.getStatus()));
        }
        viewPager.setAdapter(new StatusWiseConcernsPagerAdapter(getSupportFragmentManager(), statuses));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Builds one ServiceTicketStatus with an id and a display name and appends it; the tab text
     * comes from the name.
     */
    private void addStatus(int statusId, String name) {
        ServiceTicketStatus status = new ServiceTicketStatus();
        status.setServiceTicketStatusId(statusId);
        status.setStatus(name);
        statuses.add(status);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen directly instead of going through onBackPressed.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
