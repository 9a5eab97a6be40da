package com.dalbenia.nalandamodern.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.FeeDetailsTabsFragment;

/**
 * The fee screen (dashboard menu "feedetails", MainActivity's fee item): hosts FeeDetailsTabsFragment with its tabs
 * fee details, make payment, transactions and online transactions status, for the selected child's year and class.
 */
public class FeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        getSupportActionBar().setTitle("Fee Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fee screens read the year and class as ints under these keys
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        // The ids are stored as strings under other keys. A missing key gives 0, and a non-numeric
        // one throws here. commit() writes synchronously, so the ints are stored before the
        // fragment below is created.
        prefs.edit()
                .putInt("AcademicYearId", Integer.parseInt(prefs.getString("AcademicyearIdKey", "0")))
                .putInt("AcademicClassId", Integer.parseInt(prefs.getString("ClassidKey", "0")))
                .commit();

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would reset its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new FeeDetailsTabsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
