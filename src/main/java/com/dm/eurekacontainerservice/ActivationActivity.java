package com.dm.eurekacontainerservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.eurekacontainerservice.drm.LicenceGuardService;
import com.dm.eurekacontainerservice.drm.LicenceSyncService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import unnamed.ExtendedTextRecord;
import unnamed.LicenceChecker;
import unnamed.LicenceDatabase;
import unnamed.TextRecord;

/**
 * Every server call runs in an anonymous AsyncTask whose onPostExecute runs on the UI thread, so
 * its results may update views and fields directly; each task creates and shows a non-cancelable
 * ProgressDialog in onPreExecute and dismisses it first thing in onPostExecute, so that dialog
 * must exist before onPostExecute runs.
 */
public class ActivationActivity extends Activity {


    /**
     * Assigned in onCreate before initViews runs; initViews, the root-check follow-up and every
     * helper that reads licence_detail dereference it, so no view setup may move ahead of its
     * creation.
     */
    private LicenceDatabase database;

    private String selectedCoursePack = "";
    /**
     * Filled by each reply parser from the coursepackinfo= entry and never reset between requests,
     * so a value from an earlier reply survives into a later one; callers treat null as a missing
     * configuration and show the configuration_missing message, and activateCoursePacks inserts
     * nothing while it is null.
     */
    private String[] coursePacks = null;
    /**
     * Compared with the installed coursepacks in hasUnlinkedCoursePacks through containsAll;
     * nothing in this class adds to it, and containsAll on an empty list returns true.
     */
    private ArrayList<String> knownCoursePacks = new ArrayList<String>();
    /**
     * Set to the lowercased reply type after a reactivation stores the profile and licences; the
     * activate button then finishes with RESULT_OK instead of sending another request, and it
     * checks for both a null reference and the literal text "null".
     */
    private String lastLicenceType = null;

    private static String messageShowTag = "messageshow";

    private TextView versionText;
    private EditText licenceIdField;
    private EditText firstNameField, lastNameField, displayNameField,
            mobileField, emailField, birthDateField;
    private EditText newPasswordField, confirmPasswordField, answerField;
    private LinearLayout firstNameRow, lastNameRow, displayNameRow,
            mobileRow, emailRow, birthDateRow, newPasswordRow,
            confirmPasswordRow, securityQuestionRow, answerRow;
    private Spinner securityQuestionSpinner;
    private Button activateButton;
    /**
     * Built in initViews from Build.SERIAL, padded and suffixed with the Wi-Fi MAC when one is
     * usable; sent as both macId and pnpDeviceId in every request and used in LIKE '%…%' filters
     * on device_id, and it stays empty until initViews has run.
     */
    private String deviceId = "";
    /**
     * Set only by the Yes button of showUpgradePrompt; once true, a 20-character key runs
     * upgradeCoursePack instead of validateLicenceKey, and the activate button runs
     * activateCoursePackUpgrade instead of submitNewLicence.
     */
    private boolean upgradeConfirmed = false;
    private boolean expiringSoon = false;
    /**
     * Set true by handleExistingLicences when it finds an expired licence and cleared by
     * processRenewalEntry after the last renewal reply succeeds; the Cancel button of
     * showExpiryDialog reads it to choose between finishing and offering the renewal dialog.
     */
    private boolean renewalNeeded = false;
    /**
     * Read from the "coursepack" intent extra in onCreate; Bundle.getString gives null for a
     * missing key, and the value is pasted into the SQL filters of handleExistingLicences and
     * isNewCoursePack and compared with each name in validateLicenceKey.
     */
    private String requestedCoursePack = "";

    /**
     * Seeded with today's date in initViews for the DatePickerDialog and overwritten with the
     * picked date; the month is 0-based like Calendar.MONTH, which is why the listener adds one
     * before formatting.
     */
    private int selectedYear, selectedMonth, selectedDay;
    //Default http://localhost address
    public static int serverPort = 4343;
    public static int fallbackPort = 4444;
    /**
     * These two strings are composed once when the class loads, so changing serverPort or
     * fallbackPort afterwards does not change them.
     */
    public static String serverUrl = "http://localhost:" + serverPort + "/";
    public static String fallbackUrl = "http://localhost:" + fallbackPort + "/";

    /**
     * Holds the picked birth date as "dd-MM-yyyy", the same pattern submitNewLicence uses to parse
     * the birth date field.
     */
    private String birthDateText = "";
    /**
     * Index 0 is a placeholder prompt: submitNewLicence sends "no Question" when the spinner is at
     * position 0, and the reactivation path selects a spinner row by exact string equality with
     * the question text the server returns.
     */
    private String[] securityQuestions = {"Security Question",
            "What is your nick name?", "Who is your favorite player?",
            "Who is  your favorite teacher?", "Who is your best friend?",
            "Name of your favorite book?"};
    public static String pendingMessage = "";

    /**
     * allPermissionsGranted checks every entry, and a single missing permission fails the whole
     * check and closes the activity through checkPermissionsAndInit.
     */
    String[] requiredPermissions = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED
    };
    /**
     * Nothing in this class sets it to false, so finishWithResult skips starting the guard and
     * sync services and only returns RESULT_OK.
     */
    private boolean skipServices = true;
    /**
     * Set by showMessageDialog and by the date failure in processRenewalEntry; the reply loop in
     * renewLicences checks it before each message dialog, so at most one such dialog is raised per
     * run.
     */
    boolean dialogShown = false;

    // Clock variables
    public static int hours, minutes, seconds;
    /**
     * Clock state is static and so shared by every instance of the activity; clockTicker advances
     * these counters and rebuilds the padded text once per second.
     */
    public static String hoursText, minutesText, secondsText;
    public static boolean timerRunning = false;

    // Handler and the actual runnable
    public static Handler timerHandler = new Handler();
    /**
     * Each run adds one second, carries into minutes and hours, rebuilds the two-digit strings and
     * posts itself again after 1000 ms, so once posted it keeps ticking until removed from
     * timerHandler; hours never wrap, so 99:59:59 becomes 100:00:00.
     */
    public static Runnable clockTicker = new Runnable() {
        @Override
        public void run() {

            seconds++;
            if (seconds == 60) {

                minutes++;
                seconds = 0;

            }

            // Checked after the seconds carry in the same run, so 00:59:59 rolls to 01:00:00 in a
            // single tick rather than passing through 00:60:00.
            if (minutes == 60) {
                hours++;
                minutes = 0;
            }

            // Pads by hand: 7 becomes "07" while 12 stays "12"; values of 100 or more are shown
            // with all their digits.
            hoursText = (hours < 10) ? "0" + String.valueOf(hours) : String
                    .valueOf(hours);

            minutesText = (minutes < 10) ? "0" + String.valueOf(minutes)
                    : String.valueOf(minutes);

            secondsText = (seconds < 10) ? "0" + String.valueOf(seconds)
                    : String.valueOf(seconds);


            // Rescheduling at the end keeps the tick running; removing this line would make the
            // clock advance only once per post.
            timerHandler.postDelayed(this, 1000);

        }

    };


    /**
     * Stores the profile, then walks coursepacks by index and inserts a licence row for each one
     * whose dates allow it, returning the last insertLicence result, or -1 when nothing was
     * inserted or the coursePacks field is null. activationDates, expiryDates and totalDays are
     * parallel to coursepacks and must be at least as long, otherwise an index error ends the loop
     * inside the catch and the result so far is returned.
     */
    private long activateCoursePacks(ExtendedTextRecord user, String[] coursepacks,
                                     String[] activationDates, String[] expiryDates, String[] totalDays) {
        long result = -1;
        try {
            // The profile is written before any date is checked, so it is stored even when every
            // coursepack is then rejected.
            database.insertProfile(user);
            SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MM-yyyy");
            String todayDateString = serverFormat.format(new Date());
            // Formatting today and parsing it back drops the time of day, so every comparison
            // below works on whole days at midnight; a call at 14:30 compares as 00:00 of the same
            // day.
            Date todayDate = serverFormat.parse(todayDateString);

            // Today minus two days, passed as the ninth argument of insertLicence for every row
            // written in this call.
            String activationDate = serverFormat.format(minusTwoDays(todayDate));

            // Insert any coursepacks that are within the activation window
            if (coursePacks != null && coursepacks != null) {
                String expiredCoursePacks = "";
                for (int i = 0; i < coursepacks.length; i++) {
                    Date expiryDate = serverFormat.parse(expiryDates[i]);
                    Date serverActivationDate = serverFormat.parse(activationDates[i]);
                    Date lower = minusTwoDays(serverActivationDate);
                    // The bounds are two days either side of the server's activation date,
                    // computed with Calendar so month and year boundaries roll over correctly.
                    Date upper = plusTwoDays(serverActivationDate);

                    String activationDateStr = serverFormat.format(lower);

                    // Because upper is after lower, "today after upper" already implies "lower
                    // before today", so the test reduces to lower on or before today and today on
                    // or before expiry; with activation on day 10 the lower bound is day 8, so day
                    // 7 is rejected and day 8 onward is accepted until the expiry day inclusive.
                    if ((lower.before(todayDate) || lower.compareTo(todayDate) == 0 || todayDate.after(upper))
                            && (todayDate.before(expiryDate) || todayDate.compareTo(expiryDate) == 0)) {

                        // Only the text before the first space is stored as the expiry, so
                        // "dd-MM-yyyy hh:mm" keeps its date part and a value with no space is kept
                        // whole.
                        String[] expiryDateParts = expiryDates[i].split(" ");
                        result = database.insertLicence(coursepacks[i],
                                activationDates[i], user.getText10(),
                                expiryDateParts[0], "", "", deviceId,
                                activationDate, 0, totalDays[i]);
                    } else {
                        if (expiredCoursePacks.endsWith("")) {
                            expiredCoursePacks = expiryDates[i];
                        } else {
                            expiredCoursePacks += ", " + expiryDates[i];
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A parse error on any date stops the loop; rows already inserted stay in the database
            // and result keeps the last insert value.
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Pads a day or month to two digits for the birth date text: 5 becomes "05" and 31 stays "31".
     */
    private String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    private String getTrimmedText(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Receives the picked date; monthOfYear is 0-based, so day 5 of month index 0 in year Y is
     * shown as "05-01-Y", matching the "dd-MM-yyyy" pattern used when the form is submitted.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;

            birthDateText = formatTwoDigits(selectedDay) + "-"
                    + formatTwoDigits(selectedMonth + 1) + "-" + selectedYear;
            birthDateField.setText(birthDateText);
        }
    };

    /**
     * Concatenates every line with no separator, so a two-line body "a" and "b" comes back as
     * "ab"; on an IOException it returns whatever was read so far, and the stream is closed only
     * when reading ends normally.
     */
    private static String readStream(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String response = "";
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                response += line;
            }
            inputStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return response;
    }

    /**
     * Calendar.add on DAY_OF_YEAR rolls across month and year ends, so the first day of a month
     * becomes the second-to-last day of the previous month; on an exception it returns null and
     * the caller's later comparison fails inside its own try.
     */
    private Date minusTwoDays(Date orig) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(orig);
            calendar.add(Calendar.DAY_OF_YEAR, -2);
            return calendar.getTime();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the server's current date and, when it is close enough to the device date, calls
     * renewLicences with the same two strings; the first argument is forwarded as the licence id
     * list to renew and the second as the code string, whatever their parameter names say.
     */
    private void verifyServerDate(String coursePacks, String licenceIds, boolean showAlert) {
        try {
            String queryUrl = "http://" + LicenceChecker.serverHost + ":"
                    + LicenceChecker.serverPort
                    + "/api/LicenceDetails/setCurrentDate";

            // Offline devices get a toast and no request is made, so the renewal flow simply stops
            // with the activity left open.
            if (LicenceChecker.isNetworkConnected(ActivationActivity.this)) {
                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    ProgressDialog progressDialog = null;

                    @Override
                    protected String doInBackground(Void... params) {
                        String data = null;

                        try {

                            // fetchUrl returns the exception message instead of throwing, so a
                            // connection failure arrives as non-date text, fails to parse in
                            // onPostExecute and ends in its catch with nothing shown.
                            data = fetchUrl(queryUrl);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return data;
                    }

                    @Override
                    protected void onPostExecute(String data) {
                        try {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (data != null) {
                                // The reply is a quoted string, so the quotes are removed before
                                // parsing it as "dd-MMM-yyyy".
                                data = data.replace("\"", "").trim();
                                // Month abbreviations are parsed in the device's default locale,
                                // so the server's month text must match that locale or the parse
                                // throws.
                                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                                String currentDate = format.format(new Date());
                                Date today = format.parse(currentDate);

                                Date lower = minusTwoDays(today);
                                Date upper = plusTwoDays(today);

                                Date serverDate = format.parse(data);
                                // The first clause already covers every server date on or after
                                // two days before the local date, so the whole test accepts any
                                // server date from local day minus two onward: on local day 10, a
                                // server date of day 7 is rejected while day 8 or any later day
                                // passes.
                                if (lower.before(serverDate) || lower.compareTo(serverDate) == 0 || serverDate.compareTo(today) == 0 || (upper.before(serverDate) || upper.compareTo(serverDate) == 0)) {

                                    renewLicences(coursePacks, licenceIds, showAlert);
                                } else {
                                    // showInfoDialog finishes the activity when OK is pressed, so
                                    // a date mismatch here ends the renewal attempt.
                                    showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
                                }
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    }

                    // The dialog is created here because onPostExecute dereferences it without a
                    // null check.
                    @Override
                    protected void onPreExecute() {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(
                                    ActivationActivity.this);
                            progressDialog
                                    .setMessage("Please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }
                };
                asyncTask.execute();
            } else {
                showToast(getResources().getString(
                        AppResourceIds.StringIds.internet_error_lic));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles one renewal reply already split on "#@#": part 0 is the server date, 1 the user
     * details, 2 the reply type, 3 the product lists and 4 the time values; only a "reactivation"
     * type is processed and anything else is ignored. renewLicences passes the 1-based position of
     * this reply as length and the total number of replies as code, so length == code marks the
     * last reply.
     */
    private void processRenewalEntry(String[] data, int length, int code, boolean showAlert) {
        try{
            if (data[2].trim().toLowerCase().equals("reactivation")) {

                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                String currentDate = format.format(new Date());
                Date today = format.parse(currentDate);

                Date serverDate = format.parse(data[0]);
                Date lower = minusTwoDays(serverDate);
                Date upper = plusTwoDays(serverDate);

                // Accepts when the local date lies within two days either side of the server date,
                // or equals it; with a server date of day 10, local days 8 to 12 pass and day 7 or
                // 13 fails.
                if ((lower.before(today) || lower.compareTo(today) == 0)
                        && (today.before(upper) || upper
                        .compareTo(today) == 0) || serverDate
                        .compareTo(today) == 0) {

                    // User details are ";"-separated "key=value" pairs; the first contains() test
                    // that matches wins, and extractValue keeps only the text after the last '=',
                    // so a value containing '=' is cut down to its last piece.
                    String[] userDetails = data[1].split(";");
                    String loginName = "";
                    String firstName = "";
                    String lastName = "";
                    String securityAnswer = "";
                    String birthDay = "";
                    String securityQuestion = "";
                    String mobileNo = "";
                    String password = "";
                    String emailId = "";
                    String userType = "";
                    String overallLicenceKey = "";

                    for (int userCount = 0; userCount < userDetails.length; userCount++) {
                        if (userDetails[userCount].contains("u_licenseid=")) {
                            overallLicenceKey = extractValue(userDetails[userCount]);
                            // Once the server has supplied the licence id the key field is locked
                            // so the stored profile and the typed key stay in step.
                            licenceIdField.setEnabled(false);
                        } else if (userDetails[userCount].contains("u_emailid=")) {
                            emailId = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount].contains("u_password=")) {
                            password = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount]
                                .contains("u_displayname=")) {
                            loginName = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount]
                                .contains("u_firstname=")) {
                            firstName = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount]
                                .contains("u_lastname=")) {
                            lastName = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount]
                                .contains("u_usertype=")) {
                            userType = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount]
                                .contains("u_mobileno=")) {
                            mobileNo = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount]
                                .contains("u_securityquestion=")) {
                            securityQuestion = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount]
                                .contains("u_securityanswer=")) {
                            securityAnswer = extractValue(userDetails[userCount]);
                        } else if (userDetails[userCount].contains("u_birthday=")) {
                            birthDay = extractValue(userDetails[userCount]);
                        }
                    }

                    // Each product key carries a "###"-separated list with one item per
                    // coursepack, and the lists for names, activation dates, expiry dates and
                    // total days are matched by index further down.
                    String[] product = data[3]
                            .split(";");
                    String[] productArrayInputString = null;
                    String[] productDetailArrayInputString = null;
                    String[] productActivationArrayString = null;
                    String[] productExpiryArrayString = null;
                    String[] totalDaysArrayString = null;
                    for (int prodCount = 0; prodCount < product.length; prodCount++) {
                        if (product[prodCount].contains("coursepackinfo=")) {
                            String productArrayString = extractValue(product[prodCount]);
                            // coursePacks is built by joining the names with commas and splitting
                            // again, so it has the same entries as productArrayInputString only
                            // when no name contains a comma.
                            if (productArrayString.contains("###")) {
                                productArrayInputString = productArrayString
                                        .split("###");
                                String[] coursepackNameArrayInputString = productArrayString
                                        .split("###");
                                String coursePackNames = null;
                                if (coursepackNameArrayInputString != null) {
                                    for (int coursepackCount = 0; coursepackCount < coursepackNameArrayInputString.length; coursepackCount++) {
                                        if (coursePackNames == null) {
                                            coursePackNames = coursepackNameArrayInputString[coursepackCount];
                                        } else {
                                            coursePackNames += ","
                                                    + coursepackNameArrayInputString[coursepackCount];
                                        }
                                    }
                                }
                                if (coursePackNames != null) {
                                    if (coursePackNames.contains(",")) {
                                        coursePacks = coursePackNames
                                                .split(",");
                                    } else {
                                        coursePacks = new String[1];
                                        coursePacks[0] = coursePackNames;
                                    }
                                }
                            } else {
                                // Without "###" the value is a single coursepack, so both arrays
                                // get exactly one entry.
                                coursePacks = new String[1];
                                coursePacks[0] = productArrayString;
                                productArrayInputString = new String[coursePacks.length];
                                productArrayInputString[0] = productArrayString;
                            }
                        } else if (product[prodCount]
                                .contains("coursepackdetail=")) {
                            String productDetailString = extractValue(product[prodCount]);
                            if (productDetailString.contains("###")) {
                                productDetailArrayInputString = productDetailString
                                        .split("###");
                            } else {
                                productDetailArrayInputString = new String[1];
                                productDetailArrayInputString[0] = productDetailString;
                            }
                        } else if (product[prodCount]
                                .contains("coursepackactivationdate=")) {
                            String activationDateString = extractValue(product[prodCount]);
                            if (activationDateString.contains("###")) {
                                productActivationArrayString = activationDateString
                                        .split("###");
                            } else {
                                productActivationArrayString = new String[1];
                                productActivationArrayString[0] = activationDateString;
                            }
                        } else if (product[prodCount]
                                .contains("coursepackexpirydate=")) {
                            String expiryDateString = extractValue(product[prodCount]);
                            if (expiryDateString.contains("###")) {
                                productExpiryArrayString = expiryDateString.split("###");
                            } else {
                                productExpiryArrayString = new String[1];
                                productExpiryArrayString[0] = expiryDateString;
                            }
                        } else if (product[prodCount]
                                .contains("totaldays=")) {
                            String totalDays = extractValue(product[prodCount]);
                            if (totalDays.contains("###")) {
                                totalDaysArrayString = totalDays.split("###");
                            } else {
                                totalDaysArrayString = new String[1];
                                totalDaysArrayString[0] = totalDays;
                            }
                        }
                    }

                    String[] timeString = data[4]
                            .split(";");
                    for (int time = 0; time < timeString.length; time++) {
                        if (timeString[time].contains("lm_licensedays=")) {
                            String totalLicensedays = extractValue(timeString[time]);
                        } else if (timeString[time]
                                .contains("currentdate=")) {
                            String currentDateString = extractValue(timeString[time]);
                        } else if (timeString[time]
                                .contains("activationdate=")) {
                            String activationDateString = extractValue(timeString[time]);
                        } else if (timeString[time]
                                .contains("expiryDate=")) {
                            String expiryDateString = extractValue(timeString[time]);
                        } else if (timeString[time]
                                .contains("lm_isclient=")) {
                            String lm_isclientString = extractValue(timeString[time]);
                        }
                    }

                    // The slot numbers follow the mapping every parser in this class uses: 1 first
                    // name, 2 last name, 3 display name, 4 email, 5 password, 6 mobile, 7
                    // question, 8 answer, 9 user type, 10 licence key, 11 birthday;
                    // activateCoursePacks reads slot 10 as the licence id, so keep these aligned.
                    ExtendedTextRecord user = new ExtendedTextRecord();
                    user.setText10(overallLicenceKey);
                    user.setText9(userType);
                    user.setText1(firstName);
                    user.setText2(lastName);
                    user.setText3(loginName);
                    user.setText4(emailId);
                    user.setText5(password);
                    user.setText6(mobileNo);
                    user.setText7(securityQuestion);
                    user.setText8(securityAnswer);
                    user.setText11(birthDay);
                    // The profile is written once for every reactivation reply processed, before
                    // any coursepack is checked.
                    database.insertProfile(user);
                    String licenceQuery = database.getLicenceId();
                    SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String todayString = localFormat.format(new Date());
                    Date today1 = localFormat.parse(todayString);
                    long result = -1;
                    if (coursePacks != null) {
                        String expiredCoursePacks = "";
                        // The loop runs over the name list and indexes the expiry, activation and
                        // total-days lists at the same position, so a shorter list throws inside
                        // the outer catch and abandons this reply with no toast.
                        for (int coursePackCode = 0; coursePackCode < productArrayInputString.length; coursePackCode++) {
                            Date expiryDate = localFormat
                                    .parse(productExpiryArrayString[coursePackCode]);
                            Date startDate = localFormat
                                    .parse(productActivationArrayString[coursePackCode]);
                            String validFrom = localFormat.format(startDate);
                            Date startLower = minusTwoDays(startDate);
                            Date startUpper = plusTwoDays(startDate);
                            // Same acceptance rule as activateCoursePacks: the lower bound on or
                            // before today and today on or before the expiry date.
                            if ((startLower.before(today1)
                                    || startLower.compareTo(today1) == 0 || today1
                                    .after(startUpper))
                                    && (today1.before(expiryDate) || today1
                                    .compareTo(expiryDate) == 0)) {
                                String[] expiryDateParts = productExpiryArrayString[coursePackCode]
                                        .split(" ");
                                // showAlert is true when the renewal started from
                                // validateLicenceKey, where no row exists yet, so a new row is
                                // inserted with today as its date; the handleExistingLicences and
                                // expiry-dialog paths pass false and update the existing row with
                                // its own start date instead.
                                if (showAlert) {
                                    result = database.insertLicence(
                                            productArrayInputString[coursePackCode],
                                            productActivationArrayString[coursePackCode],
                                            overallLicenceKey,
                                            expiryDateParts[0], "", "",
                                            deviceId, todayString, 0,
                                            totalDaysArrayString[coursePackCode]);
                                } else {
                                    database.updateLicence(
                                            productArrayInputString[coursePackCode],
                                            productActivationArrayString[coursePackCode],
                                            overallLicenceKey,
                                            expiryDateParts[0], "", "",
                                            deviceId, validFrom, 0,
                                            totalDaysArrayString[coursePackCode]);
                                    // updateLicence's return value is not used; result is forced
                                    // to 1 so the success branch below runs.
                                    result = 1;
                                }
                            } else {
                                if (expiredCoursePacks.equals("")) {
                                    expiredCoursePacks = productActivationArrayString[coursePackCode];
                                } else {
                                    expiredCoursePacks += ", "
                                            + productActivationArrayString[coursePackCode];
                                }
                            }
                        }
                    }
                    // Outcome order: no parsed coursepacks gives configuration_missing; no
                    // accepted coursepack gives lic_expired and closes the activity without a
                    // result; otherwise the success toast is shown and, for the last reply only,
                    // the state is re-evaluated.
                    if (coursePacks == null) {
                        showToast(getString(AppResourceIds.StringIds.configuration_missing));
                    } else if (result == -1) {

                        showToast(getString(AppResourceIds.StringIds.lic_expired));
                        finish();
                    } else {
                        showToast(getString(AppResourceIds.StringIds.lic_renew_success));
                        // renewalNeeded is cleared before checkActivationState so later expiry
                        // dialogs do not loop back into the renewal dialog.
                        if (length == code) {
                            renewalNeeded = false;
                            checkActivationState();
                        }
                    }
                } else {
                    // Setting dialogShown here stops renewLicences from opening its own message
                    // dialog on top of this one.
                    dialogShown = true;
                    showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
                }
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called when a 20-character key is typed. When licence_detail already has rows for that key
     * it returns true if any row's expiry is today or later; when it has none it returns true
     * unless the device date is earlier than the stored last launch date. Any exception gives
     * false, which clears the key field.
     */
    private boolean isLicenceUsable(final String licenceId) {
        try {
            boolean valid = false;
            // sqlEscapeString wraps the key in single quotes and doubles any quote inside it
            // before it is pasted into the query.
            String licenceKey = DatabaseUtils.sqlEscapeString(licenceId);
            String query = "select * from licence_detail where licence_id="
                    + licenceKey;
            try {
                Cursor existingLicence = database.queryCursor(query);
                if (existingLicence != null && existingLicence.getCount() > 0) {
                    existingLicence.moveToFirst();
                    for (int i = 0; i < existingLicence.getCount(); i++) {
                        TextRecord licence = new TextRecord();
                        licence.setText6(existingLicence.getString(existingLicence
                                .getColumnIndex("coursepack")));
                        licence.setText1(existingLicence.getString(existingLicence
                                .getColumnIndex("device_id")));
                        licence.setText2(existingLicence.getString(existingLicence
                                .getColumnIndex("date_time")));
                        licence.setText3(existingLicence.getString(existingLicence
                                .getColumnIndex("licence_id")));
                        licence.setText4(existingLicence.getString(existingLicence
                                .getColumnIndex("exp_date_time")));
                        licence.setText5(existingLicence.getString(existingLicence
                                .getColumnIndex("ex_sdcard_id")));
                        licence.setText7(existingLicence.getString(existingLicence
                                .getColumnIndex("standard_name")));
                        if (licence != null) {
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "dd-MM-yyyy");
                            String currentDate = format.format(new Date(System.currentTimeMillis()));

                            Date lastLaunchDate = format.parse(licence.getText2());
                            Date expiryDate = format.parse(licence.getText4());
                            Date current = format.parse(currentDate);
                            // compare is negative or zero when today is on or before the expiry;
                            // with expiry on day 15, day 15 gives 0 and the key counts as usable,
                            // day 16 gives 1 and the next row is tried.
                            int compare = current.compareTo(expiryDate);
                            if (((compare <= 0) || (current.equals(expiryDate))) && compare <= 0) {
                                valid = true;
                                // The cursor is closed before the early return because the loop is
                                // left without reaching the close after it.
                                existingLicence.close();
                                SQLiteDatabase.releaseMemory();
                                return valid;
                            }
                        }
                        existingLicence.moveToNext();
                    }
                    existingLicence.close();
                    SQLiteDatabase.releaseMemory();
                    return valid;
                } else {
                    // Formatting as "yyyy-MM-dd" and removing the dashes gives a yyyyMMdd number
                    // whose numeric order matches date order, because the year digits come first
                    // and month and day are zero-padded.
                    SimpleDateFormat sdpLocalData = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    String currentDate = sdpLocalData.format(new Date(System
                            .currentTimeMillis()));
                    String lastlaunchDate = sdpLocalData.format(database
                            .getLastLaunchDate());
                    long date = Long.parseLong(currentDate.replaceAll("-", ""));
                    long lastDate = Long.parseLong(lastlaunchDate.replaceAll(
                            "-", ""));
                    // A device date earlier than the last launch date is treated as a rolled-back
                    // clock: the info dialog is shown, whose OK closes the activity, and false is
                    // returned.
                    if (date < lastDate) {
                        showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
                    } else {
                        valid = true;
                    }
                    existingLicence.close();
                    SQLiteDatabase.releaseMemory();
                    return valid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return valid;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirror of minusTwoDays: Calendar.add rolls forward across month and year ends, and null is
     * returned on an exception.
     */
    private Date plusTwoDays(Date orig) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(orig);
            calendar.add(Calendar.DAY_OF_YEAR, +2);
            return calendar.getTime();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The first argument is one licence id or a comma-separated list, each renewed with its own
     * request; the second is parsed as an int code. With commas the loop keeps only the last
     * value, so "3,-1" gives -1, and a non-numeric code throws before any request is sent, ending
     * in the outer catch with nothing shown.
     */
    private void renewLicences(String logoutUrl, String logoutString, boolean showAlert) {
        try {
            int code = -1;

            if (logoutString.contains(",")) {
                String[] logoutArray = logoutString.split(",");
                code = 0;
                for (int i = 0; i < logoutArray.length; i++) {
                    code = Integer.parseInt(logoutArray[i]);
                }

            } else {
                code = Integer.parseInt(logoutString);
            }
            if (LicenceChecker.isNetworkConnected(ActivationActivity.this)) {
                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    ProgressDialog progressDialog = null;

                    @Override
                    protected String doInBackground(Void... params) {
                        String data = "";
                        String queryUrl = "";

                        // Requests run one after another on the background thread and their bodies
                        // are joined with "@=@=@", which onPostExecute splits on again; a body
                        // that itself contained that marker would be split into extra replies.
                        if (logoutUrl.contains(",")) {
                            String[] urlArray = logoutUrl.split(",");
                            for (int i = 0; i < urlArray.length; i++) {
                                queryUrl = "http://"
                                        + LicenceChecker.serverHost
                                        + ":"
                                        + LicenceChecker.serverPort
                                        + "/api/LicenceDetails/licenseRenewal/?licenceId="
                                        + "macId="
                                        + deviceId + ";"
                                        + "pnpDeviceId=" + deviceId + ";"
                                        + "HardDiskId=" + ";" + "licenceId="
                                        + urlArray[i] + ";";
                                // Only spaces are percent-encoded; every other character goes into
                                // the query as it is.
                                queryUrl = queryUrl.replace(" ", "%20");
                                if (data.equals("")) {
                                    data = fetchUrl(queryUrl);
                                } else {
                                    data = data + "@=@=@" + fetchUrl(queryUrl);
                                }
                            }
                        } else {
                            queryUrl = "http://" + LicenceChecker.serverHost
                                    + ":" + LicenceChecker.serverPort
                                    + "/api/LicenceDetails/licenseRenewal/?licenceId="
                                    + "macId=" + deviceId + ";"
                                    + "pnpDeviceId=" + deviceId + ";"
                                    + "HardDiskId=" + ";" + "licenceId="
                                    + logoutUrl + ";";

                            queryUrl = queryUrl.replace(" ", "%20");
                            data = fetchUrl(queryUrl);
                        }

                        return data;
                    }

                    @Override
                    protected void onPostExecute(String data) {
                        try {
                            // count is the 1-based position of the reply being handled and is
                            // passed to processRenewalEntry together with the total so it can tell
                            // when the last reply is done.
                            int count = -1;
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (data != null) {

                                String[] data_array = null;
                                if (data.contains("@=@=@")) {
                                    data_array = data.split("@=@=@");
                                } else {
                                    data_array = new String[1];
                                    data_array[0] = data;
                                }
                                if (data_array != null) {
                                    // result starts at -1 and grows by one per reply handed to
                                    // processRenewalEntry; it is passed as the error code of
                                    // message dialogs, so a message after at least one processed
                                    // reply finishes with RESULT_OK while one before any finishes
                                    // without a result.
                                    int result = -1;

                                    for (int count1 = 0; count1 < data_array.length; count1++) {
                                        count = count1 + 1;
                                        String[] data1 = data_array[count1]
                                                .replace("\"", "").split("#@#");

                                        // A reply that mentions none of the failure, contact or
                                        // contact-support markers is handed to processRenewalEntry
                                        // with its position and the total count.
                                        if (!data_array[count1]
                                                .contains("contact_dm")
                                                && !data_array[count1]
                                                .contains("failed")) {

                                            if (data_array[count1]
                                                    .contains("contact_dm")
                                                    || data_array[count1]
                                                    .contains("failed")
                                                    || data_array[count1]
                                                    .contains("contact_support")) {
                                                if (data_array[count1].contains("contact_dm")) {
                                                    if (!dialogShown) {
                                                        showMessageDialog(getString(AppResourceIds.StringIds.contact_dm), result);
                                                    }
                                                } else if (data_array[count1].contains("failed")) {
                                                    if (!dialogShown)
                                                        showMessageDialog(getString(AppResourceIds.StringIds.failed_renew_licese), result);
                                                }

                                            } else {
                                                if (data_array != null) {

                                                    processRenewalEntry(data1, count, data_array.length, showAlert);
                                                    result = result + 1;
                                                }
                                            }
                                        } else {
                                            // Replies that mention the contact or contact-support
                                            // markers open the contact message; a reply that only
                                            // reports failure opens the failed-renewal message;
                                            // each is opened only while dialogShown is still
                                            // false.
                                            if (!data_array[count1]
                                                    .contains("contact_dm")
                                                    && !data_array[count1]
                                                    .contains("contact_support")) {
                                                if (data_array[count1]
                                                        .contains("failed")) {
                                                    if (!dialogShown)
                                                        showMessageDialog(getString(AppResourceIds.StringIds.failed_renew_licese), result);
                                                }
                                            } else {
                                                if (!dialogShown) {

                                                    showMessageDialog(getString(AppResourceIds.StringIds.contact_dm), result);
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(
                                    ActivationActivity.this);
                            progressDialog
                                    .setMessage("Please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }
                };

                asyncTask.execute();
            } else {

                // Offline: a non-negative code closes with RESULT_OK and a negative one closes
                // without a result, and the toast is raised as the activity finishes.
                if (code >= 0) {
                    finishWithResult();
                } else {
                    finish();
                }
                showToast(getResources().getString(
                        AppResourceIds.StringIds.internet_error_lic));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns true and shows lic_consumed when the key equals slot 3 of any unexpired licence
     * returned by the database; callers stop their own flow when it returns true. No unexpired
     * licences gives false.
     */
    private boolean isLicenceListed(String licenceId) {
        boolean usable = false;
        ArrayList<TextRecord> currentLicences = database
                .getUnexpiredLicences();
        if (currentLicences != null && currentLicences.size() > 0) {
            boolean exist = false;
            for (int i = 0; i < currentLicences.size(); i++) {
                if (currentLicences.get(i).getText3().equals(licenceId)) {
                    exist = true;
                }
            }
            if (exist)
                showToast(getString(AppResourceIds.StringIds.lic_consumed));
            usable = exist;
        }
        return usable;
    }

    /**
     * Returns the text after the last '=': "u_firstname=Ann" gives "Ann" and "a=b=c" gives "c";
     * text without '=' makes lastIndexOf return -1, so the whole string comes back, and only a
     * null argument reaches the catch.
     */
    private String extractValue(String keyString) {
        try {
            return keyString.substring(keyString.lastIndexOf('=') + 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Whole days from today to the expiry of the row found by findLicenceByCoursepack, using
     * integer division of the millisecond difference: expiry on day 20 with today on day 15 gives
     * 5, an expiry already passed gives a negative count, and a missing row or a parse error gives
     * 0.
     */
    private int daysUntilExpiry(String coursePack) {
        try {
            int days = 0;
            TextRecord licence = findLicenceByCoursepack(coursePack);
            if (licence != null) {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                String currentDate = format.format(new Date(System.currentTimeMillis()));

                Date lastLaunchDate = format.parse(licence.getText2());
                Date expiryDate = format.parse(licence.getText4());
                Date todaysDate = format.parse(currentDate);
                long diff = expiryDate.getTime() - todaysDate.getTime();
                long diffDays = diff / TimeUnit.DAYS.toMillis(1);
                days = (int) diffDays;
            }
            return days;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    /**
     * Binds every view, fills the question spinner, derives deviceId, starts the root check that
     * drives the rest of the startup flow, wires the key watcher and activate button, hides the
     * registration rows for a device that already holds licences, and prepares the birth date
     * picker.
     */
    private void initViews() {
        try {
            versionText = (TextView) findViewById(AppResourceIds.Id.activity_licence_txtVersion);
            licenceIdField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtLicenceID);
            firstNameField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtFirstname);
            lastNameField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtLastname);
            displayNameField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtDisplayname);
            mobileField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtMobileNo);
            emailField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtEmailid);
            birthDateField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtBirthDate);
            newPasswordField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtNewpassword);
            confirmPasswordField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtConfirmpassword);
            answerField = (EditText) findViewById(AppResourceIds.Id.activity_licence_edtAnswer);

            firstNameRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llFirstname);
            lastNameRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llLastname);
            displayNameRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llDisplayname);
            mobileRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llMobileNo);
            emailRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llEmail);
            birthDateRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llBirthDate);
            newPasswordRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llNewPassword);
            confirmPasswordRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llConfirmPassword);
            securityQuestionRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llSecurityQue);
            answerRow = (LinearLayout) findViewById(AppResourceIds.Id.activity_licence_llAnswer);
            securityQuestionSpinner = (Spinner) findViewById(AppResourceIds.Id.activity_licence_spquestion);

            // The adapter shows securityQuestions in order, so a spinner position is also an index
            // into that array, which submitNewLicence and the reactivation path rely on.
            ArrayAdapter spinnerAdapter = new ArrayAdapter(ActivationActivity.this, android.R.layout.simple_spinner_item, securityQuestions);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            securityQuestionSpinner.setAdapter(spinnerAdapter);

            String version = "1.1";
            versionText.setText(version);
            activateButton = (Button) findViewById(AppResourceIds.Id.activity_licence_btnActivate);
            // The button stays disabled until a key passes validateLicenceKey, upgradeCoursePack
            // or the reactivation path, each of which enables it.
            activateButton.setEnabled(false);

            String macAddress = null;
            try {
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                // Any failure reading the Wi-Fi MAC, including a null result, is caught and leaves
                // macAddress empty, which then keeps deviceId as the bare serial.
                WifiInfo info = wifiManager.getConnectionInfo();
                macAddress = info.getMacAddress();
                if (macAddress.equals(null))
                    macAddress = "";

            } catch (Exception e) {
                macAddress = "";
            }
            deviceId = Build.SERIAL;
            String serial = Build.SERIAL; // pnpDeviceId
            int serialSize = serial.length();
            // Serials shorter than 16 characters are right-padded with zeros: a 10-character
            // serial gets six zeros; longer serials are left as they are, and the padded form is
            // used only when a MAC is appended.
            if (serialSize < 16) {
                String dataMacAddress = "";
                int balLength = 16 - serialSize;
                for (int i = 0; i < balLength; i++) {
                    dataMacAddress = dataMacAddress + "0";
                }
                serial = serial + dataMacAddress;

            }
            // An empty, all-zero, "unavailable" or "unknown" MAC is rejected; otherwise deviceId
            // becomes the padded serial followed by the MAC text, so the same hardware yields a
            // different id depending on whether Wi-Fi reports a MAC.
            if (!(macAddress.equals("")
                    || macAddress.equalsIgnoreCase("00:00:00:00:00:00")
                    || macAddress.equalsIgnoreCase("unavailable") || macAddress
                    .equalsIgnoreCase("unknown"))
                    && !macAddress.equals(null)) {
                deviceId = serial + macAddress;
            }

            // Licence checks start only from this task's onPostExecute, so nothing below triggers
            // a server call on its own at startup.
            RootCheckTask task = new RootCheckTask();
            task.execute();

            setActivateClickListener();
            addLicenceIdWatcher();
            // Any existing licence row means the user is already registered, so every registration
            // row is hidden and only the key field remains.
            Cursor licence = database.runQuery("select * from licence_detail");

            if (licence.getCount() > 0) {
                firstNameRow.setVisibility(View.GONE);
                lastNameRow.setVisibility(View.GONE);
                displayNameRow.setVisibility(View.GONE);
                mobileRow.setVisibility(View.GONE);
                emailRow.setVisibility(View.GONE);
                birthDateRow.setVisibility(View.GONE);
                newPasswordRow.setVisibility(View.GONE);
                confirmPasswordRow.setVisibility(View.GONE);
                securityQuestionRow.setVisibility(View.GONE);
                answerRow.setVisibility(View.GONE);
            }
            // The picker opens on today's date until the user picks another one.
            Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

            final DatePickerDialog picker = new DatePickerDialog(ActivationActivity.this, dateSetListener, selectedYear, selectedMonth, selectedDay);

            birthDateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Checks for root access by writing a marker file to the filesystem root through su
    class RootCheckTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;
        String rootMessage = "";

        private RootCheckTask() {
        }

        @Override
        protected Boolean doInBackground(Void... paramVarArgs) {
            return runRootCheck(paramVarArgs);
        }

        /**
         * Returns false only when su cannot be started at all; once it starts, the result stays
         * true whether or not the marker file appears, and rootMessage records which case
         * happened. The second shell removes the marker and remounts the root read-only again.
         */
        protected Boolean runRootCheck(Void[] paramVarArgs) {

            boolean isRootChecked = canRunSu();
            boolean result = true;
            if (isRootChecked) {
                try {
                    // The commands are written to su's stdin and exit ends the shell; waitFor
                    // blocks this background thread until the shell is done, so the file check
                    // below sees the finished write.
                    Process exec = Runtime.getRuntime().exec("su");
                    PrintWriter os = new PrintWriter(exec.getOutputStream(), true);

                    os.println("mount -o remount,rw /");
                    os.println("cd /");
                    os.println("echo \"ABC\" > abc.txt");
                    os.println("exit");
                    os.close();

                    exec.waitFor();
                    boolean isCheckedSuccess = hasRootMarkerFile();
                    rootMessage = isCheckedSuccess ? getString(AppResourceIds.StringIds.rooted) : getString(AppResourceIds.StringIds.permission_denied);

                    Process exec1 = Runtime.getRuntime().exec("su");
                    os = new PrintWriter(exec1.getOutputStream());

                    os.println("cd /");
                    os.println("rm abc.txt");
                    os.println("mount -o ro,remount /");
                    os.println("exit");
                    os.close();

                    exec1.waitFor();
                    exec1.destroy();
                } catch (Exception e) {
                    // Any failure in the shell steps sets the permission-denied text while the
                    // result stays true, so the device is still reported as rooted.
                    rootMessage = getString(AppResourceIds.StringIds.permission_denied);
                }
            } else {
                rootMessage = getString(AppResourceIds.StringIds.not_rooted);
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (!result.booleanValue()) {
                // A device without a working su continues with the licence checks; otherwise the
                // info dialog is shown and its OK closes the activity.
                checkLicenceStatuses();
            } else {
                showInfoDialog(ActivationActivity.this, rootMessage + "\n" + getResources().getString(AppResourceIds.StringIds.service_app_name) + " is not supported rooted device");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    ActivationActivity.this, "Verify Device",
                    "Please wait", false, false);
        }
    }

    /**
     * Asks the server about every unexpired licence; if the combined replies contain the expired
     * marker, every one of those licences is marked expired before checkGradeUpgrade runs and a
     * tamper toast is shown. No licences, no network or any other reply go straight to
     * checkGradeUpgrade.
     */
    private void checkLicenceStatuses() {
        try {
            ArrayList<TextRecord> currentLicences = database.getUnexpiredLicences();

            if (currentLicences != null && currentLicences.size() > 0) {
                if (LicenceChecker.isNetworkConnected(ActivationActivity.this)) {
                    AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                        String queryUrl = "";
                        ProgressDialog progressDialog = null;

                        @Override
                        protected String doInBackground(Void... params) {
                            String data = "";
                            // One request per licence, sent in sequence, carrying the key, slot 8
                            // as total days and slot 4 as expiry; the bodies are joined with
                            // "@=@".
                            for (int i = 0; i < currentLicences.size(); i++) {
                                queryUrl = "http://"
                                        + LicenceChecker.serverHost
                                        + ":"
                                        + LicenceChecker.serverPort
                                        + "/api/LicenceDetails/checkEurekaLicenseStatus/?licenceId="
                                        + "macId="
                                        + deviceId + ";"
                                        + "pnpDeviceId=" + deviceId + ";"
                                        + "HardDiskId=" + ";"
                                        + "licenceId="
                                        + currentLicences.get(i).getText3()
                                        + ";"
                                        + "totalDays="
                                        + currentLicences.get(i).getText8()
                                        + ";"
                                        + "expiryDate="
                                        + currentLicences.get(i).getText4()
                                        + ";";
                                if (data.equals("")) {
                                    data = fetchUrl(queryUrl);
                                } else {
                                    data = data + "@=@" + fetchUrl(queryUrl);
                                }

                            }
                            return data;
                        }

                        @Override
                        protected void onPostExecute(String data) {
                            try {

                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                if (data != null) {

                                    String[] data_array = data.split("@=@");
                                    // One match anywhere in the joined text marks all listed
                                    // licences expired, not only the licence whose reply contained
                                    // it.
                                    if (data.contains("LicenseExpired")) {
                                        for (int i = 0; i < currentLicences
                                                .size(); i++) {
                                            database.updateExpiry(
                                                    currentLicences.get(i)
                                                            .getText6(), 1);
                                        }
                                        checkGradeUpgrade();
                                        showToast(getString(AppResourceIds.StringIds.lic_or_device_appear_tempared));
                                        return;
                                    }
                                }
                                checkGradeUpgrade();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(
                                        ActivationActivity.this);
                                progressDialog.setMessage("Please wait...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }
                        }
                    };

                    asyncTask.execute();
                } else {
                    checkGradeUpgrade();

                }
            } else {
                checkGradeUpgrade();
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }
    }

    /**
     * Sends the typed key to the licence status endpoint and interprets the reply: known error
     * texts become toasts, and otherwise the reply is split on "#@#" into the server date, a key
     * state (nolicencekey or validkey), a type and the coursepack names. A valid key whose names
     * include the requested coursepack enables the activate button, while a reactivation reply
     * restores the whole profile and licences.
     */
    private void validateLicenceKey() {

        try {
            String activateLicenceUrl = "http://" + LicenceChecker.serverHost
                    + ":" + LicenceChecker.serverPort
                    + "/api/LicenceDetails/licenceStatus/?licenceId="
                    + "macId=" + deviceId
                    + ";" + "pnpDeviceId=" + deviceId + ";"
                    + "HardDiskId=" + ";" + "licenceId="
                    + licenceIdField.getText().toString().trim() + ";";
            if (LicenceChecker.isNetworkConnected(ActivationActivity.this)) {
                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    ProgressDialog progressDialog = null;

                    @Override
                    protected String doInBackground(Void... params) {


                        String data = null;

                        try {

                            data = fetchUrl(activateLicenceUrl);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return data;

                    }

                    @Override
                    protected void onPostExecute(String data) {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (data != null) {
                                // These substring checks run on the raw reply before any split, in
                                // this order, so a reply matching more than one text gets the
                                // first message.
                                if (data
                                        .contains("hardware info not matched")) {

                                    showToast(getString(AppResourceIds.StringIds.lic_consumed));
                                } else if (data
                                        .contains("failed due to maximum number exceed")) {

                                    showToast(getString(AppResourceIds.StringIds.lic_max_used));
                                } else if (data
                                        .contains("date info not matched")) {

                                    showToast(getString(AppResourceIds.StringIds.invalid_date));

                                } else if (data
                                        .contains("No address associated")
                                        || data.contains("failed to connect")) {

                                    showToast(getResources().getString(
                                            AppResourceIds.StringIds.internet_error_lic));
                                } else {
                                    String[] data_array = data.replace("\"", "")
                                            .split("#@#");
                                    // A reply with no "#@#" has no element 1, so the index error
                                    // lands in the catch and nothing is shown beyond dismissing
                                    // the dialog.
                                    if (data_array[1].trim().toLowerCase()
                                            .equals("nolicencekey")) {

                                        showToast(getString(AppResourceIds.StringIds.lic_not_exist));
                                    } else if (data_array[1].trim()
                                            .toLowerCase().equals("validkey")) {
                                        // An empty server date returns silently, leaving the key
                                        // field editable and the button disabled.
                                        if (data_array[0].trim().equals("")) {
                                            return;
                                        } else {
                                            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                                            String currentDate = format.format(new Date());
                                            Date today = format.parse(currentDate);
                                            Date lower = minusTwoDays(format.parse(data_array[0]));
                                            Date upper = plusTwoDays(format.parse(data_array[0]));
                                            // Same rule as processRenewalEntry: the local date
                                            // must lie within two days either side of the server
                                            // date.
                                            if ((lower.before(today) || lower.compareTo(today) == 0) && (today.before(upper) || upper.compareTo(today) == 0) || format.parse(data_array[0]).compareTo(today) == 0) {
                                                // A reply of exactly three parts whose third part
                                                // mentions student is rejected as an invalid key.
                                                if (!(data_array[2]
                                                        .contains("student") && data_array.length == 3)) {
                                                    if (data_array[2].contains("coursepackname")
                                                            || data_array[3]
                                                            .contains("coursepackname")) {
                                                        String[] coursePackNames = null;
                                                        int coursePackNameCount = 0;
                                                        boolean coursePackNameExists = false;
                                                        // The coursepack name list is always read from the
                                                        // fourth part, split on commas, and trimmed only
                                                        // when it holds a single name.
                                                        if (data_array[3].trim()
                                                                .contains(",")) {
                                                            coursePackNames = data_array[3]
                                                                    .toString()
                                                                    .split(",");
                                                        } else {
                                                            coursePackNames = new String[1];
                                                            coursePackNames[0] = data_array[3]
                                                                    .toString().trim();
                                                        }
                                                        for (int arrayCount = 0; arrayCount < coursePackNames.length; arrayCount++) {
                                                            if (coursePackNameCount++ == 0) {
                                                                selectedCoursePack = coursePackNames[arrayCount];
                                                            } else {
                                                                selectedCoursePack = coursePackNames[arrayCount]
                                                                        + ","
                                                                        + coursePackNames[arrayCount];
                                                            }
                                                            // The key is accepted only if one of its names
                                                            // equals requestedCoursePack exactly; otherwise the
                                                            // invalid-key toast is shown and nothing is enabled.
                                                            if (coursePackNames[arrayCount]
                                                                    .equals(requestedCoursePack)) {
                                                                coursePackNameExists = true;
                                                            }
                                                        }
                                                        if (!coursePackNameExists) {

                                                            showToast(getResources().getString(AppResourceIds.StringIds.invalid_lincense_key));
                                                            return;
                                                        }

                                                        if (coursePackNameCount != 0) {
                                                            // Locking the field stops the watcher from
                                                            // re-validating, and the reset message flag in
                                                            // LicenceChecker is set before the user presses
                                                            // activate.
                                                            licenceIdField.setEnabled(false);
                                                            activateButton.setEnabled(true);
                                                            LicenceChecker.setMessageShown(ActivationActivity.this, false);
                                                        } else {

                                                            licenceIdField.setText("");
                                                            licenceIdField.setEnabled(true);

                                                            showToast(getString(AppResourceIds.StringIds.configuration_missing));
                                                        }
                                                    } else {
                                                        showToast(getString(AppResourceIds.StringIds.configuration_missing));
                                                    }
                                                } else {

                                                    showToast(getString(AppResourceIds.StringIds.invalid_lic_id));
                                                }
                                            } else {
                                                showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
                                            }

                                        }

                                    } else if (data_array[2].trim()
                                            .toLowerCase()
                                            .equals("reactivation")) {
                                        // Reactivation replies use the same layout as renewal
                                        // replies: server date, user details, product lists and
                                        // time values, in that order.
                                        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                                        String currentDate = format.format(new Date());
                                        Date today = format.parse(currentDate);
                                        Date lower = minusTwoDays(format.parse(data_array[0]));
                                        Date upper = plusTwoDays(format.parse(data_array[0]));
                                        if ((lower.before(today) || lower.compareTo(today) == 0) && (today.before(upper) || upper.compareTo(today) == 0) || format.parse(data_array[0]).compareTo(today) == 0) {
                                            String[] userDetails = data_array[1]
                                                    .split(";");
                                            String loginName = "";
                                            String firstName = "";
                                            String lastName = "";
                                            String securityAnswer = "";
                                            String birthDay = "";
                                            int prodCount = 0;
                                            String securityQuestion = "";
                                            String mobileNo = "";
                                            String password = "";
                                            String emailId = "";
                                            String userType = "";
                                            String overallLicenceKey = "";

                                            for (int userCount = 0; userCount < userDetails.length; userCount++) {
                                                if (userDetails[userCount].contains("u_licenseid=")) {
                                                    overallLicenceKey = extractValue(userDetails[userCount]);
                                                    licenceIdField.setEnabled(false);
                                                } else if (userDetails[userCount].contains("u_emailid=")) {
                                                    emailId = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_password=")) {
                                                    password = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_displayname=")) {
                                                    loginName = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_firstname=")) {
                                                    firstName = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_lastname=")) {
                                                    lastName = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_usertype=")) {
                                                    userType = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_mobileno=")) {
                                                    mobileNo = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_birthday=")) {
                                                    birthDay = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_securityquestion=")) {
                                                    securityQuestion = extractValue(userDetails[userCount]);
                                                } else if (userDetails[userCount].contains("u_securityanswer=")) {
                                                    securityAnswer = extractValue(userDetails[userCount]);
                                                }
                                            }

                                            String[] product = data_array[3]
                                                    .split(";");
                                            String[] productArrayInputString = null;
                                            String[] productDetailArrayInputString = null;
                                            String[] productActivationArrayString = null;
                                            String[] productExpiryArrayString = null;
                                            String[] totalDaysArrayString = null;
                                            String overallLicence = "";
                                            for (prodCount = 0; prodCount < product.length; prodCount++) {
                                                if (product[prodCount].contains("coursepackinfo=")) {
                                                    String productArrayString = extractValue(product[prodCount]);
                                                    if (productArrayString.contains("###")) {
                                                        productArrayInputString = productArrayString.split("###");
                                                        String[] coursepackNameArrayInputString = productArrayString.split("###");
                                                        if (coursepackNameArrayInputString != null) {
                                                            String coursePackNames = "";
                                                            for (int coursepackArrayCount = 0; coursepackArrayCount < coursepackNameArrayInputString.length; coursepackArrayCount++) {
                                                                if (coursePackNames.equals("")) {
                                                                    coursePackNames = coursepackNameArrayInputString[coursepackArrayCount];
                                                                } else {
                                                                    coursePackNames += "," + coursepackNameArrayInputString[coursepackArrayCount];
                                                                }
                                                            }
                                                            if (coursePackNames != null) {
                                                                if (coursePackNames.contains(",")) {
                                                                    coursePacks = coursePackNames.split(",");
                                                                } else {
                                                                    coursePacks = new String[1];
                                                                    coursePacks[0] = coursePackNames;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        coursePacks = new String[1];
                                                        coursePacks[0] = productArrayString;
                                                        productArrayInputString = new String[coursePacks.length];
                                                        productArrayInputString[0] = productArrayString;
                                                    }
                                                } else if (product[prodCount].contains("coursepackdetail=")) {
                                                    String productDetailString = extractValue(product[prodCount]);
                                                    if (productDetailString.contains("###")) {
                                                        productDetailArrayInputString = productDetailString.split("###");
                                                    } else {
                                                        productDetailArrayInputString = new String[1];
                                                        productDetailArrayInputString[0] = productDetailString;
                                                    }
                                                } else if (product[prodCount].contains("coursepackactivationdate=")) {
                                                    String activationDateString = extractValue(product[prodCount]);
                                                    if (activationDateString.contains("###")) {
                                                        productActivationArrayString = activationDateString.split("###");
                                                    } else {
                                                        productActivationArrayString = new String[1];
                                                        productActivationArrayString[0] = activationDateString;
                                                    }
                                                } else if (product[prodCount].contains("coursepackexpirydate=")) {
                                                    String expiryDateString = extractValue(product[prodCount]);
                                                    if (expiryDateString.contains("###")) {
                                                        productExpiryArrayString = expiryDateString.split("###");
                                                        // overallLicence turns the expiry list into
                                                        // comma-separated text, which showRenewalDialog
                                                        // splits on commas again to pair each expiry with a
                                                        // key.
                                                        overallLicence = expiryDateString.replace("###", ",");
                                                    } else {
                                                        productExpiryArrayString = new String[1];
                                                        productExpiryArrayString[0] = expiryDateString;
                                                        overallLicence = expiryDateString;
                                                    }
                                                } else if (product[prodCount].contains("totaldays=")) {
                                                    String totalDays = extractValue(product[prodCount]);
                                                    if (totalDays.contains("###")) {
                                                        totalDaysArrayString = totalDays.split("###");
                                                    } else {
                                                        totalDaysArrayString = new String[1];
                                                        totalDaysArrayString[0] = totalDays;
                                                    }
                                                }
                                            }

                                            String[] timeString = data_array[4]
                                                    .split(";");
                                            for (int time = 0; time < timeString.length; time++) {
                                                if (timeString[time].contains("lm_licensedays=")) {
                                                    String totalLicensedays = extractValue(timeString[time]);
                                                } else if (timeString[time].contains("currentdate=")) {
                                                    String currentDateString = extractValue(timeString[time]);
                                                } else if (timeString[time].contains("activationdate=")) {
                                                    String activationDateString = extractValue(timeString[time]);
                                                } else if (timeString[time].contains("expiryDate=")) {
                                                    String expiryDateString = extractValue(timeString[time]);
                                                } else if (timeString[time].contains("lm_isclient=")) {
                                                    String lm_isclientString = extractValue(timeString[time]);
                                                }
                                            }
                                            ExtendedTextRecord user = new ExtendedTextRecord();
                                            user.setText10(overallLicenceKey);
                                            user.setText9(userType);
                                            user.setText1(firstName);
                                            user.setText2(lastName);
                                            user.setText3(loginName);
                                            user.setText4(emailId);
                                            user.setText5(password);
                                            user.setText6(mobileNo);
                                            user.setText7(securityQuestion);
                                            user.setText8(securityAnswer);
                                            user.setText11(birthDay);
                                            // The restored profile is shown and every field is
                                            // then disabled, so the user can only confirm with the
                                            // activate button.
                                            firstNameField.setText(firstName);
                                            lastNameField.setText(lastName);
                                            displayNameField.setText(loginName);
                                            mobileField.setText(mobileNo);
                                            emailField.setText(emailId);
                                            birthDateField.setText(birthDay);
                                            newPasswordField.setText(password);
                                            confirmPasswordField.setText(password);
                                            answerField.setText(securityAnswer);
                                            // The spinner is moved to the row whose text equals
                                            // the stored question; a question not in the list
                                            // leaves the spinner where it was.
                                            for (int question = 0; question < securityQuestions.length; question++) {
                                                if (securityQuestions[question].equals(securityQuestion)) {
                                                    securityQuestionSpinner.setSelection(question);
                                                    break;
                                                }
                                            }
                                            firstNameField.setEnabled(false);
                                            lastNameField.setEnabled(false);
                                            displayNameField.setEnabled(false);
                                            mobileField.setEnabled(false);
                                            emailField.setEnabled(false);
                                            birthDateField.setEnabled(false);
                                            newPasswordField.setEnabled(false);
                                            confirmPasswordField.setEnabled(false);
                                            answerField.setEnabled(false);
                                            securityQuestionSpinner.setEnabled(false);
                                            // result is -1 when no coursepack's dates fall in the
                                            // activation window or when coursePacks is null.
                                            long result = activateCoursePacks(user, productArrayInputString, productActivationArrayString, productExpiryArrayString, totalDaysArrayString);
                                            if (coursePacks != null) {
                                                if (result != -1) {

                                                    // Recording the type as "reactivation" makes the
                                                    // next activate press finish with RESULT_OK instead
                                                    // of sending another request.
                                                    lastLicenceType = data_array[2]
                                                            .trim()
                                                            .toLowerCase();
                                                    activateButton.setEnabled(true);
                                                    LicenceChecker.setMessageShown(ActivationActivity.this, false);
                                                } else {
                                                    // Code -1 gives a "Close" button that finishes
                                                    // without a result, and dateExpired true makes a
                                                    // later renewal insert new rows; the key field is
                                                    // cleared and re-opened for another key.
                                                    showRenewalDialog(ActivationActivity.this, coursePacks[0],
                                                            getTrimmedText(licenceIdField),
                                                            overallLicence, -1, true);
                                                    licenceIdField.setEnabled(true);
                                                    licenceIdField.setText("");
                                                }

                                            } else {

                                                showToast(getString(AppResourceIds.StringIds.configuration_missing));
                                            }
                                        } else {
                                            showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
                                        }
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(
                                    ActivationActivity.this);
                            progressDialog
                                    .setMessage("Please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }
                };
                asyncTask.execute();
            } else {

                showToast(getResources().getString(
                        AppResourceIds.StringIds.internet_error_lic));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Returns true when a licence for the coursepack is flagged expired or is past its expiry date
    private boolean hasValidCoursepack(String coursePack) {
        // The coursepack name is wrapped in single quotes and pasted into the query as it is.
        String licenceKey = "'" + coursePack + "'";
        boolean valid = true;
        String query = "select * from licence_detail where coursepack=" + licenceKey;
        Cursor existingLicence;
        try {
            existingLicence = database.queryCursor(query);
            if (existingLicence != null && existingLicence.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext at the top of each pass
                // reads the rows in order.
                for (int i = 0; i < existingLicence.getCount(); i++) {
                    TextRecord licence = new TextRecord();
                    existingLicence.moveToNext();
                    licence.setText6(existingLicence.getString(existingLicence
                            .getColumnIndex("coursepack")));
                    licence.setText1(existingLicence.getString(existingLicence
                            .getColumnIndex("device_id")));
                    licence.setText2(existingLicence.getString(existingLicence
                            .getColumnIndex("date_time")));
                    licence.setText3(existingLicence.getString(existingLicence
                            .getColumnIndex("licence_id")));
                    licence.setText4(existingLicence.getString(existingLicence
                            .getColumnIndex("exp_date_time")));
                    licence.setText5(existingLicence.getString(existingLicence
                            .getColumnIndex("ex_sdcard_id")));
                    licence.setText7(existingLicence.getString(existingLicence
                            .getColumnIndex("standard_name")));
                    // The return value reflects the last row read: a row flagged is_expiry = 1, or
                    // one past its expiry date, leaves true, while an active row with today on or
                    // before its expiry sets false; no matching rows leave the initial true.
                    boolean expired = existingLicence
                            .getInt(existingLicence
                                    .getColumnIndex("is_expiry")) == 1 ? true
                            : false;
                    if (!expired) {
                        if (licence == null) {
                            continue;
                        }
                        SimpleDateFormat format = new SimpleDateFormat(
                                "dd-MM-yyyy");
                        String currentDate = format.format(new Date(System.currentTimeMillis()));

                        Date lastLaunchDate = format.parse(licence.getText2());
                        Date expiryDate = format.parse(licence.getText4());
                        Date current = format.parse(currentDate);
                        int compare = current.compareTo(expiryDate);

                        if (current.before(expiryDate)
                                || current.compareTo(expiryDate) == 0) {
                            valid = false;
                            continue;
                        }
                    }
                    valid = true;
                }
            }
            existingLicence.close();
            SQLiteDatabase.releaseMemory();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return valid;
    }

    /**
     * Acts only when the trimmed key is exactly 20 characters. A usable key goes to
     * upgradeCoursePack when an upgrade was confirmed, otherwise to validateLicenceKey; an
     * unusable key is cleared, which fires this watcher again with an empty field that it ignores.
     */
    private void addLicenceIdWatcher() {
        try {
            licenceIdField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    if (licenceIdField.getText().toString().trim()
                            .length() == 20) {
                        if (isLicenceUsable(licenceIdField.getText().toString()
                                .trim())) {
                            if (upgradeConfirmed) {
                                upgradeCoursePack();
                            } else {
                                validateLicenceKey();
                            }
                        } else {
                            licenceIdField.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    // Shows a short toast message to the user
    private void showToast(String msg) {
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Performs a GET and returns the body with line breaks removed; on any exception it returns
     * the exception's message, which may be null, instead of throwing. Callers rely on this by
     * matching error texts such as "No address associated" or "failed to connect" inside the
     * returned string.
     */
    public static String fetchUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            InputStream in = new BufferedInputStream(
                    httpURLConnection.getInputStream());
            if (in != null) {
                return readStream(in);
            }
            return "Did not work!";
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.getMessage();
        }
    }


    /**
     * Asks the server whether the typed key can upgrade the key already stored on the device,
     * sending that stored key and today's date. A date mismatch, client mismatch or consumed key
     * gives a toast, and an OK reply with a server date near today locks the field and enables the
     * activate button, whose click then runs activateCoursePackUpgrade.
     */
    private void upgradeCoursePack() {

        try {
            String licenceId = licenceIdField.getText().toString().trim();
            // A key already held by an unexpired licence is refused here, with isLicenceListed
            // showing the toast.
            if (isLicenceListed(licenceId)) {
                return;
            }

            String getLicenceId = database.getLicenceId();
            String successUrl = "";
            String validFrom = todayDate();
            successUrl = "http://" + LicenceChecker.serverHost + ":"
                    + LicenceChecker.serverPort
                    + "/api/LicenceDetails/coursepackUpgradecheckclient/?licenceId="
                    + "macId=" + deviceId + ";"
                    + "pnpDeviceId=" + deviceId + ";"
                    + "HardDiskId=" + ";"
                    + "licenceId=" + licenceId + ";"
                    + "gradeUpgrade=" + getLicenceId + ";"
                    + "activationDate=" + validFrom + ";";
            successUrl = successUrl.replace(" ", "%20");
            final String requestUrl = successUrl;

            if (LicenceChecker.isNetworkConnected(ActivationActivity.this)) {
                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    ProgressDialog progressDialog = null;

                    @Override
                    protected String doInBackground(Void... params) {
                        String data = null;

                        data = fetchUrl(requestUrl);

                        return data;

                    }

                    @Override
                    protected void onPostExecute(String data) {
                        super.onPostExecute(data);
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (data != null) {
                                String[] data_array = data
                                        .replace("\"", "").split("#@#");
                                if (data.contains("checkyourdate")) {

                                    showToast(getString(AppResourceIds.StringIds.invalid_date));
                                } else if (data
                                        .contains("clientnotmatch")) {
                                    licenceIdField.setText("");
                                    showToast(getString(AppResourceIds.StringIds.proper_lic_key));
                                } else if (getLicenceId.equals(licenceId) || data.contains("keyalreadyconsumed")) {

                                    showToast(getString(AppResourceIds.StringIds.lic_consumed));
                                    licenceIdField.setText("");
                                } else if (data.contains("clientmatchOK#@#")) {
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                                    String currentDate = format.format(new Date());
                                    Date today = format.parse(currentDate);
                                    // The date is the reply with the OK prefix and quotes removed,
                                    // parsed as "dd-MMM-yyyy"; the acceptance window is two days
                                    // either side of it.
                                    Date lower = minusTwoDays(format.parse(data.replace("clientmatchOK#@#", "").replace("\"", "")));
                                    Date upper = plusTwoDays(format.parse(data.replace("clientmatchOK#@#", "").replace("\"", "")));
                                    if ((lower.before(today) || lower.compareTo(today) == 0) && (today.before(upper) || upper.compareTo(today) == 0) || format.parse(data.replace("clientmatchOK#@#", "").replace("\"", "")).compareTo(today) == 0) {
                                        licenceIdField.setEnabled(false);
                                        activateButton.setEnabled(true);
                                    } else {
                                        showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(
                                    ActivationActivity.this);
                            progressDialog
                                    .setMessage("Please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }
                };
                asyncTask.execute();
            } else {

                showToast(getResources().getString(
                        AppResourceIds.StringIds.internet_error_lic));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Sends the upgrade request for the typed key and, on a reply starting with the success
     * prefix, parses the product lists from part 1 and writes each coursepack in its activation
     * window with updateOrInsertLicence under the typed key. Any write leads to
     * checkActivationState; none leads to lic_expired with the field cleared and re-opened.
     */
    private void activateCoursePackUpgrade() {
        try {
            String getLicenceId = database.getLicenceId();
            String successUrl = "";
            String validFrom = todayDate();

            String licenceId = licenceIdField.getText().toString().trim();
            successUrl = "http://" + LicenceChecker.serverHost + ":"
                    + LicenceChecker.serverPort
                    + "/api/LicenceDetails/coursepackUpgrade/?licenceId="
                    + "macId=" + deviceId  + ";"
                    + "pnpDeviceId=" + deviceId + ";"
                    + "HardDiskId=" + ";"
                    + "licenceId=" + licenceId + ";"
                    + "gradeUpgrade=" + getLicenceId + ";"
                    + "activationDate=" + validFrom + ";"
                    + "coursepackinfo=" + ";" + "osname=ANDROID;";
            successUrl = successUrl.replace(" ", "%20");
            final String requestUrl = successUrl;
            if (LicenceChecker.isNetworkConnected(ActivationActivity.this)) {
                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    ProgressDialog progressDialog = null;

                    @Override
                    protected String doInBackground(Void... params) {
                        String data = null;
                        data = fetchUrl(requestUrl);
                        return data;

                    }

                    @Override
                    protected void onPostExecute(String data) {
                        super.onPostExecute(data);
                        try {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (data != null) {
                                if (data.contains("checkyourdate")) {

                                    showToast(getString(AppResourceIds.StringIds.invalid_date));
                                } else if (data
                                        .contains("hardware info not matched")) {

                                    showToast(getString(AppResourceIds.StringIds.lic_or_device_appear_tempared));
                                } else if (getLicenceId
                                        .equals("date info not matched")) {

                                    showToast(getString(AppResourceIds.StringIds.lic_expired));

                                } else if (data.contains("failed")) {

                                    showToast(getString(AppResourceIds.StringIds.book_activated));

                                } else if (data.contains("No address associated")) {

                                    showToast(getString(AppResourceIds.StringIds.server_error));
                                } else {
                                    // Removing the success prefix first makes part 1 the product
                                    // lists and part 2 the time values; a reply with no "#@#" has
                                    // no part 1 and ends in the catch.
                                    String[] data_array = data.replace(
                                            "succeed#@#", "").split("#@#");
                                    if (data_array[1].trim().toLowerCase()
                                            .equals("nolicencekey")) {

                                        showToast(getString(AppResourceIds.StringIds.invalid_lic_id));
                                    } else if (data
                                            .contains("No address associated")) {

                                        showToast(getResources().getString(AppResourceIds.StringIds.internet_error_lic));
                                    } else if (data_array[1].trim()
                                            .toLowerCase()
                                            .equals("reactivation")) {
                                        showToast(getString(AppResourceIds.StringIds.reactivation_erro));
                                    } else {
                                        if (data.contains("succeed#@#")) {
                                            String[] data_array1 = data_array[1]
                                                    .split(";");

                                            String[] productArrayInputString = null;
                                            String[] productDetailArrayInputString = null;
                                            String[] productActivationArrayString = null;
                                            String[] productExpiryArrayString = null;
                                            String[] totalDaysArrayString = null;

                                            for (int x = 0; x < data_array1.length; x++) {
                                                if (data_array1[x]
                                                        .contains("coursepackinfo=")) {
                                                    String productArrayString = extractValue(data_array1[x]);
                                                    if (productArrayString
                                                            .contains("###")) {
                                                        productArrayInputString = productArrayString
                                                                .split("###");
                                                        String[] coursepackNameArrayInputString = productArrayString
                                                                .split("###");
                                                        String coursePackNames = null;
                                                        if (coursepackNameArrayInputString != null) {
                                                            for (int coursepackArrayCount = 0; coursepackArrayCount < coursepackNameArrayInputString.length; coursepackArrayCount++) {
                                                                if (coursePackNames == null) {
                                                                    coursePackNames = coursepackNameArrayInputString[coursepackArrayCount];
                                                                } else {
                                                                    coursePackNames += ","
                                                                            + coursepackNameArrayInputString[coursepackArrayCount];
                                                                }

                                                            }
                                                        }
                                                        if (coursePackNames != null
                                                                && !coursePackNames
                                                                .equals("")) {
                                                            if (coursePackNames.contains(",")) {
                                                                coursePacks = coursePackNames
                                                                        .split(",");
                                                            } else {
                                                                coursePacks = new String[1];
                                                                coursePacks[0] = coursePackNames;
                                                            }
                                                        }
                                                    } else {
                                                        coursePacks = new String[1];
                                                        coursePacks[0] = productArrayString;
                                                        productArrayInputString = new String[1];
                                                        productArrayInputString[0] = productArrayString;
                                                    }
                                                } else if (data_array1[x]
                                                        .contains("coursepackdetail=")) {
                                                    String productDetailString = extractValue(data_array1[x]);
                                                    if (productDetailString
                                                            .contains("###")) {
                                                        productDetailArrayInputString = productDetailString
                                                                .split("###");
                                                    } else {
                                                        productDetailArrayInputString = new String[1];
                                                        productDetailArrayInputString[0] = productDetailString;
                                                    }

                                                } else if (data_array1[x]
                                                        .contains("coursepackactivationdate=")) {
                                                    String activationDateString = extractValue(data_array1[x]);
                                                    if (activationDateString
                                                            .contains("###")) {
                                                        productActivationArrayString = activationDateString
                                                                .split("###");
                                                    } else {
                                                        productActivationArrayString = new String[1];
                                                        productActivationArrayString[0] = activationDateString;
                                                    }
                                                } else if (data_array1[x]
                                                        .contains("coursepackexpirydate=")) {
                                                    String expiryDateString = extractValue(data_array1[x]);
                                                    if (expiryDateString
                                                            .contains("###")) {
                                                        productExpiryArrayString = expiryDateString
                                                                .split("###");
                                                    } else {
                                                        productExpiryArrayString = new String[1];
                                                        productExpiryArrayString[0] = expiryDateString;
                                                    }
                                                } else if (data_array1[x]
                                                        .contains("totaldays=")) {
                                                    String totalDays = extractValue(data_array1[x]);
                                                    if (totalDays
                                                            .contains("###")) {
                                                        totalDaysArrayString = totalDays
                                                                .split("###");
                                                    } else {
                                                        totalDaysArrayString = new String[1];
                                                        totalDaysArrayString[0] = totalDays;
                                                    }
                                                }
                                            }

                                            String[] timeString = data_array[2]
                                                    .split(";");

                                            for (int time = 0; time < timeString.length; time++) {
                                                if (timeString[time]
                                                        .contains("lm_licensedays=")) {
                                                    String totalLicensedays = extractValue(timeString[time]);
                                                } else if (timeString[time]
                                                        .contains("currentdate=")) {
                                                    String currentDateString = extractValue(timeString[time]);
                                                } else if (timeString[time]
                                                        .contains("activationdate=")) {
                                                    String activationDateString = extractValue(timeString[time]);
                                                } else if (timeString[time]
                                                        .contains("expiryDate=")) {
                                                    String expiryDateString = extractValue(timeString[time]);
                                                } else if (timeString[time]
                                                        .contains("lm_isclient=")) {
                                                    String lm_isclientString = extractValue(timeString[time]);
                                                }
                                            }
                                            if (coursePacks != null) {

                                                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                                String currentDate = format.format(new Date());
                                                Date today = format.parse(currentDate);
                                                long result = -1;

                                                for (int coursePackCode = 0; coursePackCode < productArrayInputString.length; coursePackCode++) {
                                                    Date expiryDate = format
                                                            .parse(productExpiryArrayString[coursePackCode]);
                                                    Date startDate = format
                                                            .parse(productActivationArrayString[coursePackCode]);
                                                    String startDateString = format.format(startDate);
                                                    Date lower = minusTwoDays(startDate);
                                                    Date upper = plusTwoDays(startDate);

                                                    // Same window rule as activateCoursePacks: lower
                                                    // bound on or before today and today on or before
                                                    // the expiry.
                                                    if ((lower.before(today) || lower.compareTo(today) == 0 || today.after(upper)) && (today.before(expiryDate) || today.compareTo(expiryDate) == 0)) {
                                                        String[] expiryDateParts = productExpiryArrayString[coursePackCode]
                                                                .split(" ");
                                                        result = database
                                                                .updateOrInsertLicence(
                                                                        productArrayInputString[coursePackCode],
                                                                        productActivationArrayString[coursePackCode],
                                                                        getTrimmedText(licenceIdField),
                                                                        expiryDateParts[0],
                                                                        "",
                                                                        "",
                                                                        deviceId,
                                                                        startDateString,
                                                                        0,
                                                                        totalDaysArrayString[coursePackCode]);
                                                    }
                                                }

                                                // result holds the value of the last write only, so
                                                // the success branch depends on the final accepted
                                                // coursepack's write.
                                                if (result != -1) {


                                                    checkActivationState();
                                                } else {
                                                    licenceIdField
                                                            .setEnabled(true);
                                                    licenceIdField.setText("");

                                                    showToast(getString(AppResourceIds.StringIds.lic_expired));
                                                }

                                            } else {

                                                showToast(getString(AppResourceIds.StringIds.configuration_missing));
                                            }

                                        }
                                    }

                                }

                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(
                                    ActivationActivity.this);
                            progressDialog
                                    .setMessage("Please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }
                };
                asyncTask.execute();
            } else {

                showToast(getResources().getString(
                        AppResourceIds.StringIds.internet_error_lic));
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }
    }

    /**
     * checkSelfPermission was added in API level 23; the annotation only silences lint's API-level
     * warning and adds no runtime check.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String permissionName) {
        return checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when this device has licence rows and knownCoursePacks holds a name not among
     * their coursepacks; with no rows it returns false.
     */
    private boolean hasUnlinkedCoursePacks() {
        ArrayList<String> onSDCard = new ArrayList<String>();
        ArrayList<String> installed = new ArrayList<String>();
        // LIKE '%id%' also matches rows whose stored device id contains this one, so an id built
        // from the serial alone matches rows stored with the serial plus a MAC suffix.
        String licenceQuery = "select coursepack, ex_sdcard_id from licence_detail where device_id  like '%"
                + deviceId + "%'";
        boolean hasUnlinked = false;
        Cursor c = database.queryCursor(licenceQuery);
        if (c != null && c.getCount() > 0) {
            try {
                c.moveToFirst();
                do {
                    installed.add(c.getString(c
                            .getColumnIndex("coursepack")));
                    onSDCard.add(c.getString(c
                            .getColumnIndex("ex_sdcard_id")));
                } while (c.moveToNext());
                c.close();
                SQLiteDatabase.releaseMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (installed.containsAll(knownCoursePacks)) {
                hasUnlinked = false;
            } else {
                hasUnlinked = true;
            }
        }
        return hasUnlinked;
    }

    /**
     * True only when licence_detail has no rows; a query failure gives false.
     */
    private boolean noLicencesInstalled() {
        try {
            String query = "select * from licence_detail";
            Cursor item = database.queryCursor(query);
            boolean result = false;
            if (item.getCount() <= 0)
                result = true;
            item.close();
            SQLiteDatabase.releaseMemory();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Repeats the rolled-back-clock check and, when licence rows exist, hands over to
     * handleExistingLicences; an empty table does nothing, leaving the activity open for key
     * entry.
     */
    private void checkActivationState() {

        try {

            String key = getLatestCoursePack();
            SimpleDateFormat sdpLocalData = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdpLocalData.format(new Date(System
                    .currentTimeMillis()));
            String lastlaunchDate = sdpLocalData.format(database
                    .getLastLaunchDate());
            long date = Long.parseLong(currentDate.replaceAll("-", ""));
            long lastDate = Long.parseLong(lastlaunchDate.replaceAll("-", ""));
            if (date < lastDate) {
                showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
            } else {
                if (!noLicencesInstalled()) {
                    handleExistingLicences();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Examines every row of the requested coursepack on this device, marking expired ones and
     * collecting the first expired and first soon-to-expire licence, then chooses one outcome: an
     * expiry warning, a renewal dialog, finishing with RESULT_OK, or an info dialog. No matching
     * rows shows the not-found dialog, whose OK closes the activity.
     */
    private void handleExistingLicences() {
        String query = "select * from licence_detail where device_id like '%"
                + deviceId + "%' AND coursepack='"
                + requestedCoursePack + "'";

        Cursor existingLicence = database.queryCursor(query);

        String coursePack = "";

        // Walk the device's licences for the requested coursepack: flag the expired ones
        // and remember the first licence that expires within ten days
        if (existingLicence != null && existingLicence.getCount() > 0) {
            String latestCoursePack = "";
            String latestCoursePackLicence = "";
            String latestCoursePackExpiry = "";
            String expiringCoursePackLicence = "";
            String expiringCoursePackExpiry = "";
            String expiringText = "";
            int remainingDays = 0;


            // Licence ids are added after each row is handled, so a second row with the same id is
            // neither remembered as the first expired licence nor counted as active again.
            ArrayList<String> recentlyProcessed = new ArrayList<String>();
            recentlyProcessed.add("test");

            existingLicence.moveToFirst();
            for (int i = 0; i < existingLicence.getCount(); i++) {
                coursePack = existingLicence.getString(existingLicence
                        .getColumnIndex("coursepack"));
                String coursePackName = existingLicence.getString(existingLicence
                        .getColumnIndex("standard_name"));
                String licenceId = existingLicence.getString(existingLicence
                        .getColumnIndex("licence_id"));
                String expiryDate = existingLicence
                        .getString(existingLicence
                                .getColumnIndex("exp_date_time"));
                if (hasValidCoursepack(coursePack)) {
                    if (!recentlyProcessed.contains(licenceId)) {
                        if (latestCoursePack.equals("")) {
                            latestCoursePack = coursePack;
                            latestCoursePackLicence = licenceId;
                            latestCoursePackExpiry = expiryDate;
                        }
                    }
                    // Marks the coursepack expired and subtracts one from the net count;
                    // remainingDays ends as active rows minus expired rows, e.g. two active and
                    // one expired give 1.
                    database.updateExpiry(coursePack, 1);
                    remainingDays -= 1;
                    try {
                        SimpleDateFormat format = new SimpleDateFormat(
                                "dd-MM-yyyy");
                        String updatedLastLaunchDate = format
                                .format(new Date(System.currentTimeMillis()));
                        // The UPDATE has no WHERE clause, so every row's lastlaunchdate is set to
                        // today, in "dd-MM-yyyy" form.
                        String updateQuery = "UPDATE licence_detail set lastlaunchdate='"
                                + updatedLastLaunchDate + "'";
                        database.executeSql(updateQuery);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    existingLicence.getCount();
                    renewalNeeded = true;
                } else {
                    latestCoursePack.equals("");
                    // Only rows not yet expired reach here; an active row with zero or more days
                    // left adds one to the net count.
                    int days = daysUntilExpiry(coursePack);
                    if (!recentlyProcessed.contains(licenceId)
                            && days >= 0) {
                        remainingDays++;
                        try {
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "dd-MM-yyyy");
                            String updatedLastLaunchDate = format
                                    .format(new Date(System
                                            .currentTimeMillis()));
                            String updateQuery = "UPDATE licence_detail set lastlaunchdate='"
                                    + updatedLastLaunchDate + "'";
                            database.executeSql(updateQuery);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Ten days or fewer counts as expiring, inclusive: 10 days left triggers
                        // the warning and 11 does not; only the first such licence supplies the
                        // warning text, key and expiry.
                        if (days <= 10) {
                            if (expiringCoursePackLicence.equals("")
                                    && expiringCoursePackExpiry.equals("")) {
                                expiringText = "" + days;
                                expiringCoursePackExpiry = expiryDate;
                                expiringCoursePackLicence = licenceId;
                            }
                            expiringSoon = true;
                        }
                    }

                }
                recentlyProcessed.add(licenceId);
                existingLicence.moveToNext();
            }


            if (!expiringCoursePackLicence.equals("")
                    && expiringCoursePackLicence != null
                    && !expiringText.equals("")) {
                String message;
                if (expiringText.contains(",")) {
                    String[] expiringTextArray = expiringText.split(",");
                    message = "";
                    for (int i = 0; i < expiringTextArray.length; i++) {
                        if (expiringTextArray[i].contains("0")) {
                            if (message.equals("")) {
                                message = "license will expire today";
                            } else
                                message = message + ","
                                        + "license will expire today";
                        } else {
                            if (message.equals("")) {
                                message = expiringTextArray[i]
                                        + " days remaining to expire license";
                            } else
                                message = message + ","
                                        + expiringTextArray[i]
                                        + " days remaining to expire license";
                        }
                    }
                } else {
                    // With one licence, "0" produces the expires-today text and "3" produces "3
                    // days remaining to expire license".
                    if (expiringText.equals("0")) {
                        message = "license will expire today";
                    } else {
                        message = expiringText + " days remaining to expire license";
                    }
                }
                // The expired licence found in this pass is passed along so the dialog's Cancel
                // can still offer renewal when renewalNeeded is set.
                showExpiryDialog(
                        ActivationActivity.this,
                        message,
                        expiringCoursePackLicence,
                        expiringText,
                        expiringCoursePackExpiry,
                        latestCoursePack,
                        latestCoursePackLicence,
                        latestCoursePackExpiry,
                        remainingDays);
                return;
            }
            // An expired licence with nothing expiring soon goes straight to the renewal dialog,
            // using the net count as its code.
            if (!latestCoursePack.equals("")) {
                showRenewalDialog(ActivationActivity.this, latestCoursePack,
                        latestCoursePackLicence, latestCoursePackExpiry,
                        remainingDays, false);
                return;
            }
            if (!coursePack.equals("")) {
                // Reached only when no expired licence was remembered; a net count other than -1
                // finishes with RESULT_OK, and -1 falls through to the renewal dialog.
                if (remainingDays != -1 && existingLicence != null) {
                    finishWithResult();
                    return;
                }
                showRenewalDialog(ActivationActivity.this, latestCoursePack,
                        latestCoursePackLicence, latestCoursePackExpiry,
                        remainingDays, false);
                return;
            }
            // Reached only when the last row's coursepack column was empty.
            showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.configuration_missing));
        } else {
            showInfoDialog(ActivationActivity.this, "Activated product not found from the Server..!");
        }
    }

    // Handles taps on the activate button
    private void setActivateClickListener() {
        try {
            activateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Validation order: an empty key gives enter_lic_id and fewer than 19
                    // characters gives invalid_lic_id; a reactivated key finishes with RESULT_OK
                    // because its rows are already stored; otherwise an upgrade runs
                    // activateCoursePackUpgrade unless the key is already held, and a fresh key
                    // runs submitNewLicence.
                    if (licenceIdField.getText().toString().trim()
                            .equalsIgnoreCase("")) {
                        showToast(getString(AppResourceIds.StringIds.enter_lic_id));
                    } else
                    {
                        if (licenceIdField.getText().toString().trim()
                                .length() >= 19) {
                            if (upgradeConfirmed) {
                                if (lastLicenceType != null
                                        && !lastLicenceType.equals("null")
                                        && lastLicenceType
                                        .equals("reactivation")) {
                                    finishWithResult();
                                } else {
                                    String licenceId = licenceIdField.getText().toString().trim();
                                    if (isLicenceListed(licenceId)) {
                                        return;
                                    }

                                    activateCoursePackUpgrade();
                                }
                            } else {
                                if (lastLicenceType != null
                                        && !lastLicenceType.equals("null")
                                        && lastLicenceType
                                        .equals("reactivation")) {
                                    finishWithResult();
                                } else {
                                    submitNewLicence();
                                }
                            }
                        } else {

                            showToast(getString(AppResourceIds.StringIds.invalid_lic_id));
                        }

                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both services are started only when skipServices is false; RESULT_OK is what tells the
     * launching screen that activation succeeded, while the plain finish() calls elsewhere leave
     * the default cancelled result.
     */
    private void finishWithResult() {
        if (!skipServices) {
            Intent licenceGuardIntent = new Intent(ActivationActivity.this,
                    LicenceGuardService.class);
            startService(licenceGuardIntent);
            Intent serviceIntent = new Intent(ActivationActivity.this,
                    LicenceSyncService.class);
            startService(serviceIntent);
        }

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Gives "yyyy-MM-dd", the form sent as activationDate, which differs from the "dd-MM-yyyy"
     * form stored in licence_detail.
     */
    private String todayDate() {
        try {
            Date today = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(today);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Checks the form in order: first name, last name, email, both passwords and mobile are
     * required; the passwords must match; the password and mobile need at least six characters;
     * the email must pass LicenceChecker's pattern; and a birth date, when given, must not be in
     * the future. Only then is the activation request sent, and a success reply is stored through
     * activateCoursePacks.
     */
    private void submitNewLicence() {


        try {
            String successUrl = "";
            String validFrom = todayDate();

            String birthDayString = "09-11-1977";
            String defaultAnswer = "eureka;";
            if (firstNameField.getText().toString().trim().length() != 0
                    && lastNameField.getText().toString().trim().length() != 0
                    && emailField.getText().toString().trim().length() != 0
                    && newPasswordField.getText().toString().trim()
                    .length() != 0
                    && confirmPasswordField.getText().toString().trim()
                    .length() != 0
                    && mobileField.getText().toString().trim().length() != 0) {
                if (!newPasswordField.getText().toString().trim()
                        .equals(confirmPasswordField.getText().toString()
                                .trim())) {

                    showToast(getString(AppResourceIds.StringIds.password_not_match));
                } else {
                    // The length checks use the untrimmed text, so surrounding spaces count
                    // towards the six characters.
                    if (newPasswordField.getText().toString().length() < 6) {

                        showToast(getString(AppResourceIds.StringIds.password_length));
                    } else {
                        if (mobileField.getText().toString().length() < 6) {

                            showToast(getString(AppResourceIds.StringIds.mobile_length));

                        } else {
                            if (LicenceChecker
                                    .matchesEmailPattern(emailField.getText()
                                            .toString().trim())) {
                                if (birthDateField.getText().toString().trim()
                                        .length() > 0) {
                                    birthDayString = birthDateField.getText()
                                            .toString();
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                    String currentDate = format
                                            .format(new Date());
                                    Date today = format.parse(currentDate);
                                    Date userDate = format.parse(birthDayString);

                                    // A birth date equal to today is accepted; a later one shows
                                    // birthdate_invalid and stops the submission.
                                    if (today.compareTo(userDate) >= 0) {

                                    } else {

                                        showToast(getString(AppResourceIds.StringIds.birthdate_invalid));
                                        return;
                                    }
                                }
                                // Spinner position 0 is the placeholder, so "no Question" is sent
                                // in its place.
                                String question = "no Question";
                                if (securityQuestionSpinner
                                        .getSelectedItemPosition() == 0) {
                                } else {
                                    question = securityQuestions[securityQuestionSpinner
                                            .getSelectedItemPosition()];
                                }

                                // An empty answer field sends the default answer text instead.
                                String answer = defaultAnswer;
                                if (answerField.getText().toString().trim()
                                        .length() > 0) {
                                    answer = answerField.getText()
                                            .toString();
                                }

                                successUrl = "http://"
                                        + LicenceChecker.serverHost
                                        + ":"
                                        + LicenceChecker.serverPort
                                        + "/api/LicenceDetails/activateNewLicence/?licenceId="
                                        + "macId=" + deviceId + ";"
                                        + "pnpDeviceId=" + deviceId + ";"
                                        + "HardDiskId=" + ";"
                                        + "licenceId="
                                        + getTrimmedText(licenceIdField)
                                        + ";" + "emailId="
                                        + getTrimmedText(emailField) + ";"
                                        + "password="
                                        + getTrimmedText(newPasswordField)
                                        + ";" + "displayName="
                                        + getTrimmedText(displayNameField)
                                        + ";" + "firstName="
                                        + getTrimmedText(firstNameField)
                                        + ";" + "lastName="
                                        + getTrimmedText(lastNameField)
                                        + ";"
                                        + "address=;"
                                        + "birthday="
                                        + birthDayString
                                        + ";"
                                        + "mobileNo="
                                        + "99786545664" + ";" + "country="
                                        + ";" + "state=;" + "userType="
                                        + "studentOrAdmin"
                                        + ";" + "securityQuestion="
                                        + question + ";" + "securityAnswer="
                                        + answer + ";" + "activationDate="
                                        + validFrom + ";";
                                // Only spaces are percent-encoded; profile values with other
                                // reserved characters go into the query unchanged.
                                successUrl = successUrl.replace(" ", "%20");
                                final String requestUrl = successUrl;
                                if (LicenceChecker
                                        .isNetworkConnected(ActivationActivity.this)) {
                                    AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                                        ProgressDialog progressDialog = null;

                                        @Override
                                        protected String doInBackground(
                                                Void... params) {
                                            // The connection is checked again on the background
                                            // thread; when offline the task returns null, so
                                            // onPostExecute only dismisses the dialog.
                                            if (LicenceChecker
                                                    .isNetworkConnected(ActivationActivity.this)) {
                                                String data = null;
                                                data = fetchUrl(requestUrl);
                                                return data;
                                            } else {

                                                showToast(getString(AppResourceIds.StringIds.internet_error_lic));
                                                return null;
                                            }
                                        }

                                        @Override
                                        protected void onPostExecute(
                                                String data) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            if (data != null) {
                                                // Only a reply carrying the success prefix is
                                                // parsed; any other reply shows either the internet
                                                // error or the server error toast.
                                                if (data
                                                        .contains("succeed#@#")) {
                                                    // After the prefix is removed, part 0 holds the user
                                                    // details, part 1 the purchase lists and part 2 the
                                                    // time values.
                                                    String[] data_array = data
                                                            .replace(
                                                                    "succeed#@#",
                                                                    "").split(
                                                            "#@#");
                                                    String[] userDetails = data_array[0]
                                                            .split(";");
                                                    String loginName = "";
                                                    String firstName = "";
                                                    String lastName = "";
                                                    String securityAnswer = "";
                                                    String birthDay = "";

                                                    String securityQuestion = "";
                                                    String mobileNo = "";
                                                    String password = "";
                                                    String emailId = "";
                                                    String userType = "";
                                                    String overallLicenceKey = "";

                                                    for (int userCount = 0; userCount < userDetails.length; userCount++) {
                                                        if (userDetails[userCount]
                                                                .contains("u_licenseid=")) {
                                                            overallLicenceKey = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_emailid=")) {
                                                            emailId = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_password=")) {
                                                            password = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_displayname=")) {
                                                            loginName = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_firstname=")) {
                                                            firstName = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_lastname=")) {
                                                            lastName = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_usertype=")) {
                                                            userType = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_mobileno=")) {
                                                            mobileNo = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_securityquestion=")) {
                                                            securityQuestion = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_securityanswer=")) {
                                                            securityAnswer = extractValue(userDetails[userCount]);
                                                        } else if (userDetails[userCount]
                                                                .contains("u_birthday=")) {
                                                            birthDay = extractValue(userDetails[userCount]);
                                                        }
                                                    }

                                                    String[] purchase = data_array[1]
                                                            .split(";");
                                                    String[] productArrayInputString = null;
                                                    String[] productDetailArrayInputString = null;
                                                    String[] productActivationArrayString = null;
                                                    String[] productExpiryArrayString = null;
                                                    String[] totalDaysArrayString = null;
                                                    for (int x = 0; x < purchase.length; x++) {
                                                        if (purchase[x]
                                                                .contains("coursepackinfo=")) {
                                                            String productArrayString = extractValue(purchase[x]);
                                                            if (productArrayString
                                                                    .contains("###")) {
                                                                productArrayInputString = productArrayString
                                                                        .split("###");
                                                                String[] coursepackNameArrayInputString = productArrayString
                                                                        .split("###");
                                                                String coursePackNames = "";
                                                                if (coursepackNameArrayInputString != null) {
                                                                    for (int coursepackArrayCount = 0; coursepackArrayCount < coursepackNameArrayInputString.length; coursepackArrayCount++) {
                                                                        if (coursePackNames.equals("")) {
                                                                            coursePackNames = coursepackNameArrayInputString[coursepackArrayCount];
                                                                        } else {
                                                                            coursePackNames += ","
                                                                                    + coursepackNameArrayInputString[coursepackArrayCount];
                                                                        }

                                                                    }
                                                                }
                                                                if (!coursePackNames.equals("")
                                                                        && coursePackNames != null) {
                                                                    if (coursePackNames.contains(",")) {
                                                                        coursePacks = coursePackNames
                                                                                .split(",");
                                                                    } else {
                                                                        coursePacks = new String[1];
                                                                        coursePacks[0] = coursePackNames;
                                                                    }
                                                                }
                                                            } else {
                                                                coursePacks = new String[1];
                                                                coursePacks[0] = productArrayString;
                                                                productArrayInputString = new String[1];
                                                                productArrayInputString[0] = productArrayString;
                                                            }
                                                        } else if (purchase[x]
                                                                .contains("coursepackdetail=")) {
                                                            String productDetailString = extractValue(purchase[x]);
                                                            if (productDetailString
                                                                    .contains("###")) {
                                                                productDetailArrayInputString = productDetailString
                                                                        .split("###");
                                                            } else {
                                                                productDetailArrayInputString = new String[1];
                                                                productDetailArrayInputString[0] = productDetailString;
                                                            }

                                                        } else if (purchase[x]
                                                                .contains("coursepackactivationdate=")) {
                                                            String activationDateString = extractValue(purchase[x]);
                                                            if (activationDateString
                                                                    .contains("###")) {
                                                                productActivationArrayString = activationDateString
                                                                        .split("###");
                                                            } else {
                                                                productActivationArrayString = new String[1];
                                                                productActivationArrayString[0] = activationDateString;
                                                            }
                                                        } else if (purchase[x]
                                                                .contains("coursepackexpirydate=")) {
                                                            String expiryDateString = extractValue(purchase[x]);
                                                            if (expiryDateString
                                                                    .contains("###")) {
                                                                productExpiryArrayString = expiryDateString
                                                                        .split("###");
                                                            } else {
                                                                productExpiryArrayString = new String[1];
                                                                productExpiryArrayString[0] = expiryDateString;
                                                            }
                                                        } else if (purchase[x]
                                                                .contains("totaldays=")) {
                                                            String totalDays = extractValue(purchase[x]);
                                                            if (totalDays
                                                                    .contains("###")) {
                                                                totalDaysArrayString = totalDays
                                                                        .split("###");
                                                            } else {
                                                                totalDaysArrayString = new String[1];
                                                                totalDaysArrayString[0] = totalDays;
                                                            }
                                                        }
                                                    }

                                                    String[] timeString = data_array[2]
                                                            .split(";");

                                                    for (int time = 0; time < timeString.length; time++) {
                                                        if (timeString[time]
                                                                .contains("lm_licensedays=")) {
                                                            String totalLicensedays = extractValue(timeString[time]);
                                                        } else if (timeString[time]
                                                                .contains("currentdate=")) {
                                                            String currentDateString = extractValue(timeString[time]);
                                                        } else if (timeString[time]
                                                                .contains("activationdate=")) {
                                                            String activationDateString = extractValue(timeString[time]);
                                                        } else if (timeString[time]
                                                                .contains("expiryDate=")) {
                                                            String expiryDateString = extractValue(timeString[time]);
                                                        } else if (timeString[time]
                                                                .contains("lm_isclient=")) {
                                                            String lm_isclientString = extractValue(timeString[time]);
                                                        }
                                                    }

                                                    ExtendedTextRecord user = new ExtendedTextRecord();
                                                    user.setText10(overallLicenceKey);
                                                    user.setText9(userType);
                                                    user.setText1(firstName);
                                                    user.setText2(lastName);
                                                    user.setText3(loginName);
                                                    user.setText4(emailId);
                                                    user.setText5(password);
                                                    user
                                                            .setText6(mobileNo);
                                                    user
                                                            .setText7(securityQuestion);
                                                    user.setText8(securityAnswer);
                                                    user.setText11(birthDay);
                                                    try {
                                                        long result = activateCoursePacks(
                                                                user,
                                                                productArrayInputString,
                                                                productActivationArrayString,
                                                                productExpiryArrayString,
                                                                totalDaysArrayString);

                                                        // Outcomes: no parsed coursepacks gives
                                                        // configuration_missing; no coursepack in its window
                                                        // gives lic_expired and re-opens the key field;
                                                        // otherwise the activity finishes with RESULT_OK.
                                                        if (coursePacks != null) {

                                                            if (result != -1) {

                                                                finishWithResult();
                                                            } else {
                                                                licenceIdField
                                                                        .setEnabled(true);
                                                                licenceIdField
                                                                        .setText("");

                                                                showToast(getString(AppResourceIds.StringIds.lic_expired));
                                                            }

                                                        } else {

                                                            showToast(getString(AppResourceIds.StringIds.configuration_missing));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    if (data.contains("No address associated")) {

                                                        showToast(getString(AppResourceIds.StringIds.internet_error_lic));
                                                    } else {

                                                        showToast(getString(AppResourceIds.StringIds.server_error));
                                                    }

                                                }
                                            }
                                        }


                                        @Override
                                        protected void onPreExecute() {
                                            if (progressDialog == null) {
                                                progressDialog = new ProgressDialog(
                                                        ActivationActivity.this);
                                                progressDialog
                                                        .setMessage("Please wait...");
                                                progressDialog
                                                        .setCancelable(false);
                                                progressDialog.show();
                                            }
                                        }
                                    };
                                    asyncTask.execute();
                                } else {
                                    showToast(getResources()
                                            .getString(
                                                    AppResourceIds.StringIds.internet_error_lic));
                                }

                            } else {
                                showToast(getString(AppResourceIds.StringIds.valid_email_id));
                            }
                        }
                    }
                }
            } else {
                showToast(getString(AppResourceIds.StringIds.field_require));
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }
    }

    /**
     * FLAG_SECURE stops screenshots and recordings of this screen. All setup shares one try block,
     * so an exception before the database is created also skips initViews and leaves the screen
     * without listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutIds.activity_registration);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        try {
            getActionBar().setTitle("License Activation");
            getActionBar().setIcon(AppResourceIds.DrawableIds.eureka_service_icon);
            database = new LicenceDatabase(ActivationActivity.this);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing extra leaves requestedCoursePack null, and the queries that paste it
                // in then compare the column with the text "null".
                requestedCoursePack = bundle.getString("coursepack");
            }
            initViews();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * True when an su binary can be launched; the process is destroyed at once, and any exception,
     * such as the IOException when no su exists, gives false.
     */
    private boolean canRunSu() {
        try {
            Process exec = Runtime.getRuntime().exec("su");
            exec.destroy();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks for the marker written by the root shell; when the file check throws
     * SecurityException, it lists the root directory with ls and scans the output lines for the
     * marker's name instead.
     */
    private boolean hasRootMarkerFile() throws IOException {
        try {
            return new File("/abc.txt").exists();
        } catch (SecurityException e) {
            Process exec = Runtime.getRuntime().exec("ls /");
            Scanner scanner = new Scanner(exec.getInputStream());
            boolean ok = false;
            while (true) {
                if (!scanner.hasNextLine()) {
                    break;
                } else if (scanner.nextLine().contains("abc.txt")) {
                    ok = true;
                    break;
                }
            }
            scanner.close();
            return ok;
        }
    }

    /**
     * The platform calls this two-argument form only for activities that persist across reboots;
     * all real setup lives in the single-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState,
                         PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Builds the views only when every listed permission is granted; otherwise it toasts and
     * closes the activity.
     */
    private void checkPermissionsAndInit() {
        if (allPermissionsGranted()) {
            initViews();
        } else {

            showToast(getString(AppResourceIds.StringIds.req_permission_denied));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1:
                checkPermissionsAndInit();
                break;
        }
    }

    /**
     * Checks every permission without stopping early; one refusal makes the result false.
     */
    private boolean allPermissionsGranted() {
        boolean result = true;
        for (int i = 0; i < requiredPermissions.length; i++) {
            if (!hasPermission(requiredPermissions[i])) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only when licence_detail has rows and none of them belongs to the requested coursepack:
     * with pack A installed, a request for B returns true and prompts for an upgrade, a request
     * for A returns false, and an empty table returns false.
     */
    private boolean isNewCoursePack() {
        try {
            Cursor licence = database
                    .queryCursor("select coursepack from licence_detail");
            if (licence.getCount() == 0)
                return false;
            String findExpired = "select coursepack from licence_detail where is_expiry = 1 and coursepack='"
                    + requestedCoursePack + "'";
            Cursor expired = database.queryCursor(findExpired);
            if (expired.getCount() > 0)
                return false;
            String findExisting = "select coursepack from licence_detail where coursepack='"
                    + requestedCoursePack + "'";
            Cursor existing = database.queryCursor(findExisting);
            if (existing.getCount() > 0)
                return false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the clock check first; when it passes, a coursepack new to this device opens the
     * upgrade prompt and any other goes to checkActivationState. When it fails, checkLicenceDates
     * has already shown the dialog that closes the activity.
     */
    public void checkGradeUpgrade() {
        try {
            boolean valid = checkLicenceDates();
            if (valid) {
                hasUnlinkedCoursePacks();
                if (!isNewCoursePack()) {
                    checkActivationState();
                } else {
                    showUpgradePrompt(ActivationActivity.this, "Do you want to upgrade the Grade ?");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so one button must be pressed: No goes on to
     * checkActivationState, while Yes sets upgradeConfirmed, disables the activate button and
     * waits for the user to type the upgrade key. The message is rendered through Html.fromHtml.
     */
    public void showUpgradePrompt(final Context context, String message) {

        final Dialog alertDialog = new Dialog(ActivationActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog
                .setContentView(AppResourceIds.LayoutIds.aletdialog_retry_lms);
        alertDialog.setCancelable(false);
        TextView alertTitle = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaTitle);
        alertTitle.setText(getResources().getString(AppResourceIds.StringIds.service_app_name));
        alertTitle.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.largeText);
        ImageView alertImage = (ImageView) alertDialog
                .findViewById(AppResourceIds.Id.img_alert_eurekaImage);
        alertImage.setBackgroundResource(AppResourceIds.DrawableIds.eureka_service_icon);
        TextView alertMessage = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaMessage);
        alertMessage.setText(Html.fromHtml(message));
        alertMessage.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        Button cancelButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btnRate);
        cancelButton.setText("No");
        cancelButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        Button okButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btn_Ok);
        okButton.setText("Yes");
        okButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                checkActivationState();

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                upgradeConfirmed = true;
                activateButton.setEnabled(false);

                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * When both the key and expiry texts contain commas they are split and paired by index into
     * one message, e.g. "K1,K2" with "D1,D2" lists both keys. Codes -1, -2 and -3 label the second
     * button "Close" and close without a result; any other code labels it "Continue" and finishes
     * with RESULT_OK. Renew passes the key text, the code and dateExpired to verifyServerDate.
     */
    public void showRenewalDialog(final Context context,
                                  final String expiredCoursePack, final String expiredLicenseKey,
                                  String expiryDate, int code, boolean dateExpired) {
        String[] expiredLicenceKeyArray = null;
        String[] expiryDateArray = null;
        if (expiredLicenseKey.contains(",") && expiryDate.contains(",")) {
            expiredLicenceKeyArray = expiredLicenseKey.split(",");
            expiryDateArray = expiryDate.split(",");
        }

        final int finalCode = code;
        final Dialog alertDialog = new Dialog(ActivationActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog
                .setContentView(AppResourceIds.LayoutIds.aletdialog_retry_lms);
        alertDialog.setCancelable(false);
        TextView alertTitle = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaTitle);
        alertTitle.setText(getResources().getString(AppResourceIds.StringIds.service_app_name));
        alertTitle.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.largeText);
        ImageView alertImage = (ImageView) alertDialog
                .findViewById(AppResourceIds.Id.img_alert_eurekaImage);
        alertImage.setBackgroundResource(AppResourceIds.DrawableIds.eureka_service_icon);
        TextView alertMessage = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaMessage);
        alertMessage.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        if (expiredLicenceKeyArray != null && expiredLicenceKeyArray.length > 1) {
            String finalMessage = "";
            for (int i = 0; i < expiredLicenceKeyArray.length; i++) {
                if (finalMessage.equals("")) {
                    finalMessage = "your license key is expired.\nDo you want to renew license key?\n License key: "
                            + expiredLicenceKeyArray[0]
                            + "\n Expiry Date:"
                            + expiryDateArray[0];
                } else {
                    finalMessage = finalMessage
                            + "\n\n License key: "
                            + expiredLicenceKeyArray[i]
                            + "\n Expiry Date:" + expiryDateArray[i];
                }
            }
            alertMessage.setText(finalMessage);
        } else {
            alertMessage
                    .setText("your license key is expired.\nDo you want to renew license key?\n License key: "
                            + expiredLicenseKey
                            + "\n Expiry Date:" + expiryDate);
        }
        Button cancelButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btnRate);
        cancelButton
                .setText((code == -1 || code == -2 || code == -3) ? "Close"
                        : "Continue");
        cancelButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        Button okButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btn_Ok);
        okButton.setText("Renew");
        okButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                if (finalCode == -1 || finalCode == -2 || finalCode == -3) {
                    finish();
                } else {
                    finishWithResult();
                }

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                verifyServerDate(expiredLicenseKey, "" + finalCode, dateExpired);

            }
        });
        alertDialog.show();

    }

    /**
     * Warns about licences close to expiry. When the key and expiry texts contain commas, message,
     * key, expiry and code are split on commas and paired by index, and the last parsed code is
     * kept. Cancel with a non-negative code either finishes with RESULT_OK or, when renewalNeeded
     * is set, shows the renewal dialog for the expired licence passed in; a negative code only
     * closes the dialog. Renew starts verifyServerDate with showAlert false, so existing rows are
     * updated.
     */
    public void showExpiryDialog(final Context context, String message,
                                 String expiredLicenseKey, String code, String expiryDate,
                                 String finalExpiredCoursePack, String finalExpiredLicenceKey,
                                 String finalExpiryDate, int remainingDays) {

        String[] expiringCoursePackArray = null;
        String[] expiredCoursePackArray = null;
        String[] expiryDateArray = null;
        String[] codeArray = null;
        if (expiredLicenseKey.contains(",") && expiryDate.contains(",")) {
            expiringCoursePackArray = message.split(",");
            expiredCoursePackArray = expiredLicenseKey.split(",");
            expiryDateArray = expiryDate.split(",");
            codeArray = code.split(",");
        }

        final Dialog alertDialog = new Dialog(ActivationActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog
                .setContentView(AppResourceIds.LayoutIds.aletdialog_retry_lms);
        alertDialog.setCancelable(false);
        TextView alertTitle = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaTitle);
        alertTitle.setText(getResources().getString(AppResourceIds.StringIds.service_app_name));
        alertTitle.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.largeText);
        ImageView alertImage = (ImageView) alertDialog
                .findViewById(AppResourceIds.Id.img_alert_eurekaImage);
        alertImage.setBackgroundResource(AppResourceIds.DrawableIds.eureka_service_icon);
        TextView alertMessage = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaMessage);
        alertMessage.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        int finalCode;
        if (expiringCoursePackArray != null
                && expiringCoursePackArray.length > 1) {
            String finalMessage = "";
            finalCode = 0;
            for (int i = 0; i < expiringCoursePackArray.length; i++) {
                if (i == 0) {
                    finalMessage = expiringCoursePackArray[0]
                            + "\n License key: "
                            + expiredCoursePackArray[0]
                            + "\n Expiry Date:" + expiryDateArray[0];
                    if (codeArray[0] != null && !codeArray[0].equals("")) {
                        finalCode = Integer.parseInt(codeArray[0]);
                    } else {
                        continue;
                    }
                } else {
                    finalMessage = finalMessage
                            + "\n\n"
                            + expiringCoursePackArray[i]
                            + "\n License key: "
                            + expiredCoursePackArray[i]
                            + "\n Expiry Date:" + expiryDateArray[i];
                    finalCode = Integer.parseInt(codeArray[i]);
                }
            }
            alertMessage.setText(finalMessage);
        } else {
            alertMessage.setText(message + "\n License key: "
                    + expiredLicenseKey + "\n Expiry Date:" + expiryDate);
            // With one licence the code is its day count as text, so "3" becomes 3 and a Cancel
            // press then proceeds.
            finalCode = Integer.parseInt(code);
        }
        Button cancelButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btnRate);
        cancelButton.setText("Cancel");
        cancelButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        final int finalCode1 = finalCode;
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                if (finalCode1 >= 0) {
                    if (!renewalNeeded) {
                        finishWithResult();
                    } else {
                        showRenewalDialog(ActivationActivity.this, finalExpiredCoursePack,
                                finalExpiredLicenceKey,
                                finalExpiryDate, remainingDays, false);
                    }
                }

            }
        });

        Button okButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btn_Ok);
        okButton.setText("Renew");
        okButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                verifyServerDate(expiredLicenseKey, code, false);

            }
        });
        alertDialog.show();

    }

    /**
     * Shows a one-button message; OK finishes with RESULT_OK when errorCode is zero or more and
     * closes without a result otherwise. dialogShown is set as soon as the dialog is shown, and
     * the method always returns true.
     */
    public boolean showMessageDialog(String errorMessage, final int errorCode) {
        final Dialog alertDialog = new Dialog(ActivationActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(AppResourceIds.LayoutIds.aletdialog_lms);
        alertDialog.setCancelable(false);
        TextView alertTitle = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaTitle);
        alertTitle.setText(getResources().getString(AppResourceIds.StringIds.service_app_name));
        alertTitle.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.largeText);

        ImageView alertImage = (ImageView) alertDialog
                .findViewById(AppResourceIds.Id.img_alert_eurekaImage);
        alertImage.setBackgroundResource(AppResourceIds.DrawableIds.eureka_service_icon);

        TextView alertMessage = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaMessage);
        alertMessage.setText(errorMessage);
        alertMessage.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);

        Button cancelButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btnRate);
        cancelButton.setVisibility(View.GONE);
        Button okButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btn_Ok);
        okButton.setText("Ok");
        okButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog.cancel();
                if (errorCode >= 0) {
                    finishWithResult();
                } else {
                    finish();
                }

            }
        });
        alertDialog.show();
        dialogShown = true;
        return true;
    }

    /**
     * Reads every row and keeps overwriting the key, so it returns the coursepack of the last row
     * in cursor order, or "" when the table is empty.
     */
    public String getLatestCoursePack() {
        String query = "SELECT coursepack, standard_name FROM licence_detail";
        String coursePackKey = "";
        Cursor licence = database.queryCursor(query);
        if (licence != null && licence.getCount() > 0) {

            for (int i = 0; i < licence.getCount(); i++) {
                licence.moveToNext();
                coursePackKey = licence.getString(licence
                        .getColumnIndex("coursepack"));

            }
        }

        return coursePackKey;
    }

    /**
     * Cannot be cancelled, and its only button closes the activity, so every path that shows this
     * dialog ends the activation screen.
     */
    public void showInfoDialog(Context context, String content) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(AppResourceIds.LayoutIds.aletdialog_lms);
        alertDialog.setCancelable(false);
        TextView alertTitle = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaTitle);
        alertTitle.setText(getResources().getString(AppResourceIds.StringIds.service_app_name));
        alertTitle.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.largeText);

        TextView alertMessage = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaMessage);
        alertMessage.setText(content);
        alertMessage.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        ImageView alertImage = (ImageView) alertDialog
                .findViewById(AppResourceIds.Id.img_alert_eurekaImage);
        alertImage.setBackgroundResource(AppResourceIds.DrawableIds.eureka_service_icon);
        Button cancelButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btnRate);
        cancelButton.setVisibility(View.GONE);

        Button okButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btn_Ok);
        okButton.setText("Ok");
        okButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog.cancel();
                finish();

            }
        });
        alertDialog.show();
    }

    /**
     * Unlike showInfoDialog, this one stays cancelable and its OK only closes the dialog, leaving
     * the activity open.
     */
    public void showNotice(Context context, String content) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(AppResourceIds.LayoutIds.aletdialog_lms);
        TextView alertTitle = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaTitle);
        alertTitle.setText(getResources().getString(AppResourceIds.StringIds.service_app_name));
        alertTitle.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.largeText);

        TextView alertMessage = (TextView) alertDialog
                .findViewById(AppResourceIds.Id.txt_alert_eurekaMessage);
        alertMessage.setText(content);
        alertMessage.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);

        Button cancelButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btnRate);
        cancelButton.setVisibility(View.GONE);

        Button okButton = (Button) alertDialog
                .findViewById(AppResourceIds.Id.btn_Ok);
        okButton.setText("Ok");
        okButton.setTextAppearance(ActivationActivity.this,
                AppResourceIds.StyleIds.normalText);
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog.cancel();

            }
        });
        alertDialog.show();
    }

    /**
     * Returns false and shows the closing info dialog when the device date, as a yyyyMMdd number,
     * is earlier than the stored last launch date. Otherwise it walks every licence row, comparing
     * today with each expiry, and returns the resulting flag; an exception keeps the value reached
     * so far.
     */
    public boolean checkLicenceDates() {
        boolean valid = true;
        try {
            String key = getLatestCoursePack();
            TextRecord currentLicence = null;
            SimpleDateFormat sdpLocalData = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdpLocalData.format(new Date(System
                    .currentTimeMillis()));
            String lastlaunchDate = sdpLocalData.format(database
                    .getLastLaunchDate());
            long date = Long.parseLong(currentDate.replaceAll("-", ""));
            long lastDate = Long.parseLong(lastlaunchDate.replaceAll("-", ""));
            currentLicence = findLicenceByCoursepack(key);
            if (date < lastDate) {
                valid = false;
                showInfoDialog(ActivationActivity.this, getString(AppResourceIds.StringIds.invalid_date));
            } else {
                valid = true;

            }

            TextRecord licence;
            Cursor existingLicence = database
                    .queryCursor("select * from licence_detail");
            int checkCount = 1;
            if (existingLicence != null) {
                if (existingLicence.getCount() > 0) {
                    if (valid) {
                        checkCount = 1;
                        for (int i = 0; i < existingLicence.getCount(); i++) {
                            licence = new TextRecord();
                            existingLicence.moveToNext();
                            licence
                                    .setText6(existingLicence
                                            .getString(existingLicence
                                                    .getColumnIndex("coursepack")));
                            licence.setText1(existingLicence
                                    .getString(existingLicence
                                            .getColumnIndex("device_id")));
                            licence.setText2(existingLicence
                                    .getString(existingLicence
                                            .getColumnIndex("date_time")));
                            licence
                                    .setText3(existingLicence
                                            .getString(existingLicence
                                                    .getColumnIndex("licence_id")));
                            licence
                                    .setText4(existingLicence
                                            .getString(existingLicence
                                                    .getColumnIndex("exp_date_time")));
                            licence.setText5(existingLicence
                                    .getString(existingLicence
                                            .getColumnIndex("ex_sdcard_id")));
                            licence
                                    .setText7(existingLicence
                                            .getString(existingLicence
                                                    .getColumnIndex("standard_name")));

                            if (licence != null) {
                                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                String currentDate1 = format.format(new Date(System.currentTimeMillis()));

                                Date lastLaunchDate = format.parse(licence.getText2());
                                Date expiryDate = format.parse(licence.getText4());
                                Date current = format.parse(currentDate1);
                                int compare = current.compareTo(expiryDate);
                                if (compare > 0 && !current.after(expiryDate)) {
                                    checkCount = 0;
                                    valid = false;
                                } else if (compare <= 0) {
                                    checkCount = 1;
                                    valid = true;
                                }
                            }
                        }
                    }
                }
            }
            if (checkCount == 0) {
                showNotice(ActivationActivity.this, "licence key expired");
            }
            existingLicence.close();
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Each matching row overwrites the previous one, so the last row for this coursepack on this
     * device is returned, or null when none match. Only slots 1 to 5 are filled: device id, start
     * date, licence id, expiry and the card id column.
     */
    private TextRecord findLicenceByCoursepack(String coursePack) {
        TextRecord licence = null;
        String query = "select * from licence_detail where device_id like '%" + deviceId + "%' AND coursepack ='" + coursePack + "'";
        try {

            Cursor existingLicence = database.queryCursor(query);
            existingLicence.moveToFirst();
            for (int i = 0; i < existingLicence.getCount(); i++) {
                licence = new TextRecord();
                licence.setText1(existingLicence.getString(existingLicence
                        .getColumnIndex("device_id")));
                licence.setText2(existingLicence.getString(existingLicence
                        .getColumnIndex("date_time")));
                licence.setText3(existingLicence.getString(existingLicence
                        .getColumnIndex("licence_id")));
                licence.setText4(existingLicence.getString(existingLicence
                        .getColumnIndex("exp_date_time")));
                licence.setText5(existingLicence.getString(existingLicence
                        .getColumnIndex("ex_sdcard_id")));
                existingLicence.moveToNext();
            }
            existingLicence.close();
            SQLiteDatabase.releaseMemory();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return licence;
    }


}
