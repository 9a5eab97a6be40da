package com.dalbenia.nalandamodern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.MenuHomeActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;
import com.dalbenia.nalandamodern.activity.SelectPaymentGateWayActivity;
import com.dalbenia.nalandamodern.activity.SplashActivity;
import com.dalbenia.nalandamodern.model.MenuItem2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** A screen's AsyncTask still running at a test's end would post its result into the next test, before that test's application exists. */
    @After
    public void finishAsyncTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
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

    /**
     * Opens the screen and closes it while the app's background work is held up, so the answers of its loads come only
     * after it is closed; then runs what they hand back to the main thread.
     */
    protected void closeBeforeItsLoadsComeBack(ActivityController<? extends Activity> screen) {
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch came = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        screen.setup().pause().stop().destroy();
        busy.countDown();
        AsyncTask.execute(came::countDown);
        waitUntil(() -> came.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Waits for the app to start the given activity and returns its intent; intents started before it are passed over. */
    protected Intent nextStarted(Class<? extends Activity> activity) {
        return nextStarted(intent -> activity.getName().equals(intent.getComponent().getClassName()));
    }

    /** Waits for the app to start an intent of that action and returns it; intents started before it are passed over. */
    protected Intent nextStarted(String action) {
        return nextStarted(intent -> action.equals(intent.getAction()));
    }

    private Intent nextStarted(Predicate<Intent> wanted) {
        Intent intent;
        do {
            intent = nextStarted();
        } while (!wanted.test(intent));
        return intent;
    }

    /** Waits for the app to start the given activity and starts it as Android would. */
    protected <T extends Activity> T follow(Class<T> activity) {
        return start(activity, nextStarted(activity));
    }

    /** The view of the screen's fragment of that class (a tab's page, also one held by a fragment), waiting for it to be made. */
    protected View page(Activity screen, Class<? extends Fragment> type) {
        final View[] found = new View[1];
        waitUntil(() -> {
            List<Fragment> fragments = new ArrayList<>(((AppCompatActivity) screen).getSupportFragmentManager().getFragments());
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
                if (f.isAdded()) {
                    fragments.addAll(f.getChildFragmentManager().getFragments());
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The latest shown dialog holding a view of that id, waiting for it (loading dialogs come and go meanwhile). */
    protected Dialog dialogWith(int viewId) {
        final Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the screen's search action and returns the search field it opens. */
    protected SearchView openSearch(Activity screen) {
        screen.findViewById(R.id.action_search).performClick();
        final SearchView[] search = new SearchView[1];
        waitUntil(() -> (search[0] = find(screen.getWindow().getDecorView(), SearchView.class)) != null);
        return search[0];
    }

    /** The date picker the screen opened, waiting for it to show. */
    protected DatePickerDialog datePicker(Activity screen) {
        final DatePickerDialog[] picker = new DatePickerDialog[1];
        waitUntil(() -> (picker[0] = (DatePickerDialog) screen.getFragmentManager()
                .findFragmentByTag("Datepickerdialog")) != null && picker[0].getDialog() != null);
        return picker[0];
    }

    /** Picks the day in the date picker and taps its OK. */
    protected static void pickDate(DatePickerDialog picker, int year, int month, int dayOfMonth) {
        picker.onDayOfMonthSelected(year, month, dayOfMonth);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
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

    /** The visible texts of the screen's content, one per line. */
    protected static String screen(Activity activity) {
        return texts(activity.findViewById(android.R.id.content));
    }

    /** Waits until the screen's content shows the text. */
    protected void waitForText(Activity activity, String text) {
        waitUntil(() -> screen(activity).contains(text));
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

    /** The first view of that type under the view, itself included, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The views of that id under the root, in screen order. */
    protected static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The text of the code the image shows: a QR code in img_qr_code, a Code 39 barcode in any other image. */
    protected static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(source));
        return image.getId() == R.id.img_qr_code ? new QRCodeReader().decode(binary).getText()
                : new Code39Reader().decode(binary).getText();
    }

    /** A sample answer of the stand-in servers (stubs/data), by its path there. */
    protected static String sample(String path) throws IOException {
        try (InputStream in = AppTestCase.class.getResourceAsStream("/standin/" + path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Fills in the sign-in form (of the sign-in or the add-account screen) and taps its button. */
    protected static void enter(Activity screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.edt_username)).setText(username);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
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

    /** Saves the session of the sample parent, signed in with that password, as the app keeps it. */
    protected void saveSession(String password) {
        prefs().edit().putBoolean("isloggedin", true).putString("usernamekey", "parent01")
                .putString("passwordkey", password).commit();
    }

    /** Starts SplashActivity with this intent on the sample parent's saved session; returns the profile landing. */
    protected ProfileActivity signInFrom(Intent splash) {
        saveSession("Pass@123");
        start(SplashActivity.class, splash);
        return follow(ProfileActivity.class);
    }

    /** Signs the sample parent in from a saved session and returns the dashboard. */
    protected Activity signIn() {
        signInFrom(new Intent(app, SplashActivity.class));
        return follow(MenuHomeActivity.class);
    }
}
