/*
 * Shows a month-by-month lunch menu for the signed-in student, with a spinner of academic months
 * and a searchable list of entries. Once the activity is created, the user ids are read from
 * shared preferences, the views are bound, and a background task fetches the academic months.
 * Selecting the last month in the spinner fires the selection listener, which loads that month
 * either from the server or from a local database cache. A server load replaces the cached rows
 * for that user, enrollment, month and year. Both paths sort entries by date before handing them
 * to the list adapter, and search filters a static unfiltered copy of the entries.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.LunchAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.LabelCodeModelClass;
import com.dalbenia.nalandamodern.model.MessageModel;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Lunch menu screen
    public class LunchMenuFragment extends Fragment implements SearchView.OnQueryTextListener{
    SearchView searchView;
    public static final String TAG = "com.dalbenia.nalandamodern.fragment.LunchMenuFragment";
    /**
     * Entries currently given to the list adapter; after a search this may hold only the filtered
     * subset, and it is static, so it outlives and is shared across fragment instances.
     */
    public static ArrayList<MessageModel> lunchItems=new ArrayList<MessageModel>();
    /**
     * Full unfiltered entries for the selected month; onQueryTextChange filters against this list,
     * so it must be set whenever a new month is loaded.
     */
    public static ArrayList<MessageModel> cachedLunchItems=new ArrayList<MessageModel>();
    Activity hostActivity;
    Context appContext;
    private Typeface caliMediTypeface;

    private ConnectivityManager connectivityManager;
    Spinner monthSpinner;
    ArrayList<String> dateTimes=new ArrayList<String>();
    ArrayList<String> monthLabels=new ArrayList<String>();
    /**
     * Day numbers "1" to the last day of the selected month, rebuilt on every spinner selection.
     */
    ArrayList<String> dayNumbers=new ArrayList<String>();
    String firstDay;
    int currentDay;
    String selectedDate;

    TextView alertMessageText;
    DatabaseHelper dbHelper=null;
    private LoadingDialog loadingDialog;
    String userId;
    String academicYearId;
    String organizationId;
    String branchId="";
    String selectedMonth="";
    String monthLabel;
    /**
     * Parallel to the spinner positions: entry pos holds the month name (label), year text (code)
     * and 1-based month number (count) for spinner item pos.
     */
    public static ArrayList<LabelCodeModelClass> monthList=new ArrayList<LabelCodeModelClass>();
    private ListView lunchListView;
    LunchAdapter lunchAdapter;
    /**
     * Set to 2 once entries have been loaded from the database.
     */
    int listState=1;
    String createdDate,createdTime;
    /**
     * Set when the database held no entries for the month and the server fetch is started as a
     * fallback.
     */
    private boolean needsRefresh=false;
    String currentYearText;
    int currentYear;
    int currentMonth;
    String currentMonthName;
    String currentMonthNumber;
    String enrollmentId;
    /**
     * 1-based month number sent to the web service and used as a database key; set first from the
     * device calendar, then from monthList on each selection.
     */
    int selectedMonthNumber;
    int mealCount;
    Calendar calendar;
    int selectedYear;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private boolean refreshPending=false;

    /**
     * Captures the current time at construction; initViews derives the current month's name and
     * number from it.
     */
    public LunchMenuFragment() {
        calendar = Calendar.getInstance();
    }

    /**
     * Starts the lunch entry download for selectedMonthNumber and selectedYear, which must already
     * be set, but only when an active network is both available and connected; otherwise it shows
     * a toast and leaves the list as it was.
     */
    private void fetchLunchDetails() {
        alertMessageText.setVisibility(View.GONE);
        lunchListView.setVisibility(View.VISIBLE);

        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            // The empty String[] makes the raw AsyncTask receive a String[], so the cast in
            // doInBackground succeeds.
            new LunchDetailsTask().execute(new String[0]);
        } else {
            if(refreshPending)
            {
                int index=0;
            }
            Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network check as fetchLunchDetails, but starts the academic months download, whose
     * result fills the spinner.
     */
    private void fetchAcademicMonths() {
        alertMessageText.setVisibility(View.GONE);
        lunchListView.setVisibility(View.VISIBLE);

        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new AcademicMonthsTask().execute(new String[0]);
        } else {
            if(refreshPending)
            {
                int index=0;
            }
            Toast.makeText(appContext, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs getView(), so it can only run after onCreateView has returned the inflated layout.
     */
    private void initViews() {

        lunchListView = (ListView) getView().findViewById(R.id.listview_lunch);

        loadingDialog = new LoadingDialog(this.getActivity(), R.drawable.spinner_loading_imag);

        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        alertMessageText.setText("No Data Available");
        alertMessageText.setVisibility(View.GONE);
        lunchListView.setVisibility(View.VISIBLE);
        alertMessageText.setTypeface(caliMediTypeface);

        // The month name uses the device's default locale; it is later compared case-insensitively
        // with the server's MonthName and with the spinner label, so the two must use the same
        // language to match.
        SimpleDateFormat sdfMonthName = new SimpleDateFormat("MMMM");
        currentMonthName = sdfMonthName.format(calendar.getTime());
        SimpleDateFormat sdfMonthNumber = new SimpleDateFormat("MM");
        currentMonthNumber = sdfMonthNumber.format(calendar.getTime());
        selectedMonthNumber=Integer.parseInt(currentMonthNumber);

        Calendar instance=Calendar.getInstance();
        currentYear=instance.get(Calendar.YEAR);
        currentMonth=instance.get(Calendar.MONTH);

        currentYearText=String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        String[] monthsList = getResources().getStringArray(R.array.brew_array);

        // Collects the resource month names up to and including the one matching the current
        // month, stopping at the match.
        ArrayList<String> displayMonths=new ArrayList<String>();
        for(int index=0;index<monthsList.length;index++)
        {
            displayMonths.add(monthsList[index]);
            if(monthsList[index].equalsIgnoreCase(currentMonthName))
            {
                break;
            }
        }

        monthSpinner = (Spinner) getView().findViewById(R.id.static_spinner);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                selectedMonth = parent.getItemAtPosition(pos).toString();

                // Labels have the form "MonthName Year", so the text after the first space is the
                // year and the text before it is the month name; a label without a space would
                // make the substring at the month name throw.
                String monthyear=selectedMonth;
                int spaceIndex=selectedMonth.indexOf(" ");
                String year=monthyear.substring(spaceIndex+1);
                selectedYear=Integer.parseInt(year);

                String month=selectedMonth.substring(0,selectedMonth.indexOf(" "));
                selectedMonthNumber=monthList.get(pos).getCount();

                // Calendar months are 0-based, hence count minus one; for example, count 2 in a
                // leap year yields a February calendar whose actual maximum day is 29.
                GregorianCalendar gregorianCalendar = new GregorianCalendar(Integer.parseInt(year), monthList.get(pos).getCount()-1, 1);
                int daysInMonth = gregorianCalendar.getActualMaximum(gregorianCalendar.DAY_OF_MONTH);

                dayNumbers.clear();
                for (int index=1;index<=daysInMonth;index++)
                {
                    dayNumbers.add(String.valueOf(index));
                }

                ArrayAdapter<String> dayAdapter=new ArrayAdapter<String>(appContext,R.layout.customlayout,dayNumbers);
                firstDay=dayNumbers.get(0);

                // The day always comes from today's date, even when an earlier month is selected.
                currentDay=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                selectedDate=currentDay+" "+selectedMonth;

                // The current month is always fetched from the server, since its menu may still
                // change; earlier months use the database copy when one exists.
                if(month.equalsIgnoreCase(currentMonthName)&&year.equalsIgnoreCase(currentYearText))
                {
                    fetchLunchDetails();
                }
                else
                {
                    // Checks for cached rows for this user, enrollment, month and year;
                    // loadLunchFromDatabase runs the same query again to read them.
                    Cursor cursor=dbHelper.queryLunchMenu(userId,enrollmentId,String.valueOf(selectedMonthNumber),String.valueOf(selectedYear));

                    if (cursor.getCount() > 0)
                    {
                        lunchItems.clear();
                        loadLunchFromDatabase();
                    }
                    else {
                        lunchItems.clear();
                        // No cached rows, so the entries are downloaded and stored for next time.
                        fetchLunchDetails();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

    /**
     * Rebuilds lunchItems from the cached rows, then sorts them by date and shows them; if no rows
     * are found, it falls back to the server.
     */
    private void loadLunchFromDatabase(){

        try {
            Cursor dbCursor = dbHelper.queryLunchMenu(userId, enrollmentId, String.valueOf(selectedMonthNumber), String.valueOf(selectedYear));

            if (dbCursor.getCount() != 0) {
                // A new list object is assigned, so cachedLunchItems later points to this list
                // rather than to the old static one.
                lunchItems = null;

                lunchItems = new ArrayList<MessageModel>();
                if (dbCursor.moveToFirst())
                {
                    do {
                        MessageModel messageModel=new MessageModel();
                        // Column order 0 to 5 is id, heading, description, duration, month and
                        // year, matching what queryLunchMenu returns.
                        messageModel.setId(dbCursor.getString(0));
                        messageModel.setHeading(dbCursor.getString(1));
                        messageModel.setDescription(dbCursor.getString(2));
                        messageModel.setDuration(dbCursor.getString(3));
                        messageModel.setMonth(dbCursor.getString(4));
                        messageModel.setYear(dbCursor.getString(5));

                        lunchItems.add(messageModel);
                    } while (dbCursor.moveToNext());
                    alertMessageText.setVisibility(View.GONE);
                    lunchListView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // With zero rows lunchItems is left as it was; callers clear it first, so the size
                // check below then triggers the server fetch.
                alertMessageText.setVisibility(View.VISIBLE);
                lunchListView.setVisibility(View.GONE);
            }

            // The helper is closed after reading; later calls on dbHelper reopen it through the
            // same object.
            dbCursor.close();
            dbHelper.close();
            int messageCount=lunchItems.size();

            if(lunchItems.size()>0) {
                listState=2;
                // The cache and the shown list become the same object here, so sorting lunchItems
                // also orders the cache used by search.
                cachedLunchItems=lunchItems;
                // Sorts ascending by the date parsed from duration; parse reads only the leading
                // "dd MMMM yyyy" part, and an unparseable value throws, which the outer catch
                // turns into the "No Data Available" message.
                Collections.sort(lunchItems, new Comparator() {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

                    public int compareByDate(MessageModel one, MessageModel two) {
                        try {
                            return dateFormat.parse(one.getDuration()).compareTo(
                                    dateFormat.parse(two.getDuration()));
                        } catch (Exception e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByDate((MessageModel) lhs, (MessageModel) rhs);
                    }
                });
                lunchAdapter = new LunchAdapter(appContext, lunchItems);
                lunchListView.setAdapter(lunchAdapter);
            }
            else
            {
                needsRefresh=true;
                fetchLunchDetails();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            alertMessageText.setVisibility(View.VISIBLE);
            lunchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts whatever lunchItems currently holds (full or filtered) and swaps between the list and
     * the "No Data Available" text depending on whether it is empty.
     */
    private void refreshLunchList()
    {
        if (lunchItems.size() > 0) {
            // Same date ordering as in loadLunchFromDatabase; here a parse failure propagates to
            // the caller, which for showLunchDetails ends in its catch that closes the activity.
            Collections.sort(lunchItems, new Comparator() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

                public int compareByDate(MessageModel one, MessageModel two) {
                    try {
                        return dateFormat.parse(one.getDuration()).compareTo(
                                dateFormat.parse(two.getDuration()));
                    } catch (Exception e) {
                        throw new IllegalArgumentException(e);
                    }
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByDate((MessageModel) lhs, (MessageModel) rhs);
                }
            });
            lunchListView.setVisibility(View.VISIBLE);
            alertMessageText.setVisibility(View.GONE);
            // A fresh adapter is created over the current list on every call, so the list view
            // always shows exactly lunchItems.
            lunchAdapter = new LunchAdapter(appContext, lunchItems);
            lunchAdapter.notifyDataSetChanged();
            lunchListView.setAdapter(lunchAdapter);
        } else {
            lunchListView.setVisibility(View.GONE);
            alertMessageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle submit itself; filtering happens only as the
        // text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matches case-insensitively as a substring of the heading, description or date text of
        // each cached entry; for example, typing "rice" keeps any entry whose description contains
        // "Rice".
        if (newText.length() > 0) {
            ArrayList<MessageModel> tempFilterList = new ArrayList();

            for (int index = 0; index < cachedLunchItems.size(); index++) {
                MessageModel lunchModel = cachedLunchItems.get(index);
                String title = lunchModel.getHeading();
                String description = lunchModel.getDescription();
                String dateText = lunchModel.getDuration();

                if (title.toLowerCase().contains(newText.toLowerCase())
                        || description.toLowerCase().contains(newText.toString().toLowerCase())
                        || dateText.toLowerCase().contains(newText.toLowerCase())) {
                    tempFilterList.add(lunchModel);
                }
            }
            // Only the shown list is replaced; cachedLunchItems stays whole, so deleting
            // characters widens the results again.
            lunchItems = tempFilterList;
        } else {
            // Empty text restores the full month by pointing lunchItems back at the cache.
            lunchItems = cachedLunchItems;
        }

        refreshLunchList();

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        hostActivity = this.getActivity();
        appContext = hostActivity.getApplicationContext();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        caliMediTypeface = Typeface.createFromAsset(appContext.getAssets(), "Calibri.ttf");

        // The same preferences are read again in onResume for the analytics user name.
        prefs = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
        this.prefsEditor=prefs.edit();

        // The current field value is the default, so a missing key leaves the id null and the
        // later Integer.parseInt in the tasks fails inside their try blocks.
        userId = prefs.getString("UseridKey",userId);
        academicYearId = prefs.getString("AcademicyearIdKey",academicYearId);
        organizationId = prefs.getString("orgnizationIdKey",organizationId);
        branchId = prefs.getString("BranchIdKey",branchId);
        enrollmentId= prefs.getString("studentEnrollmentIdKey",enrollmentId);

        initViews();

        fetchAcademicMonths();
        // Created after the months task is started; that task delivers its result on the main
        // thread after this method returns, so dbHelper is set before the spinner selection can
        // query it.
        dbHelper = new DatabaseHelper(appContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers that this fragment contributes to the options menu, so onCreateOptionsMenu is
        // called and the search action is shown.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    //Sets the text, hint and cursor colour of the search view
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Expects the host activity's menu to contain action_search with a support SearchView as
        // its action view.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The support SearchView's inner text field, looked up so its text, hint and cursor can be
        // recoloured white.
        int searchImgId = R.id.search_src_text;

        EditText searchEditText = (EditText) searchView
                .findViewById(searchImgId);
        searchEditText.setTextColor(AppUtils.getColor(appContext, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(appContext, R.color.white));
        AppUtils.setCursorColor(searchEditText,getResources().getColor(R.color.white));
        // Each keystroke now reaches onQueryTextChange, which filters the list.
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; views are looked up later in initViews, once getView() is available.
        View rootView = inflater.inflate(R.layout.fragment_lunchmenu, container, false);

        return rootView;
    }

    @Override
    public void onPause() {
        // Closes the loading dialog when the fragment pauses, so it is not left showing over the
        // paused screen.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a PAGE_LUNCH_MENU analytics event on every resume, tagged with the stored user name
        // or an empty string if none is stored.
        SharedPreferences loginPreferences = appContext.getSharedPreferences("",Context.MODE_PRIVATE);
        String enteredUserName = loginPreferences.getString("usernamekey", "");

        Bundle parameter=new Bundle();
        parameter.putString("user_name",enteredUserName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(hostActivity);
        mFirebaseAnalytics.logEvent("PAGE_LUNCH_MENU", parameter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //An async task to get the students lunch details from the server
    public class LunchDetailsTask extends AsyncTask {
        /**
         * Written on the background thread and read in onPostExecute on the main thread; it stays
         * null if the call threw.
         */
        SoapObject response;

        /**
         * Runs on the background thread; any failure, including non-numeric ids, is only logged,
         * leaving response null so the main-thread step shows the network error dialog. It always
         * returns null.
         */
        protected String loadLunchDetails(String... params) {
            try {
                String userIdText = userId;
                String enrollmentIdText = enrollmentId;

                // These locals shadow the fragment's String fields of the same names for the web
                // service call only.
                int userId = Integer.parseInt(userIdText);
                int enrollmentId = Integer.parseInt(enrollmentIdText);

                response = SchoolWebService.getStudentLunchDetails(appContext, userId, enrollmentId, selectedMonthNumber, selectedYear);

            } catch (Exception noticeDialog) {
                noticeDialog.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread with the SOAP response; it parses the JSON array in the result
         * property, rewrites the database cache for the month and rebuilds both entry lists.
         */
        protected void showLunchDetails(String result) {
            try {
                if (response != null) {
                    // If the two static lists are the same object, as after a database load, one
                    // clear empties both.
                    lunchItems.clear();
                    cachedLunchItems.clear();
                    if (response.getProperty("GetStudentLunchDetails_AppResult") != null) {
                        String singleResponse = response.getProperty("GetStudentLunchDetails_AppResult").toString();

                        try {
                            JSONArray jsonArray = new JSONArray(singleResponse);

                            lunchItems = null;

                            lunchItems = new ArrayList<MessageModel>();
                            if(cachedLunchItems!=null)
                            {
                                for (int index = 0; index < cachedLunchItems.size(); index++) {
                                    MessageModel messageModel = new MessageModel();
                                    messageModel.setId(cachedLunchItems.get(index).getId());
                                    messageModel.setHeading(cachedLunchItems.get(index).getHeading());
                                    messageModel.setDescription(cachedLunchItems.get(index).getDescription());
                                    messageModel.setDuration(cachedLunchItems.get(index).getDuration());
                                    lunchItems.add(messageModel);
                                }
                            }

                            if (jsonArray.length() > 0) {

                                // Old rows for this user, enrollment, month and year are deleted
                                // only when the server returned at least one entry, so an empty
                                // reply keeps the earlier cache.
                                dbHelper.deleteLunchMenu(userId,enrollmentId,String.valueOf(selectedMonthNumber),String.valueOf(selectedYear));

                                dateTimes.clear();
                                for (int index = 0; index < jsonArray.length(); index++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(index);

                                    String message = jsonObject.getString("Message");
                                    String notificationId = jsonObject.getString("RNo");
                                    createdDate = jsonObject.getString("CreatedDate");
                                    // Keeps the text after the first space of CreatedDate; for "A
                                    // B" it keeps "B", and with no space indexOf gives -1, so the
                                    // whole string is kept.
                                    createdTime = createdDate.substring(createdDate.indexOf(" ") + 1);;
                                    dateTimes.add(createdTime);

                                    //********* Inserting the received values from the server to the database- START ********//
                                    dbHelper.insertLunchMenu(notificationId,"Staff Dairy",message,createdDate,userId,enrollmentId,
                                            String.valueOf(selectedMonthNumber),String.valueOf(selectedYear));
                                    //********* Inserting the received values to the database- END ********//

                                    MessageModel messageModel = new MessageModel();

                                    messageModel.setId(notificationId);
                                    messageModel.setHeading("Staff Dairy");
                                    messageModel.setDescription(message);
                                    messageModel.setDuration(createdDate);
                                    messageModel.setMonth(String.valueOf(selectedMonthNumber));
                                    messageModel.setYear(String.valueOf(mealCount));
                                    lunchItems.add(messageModel);
                                }

                                // The cache takes the newly built list so that search filters the
                                // fresh entries.
                                if (lunchItems.size() > 0) {
                                    cachedLunchItems = lunchItems;
                                }
                            }

                            // Shows the list, or "No Data Available" when it is empty, which
                            // covers an empty server reply.
                            refreshLunchList();

                        } catch (JSONException noticeDialog) {
                            noticeDialog.printStackTrace();
                            // A malformed JSON reply closes the whole activity after the toast.
                            Toast.makeText(appContext, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            hostActivity.finish();
                        }
                    }
                }
                else
                {
                    // A null response means the background call failed or returned nothing.
                    DialogUtils.showNetworkErrorDialog(hostActivity);
                }

                // Dismissed on every path that does not throw; the catch below closes the activity
                // instead.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } catch (Exception noticeDialog) {
                noticeDialog.printStackTrace();
                Toast.makeText(appContext, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                hostActivity.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            // Hides the empty-state text while the download runs, so it cannot flash behind the
            // dialog.
            loadingDialog.show();
            alertMessageText.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because fetchLunchDetails always passes a String[].
            return loadLunchDetails((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showLunchDetails((String) o);
        }
    }

    //An async task to get the academic months from the server
    public class AcademicMonthsTask extends AsyncTask {
        SoapObject response;

        /**
         * Runs on the background thread; a missing or non-numeric academic year, organization or
         * branch id is only logged, which leaves response null. It always returns null.
         */
        protected String loadMonths(String... params) {
            try {
                int academicYearIdText = Integer.parseInt(academicYearId);
                int organizationIdText = Integer.parseInt(organizationId);
                int branchIdText = Integer.parseInt(branchId);

                response = SchoolWebService.getAcademicMonths(appContext, academicYearIdText, organizationIdText, branchIdText);

            } catch (Exception noticeDialog) {
                noticeDialog.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread; it fills monthList and the spinner labels from the reply, then
         * selects the last month, which starts the lunch load through the spinner listener.
         */
        protected void showMonths(String result) {

            // Dismissed first, so the dialog closes even when the reply is empty or cannot be
            // read.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {
                if (response != null) {
                    if (response.getProperty("get_AcademicMonthsResult") != null) {
                        String singleResponse = response.getProperty("get_AcademicMonthsResult").toString();

                        try {
                            JSONArray jsonArray = new JSONArray(singleResponse);
                            // An empty array leaves the spinner and monthList unchanged, so no
                            // month is selected and no lunch data is loaded.
                            if (jsonArray.length() > 0) {
                                monthList.clear();
                                monthLabels.clear();
                                for (int index = 0; index < jsonArray.length(); index++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                                    String monthText = jsonObject.getString("MonthName");
                                    String yearText = jsonObject.getString("Year");
                                    int monthNumberText = jsonObject.getInt("Month");

                                    // Builds the "MonthName Year" label that the spinner listener
                                    // later splits at the first space.
                                    monthLabel = monthText + " " + yearText;
                                    monthLabels.add(monthLabel);

                                    Calendar.getInstance();
                                    LabelCodeModelClass labelCodeModelClass = new LabelCodeModelClass();
                                    labelCodeModelClass.setLabel(monthText);
                                    labelCodeModelClass.setCode(yearText);
                                    labelCodeModelClass.setCount(monthNumberText);
                                    monthList.add(labelCodeModelClass);
                                    // Stops after adding the current month and year, so later
                                    // months of the academic year are not offered; if no entry
                                    // matches, every month is added.
                                    if(monthText.equalsIgnoreCase(currentMonthName)&&currentYearText.equalsIgnoreCase(yearText))
                                    {
                                        break;
                                    }
                                }

                                ArrayAdapter<String> lunchMenuAdapter = new ArrayAdapter<String>(appContext, R.layout.customlayout, monthLabels);

                                monthSpinner.setAdapter(lunchMenuAdapter);
                                // The last label is the current month when the loop broke on it,
                                // otherwise the final month returned.
                                int monthNumber=monthLabels.size()-1;
                                // Selecting an item fires onItemSelected, which then fetches or
                                // loads that month's entries.
                                monthSpinner.setSelection(monthNumber);
                                selectedMonth=monthLabels.get(monthNumber);
                                currentDay=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                                selectedDate=currentDay+" "+selectedMonth;

                            }

                        } catch (JSONException noticeDialog) {
                            noticeDialog.printStackTrace();
                            Toast.makeText(appContext, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            hostActivity.finish();
                        }
                    }
                    else
                    {
                        // A reply without the expected property is treated the same as a failed
                        // call.
                        DialogUtils.showNetworkErrorDialog(hostActivity);
                    }
                }
                else
                {
                    DialogUtils.showNetworkErrorDialog(hostActivity);
                }

            } catch (Exception noticeDialog) {
                noticeDialog.printStackTrace();
                Toast.makeText(appContext, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                // Any other failure while building the spinner closes the activity.
                hostActivity.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because fetchAcademicMonths always passes a String[].
            return loadMonths((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showMonths((String) o);
        }
    }
    }
