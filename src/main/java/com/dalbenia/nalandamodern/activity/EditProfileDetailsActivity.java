/*
 * Builds a form at runtime from the school's edit settings and saves the parents' contacts. On
 * start, EditSettingsTask fetches the settings for the student's enrollment and organization. Each
 * setting whose EntryGroupType matches the extra becomes a label and an EditText through addField.
 * The save menu item runs save, which validates the phone and e-mail fields, collects the four
 * parent contact values and starts UpdateDetailsTask. On success the task writes those values to
 * shared preferences and the local database, then shows the server's message, whose OK closes the
 * screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Edits the details of one group (extra EntryGroupType: Father, Mother or Student) that the school's edit settings
 * (Get_StudentEditSettings) allow: one field per setting, filled with its current value; the parents' phone and
 * e-mail are saved with UpdateParentdetails_App.
 */
public class EditProfileDetailsActivity extends AppCompatActivity {
    /**
     * From the intent. It titles the screen, selects which settings become fields, and decides the
     * flag sent with the update.
     */
    private String entryGroupType;
    private SharedPreferences prefs;
    private LoadingDialog loadingDialog;
    private LinearLayout fieldsLayout;
    /**
     * fields and columnNames are parallel lists: fields[i] edits column columnNames[i]. Both are
     * appended only together in addField, and save pairs them by index.
     */
    private ArrayList<EditText> fields = new ArrayList<>();
    private ArrayList<String> columnNames = new ArrayList<>();
    /**
     * Set on the UI thread in save before UpdateDetailsTask starts, then read by its background
     * thread and stored again in onPostExecute.
     */
    private String fatherPhone, fatherEmail, motherPhone, motherEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_details);
        entryGroupType = getIntent().getStringExtra("EntryGroupType");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra gives the title "Edit null Details".
        getSupportActionBar().setTitle("Edit " + entryGroupType + " Details");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        fieldsLayout = (LinearLayout) findViewById(R.id.ll_fields);
        if (AppUtils.isNetworkAvailable(this)) {
            new EditSettingsTask().execute();
        } else {
            Toast.makeText(this, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void addField(JSONObject setting) throws Exception {
        String columnName = setting.getString("ColumnName");
        TextView label = new TextView(this);
        label.setText(setting.getString("ColumnDisplayText"));
        EditText field = new EditText(this);
        // The literal "null" shows an empty field. A setting without ActualData or ColumnName
        // makes getString throw; the loop in onPostExecute catches this, so the fields added
        // before it stay and the rest are skipped.
        field.setText(setting.getString("ActualData").equalsIgnoreCase("null") ? "" : setting.getString("ActualData"));
        // optInt gives 0 when the key is absent or not a number, and then no limit applies; e.g.
        // 10 caps input at 10 characters.
        int maxLength = setting.optInt("character_maximum_length");
        if (maxLength > 0) {
            field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // The keyboard follows the column name, with case ignored: names containing "phone" get
        // the phone pad, those containing "email" the e-mail keyboard, and others plain text.
        if (columnName.toLowerCase().contains("phone")) {
            field.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (columnName.toLowerCase().contains("email")) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        fieldsLayout.addView(label);
        fieldsLayout.addView(field);
        fields.add(field);
        columnNames.add(columnName);
    }

    private void save() {
        // Every save starts from the stored contacts, so contacts not on this form, such as the
        // mother's while editing the Father group, are sent unchanged.
        fatherPhone = prefs.getString("Father_phone", "");
        fatherEmail = prefs.getString("Father_email_id", "");
        motherPhone = prefs.getString("Mother_phone", "");
        motherEmail = prefs.getString("Mother_email_id", "");
        for (int i = 0; i < fields.size(); i++) {
            String value = fields.get(i).getText().toString().trim();
            String column = columnNames.get(i).toLowerCase();
            // Only length is checked: e.g. 9 characters are rejected and 10 accepted. A failure
            // stops the whole save and sends nothing.
            if (column.contains("phone") && value.length() < 10) {
                Toast.makeText(this, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }
            // Applies to any column whose lower-cased name contains "email"; an invalid value also
            // stops the save.
            if (column.contains("email") && !DialogUtils.isValidEmail(value)) {
                Toast.makeText(this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                return;
            }
            // Matched on exact lower-cased names; other fields are validated, but only these four
            // values go into the request.
            if (column.equals("fatherphone")) {
                fatherPhone = value;
            } else if (column.equals("fatheremailid")) {
                fatherEmail = value;
            } else if (column.equals("motherphone")) {
                motherPhone = value;
            } else if (column.equals("motheremailid")) {
                motherEmail = value;
            }
        }
        // Network is checked only after every field has passed validation.
        if (AppUtils.isNetworkAvailable(this)) {
            new UpdateDetailsTask().execute();
        } else {
            Toast.makeText(this, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class EditSettingsTask extends AsyncTask<Void, Void, Void> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Missing preferences fall back to "0" before parsing.
                response = SchoolWebService.getStudentEditSettings(getApplicationContext(),
                        Integer.parseInt(prefs.getString("studentEnrollmentIdKey", "0")),
                        Integer.parseInt(prefs.getString("orgnizationIdKey", "0")));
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
            if (response == null || response.getProperty("Get_StudentEditSettingsResult") == null) {
                // With no result, only the error dialog shows and the form stays empty.
                DialogUtils.showServerError(EditProfileDetailsActivity.this);
                return;
            }
            try {
                JSONArray settings = new JSONArray(response.getProperty("Get_StudentEditSettingsResult").toString());
                for (int i = 0; i < settings.length(); i++) {
                    // Compared with case ignored, e.g. "father" matches the extra "Father".
                    if (settings.getJSONObject(i).getString("EntryGroupType").equalsIgnoreCase(entryGroupType)) {
                        addField(settings.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Fields added before the failing setting stay on screen.
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class UpdateDetailsTask extends AsyncTask<Void, Void, Void> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                response = SchoolWebService.updateParentDetails(getApplicationContext(),
                        Integer.parseInt(prefs.getString("studentEnrollmentIdKey", "0")), fatherPhone, fatherEmail,
                        motherPhone, motherEmail, entryGroupType.equalsIgnoreCase("Father") ? 1 : 0,
                        Integer.parseInt(prefs.getString("UseridKey", "0")));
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
            if (response == null || response.getProperty("UpdateParentdetails_AppResult") == null) {
                DialogUtils.showNetworkErrorDialog(EditProfileDetailsActivity.this);
                return;
            }
            // New values are stored locally only after a non-null result; on failure, preferences
            // and database keep the old values. commit writes synchronously.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Father_phone", fatherPhone);
            editor.putString("Father_email_id", fatherEmail);
            editor.putString("Mother_phone", motherPhone);
            editor.putString("Mother_email_id", motherEmail);
            editor.commit();
            // Also updates the local database copy of the parent contacts, keyed by the stored
            // user id.
            new DatabaseHelper(getApplicationContext()).updateParentContacts(prefs.getString("UseridKey", "0"),
                    fatherPhone, fatherEmail, motherPhone, motherEmail);
            // Shows the server's reply text. The dialog cannot be cancelled, so OK, which closes
            // the screen, is the only way out.
            new AlertDialog.Builder(new ContextThemeWrapper(EditProfileDetailsActivity.this, R.style.MyDialogTheme))
                    .setMessage(response.getProperty("UpdateParentdetails_AppResult").toString())
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without saving.
            finish();
            return true;
        } else if (item.getItemId() == R.id.save_activity) {
            // save may stop early on a validation toast; the item counts as handled either way.
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
