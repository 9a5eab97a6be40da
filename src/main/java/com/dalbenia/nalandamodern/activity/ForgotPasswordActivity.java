/*
 * Lets a user ask for a password reset by entering a username plus either an email or a mobile
 * number. A radio group chooses between the two, setting searchMode and swapping which input
 * layout is visible. A click on the request button checks the inputs for the current mode and the
 * network, then runs ForgotPasswordTask, which calls SchoolWebService on a worker thread and keeps
 * the SOAP reply in its own response field. Back on the UI thread the reply's JSON "msg" is shown
 * in a reused alert dialog and its "bit" goes into statusBit, which decides whether the OK label
 * also closes the screen.
 */
package com.dalbenia.nalandamodern.activity;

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
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the text fields on every request click and later read by doInBackground on the
     * worker thread, so the task sends whatever the fields held at the last click.
     */
    String username = "", mobile = "", email = "";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Stays 0 until a reply is parsed; the OK handler finishes the activity only when the server's
     * "bit" was 1.
     */
    int statusBit;
    private Button requestButton, backButton;
    private Typeface typeface;
    private LoadingDialog loadingDialog;
    private Dialog alertDialog;
    private TextView alertText, okLabel;
    private EditText emailIdField, mobileField, emailField;
    private TextInputLayout mobileLayout, emailLayout;
    private RadioGroup searchByGroup;

    private RadioButton emailRadio, mobileRadio;
    // 0 = search by email, 1 = search by mobile
    int searchMode = 0;

    FirebaseAnalytics analytics;

    /**
     * Used only when the SOAP call produced no response at all; because the dialog cannot be
     * cancelled, the user must press its button, which always finishes the activity.
     */
    private void showMessageAndFinish(String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ForgotPasswordActivity.this.finish();
                    }
                }).show();
    }

    /**
     * Must run after setContentView, or every findViewById returns null, and after typeface is
     * assigned, since the typeface is applied here.
     */
    private void initViews() {
        requestButton = (Button) findViewById(R.id.request_new_pw_textview);
        backButton = (Button) findViewById(R.id.backto_login_textview);
        emailIdField = (EditText) findViewById(R.id.emailid_edit);
        mobileField = (EditText) findViewById(R.id.edt_mobile);
        emailField = (EditText) findViewById(R.id.edt_email);
        mobileLayout = (TextInputLayout) findViewById(R.id.til_mobile);
        emailLayout = (TextInputLayout) findViewById(R.id.til_email);
        searchByGroup = (RadioGroup) findViewById(R.id.rgrp_search_by);
        emailRadio = (RadioButton) findViewById(R.id.rbtn_search_by_email);
        mobileRadio = (RadioButton) findViewById(R.id.rbtn_search_by_mobile);

        emailRadio.isChecked();
        // Starting with the email layout shown matches the default searchMode of 0, so the visible
        // field and the field being checked agree before the radio group is touched.
        emailLayout.setVisibility(View.VISIBLE);
        mobileLayout.setVisibility(View.GONE);

        requestButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        requestButton.setTypeface(typeface);
        backButton.setTypeface(typeface);
        emailIdField.setTypeface(typeface);
        mobileField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        emailRadio.setTypeface(typeface);
        mobileRadio.setTypeface(typeface);

        searchByGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only emailRadio is inspected, not checkedId, so any checked state other than
                // email counts as mobile mode.
                if (emailRadio.isChecked()) {
                    searchMode = 0;
                    emailLayout.setVisibility(View.VISIBLE);
                    mobileLayout.setVisibility(View.GONE);
                } else {
                    searchMode = 1;
                    emailLayout.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // create loading dialog
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);

        // create alert dialog
        alertDialog = new Dialog(this, R.style.Theme_Dialog);
        // The alert dialog is built once and reused; each reply only replaces its text and calls
        // show.
        android.view.WindowManager.LayoutParams lp = alertDialog
                .getWindow().getAttributes();
        lp.dimAmount = 5.0f;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setContentView(R.layout.dialog_alert);
        alertDialog.setCanceledOnTouchOutside(true);
        alertText = (TextView) alertDialog.findViewById(R.id.alert_text);
        okLabel = (TextView) alertDialog.findViewById(R.id.ok_alert_dialog);
        // The OK label shares the activity's onClick, which tells it apart from the buttons by
        // comparing view references.
        okLabel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == requestButton) {
            // All three fields are read whatever the mode, but only the one that matches
            // searchMode is checked and sent.
            username = emailIdField.getText().toString().trim();
            mobile = mobileField.getText().toString().trim();
            email = emailField.getText().toString().trim();

            // The username is always required; the literal text "null" in any letter case is
            // rejected the same as an empty field.
            if (username == null || username.length() <= 0 || username.equalsIgnoreCase("null")) {
                Toast.makeText(getApplicationContext(), "Enter Username", Toast.LENGTH_LONG).show();
                return;
            }

            // In mobile mode (searchMode 1) a non-empty mobile that passes isValidMobile is
            // enough, and the email field is ignored even if it holds invalid text.
            boolean validationPassed = (searchMode == 0) ?
                    (email != null && email.length() > 0 && !email.equalsIgnoreCase("null")
                            && DialogUtils.isValidEmail(email)) :
                    (mobile != null && mobile.length() > 0 && !mobile.equalsIgnoreCase("null")
                            && DialogUtils.isValidMobile(mobile));

            if (validationPassed) {
                checkNetworkAndRequest();
            } else {
                Toast.makeText(getApplicationContext(),
                        searchMode == 0 ? "Enter Valid Email" : "Enter Valid Mobile No",
                        Toast.LENGTH_LONG).show();
            }
        }

        if (v == backButton) {
            // Hands result code 565 with an empty Intent back to the caller before finishing, then
            // plays the left-in, right-out slide.
            setResult(565, new Intent());
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        if (v == okLabel) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // A status of 1 closes the screen once the message is read; any other value leaves the
            // form open for another try.
            if (statusBit == 1) {
                finish();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Forgot Password");

        prefs = this.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        int sdk = android.os.Build.VERSION.SDK_INT;
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        initViews();
    }


    /**
     * Starts the task only when an active network reports both available and connected; otherwise
     * it just shows a toast and sends nothing.
     */
    private void checkNetworkAndRequest() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            new ForgotPasswordTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action-bar up arrow acts like the system back key, without the result code or
            // slide animation that the back button uses.
            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class ForgotPasswordTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... Params) {

            try {
                // searchMode picks which value goes with the username, and is also passed to the
                // service call so the value and its kind travel together.
                String value = (searchMode == 1) ? mobile : email;
                response = SchoolWebService.getForgotUserInfo(getApplicationContext(), username, value, searchMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            processResponse(result);
        }

        /**
         * The parameter is always null because doInBackground returns null; the outcome is read
         * from the response field instead.
         */
        protected void processResponse(String response1) {


            // The spinner is dismissed first so it never stays above the alert or error dialog,
            // whichever follows.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (response != null) {

                try {

                    // A reply without the result property is treated as an unknown username; the
                    // analytics event is logged only when the property is present.
                    if (response.getProperty("GetForgotUserInfo_AppResult") != null) {

                        Bundle b = new Bundle();
                        b.putString("user_name", username);
                        analytics.logEvent("EVENT_FORGOT_PASSWORD", b);

                        String result = response.getProperty("GetForgotUserInfo_AppResult").toString();
                        JSONObject jsonData = new JSONObject(result);

                        statusBit = jsonData.getInt("bit");
                        String msg = jsonData.getString("msg");
                        alertText.setText(msg);
                        alertDialog.show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Valid Username", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing "bit" or "msg" ends here; the spinner is already
                    // gone, and no message is shown.
                    e.printStackTrace();
                }
            } else {
                showMessageAndFinish("A network error occurred while communicating with the server. Please try again!");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the saved username, or the empty default when none is stored, and logs a page
        // event each time the screen resumes, including returns from the background.
        String userName = prefs.getString("usernamekey", "");
        Bundle b = new Bundle();
        b.putString("user_name", userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_FORGOT_PASSWORD", b);
    }
}
