package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.MenuHomeFragment;

/**
 * Host of the dashboard's features: shows the fragment of the menu named by the extra ToActivity under the title
 * MenuTitle; without a known feature it shows the home menu.
 */
public class NavigationActivity extends AppCompatActivity {
    public static Activity currentActivity;
    private boolean showingFeature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_home);
        currentActivity = this;
        String menuName = getIntent().getStringExtra("ToActivity");
        Fragment fragment = menuName == null ? null : featureFragment(menuName.toLowerCase());
        showingFeature = fragment != null;
        if (showingFeature) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("MenuTitle"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            fragment = new MenuHomeFragment();
            getSupportActionBar().setTitle(getSharedPreferences("", MODE_PRIVATE)
                    .getString("OrganisationNameKey", getString(R.string.app_name)));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment, showingFeature ? menuName : MenuHomeFragment.TAG).commit();
        }
    }

    /** The fragment of each menu name the school's menu may hold. */
    private Fragment featureFragment(String menuName) {
        switch (menuName) {
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.action_home) {
            goHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (showingFeature) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

    private void goHome() {
        startActivity(new Intent(this, NavigationActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
