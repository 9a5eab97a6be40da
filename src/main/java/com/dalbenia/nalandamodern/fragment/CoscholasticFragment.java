/*
 * Downloads a student's co-scholastic grades for the term chosen in the host ReportCardActivity,
 * stores them in the local database and draws them as one titled table per part. onActivityCreated
 * reads ids from shared preferences and the term from the activity, builds the views and lists,
 * and starts LoadCoscholasticTask at once if the network is up. The task fetches over SOAP off the
 * UI thread. On the UI thread it replaces the stored co-scholastic rows with the JSON result and
 * calls buildReportCard, which reads parts, sub-skill names, term names and grades back from
 * DatabaseHelper. Each resume logs a page-view analytics event.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ReportCardActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressWarnings("deprecation")
public class CoscholasticFragment extends Fragment {
    private LoadingDialog loadingDialog;
    String enrollmentId;
    private String termId;
    private int termNumber;
    Activity activity;
    /**
     * Static, so it is shared by every instance; onActivityCreated sets it before any cell is
     * built.
     */
    public static Typeface typeface;
    public String className = CoscholasticFragment.class.getName();
    TextView noDataText;
    /**
     * Created empty in onActivityCreated and filled by buildReportCard; labelPrefixes and
     * labelSuffixes must be non-null before the first build.
     */
    ArrayList<String> labelPrefixes = null, labelSuffixes = null, skillNames = null, gradeHeaders = null;
    DatabaseHelper db;
    private LinearLayout reportCardLayout;
    private ConnectivityManager connectivityManager;
    String userId, classId, branchSectionId, academicYearId;
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private void loadReportCard() {
        connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // The task starts only when there is an active network that is both available and
        // connected; otherwise only a toast is shown and the report area stays empty.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // The empty String array only satisfies the raw AsyncTask signature; the task reads
            // its inputs from the fragment's fields.
            new LoadCoscholasticTask().execute(new String[0]);
        } else {
            Toast.makeText(context,
                    "Check your Network Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Needs the inflated view, so it runs from onActivityCreated after onCreateView; the no-data
     * text is hidden until an empty result shows it.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        reportCardLayout = (LinearLayout) getView().findViewById(R.id.tl_coscholastic);
        noDataText = (TextView) getView().findViewById(R.id.alert_message_text_coscholastic);
        noDataText.setText("No Data Available");
        noDataText.setVisibility(View.GONE);
    }

    /**
     * Reads columns 0 and 1 of each part row into labelPrefixes and labelSuffixes at the same
     * index, then adds a title and a table per pair to reportCardLayout.
     */
    private void buildReportCard() {
        Cursor cursor = db.queryCoscholasticParts();
        // An empty cursor adds nothing, so the loop below draws no tables.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    labelPrefixes.add(cursor.getString(0));
                    labelSuffixes.add(cursor.getString(1));
                }
                while (cursor.moveToNext());
            }
        }
        // Index i pairs prefix i with suffix i, which relies on both lists having been filled
        // together above.
        for (int i = 0; i < labelPrefixes.size(); i++) {
            skillNames = db.getSubSkillNames(labelPrefixes.get(i), labelSuffixes.get(i));
            // Only the first one or two term names become grade columns; get(0) is read without a
            // check, so the term list must have at least one name.
            gradeHeaders = db.getTermNames();
            TextView title = new TextView(activity);
            // The title joins the two part columns with a dash, so "A" and "B" show as "A-B".
            title.setText(labelPrefixes.get(i) + "-" + labelSuffixes.get(i));
            title.setTextSize(16);
            title.setTypeface(typeface);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 20, 0, 5);
            reportCardLayout.addView(title);

            TableLayout tableLayout = new TableLayout(activity);
            TableRow headerTableRow = new TableRow(activity);

            TextView snoHeaderCell = createHeaderCell("S.No");
            TextView nameHeaderCell = createHeaderCell("Descriptors");
            TextView gradeHeaderCell1 = createHeaderCell(gradeHeaders.get(0));
            headerTableRow.addView(snoHeaderCell);
            headerTableRow.addView(nameHeaderCell);
            headerTableRow.addView(gradeHeaderCell1);

            // A second grade column is added only when at least two term names exist, and each
            // data row below follows the same test, so its cells line up with the header.
            if (gradeHeaders.size() > 1) {
                TextView gradeHeaderCell2 = createHeaderCell(gradeHeaders.get(1));
                headerTableRow.addView(gradeHeaderCell2);
            }

            headerTableRow.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            tableLayout.addView(headerTableRow);

            for (int j = 0; j < skillNames.size(); j++) {
                TableRow tableRow = new TableRow(activity);

                // The int addition happens before the string join, so j = 0 gives "1" as the
                // serial number.
                TextView snoCell = createCell(j + 1 + "");
                TextView nameCell = createCell(skillNames.get(j));
                // Each grade is looked up by part prefix, part suffix, sub-skill name and term
                // name.
                TextView gradeCell1 = createCell(db.getCoscholasticGrade(labelPrefixes.get(i), labelSuffixes.get(i), skillNames.get(j), gradeHeaders.get(0)));
                tableRow.addView(snoCell);
                tableRow.addView(nameCell);
                tableRow.addView(gradeCell1);

                if (gradeHeaders.size() > 1) {
                    TextView gradeCell2 = createCell(db.getCoscholasticGrade(labelPrefixes.get(i), labelSuffixes.get(i), skillNames.get(j), gradeHeaders.get(1)));
                    tableRow.addView(gradeCell2);
                }

                // Rows alternate colours: j = 0 (S.No 1) is white, j = 1 (S.No 2) uses the primary
                // colour, and so on.
                tableRow.setBackgroundColor(j % 2 == 0 ? Color.WHITE : getResources().getColor(R.color.ColorPrimary));
                tableLayout.addView(tableRow);
            }

            reportCardLayout.addView(tableLayout);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press the button, which closes it and
     * finishes the host activity.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme));
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        activity.finish();
                    }
                }).show();
    }

    /**
     * Width 0 with weight 1 makes every column share the row width equally; MATCH_PARENT height
     * stretches each cell to the tallest one in its row.
     */
    TextView createCell(String data) {
        final TextView cell = new TextView(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        cell.setLayoutParams(params);
        cell.setText(data);
        cell.setTextSize(16);
        cell.setTypeface(typeface);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(5, 10, 5, 10);
        cell.setBackgroundResource(R.drawable.border);
        return cell;
    }

    /**
     * Header cells use the same equal-weight columns as data cells but wrap their height and use
     * white text on the primary-coloured header row.
     */
    TextView createHeaderCell(String data) {
        final TextView cell = new TextView(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        cell.setLayoutParams(params);
        cell.setText(data);
        cell.setTextSize(16);
        cell.setTextColor(Color.WHITE);
        cell.setTypeface(typeface);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.border);
        cell.setPadding(5, 7, 5, 7);
        return cell;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        context = activity.getApplicationContext();
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        editor = preferences.edit();
        userId = preferences.getString("UseridKey", userId);
        classId = preferences.getString("ClassidKey", classId);
        branchSectionId = preferences.getString("BranchSectionIDKey", branchSectionId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        // Casting the host to ReportCardActivity means this fragment only works inside that
        // activity; the term id is turned into a string here and parsed back to an int in
        // fetchReport.
        termId = String.valueOf(((ReportCardActivity) activity).termId);
        termNumber = ((ReportCardActivity) activity).termNumber;

        int version = Build.VERSION.SDK_INT;

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        db = new DatabaseHelper(context);
        // The lists must exist before loadReportCard, because buildReportCard adds to them without
        // creating them.
        labelPrefixes = new ArrayList<String>();
        labelSuffixes = new ArrayList<String>();
        skillNames = new ArrayList<String>();
        gradeHeaders = new ArrayList<String>();
        initViews();
        // The load starts here rather than in onResume, so it runs once each time the fragment's
        // activity is created, not on every return to the screen.
        loadReportCard();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coscholastic, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing user name is logged as an empty string.
        String userName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_COSCHOLASTIC_REPORT_CARD", params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public class LoadCoscholasticTask extends AsyncTask {
        /**
         * Written by fetchReport on the background thread and read by showReport on the UI thread;
         * each new task starts with it null.
         */
        SoapObject response;

        protected String fetchReport(String... params) {
            try {
                // A null or non-numeric enrollmentId or termId makes parseInt throw. The catch
                // leaves response null, which showReport turns into the error dialog.
                response = SchoolWebService.getStudentCoscholasticResultsTermWise(context, Integer.parseInt(enrollmentId), Integer.parseInt(termId), termNumber);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Always returns null; the result reaches showReport through the response field.
            return null;
        }

        protected void showReport(String result) {
            // loadingDialog is not null-checked here because initViews always creates it before
            // loadReportCard can start a task.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response != null) {
                    if (response.getProperty("GetStudentCoscholasticResultsTermWise_AppResult") != null) {
                        String parts = response.getProperty("GetStudentCoscholasticResultsTermWise_AppResult").toString();
                        try {
                            JSONArray array = new JSONArray(parts);
                            if (array.length() > 0) {
                                // Stored rows are cleared only when the new result has at least
                                // one row, so an empty result leaves the old database rows in
                                // place while showing the no-data text.
                                db.clearCoscholastic();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String partId = object.getString("CCEPartID");
                                    String partName = object.getString("CCEPartName");
                                    String skillName = object.getString("CoScholasticSkillName");
                                    String subSkillName = object.getString("CoScholasticSubSkillName");
                                    String termName = object.getString("TermName");
                                    String grade = object.getString("Grade");
                                    // Each row is stored with the current userId and enrollmentId
                                    // beside the fields read from the JSON.
                                    db.insertCoscholastic(partId, partName, skillName, subSkillName, termName, grade, userId, enrollmentId);
                                }
                                // The tables are drawn from the database, not from the JSON array,
                                // so they show whatever buildReportCard's queries return.
                                buildReportCard();
                            } else {
                                reportCardLayout.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A missing result property gets the same dialog as a null response, and
                        // both finish the host activity.
                        showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                } else {
                    showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Bridges the raw AsyncTask callback to the typed helper on the background thread.
            return fetchReport((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showReport((String) o);
        }

        @Override
        protected void onPreExecute() {
            // Shown without an isShowing check, unlike the conversation groups task.
            loadingDialog.show();
        }
    }
}
