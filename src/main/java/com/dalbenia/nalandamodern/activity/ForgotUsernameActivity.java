/*
 * Recovers a forgotten username in two steps. At first only the parent mobile field, the student
 * date-of-birth field and the check-details button are shown, and FetchEmailTask sends the mobile
 * and the date of birth to SchoolWebService. When the reply's "bit" is 1 and its "data11" array
 * has a record, the task keeps that record's UserID and the father's email, falling back to the
 * mother's, shows that email and swaps the check button for the send button. The send button
 * checks all three fields again and runs SendUsernameTask with the stored email and userId; a
 * reply sets emailSent, so closing the alert then also closes the screen. The date of birth comes
 * from the picker, is written into the shared calendar and displayed as text, and the fetch task
 * parses that text back into the service's format.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the picker it creates calls onDateSet on this activity with the
 * chosen day.
 */
public class ForgotUsernameActivity extends AppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    private Button sendButton, backButton, checkDetailsButton;
    private Typeface typeface;
    private LoadingDialog loadingDialog;
    private Dialog alertDialog;
    private TextView alertText, okLabel;

    private EditText mobileField, dobField, emailField;
    private TextInputLayout emailLayout;

    /**
     * registeredEmail is set only by a successful fetch and is what SendUsernameTask sends;
     * emailInput is validated on the send click but is not itself sent, so editing the shown email
     * does not change the recipient.
     */
    String mobileInput, dobInput, emailInput, registeredEmail = "";

    private DatePickerDialog datePicker;

    /**
     * Holds the chosen date of birth; it starts at the current moment and seeds the picker, so
     * reopening the picker starts at the last choice.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Decides whether the OK label finishes the activity; only a send reply sets it to true, and
     * every fetch failure sets it back to false.
     */
    boolean emailSent = false;
    /**
     * Stays 0 until a fetch returns a record; SendUsernameTask passes it along with
     * registeredEmail.
     */
    int userId;

    FirebaseAnalytics analytics;

    /**
     * Shown only when a task got no SOAP response; because it cannot be cancelled, pressing its
     * button always finishes the activity.
     */
    private void showMessageAndFinish(String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ForgotUsernameActivity.this.finish();
                    }
                }).show();
    }

    /**
     * Must run after setContentView and after typeface is loaded, for the same reasons as on the
     * password screen.
     */
    private void initViews() {
        sendButton = (Button) findViewById(R.id.btn_send_username);
        checkDetailsButton = (Button) findViewById(R.id.btn_check_details);
        backButton = (Button) findViewById(R.id.btn_back_to_login);
        mobileField = (EditText) findViewById(R.id.edt_father_mother_mobile);
        dobField = (EditText) findViewById(R.id.edt_student_dob);
        emailField = (EditText) findViewById(R.id.edt_father_mother_email);
        emailLayout = (TextInputLayout) findViewById(R.id.til_father_mother_email);

        sendButton.setOnClickListener(this);
        checkDetailsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Clicks on the date-of-birth field open the date picker through onClick.
        dobField.setOnClickListener(this);

        sendButton.setTypeface(typeface);
        backButton.setTypeface(typeface);
        mobileField.setTypeface(typeface);
        dobField.setTypeface(typeface);
        emailField.setTypeface(typeface);

        // create loading dialog
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);

        // create alert dialog
        alertDialog = new Dialog(this, R.style.Theme_Dialog);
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
        okLabel.setOnClickListener(this);

        // Sets up the first step: the email field and send button stay hidden until a fetch finds
        // a registered email.
        emailLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        checkDetailsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            mobileInput = mobileField.getText().toString().trim();
            dobInput = dobField.getText().toString().trim();
            emailInput = emailField.getText().toString().trim();

            // Presence is checked before format, in the order mobile, date of birth, email, and
            // only the first missing item is reported; with the mobile and email both blank, only
            // the mobile toast appears.
            if (mobileInput == null || mobileInput.length() <= 0 || mobileInput.equalsIgnoreCase("null")
                    || dobInput == null || dobInput.length() <= 0 || dobInput.equalsIgnoreCase("null")
                    || emailInput == null || emailInput.length() <= 0 || emailInput.equalsIgnoreCase("null")) {
                if (mobileInput == null || mobileInput.length() <= 0 || mobileInput.equalsIgnoreCase("null")) {
                    Toast.makeText(getApplicationContext(), "Enter Father/Mother Mobile No", Toast.LENGTH_LONG).show();
                } else if (dobInput == null || dobInput.length() <= 0 || dobInput.equalsIgnoreCase("null")) {
                    Toast.makeText(getApplicationContext(), "Enter Student DOB", Toast.LENGTH_LONG).show();
                } else if (emailInput == null || emailInput.length() <= 0 || emailInput.equalsIgnoreCase("null")) {
                    Toast.makeText(getApplicationContext(), "Enter Father/Mother Email", Toast.LENGTH_LONG).show();
                }
                return;
            }

            // Format checks follow, mobile before email, each stopping at its first failure.
            if (!DialogUtils.isValidMobile(mobileInput)) {
                Toast.makeText(getApplicationContext(), "Enter Valid Mobile No", Toast.LENGTH_LONG).show();
                return;
            }

            if (!DialogUtils.isValidEmail(emailInput)) {
                Toast.makeText(getApplicationContext(), "Enter Valid Email", Toast.LENGTH_LONG).show();
                return;
            }

            // The request uses registeredEmail and userId from the fetch, not the typed email.
            checkNetworkAndSendUsername();
        }

        if (v == checkDetailsButton) {
            mobileInput = mobileField.getText().toString().trim();
            dobInput = dobField.getText().toString().trim();

            // The check step needs only the mobile and the date of birth; the email field is still
            // hidden at this point.
            if (mobileInput == null || mobileInput.length() <= 0 || mobileInput.equalsIgnoreCase("null")
                    || dobInput == null || dobInput.length() <= 0 || dobInput.equalsIgnoreCase("null")) {
                if (mobileInput == null || mobileInput.length() <= 0 || mobileInput.equalsIgnoreCase("null")) {
                    Toast.makeText(getApplicationContext(), "Enter Father/Mother Mobile No", Toast.LENGTH_LONG).show();
                } else if (dobInput == null || dobInput.length() <= 0 || dobInput.equalsIgnoreCase("null")) {
                    Toast.makeText(getApplicationContext(), "Enter Student DOB", Toast.LENGTH_LONG).show();
                }
                return;
            }

            if (!DialogUtils.isValidMobile(mobileInput)) {
                Toast.makeText(getApplicationContext(), "Enter Valid Mobile No", Toast.LENGTH_LONG).show();
                return;
            }

            checkNetworkAndFetchEmail();
        }

        if (v == backButton) {
            // Hands result code 565 with an empty Intent back to the caller, then plays the
            // left-in, right-out slide.
            setResult(565, new Intent());
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        if (v == okLabel) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Only after a send reply does closing the alert end the screen; after fetch errors
            // the form stays open.
            if (emailSent) {
                finish();
            }
        }

        if (v == dobField) {
            showDatePicker();
        }

    }

    private void showDatePicker() {
        // A new picker is made on each click, starting at the calendar's current value, and kept
        // in datePicker so onDateSet can recognise it.
        datePicker = DatePickerDialog.newInstance(ForgotUsernameActivity.this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setVersion(DatePickerDialog.Version.VERSION_2);

        Calendar calendar1 = Calendar.getInstance();
        // The latest allowed date is today's date one year back (same month and day), so neither a
        // future date nor one less than a year ago can be picked.
        calendar1.set(Calendar.YEAR, calendar1.get(Calendar.YEAR) - 1);
        datePicker.setMaxDate(calendar1);
        datePicker.setThemeDark(false);
        datePicker.setAccentColor(Color.parseColor("#009688"));
        datePicker.show(getFragmentManager(), "Datepickerdialog");
    }

    private void updateDobField() {
        String dateFormat = "dd MMM yyyy";
        // Locale.US keeps English month abbreviations whatever the device language; the fetch task
        // parses this exact text back, so changing the pattern affects that parse.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        dobField.setText(sdf.format(calendar.getTime()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_username);

        analytics = FirebaseAnalytics.getInstance(this);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Forgot Username");

        int sdk = android.os.Build.VERSION.SDK_INT;
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        initViews();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Callbacks from any picker other than the current one are ignored; the month is
        // zero-based, like Calendar.MONTH, so it is stored unchanged.
        if (view == datePicker) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateDobField();
        }
    }

    /**
     * Starts the fetch only when an active network is both available and connected; otherwise it
     * only shows a toast.
     */
    private void checkNetworkAndFetchEmail() {
        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            new FetchEmailTask().execute();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network gate as the fetch, but it runs the send task.
     */
    private void checkNetworkAndSendUsername() {
        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            new SendUsernameTask().execute();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class FetchEmailTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... Params) {

            try {
                // Parses the displayed "dd MMM yyyy" text with the legacy Date(String) constructor
                // and reformats it as "MM/dd/yyyy" for the service; if parsing throws, response
                // stays null and the network-error dialog closes the screen.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                Date date = new Date(dobInput);
                String apiDate = format.format(date.getTime());
                response = SchoolWebService.getEmailForUserData(getApplicationContext(), mobileInput, apiDate);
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
         * from the response field.
         */
        protected void processResponse(String response1) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (response != null) {

                try {

                    if (response.getProperty("GetEmailForUserData_AppResult") != null) {

                        String result = response.getProperty("GetEmailForUserData_AppResult").toString();
                        JSONObject jsonData = new JSONObject(result);

                        // A local status, separate from emailSent; any value other than 1 is
                        // reported as invalid details.
                        int statusBit = jsonData.getInt("bit");

                        if (statusBit == 1) {
                            // Only the first record of "data11" is used; any further records are
                            // ignored.
                            JSONArray userDataArray = jsonData.getJSONArray("data11");
                            if (userDataArray.length() > 0) {
                                JSONObject userData = userDataArray.getJSONObject(0);
                                // A missing key makes getString or getInt throw, which the catch
                                // below only prints, so the form stays on the check step with no
                                // message.
                                String fatherEmail = userData.getString("FatherEmailID");
                                String motherEmail = userData.getString("MotherEmailID");
                                userId = userData.getInt("UserID");

                                String emailToSend = "";

                                // The father's email is preferred; the mother's is used only when
                                // the father's is empty or the text "null". Example: father "null"
                                // and mother filled gives the mother's address.
                                if (fatherEmail != null && fatherEmail.length() > 0
                                        && !fatherEmail.equalsIgnoreCase("null")) {
                                    emailToSend = fatherEmail;
                                    emailField.setText(emailToSend);
                                    emailLayout.setVisibility(View.VISIBLE);
                                    sendButton.setVisibility(View.VISIBLE);
                                    checkDetailsButton.setVisibility(View.GONE);
                                    registeredEmail = fatherEmail;
                                } else if (motherEmail != null && motherEmail.length() > 0
                                        && !motherEmail.equalsIgnoreCase("null")) {
                                    emailToSend = motherEmail;
                                    emailField.setText(emailToSend);
                                    emailLayout.setVisibility(View.VISIBLE);
                                    sendButton.setVisibility(View.VISIBLE);
                                    checkDetailsButton.setVisibility(View.GONE);
                                    registeredEmail = motherEmail;
                                } else {
                                    // No usable email leaves the form on the check step with the
                                    // send button still hidden.
                                    emailSent = false;
                                    alertText.setText("Father/Mother email not registered");
                                    alertDialog.show();
                                }
                            } else {
                                emailSent = false;
                                alertText.setText("Invalid details");
                                alertDialog.show();
                            }
                        } else {
                            emailSent = false;
                            alertText.setText("Invalid details");
                            alertDialog.show();
                        }

                    } else {
                        // A reply without the result property only shows a toast, and the form
                        // keeps its current step.
                        Toast.makeText(getApplicationContext(), "Enter Valid Username", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showMessageAndFinish("A network error occurred while communicating with the server. Please try again!");
            }
        }
    }

    public class SendUsernameTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... Params) {

            try {
                // Relies on a fetch having filled registeredEmail and userId; the send button is
                // visible only after such a fetch.
                response = SchoolWebService.sendUserDataEmail(getApplicationContext(), registeredEmail, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            processResponse(result);
        }

        protected void processResponse(String response1) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (response != null) {

                try {

                    // Any non-null result property counts as success: its text is shown unparsed
                    // and emailSent is set, so OK then closes the screen.
                    if (response.getProperty("SentEmailForUserData_AppResult") != null) {

                        String result = response.getProperty("SentEmailForUserData_AppResult").toString();
                        emailSent = true;
                        alertText.setText(result);
                        alertDialog.show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Valid Username", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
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
        // Records the screen through setCurrentScreen on each resume rather than logging a custom
        // event.
        analytics.setCurrentScreen(this, "PAGE_FORGOT_USERNAME", null);
    }
}
