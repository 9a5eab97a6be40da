/*
 * Displays one issued book purely from intent extras, with no network call or editing. Each of the
 * six values goes into a fixed text view through showValue, in the Calibri font loaded from
 * assets.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;

/**
 * One library book issued to the student (started by LibraryClassFragment): title, author, access number, issue and
 * return dates and its status.
 */
public class DetailLibraryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_library);
        getSupportActionBar().setTitle("Book Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded once and shared by all six views.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        Intent intent = getIntent();
        showValue(R.id.txv_book_title, intent.getStringExtra("BookTitle"), typeface);
        showValue(R.id.txv_author, intent.getStringExtra("Author"), typeface);
        showValue(R.id.txv_access_number, intent.getStringExtra("AccessNumber"), typeface);
        showValue(R.id.txv_issue_date, intent.getStringExtra("IssueDate"), typeface);
        showValue(R.id.txv_return_date, intent.getStringExtra("ReturnDate"), typeface);
        showValue(R.id.txv_book_status, intent.getStringExtra("BookStatus"), typeface);
    }

    private void showValue(int viewId, String value, Typeface typeface) {
        TextView textView = (TextView) findViewById(viewId);
        // An absent value, an empty one and the literal "null" all show "--NA--", so every row has
        // text; e.g. a missing ReturnDate shows "--NA--".
        textView.setText(value == null || value.length() == 0 || value.equalsIgnoreCase("null") ? "--NA--" : value);
        textView.setTypeface(typeface);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow returns to the calling screen like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
