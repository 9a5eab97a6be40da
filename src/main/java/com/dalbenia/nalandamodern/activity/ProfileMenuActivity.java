/*
 * Lists every row of the Profile table, reloading in onResume so that accounts added or removed
 * elsewhere appear when the user returns. Each row is packed into a ConversationItem whose fields
 * carry the columns, with the row's User_id in category. Tapping a row hands that id to
 * openAccount, which copies the row's columns into the shared preferences other screens read and
 * opens MainActivity. SiblingAdapter calls back through onCount with a user id to delete, and the
 * list is then rebuilt.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.SiblingAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.interfaces.CountCallback;
import com.dalbenia.nalandamodern.model.ConversationItem;

import java.util.ArrayList;

/**
 * Manage accounts: the student accounts kept on this device (the signed-in one and those added). Tapping one makes
 * it the current student and opens the drawer dashboard (MainActivity); an added account can be removed, the main
 * one cannot.
 */
public class ProfileMenuActivity extends AppCompatActivity implements CountCallback {
    /**
     * Set to the running instance in onCreate and never cleared here.
     */
    public static Activity activity;
    /** Profile column -> preference key the screens read for the current student. */
    private static final String[][] PREFERENCE_KEYS = {
            {"User_id", "UseridKey"}, {"Student_enrolment_id", "studentEnrollmentIdKey"}, {"Class_id", "ClassidKey"},
            {"Branch_section_id", "BranchSectionIDKey"}, {"Academic_year_id", "AcademicyearIdKey"},
            {"Academic_year", "AcademicYearKey"}, {"Name", "Name"}, {"mclass", "Class"}, {"sectionname", "SectionNameKey"},
            {"Enrollment_Code", "EnrollmentCode"}, {"Organization_id", "orgnizationIdKey"},
            {"Location_id", "LocationIDKey"}, {"Branch_id", "BranchIdKey"}, {"Branch_name", "branchnameKey"},
            {"Class_Teacher", "ClassTeacherNameKey"}};
    private SharedPreferences prefs;
    private DatabaseHelper db;
    private ListView accountsList;
    /**
     * Backs the adapter and is indexed by the click position, so it must keep the order in which
     * loadAccounts built it.
     */
    private ArrayList<ConversationItem> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_menu);
        activity = this;
        getSupportActionBar().setTitle("Manage Accounts");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        db = new DatabaseHelper(getApplicationContext());
        accountsList = (ListView) findViewById(R.id.lst_accounts);
        accountsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAccount(accounts.get(position).getCategory());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAccounts();
    }

    private void loadAccounts() {
        // Cleared first because onResume and onCount both rebuild the list; without this, rows
        // would repeat.
        accounts.clear();
        int mainUserId = 0;
        Cursor cursor = db.queryAllProfiles();
        while (cursor.moveToNext()) {
            ConversationItem account = new ConversationItem();
            // ConversationItem's setters are reused as plain slots for name, class, section,
            // branch and photo path. category holds the User_id string that the click and delete
            // paths read back.
            account.setEmailAddress(cursor.getString(cursor.getColumnIndex("Name")));
            account.setJoinDate(cursor.getString(cursor.getColumnIndex("mclass")));
            account.setImageId(cursor.getString(cursor.getColumnIndex("sectionname")));
            account.setFullName(cursor.getString(cursor.getColumnIndex("Branch_name")));
            account.setExtraInfo(cursor.getString(cursor.getColumnIndex("Profile_pic_path")));
            account.setCategory(cursor.getString(cursor.getColumnIndex("User_id")));
            // The row whose Username equals the signed-in username, ignoring case, is the main
            // account. If several rows match, the last one wins; if none match, mainUserId stays
            // 0. User_id must parse as an int here.
            if (cursor.getString(cursor.getColumnIndex("Username")).equalsIgnoreCase(prefs.getString("usernamekey", ""))) {
                mainUserId = Integer.parseInt(account.getCategory());
            }
            accounts.add(account);
        }
        cursor.close();
        // A fresh adapter is built each time, given this activity as the delete callback and the
        // main account's id.
        accountsList.setAdapter(new SiblingAdapter(getApplicationContext(), this, accounts, this, mainUserId));
    }

    /** Makes the account the current student and opens its dashboard. */
    private void openAccount(String userId) {
        // Every row is scanned, and only the one whose User_id equals the tapped id is copied. If
        // none matches, nothing is written, yet MainActivity still opens with the previous
        // student's preferences.
        Cursor cursor = db.queryAllProfiles();
        SharedPreferences.Editor editor = prefs.edit();
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("User_id")).equals(userId)) {
                for (String[] key : PREFERENCE_KEYS) {
                    editor.putString(key[1], cursor.getString(cursor.getColumnIndex(key[0])));
                }
                // The '~' is removed from the stored path, as ProfileActivity does when it saves
                // ProfilePicPath.
                editor.putString("ProfilePicPath", cursor.getString(cursor.getColumnIndex("Profile_pic_path")).replace("~", ""));
            }
        }
        cursor.close();
        editor.commit();
        Intent intent = new Intent(this, MainActivity.class);
        // ToActivity tells MainActivity to start on "classdiary".
        intent.putExtra("ToActivity", "classdiary");
        intent.putExtra("FromActivity", "");
        startActivity(intent);
    }

    /** SiblingAdapter's delete: removes the account with this user id. */
    @Override
    public void onCount(int userId) {
        // The toast reports the boolean from deleteProfile, and the list is rebuilt whether or not
        // the delete succeeded.
        if (db.deleteProfile(String.valueOf(userId))) {
            Toast.makeText(this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Something went wrong, Try Again!!!", Toast.LENGTH_SHORT).show();
        }
        loadAccounts();
    }
}
