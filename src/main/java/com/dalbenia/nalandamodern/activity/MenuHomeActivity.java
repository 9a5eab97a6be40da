package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.MenuHomeFragment;

/** The home dashboard: hosts MenuHomeFragment, the school's menu, favourites and badges. */
public class MenuHomeActivity extends AppCompatActivity {
    public static Activity activeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_home);
        activeActivity = this;
        getSupportActionBar().setTitle(getSharedPreferences("", Context.MODE_PRIVATE)
                .getString("OrganisationNameKey", getString(R.string.app_name)));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new MenuHomeFragment(), MenuHomeFragment.TAG).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (activeActivity == this) {
            activeActivity = null;
        }
        super.onDestroy();
    }
}
