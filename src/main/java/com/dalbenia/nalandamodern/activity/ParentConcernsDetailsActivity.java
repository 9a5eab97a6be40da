/*
 * Shows one parent concern passed in through intent extras, with its category, details, remarks
 * and attached file, and lets the parent say whether a closed concern was resolved to their
 * satisfaction. onCreate reads the extras, builds the views and lists the file, then loads the
 * selectable reasons from the web service in the background. The Yes/No group switches between a
 * Close button and a reason spinner with a remarks box and a Submit button. Either button runs
 * SubmitConcernTask, which sends the answer and, once the server's message is acknowledged,
 * restarts ParentConcernRequestsActivity. Fields written by the UI listeners are read by that task
 * on its background thread.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AnnouncementFileAdapter;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.model.ReasonMessage;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ParentConcernsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference set in onCreate; it builds the loading dialog and is the host the tasks
     * give to DialogUtils for error dialogs.
     */
    public static AppCompatActivity activity;
    /**
     * Static, so it outlives the instance; showFilePath replaces it with a fresh list on each
     * call, so it holds at most one entry, from the current concern's file.
     */
    public static ArrayList<FilePathModelClass> filePathList = new ArrayList<>();
    TextView concernCategoryView, concernDetailsView, remarksView, satisfactionView, reasonView;
    LinearLayout satisfactoryLayout;
    RadioGroup yesNoGroup;
    RadioButton yesButton, noButton;
    Spinner reasonSpinner;
    EditText remarksInput;
    Button submitButton, closeButton;
    /**
     * Reason options for the spinner; LoadReasonsTask replaces the whole list, and the spinner
     * listener indexes into the current list, which is the same list its adapter was built from.
     */
    ArrayList<ReasonMessage> reasons = new ArrayList<ReasonMessage>();
    ExpandedListViewCustom filePathListView;
    /**
     * satisfiedValue is 1 while Yes is checked and 0 for No, and is sent unchanged by
     * SubmitConcernTask; ticketId comes from the extras.
     */
    int satisfiedValue, ticketId;
    /**
     * Both come from the extras and, together with status, decide whether the satisfaction
     * question is shown at all.
     */
    boolean isSatisfied, isZonal;
    AnnouncementFileAdapter filePathAdapter;
    SharedPreferences preferences;
    /**
     * selectedReason and enteredRemarks are written by the spinner listener and onClick, then read
     * on the background thread by SubmitConcernTask.
     */
    private String createdDate, ticketNumber, serviceName, message, fileName, remarks, status,
            userId, selectedReason, enteredRemarks;
    private Typeface typeface;
    private LoadingDialog progressDialog;
    private ConnectivityManager connectivityManager;

    /**
     * This method initializes all the views in this activity
     */
    private void initViews() {
        filePathListView = (ExpandedListViewCustom) findViewById(R.id.listview_event_filepath);
        concernCategoryView = (TextView) findViewById(R.id.txv_concern_category);
        concernDetailsView = (TextView) findViewById(R.id.txv_details_of_concern);
        remarksView = (TextView) findViewById(R.id.txv_remarks);
        satisfactionView = (TextView) findViewById(R.id.txv_are_you_satisfied);
        reasonView = (TextView) findViewById(R.id.txv_reason);
        satisfactoryLayout = (LinearLayout) findViewById(R.id.ll_satisfactory);
        yesNoGroup = (RadioGroup) findViewById(R.id.rgp_yes_no);
        yesButton = (RadioButton) findViewById(R.id.rbtn_yes);
        noButton = (RadioButton) findViewById(R.id.rbtn_no);
        reasonSpinner = (Spinner) findViewById(R.id.spn_reasons);
        remarksInput = (EditText) findViewById(R.id.edt_remarks);
        submitButton = (Button) findViewById(R.id.btn_submit);
        closeButton = (Button) findViewById(R.id.btn_close_concern);
        concernCategoryView.setTypeface(typeface);
        concernDetailsView.setTypeface(typeface);
        remarksView.setTypeface(typeface);
        satisfactionView.setTypeface(typeface);
        reasonView.setTypeface(typeface);
        remarksInput.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        closeButton.setTypeface(typeface);
        // Sections with no text are hidden rather than left blank; category and details are
        // rendered as HTML.
        if (serviceName != null && serviceName.length() > 0) {
            concernCategoryView.setText(Html.fromHtml(serviceName));
            concernCategoryView.setVisibility(View.VISIBLE);
        } else {
            concernCategoryView.setVisibility(View.GONE);
        }
        if (message != null && message.length() > 0) {
            concernDetailsView.setText(Html.fromHtml(message));
            concernDetailsView.setVisibility(View.VISIBLE);
        } else {
            concernDetailsView.setVisibility(View.GONE);
        }
        if (remarks != null && remarks.length() > 0) {
            // The label is plain text joined to the HTML-rendered remarks, so markup inside the
            // remarks is interpreted but the label itself is not.
            remarksView.setText("Remarks:\n" + Html.fromHtml(remarks));
            remarksView.setVisibility(View.VISIBLE);
        } else {
            remarksView.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        yesNoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each switch clears the remarks and resets the spinner to its first item, so
                // input entered under No does not survive a change to Yes and back.
                remarksInput.setText("");
                reasonSpinner.setSelection(0);
                // Yes needs no reason, so only Close is offered; No hides Close and shows the
                // reason, the remarks box and Submit.
                if (yesButton.isChecked()) {
                    satisfiedValue = 1;
                    reasonView.setVisibility(View.GONE);
                    reasonSpinner.setVisibility(View.GONE);
                    remarksInput.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    satisfiedValue = 0;
                    reasonView.setVisibility(View.VISIBLE);
                    reasonSpinner.setVisibility(View.VISIBLE);
                    remarksInput.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                }
            }
        });
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the current reasons list; the spinner only reports selections
                // after LoadReasonsTask has given it an adapter.
                selectedReason = reasons.get(i).getReason();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Checked after the group listener is registered, so the change callback runs now and sets
        // up the Yes layout with satisfiedValue 1.
        yesButton.setChecked(true);
        // The question is shown only for a concern whose status is Closed in any letter case, not
        // yet marked satisfied and not zonal; for example status 'closed' with both flags false
        // shows it, while isSatisfied true hides it.
        if (status.equalsIgnoreCase("Closed") && !isSatisfied && !isZonal) {
            satisfactoryLayout.setVisibility(View.VISIBLE);
        } else {
            satisfactoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts LoadReasonsTask only when an active network reports itself available and connected;
     * otherwise a toast is shown and the spinner stays without options.
     */
    private void loadReasons() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadReasonsTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Applies the same connectivity check as loadReasons before sending the answer.
     */
    private void submitConcern() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new SubmitConcernTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * This method shows the attached file path of the concern in the listview
     */
    public void showFilePath() {
        // The shared static list is rebuilt on every call, so entries from an earlier concern are
        // not carried over.
        filePathList = null;
        filePathList = new ArrayList<FilePathModelClass>();
        if (fileName.length() > 0) {
            // Backslashes become slashes and spaces become %20. For example 'Docs\My File.pdf'
            // becomes 'Docs/My%20File.pdf', and the text after the last slash, 'My%20File.pdf',
            // becomes the display name.
            fileName = fileName.replace("\\", "/");
            fileName = fileName.replace(" ", "%20");
            String filename;
            filename = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            FilePathModelClass filePathModel = new FilePathModelClass();
            filePathModel.setFileName(filename);
            filePathModel.setFilePath(fileName);
            filePathList.add(filePathModel);
        }
        // With an empty file name the list stays empty and no adapter is attached, so the list
        // view shows nothing.
        if (filePathList.size() > 0) {
            filePathAdapter = new AnnouncementFileAdapter(ParentConcernsDetailsActivity.this, filePathList);
            filePathListView.setAdapter(filePathAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Submit needs both a reason and non-blank remarks, and returns early with a toast when
        // either is missing; before any reason has been selected, selectedReason is still null, so
        // Submit stops here.
        if (view == submitButton) {
            enteredRemarks = remarksInput.getText().toString().trim();
            if (selectedReason == null || selectedReason.length() <= 0) {
                Toast.makeText(getApplicationContext(), "Please select reason", Toast.LENGTH_SHORT).show();
                return;
            }
            if (enteredRemarks.length() <= 0) {
                Toast.makeText(getApplicationContext(), "Please enter remarks", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (view == closeButton) {
            // Close sends an empty reason and empty remarks with satisfiedValue 1, because Close
            // is only visible while Yes is checked.
            selectedReason = "";
            enteredRemarks = "";
        } else {
            // Clicks from any other view send nothing.
            return;
        }
        submitConcern();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_concern_details);
        activity = this;
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        preferences = getSharedPreferences("", MODE_PRIVATE);
        // The fallback is the field's current value, which is still null at this point, so a
        // missing key leaves userId null.
        userId = preferences.getString("UseridKey", userId);
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // All extras are read before initViews, which uses the service name, message, remarks,
        // status and both flags to decide what to show.
        createdDate = bundle.getString("CreatedDate");
        ticketNumber = bundle.getString("TicketNumber");
        serviceName = bundle.getString("ServiceName");
        message = bundle.getString("Message");
        fileName = bundle.getString("FileName");
        remarks = bundle.getString("Remarks");
        isSatisfied = bundle.getBoolean("IsSatisfied");
        isZonal = bundle.getBoolean("IsZonal");
        status = bundle.getString("Status");
        ticketId = bundle.getInt("ServiceRequestTicketId");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(createdDate);
        getSupportActionBar().setSubtitle(ticketNumber);
        // initViews must come before showFilePath, which needs filePathListView, and before
        // loadReasons, whose task fills reasonSpinner.
        initViews();
        showFilePath();
        if (Build.VERSION.SDK_INT >= 23) {
            requestRuntimePermissions();
        }
        loadReasons();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A back key press finishes the screen with result code 565 and a slide transition;
            // other keys return false and are left unhandled here.
            setResult(565, new Intent());
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The Up arrow uses the default back handling, which does not pass through
                // onKeyDown, so it sets no result code and plays no custom transition.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, a page event is logged to Firebase Analytics
        // with the stored user name, or an empty name when none is saved.
        String userName = preferences.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ParentConcernsDetailsActivity.this);
        firebaseAnalytics.logEvent("PAGE_PARENT_CONCERN_DETAILS", params);
    }

    /**
     * AsyncTask to fetch submit ticket response from the web service
     */
    public class SubmitConcernTask extends AsyncTask<String, Void, String> {

        /**
         * Set on the background thread and read in onPostExecute; it stays null if the call
         * throws.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * This method gets submit ticket response from the web service
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                // userId is parsed here, so a null or non-numeric id throws, the exception is
                // caught, and response stays null, which onPostExecute reports as a network error.
                response = SchoolWebService.updateServiceTicket(getApplicationContext(),
                        Integer.parseInt(userId), ticketId, satisfiedValue, selectedReason, enteredRemarks);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                String submitResultMessage;
                if (response != null) {
                    // The server's result text is shown as it is, in a dialog that can only be
                    // closed with OK.
                    if (response.getProperty("Update_ServiceTicketResult") != null) {
                        submitResultMessage = response.getProperty("Update_ServiceTicketResult").toString();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ParentConcernsDetailsActivity.this);
                        alertDialogBuilder.setMessage(submitResultMessage).setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // OK finishes any running concern list screen and starts a
                                        // new one before closing this screen, so the list opens
                                        // afresh after the update.
                                        if (ParentConcernRequestsActivity.instance != null)
                                            ParentConcernRequestsActivity.instance.finish();
                                        Intent intent = new Intent(getApplicationContext(), ParentConcernRequestsActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setCancelable(false);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        // A response without the expected property is handled the same way as no
                        // response.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                // Any exception while building the dialog shows a toast and closes this screen.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * AsyncTask to fetch reasons response from the web service
     */
    public class LoadReasonsTask extends AsyncTask<String, Void, String> {

        /**
         * Set on the background thread and read in onPostExecute; it stays null if the call
         * throws.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * This method gets reasons from the web service
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getServiceRequestReasons(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                String submitResultMessage;
                if (response != null) {
                    // The result property holds JSON text for an array of reasons, which Gson
                    // turns into a new list.
                    if (response.getProperty("Get_ServiceRequestReasonsResult") != null) {
                        submitResultMessage = response.getProperty("Get_ServiceRequestReasonsResult").toString();
                        // The old list is emptied before the field is pointed at the list that
                        // Gson returns.
                        reasons.clear();
                        com.google.gson.Gson o = new com.google.gson.Gson();
                        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ArrayList<ReasonMessage>>() {
                        }.getType();
                        reasons = o.fromJson(submitResultMessage, type);
                        // ArrayAdapter displays each ReasonMessage by its toString value, using
                        // the customlayout row.
                        ArrayAdapter<ReasonMessage> reasonsAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.customlayout, reasons);
                        reasonSpinner.setAdapter(reasonsAdapter);
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                // A JSON parse failure lands here as well, showing a toast and closing the screen.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
