/*
 * Shows one student's diary entries for an academic month chosen from a spinner, using a SOAP web
 * service with a local SQLite cache behind it. On activity creation it reads ids from shared
 * preferences, wires the month spinner and starts FetchAcademicMonthsTask. That task fills the
 * spinner up to the current month and selects the last entry, which fires the spinner listener.
 * The current month is always fetched from the server by FetchDairyTask, which rewrites the cached
 * rows for that month; other months load from DatabaseHelper first and fall back to the server
 * when nothing is cached. The static lists dairyList (what is shown and clicked) and
 * duplicatDairyList (the unfiltered set) are shared by the search, day and month filters, which
 * rebuild dairyList and hand it to updateListView to sort newest-first and display.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.OldDiaryAdapter;
import com.dalbenia.nalandamodern.activity.DetailDairyActivityOld;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.LabelCodeModelClass;
import com.dalbenia.nalandamodern.model.MessageModel;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// //////////////////Fragment to show Daily Diary Entries//////////////////////////////
public class ClassDairyFragmentOld extends Fragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

	/**
	 * Shown in place of the list whenever there is nothing to display.
	 */
	TextView mEmptyTextview;
	private ListView mDailyDiaryListView;
	Context mContext;
	DatePickerDialog mDatePickerDialog;
	Activity activity;
String mFirstDay;
	/**
	 * Index-aligned with mAcadamicMonthsList, the spinner's data: the spinner listener reads the
	 * numeric month code from this list at the same position the label was picked from.
	 */
	public static ArrayList<LabelCodeModelClass> acadamicMonths = new ArrayList<LabelCodeModelClass>();
	ArrayList<String> mAcadamicMonthsList = new ArrayList<String>();
	Spinner mMonthsSpinner;
	/**
	 * Currently selected spinner label in the form "MonthName Year", as built in
	 * FetchAcademicMonthsTask; filterByMonth matches entry dates against it.
	 */
	String mCalMonthSp = "";
	private Typeface typeFace;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	int currentMonth;
	private LoadingDialog progressdialog;
int currentYear;
	String monthName;
	String userId;
	String studentEnrollmentId;
	/**
	 * The list the adapter displays and onItemClick indexes; the filters replace it, so clicked
	 * positions always refer to what is on screen.
	 */
	public static ArrayList<MessageModel> dairyList = new ArrayList<MessageModel>();
	/**
	 * Unfiltered entries for the loaded month; every filter starts from this list rather than from
	 * dairyList.
	 */
	public static ArrayList<MessageModel> duplicatDairyList = new ArrayList<MessageModel>();
	String academicYear;
	String currentAcadamicYear;
	int savedYear;
	private ConnectivityManager conMgr;
	ArrayList<String> date = new ArrayList<String>();

	String academicYearId;
	DatabaseHelper helperObj = null;

	String DurationStr;
 /**
  * One-based month number sent to the web service and the cache queries. setupViews first sets it
  * from the "MM" form of today (for example "07" parses to 7), then each spinner selection
  * overwrites it with the server's month code.
  */
 int spinnerSelectedMonth;
	int currentDay;
	String orgId;
	String branchId = "";
	String dateStr,mCurDat;
	int currYear;
	ArrayList<String> mDatesList = new ArrayList<String>();
private boolean emptyFlag = false;
	/**
	 * Set to 2 when entries were loaded from the database.
	 */
	int displayState2 = 1;
	
	public static final String TAG = ClassDairyFragmentOld.class.getName();


	/**
	 * Runs after onCreateView, so getView() is non-null for setupViews. helperObj is assigned
	 * after the months task is started; the spinner callbacks that use it run later on the main
	 * thread, after this method returns.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needed so onCreateOptionsMenu is called and the search action appears.
		setHasOptionsMenu(true);

		activity = getActivity();
		mContext = activity.getApplicationContext();
		typeFace=Typeface.createFromAsset(mContext.getAssets(),"Calibri.ttf");
		prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
		editor = prefs.edit();

		// Each lookup falls back to the field's current value, which is null on a fresh fragment,
		// so a missing key leaves the id null and the later Integer.parseInt in a task throws and
		// is caught there.
		userId = prefs.getString("UseridKey", userId);
		academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
		Log.v("mAcademicYearId", academicYearId + " ");
		orgId = prefs.getString("orgnizationIdKey", orgId);
		Log.v("mOrganizationId", orgId + " ");
		branchId = prefs.getString("BranchIdKey", branchId);
		Log.v("mBranchID", branchId);
		studentEnrollmentId = prefs.getString("studentEnrollmentIdKey",
				studentEnrollmentId);

		// setupViews must come first: fetchAcMonths touches the empty view and list, and the
		// months task later fills the spinner found there.
		setupViews();
		fetchAcMonths();

		helperObj = new DatabaseHelper(mContext);
	}

	private void fetchAcMonths() {

		// Without an active, available and connected network only a toast appears, the spinner
		// stays empty and no diary is loaded.
		mEmptyTextview.setVisibility(android.view.View.GONE);
		mDailyDiaryListView.setVisibility(android.view.View.VISIBLE);
		conMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected())
		{
			new FetchAcademicMonthsTask()
					.execute();

		}
		else{
					Toast.makeText(mContext,
							"Check your Network Connection",
							Toast.LENGTH_SHORT).show();

		}
	}

	private void setupViews() {
		mDailyDiaryListView = (ListView) getView().findViewById(
				R.id.listview_dairy);
		mDailyDiaryListView.setOnItemClickListener(this);
		progressdialog = new LoadingDialog(
				activity,
				R.drawable.spinner_loading_imag);

		mEmptyTextview = (TextView) getView().findViewById(R.id.alert_message_text);
		mEmptyTextview.setText("No Data Available");
		mEmptyTextview.setVisibility(android.view.View.GONE);
mDailyDiaryListView.setVisibility(android.view.View.VISIBLE);
mEmptyTextview.setTypeface(typeFace);

// Locale.US gives English full month names, so the case-insensitive comparisons with the server's
// MonthName and with brew_array work on any device language.
SimpleDateFormat mMonthFormat = new SimpleDateFormat("MMMM", Locale.US);

// Uses the calendar field, created with the fragment, which still holds the current date at this
// point.
monthName = mMonthFormat.format(calendar.getTime());

SimpleDateFormat mDateFormat = new SimpleDateFormat("MM", Locale.US);
mCurDat = mDateFormat.format(calendar.getTime());

spinnerSelectedMonth = Integer.parseInt(mCurDat);

Calendar mCal = Calendar.getInstance();
currYear = mCal.get(Calendar.YEAR);
currentMonth = mCal.get(Calendar.MONTH);

Log.v("mMonthStr", String.valueOf(spinnerSelectedMonth));

// The calendar year, compared with the label's year to decide whether the selected month is the
// current one.
currentAcadamicYear = String.valueOf(Calendar.getInstance().get(
		Calendar.YEAR));

Log.v("dayofmonth", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

Log.v("monthDb", mCurDat);
Log.v("CurrentMonth", monthName);
Log.v("CurrentYear", currentAcadamicYear);

	String[] mMonths = getResources().getStringArray(R.array.brew_array);
	ArrayList<String> mMonthsList = new ArrayList<String>();

	// collects the month names up to the current month
	for (int i = 0; i < mMonths.length; i++) {
		mMonthsList.add(mMonths[i]);
		if(mMonths[i].equalsIgnoreCase(monthName)){
			break;
		}
	}

			mMonthsSpinner = (Spinner) getView().findViewById(R.id.static_spinner);

			mMonthsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// The label must hold a space followed by a numeric year, otherwise
					// Integer.parseInt below throws.
					mCalMonthSp = parent.getItemAtPosition(position)
							.toString();

					Log.v("monthStr1", mCalMonthSp);

					String yearText = mCalMonthSp.substring(mCalMonthSp
							.indexOf(" ") + 1);

				currentYear = Integer.parseInt(yearText);

					String monthText = mCalMonthSp.substring(0,
							mCalMonthSp.indexOf(" "));

					
					// Takes the month code from acadamicMonths at the same position, which depends
					// on both lists having been filled together in the same order.
					spinnerSelectedMonth = acadamicMonths.get(position).getCount();
					
					Log.v("Monthposition", String.valueOf(spinnerSelectedMonth));
					
					// GregorianCalendar months are zero-based, hence the minus one; for month code
					// 2 this builds February of the label's year, and getActualMaximum then gives
					// 28 or 29.
					GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(yearText),acadamicMonths.get(position).getCount()-1, 1);
					int daysInMonth=0;
					daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					// to get days in that month, not just the ones the program 
					//has set up.
					
					mDatesList.clear();
					for(int i=1;i<=daysInMonth;i++){
						mDatesList.add(String.valueOf(i));
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.customlayout, mDatesList);
					
					mFirstDay=mDatesList.get(0);
					Calendar calendar = Calendar.getInstance();
					currentDay=calendar.get(Calendar.DAY_OF_MONTH);
					dateStr=currentDay+" "+mCalMonthSp;
Log.v("SpinnerdateatMonthSpin", dateStr);

					// The current month of the current calendar year is always refreshed from the
					// server; older months use cached rows when there are any.
					if((monthText.equalsIgnoreCase(monthName)) && (yearText.equalsIgnoreCase(currentAcadamicYear)))
					   {
						fetchDairyFromServer();
					   }
					   else{
					
						// Only the row count is used here; loadDairyFromDatabase repeats the query
						// to read the rows.
						Cursor cursor = helperObj.queryClassDiary(userId, studentEnrollmentId, String.valueOf(spinnerSelectedMonth),String.valueOf(currentYear));
						
						if(cursor.getCount() > 0){

							dairyList.clear();
							
							loadDairyFromDatabase();
						}
						else{
							dairyList.clear();
						fetchDairyFromServer();
						}
					   }
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
}
	// download the dairy from the server(Web Service)
	public class FetchDairyTask extends AsyncTask<String, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute; it stays null when the call fails
		 * or throws, which leads to the error dialog.
		 */
		SoapObject soapObject;
	
		protected void onPreExecute() {
				progressdialog.show();
							mEmptyTextview.setVisibility(android.view.View.GONE);
		}

		/**
		 * Reads userId, spinnerSelectedMonth and currentYear when the task runs, so it fetches
		 * whatever month the spinner last selected.
		 */
		protected String doInBackground(String... params) {
			try {

				soapObject = SchoolWebService.getStudentDiary(mContext,
						Integer.parseInt(userId),spinnerSelectedMonth,currentYear);
				Log.e(TAG, "soapObject:: " + soapObject);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (soapObject != null) {
				dairyList.clear();
				duplicatDairyList.clear();
				if (soapObject.getProperty("GetStudentDairy_appNewResult") != null) {

					String msgString = soapObject.getProperty(
							"GetStudentDairy_appNewResult").toString();
					Log.e(TAG, "GetStudentDairy_appNewResult:: " + msgString);
					try {
						JSONArray msgArray = new JSONArray(msgString);
						dairyList = null;
						dairyList = new ArrayList<MessageModel>();
					
						
						if (duplicatDairyList != null) {
							
						for (int i = 0; i < duplicatDairyList.size(); i++) {
									
								MessageModel model = new MessageModel();
								String messageStr = duplicatDairyList.get(i)
										.getId();
								model.setId(messageStr);

								String titleStr = duplicatDairyList.get(i)
										.getHeading();
								model.setHeading(titleStr);

								String descrStr = duplicatDairyList.get(i)
										.getDescription();
								model.setDescription(descrStr);

								String duraStr = duplicatDairyList.get(i)
										.getDuration();
								model.setDuration(duraStr);

								dairyList.add(model);
								
							
							}
						
						}
						// Cached rows for this user, enrolment, month and year are deleted and
						// replaced only when the server returned entries; an empty array leaves
						// the cache as it is and the list empty.
						if (msgArray.length() > 0) {
							helperObj.deleteClassDiary(userId, studentEnrollmentId, String.valueOf(spinnerSelectedMonth),String.valueOf(currentYear));
							date.clear();
							
							for (int i = 0; i < msgArray.length(); i++) {

								JSONObject obj = msgArray.getJSONObject(i);
								// Every object needs RNo, Message and CreatedDate; a missing key
								// throws JSONException, which is caught below and skips the
								// display steps.
								String requestId = obj.getString("RNo");
								String message = obj.getString("Message");
								
								DurationStr = obj.getString("CreatedDate");
							     
								// Keeps the part of CreatedDate after its first space.
								String time = DurationStr.substring(DurationStr
										.indexOf(" ") + 1);
								
								date.add(time);
								helperObj.insertClassDiary(requestId, "Staff Dairy", message, DurationStr, userId, studentEnrollmentId,String.valueOf(spinnerSelectedMonth),String.valueOf(currentYear));
								
								MessageModel model = new MessageModel();
								model.setId(requestId);
								model.setHeading("Staff Dairy");
								model.setDescription(message);
								model
										.setDuration(DurationStr);
								model.setMonth(String.valueOf(spinnerSelectedMonth));
								model.setYear(String.valueOf(savedYear));
								dairyList.add(model);								
								Log.v("mDairyList", dairyList.toString());
								
							}
							
				
							// addAll copies the entries, so later filters that reassign dairyList
							// leave this full set intact.
							if (dairyList.size() > 0) {
								duplicatDairyList.clear();
								duplicatDairyList.addAll(dairyList);
								dairyAdapter = new OldDiaryAdapter(
										mContext, dairyList);
								mDailyDiaryListView.setAdapter(dairyAdapter);
							}

							
						}
						
							
						
						if (dairyList != null && dairyList.size() > 0) {

							// Scrolls to the first newly fetched entry: with five fetched entries
							// in a five-entry list this selects position 0.
							mDailyDiaryListView.setSelection(
									dairyList.size() - msgArray.length());
							mEmptyTextview.setVisibility(android.view.View.GONE);
							mDailyDiaryListView.setVisibility(android.view.View.VISIBLE);
							
						} else {
							mEmptyTextview.setVisibility(android.view.View.VISIBLE);
							mDailyDiaryListView.setVisibility(android.view.View.GONE);
						}

						// Narrows the list to entries whose CreatedDate contains the selected
						// label, then sorts and redisplays through updateListView.
						filterByMonth();

						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// The error dialog finishes the host activity when confirmed.
					showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
				}
			} else {
				showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
			}
			// Reached after both the success and error paths, so the loading dialog is dismissed
			// either way.
			if (progressdialog.isShowing()) {
				progressdialog.dismiss();
			}

		}

	}

	// download the Acadamics Months from the server(Web Service)
	public class FetchAcademicMonthsTask extends
			AsyncTask<String, Void, String> {

		/**
		 * Same pattern as FetchDairyTask: null after a failed or throwing call.
		 */
		SoapObject soapObject;

		protected void onPreExecute() {
			progressdialog.show();

		}

		protected String doInBackground(String... params) {

			try {
				// A null or non-numeric id throws here, before the service call, leaving
				// soapObject null.
				Log.e(TAG,
						"mAcadamicYearId:: " + (Integer.parseInt(academicYearId))
								+ " mOrganizationID:: "
								+ (Integer.parseInt(orgId))
								+ " mBranchId:: " + (Integer.parseInt(branchId)));
				soapObject = SchoolWebService.getAcademicMonths(mContext,
						Integer.parseInt(academicYearId),
						Integer.parseInt(orgId), Integer
								.parseInt(branchId));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the error dialog and toasts are not hidden behind it.
			if (progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			if (soapObject != null) {
				try {
					if (soapObject.getProperty("get_AcademicMonthsResult") != null) {

						String responseStr = soapObject.getProperty(
								"get_AcademicMonthsResult").toString();
						Log.e(TAG, "get_AcademicMonthsResult ::" + responseStr);

							try {
								JSONArray acadamicArray = new JSONArray(
										responseStr);
								// An empty array leaves the spinner without items, so no diary
								// load is triggered.
								if (acadamicArray.length() > 0) {
									acadamicMonths.clear();
									mAcadamicMonthsList.clear();
									for (int i = 0; i < acadamicArray.length(); i++) {


JSONObject object = acadamicArray.getJSONObject(i);
String monthName = object.getString("MonthName");
String year = object.getString("Year");

// Numeric month code, stored through setCount and later used as the one-based month for the
// service, the cache and GregorianCalendar.
int monthCode = object.getInt("Month");


										academicYear=monthName+" "+year;
									
										mAcadamicMonthsList.add(academicYear);

										Calendar c = Calendar.getInstance();

									
										Log.v("AcademicYear", academicYear);
										LabelCodeModelClass academicMonth = new LabelCodeModelClass();

										academicMonth.setLabel(monthName);
										academicMonth.setCode(year);
										academicMonth.setCount((int) monthCode);
										acadamicMonths.add(academicMonth);
										
										
										// Stops after the entry for the current month and calendar
										// year, so the spinner never offers later months; if no
										// entry matches, all months are listed. The qualified
										// field name is needed because the local monthName shadows
										// it.
										if ((monthName
												.equalsIgnoreCase(ClassDairyFragmentOld.this.monthName))
												&& (currentAcadamicYear.equalsIgnoreCase(year))) {
											break;
										}
									}

									
									ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
											mContext, R.layout.customlayout, 
											mAcadamicMonthsList);

									mMonthsSpinner
											.setAdapter(dataAdapter);

								// Selecting the last entry, the current month, makes the spinner
								// call onItemSelected, which loads that month's diary.
								mMonthsSpinner
											.setSelection(mAcadamicMonthsList
													.size() - 1);
									mCalMonthSp = mAcadamicMonthsList
											.get(mAcadamicMonthsList.size() - 1);
									Calendar calendar = Calendar.getInstance();
									currentDay=calendar.get(Calendar.DAY_OF_MONTH);
									dateStr=currentDay+" "+mCalMonthSp;
Log.v("SpinnerdateStratAsynctask::", dateStr);
								
								}
							}
							

							catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										mContext,
										"Something went wrong, please try again!!",
										Toast.LENGTH_LONG).show();
							}
						

					} else {
						showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext,
							"Something went wrong, please try again!!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
			}

		}
	}

	OldDiaryAdapter dairyAdapter;
	SearchView searchView;

	/**
	 * Relies on the menu already holding R.id.action_search; nothing is inflated here. The query
	 * text is made white and this fragment receives query changes.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		MenuItem searchItem = menu.findItem(R.id.action_search);

		searchItem.setVisible(true);

		searchView = (SearchView) android.support.v4.view.MenuItemCompat
				.getActionView(searchItem);

		EditText searchEditText = (EditText) searchView
				.findViewById(R.id.search_src_text);
		searchEditText.setTextColor(getResources().getColor(R.color.white));

		searchEditText.setHintTextColor(getResources().getColor(R.color.white));

		searchView.setOnQueryTextListener(this);
	}

	/**
	 * setupViews looks up the list, empty text and spinner in this layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_classdairy_old, container,
				false);

	}

	


	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView; filtering already happens on
		// each text change.
		return false;
	}

	// Filtering by the query text of the Search View
	@Override
	public boolean onQueryTextChange(String query) {

				// Case-insensitive substring match of the query against heading, description or
				// date of each unfiltered entry.
				ArrayList<MessageModel> filteredList = new ArrayList<MessageModel>();
				if (query.length() > 0) {
					for (int i = 0; i < duplicatDairyList.size(); i++) {
						MessageModel model = duplicatDairyList
								.get(i);
						String title = model.getHeading();
						String desc = model.getDescription();
						String dura = model.getDuration();
						
						if (title.toLowerCase().contains(query.toLowerCase())
								|| desc.toLowerCase().contains(
										query.toString().toLowerCase())
										|| dura.toLowerCase().contains(
												query.toLowerCase())) {
							filteredList.add(model);

						}
					}

					dairyList = filteredList;
					
				} else {
					// An empty query restores the full set; dairyList then refers to the same list
					// object as duplicatDairyList.
					dairyList = duplicatDairyList;
				
				}
				updateListView();
		return false;
	}

	/**
	 * Shared with setupViews, which reads today's month from it; the date picker later overwrites
	 * its fields.
	 */
	Calendar calendar = Calendar.getInstance();
	Calendar cal = Calendar.getInstance();
	private boolean pendingFlag = false;
	/**
	 * Filters by the picked day-of-month only; the chosen month and year are stored in calendar
	 * but take no part in the match.
	 */
	DatePickerDialog.OnDateSetListener oDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view,
				int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Log.v(TAG, "Current day " + String.valueOf(dayOfMonth));

			Log.v(TAG, "Current month " + String.valueOf(monthOfYear + 1));
			String currentDay = String.valueOf(dayOfMonth);

		
			mDatePickerDialog.setTitle("");
			
			
			filterByDay(currentDay);
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		// Closes the loading dialog so it does not stay over the next screen when the fragment is
		// paused mid-request.
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * Mirrors fetchAcMonths: requires a connected network, else only a toast is shown and the
	 * current list stays.
	 */
	private void fetchDairyFromServer() {
		
		mEmptyTextview.setVisibility(android.view.View.GONE);
		mDailyDiaryListView.setVisibility(android.view.View.VISIBLE);
		conMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected())
		{
			new FetchDairyTask()
					.execute();

		}
		else{
					Toast.makeText(mContext,
							"Check your Network Connection",
							Toast.LENGTH_SHORT).show();

		}
	}
	
	/**
	 * Reads the cached rows for the selected month and year into dairyList. Column indexes 0 to 5
	 * map to id, heading, description, date, month and year, so they must match the column order
	 * of queryClassDiary. A date that does not parse makes the sort throw
	 * IllegalArgumentException, which lands in the catch and shows the empty view.
	 */
	private void loadDairyFromDatabase() {
		
		try {

				Cursor cursor = helperObj.queryClassDiary(userId, studentEnrollmentId, String.valueOf(spinnerSelectedMonth),String.valueOf(currentYear));

				if(cursor.getCount()!=0){
					dairyList =null;
					dairyList = new ArrayList<MessageModel>();
				
					if (cursor.moveToFirst()) {
						
					do {

						MessageModel model = new MessageModel();
						model.setId(cursor.getString(0));
						model.setHeading(cursor.getString(1));
						model.setDescription(cursor.getString(2));
						model.setDuration(cursor.getString(3));
						model.setMonth(cursor.getString(4));
						model.setYear(cursor.getString(5));

						dairyList.add(model);
						
					} while (cursor.moveToNext());
					
					 mEmptyTextview.setVisibility(android.view.View.GONE);
					 mDailyDiaryListView.setVisibility(android.view.View.VISIBLE);
				 }}
				else{
					
					
					mEmptyTextview.setVisibility(android.view.View.VISIBLE);
					 mDailyDiaryListView.setVisibility(android.view.View.GONE);
				}
				// Cursor and helper are closed before the list is sorted and shown, which uses
				// only the in-memory list.
				cursor.close();
				helperObj.close();
				
				int size = dairyList.size();
				
				if(dairyList.size() > 0){
					displayState2=2;
				// Assigns the same list object, so the sort below orders both names at once.
				duplicatDairyList = dairyList;

				
			Collections.sort(dairyList, new Comparator<MessageModel>()
			{
		    SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy",Locale.US);

		    public int compareDates(MessageModel o1, MessageModel o2)
		    {
		        try{

		            // Arguments are swapped, giving descending order, newest entry first.
		            // SimpleDateFormat.parse reads only the leading "dd MMM yyyy" part, so
		            // trailing text in the date is ignored.
		            return f.parse(o2.getDuration()).compareTo(f.parse(o1.getDuration()));
		        }catch(Exception e){throw new IllegalArgumentException(e);}
		    }
		        @Override
		        public int compare(MessageModel lhs, MessageModel rhs) {
		            return compareDates(lhs,rhs);
		        }
			});
			

			dairyAdapter = new OldDiaryAdapter(
					mContext, dairyList);
			mDailyDiaryListView.setAdapter(dairyAdapter);
				}
				else{
					// No cached rows: marks the case and asks the server instead.
					emptyFlag=true;
				
					fetchDairyFromServer();
				
				}
		} catch (Exception e) {
			e.printStackTrace();
			
			 mEmptyTextview.setVisibility(android.view.View.VISIBLE);
			 mDailyDiaryListView.setVisibility(android.view.View.GONE);
			
		}
	
	}

	/**
	 * Keeps entries whose text before the first space of the date equals the given day. The match
	 * is exact string equality, so day "5" matches "5 ..." but not "05 ...". An empty day leaves
	 * dairyList unchanged and only redisplays it.
	 */
	private void filterByDay(String currentDay){


		if (currentDay.length() > 0) {
			ArrayList<MessageModel> filteredList = new ArrayList<MessageModel>();
			
			for (int i = 0; i < duplicatDairyList.size(); i++) {
				MessageModel model = duplicatDairyList
						.get(i);
				String dateStr = model.getDuration();
		
				String[] dairyDurationStr = dateStr.split(" ", 3);
				 Log.v("dayOfTheMonth", dairyDurationStr[0]);
				if (dairyDurationStr[0].equals(currentDay)) {
					filteredList.add(model);
					
				}
			}
			dairyList = filteredList;
		} 
		updateListView();
	}
	
	private void filterByMonth() {


		// An empty label means no month has been selected yet, so the full set is shown.
		if (mCalMonthSp.length() > 0) {
			ArrayList<MessageModel> filteredList = new ArrayList<MessageModel>();
			
			for (int i = 0; i < duplicatDairyList.size(); i++) {
				MessageModel model = duplicatDairyList
						.get(i);
				String s = model.getDuration();
		
				 Log.v("Duration", s);
				 Log.v("SpinnerdateStr", dateStr);
				// Plain substring test on the whole date text against the "MonthName Year" label.
				if (s.contains(mCalMonthSp)) {
					filteredList.add(model);
					
				}
			}
			dairyList = filteredList;
		} else {
			dairyList = duplicatDairyList;
		}
		updateListView();
	}

	/**
	 * Sorts dairyList in place, newest first (two entries dated day 3 and day 10 of one month come
	 * out day 10 first), then attaches a fresh adapter over it; an empty list switches to the
	 * empty text instead.
	 */
	private void updateListView() {

		if (dairyList.size() > 0) {
			
			Collections.sort(dairyList, new Comparator<MessageModel>()
			{
		    SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy",Locale.US);

		    public int compareDates(MessageModel o1, MessageModel o2)
		    {
		        try{

		            return f.parse(o2.getDuration()).compareTo(f.parse(o1.getDuration()));
		        }catch(Exception e){throw new IllegalArgumentException(e);}
		    }
		        @Override
		        public int compare(MessageModel lhs, MessageModel rhs) {
		            return compareDates(lhs,rhs);
		        }
			});
			mDailyDiaryListView.setVisibility(android.view.View.VISIBLE);
			mEmptyTextview.setVisibility(android.view.View.GONE);
			dairyAdapter = new OldDiaryAdapter(
					mContext, dairyList);
			dairyAdapter.notifyDataSetChanged();
			mDailyDiaryListView.setAdapter(dairyAdapter);

		} else {
			mDailyDiaryListView.setVisibility(android.view.View.GONE);
			mEmptyTextview.setVisibility(android.view.View.VISIBLE);
		}
	}
	/**
	 * Not cancelable, so the only way out is the positive button, which cancels the dialog and
	 * finishes the host activity.
	 */
	private void showErrorDialog(String message) {
		new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme))
				.setMessage(message).setCancelable(false).setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							
								activity.finish();
							}
						}).show();
	}

	////////////////Item cLick Listener used to open the selected diary entry/////////////
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
			// The position indexes dairyList, which is the list every adapter in this fragment is
			// built from, so it matches the row tapped.
			MessageModel model = dairyList.get(position);
			
			
			String headingStr = model.getHeading();
			String messageStr = model.getDescription();
			String date = model.getDuration();
			
			
			
			// Passes heading, description and date to the detail screen under the keys "heading",
			// "description" and "date".
			Intent intent = new Intent(activity,DetailDairyActivityOld.class);
			intent.putExtra("heading", headingStr);
			intent.putExtra("description", messageStr);
			intent.putExtra("date",date);
			startActivity(intent);
		
	}

}
