/*
 * Shows one diary entry and its attached files. onCreate copies the entry's text fields and id
 * from the Intent extras. bindViews then hides all five section layouts and reveals only the one
 * named by the From extra, if that section's text is non-empty. When a network is connected,
 * DiaryFilesLoadTask fetches the attachments for the entry id and parses the returned JSON array
 * of file paths into the static attachmentFiles list, which is then bound to the expanded list
 * view. The share action sends the subject, the date and every non-empty section as plain text,
 * regardless of which section is on screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FileListAdapter3;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailDairyActivity extends BaseActivity {
    Context appContext;
    private Typeface typeface;
    private LoadingDialog loadingDialog;
    private ConnectivityManager connectivityManager;
    LinearLayout classWorkLayout, homeWorkLayout, projectWorkLayout, assignmentLayout, generalLayout;
    TextView dateView, classWorkHeading, classWorkText, homeWorkHeading, homeWorkText, projectWorkHeading, projectWorkText, assignmentHeading, assignmentText, generalHeading, generalText;
    /**
     * Static, so it is shared by every instance of this activity. renderFiles replaces it with a
     * fresh list on each successful response before filling it.
     */
    public static ArrayList<FilePathModelClass> attachmentFiles = new ArrayList<>();
    ExpandedListViewCustom attachmentList;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Selects which single section bindViews displays. The comparison ignores case.
     */
    String source;
    String classWork;
    String homeWork;
    String projectWork;
    String assignment;
    String title;
    String subjectName;
    String createdDate;
    String description;
    /**
     * Defaults to 0 when the extra is missing, and is sent to the web service as the entry id.
     */
    int dairyId;

    /**
     * Needs typeface and the extra fields already set, because it applies the font and reads
     * createdDate, source and the section texts.
     */
    private void bindViews() {
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        attachmentList = (ExpandedListViewCustom) findViewById(R.id.lst_dairy_attachments);
        dateView = (TextView) findViewById(R.id.txv_date);
        classWorkHeading = (TextView) findViewById(R.id.txv_class_work_heading);
        classWorkText = (TextView) findViewById(R.id.txv_class_work);
        homeWorkHeading = (TextView) findViewById(R.id.txv_home_work_heading);
        homeWorkText = (TextView) findViewById(R.id.txv_home_work);
        projectWorkHeading = (TextView) findViewById(R.id.txv_project_work_heading);
        projectWorkText = (TextView) findViewById(R.id.txv_project_work);
        assignmentHeading = (TextView) findViewById(R.id.txv_assignment_work_heading);
        assignmentText = (TextView) findViewById(R.id.txv_assignment_work);
        generalHeading = (TextView) findViewById(R.id.txv_general_work_heading);
        generalText = (TextView) findViewById(R.id.txv_general_work);
        classWorkLayout = (LinearLayout) findViewById(R.id.ll_class_work);
        homeWorkLayout = (LinearLayout) findViewById(R.id.ll_home_work);
        projectWorkLayout = (LinearLayout) findViewById(R.id.ll_project_work);
        assignmentLayout = (LinearLayout) findViewById(R.id.ll_assignment_work);
        generalLayout = (LinearLayout) findViewById(R.id.ll_general_work);

        dateView.setTypeface(this.typeface, Typeface.BOLD);
        classWorkHeading.setTypeface(this.typeface);
        classWorkText.setTypeface(this.typeface);
        homeWorkHeading.setTypeface(this.typeface);
        homeWorkText.setTypeface(this.typeface);
        projectWorkHeading.setTypeface(this.typeface);
        projectWorkText.setTypeface(this.typeface);
        assignmentHeading.setTypeface(this.typeface);
        assignmentText.setTypeface(this.typeface);
        generalHeading.setTypeface(this.typeface);
        generalText.setTypeface(this.typeface);

        dateView.setText(Html.fromHtml(createdDate));


        // Every section starts hidden, so at most one is shown: the one matching source. An
        // unknown source value leaves all five hidden.
        classWorkLayout.setVisibility(View.GONE);
        homeWorkLayout.setVisibility(View.GONE);
        projectWorkLayout.setVisibility(View.GONE);
        assignmentLayout.setVisibility(View.GONE);
        generalLayout.setVisibility(View.GONE);


        // For example, a From value of "homework" matches "HomeWork" and shows homeWork, but only
        // when its length is above 0. The General section shows the title field, not description.
        if (source.equalsIgnoreCase("ClassWork")) {
            if (classWork.length() > 0) {
                classWorkLayout.setVisibility(View.VISIBLE);
                classWorkText.setText(Html.fromHtml(classWork));
            } else {
                classWorkLayout.setVisibility(View.GONE);
            }
        } else if (source.equalsIgnoreCase("HomeWork")) {
            if (homeWork.length() > 0) {
                homeWorkLayout.setVisibility(View.VISIBLE);
                homeWorkText.setText(Html.fromHtml(homeWork));
            } else {
                homeWorkLayout.setVisibility(View.GONE);
            }
        } else if (source.equalsIgnoreCase("ProjectWork")) {
            if (projectWork.length() > 0) {
                projectWorkLayout.setVisibility(View.VISIBLE);
                projectWorkText.setText(Html.fromHtml(projectWork));
            } else {
                projectWorkLayout.setVisibility(View.GONE);
            }
        } else if (source.equalsIgnoreCase("Assignment")) {
            if (assignment.length() > 0) {
                assignmentLayout.setVisibility(View.VISIBLE);
                assignmentText.setText(Html.fromHtml(assignment));
            } else {
                assignmentLayout.setVisibility(View.GONE);
            }
        } else if (source.equalsIgnoreCase("General")) {
            if (title.length() > 0) {
                generalLayout.setVisibility(View.VISIBLE);
                generalText.setText(Html.fromHtml(title));
            } else {
                generalLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same three-part connectivity check as elsewhere. When offline it shows a toast and never
     * starts the task, so the loading dialog never appears and the attachment list stays empty.
     */
    private void loadFilesIfOnline() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            new DiaryFilesLoadTask().execute();
        }
    }

    /**
     * Builds the text from every non-empty section, not just the displayed one. For example,
     * classWork "Read ch. 2" with homeWork "" appends only a Class Work block. Concatenating a
     * Spanned uses its toString, so the bold label reaches the share target as plain text.
     */
    private void share() {
        try {
            String shareText = "";
            shareText = "\n" + Html.fromHtml(subjectName) + " \n" + Html.fromHtml(createdDate);

            if (classWork.length() > 0) {
                shareText = shareText + " \n\n" + Html.fromHtml("<b>Class Work:</b>" + classWork);
            }

            if (homeWork.length() > 0) {
                shareText = shareText + " \n\n" + Html.fromHtml("<b>Home Work:</b>" + homeWork);
            }
            if (projectWork.length() > 0) {
                shareText = shareText + " \n\n" + Html.fromHtml("<b>Project Work:</b>" + projectWork);
            }
            if (assignment.length() > 0) {
                shareText = shareText + " \n\n" + Html.fromHtml("<b>Assignment Work:</b>" + assignment);
            }
            if (title.length() > 0) {
                shareText = shareText + " \n\n" + Html.fromHtml("<b>General:</b>" + title);
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            // The text sits between a fixed header line and a store link. The link is made by
            // appending this app's package name to the playstore_url string resource.
            share.putExtra(Intent.EXTRA_TEXT, "\nUsing EduPortal : Greenfield Academy Parent Mobile App\n" + shareText + "\nApp available at \n " + getResources().getString(R.string.playstore_url) + getApplicationContext().getPackageName());
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Using EduPortal : Greenfield Academy Parent Portal Mobile App ");
            startActivity(Intent.createChooser(share, "Share via..."));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by tapping outside it. Its single button both
     * closes the dialog and finishes the activity.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme))
                .setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).show();
    }


    public class DiaryFilesLoadTask extends AsyncTask<String, String, String> {

        /**
         * Written by fetchFiles on the background thread and read by renderFiles on the main
         * thread. It stays null when the call throws.
         */
        SoapObject response;

        protected String fetchFiles(String... message) {
            try {

                response = SchoolWebService.getStaffDiaryFiles(getApplicationContext(), dairyId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void renderFiles(String result) {
            try {
                if (response != null) {
                    if (response.getProperty("get_StaffDiaryFilesByIDResult") != null) {
                        String jsonArrayString = response.getProperty("get_StaffDiaryFilesByIDResult").toString();
                        // Replaced before parsing, so files from an earlier load are not mixed
                        // into this entry's list.
                        attachmentFiles = null;
                        attachmentFiles = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonArrayString);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject diaryJsonObject = jsonArray.getJSONObject(i);
                                String path = (diaryJsonObject.getString("FilePath"));
                                // Backslashes become forward slashes and spaces become %20. For
                                // example, "Files\My Doc.pdf" becomes "Files/My%20Doc.pdf".
                                path = path.replace("\\", "/");
                                path = path.replace(" ", "%20");
                                String fileNameWithExtn = "";
                                // The parser is given '/' and '.' as separators. Its file name and
                                // extension are joined with a dot to form the name displayed for
                                // the file.
                                FileExtensionParser fp = new FileExtensionParser(path, '/', '.');
                                if (fileNameWithExtn.length() == 0) {
                                    fileNameWithExtn = fp.getFileName() + "." + fp.getExtension();
                                }
                                FilePathModelClass fpmc = new FilePathModelClass();
                                fpmc.setFileName(fileNameWithExtn);
                                fpmc.setFilePath(path);
                                attachmentFiles.add(fpmc);
                            }
                        }

                        // The adapter is set only when at least one file was parsed. With none,
                        // the list view is left as it was.
                        if (attachmentFiles.size() > 0) {
                            FileListAdapter3 fileListAdapter = new FileListAdapter3(DetailDairyActivity.this, attachmentFiles);
                            attachmentList.setAdapter(fileListAdapter);
                        }
                    } else {
                        showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                } else {
                    showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                }

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Returning here skips the toast and finish below. Those lines run only after one
                // of the catch blocks.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... message) {
            return fetchFiles(message);
        }

        @Override
        protected void onPostExecute(String result) {
            renderFiles(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classdairy_detail);
        getSupportActionBar().setTitle("Diary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appContext = getApplicationContext();
        typeface = Typeface.createFromAsset(appContext.getAssets(), "Calibri.ttf");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        Bundle bundle = getIntent().getExtras();
        // Each text extra defaults to "" so that the length checks and Html.fromHtml calls later
        // never get null when a key is missing.
        source = bundle.getString("From", "");
        classWork = bundle.getString("ClassWork", "");
        homeWork = bundle.getString("HomeWork", "");
        projectWork = bundle.getString("ProjectWork", "");
        assignment = bundle.getString("Assignment", "");
        title = bundle.getString("Title", "");
        subjectName = bundle.getString("SubjectName", "");
        createdDate = bundle.getString("CreatedDate", "");
        description = bundle.getString("Description", "");
        dairyId = bundle.getInt("DairyId", 0);
        getSupportActionBar().setTitle(subjectName);

        bindViews();
        loadFilesIfOnline();

        // Runtime permissions exist only from API 23 onward, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRuntimePermissions();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_menu, menu);
        return true;
    }

    /*For Activity Back Press from mobile click*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent resultintent = new Intent();

            setResult(565, resultintent);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            return true;
        }

        return false;
    }

    // Makes menu item icons visible in the overflow menu
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // After sharing, control breaks out and still passes the item to
            // super.onOptionsItemSelected.
            case R.id.action_share:
                share();
                break;
            case android.R.id.home:
                // The up arrow goes through onBackPressed, not onKeyDown, so it closes the screen
                // without setting result code 565 or the custom animation.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Public variant that builds the same share text as the menu action and returns true to mark
     * the item as handled.
     */
    public boolean share(MenuItem item) {
        share();
        return true;
    }

}
