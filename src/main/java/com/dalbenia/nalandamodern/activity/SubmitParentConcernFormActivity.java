/*
 * Lets a parent pick a concern type from a list fetched from the server, describe the concern,
 * optionally attach one file, and send it all as a service ticket. onCreate reads the user and
 * school ids from shared preferences and the parent category id and title from the intent extras,
 * then initViews wires the widgets and starts LoadConcernCategoriesTask, which fills the spinner
 * with a "-Select-" placeholder at position 0. The spinner listener copies the chosen entry's id
 * and name into fields that onClick validates and SaveConcernTask sends. loadSelectedFile, reached
 * through onActivityResult, sets the attachment path and name that SaveConcernTask reads and
 * Base64-encodes on a background thread. Both tasks start only after a connectivity check and show
 * the shared loading dialog while they run.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ServiceType;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class SubmitParentConcernFormActivity extends AppCompatActivity implements View.OnClickListener {
  TextView concernCategoryLabel, concernDetailsLabel, attachFileLabel, attachedFileNameLabel;
  CheckBox notifyUserCheckBox;
  EditText concernDetailsInput;
  Button submitButton;
  Spinner concernCategorySpinner;
  private Activity activity;
  /**
   * These ids come from shared preferences as strings and are parsed with Integer.parseInt inside
   * the tasks; a missing key leaves the field null, the parse throws, and the task ends with a
   * null response and a server error dialog.
   */
  String userId, studentEnrollmentId, organizationId, branchId, concernDetails, concernTypeCategory;
  /**
   * submitStatus is set to 1 on every submit click before being sent with the ticket.
   */
  int concernTypeCategoryId, submitStatus;
  private ConnectivityManager connectivityManager;
  private LoadingDialog loadingDialog;
  /**
   * Stays 0 until the spinner has an adapter and a real entry is chosen; the placeholder also
   * carries id 0, so the > 0 check in onClick rejects both cases.
   */
  int selectedCategoryId;
  /**
   * Empty strings mean no attachment; SaveConcernTask decides whether to read a file only by
   * whether selectedFileName is non-empty.
   */
  String selectedFilePath = "", selectedFileName = "", selectedFileExtension = "", selectedCategoryName = "";
  private Typeface typeface;
  SharedPreferences preferences;
  FirebaseAnalytics analytics;
  /**
   * Replaced wholesale by the list Gson returns in showConcernCategories, and that same list backs
   * the spinner adapter.
   */
  ArrayList<ServiceType> concernCategories = new ArrayList<ServiceType>();

  private void initViews() {
    concernCategoryLabel = findViewById(R.id.txv_concern_categories);
    concernDetailsLabel = findViewById(R.id.txv_details_of_concern);
    attachFileLabel = findViewById(R.id.txv_attach_file);
    attachedFileNameLabel = findViewById(R.id.txv_attached_file_name);
    concernCategorySpinner = findViewById(R.id.spn_concern_categories);
    notifyUserCheckBox = findViewById(R.id.chk_notify_user);
    concernDetailsInput = findViewById(R.id.edt_details_of_concern);
    submitButton = findViewById(R.id.btn_submit);

    concernCategoryLabel.setTypeface(typeface);
    concernDetailsLabel.setTypeface(typeface);
    attachFileLabel.setTypeface(typeface, Typeface.BOLD);
    attachedFileNameLabel.setTypeface(typeface);
    notifyUserCheckBox.setTypeface(typeface);
    concernDetailsInput.setTypeface(typeface);
    submitButton.setTypeface(typeface);
    attachFileLabel.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    attachedFileNameLabel.setVisibility(View.GONE);
    notifyUserCheckBox.setVisibility(View.GONE);
    concernCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id ) {
        // Position indexes concernCategories directly, which works because the adapter was built
        // on this same list, placeholder included; picking "-Select-" resets the id to 0.
        selectedCategoryId=concernCategories.get(position).getServiceRequestId();
        selectedCategoryName=concernCategories.get(position).getServiceName();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    // Runs last so the listener is in place before the adapter arrives; the first automatic
    // selection of position 0 then sets selectedCategoryId to 0.
    loadConcernCategories();
  }

  private void submitConcern() {
    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    // All three checks must pass; when offline only a toast appears and nothing is sent, so the
    // user can press submit again.
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
      new SaveConcernTask().execute();
    } else {
      Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }
  }
  private void loadConcernCategories() {
    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    // If this fails, the spinner never gets an adapter, selectedCategoryId stays 0, and every
    // submit is refused with "Please select concern type".
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
      new LoadConcernCategoriesTask().execute();
    } else {
      Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public void loadSelectedFile(Uri data) {
    if (data != null) {
      try {
        selectedFilePath = DialogUtils.getPath(this, data);
        // Takes the name after the last '/', e.g. "/storage/docs/report.pdf" gives "report.pdf"
        // and, on the next line, the extension "pdf".
        selectedFileName = selectedFilePath.substring(selectedFilePath.lastIndexOf('/') + 1);
        // Without a '.', lastIndexOf returns -1 and the whole lowercased path becomes the
        // extension, which then normally fails the type check below.
        selectedFileExtension = selectedFilePath.substring(selectedFilePath.lastIndexOf('.') + 1).toLowerCase();
        // The label text is set before validation; only its visibility decides whether the user
        // sees it.
        attachedFileNameLabel.setText(selectedFileName);
        // Uses contains rather than equals, so "docx" passes through "doc", and "jpeg" is also
        // accepted.
        if (selectedFileExtension.contains("doc") || selectedFileExtension.contains("pdf") || selectedFileExtension.contains("png") || selectedFileExtension.contains("jpg") || selectedFileExtension.contains("jpeg")) {

          File mFile = new File(selectedFilePath);
          // Size in whole kilobytes by integer division: 2,097,152 bytes gives 2048 and is
          // accepted, while 2,100,000 bytes gives 2050 and is rejected below.
          long mFileSize = mFile.length() / 1024;
          // A size beyond int range would make parseInt throw and land in the catch below.
          int mFileSize2 = Integer.parseInt(String.valueOf(mFileSize));
          if (selectedFileName != null) {
            if (mFileSize2 > 2048) {
              attachedFileNameLabel.setVisibility(View.GONE);
              // Clearing the path and name makes SaveConcernTask skip the attachment; the
              // extension field keeps its value, but the task does not read it.
              selectedFilePath = "";
              selectedFileName = "";
              Toast.makeText(getApplicationContext(), "File size exceeds allowed limit of 2MB", Toast.LENGTH_SHORT).show();
            } else {
              attachedFileNameLabel.setVisibility(View.VISIBLE);
            }

          } else {
            attachedFileNameLabel.setVisibility(View.GONE);
          }

        } else {
          Toast.makeText(getApplicationContext(), "Only files with extension .doc,.pdf,.jpg,.png are allowed", Toast.LENGTH_SHORT).show();
          attachedFileNameLabel.setVisibility(View.GONE);
          selectedFilePath = "";
          selectedFileName = "";
        }

      } catch (Exception e) {
        // Any failure while reading the picked file shows a generic toast; fields already assigned
        // before the exception keep their new values.
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "File not supported!!", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Request code 1 matches the one passed to startActivityForResult in onClick.
      case 1:
        // A cancelled pick leaves any earlier attachment in place.
        if (resultCode == RESULT_OK) {
          Uri selectedFile = data.getData();
          loadSelectedFile(selectedFile);
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    if (v == attachFileLabel) {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      // Any MIME type may be picked; the allowed types are enforced afterwards by extension in
      // loadSelectedFile.
      intent.setType("*/*");
      startActivityForResult(intent, 1);
    } else if (v == submitButton) {
      // Trimming makes whitespace-only input count as empty, so it fails the length check.
      concernDetails = concernDetailsInput.getText().toString().trim();
      submitStatus = 1;
      // The category is checked before the details, so with neither set only the category toast
      // appears.
      if (selectedCategoryId > 0) {
        if (concernDetails.length() > 0) {
          submitConcern();
        } else {
          Toast.makeText(getApplicationContext(), "Please enter details of concern", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(getApplicationContext(), "Please select concern type", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_submit_parent_concern_form);
    activity = this;
    analytics = FirebaseAnalytics.getInstance(this);
    typeface = Typeface.createFromAsset(this.getAssets(), "Calibri.ttf");
    preferences = getSharedPreferences("", Context.MODE_PRIVATE);
    // Each default is the field's current value, which is still null here, so a missing key leaves
    // the field null.
    userId = preferences.getString("UseridKey", userId);
    studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
    organizationId = preferences.getString("orgnizationIdKey", organizationId);
    branchId = preferences.getString("BranchIdKey", branchId);
    loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
    Bundle extras = getIntent().getExtras();
    // Requires the launching intent to carry extras; ConcernTypeCategoryId chooses which
    // categories are fetched, and ConcernTypeCategory becomes the title.
    concernTypeCategoryId = extras.getInt("ConcernTypeCategoryId");
    concernTypeCategory = extras.getString("ConcernTypeCategory");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setTitle(concernTypeCategory);
    // Must come after the typeface and ids are set, because initViews applies the typeface and
    // starts the category load that reads organizationId and concernTypeCategoryId.
    initViews();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // The toolbar up arrow behaves like the back key.
      super.onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    SharedPreferences preferences = getSharedPreferences("", Context.MODE_PRIVATE);
    // Logs a page-view event with the stored username each time the screen returns to the
    // foreground.
    String username = preferences.getString("usernamekey", "");
    Bundle params = new Bundle();
    params.putString("user_name", username);
    FirebaseAnalytics.getInstance(this).logEvent("PAGE_SUBMIT_PARENT_CONCERN_FORM", params);
  }

  /**
   * Reads the activity's fields directly from the background thread and keeps the SOAP reply in
   * response, which showSaveResult reads back on the UI thread.
   */
  public class SaveConcernTask extends AsyncTask {
    SoapObject response;
    @Override
    protected String doInBackground(Object[] params) {
      String mFileBase64 = "";
      try {
        // A file is read only when a name survived validation in loadSelectedFile.
        if (selectedFileName.length() > 0) {
          File mFile_Details = new File(selectedFilePath);
          InputStream mInputStream_Details = new FileInputStream(mFile_Details);
          // The buffer is sized to the file length and readFully fills exactly that many bytes; an
          // accepted file is at most about 2 MB.
          int mBufferSize_Details = (int) mFile_Details.length();
          byte[] mBuffer_FileDetails = new byte[mBufferSize_Details];
          new DataInputStream(mInputStream_Details).readFully(mBuffer_FileDetails);
          // Base64.DEFAULT wraps the output with line breaks.
          mFileBase64 = Base64.encodeToString(mBuffer_FileDetails, Base64.DEFAULT);
          System.out.println("mFileBase64::  " + mFileBase64);
        }
        // If any stored id is missing or not numeric, parseInt throws, response stays null, and
        // showSaveResult shows the server error dialog.
        response = SchoolWebService.saveServiceTicket(getApplicationContext(), Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId), Integer.parseInt(organizationId), Integer.parseInt(branchId), selectedCategoryId, selectedCategoryName, concernDetails, submitStatus, selectedFileName, mFileBase64);
      }
      catch (Exception e){
        e.printStackTrace();
      }
      // The return value carries nothing; the outcome travels through the response field instead.
      return null;
    }

    @Override
    protected void onPostExecute(Object result) {
      showSaveResult((String) result);
    }

    @Override
    protected void onPreExecute() {
      loadingDialog.show();
    }

    protected void showSaveResult(String result) {
      // The dialog is dismissed first, so it closes on every outcome below.
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      try {
        if(response != null) {
          // The server's reply text is shown as is; the dialog cannot be cancelled, so OK, which
          // finishes the screen, is the only way out.
          if (response.getProperty("Save_ServiceTicketResult") != null) {
            String strResultData = response.getProperty("Save_ServiceTicketResult").toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(SubmitParentConcernFormActivity.this);
            builder.setMessage(strResultData).setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @SuppressLint("NewApi")
              @Override
              public void onClick(DialogInterface dialog, int which) {
                finish();
              }
            }).setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
          } else {
            DialogUtils.showServerError(SubmitParentConcernFormActivity.this);
          }
        } else {
            DialogUtils.showServerError(SubmitParentConcernFormActivity.this);
        }
      } catch (Exception e) {
        // An unexpected error while showing the result toasts and closes the form.
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  public class LoadConcernCategoriesTask extends AsyncTask {
    SoapObject response;
    @Override
    protected String doInBackground(Object[] params) {
      try {
        // Fetches the sub-categories of the category passed in the extras for the stored
        // organization.
        response = SchoolWebService.getServiceRequests(getApplicationContext(), Integer.parseInt(organizationId), concernTypeCategoryId);
      }
      catch (Exception e){
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object result) {
      showConcernCategories((String) result);
    }

    @Override
    protected void onPreExecute() {
      loadingDialog.show();
    }

    protected void showConcernCategories(String result) {
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      try {
        if(response != null) {
          if (response.getProperty("Get_ServiceRequests_NewResult") != null) {
            String strResultData = response.getProperty("Get_ServiceRequests_NewResult").toString();
            // Clears the old list before it is replaced, so an earlier adapter built on it is left
            // empty.
            concernCategories.clear();
            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<ServiceType>>() {
            }.getType();
            // If the server sends a JSON null, Gson returns null and the add below throws into the
            // catch, which shows the server error dialog.
            concernCategories = gson.fromJson(strResultData, collectionType);
            ServiceType concernCategory = new ServiceType();
            concernCategory.setServiceName("-Select-");
            concernCategory.setServiceRequestId(0);
            // The placeholder with id 0 is inserted at index 0, so the spinner starts on it and
            // submit stays blocked until a real entry is chosen.
            concernCategories.add(0, concernCategory);
            // The adapter shares concernCategories, which keeps spinner positions aligned with the
            // list indexes used in onItemSelected.
            ArrayAdapter<ServiceType> adapter = new ArrayAdapter<ServiceType>(getApplicationContext(), R.layout.customlayout, concernCategories);
            concernCategorySpinner.setAdapter(adapter);
          } else {
            DialogUtils.showServerError(activity);
          }
        } else {
          DialogUtils.showServerError(activity);
        }
      } catch (Exception e) {
        e.printStackTrace();
        DialogUtils.showServerError(activity);
      }
    }
  }
}
