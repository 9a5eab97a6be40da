/*
 * Signs in with a second parent account, lists that account's students, and stores the chosen
 * student's profile in the local database with those credentials. A login click validates the
 * fields and refuses credentials DatabaseHelper.checkLogin already matches. Otherwise it runs
 * AccountLoginTask off the main thread, whose onPostExecute fills the list through showStudents.
 * The list adapter reports the chosen enrollment id through onIndex. The add click then looks that
 * id up in profiles, which showStudents keeps index-aligned with students.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.SiblingToAddAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.interfaces.IndexCallback;
import com.dalbenia.nalandamodern.model.ConversationItem;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Adds another student account to this device (extra From = FromAddAccount): signs in with that account's username
 * and password, lists its students and stores the chosen one next to the signed-in account, without changing the
 * current session.
 */
public class AddAccountActivity extends AppCompatActivity implements View.OnClickListener, IndexCallback {
    private EditText usernameField, passwordField;
    private Button loginButton, addButton;
    private ListView studentsList;
    private SharedPreferences prefs;
    private DatabaseHelper db;
    private LoadingDialog loadingDialog;
    /**
     * Captured at the login click and read by the background task and by the add step. If the
     * fields are edited after logging in, the saved credentials are still the last submitted ones.
     */
    private String username = "", password = "";
    /**
     * Same length and order as profiles: index i of each describes the same student.
     */
    private ArrayList<ConversationItem> students = new ArrayList<>();
    private ArrayList<JSONObject> profiles = new ArrayList<>();
    /**
     * 0 means no student is chosen.
     */
    private int selectedEnrollmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Account");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        db = new DatabaseHelper(getApplicationContext());
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        usernameField = (EditText) findViewById(R.id.edt_username);
        passwordField = (EditText) findViewById(R.id.edt_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        addButton = (Button) findViewById(R.id.btn_add);
        studentsList = (ListView) findViewById(R.id.lst_students);
        loginButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            username = usernameField.getText().toString().trim();
            // Unlike the username, the password is not trimmed, so surrounding spaces are sent as
            // typed.
            password = passwordField.getText().toString();
            if (username.length() == 0) {
                usernameField.setError("Enter Username");
            } else if (password.length() == 0) {
                passwordField.setError("Enter Password");
            } else if (db.checkLogin(username, password)) {
                DialogUtils.showMessage(this, "This account is already added");
            } else if (AppUtils.isNetworkAvailable(this)) {
                new AccountLoginTask().execute();
            } else {
                DialogUtils.showNetworkErrorDialog(this);
            }
        } else if (v == addButton) {
            if (selectedEnrollmentId == 0) {
                DialogUtils.showMessage(this, "Please select a student to add");
                return;
            }
            // Each profile whose StudentEnrollmentId matches is inserted, along with the
            // credentials of the last login click.
            for (JSONObject profile : profiles) {
                if (profile.optInt("StudentEnrollmentId") == selectedEnrollmentId) {
                    ProfileActivity.insertProfile(db, profile, username, password);
                }
            }
            Toast.makeText(this, "Account added successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** SiblingToAddAdapter's selection: the enrollment id of the chosen student, 0 when none. */
    @Override
    public void onIndex(int enrollmentId) {
        selectedEnrollmentId = enrollmentId;
    }

    private void showStudents(JSONArray array) throws Exception {
        students.clear();
        profiles.clear();
        // Reset so a choice from an earlier list can't be added from the new one.
        selectedEnrollmentId = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject profile = array.getJSONObject(i);
            ConversationItem student = new ConversationItem();
            // ConversationItem's setters carry the student fields: full name as email address,
            // class as join date, section as image id, photo as extra info, enrollment id as
            // category.
            student.setEmailAddress(profile.optString("FullName"));
            student.setJoinDate(profile.optString("ClassName"));
            student.setImageId(profile.optString("Section"));
            student.setExtraInfo(profile.optString("PhotoUpload"));
            student.setCategory(profile.optString("StudentEnrollmentId"));
            students.add(student);
            profiles.add(profile);
        }
        studentsList.setAdapter(new SiblingToAddAdapter(getApplicationContext(), students, this));
        // The add button appears only when at least one student came back.
        addButton.setVisibility(students.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Signs in with the other account (CHK_Parentlogin_Latest), then loads its students (Get_StudentProfile). */
    public class AccountLoginTask extends AsyncTask<Void, Void, Void> {
        /**
         * Both stay null if a request throws before assigning them; onPostExecute uses that to
         * tell the failure cases apart.
         */
        SoapObject loginResponse, profileResponse;
        /**
         * Non-null when LoginActivity.signInRefusal rejects the reply; it is then the message
         * shown to the user.
         */
        String refusal;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                loginResponse = LoginActivity.requestSignIn(AddAccountActivity.this, username, password);
                // The login result property holds a JSON object as text.
                JSONObject reply = new JSONObject(loginResponse.getProperty("CHK_Parentlogin_LatestResult").toString());
                refusal = LoginActivity.signInRefusal(reply);
                if (refusal == null) {
                    // Message is itself a JSON string; its UserID selects whose students to load.
                    int userId = new JSONObject(reply.getString("Message")).getInt("UserID");
                    profileResponse = SchoolWebService.getStudentProfile(getApplicationContext(), userId);
                }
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
            // No login reply at all is treated as a network problem.
            if (loginResponse == null || loginResponse.getProperty("CHK_Parentlogin_LatestResult") == null) {
                DialogUtils.showNetworkErrorDialog(AddAccountActivity.this);
                return;
            }
            try {
                if (refusal != null) {
                    DialogUtils.showMessage(AddAccountActivity.this, refusal);
                } else if (profileResponse != null && profileResponse.getProperty("Get_StudentProfileResult") != null) {
                    showStudents(new JSONArray(profileResponse.getProperty("Get_StudentProfileResult").toString()));
                } else {
                    DialogUtils.showServerError(AddAccountActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showServerError(AddAccountActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
