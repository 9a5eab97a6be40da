/*
 * Static "About Us" screen that applies the bundled Calibri font to its two text views. It logs a
 * page-view event with the stored user name each time it comes to the foreground.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;

public class InfoActivity extends AppCompatActivity {


    /**
     * Set in onCreate so other code can reach the running instance. It keeps pointing at the last
     * created one.
     */
    public static AppCompatActivity instance;

    private TextView detailText;
    private TextView detailText2;
    private Typeface typeface;

    private void initViews(){
        detailText = (TextView) findViewById(R.id.info_detail_text);
        detailText.setTypeface(typeface);

        detailText2 = (TextView) findViewById(R.id.info_detail_text2);
        detailText2.setTypeface(typeface);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        int currentapiVersion = Build.VERSION.SDK_INT;

        // The font must load before initViews, which applies it to both text views.
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        instance = this;
        getSupportActionBar().setTitle("About Us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the system back button.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        // Uses the same unnamed preferences file as the other screens. The name is empty when none
        // is stored.
        String username = prefs.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_INFO", bundle);

    }
}
