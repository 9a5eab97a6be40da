package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.MenuHomeFragment;
import com.dalbenia.nalandamodern.interfaces.ContentListener;
import com.dalbenia.nalandamodern.model.MenuItem2;

/**
 * The home dashboard: hosts MenuHomeFragment, the school's menu, favourites and badges. Opened from a tapped push
 * notification (extra Type, the notification's type) it goes on to the screen that type names.
 */
public class MenuHomeActivity extends AppCompatActivity {
    /**
     * The running dashboard, for code outside it; set in onCreate and cleared in onDestroy.
     */
    public static Activity activeActivity;

    private String notifiedType;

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
            // Read only on first creation, so a screen recreated after, say, rotation does not
            // follow the notification again.
            notifiedType = getIntent().getStringExtra("Type");
        }
    }

    /** Opened from a tapped push notification, goes on to the menu its type names, as that menu row would. */
    @Override
    protected void onResume() {
        super.onResume();
        if (notifiedType != null) {
            MenuItem2 item = new MenuItem2();
            item.setMenuName(notifiedType);
            item.setMenuTitle(notifiedType);
            // Cleared before handing over, so a later resume does not open the same screen a
            // second time.
            notifiedType = null;
            ((ContentListener) getSupportFragmentManager().findFragmentByTag(MenuHomeFragment.TAG)).onContent(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Only this instance's own reference is cleared; a newer dashboard may already have
        // replaced it.
        if (activeActivity == this) {
            activeActivity = null;
        }
        super.onDestroy();
    }
}
