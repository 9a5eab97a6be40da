/*
 * Shows one month's attendance for the logged-in student as a grid. onCreate reads the enrollment
 * and academic-year ids from shared preferences and the month name, month number and year from the
 * launching Intent. It then builds the views and starts AttendanceLoadTask, but only when a
 * network is connected. The task shows the loading dialog and calls the web service off the main
 * thread. It then parses the JSON result and rebuilds the table: a header row from the
 * comma-separated Columns value, then one row per Attendance entry, with the first column as text
 * and the others as status icons. initViews must run before the task starts, because rendering
 * uses loadingDialog, attendanceTable and noDataText.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAttendanceActivity extends AppCompatActivity {
    public String tag = DetailAttendanceActivity.class.getName();

    /**
     * Shown only when the Attendance array comes back empty; otherwise it stays hidden and the
     * table is shown instead.
     */
    TextView noDataText;

    private AppCompatActivity activity;
    private ConnectivityManager connectivityManager;
    private Typeface typeface;
    private LoadingDialog loadingDialog;
    String userId;
    /**
     * Stored as strings and parsed with Integer.parseInt in fetchAttendance. A missing or
     * non-numeric value throws there, the exception is caught, response stays null, and the
     * network error dialog is shown.
     */
    String enrollmentId;
    String classId;
    String academicYearId;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private TableLayout attendanceTable;

    /**
     * Copied from the Intent extras: monthName becomes the action bar title, and monthId and
     * yearId are passed to the web service.
     */
    String monthName;
    int monthId;
    int yearId;

    /**
     * All three checks must pass: a default network exists, it is available, and it is connected.
     * Otherwise a toast is shown, no task is started, and the table stays empty with no retry.
     */
    private void loadIfOnline() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            new AttendanceLoadTask().execute();
        }
    }

    private void initViews() {

        // Created once and reused by the task, which shows it in onPreExecute and dismisses it at
        // the start of renderAttendance.
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        attendanceTable = (TableLayout) findViewById(R.id.tl_daily_attendance);

        noDataText = (TextView) findViewById(R.id.nodata_text);
        // Hidden until renderAttendance finds an empty Attendance array.
        noDataText.setVisibility(View.GONE);
        noDataText.setTypeface(typeface);
    }

    /**
     * Builds a status icon from a drawable, set as the view's background. It is placed inside a
     * createRowLayout container rather than directly in the row, so the cell keeps the weighted
     * width and border while the icon stays small and centred.
     */
    ImageView createIconView(int id) {
        ImageView b_present = new ImageView(this);


        b_present.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        b_present.setMaxHeight(10);
        b_present.setMaxWidth(10);
        b_present.setPadding(5, 7, 5, 7);

        b_present.setBackgroundResource(id);

        return b_present;
    }


    /**
     * Width 0 with weight 1 makes every cell in a row take an equal share of the row width,
     * whatever its text length. Used for the first column of each data row.
     */
    TextView createCell(String cellValue) {
        TextView t = new TextView(this);
        t.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
        t.setText(cellValue);
        t.setTextSize(14);
        t.setTextColor(Color.BLACK);
        t.setTypeface(typeface);
        t.setGravity(Gravity.CENTER);
        t.setPadding(5, 10, 5, 10);
        t.setBackgroundResource(R.drawable.border);
        return t;
    }

    /**
     * Uses the same zero-width, weighted layout as the data cells. With weight 1F, each header
     * cell lines up over its data column.
     */
    TextView createHeaderCell(String cellValue, float weight) {
        TextView t = new TextView(this);
        t.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight));
        t.setText(cellValue);
        t.setTextSize(16);
        t.setTextColor(Color.WHITE);
        t.setTypeface(Typeface.SERIF);
        t.setGravity(Gravity.CENTER);
        t.setBackgroundResource(R.drawable.border);
        t.setPadding(5, 7, 5, 7);
        return t;
    }

    /**
     * Container for icon cells, given the same width, weight, padding and border as createCell.
     * This keeps the icon columns the same width as the text column.
     */
    RelativeLayout createRowLayout() {
        RelativeLayout l = new RelativeLayout(this);
        l.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
        l.setPadding(5, 10, 5, 10);
        l.setGravity(Gravity.CENTER);
        l.setBackgroundResource(R.drawable.border);
        return l;
    }


    /**
     * The String result passed between the AsyncTask stages is always null. The actual data
     * travels through the response field, set in the background stage and read on the main thread
     * in onPostExecute.
     */
    public class AttendanceLoadTask extends AsyncTask<String, String, String> {

        SoapObject response;

        protected String fetchAttendance(String... message) {

            try {
                // Any failure here, including the parseInt calls, is only logged. response is then
                // left null, and renderAttendance treats that as a network error.
                response = SchoolWebService.getStudentAttendanceByMonth(getApplicationContext(), Integer.parseInt(enrollmentId), Integer.parseInt(academicYearId), monthId, yearId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Decides among four outcomes. A null response or a missing result property shows the
         * network error dialog. Bad JSON shows a toast and closes the screen. An empty Attendance
         * array shows noDataText. Anything else rebuilds the table.
         */
        protected void renderAttendance(String result) {

            // Dismissed before any branch runs, so the dialog is closed even on the paths that
            // call finish.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {
                if (response != null) {
                    if (response.getProperty("GetStudentAttendanceByMonth_NewResult") != null) {
                        String str1 = response.getProperty("GetStudentAttendanceByMonth_NewResult").toString();
                        try {
                            JSONObject s = new JSONObject(str1);
                            JSONArray ar = s.getJSONArray("Attendance");
                            if (ar.length() > 0) {
                                noDataText.setVisibility(View.GONE);
                                attendanceTable.setVisibility(View.VISIBLE);
                                // Clears the previous table so a repeated load does not stack a
                                // second grid under the first.
                                attendanceTable.removeAllViews();

                                // The split does no trimming. For example, "Date,Mon,Tue" gives
                                // three header cells, and each data row is looked up with exactly
                                // the keys "Date", "Mon" and "Tue".
                                String[] colHeader = s.getString("Columns").split(",");


                                // The grid is assembled in a new TableLayout off screen and
                                // attached to attendanceTable once, after all rows are built.
                                TableLayout tableLayout = new TableLayout(DetailAttendanceActivity.this);
                                TableRow th = new TableRow(DetailAttendanceActivity.this);
                                for (int j = 0; j < colHeader.length; j++) {
                                    th.addView(createHeaderCell(colHeader[j], 1F));
                                }
                                th.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
                                tableLayout.addView(th);

                                for (int i = 0; i < ar.length(); i++) {
                                    JSONObject rowData = ar.getJSONObject(i);
                                    TableRow tableRow = new TableRow(DetailAttendanceActivity.this);
                                    for (int j = 0; j < colHeader.length; j++) {

                                        // Column 0 is shown as plain text. A key the entry does
                                        // not have gives an empty cell rather than a
                                        // JSONException.
                                        if (j == 0) {
                                            String headervalue = "";
                                            if (rowData.has(colHeader[j])) {
                                                headervalue = rowData.getString(colHeader[j]);
                                            }
                                            TextView cell = createCell(headervalue);
                                            tableRow.addView(cell);
                                        } else {
                                            RelativeLayout cellRl = createRowLayout();
                                            String headervalue = "";
                                            if (rowData.has(colHeader[j])) {
                                                headervalue = rowData.getString(colHeader[j]);
                                            }
                                            // This is a substring test and "Present" is checked
                                            // first. A value containing "Present" shows the tick
                                            // icon, one containing "Absent" shows the cross, and
                                            // anything else, including the empty string for a
                                            // missing key, shows a dash.
                                            if (headervalue != null && headervalue.contains("Present")) {
                                                ImageView cell = createIconView(R.drawable.ic_action_right);
                                                cellRl.addView(cell);
                                            } else if (headervalue != null && headervalue.contains("Absent")) {
                                                ImageView cell = createIconView(R.drawable.ic_action_wrong);
                                                cellRl.addView(cell);
                                            } else {
                                                ImageView cell = createIconView(R.drawable.ic_action_dash);
                                                cellRl.addView(cell);
                                            }
                                            tableRow.addView(cellRl);
                                        }
                                    }
                                    tableLayout.addView(tableRow);

                                }
                                attendanceTable.addView(tableLayout);
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                attendanceTable.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } else {
                        // The call succeeded but the expected result property is absent. This is
                        // handled the same way as a null response.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                finish();
            }

        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... message) {
            return fetchAttendance(message);
        }

        @Override
        protected void onPostExecute(String result) {
            renderAttendance(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The ids are read with the current field values as defaults, which are still null here. A
        // missing key therefore leaves the field null.
        sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        userId = sharedPreferences.getString("UseridKey", userId);
        classId = sharedPreferences.getString("ClassidKey", classId);
        enrollmentId = sharedPreferences.getString("studentEnrollmentIdKey", enrollmentId);
        academicYearId = sharedPreferences.getString("AcademicyearIdKey", academicYearId);
        // getExtras() is assumed to be non-null. getInt returns 0 for a missing MonthID or YearId,
        // and that 0 is sent to the service.
        monthName = getIntent().getExtras().getString("MonthName");
        monthId = getIntent().getExtras().getInt("MonthID");
        yearId = getIntent().getExtras().getInt("YearId");
        getSupportActionBar().setTitle(monthName);
        // Created before initViews, which applies it to noDataText. createCell also reads it later
        // when rows are built.
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        initViews();
        loadIfOnline();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button; other items fall through to the
        // default handling.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Logs an analytics event on every resume, not only on first creation, tagged with the
        // stored user name or "" if none is saved.
        super.onResume();


        String username = sharedPreferences.getString("usernamekey", "");
        Bundle b = new Bundle();
        b.putString("user_name", username);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_DETAIL_ATTENDANCE", b);
    }
}
