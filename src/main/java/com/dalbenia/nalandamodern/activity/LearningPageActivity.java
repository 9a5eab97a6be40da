package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * A learning screen (a topic's test, result, notes, link, description, video; the DesignMate topics): the up arrow
 * goes back, and the screen logs its page, with the user's name, each time it is shown.
 */
public abstract class LearningPageActivity extends AppCompatActivity {
    /**
     * The analytics event name logged on every resume.
     */
    private final String page;

    LearningPageActivity(String page) {
        this.page = page;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This calls the superclass back handling directly, so a subclass's onBackPressed
            // override is skipped. A subclass that needs its own handling must override this
            // method too.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on the first show, so coming back from another
        // screen logs the page again. The user name is empty when none is saved.
        SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        Bundle params = new Bundle();
        params.putString("user_name", prefs.getString("usernamekey", ""));
        FirebaseAnalytics.getInstance(this).logEvent(page, params);
    }
}
