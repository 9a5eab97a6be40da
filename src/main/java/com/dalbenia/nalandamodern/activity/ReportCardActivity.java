/*
 * Reads the academic year, term id, term name and term number from the intent extras into public
 * fields, then titles the action bar with the term name. It puts two pages in a ViewPager with
 * tabs: ScholasticFragment at position 0 and CoscholasticFragment otherwise. The fragments are
 * created with no arguments, so the fields must be set before setAdapter, as they are here.
 */
package com.dalbenia.nalandamodern.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.CoscholasticFragment;
import com.dalbenia.nalandamodern.fragment.ScholasticFragment;

/**
 * Report card of one term: the scholastic grades and the co-scholastic grades in two tabs.
 * The tabs read the academic year, the term and its number from here.
 */
public class ReportCardActivity extends AppCompatActivity {

    public String academicYearId;
    public int termId;
    public String termName;
    public int termNumber;
    /**
     * The tab count and the tab labels both come from this array. Adding a title adds a page, and
     * getItem gives every position after 0 a CoscholasticFragment.
     */
    CharSequence[] tabTitles = {"Scholastic", "Co-Scholastic"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);

        Bundle bundle = getIntent().getExtras();
        academicYearId = bundle.getString("academicyearId");
        // A missing TermId falls back to 0.
        termId = bundle.getInt("TermId", 0);
        termName = bundle.getString("TermName", "");
        // the term's place in the term list: 1 for its first row, 2 for its second
        termNumber = bundle.getInt("TermNumber", 1);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(termName);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ScholasticFragment() : new CoscholasticFragment();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // setupWithViewPager builds one tab per page and labels each tab from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
