package com.dalbenia.nalandamodern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.MenuHomeActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;
import com.dalbenia.nalandamodern.activity.SelectPaymentGateWayActivity;
import com.dalbenia.nalandamodern.model.MenuItem2;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.LicenceServer;
import standin.SchoolServer;
import unnamed.LicenceChecker;

/** Runs the app under Robolectric against the stand-in school server, with helpers to follow it screen by screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected SchoolServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = SchoolServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the app's screens of earlier tests in this JVM are never destroyed: each test starts with none of them open
        NavigationActivity.currentActivity = null;
        MenuHomeActivity.activeActivity = null;
        ProfileActivity.currentActivity = null;
        MainActivity.activity1 = null;
        SelectPaymentGateWayActivity.mainActivity = null;
        freshFileProvider();
        // the e-learning player's licence server is the stand-in on this machine, never the address the code names
        LicenceChecker.serverHost = LicenceServer.HOST;
        LicenceChecker.serverPort = String.valueOf(LicenceServer.PORT);
        try {
            // Robolectric does not create Picasso's provider, which hands Picasso the application on a device
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test in this JVM
        }
    }

    /** Each test has new external storage; FileProvider's static cache would still hold an earlier test's. */
    private static void freshFileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("", 0);
    }

    /** Runs the main looper until the condition holds; AsyncTasks and HTTP calls finish on their own threads. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app, activity));
    }

    /** Waits for the app to start an activity and returns the intent it used. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given activity and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> activity) {
        Intent intent;
        do {
            intent = nextStarted();
        } while (!activity.getName().equals(intent.getComponent().getClassName()));
        return start(activity, intent);
    }

    /** The message of the latest alert dialog that shows one, waiting for it to appear. */
    protected String dialogMessage() {
        final String[] message = new String[1];
        waitUntil(() -> (message[0] = latestMessage()) != null);
        return message[0];
    }

    private static String latestMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                TextView message = (TextView) dialogs.get(i).findViewById(android.R.id.message);
                if (message != null && message.getText().length() > 0) {
                    return message.getText().toString();
                }
            }
        }
        return null;
    }

    /** The visible texts of a screen, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Signs the sample parent in, then taps the dashboard's menu item of that title and returns the screen it opens. */
    protected Activity openMenu(String title) {
        Activity home = signIn();
        ListView modules = (ListView) home.findViewById(R.id.lst_menus);
        waitUntil(() -> modules.getAdapter() != null && modules.getChildCount() == modules.getAdapter().getCount());
        for (int m = 0; m < modules.getChildCount(); m++) {
            GridView grid = (GridView) modules.getChildAt(m).findViewById(R.id.grid_menus);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (title.equals(((MenuItem2) grid.getAdapter().getItem(i)).getMenuTitle())) {
                    shadowOf(app).clearNextStartedActivities();
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    Intent intent = nextStarted();
                    return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                }
            }
        }
        throw new AssertionError("No menu item " + title);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the sample parent in from a saved session and returns the dashboard. */
    protected Activity signIn() {
        prefs().edit().putBoolean("isloggedin", true).putString("usernamekey", "parent01")
                .putString("passwordkey", "Pass@123").commit();
        start(com.dalbenia.nalandamodern.activity.SplashActivity.class);
        follow(com.dalbenia.nalandamodern.activity.ProfileActivity.class);
        return follow(com.dalbenia.nalandamodern.activity.MenuHomeActivity.class);
    }
}
