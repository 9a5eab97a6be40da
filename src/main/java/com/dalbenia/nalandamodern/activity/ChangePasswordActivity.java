/*
 * Lets a signed-in user change their password through the school web service. onCreate reads the
 * user, organisation, user type and enrollment ids from preferences and calls initViews, which
 * shows the stored user name, builds the result dialog and starts PasswordSettingsTask to fetch
 * the complexity rule and length limits. Pressing submit runs field checks in a fixed order, then
 * the length and complexity rules, and only then starts ChangePasswordTask. The server's reply
 * text is shown in a dialog, and when it equals the expected success text, the OK button clears
 * the logged-in flag and restarts at LoginActivity in a fresh task.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ChangePasswordActivity.class.getName();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private Typeface typeface;
    private Button submitButton;
    ShowHidePasswordEditText oldPasswordField, newPasswordField, confirmPasswordField;
    private TextView usernameText;
    private ConnectivityManager connectivityManager;
    private String enteredUsername, enteredOldPassword, enteredNewPassword, enteredConfirmPassword;
    private Dialog custom;
    private TextView alertText;
    private TextView okButton;
    private LoadingDialog loadingDialog;
    private Activity activity;
    /**
     * Empty until the settings load; any value that onClick does not match skips the character
     * check.
     */
    private String passwordComplexity = "";
    /**
     * Both stay 0 until PasswordSettingsTask fills them, so a submit before then fails the length
     * check for any non-empty password: with length 6, 6 <= 0 is false.
     */
    private int minPasswordLength, maxPasswordLength;
    private DatabaseHelper apiRepository;
    private String userId, enrollmentId;
    private Context context;
    String username;
    FirebaseAnalytics analytics;
    /**
     * Holds the last reply text from ChangePasswordTask. The OK button compares it with
     * successMessage, ignoring case, to decide whether to log the user out.
     */
    private String serverMessage = "";
    private String successMessage = "Password Changed Successfully. Please Login with your new Password and Password sent to registered email.";
    private int userTypeId = 0;
    private int organisationId = 0;
    private AppCompatActivity hostActivity;

    /**
     * Shows a message that cannot be cancelled, and its only button closes the activity; used when
     * the change request gets no response.
     */
    private void showMessageDialog(String message) {

// 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        dialog.cancel();
                        ChangePasswordActivity.this.finish();
                    }
                })
                .show();
    }

    private void initViews() {
        // Must run before setText below, and prefs must already be set, which onCreate does before
        // calling this method.
        loadUsername();
        usernameText = findViewById(R.id.username_et);
        oldPasswordField = findViewById(R.id.old_password_et);
        newPasswordField = findViewById(R.id.new_password_et);
        confirmPasswordField = findViewById(R.id.confirm_password_et);

        submitButton = findViewById(R.id.submit_tv);

        usernameText.setText(username);

        usernameText.setTypeface(typeface);
        oldPasswordField.setTypeface(typeface);
        newPasswordField.setTypeface(typeface);
        confirmPasswordField.setTypeface(typeface);

        submitButton.setTypeface(typeface);

        // The activity listens for both the submit button and the dialog's OK button, and onClick
        // tells them apart by view.
        submitButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        custom = new Dialog(this, R.style.Theme_Dialog);
        WindowManager.LayoutParams lp = custom.getWindow().getAttributes();
        lp.dimAmount = 5.0f;
        custom.getWindow().setAttributes(lp);
        custom.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        custom.setContentView(R.layout.dialog_alert);
        // Touching outside closes the dialog without going through onClick, so no logout happens
        // that way, even after a successful change.
        custom.setCanceledOnTouchOutside(true);
        alertText = custom.findViewById(R.id.alert_text);

        okButton = custom.findViewById(R.id.ok_alert_dialog);

        okButton.setOnClickListener(this);
        // Settings are requested as the last step of setup, after loadingDialog exists, because
        // the task shows it in onPreExecute.
        loadPasswordSettings();
    }

    private void loadPasswordSettings() {
        // Without a connection only a message is shown, and the limits stay at 0 with an empty
        // complexity rule.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            new PasswordSettingsTask().execute(new String[0]);
        } else {
            DialogUtils.showMessage(activity, "Please check your internet connection");
        }

    }

    private void submitPasswordChange() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            // The task reads the entered values from the fields that onClick set just before this
            // call.
            new ChangePasswordTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    private void loadUsername() {
        // Empty when no user name is stored, which then fails the user name check at submit.
        username = prefs.getString("usernamekey", "");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order and stop at the first failure, each with its own message: user
        // name, old, new and confirm present; old differs from new; new matches confirm; length
        // within limits; then the complexity rule.
        if (v == submitButton) {
            enteredUsername = usernameText.getText().toString();
            enteredOldPassword = oldPasswordField.getText().toString();
            enteredNewPassword = newPasswordField.getText().toString();
            enteredConfirmPassword = confirmPasswordField.getText().toString();
            String validMessage = "";
            Activity currentActivity = activity;
            // Besides emptiness, the literal text "null" is rejected as a missing value.
            if (!(enteredUsername.length() > 0 && enteredUsername != null && !enteredUsername.equals("") && !enteredUsername.equals("null"))) {
                validMessage = "Enter Valid Username";
                DialogUtils.showMessage(currentActivity,validMessage);
                return;
            }

            if (!(enteredOldPassword.length() > 0 && enteredOldPassword != null && !enteredOldPassword.equals("") && !enteredOldPassword.equals("null"))) {
                validMessage = "Enter Old Password";
                DialogUtils.showMessage(currentActivity,validMessage);
                return;
            }

            if (!(enteredNewPassword.length() > 0 && enteredNewPassword != null && !enteredNewPassword.equals("") && !enteredNewPassword.equals("null"))) {
                validMessage = "Enter New Password";
                DialogUtils.showMessage(currentActivity,validMessage);
                return;
            }

            if (!(enteredConfirmPassword.length() > 0 && enteredConfirmPassword != null && !enteredConfirmPassword.equals("") && !enteredConfirmPassword.equals("null"))) {
                validMessage = "Enter Confirm New Password";
                DialogUtils.showMessage(currentActivity,validMessage);
                return;
            }
            // The comparison ignores case, so "Abc1" and "abc1" count as the same password and are
            // rejected.
            if (enteredOldPassword.equalsIgnoreCase(enteredNewPassword)) {
                validMessage = "Old password and new password should not be same.";
                DialogUtils.showMessage(currentActivity,validMessage);
                return;
            }
            // This also ignores case, so "Pass1" and "pass1" are accepted as matching.
            if (!enteredNewPassword.equalsIgnoreCase(enteredConfirmPassword)) {
                validMessage = "New password and confirm password should be the same.";
                DialogUtils.showMessage(currentActivity,validMessage);
                return;
            }

            // Both limits are inclusive: with min 6 and max 12, lengths 6 to 12 pass.
            if (!(enteredNewPassword.length() >= minPasswordLength && enteredNewPassword.length() <= maxPasswordLength)) {
                validMessage = "Your new password must have at least minimum " + minPasswordLength + " and maximum " + maxPasswordLength
                        + " characters";
                DialogUtils.showMessage(currentActivity,validMessage);
                return;
            }

            // The complexity text from the server is matched ignoring case, and each branch
            // submits only if its DialogUtils check passes.
            if (passwordComplexity.equalsIgnoreCase("Only Numerics")) {
                if (!DialogUtils.isNumeric(enteredNewPassword)) {
                    validMessage = "Please enter numbers only";
                    DialogUtils.showMessage(currentActivity,validMessage);
                    return;
                } else {
                    submitPasswordChange();
                }
            } else if (passwordComplexity.equalsIgnoreCase("Only Alphabets")) {
                if (!DialogUtils.isAlphabetic(enteredNewPassword)) {
                    validMessage = "Please enter alphabets only";
                    DialogUtils.showMessage(currentActivity,validMessage);
                    return;
                } else {
                    submitPasswordChange();
                }
            } else if (passwordComplexity.equalsIgnoreCase("Alphabets and Numerics")) {
                if (!DialogUtils.isAlphanumeric(enteredNewPassword)) {
                    validMessage = "Please enter alphanumeric characters only";
                    DialogUtils.showMessage(currentActivity,validMessage);
                    return;
                } else {
                    submitPasswordChange();
                }
            } else {
                submitPasswordChange();
            }

        } else if (v == okButton) {
            custom.dismiss();
            // Only the success text, ignoring case, logs the user out; any other reply just closes
            // the dialog.
            if (serverMessage.equalsIgnoreCase(successMessage)) {
                prefsEditor.putBoolean("isloggedin", false);
                // commit writes at once, so the flag is stored before LoginActivity starts.
                prefsEditor.commit();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("From", "FromSplash");
                // NEW_TASK with CLEAR_TASK removes the current task's activities, so back cannot
                // return to signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        activity = ChangePasswordActivity.this;
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        context = getApplicationContext();
        prefs = context.getSharedPreferences(
                "", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The current field value, null at this point, is the default when no id is stored; the
        // two int reads below fall back to 0 the same way.
        userId = prefs.getString("UseridKey", userId);
        organisationId = prefs.getInt("MainOrganisationId", organisationId);
        userTypeId = prefs.getInt("MainUserTypeId", userTypeId);
        hostActivity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        apiRepository = new DatabaseHelper(context);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
         // Loaded before initViews, which applies it to every field and to the submit button.
         this.typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        analytics = FirebaseAnalytics.getInstance(this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        // The spinner is dismissed when the screen leaves the foreground, so it is not left
        // showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String username = prefs.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", username);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_CHANGE_PASSWORD", params);
    }

    /**
     * Sends the entered user name and passwords off the main thread. The reply is kept in
     * response, because sendChangeRequest always returns null.
     */
    public class ChangePasswordTask extends AsyncTask {

        SoapObject response;


        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String sendChangeRequest = sendChangeRequest((String[]) params);
            return sendChangeRequest;
        }

        protected String sendChangeRequest(String... args) {
            try {
                // Exceptions are only printed; response then stays null and handleChangeResponse
                // shows the network error message.
                response = SchoolWebService.changePassword(context, enteredUsername, enteredOldPassword, enteredNewPassword, enteredConfirmPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object str) {
            String respo = (String) str;
            handleChangeResponse(respo);
        }

        protected void handleChangeResponse(String _str) {
            if (response != null) {
                try {
                    // Any reply text, success or failure, is recorded in serverMessage and shown
                    // in the custom dialog, and an analytics event is logged for each reply shown.
                    if (response.getProperty("ChangepasswordRequestResult") != null) {
                        String res = response.getProperty("ChangepasswordRequestResult").toString();
                        serverMessage = res;
                        alertText.setText(res);
                        custom.show();
                        Bundle params = new Bundle();
                        params.putString("user_name", username);
                        analytics.logEvent("EVENT_CHANGE_PASSWORD", params);


                    } else {
                        // A reply without the result property only gets a toast, and serverMessage
                        // keeps its earlier value.
                        String msg = "Enter Valid Details";
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showMessageDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }
            // Dismissed after every branch, including the exception path.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        }
    }

    /**
     * Fetches the password rules for this organisation and user type. Like ChangePasswordTask, it
     * keeps the reply in response and ignores the returned string.
     */
    public class PasswordSettingsTask extends AsyncTask {

        SoapObject response;


        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String fetchSettings = fetchSettings((String[]) params);
            return fetchSettings;
        }

        protected String fetchSettings(String... args) {
            try {
                response = SchoolWebService.getChangePasswordSettings(context, organisationId, userTypeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object str) {
            String respo = (String) str;
            applySettings(respo);
        }

        protected void applySettings(String _str) {
            // The spinner is dismissed first, before any message dialog appears.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("Get_ChangePassword_SettingsResult") != null) {
                        String res = response.getProperty("Get_ChangePassword_SettingsResult").toString();
                        // The reply is JSON with the keys read below. Bad JSON or a missing key
                        // throws, and any field already set before the failure keeps its new
                        // value.
                        JSONObject json = new JSONObject(res);

                        passwordComplexity = json.getString("Passwordcomplex");
                        minPasswordLength = json.getInt("MinLegth");
                        maxPasswordLength = json.getInt("Maxlength");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(activity, "Unable to load password settings. Please try again later.");
                }
            } else {
                // A null response means the call failed or threw, so the limits keep their
                // defaults.
                DialogUtils.showMessage(activity, "Unable to load password settings. Please try again later.");
            }

        }
    }
}
