/*
 * Hosts the DesignMate pages inside a navigation drawer. onCreate sets up the toolbar and drawer
 * toggle and fills the drawer header from student details saved in preferences. It then shows the
 * course-packs or subscribed-packs fragment, chosen by the "To" intent extra. Drawer selections
 * swap fragments into the content container through showFragment, while the home item finishes the
 * screen. Back closes an open drawer first; otherwise it starts NavigationActivity when
 * NavigationActivity.currentActivity is null, then finishes.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.DesignMateCoursePacksFragment;
import com.dalbenia.nalandamodern.fragment.DesignMatePaymentsFragment;
import com.dalbenia.nalandamodern.fragment.DesignMateSubscribedCoursePacksFragment;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

public class DesignMateContentActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navigationView;
    SharedPreferences preferences;
    Context appContext;
    Typeface typeface;

    /**
     * Replaces the container's fragment, sets the title and closes the drawer; a null fragment, as
     * from an unmatched menu id, leaves the title, content and drawer unchanged.
     */
    private void showFragment(Fragment fragment, String title){
        if(fragment != null){
            setTitle(title);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.design_mate_content_navigation, fragment).commit();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void populateNavHeader(){
        // inflateHeaderView adds a new header on each call, so this runs once, from onCreate.
        View header = navigationView.inflateHeaderView(R.layout.nav_designmate_content_navigation);
        ImageView userImage = header.findViewById(R.id.icon);
        TextView name = header.findViewById(R.id.title);
        TextView enrolmentId = header.findViewById(R.id.enrollmentid);
        TextView className = header.findViewById(R.id.classname);
        LinearLayout navHeaderLayout = header.findViewById(R.id.nav_header_rl);
        String imagePath = preferences.getString("ProfilePicPath","");
        String studentName = preferences.getString("Name","");
        String classNameValue = preferences.getString("Class","");
        preferences.getString("schoolNameURLkey","");
        String schoolEnrollmentKey = preferences.getString("EnrollmentCode","");
        // An empty stored path skips loading, leaving the image view as the layout defines it.
        if(imagePath.length() > 0){
            // Loads the profile picture cropped to 100×100 with rounded corners, showing the
            // nopicture drawable until it arrives.
            Picasso.get().load(imagePath).placeholder(R.drawable.nopicture)
                    .transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(userImage);
        }
        name.setTypeface(typeface);
        enrolmentId.setTypeface(typeface);
        className.setTypeface(typeface);
        name.setText(studentName);
        enrolmentId.setText(schoolEnrollmentKey);
        className.setText(classNameValue);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item closes this screen instead of swapping a fragment; the method returns true
        // for every item, so the tapped item is shown as selected.
        if(id == R.id.nav_main_home){
            finish();
        }else {
            Fragment fragment = null;
            if (id == R.id.nav_subscribed_course_packs) {
                fragment = new DesignMateSubscribedCoursePacksFragment();
            } else if (id == R.id.nav_course_packs) {
                fragment = new DesignMateCoursePacksFragment();
            } else if (id == R.id.nav_payments) {
                fragment = new DesignMatePaymentsFragment();
            }
            showFragment(fragment, item.getTitle().toString());
        }

        return true;
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // When NavigationActivity.currentActivity is null, a NavigationActivity is started
            // before this screen finishes, so back leads there.
            if(NavigationActivity.currentActivity == null) {
                Intent intent = new Intent(appContext, NavigationActivity.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designmate_content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appContext = getApplicationContext();
        // Reads the same named preference store as the other activities, which supplies the header
        // values and the analytics user name.
        preferences = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
        typeface = Typeface.createFromAsset(appContext.getAssets(), "Calibri.ttf");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours instead of tinting them.
        navigationView.setItemIconTintList(null);
        populateNavHeader();

        // getExtras() returns null when the intent carries no extras, and that would throw here,
        // so callers must pass a bundle. "To" defaults to "All" and is compared ignoring case:
        // "all" opens course packs, while any other value, such as "Subscribed", opens subscribed
        // packs.
        String to = getIntent().getExtras().getString("To", "All");
        Fragment fragment;
        String title;
        if (to.equalsIgnoreCase("All")) {
            fragment = new DesignMateCoursePacksFragment();
            title = getResources().getString(R.string.nav_course_packs);
        } else {
            fragment = new DesignMateSubscribedCoursePacksFragment();
            title = getResources().getString(R.string.nav_subscribed_course_packs);
        }
        showFragment(fragment, title);
    }

    /**
     * Logs a page-view event tagged with the stored user name each time the screen comes to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(DesignMateContentActivity.this);
        String userName=preferences.getString("usernamekey","");
        Bundle designMateContentPageParams = new Bundle();
        designMateContentPageParams.putString("user_name",userName);
        mFirebaseAnalytics.logEvent("PAGE_DESIGNMATE_CONTENT",designMateContentPageParams );
    }
}
