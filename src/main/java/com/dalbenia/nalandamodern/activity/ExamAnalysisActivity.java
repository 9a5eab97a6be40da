package com.dalbenia.nalandamodern.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ExamAnalysisPagerAdapter;

/**
 * Analysis charts of one month's exams: all exams of the month, and one subject across the month's exams.
 * The two tabs read Month, Year, MonthName, ExamType and TypeId from this activity's intent.
 */
public class ExamAnalysisActivity extends AppCompatActivity {

    CharSequence[] tabTitles = {"Month Wise", "Subject Wise"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_analysis);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing MonthName shows as "null" and a missing Year as 0 in the title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("MonthName") + " " + getIntent().getIntExtra("Year", 0) + " Analysis");

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new ExamAnalysisPagerAdapter(getSupportFragmentManager(), tabTitles));
        // TabLayout takes its labels from the adapter's page titles, so the adapter must be set
        // before this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to whatever screen started this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
