/*
 * Runs the screen where a student's family member asks for a gate pass, either for one day or for
 * a from/to range, and sends the request to a SOAP web service. initViews reads IDs and profile
 * values from shared preferences, wires the date, time and relationship pickers, and fills today's
 * date and the current time. The pickers all read and write one shared Calendar, so a later picker
 * opens at the last value chosen. Saving checks the fields, then the network, then runs
 * GatePassTask, which stores the response in a field that onPostExecute turns into a dialog.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own date and time picker callback and as a click listener that opens the camera.
 */
public class RequestNewGatePassActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private LoadingDialog progressDialog;
    /**
     * Static handle to the running screen, set in onCreate; the loading dialog, the date picker
     * and the server-error dialogs are all tied to it.
     */
    public static Activity currentActivity;
    int organizationId, branchId, academicYearId, studentEnrollmentId, userId;
    Context appContext;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    EditText reasonEditText, fromDateEditText, toDateEditText, timeEditText;
    TextView capturePhotoTextView, relationshipTextView;
    ImageView photoImageView;
    Spinner relationSpinner;
    String userName = "", relation = "", reason = "", spareText = "", spareText2 = "", timeValue = "", enrollmentCode = "";
    String fromDate = "", toDate = "";
    private ConnectivityManager connectivityManager;
    EditText nameEditText, relationEditText;
    String relationName = "";
    /**
     * Relationship code sent to the service: 1 for Father, 2 for Mother, 3 for a relation typed by
     * hand.
     */
    int relationType = 1;
    String[] relations = {"Father", "Mother", "Other"};
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    String photoBase64 = "";
    String userFullName = "", profilePicPath = "", sectionName = "";
    Intent intent;
    LinearLayout relationLayout, toDateLayout;
    /**
     * Taken from the "multiple_dates" intent extra; when true the form shows a to-date and the
     * request may cover a range.
     */
    boolean multipleDates = false;

    public RequestNewGatePassActivity() {
        calendar = Calendar.getInstance();
    }

    /**
     * Must run after setContentView and after currentActivity is set, because the lookups and the
     * loading dialog depend on both.
     */
    private void initViews() {

        intent = getIntent();
        if (intent.hasExtra("multiple_dates")) {
            multipleDates = intent.getBooleanExtra("multiple_dates", false);
        }

        preferences = getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        progressDialog = new LoadingDialog(currentActivity,R.drawable.spinner_loading_imag);

        // Each stored value must parse as an int. The fallback is the field's current value as
        // text, which is 0 on the first call, so a missing key gives 0.
        organizationId = Integer.parseInt(preferences.getString("orgnizationIdKey", ""+organizationId));
        branchId = Integer.parseInt(preferences.getString("BranchIdKey",""+branchId));
        academicYearId = Integer.parseInt(preferences.getString("AcademicyearIdKey",""+academicYearId));
        userId = Integer.parseInt(preferences.getString("UseridKey",""+userId));
        userName = preferences.getString("UserNameKey","");
        enrollmentCode = preferences.getString("EnrollmentCode","");
        // The enrollment ID falls back to "0" rather than to the field's current value.
        studentEnrollmentId = Integer.parseInt(preferences.getString("studentEnrollmentIdKey","0"));
        userFullName = preferences.getString("Name", "");
        profilePicPath = preferences.getString("ProfilePicPath", "");
        sectionName = preferences.getString("SectionNameKey", "");

        toDateLayout = (LinearLayout)findViewById(R.id.to_date_ll);
        TextView fromDateLabel = (TextView)findViewById(R.id.from_date_txv);

        relationLayout = (LinearLayout)findViewById(R.id.relation_ll);
        // The free-text relation row stays hidden unless the spinner's "Other" entry is picked.
        relationLayout.setVisibility(View.GONE);

        photoImageView = (ImageView) findViewById(R.id.img_pic);

        capturePhotoTextView = (TextView) findViewById(R.id.txv_capture_photo);
        relationshipTextView = (TextView) findViewById(R.id.txv_relationship_text);
        relationshipTextView.setTypeface(Typeface.createFromAsset(getAssets(),"Calibri.ttf"));

        relationSpinner = (Spinner)findViewById(R.id.spn_relationship);
        relationEditText = (EditText)findViewById(R.id.edt_relation);
        nameEditText = (EditText)findViewById(R.id.edt_name);
        reasonEditText = (EditText)findViewById(R.id.edt_reason);
        fromDateEditText = (EditText)findViewById(R.id.edt_from_date);
        toDateEditText = (EditText)findViewById(R.id.edt_to_date);
        timeEditText = (EditText)findViewById(R.id.edt_time);

        fromDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the from-date box as the target, so onDateSet writes the picked day there.
                pickingFromDate = true;
                showDatePicker();
            }
        });

        toDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the from-date flag, so in range mode onDateSet writes the picked day into
                // the to-date box.
                pickingFromDate = false;
                pickingToDate = true;
                showDatePicker();
            }
        });

        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        // In single-day mode the date box is disabled, so the request date stays today; range mode
        // lets both ends be picked.
        if (multipleDates) {
            toDateLayout.setVisibility(View.VISIBLE);
            fromDateLabel.setText("From Date :");
            fromDateEditText.setEnabled(true);
        } else {
            toDateLayout.setVisibility(View.GONE);
            fromDateLabel.setText("Date :");
            fromDateEditText.setEnabled(false);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_dropdown_item, relations);

        relationSpinner.setAdapter(adapter);
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every new selection clears any captured photo and resets the relation values to
                // match the chosen entry.
                relation = relations[i];
                photoBase64 = "";

                if (relation.equalsIgnoreCase("Father")) {
                    relationLayout.setVisibility(View.GONE);
                    relationName = preferences.getString("Father_name", "");
                    relationType = 1;
                } else if (relation.equalsIgnoreCase("Mother")) {
                    relationLayout.setVisibility(View.GONE);
                    relationName = preferences.getString("Mother_name", "");
                    relationType = 2;
                } else {
                    relationName = "";
                    relation = "";
                    relationType = 3;
                    relationEditText.requestFocus();
                    relationLayout.setVisibility(View.VISIBLE);
                }

                // Even while its row is hidden, this box holds "Father" or "Mother", because the
                // save step reads the relation from it rather than from the spinner.
                relationEditText.setText(relation);
                nameEditText.setText(relationName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both date boxes start with today in dd MMM yyyy form, so in range mode from and to start
        // equal, which the service receives as a single day.
        calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        fromDateEditText.setText(dateFormat.format(calendar.getTime()));
        toDateEditText.setText(dateFormat.format(calendar.getTime()));

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        timeEditText.setText(simpleTimeFormat.format(calendar.getTime()));
    }

    /**
     * Submits only when an active network exists and reports itself both available and connected;
     * otherwise it just shows a toast.
     */
    private void submitIfOnline() {
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager
                .getActiveNetworkInfo().isConnected()) {
            // Passing a String[] makes the task's varargs array a real String[], which the cast in
            // doInBackground needs; calling execute() with no arguments would give an Object[]
            // there.
            new GatePassTask().execute(new String[0]);
        } else {
            Toast.makeText(appContext, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showTimePicker() {
        // Opens at the hour, minute and second in the shared calendar, in 24-hour mode, though the
        // box shows the result in 12-hour hh:mm a form.
        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
        timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onDateSet(DatePickerDialog d, int year, int month, int day) {
        // Writes the picked day into the shared calendar, so the next date or time picker opens
        // from it.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        // In range mode the from-date flag decides which box gets the text; the flag is cleared
        // after a from-date pick.
        if (multipleDates) {
            if (pickingFromDate) {
                fromDateEditText.setText(simpleDateFormat.format(calendar.getTime()));
                pickingFromDate = false;
            } else {
                toDateEditText.setText(simpleDateFormat.format(calendar.getTime()));
                pickingToDate = false;
            }
        } else {
            fromDateEditText.setText(simpleDateFormat.format(calendar.getTime()));
        }

        try {
            if (multipleDates) {
                // The flag is reset before both boxes are parsed again, so a later valid pick
                // clears an earlier error. If parsing fails, the exception is caught and the flag
                // stays false.
                invalidDateRange = false;
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                Date fromDate, toDate;
                fromDate = simpleDateFormat2.parse(fromDateEditText.getText().toString().trim());
                toDate = simpleDateFormat2.parse(toDateEditText.getText().toString().trim());

                // Equal dates fall through both branches and count as valid, meaning a one-day
                // request.
                if (fromDate.before(toDate)) {
                    // ok
                } else if (fromDate.after(toDate)) {
                    invalidDateRange = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog d, int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        timeEditText.setText(simpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Set by the date box click handlers and read by onDateSet to pick which box receives the
     * date.
     */
    boolean pickingFromDate, pickingToDate;
    boolean invalidDateRange;

    public void showDatePicker() {
        // The picker opens on the shared calendar's day, with today as the earliest day it allows.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar
                .get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        Calendar now = Calendar.getInstance();
        datePickerDialog.setMinDate(now);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(android.support.v4.content.ContextCompat.getColor(appContext, R.color.colorPrimary));
        datePickerDialog.show(currentActivity.getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the camera launch in onClick; other results, or cancelled
        // captures, are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                // The camera returns a small bitmap under the "data" extra; a missing extra ends
                // up in the catch below.
                Bitmap thumbnailBitmap = (Bitmap) data.getExtras().getParcelable("data");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                photoBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                //Now display picture
                photoImageView.setImageResource(android.R.color.transparent);
                photoImageView.setBackgroundResource(android.R.color.transparent);

                // The PNG bytes are kept as Base64 and decoded again for display. An empty result
                // brings back the placeholder image and the capture hint.
                if (photoBase64.length() > 0 && !photoBase64.equalsIgnoreCase("null")) {
                    byte[] decodedString = Base64.decode(photoBase64, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    photoImageView.setImageBitmap(decodedByte);
                    capturePhotoTextView.setVisibility(View.GONE);
                } else {
                    photoImageView.setImageResource(R.drawable.nopicture);
                    capturePhotoTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Launches any camera app through the image-capture action and waits for its result
            // under code 1.
            Intent cInt = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(cInt, 1);
        } catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support capturing images!";
            Toast toast = Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_new_gate_pass);

        //app bar
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Student Gate Pass Entry");

        // Set before initViews, because the loading dialog built there and the date picker are
        // attached to this static handle.
        currentActivity = this;

        appContext = getApplicationContext();

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {  //*****Activity close
            onBackPressed();
            return true;
        }

        if (id == R.id.save_activity) {

            // Every field is re-read and trimmed on save, overwriting the values the spinner
            // handler stored.
            relation = relationEditText.getText().toString().trim();
            relationName = nameEditText.getText().toString().trim();
            reason = reasonEditText.getText().toString().trim();
            fromDate = fromDateEditText.getText().toString().trim();
            timeValue = timeEditText.getText().toString().trim();
            toDate = toDateEditText.getText().toString().trim();

            // The to-date is not checked here; in range mode it always holds at least the default
            // from initViews.
            if (relation.length() > 0 && relationName.length() > 0 && reason.length() > 0 &&
                    fromDate.length() > 0 && timeValue.length() > 0) {
                // The range flag only counts in range mode; it comes from the last onDateSet call.
                if (multipleDates && invalidDateRange) {
                    Toast.makeText(getApplicationContext(), "Invalid Date Range Selection!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitIfOnline();
                }
            } else {
                // Only the first empty field, in form order, is reported.
                if (relation.length() == 0) {
                    Toast.makeText(appContext, "Enter relation",
                            Toast.LENGTH_SHORT).show();
                } else if (relationName.length() == 0) {
                    Toast.makeText(appContext, "Enter name",
                            Toast.LENGTH_SHORT).show();
                } else if (reason.length() == 0) {
                    Toast.makeText(appContext, "Enter reason",
                            Toast.LENGTH_SHORT).show();
                } else if (fromDate.length() == 0) {
                    Toast.makeText(appContext, "Enter date",
                            Toast.LENGTH_SHORT).show();
                } else if (timeValue.length() == 0) {
                    Toast.makeText(appContext, "Enter time",
                            Toast.LENGTH_SHORT).show();
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Closes the loading dialog if it is still showing when the screen stops, so it does not
        // outlive the visible window.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Makes one SOAP call off the main thread. The response is kept in soapResult rather than
     * returned, and showResult reads it on the main thread.
     */
    public class GatePassTask extends AsyncTask {
        SoapObject soapResult;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Works because submitIfOnline passes a String[] to execute.
            return requestGatePass((String[]) params);
        }

        protected String requestGatePass(String... args) {

            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                boolean multiple = false;
                // The range flag is set only when the from and to texts differ, compared
                // case-insensitively. The comparison has to come before toDate is reformatted,
                // since afterwards the two texts would be in different formats.
                if (multipleDates) {
                    if (!fromDate.equalsIgnoreCase(toDate)) {
                        multiple = true;
                    }
                    // Turns the displayed dd MMM yyyy text into the MM/dd/yyyy form sent to the
                    // service; in single-day mode an empty to-date is sent instead.
                    toDate = simpleDateFormat.format(new Date(toDate));
                } else {
                    toDate = "";
                }
                soapResult = SchoolWebService.requestStudentGatePass(appContext,studentEnrollmentId, academicYearId,
                        userId, enrollmentCode, simpleDateFormat.format(new Date(fromDate)),
                        timeValue, reason, relation, relationName, relationType, multiple?1:0, toDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null. Any exception above leaves soapResult null, which showResult
            // reports as a server error.
            return null;
        }

        protected void showResult(String result) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A response with the status property shows that text; a missing property or a null
            // response shows the shared server-error dialog.
            if (soapResult != null) {
                try {
                    if (soapResult.getProperty("Request_StudentGatePassResult") != null) {
                        String mbserviceStatus = soapResult.getProperty("Request_StudentGatePassResult").toString();

                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(RequestNewGatePassActivity.this);
                        // The dialog cannot be cancelled, so the only way out is OK, which closes
                        // the request screen.
                        builder.setMessage(mbserviceStatus).setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }).setCancelable(false);

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        DialogUtils.showServerError(RequestNewGatePassActivity.currentActivity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                DialogUtils.showServerError(RequestNewGatePassActivity.currentActivity);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }
}
