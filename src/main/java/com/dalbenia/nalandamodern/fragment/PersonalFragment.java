/*
 * Shows a student's profile fields taken from shared preferences and shows or hides an edit link
 * based on a SOAP call. onActivityCreated loads the typeface, preferences and ids, then calls
 * initViews, bindProfileValues and checkNetworkAndLoad in that order. The later two depend on
 * views found in initViews, and initViews depends on the typeface. LoadEditSettingsTask fetches
 * edit settings, and the edit link stays visible only if at least one returned entry belongs to
 * the "Student" group. Each onResume logs a page-view analytics event with the stored user name.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.EditProfileDetailsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.DynamicFormViewsModelClass;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalFragment extends Fragment {

    Context context;
    Activity activity;
    Typeface typeface;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Each field comes as a pair: the *View is the label and the *TextView holds the value.
     * editButton acts as the edit link.
     */
    TextView admissionView, admissionTextView, aadharView, aadharTextView,
            enrollmentIdView, enrollmentIdTextView, clsGroupView, clsGroupTextView,
            dateOfBirthView, dateOfBirthTextView, bloodGroupView, bloodGroupTextView,  editButton;
    DatabaseHelper dataManager;
    private LoadingDialog progressDialog;
    /**
     * These default to "0" when the keys are missing. studentId and organizationId are parsed with
     * Integer.parseInt in doInBackground.
     */
    String userId = "0", organizationId = "0", studentId = "0";

    private void initViews(){
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        admissionView = (TextView) getView().findViewById(R.id.profile_admission);
        admissionTextView = (TextView) getView().findViewById(R.id.profile_admission_text);

        aadharView = (TextView) getView().findViewById(R.id.profile_aadhar);
        aadharTextView = (TextView) getView().findViewById(R.id.profile_aadhar_text);

        enrollmentIdView = (TextView) getView().findViewById(R.id.profile_enrollmentid);
        enrollmentIdTextView = (TextView) getView().findViewById(R.id.profile_enrollmentid_text);

        clsGroupView = (TextView) getView().findViewById(R.id.profile_clsgroup);
        clsGroupTextView = (TextView) getView().findViewById(R.id.profile_clsgroup_text);

        dateOfBirthView = (TextView) getView().findViewById(R.id.profile_date_of_birth);
        dateOfBirthTextView = (TextView) getView().findViewById(R.id.profile_date_of_birth_text);

        bloodGroupView = (TextView) getView().findViewById(R.id.profile_bloodgroup);
        bloodGroupTextView = (TextView) getView().findViewById(R.id.profile_bloodgroup_text);

        editButton = (TextView) getView().findViewById(R.id.txv_edit);

        // All labels and values use the typeface loaded in onActivityCreated, which must already
        // be set when initViews runs. The edit button is bold and underlined so it reads as a
        // link.
        admissionView.setTypeface(typeface);
        admissionTextView.setTypeface(typeface);
        aadharView.setTypeface(typeface);
        aadharTextView.setTypeface(typeface);
        enrollmentIdView.setTypeface(typeface);
        enrollmentIdTextView.setTypeface(typeface);
        clsGroupView.setTypeface(typeface);
        clsGroupTextView.setTypeface(typeface);
        dateOfBirthView.setTypeface(typeface);
        dateOfBirthTextView.setTypeface(typeface);
        bloodGroupView.setTypeface(typeface);
        bloodGroupTextView.setTypeface(typeface);
        editButton.setTypeface(typeface, Typeface.BOLD);
        editButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra "Student" matches the group that LoadEditSettingsTask filters on when
                // deciding whether to show this button.
                Intent intent = new Intent(context, EditProfileDetailsActivity.class);
                intent.putExtra("EntryGroupType", "Student");
                startActivity(intent);
            }
        });

    }

    private void bindProfileValues(){

        // A missing key yields an empty string, which the checks below display as -NA-.
        String admissionValue = prefs.getString("Admission_number","");
        String aadharValue = prefs.getString("Aadhar_Number","");
        String enrollmentValue = prefs.getString("EnrollmentCode","");
        String dobValue = prefs.getString("Date_of_birth","");
        String bloodGroupValue = prefs.getString("Blood_Group","");
        String clsGroupValue = prefs.getString("Class_group","");

        // In effect a value is shown as ": value" only when it is non-empty and not the text
        // "null" in any letter case. For example, "B+" gives ": B+", while "" or "NULL" gives ":
        // -NA-". Each field below follows the same rule.
        if (admissionValue.length() > 0 && !admissionValue.equalsIgnoreCase("") && !admissionValue.equalsIgnoreCase("null") &&
                admissionValue != null){
            admissionTextView.setText(": " + admissionValue);
        }else {
            admissionTextView.setText(": -NA-");
        }

        if (aadharValue.length() > 0 && !aadharValue.equalsIgnoreCase("") && !aadharValue.equalsIgnoreCase("null") &&
                aadharValue != null){
            aadharTextView.setText(": " + aadharValue);
        }else {
            aadharTextView.setText(": -NA-");
        }

        if (enrollmentValue.length() > 0 && !enrollmentValue.equalsIgnoreCase("") && !enrollmentValue.equalsIgnoreCase("null") &&
                enrollmentValue != null){
            enrollmentIdTextView.setText(": " + enrollmentValue);
        }else {
            enrollmentIdTextView.setText(": -NA-");
        }

        if (dobValue.length() > 0 && !dobValue.equalsIgnoreCase("") && !dobValue.equalsIgnoreCase("null") &&
                dobValue != null){
            dateOfBirthTextView.setText(": " + dobValue);
        }else {
            dateOfBirthTextView.setText(": -NA-");
        }

        if (bloodGroupValue.length() > 0 && !bloodGroupValue.equalsIgnoreCase("") && !bloodGroupValue.equalsIgnoreCase("null") &&
                bloodGroupValue != null){
            bloodGroupTextView.setText(": " + bloodGroupValue);
        }else {
            bloodGroupTextView.setText(": -NA-");
        }

        if (clsGroupValue.length() > 0 && !clsGroupValue.equalsIgnoreCase("") && !clsGroupValue.equalsIgnoreCase("null") &&
                clsGroupValue != null){
            clsGroupTextView.setText(": " + clsGroupValue);
        }else {
            clsGroupTextView.setText(": -NA-");
        }

    }

    /**
     * Without a connected network only a toast appears, and the edit button keeps the visibility
     * set in the layout.
     */
    private void checkNetworkAndLoad(){
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() &&
                connMgr.getActiveNetworkInfo().isConnected()){
            new LoadEditSettingsTask().execute(new String[0]);
        }else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        // The font asset is loaded once per activity creation and has to exist before initViews
        // applies it.
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        dataManager = new DatabaseHelper(context);

        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        organizationId = prefs.getString("orgnizationIdKey",organizationId);
        userId = prefs.getString("UseridKey",userId);
        studentId = prefs.getString("studentEnrollmentIdKey", studentId);

        initViews();
        // Profile values come only from preferences, so they appear even when the network check
        // below fails.
        bindProfileValues();
        // Unlike the edit check on other screens that reload in onResume, this request runs once
        // per onActivityCreated.
        checkNetworkAndLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user name is re-read on each resume, and is empty when the key is missing. It is
        // sent as the "user_name" parameter of the PAGE_PERSONAL_DETAILS event.
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = preferences.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);

        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_PERSONAL_DETAILS", bundle);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public class LoadEditSettingsTask extends AsyncTask {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            try{
                // Any exception, including a NumberFormatException from the ids, leaves response
                // null. onPostExecute then shows the network error dialog.
                response = SchoolWebService.getStudentEditSettings(context, Integer.parseInt(studentId), Integer.parseInt(organizationId));
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if (response != null){
                try{

                    // A missing result shows the network error dialog. Malformed JSON or a missing
                    // key is caught below and shows a toast instead.
                    if (response.getProperty("Get_StudentEditSettingsResult") != null){
                        String responseBody = response.getProperty("Get_StudentEditSettingsResult").toString();

                        JSONArray jsonArray = new JSONArray(responseBody);

                        ArrayList<DynamicFormViewsModelClass> allStudentDetails = new ArrayList<>();

                        for (int j = 0; j < jsonArray.length(); j++) {
                            // getString throws JSONException when a key is absent, which aborts
                            // the whole loop. Every entry needs EntryGroupType and
                            // ColumnDisplayText, and "Student" entries need five more keys.
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            String entryGroupType = jsonObject.getString("EntryGroupType");
                            String columnDisplayText = jsonObject.getString("ColumnDisplayText");

                            if (entryGroupType.equalsIgnoreCase("Student")){
                                // The model's generic setters carry the server fields: ActualData
                                // goes to id, ColumnName to value, data_type to description,
                                // character_maximum_length to label, TableName to tag, the display
                                // text to hint and the group to text.
                                DynamicFormViewsModelClass model = new DynamicFormViewsModelClass();
                                model.setId(jsonObject.getString("ActualData"));
                                model.setValue(jsonObject.getString("ColumnName"));
                                model.setDescription(jsonObject.getString("data_type"));
                                model.setLabel(jsonObject.getString("character_maximum_length"));
                                model.setTag(jsonObject.getString("TableName"));
                                model.setHint(columnDisplayText);
                                model.setText(entryGroupType);

                                allStudentDetails.add(model);
                            }

                        }

                        // Only the count matters here. For example, three entries of which one is
                        // "Student" show the button, while zero "Student" entries hide it.
                        if (allStudentDetails.size() > 0){
                            editButton.setVisibility(View.VISIBLE);
                        }else {
                            editButton.setVisibility(View.GONE);
                        }

                    }else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // Parsing failures end in this toast, while a missing response or result
                    // property ends in the network error dialog.
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                }

            }else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }
}
