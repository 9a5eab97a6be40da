/*
 * Hosts one dashboard feature per activity instance. The ToActivity extra, lowercased, picks a
 * fragment in featureFragment: a known name shows that fragment under MenuTitle with an up arrow,
 * and anything else shows MenuHomeFragment under the organisation name. Leaving a feature by up,
 * the home action or back always goes through goHome, which starts a fresh NavigationActivity
 * without extras and finishes this one, so the home menu is rebuilt rather than returned to. The
 * timetable feature adds an extra menu whose item handlers are forwarded to the fragment held in
 * feature.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.AlertsFragment;
import com.dalbenia.nalandamodern.fragment.AnecdotesFragment;
import com.dalbenia.nalandamodern.fragment.AssignmentsFragment;
import com.dalbenia.nalandamodern.fragment.AttendanceFragment;
import com.dalbenia.nalandamodern.fragment.ClassDiaryFragment;
import com.dalbenia.nalandamodern.fragment.ConversationGroupFragment;
import com.dalbenia.nalandamodern.fragment.DisciplineFragment;
import com.dalbenia.nalandamodern.fragment.DynamicFormsFragment;
import com.dalbenia.nalandamodern.fragment.EvaluationReportCardFragment;
import com.dalbenia.nalandamodern.fragment.EventCalendarTabsFragment;
import com.dalbenia.nalandamodern.fragment.EventsFragment;
import com.dalbenia.nalandamodern.fragment.FeedbackFormsFragment;
import com.dalbenia.nalandamodern.fragment.GatePassTabsFragment;
import com.dalbenia.nalandamodern.fragment.MenuHomeFragment;
import com.dalbenia.nalandamodern.fragment.HandBookFragment;
import com.dalbenia.nalandamodern.fragment.HealthTabsFragment;
import com.dalbenia.nalandamodern.fragment.IPEFragment;
import com.dalbenia.nalandamodern.fragment.ImpressAccountFragment;
import com.dalbenia.nalandamodern.fragment.LearningFragment;
import com.dalbenia.nalandamodern.fragment.LibraryClassFragment;
import com.dalbenia.nalandamodern.fragment.LunchMenuFragment;
import com.dalbenia.nalandamodern.fragment.MessagesTabsFragment;
import com.dalbenia.nalandamodern.fragment.ObjectiveFragment;
import com.dalbenia.nalandamodern.fragment.OnlineExamsFragment;
import com.dalbenia.nalandamodern.fragment.OtherExamsReportCardFragment;
import com.dalbenia.nalandamodern.fragment.ParentChatFragment;
import com.dalbenia.nalandamodern.fragment.ParentConcernFormFragment;
import com.dalbenia.nalandamodern.fragment.ReportCardFragment;
import com.dalbenia.nalandamodern.fragment.SynopsisFragment;
import com.dalbenia.nalandamodern.fragment.TimetableFragment;
import com.dalbenia.nalandamodern.fragment.TransportInfoFragment;

/**
 * Host of the dashboard's features: shows the fragment of the menu named by the extra ToActivity under the title
 * MenuTitle; without a known feature it shows the home menu.
 */
public class NavigationActivity extends AppCompatActivity {
    /**
     * Points to the most recently created instance and is cleared only by that same instance.
     */
    public static Activity currentActivity;
    /**
     * The current feature's fragment, null on the home menu; it drives the options menu, the
     * timetable handlers and back handling.
     */
    private Fragment feature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_home);
        currentActivity = this;
        String menuName = getIntent().getStringExtra("ToActivity");
        // Matching ignores case: "ClassDiary" and "classdiary" both give ClassDiaryFragment, while
        // the fragment tag below keeps the extra as given.
        feature = menuName == null ? null : featureFragment(menuName.toLowerCase());
        Fragment fragment = feature;
        if (feature != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("MenuTitle"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            fragment = new MenuHomeFragment();
            // Falls back to the app name when no organisation name is stored.
            getSupportActionBar().setTitle(getSharedPreferences("", MODE_PRIVATE)
                    .getString("OrganisationNameKey", getString(R.string.app_name)));
        }
        // On first creation the chosen fragment is added, tagged with the menu name or
        // MenuHomeFragment.TAG. After recreation the fragment manager restores the shown fragment
        // itself, so the fresh instance made above is not added; instead, feature is pointed at
        // the restored one found by tag, so the menu and the timetable handlers act on the
        // fragment actually on screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment, feature != null ? menuName : MenuHomeFragment.TAG).commit();
        } else if (feature != null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(menuName);
            // If no fragment with that tag was restored, the fresh instance is kept.
            if (restored != null) {
                feature = restored;
            }
        }
    }

    /** The fragment of each menu name the school's menu may hold. */
    private Fragment featureFragment(String menuName) {
        // Names arrive lowercased. An unlisted name returns null, which onCreate treats as the
        // home menu. Some names map to differently named fragments, such as "gallery" to
        // SynopsisFragment and "announcements" to AlertsFragment.
        switch (menuName) {
            case "classdiary":
                return new ClassDiaryFragment();
            case "assignments":
                return new AssignmentsFragment();
            case "attendance":
                return new AttendanceFragment();
            case "timetable":
                return new TimetableFragment();
            case "announcements":
                return new AlertsFragment();
            case "messages":
                return new MessagesTabsFragment();
            case "teacherchat":
                return new ParentChatFragment();
            case "eventcalendar":
                return new EventCalendarTabsFragment();
            case "events":
                return new EventsFragment();
            case "gallery":
                return new SynopsisFragment();
            case "lunchmenu":
                return new LunchMenuFragment();
            case "handbook":
                return new HandBookFragment();
            case "reportcard":
                return new ReportCardFragment();
            case "evaluationreportcard":
                return new EvaluationReportCardFragment();
            case "otherexams":
                return new OtherExamsReportCardFragment();
            case "objectiveexams":
                return new ObjectiveFragment();
            case "ipeexams":
                return new IPEFragment();
            case "onlineexams":
                return new OnlineExamsFragment();
            case "learning":
                return new LearningFragment();
            case "transport":
                return new TransportInfoFragment();
            case "health":
                return new HealthTabsFragment();
            case "discipline":
                return new DisciplineFragment();
            case "anecdotes":
                return new AnecdotesFragment();
            case "library":
                return new LibraryClassFragment();
            case "impressaccount":
                return new ImpressAccountFragment();
            case "gatepass":
                return new GatePassTabsFragment();
            case "conversations":
                return new ConversationGroupFragment();
            case "concerns":
                return new ParentConcernFormFragment();
            case "forms":
                return new DynamicFormsFragment();
            case "feedbackforms":
                return new FeedbackFormsFragment();
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        // The account menu is added only for the timetable, which keeps the casts in the handlers
        // below valid; instanceof is false for null, so the home menu never gets it.
        if (feature instanceof TimetableFragment) {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    // The account menu's handlers the timetable carries (the menu calls them on its activity).
    public boolean addAccount(MenuItem item) {
        // Each handler passes the clicked item to the timetable fragment and returns its result as
        // the click's handled flag.
        return ((TimetableFragment) feature).addAccount(item);
    }

    public boolean logout(MenuItem item) {
        return ((TimetableFragment) feature).logout(item);
    }

    public boolean rateTheApp(MenuItem item) {
        return ((TimetableFragment) feature).rateTheApp(item);
    }

    public boolean showInfo(MenuItem item) {
        return ((TimetableFragment) feature).showInfo(item);
    }

    public boolean showManageAccounts(MenuItem item) {
        return ((TimetableFragment) feature).showManageAccounts(item);
    }

    public boolean showProfile(MenuItem item) {
        return ((TimetableFragment) feature).showProfile(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and the action_home item rebuild the home menu instead of returning to
        // a previous screen.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.action_home) {
            goHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In a feature, back goes to a fresh home menu; on the home menu it falls through to the
        // default back behaviour, which leaves the screen.
        if (feature != null) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

    private void goHome() {
        // The new activity has no ToActivity extra, so it shows the home menu. Finishing this one
        // keeps features from piling up on the back stack.
        startActivity(new Intent(this, NavigationActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // goHome starts the next instance before this one is destroyed, so this check keeps
        // onDestroy from clearing the newer instance's reference.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
