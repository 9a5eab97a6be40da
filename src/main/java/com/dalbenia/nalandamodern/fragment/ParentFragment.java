/*
 * Shows a student's father and mother contact details and address from shared preferences, masking
 * emails, phones or the address when preference flags say so. It lets the user change any single
 * phone or email through a small dialog, send the change to a SOAP web service and copy it into
 * the local database. onActivityCreated loads the ids and mask flags, binds the views, fills the
 * screen, then asks the web service for edit settings that decide whether the father and mother
 * full-edit buttons appear. Both network calls run as AsyncTasks that share the fragment's loading
 * dialog. The fragment's four phone and email fields hold the values sent on every update, so
 * editing one value sends all four current values together.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.EditProfileDetailsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.DynamicFormViewsModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParentFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the "MaskEmail" preference. When true, email labels go through
     * AppUtils.maskEmailId and the address text is replaced by a fixed placeholder, so this flag
     * also governs the address.
     */
    boolean maskEmail;
    /**
     * Read from the "MaskMobile" preference. When true, phone labels are shown through
     * AppUtils.maskMobileNumber instead of as typed.
     */
    boolean maskMobile;

    private static final String TAG = ParentFragment.class.getName();

    ImageView editMotherButton;
    /**
     * Created in initViews and shared by both tasks: each task shows it in onPreExecute and
     * dismisses it when its result arrives.
     */
    private LoadingDialog loadingDialog;

    /**
     * Holds the application context, used for toasts, system services, preferences and the
     * database helper. Dialogs are built with the activity field instead, because a Dialog needs
     * an activity window.
     */
    Context context;
    Activity activity;
    Typeface typeface;
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private ConnectivityManager connectivityManager;

    TextView addressView;
    TextView addressTextView;

    ImageView editFatherPhoneImg;
    ImageView editFatherEmailImg;
    ImageView editMotherPhoneImg;
    ImageView editMotherEmailImg;
    ImageView editFatherButton;


    TextView fatherDetailsView;
    TextView fatherNameView;
    TextView fatherPhoneView;
    TextView fatherEmailView;

    TextView motherDetailsView;
    TextView motherNameView;
    TextView motherPhoneView;
    TextView motherEmailView;

    /**
     * These four values are filled by populateParentDetails, overwritten by the edit dialogs, and
     * passed together to the web service and the database on each update.
     */
    String fatherPhone = "";
    String fatherEmail = "";
    String motherPhone = "";
    String motherEmail = "";

    /**
     * These ids stay at "0" when their preference keys are absent. The tasks turn them into
     * numbers with Integer.parseInt, so a non-numeric stored value throws inside the task's try
     * block and ends in the error dialog.
     */
    String userId = "0";
    String organizationId = "0";
    String enrollmentId = "0";

    /**
     * Set to 1 by the father dialogs and 0 by the mother dialogs just before an update, and passed
     * to the web service with the contact values. It keeps its last value between edits.
     */
    int contactIsFather;

    /**
     * Created in onActivityCreated and used only after a successful update to store the new
     * contacts locally.
     */
    DatabaseHelper service = null;

    /**
     * Relies on getView() being non-null, so it must run after onCreateView has returned the
     * layout; onActivityCreated satisfies this. It also creates the loading dialog, so both tasks
     * depend on this running first.
     */
    private void initViews() {

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        addressView = (TextView) getView().findViewById(R.id.profile_address);
        addressTextView = (TextView) getView().findViewById(R.id.profile_address_text);

        editFatherPhoneImg = (ImageView) getView().findViewById(R.id.edit_father_phone_img);
        editFatherEmailImg = (ImageView) getView().findViewById(R.id.edit_father_email_img);
        editMotherPhoneImg = (ImageView) getView().findViewById(R.id.edit_mother_phone_img);
        editMotherEmailImg = (ImageView) getView().findViewById(R.id.edit_mother_email_img);
        fatherDetailsView = (TextView) getView().findViewById(R.id.profile_fatherdetails);
        fatherNameView = (TextView) getView().findViewById(R.id.profile_fathername_text);
        fatherPhoneView = (TextView) getView().findViewById(R.id.profile_father_phone_text);
        fatherEmailView = (TextView) getView().findViewById(R.id.profile_father_email_id_text);

        motherDetailsView = (TextView) getView().findViewById(R.id.profile_motherdetails);
        motherNameView = (TextView) getView().findViewById(R.id.profile_mothername_text);
        motherPhoneView = (TextView) getView().findViewById(R.id.profile_mother_phone_text);
        motherEmailView = (TextView) getView().findViewById(R.id.profile_mother_email_id_text);

        editFatherButton = (ImageView) getView().findViewById(R.id.img_edit_father_details);
        editMotherButton = (ImageView) getView().findViewById(R.id.img_edit_mother_details);

        // The fragment is the single listener for all six buttons; onClick tells them apart by
        // comparing the clicked view with these fields.
        editFatherButton.setOnClickListener(this);
        editMotherButton.setOnClickListener(this);
        editFatherPhoneImg.setOnClickListener(this);
        editFatherEmailImg.setOnClickListener(this);
        editMotherPhoneImg.setOnClickListener(this);
        editMotherEmailImg.setOnClickListener(this);

        addressView.setTypeface(typeface);
        addressTextView.setTypeface(typeface);

        addressView.setTypeface(typeface);
        addressTextView.setTypeface(typeface);

        fatherDetailsView.setTypeface(typeface);
        fatherNameView.setTypeface(typeface);
        fatherPhoneView.setTypeface(typeface);
        fatherEmailView.setTypeface(typeface);

        motherDetailsView.setTypeface(typeface);
        motherNameView.setTypeface(typeface);
        motherPhoneView.setTypeface(typeface);
        motherEmailView.setTypeface(typeface);
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Sends the update only when there is active network info that reports both available and
     * connected. Otherwise it shows a toast and no request is made.
     */
    private void updateParentDetails() {

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            // A real String[] is passed on purpose: the raw AsyncTask forwards it unchanged, so
            // the String[] cast in doInBackground succeeds. Calling execute() with no arguments
            // would create an Object[] and make that cast throw.
            new UpdateParentTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A raw AsyncTask. doInBackground runs the SOAP call off the main thread and stores the reply
     * in the response field; onPostExecute then reads that field on the main thread. The String
     * result itself carries nothing.
     */
    public class UpdateParentTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendParentUpdate((String[]) params);
        }

        /**
         * Calls the update service with the numeric enrollment and user ids, the four current
         * contact values and the father/mother flag. Any exception, whether from parsing or from
         * the call, is printed and swallowed, leaving response null so the UI step shows the
         * network error. It always returns null.
         */
        protected String sendParentUpdate(String... params) {

            try {

                response = SchoolWebService.updateParentDetails(context,
                        Integer.parseInt(enrollmentId),
                        fatherPhone,
                        fatherEmail,
                        motherPhone,
                        motherEmail,
                        contactIsFather,
                        Integer.parseInt(userId));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            showParentUpdate((String) result);
        }

        /**
         * Dismisses the spinner first so both the success path and the error path clear it.
         * Success means only that the reply exists and contains the UpdateParentdetails_AppResult
         * property; otherwise it shows the network error dialog and returns without touching the
         * views or the database.
         */
        protected void showParentUpdate(String result) {

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (response != null && response.getProperty("UpdateParentdetails_AppResult") != null) {
                response.getProperty("UpdateParentdetails_AppResult").toString();
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
                return;
            }

            // Re-renders all four labels with the current mask flags. This replaces the raw text
            // the dialog's OK handler placed in the label, so a masked screen becomes masked again
            // once the update succeeds.
            if (maskEmail) {
                fatherEmailView.setText(AppUtils.maskEmailId(fatherEmail));
                motherEmailView.setText(AppUtils.maskEmailId(motherEmail));
            } else {
                fatherEmailView.setText(fatherEmail);
                motherEmailView.setText(motherEmail);
            }

            if (maskMobile) {
                fatherPhoneView.setText(AppUtils.maskMobileNumber(fatherPhone));
                motherPhoneView.setText(AppUtils.maskMobileNumber(motherPhone));
            } else {
                fatherPhoneView.setText(fatherPhone);
                motherPhoneView.setText(motherPhone);
            }

            //Updating Database table
            service.updateParentContacts(userId, fatherPhone, fatherEmail, motherPhone, motherEmail);
        }
    }

    /**
     * Reads names, contacts and address from preferences, using "" as the default. It also stores
     * the phones and emails in the fields that later updates send. Each contact is shown only when
     * it is non-empty and not the literal text "null" in any letter case; otherwise the label
     * reads "-NA-".
     */
    private void populateParentDetails() {

        String fatherName = prefs.getString("Father_name", "");
        String motherName = prefs.getString("Mother_name", "");
        fatherPhone = prefs.getString("Father_phone", "");
        String fatherEmailId = fatherEmail = prefs.getString("Father_email_id", "");
        motherPhone = prefs.getString("Mother_phone", "");
        String motherEmailId = motherEmail = prefs.getString("Mother_email_id", "");
        String address = prefs.getString("ParentAddress", "");

        fatherNameView.setText(fatherName);
        motherNameView.setText(motherName);

        // Example: a stored "NULL" fails the equalsIgnoreCase test and shows "-NA-", while
        // "1234567890" with maskMobile false is shown exactly as stored.
        if (!(fatherPhone.length() <= 0) && fatherPhone != null && !fatherPhone.equalsIgnoreCase("null")) {

            fatherPhoneView.setVisibility(View.VISIBLE);

            if (maskMobile) {
                fatherPhoneView.setText(AppUtils.maskMobileNumber(fatherPhone));
            } else {
                fatherPhoneView.setText(fatherPhone);
            }
        } else {
            fatherPhoneView.setText("-NA-");
        }

        if (!(fatherEmailId.length() <= 0) && fatherEmailId != null && !fatherEmailId.equalsIgnoreCase("null")) {

            fatherEmailView.setVisibility(View.VISIBLE);

            if (maskEmail) {
                fatherEmailView.setText(AppUtils.maskEmailId(fatherEmailId));
            } else {
                fatherEmailView.setText(fatherEmailId);
            }
        } else {
            fatherEmailView.setText("-NA-");
        }

        if (!(motherPhone.length() <= 0) && motherPhone != null && !motherPhone.equalsIgnoreCase("null")) {

            motherPhoneView.setVisibility(View.VISIBLE);

            if (maskMobile) {
                motherPhoneView.setText(AppUtils.maskMobileNumber(motherPhone));
            } else {
                motherPhoneView.setText(motherPhone);
            }
        } else {
            motherPhoneView.setText("-NA-");
        }

        if (!(motherEmailId.length() <= 0) && motherEmailId != null && !motherEmailId.equalsIgnoreCase("null")) {

            motherEmailView.setVisibility(View.VISIBLE);

            if (maskEmail) {
                motherEmailView.setText(AppUtils.maskEmailId(motherEmailId));
            } else {
                motherEmailView.setText(motherEmailId);
            }
        } else {
            motherEmailView.setText("-NA-");
        }

        // An empty or "null" address leaves both address views as the layout defines them. A
        // present address is hidden behind a fixed placeholder whenever maskEmail is set,
        // independent of maskMobile.
        if (!(address.length() <= 0) && address != null && !address.equalsIgnoreCase("null")) {

            addressView.setVisibility(View.VISIBLE);

            if (maskEmail) {
                addressTextView.setText("XXXXXX");
            } else {
                addressTextView.setText(address);
            }
        }
    }

    /**
     * Uses the same three-part network check as updateParentDetails before asking the server which
     * profile fields may be edited.
     */
    private void fetchEditSettings() {

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            new EditSettingsTask().execute(new String[0]);
        } else {

            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the student's edit settings. The number of rows per parent group decides whether
     * each full-edit button is shown or removed from the layout.
     */
    public class EditSettingsTask extends AsyncTask {

        SoapObject response;


        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchSettings((String[]) params);
        }

        /**
         * Parses the enrollment and organization ids and calls the settings service. As in the
         * update task, any exception leaves response null and the UI step then shows the server
         * error dialog.
         */
        protected String fetchSettings(String... params) {

            try {

                response = SchoolWebService.getStudentEditSettings(context, Integer.parseInt(enrollmentId), Integer.parseInt(organizationId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            showEditSettings((String) result);
        }

        /**
         * The result property is expected to be a JSON array of objects. A missing key, such as
         * ColumnName, makes getString throw, and the catch block shows a toast while leaving both
         * edit buttons at their layout visibility. A missing property or null reply shows the
         * server error dialog instead.
         */
        protected void showEditSettings(String result) {

            String studentEditSettings = "";

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (response != null) {

                try {

                    if (response.getProperty("Get_StudentEditSettingsResult") != null) {

                        studentEditSettings = response.getProperty("Get_StudentEditSettingsResult").toString();

                        JSONArray jsonResultObject = new JSONArray(studentEditSettings);

                        ArrayList<DynamicFormViewsModelClass> fatherDataList = new ArrayList<>();
                        ArrayList<DynamicFormViewsModelClass> motherDataList = new ArrayList<>();

                        for (int i = 0; i < jsonResultObject.length(); i++) {

                            JSONObject jResultObject = jsonResultObject.getJSONObject(i);
                            String entryGroupType = jResultObject.getString("EntryGroupType");
                            String displayText = jResultObject.getString("ColumnDisplayText");

                            // Each row is copied into the generic setters of
                            // DynamicFormViewsModelClass: the column's data goes in id, its name
                            // in value, type in description, maximum length in label, table in
                            // tag, display text in hint and group in text.
                            DynamicFormViewsModelClass dataModel = new DynamicFormViewsModelClass();
                            dataModel.setId(jResultObject.getString("ActualData"));
                            dataModel.setValue(jResultObject.getString("ColumnName"));
                            dataModel.setDescription(jResultObject.getString("data_type"));
                            dataModel.setLabel(jResultObject.getString("character_maximum_length"));
                            dataModel.setTag(jResultObject.getString("TableName"));

                            dataModel.setHint(displayText);
                            dataModel.setText(entryGroupType);

                            // The group name is compared without regard to case. Rows whose group
                            // is neither Father nor Mother are dropped.
                            if (entryGroupType.equalsIgnoreCase("Father")) {
                                fatherDataList.add(dataModel);
                            } else if (entryGroupType.equalsIgnoreCase("Mother")) {
                                motherDataList.add(dataModel);
                            }
                        }
                        // Example: two Father rows and no Mother rows make the father edit button
                        // VISIBLE and the mother edit button GONE. GONE also removes the button
                        // from the layout's spacing.
                        if (fatherDataList.size() > 0)
                            editFatherButton.setVisibility(View.VISIBLE);
                        else
                            editFatherButton.setVisibility(View.GONE);

                        if (motherDataList.size() > 0)
                            editMotherButton.setVisibility(View.VISIBLE);
                        else
                            editMotherButton.setVisibility(View.GONE);
                    } else {
                        DialogUtils.showServerError(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                DialogUtils.showServerError(activity);
            }
        }

    }

    /**
     * The order matters. activity and context come first because everything else uses them. The
     * typeface must exist before initViews applies it, and the ids and mask flags must be read
     * before populateParentDetails renders. initViews must precede populating and fetching because
     * those touch the views and the loading dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        context = activity.getApplicationContext();

        setHasOptionsMenu(true);

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        service = new DatabaseHelper(context);

        prefs = context.getSharedPreferences("", context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The stored strings replace the "0" defaults only when their keys exist. The tasks later
        // parse them as integers.
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);

        maskEmail = prefs.getBoolean("MaskEmail", false);
        maskMobile = prefs.getBoolean("MaskMobile", false);

        initViews();
        populateParentDetails();
        fetchEditSettings();
    }

    /**
     * All six buttons arrive here. The two full-edit buttons open EditProfileDetailsActivity with
     * an EntryGroupType extra, "Father" or "Mother", matching the group names used in the edit
     * settings. The other four build an edit_dialog_box dialog for one phone or email.
     */
    @Override
    public void onClick(final View view) {

        TextView dialogOkButton;
        TextView dialogCancelButton;

        if (view == editFatherButton) {

            Intent intent = new Intent(context, EditProfileDetailsActivity.class);
            intent.putExtra("EntryGroupType", "Father");
            startActivity(intent);

        } else if (view == editMotherButton) {

            Intent intent = new Intent(context, EditProfileDetailsActivity.class);
            intent.putExtra("EntryGroupType", "Mother");
            startActivity(intent);

        } else if (view == editFatherPhoneImg) {

            // Each click builds a fresh dialog. Its OK listener captures this dialog and its input
            // so it can read the text and close the right window.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Father Mobile Number");

            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Mobile Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            // The digits-only key listener and the 10-character length filter together limit the
            // box to at most ten digits 0 to 9.
            userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            userInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            InputFilter maxLetterFilter = new InputFilter.LengthFilter(10);
            userInput.setFilters(new InputFilter[]{maxLetterFilter});
            // A stored "null" starts the box empty instead of showing the word. Placing the cursor
            // at the end lets the user extend or delete the current number.
            userInput.setText(fatherPhone.equalsIgnoreCase("null") ? "" : fatherPhone);
            userInput.setSelection(userInput.getText().length());

            dialogOkButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Empty input shows "Enter Mobile Number". Because the filter caps the input
                    // at 10 characters, the check for at least 10 accepts exactly ten digits. For
                    // example, "12345" shows "Enter Valid Mobile Number" and keeps the dialog
                    // open.
                    if (userInput.getText().toString().trim().length() != 0) {
                        if (userInput.getText().toString().trim().length() >= 10) {
                            // The flag is set before updateParentDetails, which starts the task
                            // that sends it along with all four contact values.
                            contactIsFather = 1;
                            fatherPhone = userInput.getText().toString();
                            // The label shows the raw number right away. After a successful
                            // update, showParentUpdate applies masking again if maskMobile is set.
                            fatherPhoneView.setText(userInput.getText().toString());
                            updateParentDetails();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialogCancelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if (view == editFatherEmailImg) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Father Email Id");

            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Email Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            userInput.setText(fatherEmailView.getText());
            userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            userInput.setSelection(userInput.getText().length());

            dialogOkButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (userInput.getText().toString().trim().length() != 0) {
                        // The trimmed text must pass isValidEmail. On failure a toast appears and
                        // the dialog stays open so the user can correct the address.
                        if (ParentFragment.isValidEmail(userInput.getText().toString().trim())) {
                            // Marks the change as the father's before the update starts; the field
                            // and label are set first so the task sends and shows the new address.
                            contactIsFather = 1;
                            fatherEmail = userInput.getText().toString();
                            fatherEmailView.setText(userInput.getText().toString());
                            updateParentDetails();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Enter Email", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialogCancelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if (view == editMotherPhoneImg) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Mother Mobile Number");

            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Mobile Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            userInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            InputFilter maxLetterFilter = new InputFilter.LengthFilter(10);
            userInput.setFilters(new InputFilter[]{maxLetterFilter});
            userInput.setText(motherPhone.equalsIgnoreCase("null") ? "" : motherPhone);
            userInput.setSelection(userInput.getText().length());

            dialogOkButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (userInput.getText().toString().trim().length() != 0) {
                        if (userInput.getText().toString().trim().length() >= 10) {
                            // The mother branches set the flag to 0, so the service receives 0 for
                            // any mother phone or email change.
                            contactIsFather = 0;
                            motherPhone = userInput.getText().toString();
                            motherPhoneView.setText(userInput.getText().toString());
                            updateParentDetails();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialogCancelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } else if (view == editMotherEmailImg) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Mother Email Id");

            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Email Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            userInput.setText(motherEmailView.getText());
            userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            userInput.setSelection(userInput.getText().length());

            dialogOkButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (userInput.getText().toString().trim().length() != 0) {
                        if (ParentFragment.isValidEmail(userInput.getText().toString().trim())) {
                            // As with the mother's phone, the flag is 0 here and the new email
                            // enters motherEmail before the update task reads it.
                            contactIsFather = 0;
                            motherEmail = userInput.getText().toString();
                            motherEmailView.setText(userInput.getText().toString());
                            updateParentDetails();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Enter Email", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialogCancelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Inflates the layout without attaching it to the container; the fragment manager attaches the
     * returned view. initViews later looks up its children through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent, container, false);
    }

    /**
     * Logs a PAGE_PARENT_DETAILS analytics event carrying the stored user name each time the
     * fragment resumes. It relies on context having been set in onActivityCreated, which runs
     * before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        String userName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle userBundle = new Bundle();
        userBundle.putString("user_name", userName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("PAGE_PARENT_DETAILS", userBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
