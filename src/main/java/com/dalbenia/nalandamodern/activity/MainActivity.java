/*
 * Hosts the signed-in screen: a toolbar with a custom title view, a navigation drawer, and a frame
 * whose fragment selectItem swaps. onCreate builds twelve drawer entries from two parallel
 * resource arrays. On first creation it opens the page named by the "ToActivity" extra, or the
 * class diary when that extra is missing or names it. Drawer clicks and this routing both go
 * through selectItem. Logout clears the "isloggedin" preference, finishes profile screens held in
 * static fields and opens the login screen. The current instance is also published in static
 * fields for other classes.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.DrawerAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.fragment.AlertsFragment;
import com.dalbenia.nalandamodern.fragment.AssignmentsFragment;
import com.dalbenia.nalandamodern.fragment.AttendanceFragment;
import com.dalbenia.nalandamodern.fragment.ClassDiaryFragment;
import com.dalbenia.nalandamodern.fragment.EventCalenderFragment;
import com.dalbenia.nalandamodern.fragment.FeeDetailsTabsFragment;
import com.dalbenia.nalandamodern.fragment.MessagesFragment;
import com.dalbenia.nalandamodern.fragment.ReportCardFragment;
import com.dalbenia.nalandamodern.fragment.TimetableFragment;
import com.dalbenia.nalandamodern.fragment.TransportInfoFragment;
import com.dalbenia.nalandamodern.model.DrawerItem;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {
	private static final String TAG = MainActivity.class.getName();

	/**
	 * Each onCreate overwrites these with the newest instance. DrawerAdapter is given activity,
	 * and activity1 is used to set up the support action bar.
	 */
	public static FragmentActivity activity;
	/**
	 * Both logout paths write the "isloggedin" flag through this shared editor.
	 */
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	public static AppCompatActivity currentActivity;
	public static AppCompatActivity activity1;
	DatabaseHelper accountManager;
	/**
	 * These are read once in onCreate and stay null when the intent carries no extras.
	 */
	String toActivity = null;
	String fromActivity = null;
	private String[] navTitles;
	private TypedArray navIcons;
	private DrawerLayout drawerLayout;
	private Toolbar toolbar;
	private ListView drawerList;
	private DrawerAdapter navAdapter;
	private ArrayList<DrawerItem> navItems;
	private ActionBarDrawerToggle drawerToggle;
	private CharSequence title;
	private CharSequence drawerTitle;
	private Typeface typeface;
	TextView actionBarText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity = this;
		activity1 = this;
		accountManager = new DatabaseHelper(this);

		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			toActivity = extras.getString("ToActivity");
			fromActivity = extras.getString("FromActivity");
		}


		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		activity1 = this;
		activity1.setSupportActionBar(toolbar);
		activity1.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final int sdk = Build.VERSION.SDK_INT;
		typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
		actionBarText = (TextView) toolbar.findViewById(R.id.actionBarText);
		actionBarText.setTypeface(typeface);
		prefs = getSharedPreferences("", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// initialize values

		title = drawerTitle = getTitle();
		navTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		//initializing drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);

		//initializing drawer items
		navItems = new ArrayList<DrawerItem>();
		// Entries 0 to 11 each pair a title with the icon at the same index, so both arrays need
		// at least twelve items; a missing icon yields -1. A row's position in this list is the
		// number selectItem receives when that row is clicked.
		navItems.add(new DrawerItem(navTitles[0], navIcons.getResourceId(0, -1)));
		navItems.add(new DrawerItem(navTitles[1], navIcons.getResourceId(1, -1)));
		navItems.add(new DrawerItem(navTitles[2], navIcons.getResourceId(2, -1)));
		navItems.add(new DrawerItem(navTitles[3], navIcons.getResourceId(3, -1)));
		navItems.add(new DrawerItem(navTitles[4], navIcons.getResourceId(4, -1)));
		navItems.add(new DrawerItem(navTitles[5], navIcons.getResourceId(5, -1)));
		navItems.add(new DrawerItem(navTitles[6], navIcons.getResourceId(6, -1)));
		navItems.add(new DrawerItem(navTitles[7], navIcons.getResourceId(7, -1)));
		navItems.add(new DrawerItem(navTitles[8], navIcons.getResourceId(8, -1)));
		navItems.add(new DrawerItem(navTitles[9], navIcons.getResourceId(9, -1)));
		navItems.add(new DrawerItem(navTitles[10], navIcons.getResourceId(10, -1)));
		navItems.add(new DrawerItem(navTitles[11], navIcons.getResourceId(11, -1)));

		// After recycle the typed array is released, so navIcons must not be read again.
		navIcons.recycle();

		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		navAdapter = new DrawerAdapter(getApplicationContext(),
				MainActivity.activity, navItems, drawerList, drawerLayout);
		drawerList.setAdapter(navAdapter);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.app_name, R.string.app_name) {
			// While the drawer is open, the toolbar shows drawerTitle, the title captured at
			// start. Closing the drawer restores title, which setTitle keeps set to the last
			// chosen page.
			public void onDrawerClosed(View view) {
				MainActivity.this.getSupportActionBar().setTitle(title);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				MainActivity.this.getSupportActionBar().setTitle(drawerTitle);
				invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// On recreation this is skipped, because the fragment manager restores the previous
		// fragment itself.
		if (savedInstanceState == null) {
			// on first time display the requested nav item, class diary by default

			if ((toActivity != null) && (!toActivity.equalsIgnoreCase("classdiary"))) {
				if (toActivity.equalsIgnoreCase("messages")) {
					selectItem(2);
				} else if (toActivity.equalsIgnoreCase("assignments")) {
					selectItem(3);
				} else if (toActivity.equalsIgnoreCase("attendance")) {
					selectItem(4);
				} else if (toActivity.equalsIgnoreCase("timetable")) {
					selectItem(5);
				} else if (toActivity.equalsIgnoreCase("announcements")) {
					selectItem(6);
				} else if (toActivity.equalsIgnoreCase("reportcard")) {
					selectItem(7);
				} else if (toActivity.equalsIgnoreCase("Transport")) {
					selectItem(8);
				} else if (toActivity.equalsIgnoreCase("gallery")) {
					selectItem(9);
				} else if (toActivity.equalsIgnoreCase("eventcalendar")) {
					selectItem(11);
				} else if (toActivity.equalsIgnoreCase("feedetails")) {
					selectItem(10);
				}
			} else {
				selectItem(1);
			}
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// setOptionalIconsVisible is not public on MenuBuilder, so it is called by reflection. A
		// missing method is only logged; any other failure is rethrown as a RuntimeException.
		if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
			try {
				// show icons in the overflow menu
				Method m = menu.getClass().getDeclaredMethod(
						"setOptionalIconsVisible", Boolean.TYPE);
				m.setAccessible(true);
				m.invoke(menu, true);
			} catch (final NoSuchMethodException e) {
				Log.e(TAG, "onMenuOpened", e);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	// called when a particular item from navigation drawer is selected
	private void selectItem(int position) {
		Fragment fragment = null;
		Bundle b = new Bundle();
		// Position 10 loads no fragment here. It selects the class diary first, then starts
		// FeeActivity, so the diary is under the fee screen when the user leaves it.
		if (position == 10) {
			selectItem(1);
			startActivity(new Intent(MainActivity.this, FeeActivity.class));
			return;
		} else {
			switch (position) {

				case 1:
					fragment = new ClassDiaryFragment();
					break;
				case 11:
					fragment = new EventCalenderFragment();
					break;
				case 4:
					fragment = new AttendanceFragment();
					break;
				case 2:
					fragment = new MessagesFragment();
					break;
				case 3:
					fragment = new AssignmentsFragment();
					break;
				case 5:
					fragment = new TimetableFragment();
					break;
				case 6:
					fragment = new AlertsFragment();
					break;
				case 7:
					fragment = new ReportCardFragment();
					break;
				case 8:
					fragment = new TransportInfoFragment();
					break;
				case 10:
					fragment = new FeeDetailsTabsFragment();
					if (fromActivity.equalsIgnoreCase("PaymentSuccess")) {
						b.putInt("FromActivity", 1);
					} else {
						b.putInt("FromActivity", 0);
					}
					fragment.setArguments(b);
					break;
				// This case shows a dialog instead of a page, so fragment stays null and the else
				// branch below runs. The dialog duplicates logout(), so both must change together.
				case 12:
					// logout confirmation
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.MyDialogTheme));
					alertDialog.setMessage("Are you sure you want logout");
					// on pressing YES button
					alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefsEditor.putBoolean("isloggedin", false);
							prefsEditor.commit();
							Intent mIntent = new Intent(MainActivity.this, LoginActivity.class);
							mIntent.putExtra("From", "FromSplash");
							ProfileMenuActivity.activity.finish();
							ProfileActivity.currentActivity.finish();
							startActivity(mIntent);
							finish();
						}
					});
					// on pressing NO button
					alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
					break;
				default:
					break;
			}
		}

		// The same position checks the drawer row and indexes nav_drawer_items for the title, so
		// the row order and that array must stay aligned.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
			drawerList.setItemChecked(position, true);
			drawerList.setSelection(0);
			setTitle(getResources().getStringArray(R.array.nav_drawer_items)[position]);
			drawerLayout.closeDrawer(drawerList);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}

	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		actionBarText.setText(title);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after any restore, so the toggle indicator matches whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	public boolean addAccount(MenuItem menuItem) {
		// More than three stored profiles blocks the add screen. With 3 profiles it still opens;
		// with 4 the limit toast shows instead.
		int size = accountManager.queryAllProfiles().getCount();
		Log.e(TAG, "login User Size=========" + size);
		if (size > 3) {
			Toast.makeText(this, "" + getResources().getString(R.string.account_limit_txt), Toast.LENGTH_SHORT).show();
		} else {
			Intent mIntent = new Intent(this, AddAccountActivity.class);
			mIntent.putExtra("From", "FromAddAccount");
			startActivity(mIntent);
		}
		return true;
	}

	public boolean rateTheApp(MenuItem menuItem) {
		// The store link is this app's package name appended to the playstore_url string, and it
		// opens in any app that can view it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.playstore_url) + getPackageName())));
		return true;
	}

	public boolean logout(MenuItem menuItem) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.MyDialogTheme));

		alertDialog.setMessage("Are you sure you want logout");

		// on pressing YES button
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the cleared flag is stored before the profile
				// screens are finished and login starts.
				prefsEditor.putBoolean("isloggedin", false);
				prefsEditor.commit();
				Intent mIntent = new Intent(MainActivity.this, LoginActivity.class);
				mIntent.putExtra("From", "FromSplash");
				ProfileMenuActivity.activity.finish();
				ProfileActivity.currentActivity.finish();
				startActivity(mIntent);
				finish();

			}
		});

		// on pressing NO button
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
		return true;
	}

	public boolean showInfo(MenuItem menuItem) {
		startActivity(new Intent(this, InfoActivity.class));
		return true;
	}

	/**
	 * Only finishes this activity, which returns to the screen below it in the back stack.
	 */
	public boolean showManageAccounts(MenuItem menuItem) {
		finish();
		return true;

	}

	public boolean showProfile(MenuItem menuItem) {
		startActivity(new Intent(this, ProfileTabsActivity.class));
		return true;
	}

	@Override
	protected void onResume() {
		// Runs on every return, so profile changes made elsewhere reach the drawer. loadAccounts
		// is a static call on DrawerAdapter.
		navAdapter.notifyDataSetChanged();
		DrawerAdapter.loadAccounts();
		super.onResume();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes the home button to open or close the drawer; other items fall
		// through to the default handling.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// After super closes this screen, the profile menu screen is started.
		super.onBackPressed();
		Intent mIntent = new Intent(this, ProfileMenuActivity.class);
		startActivity(mIntent);
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		                        long id) {
			// The clicked row's position goes to selectItem unchanged, so the order of navItems
			// decides which page opens.
			selectItem(position);
		}
	}
}
