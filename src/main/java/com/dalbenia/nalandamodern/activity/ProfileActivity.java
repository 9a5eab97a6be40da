/*
 * Fetches the student profile for the user id in the intent on a background task, then hands each
 * profile object of the reply to saveProfile. saveProfile copies chosen fields into the shared
 * preferences that later screens read, replaces the student's row in the Profile table through
 * DatabaseHelper and fills the three header views. Only after the whole reply is saved does the
 * task open MenuHomeActivity, passing on the incoming "Type" extra. insertProfile is static so
 * that other screens can add a profile row in the same way.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Landing after sign-in: loads the student profile of the signed-in parent, keeps it in the preferences and the
 * Profile table the other screens read, shows who is signed in and opens the dashboard.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Set to the running instance in onCreate and never cleared here, so it keeps pointing at the
     * last instance created.
     */
    public static Activity currentActivity;
    /** Profile field of Get_StudentProfile -> preference key the screens read. */
    private static final String[][] PREFERENCE_KEYS = {
            {"FullName", "fullnameKey"}, {"FullName", "Name"}, {"OrganisationName", "OrganisationNameKey"},
            {"BranchName", "branchnameKey"}, {"ClassName", "Class"}, {"Section", "SectionNameKey"},
            {"AcademicYear", "AcademicYearKey"}, {"StudentEnrollmentCode", "EnrollmentCode"},
            {"DateOfBirth", "Date_of_birth"}, {"TransportInfo", "TransportInfo"}, {"FatherName", "Father_name"},
            {"MotherName", "Mother_name"}, {"FatherPhone", "Father_phone"}, {"FatherEmailID", "Father_email_id"},
            {"MotherPhone", "Mother_phone"}, {"MotherEmailID", "Mother_email_id"},
            {"StudentReferencesCode", "Admission_number"}, {"ClassGroupName", "Class_group"},
            {"Address", "ParentAddress"}, {"BusDriverContactNo", "BusDriverContactNo"},
            {"BusDriverName", "BusDriverName"}, {"ClassTeacherName", "ClassTeacherNameKey"},
            {"StudentEnrollmentId", "studentEnrollmentIdKey"}, {"UserID", "UseridKey"}, {"ClassID", "ClassidKey"},
            {"BranchSectionID", "BranchSectionIDKey"}, {"AcademicYearID", "AcademicyearIdKey"},
            {"LocationID", "LocationIDKey"}, {"OrganisationID", "orgnizationIdKey"}, {"BranchID", "BranchIdKey"},
            {"UserTypeID", "UserTypeIdKey"}, {"BloodGroup", "Blood_Group"}, {"AadhaarNumber", "Aadhar_Number"},
            {"StudentGUID", "StudentGUID"}, {"BranchGUID", "BranchGUID"}, {"FacebookURL", "FacebookURL"},
            {"TwitterURL", "TwitterURL"}, {"InstagramURL", "InstagramURL"}, {"YouTubeURL", "YouTubeURL"},
            {"LinkedInURL", "LinkedInURL"}, {"TumblerURL", "TumblerURL"}, {"BranchWebsiteUrl", "BranchWebsiteUrl"}};
    private SharedPreferences prefs;
    private LoadingDialog loadingDialog;
    private TextView nameView, classView, schoolView;
    /**
     * The intent's "Type" extra, kept so the task can hand it on to MenuHomeActivity unchanged;
     * null when the intent has none.
     */
    private String notificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        currentActivity = this;
        getSupportActionBar().setTitle("Profile");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        nameView = (TextView) findViewById(R.id.txv_name);
        classView = (TextView) findViewById(R.id.txv_class);
        schoolView = (TextView) findViewById(R.id.txv_school);
        findViewById(R.id.btn_manage_accounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, ProfileMenuActivity.class));
            }
        });
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        notificationType = getIntent().getStringExtra("Type");
        // Without a network the error dialog is shown and no request is made, so the screen stays
        // empty and MenuHomeActivity is never opened. A missing "UserId" extra asks for user 0.
        if (AppUtils.isNetworkAvailable(this)) {
            new ProfileTask(getIntent().getIntExtra("UserId", 0)).execute();
        } else {
            DialogUtils.showNetworkErrorDialog(this);
        }
    }

    /**
     * Called once per profile in the reply. With several profiles, each call overwrites the same
     * preference keys, so the last profile decides the current student and the header text.
     */
    private void saveProfile(JSONObject profile) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String[] key : PREFERENCE_KEYS) {
            // A field absent from the object is skipped and keeps whatever an earlier sign-in
            // stored under that key. FullName is written twice, to fullnameKey and to Name.
            if (profile.has(key[0])) {
                editor.putString(key[1], profile.optString(key[0]));
            }
        }
        // The row stored under this UserID is removed through deleteProfile before the fresh row
        // is inserted.
        DatabaseHelper profileDb = new DatabaseHelper(getApplicationContext());
        profileDb.deleteProfile(profile.optString("UserID"));
        // The stored username and password go into the row; ProfileMenuActivity later finds the
        // signed-in account by comparing this Username with usernamekey.
        String photo = insertProfile(profileDb, profile, prefs.getString("usernamekey", ""), prefs.getString("passwordkey", ""));
        // Every '~' is dropped from the normalised photo path. For example "~\Uploads\My Pic.jpg"
        // is stored in the row as "~/Uploads/My%20Pic.jpg" and in preferences as
        // "/Uploads/My%20Pic.jpg".
        editor.putString("ProfilePicPath", photo.replace("~", ""));
        editor.commit();
        nameView.setText(profile.optString("FullName"));
        classView.setText(profile.optString("ClassName") + " - " + profile.optString("Section"));
        schoolView.setText(profile.optString("BranchName"));
    }

    /**
     * Adds a student of Get_StudentProfile to the Profile table, with the username and password it signs in with.
     * Returns the photo path stored ('\' as '/', spaces as %20).
     */
    static String insertProfile(DatabaseHelper db, JSONObject profile, String username, String password) {
        // Backslashes become slashes first, then spaces are escaped; no other character is
        // changed. A missing PhotoUpload gives an empty path, because optString returns an empty
        // string for it.
        String photo = profile.optString("PhotoUpload").replace("\\", "/").replace(" ", "%20");
        db.insertProfile(profile.optString("FullName"), profile.optString("LocationName"),
                profile.optString("OrganisationName"), profile.optString("BranchName"),
                profile.optString("BranchAddress"), profile.optString("Section"), profile.optString("ClassName"),
                profile.optString("AcademicYear"), profile.optString("StudentEnrollmentCode"),
                profile.optString("DateOfBirth"), profile.optString("Gender"), profile.optString("TransportInfo"),
                profile.optString("FatherName"), profile.optString("MotherName"), profile.optString("FatherPhone"),
                profile.optString("FatherEmailID"), profile.optString("MotherPhone"),
                profile.optString("MotherEmailID"), profile.optString("StudentReferencesCode"),
                profile.optString("ClassGroupName"), profile.optString("Address"), photo, profile.optString("UserID"),
                profile.optString("StudentEnrollmentId"), profile.optString("AcademicYearID"),
                profile.optString("ClassID"), profile.optString("BranchSectionID"), username, password,
                profile.optString("OrganisationID"), profile.optString("LocationID"), profile.optString("BranchID"),
                profile.optString("BusDriverContactNo"), profile.optString("BusDriverName"),
                profile.optString("ClassTeacherName"), profile.optString("StudentReferencesCode"),
                profile.optString("AadhaarNumber"), profile.optString("BloodGroup"), profile.optString("UserTypeID"),
                profile.optString("StudentGUID"), profile.optString("BranchGUID"));
        return photo;
    }

    /**
     * Runs one Get_StudentProfile request. The loading dialog is shown for its length, and the
     * reply kept in response is read back on the main thread in onPostExecute.
     */
    public class ProfileTask extends AsyncTask<Void, Void, Void> {
        private final int userId;
        private SoapObject response;

        ProfileTask(int userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any failure, including a network error, is only printed. response then stays
                // null and onPostExecute reports a server error.
                response = SchoolWebService.getStudentProfile(getApplicationContext(), userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A missing reply, or one without Get_StudentProfileResult, stops here and leaves the
            // preferences and the table as they were.
            if (response == null || response.getProperty("Get_StudentProfileResult") == null) {
                DialogUtils.showServerError(ProfileActivity.this);
                return;
            }
            try {
                // The result property holds a JSON array as text. An empty array saves nothing yet
                // still opens the dashboard. Any parse or save exception skips navigation and
                // shows the server error, and profiles saved before it stay saved.
                JSONArray profiles = new JSONArray(response.getProperty("Get_StudentProfileResult").toString());
                for (int i = 0; i < profiles.length(); i++) {
                    saveProfile(profiles.getJSONObject(i));
                }
                Intent intent = new Intent(ProfileActivity.this, MenuHomeActivity.class);
                intent.putExtra("Type", notificationType);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showServerError(ProfileActivity.this);
            }
        }
    }
}
