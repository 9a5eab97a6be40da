/*
 * Signs a parent in. onClick checks that both fields are filled and that the network is up, then
 * LoginTask sends the credentials and device details through requestSignIn off the main thread.
 * The reply's CHK_Parentlogin_LatestResult JSON goes to signInRefusal, and any refusal text it
 * returns is shown in a dialog. Otherwise the reply's Message field, itself a JSON string, is
 * parsed and passed to onLoggedIn. onLoggedIn saves the account ids and flags to shared
 * preferences, opens the OTP parent-selection screen, the forced password change or the profile,
 * and finishes this screen. The forgot-password and forgot-username links open their own screens.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Sign-in screen: checks the parent's username and password with the school server and, like
 * SplashActivity does on a saved session, goes on to the OTP step, the forced password change or the profile.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText usernameField, passwordField;
    private Button loginButton;
    private TextView forgotPasswordText, forgotUsernameText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private LoadingDialog loadingDialog;
    /**
     * Hold the last submitted values, so LoginTask sends and onLoggedIn saves exactly what was
     * checked in onClick.
     */
    private String username = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        editor = prefs.edit();
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        usernameField = (EditText) findViewById(R.id.edt_username);
        passwordField = (EditText) findViewById(R.id.edt_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgotPasswordText = (TextView) findViewById(R.id.txv_forgot_password);
        forgotUsernameText = (TextView) findViewById(R.id.txv_forgot_username);
        // Only the username from the last sign-in is restored into its field.
        usernameField.setText(prefs.getString("usernamekey", ""));
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        forgotUsernameText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == forgotPasswordText) {
            startActivityForResult(new Intent(this, ForgotPasswordActivity.class), 565);
        } else if (v == forgotUsernameText) {
            startActivityForResult(new Intent(this, ForgotUsernameActivity.class), 565);
        } else if (v == loginButton) {
            // The username is trimmed but the password is taken exactly as typed, so spaces in it
            // are kept.
            username = usernameField.getText().toString().trim();
            password = passwordField.getText().toString();
            // The checks run in order and stop at the first empty field; the network is checked
            // only once both fields are filled.
            if (username.length() == 0) {
                usernameField.setError("Enter Username");
            } else if (password.length() == 0) {
                passwordField.setError("Enter Password");
            } else if (AppUtils.isNetworkAvailable(this)) {
                new LoginTask().execute();
            } else {
                DialogUtils.showNetworkErrorDialog(this);
            }
        }
    }

    private void showMessage(String message) {
        // The dialog cannot be cancelled, so the user must tap OK; the button has no listener and
        // only closes the dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme))
                .setMessage(message).setCancelable(false)
                .setPositiveButton("OK", null).show();
    }

    /** Handles the CHK_Parentlogin_Latest reply the way SplashActivity's LoginTask does. */
    private void onLoggedIn(JSONObject reply) throws Exception {
        // UserID is required: getInt throws when it is absent, and LoginTask turns that into its
        // generic error. The other fields fall back to 0, false or an empty string when missing.
        int userId = reply.getInt("UserID");
        int enrollmentId = reply.optInt("StudentEnrollmentID");
        int organisationId = reply.optInt("OrganisationID");
        int isChangePwd = reply.optInt("ischangepwd");
        boolean maskEmail = reply.optBoolean("MaskEmail");
        boolean maskMobile = reply.optBoolean("MaskMobile");
        // Credentials and account fields are staged first so that both branches below commit them;
        // only the non-OTP branch adds isloggedin.
        editor.putString("usernamekey", username);
        editor.putString("passwordkey", password);
        editor.putString("BranchLogo", reply.optString("BranchLogo_App"));
        editor.putBoolean("MaskMobile", maskMobile);
        editor.putBoolean("MaskEmail", maskEmail);
        editor.putString("UseridKey", String.valueOf(userId));
        editor.putString("studentEnrollmentIdKey", String.valueOf(enrollmentId));
        editor.putInt("MainOrganisationId", organisationId);
        editor.putInt("MainUserTypeId", reply.optInt("UserTypeID"));
        // Falls back to the app name when the reply has no OrganisationName.
        editor.putString("OrganisationNameKey", reply.optString("OrganisationName", getString(R.string.app_name)));
        editor.putInt("MainStudentEnrollmentId", enrollmentId);
        // With OTP security on, everything staged is committed but isloggedin is not set. The
        // parent-selection screen receives the parents' contact details, the ids, the masking
        // flags and the password-change flag.
        if (reply.optBoolean("IsOTPSecurityEnabled")) {
            editor.commit();
            Intent intent = new Intent(this, ParentDetailsSelectionForLoginActivity.class);
            intent.putExtra("FatherName", reply.optString("FatherName"));
            intent.putExtra("FatherPhone", reply.optString("FatherPhone"));
            intent.putExtra("FatherEmail", reply.optString("FatherEmailID"));
            intent.putExtra("MotherName", reply.optString("MotherName"));
            intent.putExtra("MotherPhone", reply.optString("MotherPhone"));
            intent.putExtra("MotherEmail", reply.optString("MotherEmailID"));
            intent.putExtra("UserId", String.valueOf(userId));
            // Here the enrollment id is passed as an int but the user id as a string, whereas the
            // profile intent below passes both as ints.
            intent.putExtra("StudentEnrollmentId", enrollmentId);
            intent.putExtra("OrgId", organisationId);
            intent.putExtra("IsChangePassword", isChangePwd);
            intent.putExtra("MaskEmail", maskEmail);
            intent.putExtra("MaskMobile", maskMobile);
            startActivity(intent);
            finish();
            return;
        }
        // Only this path marks the session as signed in. commit writes synchronously, so the
        // values are stored before the next screen starts.
        editor.putBoolean("isloggedin", true);
        editor.commit();
        // An ischangepwd value of 1 forces a new password through a dialog that cannot be
        // dismissed; its OK opens ChangePasswordActivity and finishes this screen. Any other value
        // goes straight to the profile.
        if (isChangePwd == 1) {
            new AlertDialog.Builder(this)
                    .setMessage("Your password has expired. Please set a new password.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                            finish();
                        }
                    }).show();
        } else {
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("UserId", userId);
            intent.putExtra("StudentEnrollmentId", enrollmentId);
            startActivity(intent);
            finish();
        }
    }

    /** The sign-in request (CHK_Parentlogin_Latest) with this device's id, push token, model and app version. */
    static SoapObject requestSignIn(AppCompatActivity activity, String username, String password) throws Exception {
        // Stays empty if the package info cannot be read, and the request is still sent.
        String appVersion = "";
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The device string has the form "Android,<manufacturer>,<model>". The push token is the
        // RegisterId preference, or an empty string when none is saved.
        return SchoolWebService.checkParentLogin(activity.getApplicationContext(), username, password,
                SplashActivity.getDeviceId(activity), activity.getSharedPreferences("", Context.MODE_PRIVATE).getString("RegisterId", ""),
                "Android," + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL, appVersion, activity.getPackageName());
    }

    /**
     * The text a CHK_Parentlogin_Latest reply refuses sign-in with: the server's message (Status 0) or the request to
     * update the app (Status -1); null when the reply signs in (its Message then holds the account).
     */
    static String signInRefusal(JSONObject reply) throws JSONException {
        // getInt throws when Status is missing, and LoginTask reports that as its generic error.
        // For example, Status 0 returns the server's Message, Status -1 returns the update
        // request, and any other value, such as 1, returns null.
        int status = reply.getInt("Status");
        if (status == 0) {
            return reply.getString("Message");
        } else if (status == -1) {
            return "There is newer version of this application available, please update it from the Play Store.";
        }
        return null;
    }

    public class LoginTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in the background and read in onPostExecute; it is null if requestSignIn threw.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                response = requestSignIn(LoginActivity.this, username, password);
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
            // A missing reply or a missing result property is reported as a network problem,
            // whatever the actual cause.
            if (response == null || response.getProperty("CHK_Parentlogin_LatestResult") == null) {
                showMessage("A network error occurred while communicating with the server. Please check your internet connection!");
                return;
            }
            try {
                // The result is a JSON string, and on success its Message field is a second JSON
                // document that is parsed again for onLoggedIn. A parse failure at either level,
                // or an exception from onLoggedIn, ends in the catch below.
                JSONObject replyObj = new JSONObject(response.getProperty("CHK_Parentlogin_LatestResult").toString());
                String refusal = signInRefusal(replyObj);
                if (refusal != null) {
                    showMessage(refusal);
                } else {
                    onLoggedIn(new JSONObject(replyObj.getString("Message")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMessage("Something went wrong, Please try again!!");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page view with the saved username, the same step LearningPageActivity performs
        // for the learning screens; this class extends AppCompatActivity directly, so it repeats
        // that step.
        Bundle bundle = new Bundle();
        bundle.putString("user_name", prefs.getString("usernamekey", ""));
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_LOGIN", bundle);
    }
}
