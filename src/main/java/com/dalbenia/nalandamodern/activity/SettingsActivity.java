/*
 * Shows the settings screen with an up arrow and a "Settings" title. Tapping the change-password
 * text starts ChangePasswordActivity, and the up arrow closes this screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;

/** Settings of the signed-in parent, opened from the profile's menu: change the password. */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView changePasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        changePasswordText = (TextView) findViewById(R.id.txv_change_password);
        changePasswordText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the view found in onCreate, so only that view's clicks open
        // the password screen.
        if (v == changePasswordText) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes this activity and returns to whatever opened it, instead of
            // navigating to a declared parent; returning true marks the item as handled.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
