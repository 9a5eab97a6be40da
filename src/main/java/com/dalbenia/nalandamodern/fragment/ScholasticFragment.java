/*
 * Shows one term's scholastic report card as a grid of grades. It reads user, class and enrollment
 * ids from shared preferences, and the academic year id and term number from the host
 * ReportCardActivity. If a network is connected, LoadReportTask fetches that term's evaluation
 * results from the SOAP service. The parsed JSON rows replace the earlier rows in a local
 * DatabaseHelper table, and buildTable reads them back into a TableLayout with a header row and
 * one row per label. A missing reply opens a dialog that finishes the activity, while a malformed
 * reply only shows a toast.
 */
package com.dalbenia.nalandamodern.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import org.json.JSONException;
import org.json.JSONObject;


public class ScholasticFragment extends Fragment {

    /**
     * Static, so it holds the font set by the most recently created instance; both cell factories
     * read it.
     */
    public static Typeface typeface;
    public String logTag;
    Context context;
    Activity activity;
    DatabaseHelper assessmentDb;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView alertText;
    /**
     * Created in onActivityCreated; buildTable fills these lists by appending to them.
     */
    ArrayList<String> subjectNames = null;
    ArrayList<Integer> evaluationIds = null;
    ArrayList<String> evaluationNames = null;
    private TableLayout tableLayout;
    private ConnectivityManager connectivityManager;
    /**
     * Term number from the host activity. A value of 1 titles the screen "Term I", and any other
     * value "Term II".
     */
    private int term;
    private LoadingDialog loadingDialog;
    String userId;
    String enrollmentId;
    String classId;
    private String sessionYearId;
    private int academicYear;

    /**
     * Sets logTag to the full class name, used as the tag for the diagnostic log lines in
     * LoadReportTask.
     */
    public ScholasticFragment() {
        logTag = ScholasticFragment.class.getName();
    }

    /**
     * Starts the download only when the active network is non-null, available and connected.
     * Otherwise it shows a toast and the table stays empty.
     */
    private void loadReportCard() {
        connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadReportTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The SOAP reply is kept in the field result, because doInBackground always returns null.
     * showResult reads this field and ignores its parameter.
     */
    public class LoadReportTask extends AsyncTask<String, Void, String> {

        SoapObject result;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("term", String.valueOf(term));
            try {
                // Integer.parseInt throws here for a null or non-numeric id before the service is
                // called. The catch then leaves result null, which ends in the error dialog.
                Log.e(logTag, "mUserId:: " + Integer.parseInt(userId) +
                        " mClassId:: " + Integer.parseInt(classId) +
                        " mStudentEnrollmentID:: " + Integer.parseInt(enrollmentId));
                // academicYear and sessionYearId both come from ReportCardActivity.academicYearId,
                // so the same value is passed once as the stored int and once parsed again.
                result = SchoolWebService.
                        getCceEvaluationResultsTermWise(context,
                                Integer.parseInt(enrollmentId), academicYear,
                                Integer.parseInt(sessionYearId), term);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            showResult(success);
        }

        /**
         * Runs on the UI thread, closing the spinner before it handles any outcome.
         */
        protected void showResult(String result) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

            if (this.result != null) {
                try {
                    // The reply must carry a JSON array string under
                    // GetCCEEvaluationResultsTermWise_AppResult.
                    if (this.result.getProperty("GetCCEEvaluationResultsTermWise_AppResult") != null) {
                        String response = this.result.getProperty("GetCCEEvaluationResultsTermWise_AppResult").toString();

                        Log.e(logTag, "GetAssessmentResult:: " + response);
                        try {
                            JSONArray mSubjectsArray = new JSONArray(response);

                            // A non-empty array first clears the stored evaluations, so only this
                            // reply's rows remain. An empty array keeps the old rows and just
                            // shows "No Data Available".
                            if (mSubjectsArray.length() > 0) {
                                assessmentDb.clearCceEvaluations();
                                for (int i = 0; i < mSubjectsArray.length(); i++) {
                                    // Each element needs CCEvaluationID, CCEvaluationName,
                                    // SubjectName and Grade, or getString throws JSONException.
                                    JSONObject object = mSubjectsArray.getJSONObject(i);
                                    String id = object.getString("CCEvaluationID");
                                    String skillName = object.getString("CCEvaluationName");
                                    String subjectName = object.getString("SubjectName");
                                    String grade = object.getString("Grade");
                                    // Each row is stored together with the current user and
                                    // enrollment ids.
                                    assessmentDb.insertCceEvaluation(id, skillName, subjectName, grade, userId, enrollmentId);
                                }

                                tableLayout.setVisibility(View.VISIBLE);
                                alertText.setVisibility(View.GONE);
                                // The table is made visible before buildTable runs, so it shows
                                // even if no row gets drawn.
                                buildTable();
                            } else {
                                tableLayout.setVisibility(View.GONE);
                                alertText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException ex) {
                            // Here a malformed array only shows a toast, whereas a missing reply
                            // or missing property closes the activity through showErrorDialog.
                            ex.printStackTrace();
                            Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                }
            } else {
                showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }
        }
    }

    private void initViews() {

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        tableLayout = (TableLayout) getView().findViewById(R.id.tl_assessment);
        alertText = (TextView) getView().findViewById(R.id.alert_message_text_assessment);
        alertText.setText("No Data Available");
        alertText.setVisibility(View.GONE);

    }

    /**
     * The first cursor supplies the header columns and the second supplies the row labels. Each
     * cell is looked up with getEvaluationGrade(column name, row label). For example, columns A
     * and B with labels X and Y give the header "Subject | A | B", then "X | grade(A,X) |
     * grade(B,X)" and a matching Y row. Nothing is drawn when the first query returns no rows.
     */
    private void buildTable() {

        Cursor SubjectsCursor = assessmentDb.queryEvaluationNames();
        if (SubjectsCursor.getCount() != 0) {
            if (SubjectsCursor.moveToFirst()) {
                do {
                    subjectNames.add(SubjectsCursor.getString(0));
                } while (SubjectsCursor.moveToNext());
            }
        }

        Cursor evaluationsCursor = assessmentDb.querySubjectNames();
        if (evaluationsCursor.getCount() != 0) {
            if (evaluationsCursor.moveToFirst()) {
                do {
                    evaluationNames.add(evaluationsCursor.getString(0));
                } while (evaluationsCursor.moveToNext());
            }
        }

        if (subjectNames.size() > 0) {
            TableRow row1 = new TableRow(activity);
            TextView column = createHeaderCell("Subject");
            row1.addView(column);

            for (int i = 0; i < subjectNames.size(); i++) {
                column = createHeaderCell(subjectNames.get(i));
                row1.addView(column);
            }
            row1.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            tableLayout.addView(row1);

            for (int i = 0; i < evaluationNames.size(); i++) {
                TableRow row = new TableRow(activity);
                TextView evaluation = createRowLabelCell(evaluationNames.get(i));
                row.addView(evaluation);

                for (int j = 0; j < subjectNames.size(); j++) {
                    TextView grade = createRowLabelCell(assessmentDb.getEvaluationGrade(subjectNames.get(j), evaluationNames.get(i)));
                    row.addView(grade);
                }
                // Alternates white and light grey backgrounds, starting with white on the first
                // data row (i = 0).
                row.setBackgroundColor((i % 2) == 0 ? Color.WHITE : Color.parseColor("#D8D8D8"));
                tableLayout.addView(row);
            }

        }
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out; the button closes the
     * dialog and finishes the host activity. It uses the activity, because a dialog needs an
     * activity window.
     */
    private void showErrorDialog(String msg) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity,
                R.style.MyDialogTheme))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * A width of 0 with weight 1 splits the row width equally among its cells, whatever each
     * text's length. The height matches the row, so cell borders line up.
     */
    TextView createRowLabelCell(String text) {
        TextView label = new TextView(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
        label.setLayoutParams(params);
        label.setText(text);
        label.setTextSize(16);
        label.setTypeface(typeface);
        label.setGravity(Gravity.CENTER);
        label.setPadding(5, 10, 5, 10);
        label.setBackgroundResource(R.drawable.border);
        return label;
    }

    /**
     * Uses the same equal-width layout as createRowLabelCell, but wraps its height and draws white
     * text for the coloured header row with slightly less vertical padding.
     */
    TextView createHeaderCell(String text) {
        TextView label = new TextView(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
        label.setLayoutParams(params);
        label.setText(text);
        label.setTextSize(16);
        label.setTextColor(Color.WHITE);
        label.setTypeface(typeface);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(R.drawable.border);
        label.setPadding(5, 7, 5, 7);

        return label;
    }

    /**
     * Casts the host to ReportCardActivity, so this fragment works only inside that activity.
     * academicYearId must be a numeric string, or parseInt throws here. Every field must be set
     * before initViews and loadReportCard run, because they use activity, context and the database
     * helper.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        context = activity.getApplicationContext();
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId = prefs.getString("UseridKey", userId);
        classId = prefs.getString("ClassidKey", classId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        sessionYearId = ((ReportCardActivity) activity).academicYearId;
        // Parsed once here for the service call; sessionYearId itself is kept as the raw string.
        academicYear = Integer.parseInt(sessionYearId);
        term = ((ReportCardActivity) activity).termNumber;
        if (term == 1)
            ((ReportCardActivity) activity).getSupportActionBar().setTitle("Term I");
        else
            ((ReportCardActivity) activity).getSupportActionBar().setTitle("Term II");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        assessmentDb = new DatabaseHelper(context);
        subjectNames = new ArrayList<String>();
        evaluationIds = new ArrayList<Integer>();
        evaluationNames = new ArrayList<String>();

        initViews();
        loadReportCard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scholastic, container, false);
    }

    /**
     * loadingDialog is set in initViews, so it exists here; the spinner is closed so it is not
     * left showing over a paused screen.
     */
    @Override
    public void onPause() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onPause();
    }

    /**
     * Logs a page-view event to Firebase Analytics on every resume, tagged with the stored user
     * name, or an empty string if none is stored.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs_userName = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = prefs_userName.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("PAGE_SCHOLASTIC_REPORT_CARD", bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
