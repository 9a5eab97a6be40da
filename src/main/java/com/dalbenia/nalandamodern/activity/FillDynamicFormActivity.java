/*
 * Builds a form at run time from the column list the school server returns for formId, then sends
 * the student's answers back. onCreate reads the form id, name and disclaimer from the intent and
 * the user, enrollment, organization, branch and year ids from shared preferences, then starts
 * FormColumnsTask. Its result is parsed into fields, and showFields creates one labelled input per
 * column, storing the view on the column model. Submit runs readValues, which checks mandatory
 * columns and copies each input into its model. Only then does SaveFormTask post the values as
 * JSON, show the server's reply and close the screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.DynamicFormFieldModelClass;
import com.dalbenia.nalandamodern.model.PickListItem;
import com.dalbenia.nalandamodern.model.RadioButtonItem;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fills in a school form: one input per column of the form (text, multi-line text, number, date, pick list or
 * radio buttons, by the column's ColumnDetails), the form's disclaimer, and Submit, which saves the entered
 * values of the student.
 */
public class FillDynamicFormActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private Activity activity;
    private LoadingDialog progressDialog;
    private Typeface typeface;

    String formName = "";
    String disclaimer = "";
    /**
     * These ids default to "0" when the preference is missing and are parsed as ints only when
     * saving.
     */
    String userId = "0";
    String enrollmentId = "0";
    String organizationId = "0";
    String academicYearId = "0";
    String branchId = "0";
    int formId;

    LinearLayout fieldsLayout;
    TextView disclaimerText;
    Button submitButton;
    /**
     * Column models; after showFields each one also carries the view that holds its input, which
     * readValues reads back.
     */
    ArrayList<DynamicFormFieldModelClass> fields = new ArrayList<DynamicFormFieldModelClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_dynamic_form);
        activity = FillDynamicFormActivity.this;
        context = activity.getApplicationContext();
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        Bundle extras = getIntent().getExtras();
        // Missing extras fall back to the field defaults: form 0, and empty name and disclaimer.
        formId = extras.getInt("FormId", formId);
        formName = extras.getString("FormName", formName);
        disclaimer = extras.getString("Disclaimer", disclaimer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(formName);

        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);

        fieldsLayout = (LinearLayout) findViewById(R.id.ll_form_fields);
        disclaimerText = (TextView) findViewById(R.id.txv_disclaimer);
        submitButton = (Button) findViewById(R.id.btn_submit);
        disclaimerText.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        submitButton.setOnClickListener(this);
        // The server may send the disclaimer as the text null, which is treated like an empty one
        // and hides the view.
        if (disclaimer != null && disclaimer.length() > 0 && !disclaimer.equalsIgnoreCase("null")) {
            disclaimerText.setText(disclaimer);
            disclaimerText.setVisibility(View.VISIBLE);
        } else {
            disclaimerText.setVisibility(View.GONE);
        }
        // Submit stays hidden until showFields has added at least one column.
        submitButton.setVisibility(View.GONE);

        // Without network only a toast is shown; the form stays empty and Submit hidden.
        if (AppUtils.isNetworkAvailable(context)) {
            new FormColumnsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /** Adds the label and the input of every column to the form. */
    private void showFields() {
        // Clearing first lets the form be rebuilt without duplicate rows.
        fieldsLayout.removeAllViews();
        for (final DynamicFormFieldModelClass field : fields) {
            TextView label = new TextView(activity);
            label.setTypeface(typeface, Typeface.BOLD);
            // Mandatory columns get a trailing asterisk, e.g. Blood Group becomes Blood Group *.
            label.setText(field.getColumnDisplayText() + (field.isMandatory() ? " *" : ""));
            label.setPadding(0, 24, 0, 4);
            fieldsLayout.addView(label);

            // A missing ColumnDetails falls through to the plain text input, as does any type not
            // matched below.
            String type = field.getColumnDetails() == null ? "" : field.getColumnDetails();
            String defaultValue = field.getDefaultValue() == null || field.getDefaultValue().equalsIgnoreCase("null")
                    ? "" : field.getDefaultValue();
            if (type.equalsIgnoreCase("PickList")) {
                Spinner spinner = new Spinner(activity);
                // The placeholder goes into the column's own pick list, so position 0 is -Select-
                // and the real items start at 1; readValues treats position 0 as no choice.
                ArrayList<PickListItem> items = field.getPickListData() == null ? new ArrayList<PickListItem>() : field.getPickListData();
                PickListItem selectItem = new PickListItem();
                selectItem.setPickListValue(0);
                selectItem.setPickListName("-Select-");
                items.add(0, selectItem);
                spinner.setAdapter(new ArrayAdapter<PickListItem>(context, R.layout.customlayout, items));
                // Matching is by name, ignoring case, with no break, so the last item whose name
                // equals the default wins; with no match the spinner stays on -Select-.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getPickListName().equalsIgnoreCase(defaultValue)) {
                        spinner.setSelection(i);
                    }
                }
                field.setSpinner(spinner);
                fieldsLayout.addView(spinner);
            } else if (type.equalsIgnoreCase("RadioButton")) {
                RadioGroup radioGroup = new RadioGroup(activity);
                ArrayList<RadioButtonItem> items = field.getRadioButtonListData() == null ? new ArrayList<RadioButtonItem>() : field.getRadioButtonListData();
                for (RadioButtonItem item : items) {
                    RadioButton radioButton = new RadioButton(activity);
                    // generateViewId gives each button a unique id so that check here and
                    // findViewById in readValues can find it; if several items are flagged
                    // default, the last one checked stays checked.
                    radioButton.setId(View.generateViewId());
                    radioButton.setText(item.getRadioButtonName());
                    radioButton.setTypeface(typeface);
                    radioGroup.addView(radioButton);
                    if (item.isDefaultValue()) {
                        radioGroup.check(radioButton.getId());
                    }
                }
                field.setRadioGroup(radioGroup);
                fieldsLayout.addView(radioGroup);
            } else {
                final EditText input = new EditText(activity);
                input.setTypeface(typeface);
                input.setText(defaultValue);
                // Number and MultiLineText only change the keyboard and height; Date and any other
                // type keep the default input type of a plain EditText.
                if (type.equalsIgnoreCase("Number")) {
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (type.equalsIgnoreCase("MultiLineText")) {
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    input.setMinLines(3);
                }
                // The EditText is stored for every non-list type, dates included, so readValues
                // reads dates as text.
                field.setInputField(input);
                if (type.equalsIgnoreCase("Date")) {
                    LinearLayout dateLayout = new LinearLayout(activity);
                    dateLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Not focusable, so a tap opens the date picker instead of the keyboard; the
                    // field and the icon share one listener.
                    input.setFocusable(false);
                    input.setHint("dd/MM/yyyy");
                    ImageView icon = new ImageView(activity);
                    icon.setImageResource(android.R.drawable.ic_menu_my_calendar);
                    View.OnClickListener pickDate = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDatePicker(input);
                        }
                    };
                    input.setOnClickListener(pickDate);
                    icon.setOnClickListener(pickDate);
                    // The icon is kept on the column so readValues can word its message as select
                    // rather than enter.
                    field.setIcon(icon);
                    // Weight 1 with zero width lets the text field take the row width the icon
                    // leaves over.
                    dateLayout.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    dateLayout.addView(icon);
                    fieldsLayout.addView(dateLayout);
                } else {
                    fieldsLayout.addView(input);
                }
            }
        }
        submitButton.setVisibility(fields.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showDatePicker(final EditText input) {
        // The picker opens on today's date each time, not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // onDateSet's month is zero-based, hence the +1: day 7 of month index 0 becomes
                // 07/01 followed by the four-digit year.
                input.setText(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Reads the value of every input into its column; false (with a message) when a mandatory one is empty. */
    private boolean readValues() {
        // Columns are checked in order and the first empty mandatory one stops the loop, so
        // columns before it already hold their new value while later ones keep the old.
        for (DynamicFormFieldModelClass field : fields) {
            String value = "";
            if (field.getSpinner() != null) {
                // Position 0 is the -Select- placeholder and leaves the value empty; any other
                // choice is stored as the selected item's toString text.
                if (field.getSpinner().getSelectedItemPosition() > 0) {
                    value = field.getSpinner().getSelectedItem().toString();
                }
            } else if (field.getRadioGroup() != null) {
                int checkedId = field.getRadioGroup().getCheckedRadioButtonId();
                if (checkedId != -1) {
                    // A radio column stores the checked button's label, or empty text when none is
                    // checked.
                    value = ((RadioButton) field.getRadioGroup().findViewById(checkedId)).getText().toString();
                }
            } else if (field.getInputField() != null) {
                // Only typed and date inputs are trimmed, so a mandatory text field holding only
                // spaces counts as empty.
                value = field.getInputField().getText().toString().trim();
            }
            if (field.isMandatory() && value.length() == 0) {
                // Pick lists, radio groups and date fields ask the user to select; typed fields
                // ask to enter.
                String action = field.getSpinner() != null || field.getRadioGroup() != null || field.getIcon() != null
                        ? "Please select " : "Please enter ";
                Toast.makeText(context, action + field.getColumnDisplayText(), Toast.LENGTH_SHORT).show();
                return false;
            }
            field.setValue(value);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // readValues runs only for the Submit button, and a failed check ends here without any
        // network call.
        if (v == submitButton && readValues()) {
            if (AppUtils.isNetworkAvailable(context)) {
                new SaveFormTask().execute();
            } else {
                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class FormColumnsTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the background thread and read in onPostExecute; stays null when the call throws.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getDynamicFormColumns(context, formId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("Get_DynamicFormColumnsResult") != null) {
                        String responseAsString = response.getProperty("Get_DynamicFormColumnsResult").toString();
                        // With excludeFieldsWithoutExposeAnnotation only the model's @Expose
                        // fields come from the JSON, so the view references it also holds are left
                        // for showFields to set.
                        fields = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(responseAsString, new TypeToken<ArrayList<DynamicFormFieldModelClass>>() {
                        }.getType());
                        showFields();
                    } else {
                        // A response without the result property is treated like a failed call.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the views shows a toast and closes
                    // the screen.
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    public class SaveFormTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Each column is sent as its id, name and the value readValues stored, in the
                // order of fields.
                JSONArray formData = new JSONArray();
                for (DynamicFormFieldModelClass field : fields) {
                    JSONObject column = new JSONObject();
                    column.put("DynamicFormColumnID", field.getColumnId());
                    column.put("ColumnName", field.getColumnName());
                    column.put("ColumnData", field.getValue());
                    formData.put(column);
                }
                // Integer.parseInt throws on a non-numeric preference; the catch then leaves
                // response null and the user sees the server error dialog.
                response = SchoolWebService.saveStudentDynamicFormData(context, Integer.parseInt(userId),
                        Integer.parseInt(enrollmentId), Integer.parseInt(organizationId), Integer.parseInt(branchId),
                        Integer.parseInt(academicYearId), formId, formData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any text under the result property is shown as the outcome; the dialog is not
            // cancelable, so the screen closes only through OK.
            if (response != null && response.getProperty("Save_StudentDynamicFormDataResult") != null) {
                String message = response.getProperty("Save_StudentDynamicFormDataResult").toString();
                new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            } else {
                DialogUtils.showServerError(activity);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item finishes the activity and still passes the event on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen logs the page event with the stored user name, or an empty
        // name when none is saved.
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", prefs.getString("usernamekey", ""));
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_FILL_DYNAMIC_FORMS", bundle);
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed when the screen stops so it is not left attached to a hidden
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
