/*
 * Robolectric test of the notifications inbox. It opens the screen from the menu and checks that a
 * general row shows title, text and time on separate lines and that the request carried the user
 * id. It then selects the second and third tabs, waiting for each one's notification.
 */
package com.dalbenia.nalandamodern.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.NotificationsActivity;

import org.junit.Test;

public class NotificationsTest extends ScreenTestCase {

    @Test
    public void notificationsInboxShowsGeneralAttendanceAndTransportNotifications() {
        Activity screen = openMenu("Notifications");
        assertTrue(screen instanceof NotificationsActivity);
        View content = screen.findViewById(android.R.id.content);
        waitUntil(() -> texts(content).contains("School will remain closed on 25 Dec 2026 for Christmas."));
        String general = texts(content);
        assertTrue(general, general.contains("Holiday\nSchool will remain closed on 25 Dec 2026 for Christmas.\n09 Dec 2026 16:05"));
        assertEquals("5001", server.last("Get_StudentNotifications").get("userId"));

        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        // Selecting a tab moves the pager, so the last check confirms the third page, index 2, is
        // current.
        tabs.getTabAt(1).select();
        waitUntil(() -> texts(content).contains("Aarav Sharma was marked absent on 04 Dec 2026."));
        tabs.getTabAt(2).select();
        waitUntil(() -> texts(content).contains("Bus on Route 4 - Jubilee Hills is running 15 minutes late today."));
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
    }
}
