/*
 * Fetches one student's per-subject marks for an exam from a SOAP web service and shows them as a
 * bar chart of percentage scores and a table with a TOTAL row. onActivityCreated reads ids from
 * shared preferences and the host ObjectiveDetailActivity, builds the views, then starts
 * MarksFetchTask if a network is connected. The task fetches on a background thread and parses the
 * JSON on the UI thread into the static subjects list, which setupChart and buildTable then read.
 * Failures show a blocking dialog that finishes the activity.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ObjectiveDetailActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.QuestionResultRecord;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectResultFragment extends Fragment {

    private static final String TAG = SubjectResultFragment.class.getCanonicalName();
    Typeface typeface;
    Activity activity;
    Context context;
    private LoadingDialog dialog;

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private ConnectivityManager connectivityManager;

    BarChart resultBarChart;
    ArrayList<BarEntry> barEntries;
    ArrayList<String> labels;
    BarDataSet dataSet;
    BarData barData;

    /**
     * Set from the host ObjectiveDetailActivity in onActivityCreated; courseId takes its
     * examinationId and examCode its examDate.
     */
    int examId;
    String examName, examCode, branchSectionId, studentEnrollmentId;
    int courseId;
    TextView alertMessage;
    TableLayout marksTable;
    LinearLayout mainLayout;
    /**
     * Static, so the list is shared by every instance of this fragment and outlives it;
     * onPostExecute clears it only when the server returns at least one subject.
     */
    public static ArrayList<QuestionResultRecord> subjects = new ArrayList<QuestionResultRecord>();

    /**
     * Checks isShowing first so a dialog that was never shown or is already closed is not
     * dismissed again.
     */
    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void showDialog() {
        dialog.show();
    }

    /**
     * Runs after onCreateView, so getView() is non-null by the time initViews looks up child
     * views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        this.context = activity.getApplicationContext();

        this.setHasOptionsMenu(true);

        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
        if (Build.VERSION.SDK_INT >= 19) {
        }
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
        this.prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // The fallback is the field's current value, which is still null here, so a missing key
        // leaves the id null.
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);

        Log.e("MARKS DETAILS IDS:", branchSectionId + ":" + examName + ":" + Integer.toString(courseId) + ":" + Integer.toString(examId));

        // The cast assumes the host activity is an ObjectiveDetailActivity; any other host throws
        // ClassCastException here.
        examId = ((ObjectiveDetailActivity) activity).typeId;
        examName = ((ObjectiveDetailActivity) activity).examName;
        courseId = ((ObjectiveDetailActivity) activity).examinationId;
        examCode = ((ObjectiveDetailActivity) activity).examDate;

        // initViews must run first, because the task's callbacks use the loading dialog, layouts
        // and table it creates.
        initViews();
        loadMarksIfOnline();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marks_result, container, false);
    }

    /**
     * Logs a page view to Firebase Analytics on each resume, tagged with the stored user name or
     * an empty string.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String usernamekey = prefs.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", usernamekey);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_SUBJECT_RESULT", params);
    }

    /**
     * Creates the loading dialog and looks up the chart, table and message views; it also creates
     * the chart's entry and label lists once, so each later fill appends to them.
     */
    private void initViews() {
        dialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        mainLayout = (LinearLayout) getView().findViewById(R.id.ll_main);
        resultBarChart = (BarChart) getView().findViewById(R.id.objResultBarChart);
        marksTable = (TableLayout) getView().findViewById(R.id.marks_table);

        alertMessage = (TextView) getView().findViewById(R.id.alert_message_text_assessment);
        alertMessage.setText("No Data Available");
        alertMessage.setTypeface(typeface);
        alertMessage.setVisibility(View.GONE);
        // The main layout stays hidden until a non-empty result is parsed, and the alert text only
        // shows for an empty result.
        mainLayout.setVisibility(View.GONE);

        labels = new ArrayList<String>();
        barEntries = new ArrayList<BarEntry>();

    }

    /**
     * Must run after subjects holds only real subjects, since each entry is divided by that
     * record's max marks.
     */
    private void setupChart() {
        fillBarEntries();
        fillLabels();
        resultBarChart.setDescription("");
        YAxis yL = resultBarChart.getAxisLeft();
        // Both axes are fixed at 0–100 because each bar is a percentage, not a raw mark.
        yL.setAxisMaxValue(100);
        yL.setAxisMinValue(0.0f);
        YAxis yR = resultBarChart.getAxisRight();
        yR.setAxisMaxValue(100);
        yR.setAxisMinValue(0.0f);
        dataSet = new BarDataSet(barEntries, "Result");
        // Labels and entries share the same index order, so label i names the bar with x index i.
        barData = new BarData(labels, dataSet);
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        resultBarChart.setData(barData);
        resultBarChart.animateY(3000);
    }

    /**
     * Starts the fetch only when there is an active network that is both available and connected;
     * otherwise a toast is shown and the views stay hidden.
     */
    private void loadMarksIfOnline() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new MarksFetchTask().execute();
        } else {
            Toast.makeText(activity, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Has no input and returns nothing useful; the SOAP reply is passed from doInBackground to
     * onPostExecute through the soapResult field.
     */
    public class MarksFetchTask extends AsyncTask<String, Void, String> {
        SoapObject soapResult;

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("SubjectResultFragment", "Sending data===========" + Integer.toString(courseId) + ":" + branchSectionId + ":" + studentEnrollmentId + ":" + Integer.toString(examId));
                // A null or non-numeric branch or enrollment id makes parseInt throw; the catch
                // leaves soapResult null, so onPostExecute shows the error dialog.
                soapResult = SchoolWebService.getStudentMarks(context, courseId, Integer.parseInt(branchSectionId), Integer.parseInt(studentEnrollmentId), examId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            hideDialog();
            if (soapResult != null) {
                try {
                    // A reply without the get_StudentMarksResult property is treated the same as
                    // no reply.
                    if (soapResult.getProperty("get_StudentMarksResult") != null) {
                        String marksJson = soapResult.getProperty("get_StudentMarksResult").toString();
                        Log.e(TAG, "get_StudentMarksResult:: " + marksJson);
                        JSONObject jObj = new JSONObject(marksJson);
                        try {
                            JSONArray info = null;
                            // Each array element is one subject; any missing key below throws
                            // JSONException, which the inner catch only logs, so the views stay
                            // hidden.
                            info = jObj.getJSONArray("OverallexamResult");
                            if (info.length() > 0) {
                                // Cleared only after a non-empty array arrives, so an empty reply
                                // leaves older records in the static list.
                                subjects.clear();
                                int tempCorrect = 0;
                                int tempIncorrect = 0;
                                int tempUnAttempted = 0;
                                int tempWrongQns = 0;
                                float tempMarks = 0;
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject marksObj = info.getJSONObject(i);
                                    String subjectName = marksObj.getString("SubjectName");
                                    String correct = marksObj.getString("SubCorrect");
                                    String incorrect = marksObj.getString("SubInCorrect");
                                    String unAttempted = marksObj.getString("SubUnAttempted");
                                    String wrongQns = marksObj.getString("WrongQns");
                                    String totalMarks = marksObj.getString("SubMarks");
                                    String rank = marksObj.getString("SubRank");
                                    String oRank = marksObj.getString("SubORank");
                                    String maxMarks = marksObj.getString("SubMaxMarks");
                                    String totalRank = marksObj.getString("TotalRank");
                                    String totalORank = marksObj.getString("TotalORank");
                                    // Records without SubjectID get "0" and so sort before all
                                    // subjects with positive ids.
                                    String subjectId = "0";
                                    if(marksObj.has("SubjectID"))
                                        subjectId = marksObj.getString("SubjectID");

                                    QuestionResultRecord subject = new QuestionResultRecord();
                                    subject.setSubjectName(subjectName);
                                    subject.setCorrect(correct);
                                    subject.setIncorrect(incorrect);
                                    subject.setUnattempted(unAttempted);
                                    subject.setWrongQns(wrongQns);
                                    subject.setMarksObtained(totalMarks);
                                    subject.setRank(rank);
                                    subject.setOverallRank(oRank);
                                    subject.setMaxMarks(maxMarks);
                                    subject.setSubjectId(subjectId);
                                    subject.setTotalRank(totalRank);
                                    subject.setTotalOverallRank(totalORank);

                                    // Running sums for the TOTAL row; marks are summed as float
                                    // because a subject's marks can be fractional, while the
                                    // counts are whole numbers.
                                    tempCorrect += Integer.parseInt(correct);
                                    tempIncorrect += Integer.parseInt(incorrect);
                                    tempUnAttempted += Integer.parseInt(unAttempted);
                                    tempWrongQns += Integer.parseInt(wrongQns);
                                    tempMarks += Float.parseFloat(totalMarks);

                                    subjects.add(subject);
                                }

                                // Orders subjects by numeric subject id in ascending order, e.g.
                                // ids 3, 1, 2 become 1, 2, 3; an id that is not a number throws
                                // NumberFormatException here, caught by the outer catch.
                                Collections.sort(subjects, new Comparator<QuestionResultRecord>() {
                                    @Override
                                    public int compare(QuestionResultRecord lhs, QuestionResultRecord rhs) {
                                        return (Integer.parseInt(lhs.getSubjectId()) - Integer.parseInt(rhs.getSubjectId()));
                                    }
                                });
                                // The chart is built before the TOTAL record is appended, so TOTAL
                                // never gets a bar and its missing max marks is never parsed.
                                setupChart();
                                QuestionResultRecord tempRecord = new QuestionResultRecord();
                                tempRecord.setSubjectName("TOTAL");
                                // The overall ranks come from the first subject after sorting;
                                // every subject carries the TotalRank and TotalORank fields, so
                                // any one of them can supply the total.
                                tempRecord.setOverallRank(subjects.get(0).getTotalOverallRank());
                                tempRecord.setRank(subjects.get(0).getTotalRank());
                                tempRecord.setCorrect(String.valueOf(tempCorrect));
                                tempRecord.setIncorrect(String.valueOf(tempIncorrect));
                                tempRecord.setUnattempted(String.valueOf(tempUnAttempted));
                                tempRecord.setWrongQns(String.valueOf(tempWrongQns));
                                tempRecord.setMarksObtained(String.valueOf(tempMarks));

                                // TOTAL is appended last so it becomes the final table row.
                                subjects.add(tempRecord);
                                buildTable();
                                mainLayout.setVisibility(View.VISIBLE);
                            } else {
                                alertMessage.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The same message is used for a missing property and for a null reply.
                        showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }
        }
    }

    /**
     * Not cancelable, and its only button finishes the host activity, so the user leaves the
     * screen after any fetch error.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme));
        builder.setMessage(msg).setCancelable(false).setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                    }
                }).show();
    }

    /**
     * Rebuilds the table from scratch: old views are removed, then one header row and one row per
     * record, TOTAL included, are added inside a new inner TableLayout.
     */
    private void buildTable() {
        marksTable.removeAllViews();
        TextView correctHeader,
                wrongHeader,
                unattemptedHeader,
                wrongQnsHeader,
                totalMarksHeader,
                rankHeader,
                oRankHeader,
                subjectHeader;
        TextView correctCell,
                wrongCell,
                unattemptedCell,
                wrongQnsCell,
                totalMarksCell,
                rankCell,
                oRankCell,
                subjectCell;
        TableLayout tableLayout = new TableLayout(activity);

        TableRow headerRow = new TableRow(activity);
        // Weights across the eight columns add up to 12; names, marks and both ranks get 2 parts
        // each and the four counts get 1 part each.
        subjectHeader = createHeaderCell("Subject Name", 2);
        correctHeader = createHeaderCell("C", 1);
        wrongHeader = createHeaderCell("W", 1);
        unattemptedHeader = createHeaderCell("U", 1);
        wrongQnsHeader = createHeaderCell("D", 1);
        totalMarksHeader = createHeaderCell("Marks", 2);
        rankHeader = createHeaderCell("Class Rank", 2);
        oRankHeader = createHeaderCell("Overall Rank", 2);
        headerRow.addView(subjectHeader);
        headerRow.addView(correctHeader);
        headerRow.addView(wrongHeader);
        headerRow.addView(unattemptedHeader);
        headerRow.addView(wrongQnsHeader);
        headerRow.addView(totalMarksHeader);
        headerRow.addView(rankHeader);
        headerRow.addView(oRankHeader);
        // The header row is painted in the primary color while its cells use white text.
        headerRow.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
        tableLayout.addView(headerRow);

        for (int i = 0; i < subjects.size(); i++) {
            TableRow row = new TableRow(activity);
            subjectCell = createCell(subjects.get(i).getSubjectName(), 2);
            correctCell = createCell(subjects.get(i).getCorrect(), 1);
            wrongCell = createCell(subjects.get(i).getIncorrect(), 1);
            unattemptedCell = createCell(subjects.get(i).getUnattempted(), 1);
            wrongQnsCell = createCell(subjects.get(i).getWrongQns(), 1);
            // Trims marks to at most two decimals and drops trailing zeros, e.g. 72.456 becomes
            // "72.46", 72.5 stays "72.5" and 100.0 becomes "100".
            totalMarksCell = createCell(new DecimalFormat("##.##").format(Double.parseDouble(subjects.get(i).getMarksObtained())), 2);
            rankCell = createCell(subjects.get(i).getRank(), 2);
            oRankCell = createCell(subjects.get(i).getOverallRank(), 2);
            row.addView(subjectCell);
            row.addView(correctCell);
            row.addView(wrongCell);
            row.addView(unattemptedCell);
            row.addView(wrongQnsCell);
            row.addView(totalMarksCell);
            row.addView(rankCell);
            row.addView(oRankCell);
            // Alternates white and light gray by index, starting with white for the first data
            // row.
            row.setBackgroundColor(i % 2 == 0 ? Color.WHITE : getResources().getColor(R.color.gray_accentlite));
            tableLayout.addView(row);
        }
        marksTable.addView(tableLayout);
    }


    /**
     * Width 0 with a weight makes TableRow split the row's width in proportion to the weights
     * rather than to the text length.
     */
    TextView createHeaderCell(String cellValue, int weight) {
        TextView cell = new TextView(this.activity);
        cell.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT,
                weight));
        cell.setText(cellValue);
        cell.setTextSize(12);
        cell.setTextColor(Color.WHITE);
        cell.setTypeface(typeface);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.border);
        cell.setPadding(5, 7, 5, 7);
        return cell;
    }

    /**
     * Same as createHeaderCell except for black text and more vertical padding.
     */
    TextView createCell(String cellValue, int weight) {
        TextView cell = new TextView(this.activity);
        cell.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT,
                weight));
        cell.setText(cellValue);
        cell.setTextSize(12);
        cell.setTextColor(Color.BLACK);
        cell.setTypeface(typeface);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(5, 10, 5, 10);
        cell.setBackgroundResource(R.drawable.border);
        return cell;
    }

    /**
     * Turns each record into a percentage bar at x index i; for example 45 marks out of 60 gives
     * (45 * 100) / 60 = 75.0. With max marks of 0 the float division yields infinity or NaN
     * instead of throwing.
     */
    public void fillBarEntries() {
        float actualMarks;
        float marks;
        float percentage;
        for (int i = 0; i < subjects.size(); i++) {
            actualMarks = Float.parseFloat(subjects.get(i).getMaxMarks());
            marks = Float.parseFloat(subjects.get(i).getMarksObtained());
            percentage = (marks * 100) / actualMarks;
            barEntries.add(new BarEntry((float) percentage, i));
        }
    }

    /**
     * Inserts each subject name at its index, keeping labels aligned with the bar entries built
     * from the same list order.
     */
    public void fillLabels() {
        for (int i = 0; i < subjects.size(); i++) {
            labels.add(i, subjects.get(i).getSubjectName());
        }
    }
}
