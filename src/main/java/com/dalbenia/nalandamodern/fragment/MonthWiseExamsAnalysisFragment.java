/*
 * Shows one student's marks for a month and exam type as a bar chart, with one bar per returned
 * record labelled by exam name. When the host activity is created, it reads IDs from shared
 * preferences and the month, year and exam filters from the activity's intent, configures the
 * chart, and starts MarksTask at once if a network is available. MarksTask calls the web service
 * off the main thread. Back on the main thread, it parses the reply with Gson and passes it to
 * setChartData. A missing reply, or any exception while handling it, opens a dialog that finishes
 * the activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.ExamSubjectScore;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MonthWiseExamsAnalysisFragment extends Fragment {

    BarChart chart;
    String monthName = "";

    private Typeface typeface;

    private LoadingDialog progressDialog;

    private ConnectivityManager connectivityManager;

    SharedPreferences preferences;

    /**
     * Kept as strings; MarksTask parses classId, branchId, academicYearId, organizationId and
     * enrollmentId with Integer.parseInt, so a missing ID makes the request fail and ends in the
     * error dialog.
     */
    String userId, enrollmentId, locationId, organizationId, courseYearId, courseTypeId, branchId, academicYearId, classId;
    /**
     * Filled from the intent extras and sent unchanged to the server; each keeps 0 when its extra
     * is absent.
     */
    int month, typeId = 0, examType = 0;
    int year;
    Context context;
    Activity activity;

    private static final String TAG = MonthWiseExamsAnalysisFragment.class.getName();

    public MonthWiseExamsAnalysisFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        final int sdk = Build.VERSION.SDK_INT;

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // The fields are still null here, so each getString falls back to null when its key is
        // missing; only branchId falls back to "0".
        userId = preferences.getString("UseridKey", userId);
        enrollmentId = preferences.getString("studentEnrollmentIdKey",
                enrollmentId);
        classId = preferences.getString("ClassidKey", classId);
        academicYearId = preferences.getString("AcademicyearIdKey",
                academicYearId);
        courseYearId = preferences.getString("CourseYearIDKey", courseYearId);
        courseTypeId = preferences.getString("CourseTypeIDKey", courseTypeId);

        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        locationId = preferences.getString("LocIdKey", locationId);

        branchId = preferences.getString("BranchIdKey", "0");


        // The host activity must be started with extras, or getExtras returns null and this step
        // fails.
        Bundle bundle = activity.getIntent().getExtras();
        month = bundle.getInt("Month", month);
        year = bundle.getInt("Year", year);
        examType = bundle.getInt("ExamType", examType);
        monthName = bundle.getString("MonthName", "");
        typeId = bundle.getInt("TypeId", typeId);

        // Called here because setupChart uses getView(), which is only set after onCreateView has
        // returned.
        setupChart();
    }

    private void setupChart() {
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        chart = (BarChart) getView().findViewById(R.id.chart_month_exam_marks);


        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTypeface(typeface);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);

        chart.setFitsSystemWindows(false);
        chart.animateY(2500);

        // The only request happens here; after a failed network check nothing in this class calls
        // fetchMarks again, so the chart stays empty.
        fetchMarks();

    }

    /**
     * Builds one bar per record in list order: the x index is the position i, the axis label is i
     * as text, and the legend name comes from getExamName. For example, four records give bars at
     * 0 to 3, labelled "0" to "3".
     */
    private void setChartData(ArrayList<ExamSubjectScore> marks) {

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        ArrayList<String> labels = new ArrayList<String>();

        String[] mySections = new String[marks.size()];

        for (int i = 0; i < marks.size(); i++) {
            entries.add(new BarEntry((float) marks.get(i).getMarks(), i));
            labels.add(String.valueOf(i));

            mySections[i] = marks.get(i).getExamName();
        }
        int[] legend = null;

        legend = new int[mySections.length];

        // A local palette of 25 colors, rebuilt on each call and read from its start.
        int[] colors = new int[]
                {
                        Color.rgb(136, 180, 187), Color.rgb(42, 109, 130), Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120)
                        , Color.rgb(106, 167, 134), Color.rgb(53, 194, 209) ,Color.rgb(148, 212, 212),
                        Color.rgb(64, 89, 128), Color.rgb(149, 165, 124), Color.rgb(217, 184, 162), Color.rgb(191, 134, 134),
                        Color.rgb(179, 48, 80), Color.rgb(193, 37, 82), Color.rgb(255, 102, 0), Color.rgb(245, 199, 0),
                        Color.rgb(106, 150, 31), Color.rgb(179, 100, 53),
                        Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
                        Color.rgb(118, 174, 175), Color.rgb(140, 234, 255), Color.rgb(207, 248, 246),
                        Color.rgb(255, 140, 157)
                };

        // colors are only assigned when the palette has enough entries
        if (mySections.length < colors.length) {
            // With 4 records, legend takes colors[0] to colors[3]; with 25 or more records the
            // test 25 < 25 fails and every slot keeps 0.
            for (int j = 0; j < mySections.length; j++)
                legend[j] = colors[j];

        }

        BarDataSet dataSet = new BarDataSet(entries, "DataSet 1");
        // The same array colors the bars and the custom legend, so each bar matches its exam name.
        dataSet.setColors(legend);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(dataSet);

        BarData data = new BarData(labels, dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(typeface);

        Legend l = chart.getLegend();

        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        // Pairs legend[i] with mySections[i]; both arrays have one slot per record, so their
        // lengths always match.
        l.setCustom(legend, mySections);
        l.setFormSize(10f);
        l.setTextSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);

        chart.setData(data);
    }

    private void fetchMarks() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The active network must exist, be available and be connected; otherwise only a toast
        // appears and no request is made.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            MarksTask task = new MarksTask();
            task.execute(new String[]{});
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_wise_exam_analysis, container,
                false);
        return view;
    }


    //GetStudentObjectiveExamMarksDetailsByExamType webservice call
    public class MarksTask extends AsyncTask {

        /**
         * Each fetch creates a new task, so this stays null unless the web service call returned.
         */
        SoapObject response;

        protected String requestMarks(String... params) {

            try {
                // Any exception here, such as a NumberFormatException from a null ID, is swallowed
                // and leaves response null, which handleMarksResult turns into the dialog.
                response = SchoolWebService.getStudentObjectiveExamMarksDetailsByExamType(context, Integer.parseInt(classId), Integer.parseInt(branchId), Integer.parseInt(academicYearId), Integer.parseInt(organizationId), month, year, Integer.parseInt(enrollmentId), typeId, examType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns null; the reply travels in the response field, which onPostExecute
            // reads on the main thread.
            return null;
        }

        protected void handleMarksResult(String result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (response != null) {
                try {
                    // Expects the result property to be a JSON array of ExamSubjectScore records;
                    // Gson, given an ArrayList TypeToken, builds an ArrayList, so the later cast
                    // holds.
                    if (response.getProperty("GetStudentObjectiveExamMarksDetailsByExamTypeResult") != null) {
                        String results = response.getProperty("GetStudentObjectiveExamMarksDetailsByExamTypeResult").toString();
                        // Logs the full reply text at error level on every call that returns a
                        // result.
                        Log.e(TAG, "GetStudentObjectiveExamMarksDetailsByExamTypeResult:: " + results);
                        List<ExamSubjectScore> exams = new ArrayList<ExamSubjectScore>();
                        Gson gson = new Gson();
                        exams = gson.fromJson(results, new TypeToken<ArrayList<ExamSubjectScore>>() {
                        }.getType());
                        // An empty array draws a chart with no bars; a null from Gson makes
                        // setChartData throw, and the catch below turns that into the dialog.
                        setChartData((ArrayList<ExamSubjectScore>) exams);
                    } else {
                        showMyDialog("A network error occurred while communicating with the server. Please try again!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMyDialog("A network error occurred while communicating with the server. Please try again!");
                }
            } else {
                showMyDialog("A network error occurred while communicating with the server. Please try again!");
            }
        }

        @Override
        protected void onPreExecute() {

            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // execute is given an empty String[] as the whole varargs array, so the cast back to
            // String[] holds.
            return requestMarks((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleMarksResult((String) result);
        }
    }

    /**
     * Non-cancelable error dialog whose single button dismisses it and finishes the host activity,
     * so each error path leaves this screen.
     */
    private void showMyDialog(String message){
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        activity.finish();
                    }
                })
                .show();
    }

}
