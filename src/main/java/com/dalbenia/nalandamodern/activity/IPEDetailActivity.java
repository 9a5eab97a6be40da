/*
 * Shows one student's IPE exam result as a table and a bar chart. onCreate reads the student's
 * enrollment and branch-section ids from shared preferences and the exam details from the
 * launching intent. It then sets up the views and starts FetchMarksTask only when a network is
 * connected. The task calls the school web service off the main thread and parses the returned
 * JSON into the static marksList. On the main thread, buildMarksTable turns that list into rows
 * and hands over to setupChart, which plots each subject's marks as a percentage. A null reply, or
 * a reply without the result property, ends in a blocking dialog that closes the screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.QuestionResultRecord;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPEDetailActivity extends AppCompatActivity {

    private static final String TAG = IPEDetailActivity.class.getName();
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * The enrollment and branch-section ids come from preferences as strings and are parsed to int
     * only when the request is built; the exam name, date, id and type come from intent extras.
     */
    String branchSectionId, enrollmentId, examName, examDate;
    int examinationId, typeId;

    private LoadingDialog loadingDialog;
    AppCompatActivity activity;
    Typeface typeface;
    TableLayout marksTable;
    TextView alertMessageText;
    TextView examNameText;
    TextView examDateText;
    LinearLayout graphFrame;
    LinearLayout mainView;
    BarChart barChart;
    /**
     * Static, so one list is shared by every instance of this screen and outlives each of them;
     * handleResponse clears it before refilling, and both the table and the chart read from it.
     */
    public static ArrayList<QuestionResultRecord> marksList = new ArrayList<QuestionResultRecord>();
    private ConnectivityManager connectivityManager;
    /**
     * Chart labels and bar values, filled index by index from marksList so that label i matches
     * entry i.
     */
    ArrayList<String> subjectNames;
    ArrayList<BarEntry> barEntries;
    BarDataSet barDataSet;
    BarData barData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipe_details);
        int currentapiVersion = Build.VERSION.SDK_INT;

        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        this.activity = IPEDetailActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        barChart = (BarChart) findViewById(R.id.barChart);
        subjectNames=new ArrayList<String>();
        barEntries=new ArrayList<BarEntry>();
        graphFrame = (LinearLayout) findViewById(R.id.frmGraph);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        getSupportActionBar().setTitle("IPE Result");

        prefs = getSharedPreferences("", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // If a key is absent, the default is the field's current value, which is still null here,
        // so a missing id later fails in Integer.parseInt inside requestMarks.
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);
        // The launching intent must carry extras; getInt falls back to 0 when ExaminationID or
        // TypeId is missing, and getString falls back to null.
        examName = getIntent().getExtras().getString("ExamName");
        examinationId = getIntent().getExtras().getInt("ExaminationID");
        typeId = getIntent().getExtras().getInt("TypeId");
        examDate = getIntent().getExtras().getString("Date");
        // initViews must run before loadMarks, because the task's onPreExecute shows loadingDialog
        // and handleResponse adds rows to marksTable, and both are created in initViews.
        initViews();
        loadMarks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action-bar up arrow, enabled in onCreate, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs a page-view event on every resume, including returns from other screens, tagged
        // with the stored user name or an empty string when none is stored.
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        String username = prefs.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_IPE_EXAM_DETAILS", bundle);

    }

    private void showErrorDialog(String message){
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // the only way out is the positive button, which also finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .show();
    }

    private void initViews(){

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        marksTable = (TableLayout)findViewById(R.id.marks_table);
        examNameText = (TextView)findViewById(R.id.exam_name);
        examDateText = (TextView)findViewById(R.id.exam_date);
        alertMessageText = (TextView) findViewById(R.id.alert_message_text_assessment);

        examNameText.setText(examName);
        examDateText.setText("Date Of Exam : " + examDate);
        // The no-data message gets its text and font here but starts hidden.
        alertMessageText.setText("No Data Available");

        examNameText.setTypeface(typeface);
        alertMessageText.setTypeface(typeface);

        alertMessageText.setVisibility(View.GONE);
    }


    private void loadMarks(){

        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks must pass: there is an active network, it is available, and it is
        // connected. Otherwise only a toast appears, no request runs, and the table and chart stay
        // empty.
        if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected() ) {

            FetchMarksTask fetchMarksTask = new FetchMarksTask();
            // The empty array only fills the varargs parameter; requestMarks reads nothing from
            // it.
            fetchMarksTask.execute(new String[0]);
        }
        else{
            Toast.makeText(getApplicationContext(),"Check your Network Connection",Toast.LENGTH_SHORT).show();
        }
    }

    private void buildMarksTable(){

        // The whole grid, header included, is built in a new TableLayout and attached to
        // marksTable in a single step at the end.
        TableLayout table = new TableLayout(this);
        TableRow headerRow = new TableRow(this);
        TextView headerCol1 = createHeaderCell("Subject Name");
        TextView headerCol2 = createHeaderCell("Marks acquired");
        TextView headerCol3 = createHeaderCell("Highest marks");
        TextView headerCol4 = createHeaderCell("Rank in the class");

        headerRow.addView(headerCol1);
        headerRow.addView(headerCol2);
        headerRow.addView(headerCol3);
        headerRow.addView(headerCol4);
        headerRow.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
        table.addView(headerRow);

        for(int i = 0; i < marksList.size(); i++){

            TableRow row = new TableRow(this);
            TextView col1 = createCell(marksList.get(i).getSubjectName());
            // Marks show as obtained/max with ".0" removed, so "45.0" and "50.0" give "45/50"; an
            // absent subject shows as "AB/50".
            TextView col2 = createCell(marksList.get(i).getMarksObtained().replace(".0", "") + "/" + marksList.get(i).getMaxMarks().replace(".0", ""));
            TextView col3 = createCell(marksList.get(i).getHighestMarks().replace(".0", ""));
            TextView col4 = createCell(marksList.get(i).getSubjectRank());
            row.addView(col1);
            row.addView(col2);
            row.addView(col3);
            row.addView(col4);
            // Rows alternate, with white for the first row (i = 0), the light gray accent for the
            // second, and so on.
            row.setBackgroundColor(i % 2 == 0 ? Color.WHITE : getResources().getColor(R.color.gray_accentlite));
            table.addView(row);

        }
        marksTable.addView(table);
        // The chart is drawn after the table, from the same marksList.
        setupChart();
    }

    TextView createHeaderCell(String value){

        TextView col = new TextView(this);
        // A width of 0 with weight 1 gives each of the four columns an equal share of the row
        // width, whatever the text length.
        col.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
        col.setText(value);
        col.setTextSize(14);
        col.setTextColor(Color.WHITE);
        col.setTypeface(typeface);
        col.setGravity(Gravity.CENTER);
        col.setBackgroundResource(R.drawable.border);
        col.setPadding(5,7,5,7);
        return col;
    }

    TextView createCell(String value){

        TextView col = new TextView(this);
        col.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
        col.setText(value);
        col.setTextSize(14);
        col.setTextColor(Color.BLACK);
        col.setTypeface(typeface);
        col.setGravity(Gravity.CENTER);
        col.setPadding(5,10,5,10);
        col.setBackgroundResource(R.drawable.border);
        return col;
    }


    /**
     * The web call runs in doInBackground on a worker thread, while onPreExecute and onPostExecute
     * run on the UI thread, so all view work stays in handleResponse.
     */
    public class FetchMarksTask extends AsyncTask{

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is called with a String[], so the Object[] passed here is that array and the
            // cast holds.
            return requestMarks((String[])params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            // requestMarks always returns null, so obj is null; the outcome reaches handleResponse
            // through the response field set on the worker thread.
            handleResponse((String)obj);
        }


        protected String requestMarks(String... params) {

            try {

                // Any failure, including a NumberFormatException when a stored id is missing or
                // not numeric, is only printed; response then stays null and handleResponse shows
                // the error dialog.
                response = SchoolWebService.getStudentMarks(getApplicationContext(), examinationId, Integer.parseInt(branchSectionId), Integer.parseInt(enrollmentId), typeId);

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        protected void handleResponse(String result) {

            if (response != null) {

                try {
                    // A reply without get_StudentMarksResult is handled like a network failure and
                    // gets the same closing dialog.
                    if (response.getProperty("get_StudentMarksResult") != null) {
                        String completeJSON = response.getProperty("get_StudentMarksResult").toString();
                        JSONObject json = new JSONObject(completeJSON.toString());
                        try {
                            // getJSONArray throws JSONException if OverallexamResult is missing,
                            // which skips the table and chart; the loading dialog is still
                            // dismissed at the end.
                            JSONArray jsonArray = json.getJSONArray("OverallexamResult");
                            // Cleared before refilling so that entries the static list holds from
                            // an earlier visit do not carry over.
                            marksList.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonRow = jsonArray.getJSONObject(i);
                                    String subjectName = jsonRow.getString("SubjectName");
                                    String maxMarks = jsonRow.getString("MaxMarks");
                                    String marksAcquired = jsonRow.getString("MarksAcquired");
                                    String remarks = jsonRow.getString("Remarks");
                                    String highestMarks = jsonRow.getString("HighestMarks");
                                    // Each of these getString calls throws if its key is missing
                                    // and aborts the whole parse; the four fields below are
                                    // optional and default to an empty string.
                                    String subjectRank = jsonRow.getString("Subjectrank");
                                    String overallRank = jsonRow.getString("OverallRank");
                                    String sameRank = jsonRow.getString("Samerank");
                                    String choseOption = "";
                                    String isCorrect = "";
                                    String questionNO = "";
                                    String notes = "";

                                    if (jsonRow.has("ChooseOption")) {
                                        choseOption = jsonRow.getString("ChooseOption");
                                    }

                                    if (jsonRow.has("IsCorrect")) {
                                        isCorrect = jsonRow.getString("IsCorrect");
                                    }

                                    if (jsonRow.has("QNo")) {
                                        questionNO = jsonRow.getString("QNo");
                                    }

                                    if (jsonRow.has("Result1")) {
                                        notes = jsonRow.getString("Result1");
                                    }

                                    QuestionResultRecord overAllResult = new QuestionResultRecord();
                                    overAllResult.setSubjectName(subjectName);
                                    overAllResult.setMaxMarks(maxMarks);
                                    // Missing marks are shown as absent
                                    if (marksAcquired.equalsIgnoreCase("null")) {
                                        overAllResult.setMarksObtained("AB");
                                    } else {
                                        overAllResult.setMarksObtained(marksAcquired);
                                    }

                                    overAllResult.setRemarks(remarks);
                                    overAllResult.setHighestMarks(highestMarks);
                                    overAllResult.setSubjectRank(subjectRank);
                                    overAllResult.setOverallRank(overallRank);
                                    overAllResult.setSameRank(sameRank);
                                    overAllResult.setChooseOption(choseOption);
                                    overAllResult.setIsCorrect(isCorrect);
                                    overAllResult.setQNo(questionNO);
                                    overAllResult.setNotes(notes);

                                    marksList.add(overAllResult);
                                }
                            }

                            // SubjectResult is also required; if it is absent, the JSONException
                            // skips buildMarksTable.
                            JSONArray subjectJsonArray = json.getJSONArray("SubjectResult");

                            if (subjectJsonArray.length() > 0) {
                                marksList.clear();

                                for (int i = 0; i < subjectJsonArray.length(); i++) {
                                    subjectJsonArray.getJSONObject(i);

                                    QuestionResultRecord overAllResult = new QuestionResultRecord();
                                    marksList.add(overAllResult);
                                }
                            }
                            // Reached only when both arrays parse, and builds the table and then
                            // the chart from marksList.
                            buildMarksTable();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {

                        showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();

                }
            }else{

                showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }


            // Runs on each path through this method, success or failure, so the spinner is taken
            // down once the task ends.
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }



    }


    public void setupChart() {

        populateBarEntries();
        populateSubjectNames();


        barChart.setDescription("");
        YAxis yAxisLeft=barChart.getAxisLeft();
        // Both axes are fixed to 0–100 because each bar is a percentage of the subject's maximum
        // marks.
        yAxisLeft.setAxisMaxValue(100f);
        yAxisLeft.setAxisMinValue(0f);
        YAxis yAxisRight=barChart.getAxisRight();
        yAxisRight.setAxisMaxValue(100f);
        yAxisRight.setAxisMinValue(0f);

        barDataSet = new BarDataSet(barEntries, "Result");
        // This BarData constructor pairs the x-axis labels with the data set, so subjectNames and
        // barEntries must keep the same length and order.
        barData= new BarData(subjectNames, barDataSet);

        barDataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS);
        barChart.setData(barData);
        // Bars grow upward over 3000 ms.
        barChart.animateY(3000);

    }


    public void populateSubjectNames()
    {

        for (int i=0;i<marksList.size();i++)
        {
            // Inserting at index i works like appending here, since the list already holds i names
            // when name i is added.
            subjectNames.add(i, marksList.get(i).getSubjectName());
        }
    }


    public void populateBarEntries()
    {

        for (int i=0;i<marksList.size();i++)
        {
            // An absent subject is plotted as a zero-height bar instead of being parsed as a
            // number.
            if (marksList.get(i).getMarksObtained().equalsIgnoreCase("AB")) {
                barEntries.add(new BarEntry(0f, i));
            } else {
                // The percentage is obtained × 100 / max, so 45 of 50 gives 4500 / 50 = 90; the x
                // index i ties the bar to label i.
                float val = Float.parseFloat(marksList.get(i).getMarksObtained()) *  100;
                float val2 = Float.parseFloat(marksList.get(i).getMaxMarks());
                float percentage = val / val2;

                barEntries.add(new BarEntry(percentage, i));
            }
        }
    }

}
