/*
 * Checks linked accounts: adding a second parent's child from Add Account, switching to it from
 * the drawer, removing added accounts while the main one stays, refusals when adding, and a stored
 * password that differs from the typed one. Helpers build on HomeTestCase: addDiya signs in on the
 * form and picks the only listed child, removeDialog opens the account picker from the drawer, and
 * accountsOnDevice counts Profile rows. Results are read from the server's recorded parameters,
 * shared preferences, toasts and dialogs.
 */
package com.dalbenia.nalandamodern.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.AddAccountActivity;
import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.ProfileMenuActivity;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.home.HomeTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LinkedChildrenTest extends HomeTestCase {

    /** On Add Account: signs in as the second parent and adds its child, Diya. */
    private void addDiya(AddAccountActivity add) {
        enter(add, "parent02", "Diya@2019");
        // Waiting until the add button shows gives the sign-in time to finish before the child
        // list is read.
        waitUntil(() -> add.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        ListView students = (ListView) add.findViewById(R.id.lst_students);
        // populateItems lays out the ListView's rows under Robolectric, so getChildAt(0) exists.
        shadowOf(students).populateItems();
        assertEquals("Diya Sharma\nClass 2-B\n", texts(students));
        // The child's card must be tapped to select it before the add button adds anything.
        students.getChildAt(0).findViewById(R.id.cv).performClick();
        add.findViewById(R.id.btn_add).performClick();
    }

    private int accountsOnDevice() {
        return new DatabaseHelper(app).queryAllProfiles().getCount();
    }

    /** Drawer header -> Manage Accounts: the list of the "Select Account:" dialog. */
    private ListView removeDialog(MainActivity main) {
        openDrawerHeader(main).findViewById(R.id.rl_manageaccount).performClick();
        // The latest dialog is the one this tap has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select Account:", shadowOf(dialog).getTitle());
        ListView accounts = (ListView) dialog.findViewById(R.id.lstv_items);
        shadowOf(accounts).populateItems();
        return accounts;
    }

    /**
     * Index of the first row whose visible text contains the name; the test fails when none does.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError("No row " + name);
    }

    @Test
    public void parentAddsAnotherChildAndSwitchesToIt() {
        MainActivity main = openDrawerDashboard();
        tapMenu(main, R.id.add_account);
        AddAccountActivity add = follow(AddAccountActivity.class);
        assertEquals("FromAddAccount", add.getIntent().getStringExtra("From"));
        addDiya(add);
        // The profile is fetched for the second parent's user id, 5002.
        assertEquals("{userId=5002}", server.last("Get_StudentProfile").params.toString());
        assertEquals("Account added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals(2, accountsOnDevice());
        // Adding does not switch accounts: the current user id stays 5001.
        assertEquals("5001", prefs().getString("UseridKey", ""));

        // The header lists only the other accounts, so parent02 is the single row.
        TableLayout others = (TableLayout) openDrawerHeader(main).findViewById(R.id.tl_accounts);
        assertEquals("parent02\n", texts(others));
        // Cleared so that nextStarted returns the intent the switch starts, not earlier ones.
        shadowOf(app).clearNextStartedActivities();
        others.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("classdiary", next.getStringExtra("ToActivity"));
        // The switch sends the new account's user and enrollment ids and stores them with class id
        // 42 before restarting MainActivity on the class diary.
        assertEquals("{userId=5002, studentEnrollmentId=7002}", server.last("Parent_getData_New").params.toString());
        assertEquals("5002", prefs().getString("UseridKey", ""));
        assertEquals("7002", prefs().getString("studentEnrollmentIdKey", ""));
        assertEquals("42", prefs().getString("ClassidKey", ""));
        assertTrue(main.isFinishing());

        MainActivity diya = start(MainActivity.class, next);
        String shown = texts(openDrawerHeader(diya));
        // The restarted drawer shows the new child and its number while the login name stays
        // parent01.
        assertTrue(shown, shown.contains("Diya Sharma") && shown.contains("22NMS118") && shown.contains("parent01"));
    }

    @Test
    public void anAddedChildCanBeRemovedButNotTheMainAccount() {
        addDiya(start(AddAccountActivity.class));
        signInToProfile().findViewById(R.id.btn_manage_accounts).performClick();
        ListView accounts = (ListView) follow(ProfileMenuActivity.class).findViewById(R.id.lst_accounts);
        shadowOf(accounts).populateItems();
        int diya = row(accounts, "Diya Sharma");
        int aarav = row(accounts, "Aarav Sharma");
        // The main account's row has no delete icon; only the added one can be removed.
        assertEquals(View.GONE, accounts.getChildAt(aarav).findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.VISIBLE, accounts.getChildAt(diya).findViewById(R.id.img_delete).getVisibility());

        // Opening the added child lists the main account as the other one, and removing it is
        // refused. After switching back to the main account, the added child can be removed.
        shadowOf(accounts).performItemClick(diya);
        ListView others = removeDialog(follow(MainActivity.class));
        assertEquals("Aarav Sharma\nClass 5 >> A\n", texts(others));
        shadowOf(others).performItemClick(0);
        assertEquals("Can't Delete Main Account!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, accountsOnDevice());

        shadowOf(accounts).performItemClick(aarav);
        MainActivity main = follow(MainActivity.class);
        others = removeDialog(main);
        assertEquals("Diya Sharma\nClass 2 >> B\n", texts(others));
        shadowOf(others).performItemClick(0);
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, accountsOnDevice());
        // With one account left, the Manage Accounts entry is hidden.
        assertEquals(View.GONE, openDrawerHeader(main).findViewById(R.id.rl_manageaccount).getVisibility());
    }

    @Test
    public void addingIsRefusedForAKnownAccountAWrongPasswordOrAFifthAccount() {
        MainActivity main = openDrawerDashboard();
        tapMenu(main, R.id.add_account);
        AddAccountActivity add = follow(AddAccountActivity.class);
        enter(add, "parent01", "Pass@123");
        assertEquals("This account is already added", dialogMessage());
        // From here on the login answers Status 0, so the wrong password shows the server's
        // Message text.
        server.answer("CHK_Parentlogin_Latest", "{\"Status\":0,\"Message\":\"Invalid username or password\"}");
        enter(add, "parent02", "wrong");
        assertEquals("Invalid username or password", dialogMessage());
        assertEquals(View.GONE, add.findViewById(R.id.btn_add).getVisibility());
        assertEquals(1, accountsOnDevice());

        // three more accounts on this device make four
        DatabaseHelper db = new DatabaseHelper(app);
        // Each INSERT ... SELECT doubles the table: one row becomes two, then four.
        db.getWritableDatabase().execSQL("INSERT INTO Profile SELECT * FROM Profile");
        db.getWritableDatabase().execSQL("INSERT INTO Profile SELECT * FROM Profile");
        assertEquals(4, accountsOnDevice());
        shadowOf(app).clearNextStartedActivities();
        tapMenu(main, R.id.add_account);
        assertEquals("You can add only up to four student accounts.", ShadowToast.getTextOfLatestToast());
        // Reset so the second check can't pass on the first toast.
        ShadowToast.reset();
        openDrawerHeader(main).findViewById(R.id.rl_addaccount).performClick();
        assertEquals("You can add only up to four student accounts.", ShadowToast.getTextOfLatestToast());
        // Neither entry point opened Add Account once four accounts were stored.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStoredPasswordIsNoPlainTextYetTheSameAccountIsStillKnown() {
        MainActivity main = openDrawerDashboard();
        Cursor stored = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT Password FROM Profile WHERE Username=?", new String[]{"parent01"});
        assertTrue(stored.moveToFirst());
        // The stored value differs from the typed password, yet entering the same credentials is
        // still recognised as a known account.
        assertNotEquals("Pass@123", stored.getString(0));
        stored.close();
        tapMenu(main, R.id.add_account);
        AddAccountActivity add = follow(AddAccountActivity.class);
        enter(add, "parent01", "Pass@123");
        assertEquals("This account is already added", dialogMessage());
    }
}
