/*
 * Lists school holidays for one chosen month and year, with a search box to narrow them. On
 * activity creation it reads ids and the academic-year text from shared preferences, builds a
 * month spinner and a year spinner from that text, and, if online, starts a task that fetches the
 * events list from SchoolWebService. The task keeps only events flagged as holidays and stores
 * them as ContactRecord objects in the static allHolidays list. applyMonthFilter then copies those
 * whose date falls in the selected "month year" into holidays, which updateList shows through
 * EventAdapter. Spinner changes and search text rebuild holidays from allHolidays each time, so
 * allHolidays must be filled before any filter can show anything.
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
import android.util.Log;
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

@SuppressLint("SimpleDateFormat")
public class HolidaysCalenderFragment extends Fragment implements
        SearchView.OnQueryTextListener {
    public static final String TAG = "com.dalbenia.nalandamodern.fragment.HolidaysCalenderFragment";
    /**
     * These lists are static, so they outlive a fragment instance and are shared by all instances.
     * holidays is what the list shows; allHolidays is the full fetched set that each filter reads
     * from.
     */
    public static ArrayList<ContactRecord> holidays = new ArrayList<ContactRecord>();
    public static ArrayList<ContactRecord> allHolidays = new ArrayList<ContactRecord>();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String studentEnrollmentId = "0";
    String organizationId = "0";
    String branchId = "0";
    String classId = "0";
    String academicYearId = "0";
    String branchSectionId = "0";
    /**
     * Academic-year text of the form "A-B" is split on '-' into academicYears, which feeds the
     * year spinner.
     */
    String academicYear = "";
    Context context;
    Activity activity;
    EventAdapter holidayAdapter;
    TextView noDataText;
    SearchView searchView;
    String selectedMonth;
    String selectedYear;
    /**
     * Holds "month year" built from the two spinner selections. It is compared, ignoring case,
     * with the part of each holiday date after its first space.
     */
    String monthYearFilter;
    private ListView holidayList;
    private String[] academicYears;
    private Typeface typeface;
    private ConnectivityManager connectivityManager;
    private LoadingDialog progressDialog;
    private PullToRefreshListView pullToRefreshList;

    private void initViews() {
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        noDataText = (TextView) getView().findViewById(R.id.alert_message_text);

        noDataText.setText("No Data Available");
        noDataText.setVisibility(View.GONE);
        noDataText.setTypeface(typeface);

        pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.listview_eventcalender);
        pullToRefreshList.setVisibility(View.VISIBLE);

        holidayList = (ListView) getView().findViewById(R.id.listview_messages);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        // The list that receives adapters is the refreshable view inside the pull-to-refresh
        // widget, which replaces the lookup just above. Pull gestures are disabled.
        holidayList = (ListView) pullToRefreshList.getRefreshableView();

        // The three-letter US month name for today is matched in mon_array to preselect the month
        // spinner. indexOf gives -1 when no entry matches.
        String currentMonth = new SimpleDateFormat("MMM", Locale.US).format(new Date());
        // selectedMonth and selectedYear are unset until the spinner listeners fire. Each listener
        // then rebuilds this string from both fields.
        monthYearFilter = selectedMonth + " " + selectedYear;

        Spinner spinner = (Spinner) getView().findViewById(R.id.static_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.mon_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.mon_array)).indexOf(currentMonth));

        // Each month change rebuilds the filter and refilters allHolidays, so the list follows the
        // spinner without a new fetch.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedMonth = parent.getItemAtPosition(position).toString();
                Log.v("monthStr1", selectedMonth);

                monthYearFilter = selectedMonth + " " + selectedYear;

                Log.v("SpinnerdateStr", monthYearFilter);

                applyMonthFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spinnerTworYears = (Spinner) getView().findViewById(R.id.date_spinner);

        // The year choices are the pieces of the academic-year text, so a two-part year gives two
        // entries.
        ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(context, R.layout.custom_textview, academicYears);
        spinnerTworYears.setAdapter(adapterYear);
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Moves the month spinner to the calendar's zero-based month index, after the name-based
        // selection above.
        spinner.setSelection(month);
        // Preselects the year entry equal to the current calendar year. If none matches, the
        // spinner keeps its default first position.
        for (int i = 0; i < academicYears.length; i++) {
            if (String.valueOf(year).equalsIgnoreCase(academicYears[i])) {
                spinnerTworYears.setSelection(i);
                break;
            }
        }

        // A year change rebuilds the filter with the current month and refilters, just as the
        // month listener does.
        spinnerTworYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedYear = parent.getItemAtPosition(position).toString();
                Log.v("yearStr", selectedYear);

                monthYearFilter = selectedMonth + " " + selectedYear;
                Log.v("SpinnerdateStr", monthYearFilter);

                applyMonthFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds holidays from allHolidays, keeping each record whose FirstName (the event's
     * FromDate) equals monthYearFilter once its first space-separated word is dropped. For a date
     * written as "day Mon year", the kept part is "Mon year". A date with no space gives indexOf
     * -1 and substring(0), so the whole date is compared.
     */
    private void applyMonthFilter() {

        if (monthYearFilter.length() > 0) {
            ArrayList<ContactRecord> arr = new ArrayList<>();
            for (int i = 0; i < allHolidays.size(); i++) {
                ContactRecord pp = allHolidays.get(i);
                String name = pp.getFirstName();

                int izoz = name.indexOf(" ");

                // the date without its leading day part is compared to "month year"
                String dateStr = name;
                dateStr = dateStr.substring(izoz + 1);

                Log.v("NewDate", dateStr);

                if (monthYearFilter.equalsIgnoreCase(dateStr)) {
                    arr.add(pp);
                }
            }
            holidays = arr;
        } else {
            holidays = allHolidays;
        }

        updateList();

    }

    /**
     * A fresh adapter is built on every call. An empty holidays list hides the whole
     * pull-to-refresh view and shows the no-data text instead.
     */
    private void updateList() {
        if (holidays.size() > 0) {
            pullToRefreshList.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            holidayAdapter = new EventAdapter(context, holidays);
            holidayAdapter.notifyDataSetChanged();
            holidayList.setAdapter(holidayAdapter);
        } else {
            pullToRefreshList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    private void fetchHolidays() {
        // Both views are hidden while loading, so when offline neither shows and only the toast
        // appears.
        noDataText.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.GONE);
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            FetchHolidaysTask fetchLogoTask = new FetchHolidaysTask();
            fetchLogoTask.execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (s.length() > 0) {
            ArrayList<ContactRecord> arr = new ArrayList();
            for (int i = 0; i < allHolidays.size(); i++) {
                ContactRecord pp = allHolidays.get(i);
                String name = pp.getFirstName();
                String category = pp.getState();

                int izoz = name.indexOf(" ");

                String dateStr = name;
                dateStr = dateStr.substring(izoz + 1);
                if (name.toLowerCase().contains(s.toLowerCase())
                        || category.toLowerCase().contains(s.toLowerCase())) {
                    if (monthYearFilter.equalsIgnoreCase(dateStr)) {
                        arr.add(pp);
                    }
                }
            }
            holidays = arr;
        } else {
            // With empty text, the result falls back to the plain month-and-year filter, rebuilt
            // here the same way applyMonthFilter does it.
            ArrayList<ContactRecord> arr = new ArrayList();
            for (int i = 0; i < allHolidays.size(); i++) {
                ContactRecord pp = allHolidays.get(i);
                String name = pp.getFirstName();

                int izoz = name.indexOf(" ");

                String dateStr = name;
                dateStr = dateStr.substring(izoz + 1);

                Log.v("NewDate", dateStr);

                if (monthYearFilter.equalsIgnoreCase(dateStr)) {
                    arr.add(pp);
                }
            }
            holidays = arr;
        }
        updateList();
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();

        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        studentEnrollmentId = prefs.getString(
                "studentEnrollmentIdKey", studentEnrollmentId);
        organizationId = prefs.getString("orgnizationIdKey",
                organizationId);
        academicYearId = prefs.getString("AcademicyearIdKey",
                academicYearId);
        branchId = prefs.getString("BranchIdKey", branchId);
        classId = prefs.getString("ClassidKey", classId);
        branchSectionId = prefs
                .getString("BranchSectionIDKey", branchSectionId);
        academicYear = prefs.getString("AcademicYearKey", academicYear);
        // An absent key leaves academicYear empty, and splitting an empty string gives one empty
        // entry.
        academicYears = academicYear.split("-");
        initViews();
        fetchHolidays();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows the search action that the health tabs hide, and colours its text, hint and cursor
        // white. This fragment receives the query callbacks.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AppUtils.getColor(context, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context, R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eventcalender, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view event with the stored user name on every resume, sending an empty
        // string when none is stored.
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String usernamekey = preferences.getString(
                "usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", usernamekey);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        String itemName = "PAGE_HOLIDAYS_CALENDAR";
        analytics.logEvent(itemName, params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Like the health history task, it keeps the SOAP reply in a field because doInBackground
     * returns null.
     */
    public class FetchHolidaysTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // organizationId and academicYearId are parsed as int, while the enrollment id is
                // passed as text. A parse or call failure is only printed, leaving response null,
                // so onPostExecute shows the network error dialog.
                response = SchoolWebService
                        .getEventsList(
                                context,
                                Integer.parseInt(organizationId),
                                studentEnrollmentId,
                                Integer.parseInt(academicYearId)
                        );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (response != null) {
                    // Ends the refresh indicator before the reply is examined.
                    pullToRefreshList.onRefreshComplete();
                    if (response.getProperty("Get_EventsListResult") != null) {
                        String responseStr = response.getProperty("Get_EventsListResult")
                                .toString();
                        try {
                            JSONArray eventsArray = new JSONArray(responseStr);
                            // Both lists are emptied before refilling, so a new fetch replaces
                            // earlier results instead of adding to them. Because the lists are
                            // static, this also changes what other instances hold.
                            holidays.clear();
                            allHolidays.clear();
                            if (eventsArray.length() > 0) {
                                for (int i = 0; i < eventsArray.length(); i++) {
                                    JSONObject obj = eventsArray.getJSONObject(i);
                                    // getString throws JSONException for a missing key, which is
                                    // caught below and closes the activity.
                                    String title = obj.getString("Title");
                                    String desc = obj.getString("Description");
                                    String eventType = obj.getString("EventTypeName");
                                    String messageId = obj.getString("MessageID");
                                    String isHoliday = obj.getString("IsHoliday");
                                    String fromDate = obj.getString("FromDate");
                                    String fileName = obj.getString("FileName");
                                    String filePath = obj.getString("FilePath");

                                    // Only events whose IsHoliday text is "true", in any case, are
                                    // kept. The event fields map onto ContactRecord as follows:
                                    // FromDate goes to FirstName, title to State, description to
                                    // City, message id to Phone, file name to Country, file path
                                    // to ZipCode and event type to Street. LastName is fixed as
                                    // "Holiday".
                                    if (isHoliday.equalsIgnoreCase("true")) {
                                        ContactRecord cRecord = new ContactRecord();
                                        cRecord.setFirstName(fromDate);
                                        cRecord.setLastName("Holiday");
                                        cRecord.setPhone(messageId);
                                        cRecord.setCity(desc);
                                        cRecord.setState(title);
                                        cRecord.setCountry(fileName);
                                        cRecord.setZipCode(filePath);
                                        cRecord.setStreet(eventType);
                                        holidays.add(cRecord);
                                    }
                                }
                                // allHolidays receives the same records in its own list, so later
                                // filters can replace holidays without losing them.
                                allHolidays.addAll(holidays);

                                if (holidays != null && holidays.size() > 0) {
                                    holidayList.setSelection(holidays.size() - eventsArray.length());
                                    noDataText.setVisibility(View.GONE);
                                    pullToRefreshList.setVisibility(View.VISIBLE);
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);
                                    pullToRefreshList.setVisibility(View.GONE);
                                }
                                // updateList, called through applyMonthFilter, then resets the
                                // visibility just set for the selected month's subset.
                                applyMonthFilter();
                            } else {
                                // A reply with no events at all shows the no-data text without
                                // running the filter.
                                pullToRefreshList.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again",
                                    Toast.LENGTH_SHORT).show();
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
                // Any other failure while handling the reply ends the whole host activity after
                // the toast.
                Toast.makeText(context, "Something went wrong, Try again",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }
}
