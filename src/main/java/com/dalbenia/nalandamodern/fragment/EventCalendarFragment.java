/*
 * Shows school events for one month of the academic year, loaded from a SOAP web service and
 * filtered by two spinners and a search box. onActivityCreated reads the student's ids from shared
 * preferences, builds the month and year spinners, then starts EventsFetchTask. That task runs the
 * service call off the UI thread and, back on it, turns the JSON reply into ContactRecord objects.
 * allEvents holds every loaded event and displayedEvents the current subset; both are static, so
 * every instance of this fragment shares them. Spinner changes, search text changes and each
 * completed load rebuild displayedEvents and redraw the list through showEvents.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.EventAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.ContactRecord;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SimpleDateFormat lint warning is suppressed for the whole class; the one format made here
 * passes Locale.US explicitly.
 */
@SuppressLint("SimpleDateFormat")
public class EventCalendarFragment extends Fragment implements SearchView.OnQueryTextListener {
    public static final String TAG = "com.dalbenia.nalandamodern.fragment.EventCalendarFragment";
    /**
     * The subset currently shown; showEvents builds the adapter over this list, and every filter
     * clears and refills it in place instead of replacing the object.
     */
    public static ArrayList<ContactRecord> displayedEvents = new ArrayList<>();
    /**
     * Every event from the last successful load; the filters only read it, and only handleResult
     * clears and refills it.
     */
    public static ArrayList<ContactRecord> allEvents = new ArrayList<>();

    /**
     * Holds the list adapter; showEvents sets it and reads it back on the same UI thread, so get
     * returns the adapter just set.
     */
    final ThreadLocal<EventAdapter> adapterHolder = new ThreadLocal<>();

    SearchView searchView;

    /**
     * The ids start as "0" and are replaced in onActivityCreated by stored values; organizationId
     * and academicYearId must be numeric text because loadEvents parses them as ints.
     */
    String organizationId = "0";
    String branchId = "0";
    String classId = "0";
    String academicYearId = "0";
    String academicYear = "";
    String sectionId = "0";
    String studentEnrollmentId = "0";
    /**
     * Pieces of the stored academic year split on "-", used as the entries of the year spinner.
     */
    private String[] academicYears;
    private ConnectivityManager connectivityManager;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    Context context;
    Activity activity;
    private LoadingDialog loadingDialog;
    EditText searchEditText;
    TextView emptyMessageText;
    String selectedYear;
    String selectedMonth;
    /**
     * Built as selectedMonth, a space, then selectedYear, and compared without regard to case with
     * the part of each event date after its first space.
     */
    String selectedFilter;
    private Typeface typeface;
    private PullToRefreshListView pullToRefreshList;
    private boolean isLoading = false;
    private ArrayList<JSONObject> rawEvents = new ArrayList<>();
    private ListView listView;

    /**
     * Needs getView() to exist and academicYears to be set, so it runs only from
     * onActivityCreated. It finds the empty message, the list and both spinners, and wires each
     * spinner to rebuild selectedFilter and refilter when its choice changes.
     */
    private void setupFilters() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        emptyMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        emptyMessageText.setText("No Data Available");
        emptyMessageText.setVisibility(View.GONE);
        emptyMessageText.setTypeface(typeface);
        pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.listview_eventcalender);
        pullToRefreshList.setVisibility(View.VISIBLE);
        // The pull gesture is turned off, so the list is reloaded only through fetchEvents.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshList.getRefreshableView();
        // The current month as an English three-letter abbreviation, looked up by text in the
        // month list below.
        String mCurrentMonth = new SimpleDateFormat("MMM", Locale.US).format(new Date());
        selectedFilter = selectedMonth + " " + selectedYear;
        Spinner spinner = (Spinner) getView().findViewById(R.id.static_spinner);
// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.brew_array1, android.R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // Preselects the month entry whose text equals mCurrentMonth.
        spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.brew_array1)).indexOf(mCurrentMonth));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                // Clears any held search text so the new month is not combined with an old query.
                if(searchEditText != null) {
                    searchEditText.setText("");
                }
                // Only the month half of the filter changes here; the year half keeps the year
                // spinner's last choice.
                selectedMonth = parent.getItemAtPosition(position).toString();
                selectedFilter = selectedMonth + " " + selectedYear;
                applyMonthFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner spinner1 = (Spinner) getView().findViewById(R.id.date_spinner);
        spinner1.setAdapter(new ArrayAdapter<String>(context, R.layout.custom_textview, academicYears));
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based (January is 0), so this position matches the month list
        // only if that list starts at January. This call replaces the selection made by text
        // above.
        spinner.setSelection(month);

        // Selects the year entry equal to the current calendar year; if no entry matches, the
        // spinner keeps its default first entry.
        for (int i=0; i<academicYears.length; i++) {
            if (String.valueOf(year).equalsIgnoreCase(academicYears[i])) {
                spinner1.setSelection(i);
                break;
            }
        }
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,int position, long id) {
                if(searchEditText != null) {
                    searchEditText.setText("");
                }
                // Mirrors the month listener: only the year half of the filter changes.
                selectedYear = parent.getItemAtPosition(position).toString();
                selectedFilter = selectedMonth + " " + selectedYear;
                applyMonthFilter();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Keeps the events whose date, after its first space, matches the selected "month year".
    private void applyMonthFilter() {
        if (selectedFilter.length() > 0) {
            ArrayList fetchedReports = new ArrayList<>();
            for (int i=0;i < allEvents.size();i++) {
                ContactRecord stu = allEvents.get(i);
                String exam = stu.getFirstName();
                // Example: for a date "7 Mar X", the first space is at index 1, so year becomes
                // "Mar X" and matches the filter "mar x" regardless of case. A date with no space
                // gives indexOf -1, so the whole string is compared.
                String year = exam.substring(exam.indexOf(" ") + 1);
                if(selectedFilter.equalsIgnoreCase(year)) {
                    fetchedReports.add(stu);
                }
            }
            // Clearing and refilling keeps displayedEvents the same list object.
            displayedEvents.clear();
            displayedEvents.addAll(fetchedReports);
        } else {
            displayedEvents.clear();
            displayedEvents.addAll(allEvents);
        }
        showEvents();
    }

    /**
     * For a non-empty list it builds a fresh adapter over displayedEvents and shows the list. For
     * an empty one it hides the list and shows the "No Data Available" text without touching the
     * adapter.
     */
    private void showEvents() {
        if (displayedEvents.size() > 0) {
            pullToRefreshList.setVisibility(View.VISIBLE);
            emptyMessageText.setVisibility(View.GONE);
            adapterHolder.set(new EventAdapter(context, displayedEvents));
            adapterHolder.get().notifyDataSetChanged();
            listView.setAdapter(adapterHolder.get());
        } else {
            pullToRefreshList.setVisibility(View.GONE);
            emptyMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the list and the empty message while loading; handleResult decides which one to
     * show again. When offline, only a toast appears and both views stay hidden.
     */
    private void fetchEvents() {
        emptyMessageText.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.GONE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new EventsFetchTask().execute();
        } else {
            // 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(context, "Check your Network Connection", 0).show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String queryStrg) {
        if (queryStrg.length() > 0) {
            ArrayList fetchedReports = new ArrayList();
            for (int i=0;i < allEvents.size();i++) {
                ContactRecord stu = allEvents.get(i);
                String exam = stu.getFirstName();
                // These getters follow the mapping set in handleResult: state holds the title,
                // city the description and street the event type.
                String title = stu.getState();
                String type = stu.getCity();
                String desc = stu.getStreet();
                String year = exam.substring(exam.indexOf(" ") + 1);
                if ((    exam.toLowerCase().contains(queryStrg.toLowerCase())
                        || title.toLowerCase().contains(queryStrg.toLowerCase())
                        || type.toLowerCase().contains(queryStrg.toLowerCase())
                        || desc.toLowerCase().contains(queryStrg.toLowerCase()))
                        && selectedFilter.equalsIgnoreCase(year)) {
                    fetchedReports.add(stu);
                }
            }
            displayedEvents.clear();
            displayedEvents.addAll(fetchedReports);
        } else {
            ArrayList fetchedReports = new ArrayList();
            for (int i=0;i < allEvents.size();i++) {
                ContactRecord stu = allEvents.get(i);
                String exam = stu.getFirstName();
                String year = exam.substring(exam.indexOf(" ") + 1);
                if(selectedFilter.equalsIgnoreCase(year)) {
                    fetchedReports.add(stu);
                }
            }
            displayedEvents.clear();
            displayedEvents.addAll(fetchedReports);
        }
        showEvents();
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);

        searchView = (SearchView) MenuItemCompat.getActionView(
                item);

        @SuppressWarnings("deprecation")
        EditText searchEditText = (EditText) searchView
                .findViewById(R.id.search_src_text);
        // Restyles the SearchView's inner text field, hint and cursor in white.
        searchEditText.setTextColor(AppUtils.getColor(context,
                R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context,
                R.color.white));
        AppUtils.setCursorColor(searchEditText,
                getResources().getColor(R.color.white));

        // From here on, every edit to the query calls onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_eventcalender, container,
                false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // The application context serves system services, preferences, assets and toasts; dialogs
        // and finish go through activity.
        context = activity.getApplicationContext();
        typeface = Typeface.createFromAsset(context.getAssets(),
                "Calibri.ttf");

        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = preferences.getString("AcademicyearIdKey",academicYearId);
        organizationId = preferences.getString("orgnizationIdKey",organizationId);
        branchId = preferences.getString("BranchIdKey",branchId);
        classId = preferences.getString("ClassidKey",classId);
        sectionId = preferences.getString("BranchSectionIDKey",	sectionId);
        academicYear = preferences.getString("AcademicYearKey",	academicYear);
        // Example: a stored "A-B" becomes the two year spinner entries "A" and "B".
        academicYears = academicYear.split("-");
        setupFilters();
        fetchEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Without this call, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();


    }



    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = context
                .getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = preferences.getString("usernamekey", "");
        Bundle bundle1 = new Bundle();
        bundle1.putString("user_name", userName);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics	mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics
                .logEvent("PAGE_EVENT_CALENDAR", bundle1);
    }

    /**
     * One load of the event list. onPreExecute shows the loading dialog on the UI thread,
     * doInBackground calls the service through loadEvents, and onPostExecute passes control to
     * handleResult on the UI thread. The SOAP reply travels in the response field; the String
     * result is always null.
     */
    public class EventsFetchTask extends AsyncTask<String, String, String> {
        SoapObject response = null;

        /**
         * Any failure, including a NumberFormatException from non-numeric ids, is caught and
         * printed. That leaves response null, so handleResult shows the network error dialog.
         */
        protected String loadEvents(String... args) {
            try {
                response = SchoolWebService.getEventsList(context,Integer.parseInt(organizationId), studentEnrollmentId,Integer.parseInt(academicYearId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleResult(String resultString) {
            // The dialog is dismissed first so it closes whatever the outcome.
            if (loadingDialog !=null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {
                if (response != null ) {
                    pullToRefreshList.onRefreshComplete();
                    if(response.getProperty("Get_EventsListResult") != null) {
                        String objectString = response.getProperty("Get_EventsListResult").toString();
                        try {
                            // A parse failure here, or any getString call below on a missing key,
                            // lands in the JSONException handler, which shows a toast and finishes
                            // the whole activity.
                            JSONArray eventsArray=new JSONArray(objectString);
                            // Both lists are cleared before filling, so a reload replaces the old
                            // events instead of appending to them.
                            displayedEvents.clear();
                            allEvents.clear();
                            if(eventsArray.length() > 0) {
                                JSONObject eventJsonObject = null;
                                for (int i=0; i<eventsArray.length(); i++) {
                                    eventJsonObject = eventsArray.getJSONObject(i);

                                    String eventTitle = eventJsonObject.getString("Title");
                                    String eventDescription = eventJsonObject.getString("Description");
                                    String eventType = eventJsonObject.getString("EventTypeName");
                                    String eventMessageId = eventJsonObject.getString("MessageID");
                                    String isHoliday = eventJsonObject.getString("IsHoliday");
                                    String eventDate = eventJsonObject.getString("FromDate");
                                    String fileName = eventJsonObject.getString("FileName");
                                    String attachmentPath = eventJsonObject.getString("FilePath");
                                    String attachmentFilePath = eventJsonObject.getString("FileName");

                                    // IsHoliday text "true" becomes "Holiday" and "false" becomes
                                    // "WorkingDay"; any other value leaves the status empty.
                                    String eventworkingdaystatus = "";
                                    if ("true".equals(isHoliday)) {
                                        eventworkingdaystatus = "Holiday";
                                    }  else if ("false".equals(isHoliday)) {
                                        eventworkingdaystatus = "WorkingDay";
                                    }

                                    // The fields are stored under unrelated ContactRecord names:
                                    // firstName holds the date, lastName the holiday status and
                                    // phone the message id. City holds the description, state the
                                    // title, country and note the file name, zipCode the file path
                                    // and street the event type. The filters and the search depend
                                    // on this mapping.
                                    ContactRecord stu = new ContactRecord();
                                    stu.setFirstName(eventDate);
                                    stu.setLastName(eventworkingdaystatus);
                                    stu.setPhone(eventMessageId);
                                    stu.setCity(eventDescription);
                                    stu.setState(eventTitle);
                                    stu.setCountry(fileName);
                                    stu.setZipCode(attachmentPath);
                                    stu.setStreet(eventType);
                                    stu.setNote(attachmentFilePath);

                                    displayedEvents.add(stu);
                                }
                                // allEvents keeps the full set before applyMonthFilter narrows
                                // displayedEvents.
                                allEvents.addAll(displayedEvents);
                                if (displayedEvents!=null &&displayedEvents.size()>0) {
                                    // Both lists were cleared first, so size minus the array
                                    // length is always 0 and the list scrolls to the top; with 5
                                    // events it is 5 - 5 = 0.
                                    listView.setSelection(displayedEvents.size() - eventsArray.length());
                                    emptyMessageText.setVisibility(View.GONE);
                                    pullToRefreshList.setVisibility(View.VISIBLE);
                                } else {
                                    emptyMessageText.setVisibility(View.VISIBLE);
                                    pullToRefreshList.setVisibility(View.GONE);
                                }
                                // Narrows the freshly loaded list to the selected month and
                                // redraws it; if no event falls in that month, showEvents shows
                                // the empty message instead.
                                applyMonthFilter();
                            } else {
                                pullToRefreshList.setVisibility(View.GONE);
                                emptyMessageText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            return loadEvents(args);
        }

        @Override
        protected void onPostExecute(String resultString) {
            handleResult(resultString);

        }
    }
}
