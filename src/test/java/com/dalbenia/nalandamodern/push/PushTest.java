/*
 * Robolectric tests of push notifications. A data message handed to the app's Firebase messaging
 * service must post one notification, and tapping it must pass through the splash screen and
 * sign-in to a screen chosen by the message's type. receive builds the service, delivers the
 * message and returns the single posted notification. tap follows the notification's saved intent,
 * signs in from it and continues to the home activity. The first test also checks that a refreshed
 * token is stored and sent at sign-in; the second checks that an image path is fetched and shown
 * in the expanded view.
 */
package com.dalbenia.nalandamodern.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.MenuHomeActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.SplashActivity;
import com.dalbenia.nalandamodern.notification.MyFirebaseInstanceIDService;
import com.dalbenia.nalandamodern.notification.MyFirebaseMessagingService;
import com.dalbenia.nalandamodern.notification.RingtonePlayingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushTest extends AppTestCase {

    /** Firebase hands the app's messaging service a data message of the school server. */
    private Notification receive(String message, String type, String imagePath) {
        // The three keys carry the message text, the type that decides which screen a tap opens,
        // and the image path, as the tests below use them.
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("type", type);
        data.put("ImagePath", imagePath);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("school-server", null, data));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification must have been posted, so each test can call this only once.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** The parent taps the notification: the app starts at SplashActivity, signs in again and shows the dashboard. */
    private MenuHomeActivity tap(Notification notification) {
        // The saved intent is the one the notification's pending intent would deliver; it must
        // name SplashActivity as its target.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        signInFrom(intent);
        return follow(MenuHomeActivity.class);
    }

    @Test
    public void aTappedNotificationSignsInWithTheTokenAndOpensTheScreenOfItsType() {
        // The token is set on the instance before the refresh callback runs, and the callback is
        // expected to save it under RegisterId.
        FirebaseInstanceId.getInstance().setToken("fcm-token-aarav-01");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("fcm-token-aarav-01", prefs().getString("RegisterId", null));

        Notification notification = receive("New topic in Class 5 A Parents: Science exhibition project materials",
                "conversations", "");
        assertEquals("Nalanda Modern", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New topic in Class 5 A Parents: Science exhibition project materials",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("channel-01", notification.getChannelId());
        // Posting the notification is also expected to start the ringtone service.
        assertEquals(RingtonePlayingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        tap(notification);
        // The sign-in that follows the tap must send the stored token as registerId.
        assertEquals("fcm-token-aarav-01", server.last("CHK_Parentlogin_Latest").get("registerId"));
        Activity groups = follow(NavigationActivity.class);
        RecyclerView list = groups.findViewById(R.id.groups_rv);
        // The conversations type leads on to the groups list, which is expected to hold two
        // groups.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list).startsWith("Class 5 A Parents\nClass 5 - A\n3 Posts"));
    }

    @Test
    public void aPictureIsShownInTheNotificationAndAnUnknownTypeStaysOnTheDashboard() {
        Notification notification = receive("Annual Day rehearsal photos are up", "annualdayphotos",
                "http://127.0.0.1:8085/portal/Uploads/Notifications/annual_day_rehearsal.png");
        // The expanded layout is inflated against a throwaway parent so that its text and image
        // views can be read.
        View expanded = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Annual Day rehearsal photos are up", ((TextView) expanded.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) expanded.findViewById(R.id.img)).getDrawable());
        // A recorded request for the image path shows the picture was fetched from the test
        // server.
        assertNotNull(server.last("/portal/Uploads/Notifications/annual_day_rehearsal.png"));

        tap(notification);
        // With a type no screen is tied to, the app stays on the dashboard, whose module list must
        // include the conversations entry.
        Activity dashboard = follow(NavigationActivity.class);
        assertEquals("Nalanda Modern School", ((AppCompatActivity) dashboard).getSupportActionBar().getTitle());
        ListView modules = dashboard.findViewById(R.id.lst_menus);
        waitUntil(() -> modules.getAdapter() != null && modules.getChildCount() > 0);
        assertTrue(texts(modules).contains("School Conversations"));
    }
}
