/*
 * Shows the class diary for one selected day, fetched from a SOAP web service, with day-by-day
 * navigation, a date picker and text search. onActivityCreated reads ids from shared preferences,
 * sets up the picker and calls initViews, which ends in updateDateViews. Each accepted date change
 * also goes through updateDateViews, which refreshes the three date labels and calls loadDiaries
 * with the date as MM/dd/yyyy. FetchDiaryTask parses the JSON result into StaffDiary objects in
 * two static lists. allDiaries holds the whole day, and displayedDiaries holds what the adapter
 * shows, which search filters from allDiaries. A click opens DetailDairyActivity for the chosen
 * entry, and a fetch failure shows a dialog that finishes the activity.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ClassDiaryAdapter;
import com.dalbenia.nalandamodern.activity.DetailDairyActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.model.StaffDiary;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClassDiaryFragment extends Fragment implements
    SearchView.OnQueryTextListener, View.OnClickListener,
        AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener {

    DatabaseHelper dbHelper = null;

    //variables
    private Typeface typeface;
    private TextView noDataText, prevDateText, currentDateText, currentDayText, nextDateText;
    private ImageView leftArrow, rightArrow, calendarIcon;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private ConnectivityManager connectivityManager = null;
    DatePickerDialog datePicker;
    /**
     * Captured once in onActivityCreated, including the time of day. Forward navigation in onClick
     * refuses any date that lands after it.
     */
    Calendar today;

    //shared prefernces
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Context context;

    public static final String TAG = ClassDiaryFragment.class.getName();
    /**
     * These are null until onActivityCreated reads them. A missing key keeps null, and
     * Integer.parseInt(null) then throws in doInBackground, which leads to the error dialog.
     */
    String userId;
    String enrollmentId;
    String academicYearId;
    String organizationId;
    String branchId = "";
    //staff diary
    public static ArrayList<StaffDiary> displayedDiaries = new ArrayList<>();
    /**
     * Holds the unfiltered result of the latest fetch and is the source that every search filters
     * from.
     */
    public static ArrayList<StaffDiary> allDiaries = new ArrayList<>();
    /**
     * The day being viewed. Prev/next clicks and the picker change this one instance in place, and
     * every label and fetch date is derived from it.
     */
    Calendar selectedDate = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classdairy, container, false);
    }

    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.listview_dairy);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        noDataText = (TextView) getView().findViewById(R.id.txv_no_data);
        noDataText.setTypeface(typeface);
        noDataText.setText("No Diary Data");
        prevDateText = (TextView) getView().findViewById(R.id.txv_prev_date);
        currentDateText = (TextView) getView().findViewById(R.id.txv_current_date);
        currentDayText = (TextView) getView().findViewById(R.id.txv_current_day);
        nextDateText = (TextView) getView().findViewById(R.id.txv_next_date);
        leftArrow = (ImageView) getView().findViewById(R.id.img_left_arrow);
        rightArrow = (ImageView) getView().findViewById(R.id.img_right_arrow);
        calendarIcon = (ImageView) getView().findViewById(R.id.img_calendar);
        //setting typeface to views
        prevDateText.setTypeface(typeface);
        currentDateText.setTypeface(typeface);
        currentDayText.setTypeface(typeface);
        nextDateText.setTypeface(typeface);
        //Attached click listeners
        prevDateText.setOnClickListener(ClassDiaryFragment.this);
        nextDateText.setOnClickListener(ClassDiaryFragment.this);
        leftArrow.setOnClickListener(ClassDiaryFragment.this);
        rightArrow.setOnClickListener(ClassDiaryFragment.this);
        // The calendar icon opens the picker directly instead of going through onClick.
        calendarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // This must exist before updateDateViews below, which starts a fetch whose onPreExecute
        // shows the dialog.
        loadingDialog = new LoadingDialog(activity,
                R.drawable.spinner_loading_imag);
        noDataText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // This fills the labels and fetches diaries for the initial date, which is the current
        // day.
        updateDateViews();
    }

    /**
     * datePicker is created in onActivityCreated before initViews attaches this handler, so it is
     * already set when the icon is clicked.
     */
    private void showDatePicker() {
        datePicker.setThemeDark(false);
        datePicker.setAccentColor(ContextCompat.getColor(context, R.color.ColorPrimary));

        datePicker.show(activity.getFragmentManager(), "Datepickerdialog" );
    }

    private void updateDateViews() {
        //find day name
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String dayName = sdf.format(selectedDate.getTime());

        currentDateText.setText(formatDayWithSuffix(selectedDate));
        currentDayText.setText(dayName);

        // Copies are made so the neighbouring days can be computed without moving selectedDate.
        // Calendar.add rolls over month and year boundaries, so the 1st of a month shows the
        // previous month's last day as the previous date.
        Calendar prevDate = Calendar.getInstance();
        prevDate.setTimeInMillis(selectedDate.getTimeInMillis());
        Calendar nextDate = Calendar.getInstance();
        nextDate.setTimeInMillis(selectedDate.getTimeInMillis());
        prevDate.add(Calendar.DATE, -1);
        nextDate.add(Calendar.DATE, 1);
        prevDateText.setText(formatDayWithSuffix(prevDate));
        nextDateText.setText(formatDayWithSuffix(nextDate));

        //fetch diary
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String date = format1.format(selectedDate.getTime());
        loadDiaries(date);
    }

    /**
     * When offline, only a toast is shown. The labels already show the new date while the list
     * still shows the previous fetch.
     */
    private void loadDiaries(String date) {
        //connectivity manager obj
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            //fetch diary data as network is available
            new FetchDiaryTask(date).execute();
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }


    public class FetchDiaryTask extends AsyncTask<String, String, String> {
        String date;
        SoapObject soapResponse;

        /**
         * The date is fixed at construction; execute() is called with no arguments, so params goes
         * unused.
         */
        FetchDiaryTask(String date) {
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //Calling Web Method: Get_StudentDairy through service class
                soapResponse = SchoolWebService.getStudentDiary(
                        context, Integer.parseInt(userId), Integer.parseInt(academicYearId), date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                // Both lists are cleared only when a response object exists. With no response they
                // keep old data, but the error dialog closes the screen anyway.
                if (soapResponse != null) {
                    displayedDiaries.clear();
                    allDiaries.clear();
                    if (soapResponse.getProperty("Get_StudentDairyResult") != null) {
                        //Received result from soap: Json(String value)
                        String response = soapResponse.getProperty("Get_StudentDairyResult").toString();

                        // A malformed array or a missing key throws here or in the loop, and the
                        // outer catch shows a toast and finishes the host activity.
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            StaffDiary staffDiary = new StaffDiary();
                            staffDiary.setStaffDiaryId(jsonObject.getInt("StaffDairyID"));
                            // Fields are trimmed before storing, so search matching and display
                            // ignore surrounding whitespace.
                            staffDiary.setCreatedDate(jsonObject.getString("CreatedDate").trim());
                            staffDiary.setDate(jsonObject.getString("date1").trim());
                            staffDiary.setClassWork(jsonObject.getString("ClassWork").trim());
                            staffDiary.setHomeWork(jsonObject.getString("HomeWork").trim());
                            staffDiary.setAssignment(jsonObject.getString("Assignment").trim());
                            staffDiary.setProjectWork(jsonObject.getString("ProjectWork").trim());
                            staffDiary.setSubjectName(jsonObject.getString("SubjectName").trim());
                            staffDiary.setTitle(jsonObject.getString("Title").trim());
                            staffDiary.setDescription(jsonObject.getString("Description").trim());
                            staffDiary.setFileStatus(jsonObject.getInt("FileStatus"));
                            ArrayList<FilePathModelClass> finalFiles = new ArrayList<>();
                            ArrayList<FilePathModelClass> finalFilesVideo = new ArrayList<>();


                            // dairyfiles holds a JSON array encoded as a string. An empty value or
                            // the literal text null means there are no attachments, and both file
                            // lists stay empty.
                            String diaryFilesString = jsonObject.getString("dairyfiles");
                            if (diaryFilesString != null && diaryFilesString.length() > 0 && !diaryFilesString.equalsIgnoreCase("null")) {
                                JSONArray diaryFilesArray = new JSONArray(diaryFilesString);
                                for (int j = 0; j < diaryFilesArray.length(); j++) {
                                    JSONObject diaryFileJson = diaryFilesArray.getJSONObject(j);
                                    String path = diaryFileJson.getString("FilePath");
                                    String fileName = "";
                                    // FileName is optional and stays empty when the key is absent.
                                    if (diaryFileJson.has("FileName")) {
                                        fileName = diaryFileJson.getString("FileName");
                                    }
                                    // Backslashes become slashes and spaces become %20. For
                                    // example, docs\my file.pdf becomes docs/my%20file.pdf.
                                    path = path.replace("\\", "/").replace(" ", "%20");

                                    // The title is the text after the last slash. With no slash,
                                    // lastIndexOf gives -1, so the whole path is used;
                                    // docs/my%20file.pdf gives my%20file.pdf.
                                    String name = path.substring(path.lastIndexOf("/") + 1);
                                    FilePathModelClass file = new FilePathModelClass();
                                    file.setTitle(name);
                                    file.setFilePath(path);
                                    file.setFileName(fileName);

                                    FileExtensionParser parse = new FileExtensionParser(path, '/', '.');
                                    String ext = parse.getExtension();

                                    // The comparison ignores case. Video extensions and the image
                                    // types png, jpg and jpeg go to the extra-files list, and
                                    // everything else goes to the files list; for example, a.PNG
                                    // becomes an extra file and a.pdf a regular one.
                                    if (!ext.equalsIgnoreCase("AVI") && !ext.equalsIgnoreCase("MP4")
                                            && !ext.equalsIgnoreCase("M4P") && !ext.equalsIgnoreCase("M4V")
                                            && !ext.equalsIgnoreCase("WMV") && !ext.equalsIgnoreCase("MOV")
                                            && !ext.equalsIgnoreCase("WEBM") && !ext.equalsIgnoreCase("MPG")
                                            && !ext.equalsIgnoreCase("MP2") && !ext.equalsIgnoreCase("MPEG")
                                            && !ext.equalsIgnoreCase("MPE") && !ext.equalsIgnoreCase("MPV")
                                            && !ext.equalsIgnoreCase("OGG") && !ext.equalsIgnoreCase("FLV")
                                            && !ext.equalsIgnoreCase("MKV") && !ext.equalsIgnoreCase("png")
                                            && !ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("jpeg")) {
                                        finalFiles.add(file);
                                    } else {
                                        finalFilesVideo.add(file);
                                    }
                                }
                            }
                            //sep file with video and not
                            staffDiary.setFiles(finalFiles);
                            staffDiary.setExtraFiles(finalFilesVideo);
                            displayedDiaries.add(staffDiary);
                        }
                        // allDiaries takes the same objects after the loop, so it keeps the full
                        // day even after search replaces displayedDiaries.
                        allDiaries.addAll(displayedDiaries);
                        // An empty array reaches here with empty lists, so showDiaries shows the
                        // no-data text.
                        showDiaries();
                    }
                    else {
                        showErrorDialog("Error while fetching data from server.Please try again later.");
                    }
                } else {
                    showErrorDialog("Error while fetching data from server.Please try again later.");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    private void showDiaries() {
        // A new adapter is built on each call from the current displayedDiaries reference.
        // onItemClick indexes that same list, so positions match what is on screen.
        ClassDiaryAdapter diaryAdapter = new ClassDiaryAdapter(context, activity, displayedDiaries);
        diaryAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(diaryAdapter);
        diaryAdapter.notifyDataSetChanged();
        if (displayedDiaries.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("RestrictedApi")
    private void showErrorDialog(String message) {
        // The dialog is not cancelable, so only the button closes it, and that button also
        // finishes the host activity.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                    }
                }).show();
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The picker was created from Calendar.MONTH values, so monthOfYear is stored as given.
        // The time of day in selectedDate is left unchanged.
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateViews();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is set here so onCreateOptionsMenu runs and shows the search action for this
        // screen.
        setHasOptionsMenu(true); //to make menu item - add/search visible in toolbar
        activity = getActivity();
        // The application context serves services, preferences and adapters. The activity is kept
        // for dialogs, the picker's fragment manager and starting the detail screen.
        context = activity.getApplicationContext();
        today = Calendar.getInstance();
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);

        dbHelper = new DatabaseHelper(context);

        // The picker opens on, and is limited by, selectedDate as it is at this moment, which is
        // the current date.
        datePicker = DatePickerDialog.newInstance(this,
                selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        datePicker.setMaxDate(selectedDate);

        // This is called last because initViews uses typeface, context, activity and
        // loadingDialog's host, and its first fetch needs the ids read above.
        initViews();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // already runs on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is a case-insensitive substring test over subject, class work, homework,
        // project work and assignment; title and description are not searched. For example, "math"
        // matches the subject "Mathematics".
        if (newText.length() > 0) {
            ArrayList<StaffDiary> diariesTemp = new ArrayList<>();
            for (int i = 0; i < allDiaries.size(); i++) {
                StaffDiary staffDiary = allDiaries.get(i);

                String subject = staffDiary.getSubjectName();
                String classWork = staffDiary.getClassWork();
                String homeWork = staffDiary.getHomeWork();
                String projectWork = staffDiary.getProjectWork();
                String assignment = staffDiary.getAssignment();

                if (subject.toLowerCase().contains(newText.toLowerCase())
                        || classWork.toLowerCase().contains(newText.toLowerCase())
                        || homeWork.toLowerCase().contains(newText.toLowerCase())
                        || projectWork.toLowerCase().contains(newText.toLowerCase())
                        || assignment.toLowerCase().contains(newText.toLowerCase())) {
                    diariesTemp.add(staffDiary);
                }
            }
            displayedDiaries = diariesTemp;
        }
        else {
            // copy so the next fetch does not clear and refill one shared list
            displayedDiaries = new ArrayList<>(allDiaries);
        }
        // Rebuilding the adapter here keeps click positions aligned with the filtered list.
        showDiaries();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == leftArrow
                || v == prevDateText) {

            // Backward steps have no lower limit.
            selectedDate.add(Calendar.DATE, -1);

            updateDateViews();
        } else if (v == rightArrow
                || v == nextDateText) {

            selectedDate.add(Calendar.DATE, 1);
            // The date is stepped forward and undone if it passes today. For example, if today was
            // captured at 09:00:01 and the current day is viewed at 09:00, the next day is after
            // today, so it is rolled back with a toast and no fetch.
            if (selectedDate.getTime().after(today.getTime())) {
                selectedDate.add(Calendar.DATE, -1);
                Toast.makeText(context, "Future dates are not allowed", Toast.LENGTH_SHORT).show();
            } else {
                updateDateViews();
            }
        }
    }

    /**
     * The suffix is chosen from the day's last digit, with 11, 12 and 13 excluded. So 1 gives 1st,
     * 2 gives 2nd, 3 gives 3rd, 11 gives 11th, 13 gives 13th, 22 gives 22nd and 23 gives 23rd. The
     * quoted letters are literal text, and the month name uses the default locale.
     */
    private String formatDayWithSuffix(Calendar cal) {
        SimpleDateFormat formatterForDay = new SimpleDateFormat("d");
        String dayOfTheMonth = formatterForDay.format(cal.getTime());
        if (dayOfTheMonth.endsWith("1") && !dayOfTheMonth.endsWith("11"))
            formatterForDay = new SimpleDateFormat("d'st' MMM, yyyy");
        else if (dayOfTheMonth.endsWith("2") && !dayOfTheMonth.endsWith("12"))
            formatterForDay = new SimpleDateFormat("d'nd' MMM, yyyy");
        else if (dayOfTheMonth.endsWith("3") && !dayOfTheMonth.endsWith("13"))
            formatterForDay = new SimpleDateFormat("d'rd' MMM, yyyy");
        else
            formatterForDay = new SimpleDateFormat("d'th' MMM, yyyy");
        return formatterForDay.format(cal.getTime());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This does not inflate a menu; it relies on the host having one that contains
        // action_search, otherwise findItem returns null.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);

        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The SearchView's inner text field is recoloured white, along with its hint and cursor.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AppUtils.getColor(context, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context, R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes displayedDiaries, the list the current adapter was built from, so it
        // stays correct after filtering. Only text fields and the id are passed, not the
        // attachment lists.
        StaffDiary staffDiary = displayedDiaries.get(position);
        Intent intent = new Intent(activity, DetailDairyActivity.class);
        intent.putExtra("Assignment", staffDiary.getAssignment());
        intent.putExtra("ClassWork", staffDiary.getClassWork());
        intent.putExtra("HomeWork", staffDiary.getHomeWork());
        intent.putExtra("ProjectWork", staffDiary.getProjectWork());
        intent.putExtra("SubjectName", staffDiary.getSubjectName());
        intent.putExtra("Title", staffDiary.getTitle());
        intent.putExtra("Description", staffDiary.getDescription());
        intent.putExtra("CreatedDate", staffDiary.getCreatedDate());
        intent.putExtra("DairyId", staffDiary.getStaffDiaryId());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Dismissed so the loading dialog does not stay over a paused screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user name defaults to an empty string; it is sent with this screen's page-view
        // event.
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String strUserName = prefs.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", strUserName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("PAGE_CLASS_DIARY", bundle);
    }
}
