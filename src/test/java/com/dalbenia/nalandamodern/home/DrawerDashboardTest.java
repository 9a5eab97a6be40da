/*
 * Walks the drawer dashboard reached through Manage Accounts. It checks the default feature, the
 * drawer header details, each drawer entry's feature and title, event filtering, the fee entry,
 * back navigation, and the About and Rate items of the options menu. Drawer entries are clicked by
 * position, so the expected classes and titles are arrays indexed by that same position.
 */
package com.dalbenia.nalandamodern.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.FeeActivity;
import com.dalbenia.nalandamodern.activity.InfoActivity;
import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.ProfileMenuActivity;
import com.dalbenia.nalandamodern.fragment.AlertsFragment;
import com.dalbenia.nalandamodern.fragment.AssignmentsFragment;
import com.dalbenia.nalandamodern.fragment.AttendanceFragment;
import com.dalbenia.nalandamodern.fragment.ClassDiaryFragment;
import com.dalbenia.nalandamodern.fragment.EventCalenderFragment;
import com.dalbenia.nalandamodern.fragment.MessagesFragment;
import com.dalbenia.nalandamodern.fragment.ReportCardFragment;
import com.dalbenia.nalandamodern.fragment.TimetableFragment;
import com.dalbenia.nalandamodern.fragment.TransportInfoFragment;

import org.junit.Test;

public class DrawerDashboardTest extends HomeTestCase {

    @Test
    public void manageAccountsOpensTheDrawerDashboardWhoseItemsOpenTheirScreens() {
        MainActivity main = openDrawerDashboard();
        assertTrue(shown(main) instanceof ClassDiaryFragment);
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // The count of 12 includes the profile header row at position 0.
        assertEquals(12, drawer.getAdapter().getCount());
        String header = texts(openDrawerHeader(main));
        assertTrue(header, header.contains("Aarav Sharma") && header.contains("Class 5") && header.contains("19NMS045")
                && header.contains("Route 4 - Jubilee Hills") && header.contains("Rajesh Sharma")
                && header.contains("Plot 7, Jubilee Hills, Hyderabad"));
        // Taps the header's "+" a second time, after the tap made by openDrawerHeader.
        drawer.getChildAt(0).findViewById(R.id.rl_enrollmentid).performClick();

        // Entries are indexed by drawer position, and null positions are not checked as fragments:
        // 0 is the header, 10 is checked below as an activity, and 9 is not checked. The loop
        // starts at 2 because the dashboard already opened on position 1's feature.
        Class<?>[] screens = {null, ClassDiaryFragment.class, MessagesFragment.class, AssignmentsFragment.class,
                AttendanceFragment.class, TimetableFragment.class, AlertsFragment.class, ReportCardFragment.class,
                TransportInfoFragment.class, null, null, EventCalenderFragment.class};
        // Titles share the same indexing, so titles[i] is the action-bar text expected after
        // clicking position i.
        String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
        for (int i = 2; i < screens.length; i++) {
            if (screens[i] != null) {
                final Class<?> screen = screens[i];
                shadowOf(drawer).performItemClick(i);
                // The fragment switch can land after the click returns, so the test waits before
                // checking the title.
                waitUntil(() -> screen.isInstance(shown(main)));
                assertEquals(titles[i], ((TextView) main.findViewById(R.id.actionBarText)).getText().toString());
            }
        }
        ((Spinner) main.findViewById(R.id.static_spinner)).setSelection(11);
        ((Spinner) main.findViewById(R.id.date_spinner)).setSelection(0);
        waitForText(main, "Inter-house Sports Meet");
        String events = screen(main);
        // With the chosen filters, one event shows and another is left out.
        assertTrue(events, events.contains("Annual Day") && !events.contains("Christmas"));
        // Clearing the recorded starts makes nextStarted return the fee screen's start and not an
        // earlier one.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(drawer).performItemClick(10);
        assertEquals(FeeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After the fee screen starts, the frame goes back to the class diary.
        waitUntil(() -> shown(main) instanceof ClassDiaryFragment);

        // Back from the dashboard starts the accounts list.
        main.onBackPressed();
        assertEquals(ProfileMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutAndRateTheAppFromTheDashboardMenu() {
        MainActivity main = openDrawerDashboard();
        // tapMenu builds the menu itself and runs the item the way its XML onClick would.
        tapMenu(main, R.id.info);
        InfoActivity info = follow(InfoActivity.class);
        assertEquals("About Us", info.getSupportActionBar().getTitle());
        assertTrue(texts(info.findViewById(R.id.info_detail_text)).contains("Nalanda Modern School"));

        tapMenu(main, R.id.rate_app);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store page for the app's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.dalbenia.nalandamodern", rate.getDataString());
    }
}
