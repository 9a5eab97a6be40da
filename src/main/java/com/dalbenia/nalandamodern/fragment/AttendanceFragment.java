/*
 * Shows a student's attendance as a month-by-month table with a Total row and a present/absent pie
 * chart. Once the fragment's activity exists, stored preference values supply the enrollment and
 * academic year ids, the views are looked up, and, if a network is connected, a background task
 * calls the school web service. The task keeps the SOAP response in a field. On the main thread it
 * then parses the JSON array, rebuilds the table rows and a static list of per-month records, and
 * fills the chart from the summed counts. Month rows whose monthly flag is 0 are styled as links
 * and open a per-month detail screen.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailAttendanceActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.LocationModel;
import com.dalbenia.nalandamodern.utils.AttendanceChartHelper;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreateView inflates the layout, and onActivityCreated then sets
 * activity, appContext, the ids and calibriFont before initViews and loadAttendance use them.
 * onPause and onResume rely on loadingDialog and appContext set in that step.
 */
public class AttendanceFragment extends Fragment {


    public String className = AttendanceFragment.class.getName();

    TableLayout attendanceTable;
    /**
     * Static, so every instance shares one typeface. It is loaded in onActivityCreated and must be
     * set before any cell factory runs, since each one applies it.
     */
    public static Typeface calibriFont;
    private ConnectivityManager connectivityManager;

    //Graph Chart
    PieChart pieChart;
    TextView alertText;

    /**
     * Read from shared preferences in onActivityCreated. enrollmentId and academicYearId are
     * parsed as ints when the web service is called, so a missing key leaves them null and the
     * parse fails inside the task.
     */
    String userId, enrollmentId, classId, academicYearId;
    LinearLayout graphLayout;
    TextView monthTitleText;
    /**
     * Running sums of the service's pwp and twp values over all months; they are reset before each
     * parse and used for the Total row.
     */
    double totalPresent, totalWorking;
    private LoadingDialog loadingDialog;

    /**
     * currentMonthName and currentDay come from the device calendar in initViews;
     * selectedMonthName chooses which records the table shows and is set to All Months on each
     * load.
     */
    String currentMonthName, currentDay, currentDayName, selectedMonthName;

    String monthYear, monthName, year;
    AttendanceChartHelper chartHelper;

    /**
     * Figures for the chart, built in the second loop of displayAttendance: presentCount sums the
     * parsed present values, absentCount the per-month working-minus-present differences, and
     * totalPercent the per-month remaining-day figures.
     */
    double presentDifference, presentCount, absentCount, totalPercent;

    Calendar calendar = Calendar.getInstance();

    /**
     * Month labels, with All Months first and then each month name in the order the service
     * returned them.
     */
    ArrayList<String> monthNames = new ArrayList<>();
    LinearLayout mainLayout, frmGraphLayout;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    Context appContext;
    Activity activity;

    //cache Model
    public static ArrayList<LocationModel> attendanceRecords = new ArrayList<>();

    /**
     * Starts a fetch only when the connectivity service reports an active network that is both
     * available and connected; otherwise it shows a toast and nothing loads. It needs appContext
     * and loadingDialog, so it runs after onActivityCreated has set them.
     */
    private void loadAttendance() {

        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {

            // The argument must be a String array: the raw task receives it as its parameter
            // array, and doInBackground casts that array to String[].
            new LoadAttendanceTask().execute(new String[0]);

        } else {
            Toast.makeText(appContext,
                    "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Raw AsyncTask. The background step only fills the response field and returns null;
     * onPostExecute, back on the main thread, reads that field to build the views.
     */
    public class LoadAttendanceTask extends AsyncTask {


        /**
         * Written on the background thread and read in displayAttendance. It stays null when the
         * call throws, which leads to the network error dialog.
         */
        SoapObject response;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchAttendance((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            displayAttendance((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the call starts; displayAttendance and onPause both
            // dismiss it.
            loadingDialog.show();
        }

        /**
         * Calls the service with the parsed enrollment and academic year ids and fixed zeros for
         * the last two arguments. Any exception, including a NumberFormatException from a null or
         * non-numeric id, is printed and swallowed, so the outcome is carried only by whether
         * response was set.
         */
        protected String fetchAttendance(String... params) {

            try {
                response = SchoolWebService.getStudentAttendanceDayStatus(appContext,
                        Integer.parseInt(enrollmentId),
                        Integer.parseInt(academicYearId),
                        0,
                        0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. A missing response or result property shows the network error
         * dialog, while a JSON error or any other exception shows a toast and finishes the
         * activity. On success it rebuilds the table and the static record list, then draws the
         * chart.
         */
        protected void displayAttendance(String result) {
            // If the fragment was detached while the call ran, getResources and the view fields
            // can no longer be used, so the result is dropped before any view is touched.
            if (!isAdded()) return;

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {
                if (response != null) {

                    if (response.getProperty("GetStudentAttendance_DayStatusResult") != null) {
                        String result1 = response.getProperty("GetStudentAttendance_DayStatusResult").toString();


                        try {
                            JSONArray jsonArray = new JSONArray(result1);
                            // Old rows, cached records and totals are cleared only once the JSON
                            // array has parsed.
                            attendanceTable.removeAllViews();
                            attendanceRecords.clear();
                            totalPresent = 0;
                            totalWorking = 0;

                            // An empty array hides the table and shows the alert text, skipping
                            // the header, the chart and the totals.
                            if (jsonArray.length() <= 0) {
                                alertText.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.INVISIBLE);
                                return;
                            }

                            //Add Header
                            TableRow row = new TableRow(activity);
                            // Weights of 1.5, 1 and 1 on zero-width cells split the row 1.5:1:1,
                            // so the month column takes about 43% of the width.
                            TextView monthHeader = createHeaderCell("Month", 1.5f);
                            TextView presentHeader = createHeaderCell("Present", 1f);
                            TextView percentHeader = createHeaderCell("Percentage", 1f);
                            row.addView(monthHeader);
                            row.addView(presentHeader);
                            row.addView(percentHeader);
                            row.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));

                            attendanceTable.addView(row);

                            // Rebuilt on each load, so repeated loads do not duplicate entries.
                            monthNames.clear();
                            monthNames.add("All Months");
                            String textToReplaceA, textToReplaceB, textToReplaceC;

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject data = jsonArray.getJSONObject(i);
                                // IsMonthlyAtt is stored as the record's page size; a value of 0
                                // later makes the month cell a link to the detail screen.
                                int isMonthlyAtt = data.getInt("IsMonthlyAtt");
                                int monthId = data.getInt("Month");
                                String monthName = data.getString("MonthName");
                                monthYear = data.getString("MonthYear");
                                year = data.getString("Year");

                                // The outer field keeps the last month parsed. The record's sort
                                // order is taken from this field, so at this point it equals this
                                // month's name.
                                AttendanceFragment.this.monthName = monthName;
                                monthNames.add(AttendanceFragment.this.monthName);

                                double presentCount = data.getDouble("pwp");
                                double workingDAy = data.getDouble("twp");
                                int yearCount = data.getInt("Year");
                                totalPresent = totalPresent + presentCount;
                                totalWorking = totalWorking + workingDAy;
                                // Example: pwp 18.5 and twp 21 give 88.095…, and the rounding
                                // below turns 8809.5… into 8810, which is 88.1. Double division
                                // does not throw, so a twp of 0 yields NaN or Infinity rather than
                                // an error.
                                double percentCount = (presentCount / workingDAy) * 100.0;

                                percentCount = Math.round(percentCount * 100.0) / 100.0;
                                // Each value is written without a decimal point when it is whole,
                                // so 18.0 becomes the text 18 while 18.5 stays 18.5. The A, B and
                                // C texts are parsed back into doubles for the record.
                                long presentCountInt = (long) presentCount;
                                double presentCountfraction = presentCount - presentCountInt;

                                long workingDAyAfterPointInt = (long) workingDAy;
                                double workingDAyAfftrPoint = workingDAy - workingDAyAfterPointInt;

                                long percentCountInt = (long) percentCount;
                                double percentCountfraction = percentCount - percentCountInt;


                                if (presentCountfraction == 0) {
                                    textToReplaceA = presentCountInt + "";
                                } else {
                                    textToReplaceA = presentCount + "";
                                }

                                if (workingDAyAfftrPoint != 0) {
                                    textToReplaceB = workingDAy + "";
                                } else {
                                    textToReplaceB = workingDAyAfterPointInt + "";
                                }


                                if (percentCountfraction != 0) {
                                    textToReplaceC = percentCount + "";
                                } else {
                                    textToReplaceC = percentCountInt + "";
                                }

                                // Working days minus present days for this month, for example 20 −
                                // 18 = 2; these are summed later as the chart's absent count.
                                presentDifference = Double.parseDouble(textToReplaceB) - Double.parseDouble(textToReplaceA);
                                //Absence check
                                int year = yearCount;
                                // Calendar months are zero-based, so the service's month number is
                                // reduced by one before the month's length is looked up.
                                int month = monthId - 1;
                                Calendar cal = new GregorianCalendar(year, month, 1);
                                int totalMonthDays = cal.getActualMaximum(Calendar.DATE);
                                //Get max day or day so far
                                double totalMonthday = 0.0;
                                // For the month whose name matches the device's current month name
                                // (compared ignoring case, with the year not checked), the day of
                                // month so far replaces the full length. Example: day 15 with twp
                                // 10 gives 5, and a 30-day month with twp 20 gives 10.
                                if (monthName.equalsIgnoreCase(currentMonthName)) {
                                    totalMonthday = Double.parseDouble(currentDay) - Double.parseDouble(textToReplaceB);
                                } else {
                                    totalMonthday = totalMonthDays - Double.parseDouble(textToReplaceB);
                                }

                                // LocationModel fields are reused as a month record: page index
                                // holds the month number, search text and sort order the month
                                // name, latitude pwp, longitude twp, zoom the year, radius the
                                // percentage, accuracy present, altitude working days, speed
                                // working minus present, distance the day figure above, and page
                                // size the monthly flag.
                                LocationModel receiptModel = new LocationModel();
                                receiptModel.setPageIndex(monthId);
                                receiptModel.setSearchText(monthName);
                                receiptModel.setSortOrder(AttendanceFragment.this.monthName);
                                receiptModel.setLatitude(presentCount);
                                receiptModel.setLongitude(workingDAy);
                                // year here is the local int read from the Year key, not the
                                // String field of the same name set above.
                                receiptModel.setZoom(year);
                                receiptModel.setRadius(Double.parseDouble(textToReplaceC));
                                receiptModel.setAccuracy(Double.parseDouble(textToReplaceA));
                                receiptModel.setAltitude(Double.parseDouble(textToReplaceB));
                                receiptModel.setSpeed(presentDifference);
                                receiptModel.setDistance(totalMonthday);
                                receiptModel.setPageSize(isMonthlyAtt);
                                attendanceRecords.add(receiptModel);
                            }

                            // Fixed to All Months here, so in this method every record takes the
                            // first branch. The second branch shows and counts only the one record
                            // whose sort order matches the chosen month.
                            selectedMonthName = "All Months";
                            LocationModel dataForSelectedMonth = new LocationModel();
                            // These fields are reset before summing; the presentCount inside the
                            // first loop was a local variable that shadowed this field.
                            presentCount = 0.0;
                            totalPercent = 0.0;
                            absentCount = 0.0;

                            for (int k = 0; k < attendanceRecords.size(); k++) {

                                dataForSelectedMonth = attendanceRecords.get(k);

                                if (selectedMonthName.equalsIgnoreCase("All Months")) {
                                    // Sums present values, remaining-day figures and absences
                                    // across all months for the chart.
                                    presentCount = presentCount + dataForSelectedMonth.getAccuracy();
                                    totalPercent = totalPercent + dataForSelectedMonth.getDistance();
                                    absentCount = absentCount + dataForSelectedMonth.getSpeed();
                                    monthTitleText.setText("Attendance for " + selectedMonthName);
                                    monthTitleText.setVisibility(View.VISIBLE);

                                    String month = dataForSelectedMonth.getSortOrder();
                                    String present = dataForSelectedMonth.getAccuracy() + "/" + dataForSelectedMonth.getAltitude();
                                    String percentage = String.valueOf((Math.round(dataForSelectedMonth.getRadius() * 100.0) / 100.0));

                                    TableRow detailRow = new TableRow(activity);
                                    TextView monthCell = createHighlightCell(month, 1.5f, dataForSelectedMonth.getPageSize());
                                    // Removing .0 turns 18.0/20.0 into 18/20. The percentage was
                                    // already rounded to two decimals when stored and is rounded
                                    // again here for display.
                                    TextView presentCell = createCell(present.replace(".0", ""), 1f);
                                    TextView percentCell = createCell(percentage, 1f);
                                    detailRow.addView(monthCell);
                                    detailRow.addView(presentCell);
                                    detailRow.addView(percentCell);

                                    // Rows at odd k get the parsed colour, giving alternating
                                    // stripes below the header.
                                    int backgroundColor = -1;
                                    if (k % 2 != 0) {
                                        backgroundColor = Color.parseColor("#D8D8D8");
                                    }
                                    detailRow.setBackgroundColor(backgroundColor);
                                    attendanceTable.addView(detailRow);

                                    // Only rows with monthly flag 0 get a click handler, which
                                    // matches the underlined link style createHighlightCell gives
                                    // them.
                                    if (dataForSelectedMonth.getPageSize() == 0) {
                                        // Copied to a final local so the anonymous listener
                                        // captures this record rather than the loop variable,
                                        // which changes on each pass.
                                        LocationModel finalDataForSelectedMonth = dataForSelectedMonth;
                                        monthCell.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                String monthName = finalDataForSelectedMonth.getSearchText();
                                                int monthId = finalDataForSelectedMonth.getPageIndex();
                                                int yearid = finalDataForSelectedMonth.getZoom();
                                                // Passes the month name, month number and year, read
                                                // back from the record's search text, page index and
                                                // zoom fields.
                                                Intent intent = new Intent(activity, DetailAttendanceActivity.class);
                                                intent.putExtra("MonthName", monthName);
                                                intent.putExtra("MonthID", monthId);
                                                intent.putExtra("YearId", yearid);
                                                startActivity(intent);

                                            }
                                        });
                                    }
                                } else if (dataForSelectedMonth.getSortOrder().equalsIgnoreCase(selectedMonthName)) {
                                    // Single-month case: values are assigned rather than summed,
                                    // and the row is always white with no click handler.
                                    presentCount = dataForSelectedMonth.getAccuracy();
                                    totalPercent = dataForSelectedMonth.getDistance();
                                    absentCount = dataForSelectedMonth.getSpeed();
                                    monthTitleText.setText("Attendance for the Month of " + selectedMonthName);

                                    String month = dataForSelectedMonth.getSortOrder();
                                    String present = dataForSelectedMonth.getAccuracy() + "/" + dataForSelectedMonth.getAltitude();
                                    String percentage = String.valueOf((Math.round(dataForSelectedMonth.getRadius() * 100.0) / 100.0));

                                    TableRow detailRow = new TableRow(activity);
                                    TextView monthCell = createHighlightCell(month, 1.5f, dataForSelectedMonth.getPageSize());
                                    TextView presentCell = createCell(present.replace(".0", ""), 1f);
                                    TextView percentCell = createCell(percentage, 1f);
                                    detailRow.addView(monthCell);
                                    detailRow.addView(presentCell);
                                    detailRow.addView(percentCell);

                                    detailRow.setBackgroundColor(Color.WHITE);
                                    attendanceTable.addView(detailRow);
                                }
                            }
                            // The Total row is added last, on its own colour. Example: totals of
                            // 180 and 200 show as 180/200 and 90.0.
                            TableRow detailRow = new TableRow(activity);
                            detailRow.setBackgroundColor(getResources().getColor(R.color.yellow));
                            double totalAttendanceInPercentage = (totalPresent / totalWorking) * 100.0;
                            totalAttendanceInPercentage = Math.round(totalAttendanceInPercentage * 100.0) / 100.0;
                            String totalText = "Total";
                            // A check value of 1 keeps the label plain and not clickable.
                            TextView monthCell = createHighlightCell(totalText, 1.5f, 1);
                            TextView presentCell = createCell((totalPresent + "/" + totalWorking).replace(".0", ""), 1f);
                            TextView percentCell = createCell(totalAttendanceInPercentage + "", 1f);
                            detailRow.addView(monthCell);
                            detailRow.addView(presentCell);
                            detailRow.addView(percentCell);
                            attendanceTable.addView(detailRow);

                            pieChart.setVisibility(View.VISIBLE);
                            pieChart.clear();
                            pieChart.setUsePercentValues(false);
                            pieChart.setDescription("");

                            ArrayList<Entry> entries = new ArrayList<>();
                            // Slices take the sums truncated to whole numbers, so 18.5 present
                            // becomes 18; the formatter below also shows values as whole numbers.
                            int presenCountInt = (int) presentCount;
                            int absentCountInt = (int) absentCount;
                            entries.add(new Entry(presenCountInt, 0));
                            entries.add(new Entry(absentCountInt, 1));
                            com.github.mikephil.charting.data.PieDataSet dataSet = new com.github.mikephil.charting.data.PieDataSet(entries, "");

                            dataSet.setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, Entry entry, int partialIndex, ViewPortHandler chartInfo) {
                                    return (int) value + "";
                                }
                            });

                            // Present is drawn green, absent red
                            int[] colorForDataSet;
                            // The data set picks colours by entry index modulo the list size. So
                            // when one slice is zero, a one-colour list paints both entries alike,
                            // and the visible slice still shows its own colour.
                            if (presenCountInt == 0 && absentCountInt > 0) {
                                colorForDataSet = new int[]{
                                        Color.RED
                                };
                            } else if (absentCountInt == 0 && presenCountInt > 0) {
                                colorForDataSet = new int[]{
                                        Color.rgb(139, 158, 109)
                                };
                            } else {
                                colorForDataSet = new int[]{
                                        Color.rgb(139, 158, 109),
                                        Color.RED
                                };
                            }

                            ArrayList<Integer> colors = new ArrayList<>();
                            for (int c : colorForDataSet) {
                                colors.add(c);
                            }


                            dataSet.setColors(colors);

                            // The labels match the entry x-indexes 0 and 1 passed above.
                            ArrayList<String> labels = new ArrayList<>();
                            labels.add("Present");
                            labels.add("Absent");

                            dataSet.setDrawValues(true);
                            com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(labels, dataSet);
                            data.setValueTextSize(13f);
                            pieChart.setData(data);
                            pieChart.getData().setHighlightEnabled(true);
                            pieChart.highlightValue(new Highlight(1, 0));
                            pieChart.invalidate();
                            chartHelper.buildChart(totalPercent,
                                    presentCount,
                                    absentCount,
                                    true)
                                    .render(null);

                            if (presentCount == 0 && absentCount == 0) {
                                graphLayout.setVisibility(View.GONE);
                            } else {
                                graphLayout.setVisibility(View.VISIBLE);
                            }

                            frmGraphLayout.setVisibility(View.GONE);
                            graphLayout.setVisibility(View.GONE);

                            // On success the alert text is hidden and the table shown again, which
                            // undoes the empty-result state left by an earlier load.
                            alertText.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);

                        } catch (JSONException e2) {

                            e2.printStackTrace();
                            // A malformed payload ends the hosting activity after the toast.
                            Toast.makeText(appContext, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }


                    } else {

                        // Shown when the response came back without the expected result property.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }


                } else {
                    DialogUtils.showNetworkErrorDialog(activity);

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(appContext, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();

            }
        }


    }


    /**
     * Must run after onCreateView, since every lookup goes through getView(). It also creates
     * loadingDialog, which the task and onPause use. The current month name is read in the default
     * locale, so the comparison in displayAttendance relies on the service using the same month
     * names.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        attendanceTable = (TableLayout) getView().findViewById(R.id.tl_attendance);
        frmGraphLayout = (LinearLayout) getView().findViewById(R.id.frmGraph);
        mainLayout = (LinearLayout) getView().findViewById(R.id.ll_main);
        graphLayout = (LinearLayout) getView().findViewById(R.id.ll_graph);

        mainLayout.setVisibility(View.VISIBLE);
        pieChart = (PieChart) getView().findViewById(R.id.piechart);
        alertText = (TextView) getView().findViewById(R.id.alert_message_text);
        monthTitleText = (TextView) getView().findViewById(R.id.month_name);
        monthTitleText.setTypeface(Typeface.SERIF);
        alertText.setText("Attendance not Available");
        alertText.setTypeface(calibriFont);
        alertText.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        currentMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // Day of month as text, for example 15, parsed back to a double for the current month's
        // remaining-day figure.
        currentDay = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        currentDayName = calendar.getDisplayName(Calendar.DAY_OF_MONTH, Calendar.LONG, Locale.getDefault());
        chartHelper = new AttendanceChartHelper(appContext);
    }

    /**
     * Builds a plain data cell with black text in calibriFont on the border drawable. Its zero
     * width and given weight let TableRow size the columns by weight alone.
     */
    TextView createCell(String cellText, float weightData) {

        TextView textView = new TextView(activity);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weightData);
        textView.setLayoutParams(layoutParams);
        textView.setText(cellText);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(calibriFont);
        textView.setGravity(17);
        textView.setPadding(0, 10, 0, 20);
        textView.setBackgroundResource(R.drawable.border);
        return textView;
    }


    /**
     * Like createCell, but a check of 0 underlines the text and colours it blue to mark a
     * clickable month; any other value leaves it black. OR-ing in the flag keeps the paint's other
     * flags.
     */
    TextView createHighlightCell(String cellText, float weightData, int check) {

        TextView textView = new TextView(activity);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weightData);
        textView.setLayoutParams(layoutParams);
        textView.setText(cellText);
        textView.setTextSize(16);

        int color = Color.BLACK;
        if (check == 0) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            color = Color.BLUE;
        }

        textView.setTextColor(color);
        textView.setTypeface(calibriFont);
        textView.setGravity(17);
        textView.setPadding(0, 10, 0, 20);
        textView.setBackgroundResource(R.drawable.border);
        return textView;
    }

    /**
     * Header cell with white serif text for the coloured header row; its padding differs from the
     * data cells.
     */
    TextView createHeaderCell(String cellText, float weightData) {

        TextView textView = new TextView(activity);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weightData);
        textView.setLayoutParams(layoutParams);
        textView.setText(cellText);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.SERIF);
        textView.setGravity(17);
        textView.setBackgroundResource(R.drawable.border);
        textView.setPadding(5, 7, 5, 7);
        return textView;
    }


    /**
     * Sets up in a fixed order: activity and context first, then preference values, the shared
     * font, the views, and finally the fetch. Each getString falls back to the field's current
     * value, which is null on first creation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        appContext = activity.getApplicationContext();
        setHasOptionsMenu(true);
        preferences = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        userId = preferences.getString("UseridKey", userId);
        classId = preferences.getString("ClassidKey", classId);
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        // Loaded before initViews and the fetch because alertText and every table cell apply this
        // typeface.
        calibriFont = Typeface.createFromAsset(appContext.getAssets(), "Calibri.ttf");

        initViews();
        loadAttendance();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested here and again in onActivityCreated; either call lets onCreateOptionsMenu run
        // for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The host menu's search action is hidden while this fragment is shown.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The framework attaches the view itself, hence false for attachToRoot.
        return inflater.inflate(R.layout.fragment_attendance, container, false);
    }

    @Override
    public void onPause() {

        // Dismissed so the dialog does not stay on screen when the fragment goes to the background
        // while a load is running.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a page-view event with the stored user name, or an empty string when none is saved.
        // appContext and activity are set by onActivityCreated, which runs first.
        SharedPreferences preferences = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
        String name = preferences.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", name);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        String pageName = "PAGE_ATTENDANCE";
        firebaseAnalytics.logEvent(pageName, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
