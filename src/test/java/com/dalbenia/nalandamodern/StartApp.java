package com.dalbenia.nalandamodern;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.dalbenia.nalandamodern.activity.LoginActivity;
import com.dalbenia.nalandamodern.activity.MenuHomeActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;
import com.dalbenia.nalandamodern.activity.SplashActivity;

import org.junit.Test;

/**
 * The start command (see README): opens the app from its launcher under Robolectric with the stand-in school server
 * up, signs the sample parent in and prints each screen reached.
 */
public class StartApp extends AppTestCase {

    private static void print(Activity screen) {
        // AppCompat screens keep their title on the support action bar; others on the activity.
        CharSequence title = screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
                ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        System.out.println("=== " + screen.getClass().getSimpleName() + ": " + title);
        System.out.print(texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void start() {
        print(start(SplashActivity.class));
        LoginActivity login = follow(LoginActivity.class);
        print(login);
        enter(login, "parent01", "Pass@123");
        // Followed in the order the app starts them, since nextStarted consumes intents; the
        // profile is printed once it has moved on.
        ProfileActivity profile = follow(ProfileActivity.class);
        MenuHomeActivity home = follow(MenuHomeActivity.class);
        print(profile);
        // The menu list gets its adapter later, after loading.
        waitUntil(() -> ((ListView) home.findViewById(R.id.lst_menus)).getAdapter() != null);
        print(home);
    }
}
