/*
 * Lists objective exams for the logged-in student, one academic month at a time, and opens a
 * detail screen for a tapped exam. onActivityCreated reads the stored user, enrollment, class,
 * academic year, organization and branch ids, wires the views and starts AcademicMonthsTask, which
 * fetches the months over SOAP, parses the JSON result and fills the month spinner. Choosing a
 * spinner entry, including the one selected in code after loading, stores that month's number and
 * starts ExamsResultTask, which fetches that month's exams and shows either the list or the
 * no-data text. The static academicMonths and examsList are replaced on each load and indexed by
 * spinner and list positions, so their order must match what the widgets display.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ExamsAdapter;
import com.dalbenia.nalandamodern.activity.ObjectiveDetailActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.ReportDetail;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectiveFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ObjectiveFragment.class.getName();
    private Activity activity;
    private Context context;
    private LoadingDialog progressDialog;

    private ConnectivityManager connectivityManager;
    String userId, classId;
    String enrollmentId;
    String branchId;
    String academicYearId;
    String organizationId;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private TextView alertMessageText;
    ExamsAdapter examsAdapter;
    private Typeface typeface;
    Spinner monthSpinner;
    DatabaseHelper databaseHelper = null;
    /**
     * Holds a spinner label of the form "<month name> <year>", with a single space between the two
     * parts.
     */
    String selectedMonth = "";
    String selectedDate;
    /**
     * month starts as the 1-based current month from setupViews and is then replaced by the chosen
     * entry's order; ExamsResultTask sends it to the server.
     */
    int month, selectedYear;
    String monthName, year, monthYear;
    Calendar calendar = Calendar.getInstance();
    int currentMonth, currentYear;
    String monthNumber, firstDay;
    int currentDay;
    ArrayList<String> academicMonthLabels = new ArrayList<>();
    ArrayList<String> days = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and survives the fragment; position i here must
     * describe spinner label i, because both lists are filled in the same loop.
     */
    public static ArrayList<ReportDetail> academicMonths = new ArrayList<>();

    /**
     * Static and replaced by each exams load; onItemClick indexes it by list position, which works
     * because ExamsAdapter is built from this same list.
     */
    public static ArrayList<ReportDetail> examsList = new ArrayList<>();
    /**
     * Never changed in this class, so 0 is what goes both to the exams query and to the detail
     * activity.
     */
    int typeId = 0;
    ListView examsListView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        int currentapiVersion = Build.VERSION.SDK_INT;

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Each read defaults to the field's current value, which is still null here, so a missing
        // key leaves the id null; Integer.parseInt(null) then throws inside the fetch, is caught
        // there, and leaves the response null.
        userId = preferences.getString("UseridKey", userId);
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        classId = preferences.getString("ClassidKey", classId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        branchId = preferences.getString("BranchIdKey", branchId);

        Log.v(TAG, "UserID ::" + userId);
        // setupViews must run first: the task started next uses progressDialog, monthSpinner and
        // alertMessageText, all of which are created there.
        setupViews();
        loadAcademicMonths();
    }

    private void setupViews() {
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        alertMessageText.setText("No Data Available");
        alertMessageText.setTypeface(typeface);
        alertMessageText.setVisibility(View.GONE);

        examsListView = (ListView) getView().findViewById(R.id.exams_list);

        monthSpinner = (Spinner) getView().findViewById(R.id.static_months);
        // Month name in the default locale; it is later compared case-insensitively with the
        // server's MonthName to find where the month list ends.
        monthName = new SimpleDateFormat("MMMM").format(calendar.getTime());
        // Two-digit form, so parseInt turns "03" into 3, giving a 1-based month.
        monthNumber = new SimpleDateFormat("MM").format(calendar.getTime());
        month = Integer.parseInt(monthNumber);
        Calendar instance = Calendar.getInstance();
        currentYear = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so currentMonth is one less than month (March gives 2 here
        // and 3 there).
        currentMonth = instance.get(Calendar.MONTH);
        Log.e("mMonthStr", String.valueOf(month));
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        Log.v("dayofmonth", "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Log.v("monthDb", monthNumber);
        Log.v("CurrentMonth", monthName);
        Log.v("CurrentYear", year);

        Resources res = getResources();
        String[] monthsArray_new = res.getStringArray(R.array.brew_array);

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < monthsArray_new.length; i++) {
            list.add(monthsArray_new[i]);
            if (monthsArray_new[i].equalsIgnoreCase(monthName)) {
                break;
            }
        }

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Labels come from academicMonthLabels, so the text is split at its first space
                // into month name and year.
                selectedMonth = parent.getItemAtPosition(position).toString();
                Log.v("monthStr1", selectedMonth);
                // A label with no space would make indexOf return -1, so substring(0) returns the
                // whole label and parseInt throws.
                selectedYear = Integer.parseInt(selectedMonth.substring(selectedMonth.indexOf(" ") + 1));
                String selectedMonthStr = selectedMonth.substring(0, selectedMonth.indexOf(" "));
                // Uses the same position in academicMonths, which holds the server's numeric month
                // for this label.
                month = academicMonths.get(position).getOrder();
                Log.v("Monthposition", String.valueOf(month));
                String yearstr = selectedMonth.substring(selectedMonth.indexOf(" ") + 1);
                // GregorianCalendar takes a zero-based month, hence order - 1; for order 2
                // (February) the actual maximum is 28, or 29 in a leap year.
                Calendar mycal = new GregorianCalendar(Integer.parseInt(yearstr), academicMonths.get(position).getOrder() - 1, 1);
                int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                days.clear();
                for (int i = 1; i <= daysInMonth; i++) {
                    days.add(String.valueOf(i));
                }
                ArrayAdapter<String> spinnerMonth = new ArrayAdapter<String>(context, R.layout.customlayout, days);
                firstDay = days.get(0);
                Calendar calendar = Calendar.getInstance();
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Today's day of month joined to the label, e.g. "15 " followed by the month
                // label.
                selectedDate = currentDay + " " + selectedMonth;
                Log.v("SpinnerdateatMonthSpin", selectedDate);
                if (selectedMonthStr.equalsIgnoreCase(monthName) && yearstr.equalsIgnoreCase(year)) {
                }
                // Every selection reloads the exams, including the selection made in code once the
                // months arrive.
                loadExams();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        examsListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position maps straight onto examsList because the adapter was built from that
        // list.
        ReportDetail exam = examsList.get(position);
        int examId = exam.getId();
        String examName = exam.getCode();
        String date = exam.getTitle();
        Intent intent = new Intent(activity, ObjectiveDetailActivity.class);
        // The detail activity receives the exam id, the name (stored in code) and the date (stored
        // in title) under these keys, along with typeId.
        intent.putExtra("ExaminationID", examId);
        intent.putExtra("ExamName", examName);
        intent.putExtra("Date", date);
        intent.putExtra("TypeId", typeId);
        startActivity(intent);
    }

    /**
     * Raw AsyncTask: the response is kept in a field between the background and main threads, and
     * the returned String is always null, so showing the result depends only on that field.
     */
    public class AcademicMonthsTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because loadAcademicMonths always executes with a String[].
            return fetchAcademicMonths((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showAcademicMonths((String) result);
        }

        protected String fetchAcademicMonths(String... params) {
            try {
                // Any failure, whether parsing an id or the network call, is caught and leaves
                // response null.
                response = SchoolWebService.getAcademicMonthsExam(context, Integer.parseInt(academicYearId), Integer.parseInt(organizationId), Integer.parseInt(classId));
                Log.e(TAG, "soapObject:: " + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showAcademicMonths(String result) {
            // With a null response nothing is shown and only the loading dialog is closed below.
            if (response != null) {
                try {
                    if (response.getProperty("get_AcademicMonthsExamResult") != null) {
                        String resultString = response.getProperty("get_AcademicMonthsExamResult").toString();
                        Log.e(TAG, "get_AcademicMonthsExamResult:: " + resultString);
                        try {
                            JSONArray jsonArray = new JSONArray(resultString);
                            JSONObject jsonObject;
                            ReportDetail reportDetail;
                            // A fresh list replaces the static one, so spinner positions line up
                            // with this load only.
                            academicMonths = null;
                            academicMonths = new ArrayList<ReportDetail>();
                            academicMonths.clear();
                            // Cleared with the months so labels and months are refilled together
                            // and keep the same indexes.
                            academicMonthLabels.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    String monthname = jsonObject.getString("MonthName");
                                    String year = jsonObject.getString("Year");
                                    int month = jsonObject.getInt("Month");
                                    monthYear = monthname + " " + year;
                                    academicMonthLabels.add(monthYear);
                                    Calendar calendar = Calendar.getInstance();
                                    Log.e("AcademicYear", monthYear);
                                    reportDetail = new ReportDetail();
                                    reportDetail.setSubtitle(monthname);
                                    reportDetail.setNote(year);
                                    reportDetail.setOrder(month);
                                    academicMonths.add(reportDetail);
                                    // Stops after the entry whose month name and year equal
                                    // today's, so later months are not offered;
                                    // ObjectiveFragment.this.year is needed because the local year
                                    // shadows the field.
                                    if (monthname.equalsIgnoreCase(monthName) && ObjectiveFragment.this.year.equalsIgnoreCase(year)) {
                                        break;
                                    }
                                }
                                ArrayAdapter<String> academicMonthLabels_ = new ArrayAdapter<String>(context, R.layout.customlayout, academicMonthLabels);
                                monthSpinner.setAdapter(academicMonthLabels_);
                                // Selects the last entry, which is the current month when the
                                // server listed it; the spinner then calls the listener from
                                // setupViews, which starts the exams load.
                                monthSpinner.setSelection(academicMonthLabels.size() - 1);
                                selectedMonth = academicMonthLabels.get(academicMonthLabels.size() - 1);
                                Calendar calendar = Calendar.getInstance();
                                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                selectedDate = currentDay + " " + selectedMonth;
                                Log.e("SpinnerdateStratAsynctask::", selectedDate);
                            } else {
                                examsListView.setVisibility(View.GONE);
                                alertMessageText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            // A malformed JSON result closes the whole host activity, not just
                            // this fragment.
                            activity.finish();
                        }
                    } else {
                        // A response without the expected property is treated as a network error.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
            // Reached on every path, including after the activity has been finished, so the dialog
            // is always closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    public class ExamsResultTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same cast as in the months task; loadExams also passes a String[].
            return fetchExams((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showExams((String) result);
        }

        protected String fetchExams(String... params) {
            try {
                Log.e("SOAPOBJECT::", classId + ":" + branchId + ":" + academicYearId + ":" + organizationId + ":" + Integer.toString(month) + ":" + enrollmentId + ":" + Integer.toString(typeId));
                // Reads month at run time, so it uses the value the spinner listener set just
                // before loadExams.
                response = SchoolWebService.getExams(context, Integer.parseInt(classId), Integer.parseInt(branchId), Integer.parseInt(academicYearId), Integer.parseInt(organizationId), month, Integer.parseInt(enrollmentId), typeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showExams(String result) {
            // Dismissed first so that the early return below still leaves the dialog closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("get_ExamsResult") == null) {
                        DialogUtils.showNetworkErrorDialog(activity);
                        return;
                    }
                    String resultString = response.getProperty("get_ExamsResult").toString();
                    Log.e(TAG, "get_ExamsResult:: " + resultString);
                    try {
                        JSONArray jsonArray = new JSONArray(resultString);
                        JSONObject jsonObject;
                        ReportDetail reportDetail;
                        // The static list is swapped for a new one before parsing, so onItemClick
                        // never sees exams from an earlier month.
                        examsList = null;
                        examsList = new ArrayList<ReportDetail>();
                        examsList.clear();
                        // An empty array hides the list view, so its old adapter cannot be tapped
                        // while examsList is now empty.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                int ExamId = jsonObject.getInt("ExaminationID");
                                String Examname = jsonObject.getString("ExamName");
                                String examDate = jsonObject.getString("Date");
                                reportDetail = new ReportDetail();
                                reportDetail.setId(ExamId);
                                reportDetail.setCode(Examname);
                                // The exam date is kept in the title field, which onItemClick
                                // reads back as "Date".
                                reportDetail.setTitle(examDate);
                                examsList.add(reportDetail);
                            }
                        } else {
                            alertMessageText.setVisibility(View.VISIBLE);
                            examsListView.setVisibility(View.GONE);
                        }
                        // Any parsed exam, even one, replaces the adapter and shows the list,
                        // undoing the no-data state from an earlier month.
                        if (examsList.size() > 0) {
                            examsAdapter = new ExamsAdapter(context, examsList);
                            examsListView.setAdapter(examsAdapter);
                            alertMessageText.setVisibility(View.GONE);
                            examsListView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                // Unlike the months task, a null response here shows the network error dialog.
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exams, container, false);
    }

    private void loadAcademicMonths() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Treats no active network, or one that is unavailable or not connected, as offline: a
        // toast is shown, no task starts, and the spinner stays empty.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(activity, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            // An empty String[] satisfies the cast in doInBackground; no parameters are read.
            new AcademicMonthsTask().execute(new String[0]);
        }
    }

    private void loadExams() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Same offline check as for the months, applied again on each spinner selection.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(activity, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            new ExamsResultTask().execute(new String[0]);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Expects the host menu to contain action_search; findItem would return null otherwise and
        // setVisible would throw.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Sets menu participation before super.onCreate; onActivityCreated sets it again, which
        // has no further effect.
        setHasOptionsMenu(true);
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences pref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Empty name when nothing is stored; the event is logged regardless.
        String userName = pref.getString("usernamekey", "");

        Bundle eventBundle = new Bundle();
        eventBundle.putString("user_name", userName);

        // Logged on every resume with the stored user name.
        FirebaseAnalytics.getInstance(getActivity()).logEvent("PAGE_OBJECTIVE_EXAMS", eventBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
