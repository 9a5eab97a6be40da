/*
 * Shows a diary entry's date and description, both given as HTML strings in the launching Intent
 * and rendered in the Calibri font. The options menu offers a share action that sends the date and
 * description as plain text through a chooser. Back and up navigation behave like the other diary
 * detail screen: the hardware back key sets result code 565 and plays a custom animation, while
 * the up arrow does not.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;

public class DetailDairyActivityOld extends AppCompatActivity {
	AppCompatActivity activity;
	TextView descriptionView, dateView;
	private Typeface typeface;
	String heading, description, date;

	/**
	 * Needs typeface, description and date already set; onCreate assigns all three before calling
	 * it.
	 */
	private void bindViews() {
		descriptionView = (TextView) findViewById(R.id.messages_description_detail);
		dateView = (TextView) findViewById(R.id.messages_date_detail);

		descriptionView.setTypeface(typeface);
		dateView.setTypeface(typeface);

		descriptionView.setText(Html.fromHtml(description));
		dateView.setText(Html.fromHtml(date));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classdairy_detail_old);
		activity = this;
		getSupportActionBar().setTitle("Daily Diary");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle bundle = getIntent().getExtras();
		heading = bundle.getString("heading");
		description = bundle.getString("description");
		date = bundle.getString("date");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}

		// Loaded before bindViews, which applies it to both text views.
		this.typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");

		bindViews();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.share_menu, menu);
		return true;
	}

	/*For Activity Back Press from mobile click*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's down event sets result code 565, finishes, and plays the
		// left_in/right_out animation. Other keys return false without calling super.onKeyDown.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Intent resultintent = new Intent();

			setResult(565, resultintent);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_profile:
				startActivity(new Intent(this, DetailDairyActivityOld.class));
				break;
			case R.id.action_share:
				// Sends the date followed by the description as plain text through a chooser. Any
				// failure is only logged, with no message to the user.
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_TEXT, "\n Using EduPortal : Greenfield Academy Parent Mobile App \n" + Html.fromHtml(date) + " \n " + Html.fromHtml(description) + " \n App available at \n " + getResources().getString(R.string.playstore_url) + getApplicationContext().getPackageName());
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, "Using EduPortal : Greenfield Academy Parent Mobile App");
					startActivity(Intent.createChooser(share, "Share via..."));
				} catch (Exception ex) {
					ex.printStackTrace();
				}


				break;

			case android.R.id.home:
				// The up arrow closes the screen through onBackPressed, without the result code or
				// animation set in onKeyDown.
				super.onBackPressed();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
