/*
 * Shows a class section's calendar events in a list that the user narrows by month, year and a
 * search query. onActivityCreated reads organization, branch, class and section IDs plus an
 * academic year from shared preferences, builds the month and year spinners in setupViews, then
 * starts a network load. The load tasks call a SOAP service, parse the JSON text it returns into
 * ContactRecord objects whose fields carry event data, and store them in the static allEvents
 * list. applyMonthFilter and onQueryTextChange copy matching records from allEvents into the
 * static filteredEvents list, which is then sorted and handed to a new EventAdapter.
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
import android.support.v7.widget.SearchView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.EventAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.ContactRecord;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class EventCalenderFragment  extends Fragment implements SearchView.OnQueryTextListener {
	
	/**
	 * activity and context are assigned in onActivityCreated, so every method below that uses them
	 * must run after it; context holds the application context, used for toasts, preferences and
	 * adapters.
	 */
	Activity activity;
	Context context;
	public static final String TAG = "com.dalbenia.nalandamodern.fragment.EventCalenderFragment";
	private ConnectivityManager connectivityManager;
	private PullToRefreshListView pullToRefreshList;
	/**
	 * Created in setupViews, shown by each task's onPreExecute and dismissed in its onPostExecute,
	 * so no task may start before setupViews has run.
	 */
	private LoadingDialog loadingDialog; 
	private ListView listView ;
	EventAdapter adapter;

			
	private Typeface typeface;
	TextView alertText;
	private String[] academicYears;
	String academicYear = "";
	String organizationId, branchId, classId, branchSectionId; 
	SharedPreferences prefs; 
	SharedPreferences.Editor prefsEditor;
	DatabaseHelper messageAdapter = null;
	/**
	 * Gates clearing of the database messages before a response is parsed; it starts false.
	 */
	private boolean refreshing = false;
	 /**
	  * Raw objects from every parsed response, appended by both tasks in arrival order.
	  */
	 private ArrayList<JSONObject> jsonEvents = new ArrayList<JSONObject>();
	 /**
	  * selectedMonth and selectedYear come from the two spinners; monthYearFilter joins them with
	  * one space and is compared with the part of each event date after its first space.
	  */
	 String eventType, selectedMonth, selectedYear, monthYearFilter;
	
	 
		/**
		 * Needs getView() to be non-null and academicYears and typeface already set, so it runs
		 * from onActivityCreated after those are read. It wires the alert text, the
		 * pull-to-refresh list and both filter spinners, and the spinner listeners are what call
		 * applyMonthFilter.
		 */
		private void setupViews() {

			loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
			alertText = (TextView) getView().findViewById(R.id.alert_message_text);
			alertText.setText("No Data Available");
			// The no-data text stays hidden until a load or a filter ends with no rows.
			alertText.setVisibility(View.GONE);
			alertText.setTypeface(typeface);

			pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.listview_eventcalender);
			pullToRefreshList.setVisibility(View.VISIBLE);

			listView = (ListView) getView().findViewById(R.id.listview_messages);

			// Set a listener to be invoked when the list should be refreshed.
			pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					// Pulling down runs the same load as startup, RefreshEventsTask.
					fetchEvents();

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					// Pulling up runs LoadEventsTask, which keeps holidays and shows the result
					// without the month filter.
					refreshEvents();
				}
			});
			// Pull gestures are switched off after the listener is set, so the first load comes
			// from onActivityCreated instead.
			pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

			// Every adapter set later goes onto the list inside the pull-to-refresh widget; this
			// replaces the view looked up above.
			listView = pullToRefreshList.getRefreshableView();
			
           // Month spinner filter
			SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.US);
			// Current month as a three-letter US-English abbreviation, used to find the default
			// month by name in the spinner's string array; indexOf gives -1 when the array has no
			// such entry.
			String formattedDate = sdf.format(new Date());

			// The spinner listeners below rebuild this string whenever a month or a year is
			// chosen.
			monthYearFilter = selectedMonth +" "+selectedYear;

			Spinner spinner = (Spinner) getView().findViewById(R.id.static_spinner);

			// Create an ArrayAdapter using the string array and a default spinner
			// layout
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.brew_array,
					android.R.layout.simple_spinner_item);

			// Specify the layout to use when the list of choices appears
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Apply the adapter to the spinner
			spinner.setAdapter(adapter);
			List<String> list = Arrays.asList(getResources().getStringArray(R.array.brew_array));
			
			int position = list.indexOf(formattedDate);
			
			spinner.setSelection(position);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					// Each selection rebuilds the filter and refilters allEvents at once, so the
					// list follows the spinner without a new network call.
					selectedMonth = parent.getItemAtPosition(position).toString();
					monthYearFilter =  selectedMonth+ " " + selectedYear;  
					

					applyMonthFilter();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			
			// Academic Year Spinner Filter

			Spinner spinner2 = (Spinner) getView().findViewById(R.id.date_spinner);
			// Year choices are the pieces of the stored academic year split on hyphens, so two
			// years joined by one hyphen give two entries.
			spinner2.setAdapter(new ArrayAdapter<String>(context, R.layout.customlayout, academicYears));

			Calendar calendar = Calendar.getInstance();
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January selects position 0 and December position
			// 11; this replaces the selection made by name above.
			spinner.setSelection(month);

			
			// Selects the entry equal to the current year as text; when none matches, the spinner
			// keeps its default first entry.
			for(int i=0; i<academicYears.length; i++)
			{
			  String yr=String.valueOf(year);
			  String ay = academicYears[i];
			  if(yr.equalsIgnoreCase(ay))
			  {
				  spinner2.setSelection(i);
				  break;
			  }				  
			}
			
			

			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					selectedYear = parent.getItemAtPosition(position).toString();
					monthYearFilter =  selectedMonth+ " " + selectedYear;   

					applyMonthFilter();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			

		}
		
		/**
		 * Rebuilds filteredEvents from allEvents, keeping events whose date, after its first
		 * space, equals monthYearFilter ignoring case, then shows them sorted by date. The match
		 * is on text, so event dates must spell the month and year the same way the spinners do.
		 */
		private void applyMonthFilter() {
			

			ArrayList<ContactRecord> fm = null;

		  if (((monthYearFilter.length() > 0))) {

				fm= new ArrayList<ContactRecord>();
				for (int i = 0; i < allEvents.size(); i++) {
					ContactRecord mInfo = allEvents.get(i);
					String date = mInfo.getFirstName();
					
					// keep only the "MMM yyyy" part of the event date
					int n = date.indexOf(" ");
					// For a dd MMM yyyy value the first space is at index 2, so substring(3) keeps
					// the month and year; with no space indexOf is -1 and substring(0) keeps the
					// whole date, which then cannot match.
					date = date.substring(n+1);
					
					if ((monthYearFilter.equalsIgnoreCase(date))) {
						fm.add(mInfo);
					}

				}

			} else {
				fm = allEvents;

			}

			// In the first branch this is a new list, so sorting it leaves allEvents in its own
			// order.
			filteredEvents = fm;

			showSortedByDate(); 

		}
		
		
    /***
     * Set content to the list
     */
    private void showSortedByDate() {
		// Sorts filteredEvents in place from earliest to latest date and binds a fresh
		// EventAdapter; an empty list hides the list and shows the no-data text instead.
		if (filteredEvents.size() > 0) {

			Collections.sort(filteredEvents,new Comparator() { 

				// The comparator owns one US-English dd MMM yyyy parser; a date that fails to
				// parse becomes an IllegalArgumentException thrown out of Collections.sort.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy",Locale.US);

				public int compare(Object obj1, Object obj2) {
					ContactRecord m1 = (ContactRecord) obj1;
					ContactRecord m2 = (ContactRecord) obj2;

					try {
						Date date1 = dateFormat.parse(m1.getFirstName());
						Date date2 = dateFormat.parse(m2.getFirstName());

						return date1.compareTo(date2);
					} catch (Exception e) {
						throw new IllegalArgumentException(e);
					}
				}
			});

			pullToRefreshList.setVisibility(View.VISIBLE);
			alertText.setVisibility(View.GONE);
			adapter = new EventAdapter(context, filteredEvents);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);

		} else {
			pullToRefreshList.setVisibility(View.GONE);
			alertText.setVisibility(View.VISIBLE);

		}
   }
    
    
    /**
     * Both lists are static, so every instance of this fragment shares them and they outlive a
     * single view. allEvents holds the last loaded events; filteredEvents holds what the list
     * shows and is replaced, not just cleared, by the filters.
     */
    public static ArrayList<ContactRecord> filteredEvents = new ArrayList<ContactRecord>();
	public static ArrayList<ContactRecord> allEvents = new ArrayList<ContactRecord>();
	
	/**
	 * Hides both the list and the no-data text, then starts RefreshEventsTask only if an active
	 * network is available and connected; otherwise it shows a toast and both views stay hidden
	 * until the next load.
	 */
	private void fetchEvents() {

		alertText.setVisibility(View.GONE);
		pullToRefreshList.setVisibility(View.GONE);

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
    		new RefreshEventsTask().execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}

	}

	/***
	 * Method to load latest events
	 */
	private void refreshEvents() {

		// Same view reset and network check as fetchEvents, but starts LoadEventsTask.
		alertText.setVisibility(View.GONE);
		pullToRefreshList.setVisibility(View.GONE);

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			
			new LoadEventsTask().execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}
	
	/***
	 * Load all the events in the background. Then set it to the list
	 */

	 
		public class LoadEventsTask extends AsyncTask<String, Void, String> {
			/**
			 * Set on the worker thread and read in onPostExecute; it stays null when the service
			 * call throws.
			 */
			SoapObject response;

			@Override
			protected void onPreExecute() {
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {

				try {
					// A missing or non-numeric ID makes parseInt throw here; the exception is
					// printed and response stays null, which onPostExecute reports as a server
					// error.
					response = SchoolWebService.getClassEventsListBySection(context, Integer.parseInt(organizationId), Integer.parseInt(branchId), Integer.parseInt(classId), Integer.parseInt(branchSectionId));
					
				} catch (Exception e) {
					e.printStackTrace();
					}				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				if (loadingDialog != null) {

					if (loadingDialog.isShowing()) {

						loadingDialog.dismiss();

					}

				}

				try {
					if (response != null) {

						// Ends any pull animation before the result is read.
						pullToRefreshList.onRefreshComplete();

						// The service returns the events as JSON text inside this single SOAP
						// property.
						if (response.getProperty("get_GetClassEventsListBySectionResult") != null) {

							String responseString = response.getProperty("get_GetClassEventsListBySectionResult").toString();
							
							try {

								JSONArray jArray = new JSONArray(responseString);
								// An empty array changes nothing, so the list and the alert stay
								// hidden as refreshEvents left them.
								if (jArray.length() > 0) {

									
									filteredEvents = null;
									filteredEvents = new ArrayList<ContactRecord>(); 
									
									if (allEvents != null) {
										for (int i = 0; i < allEvents.size(); i++) {
											
											ContactRecord mi = new ContactRecord();
											mi.setFirstName(allEvents.get(i).getFirstName());
											mi.setLastName(allEvents.get(i).getLastName());
											mi.setEmail(allEvents.get(i).getEmail());
											mi.setPhone(allEvents.get(i).getPhone());
											mi.setCity(allEvents.get(i).getCity());
											mi.setState(allEvents.get(i).getState());
											mi.setCountry(allEvents.get(i).getCountry());
											mi.setZipCode(allEvents.get(i).getZipCode());
											
											filteredEvents.add(mi);
										}

									}

									if (refreshing) {
										messageAdapter.clearMessages();
									}
								
									filteredEvents.clear();

									
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jsonData = jArray.getJSONObject(i);
										
										jsonEvents.add(jsonData);

										String title = jsonData.getString("Title");
										String description = jsonData.getString("Description");
										String id = jsonData.getString("ID");
										String uploads = jsonData.getString("Uploads");
										String isHoliday = jsonData.getString("IsHoliday");
										String date = jsonData.getString("datet");
										String fileName = jsonData.getString("FileName");
										String filePath = jsonData.getString("FilePath");

										  // eventType is a field, so an IsHoliday value other than
										  // true or false keeps the type set for the previous
										  // event.
										  if ("true".equals(isHoliday)) {
										   eventType = "Holiday";
										  } else if ("false".equals(isHoliday)) {
											  eventType = "WorkingDay";
										  }
										  
										  // ContactRecord fields carry event data: first name is
										  // the date, last name the type, email the uploads, phone
										  // the ID, city the description, state the title, country
										  // the file name and zip code the file path. The filters
										  // read the date and title, and the ID sort reads the
										  // phone field, through this mapping.
										  ContactRecord m = new ContactRecord();
										  m.setFirstName(date);
										  m.setLastName(eventType);
										  m.setEmail(uploads);
										  m.setPhone(id);
										  m.setCity(description);
										  m.setState(title);
										  m.setCountry(fileName);
										  m.setZipCode(filePath);
										  
										  filteredEvents.add(m);

									}
									
									if (filteredEvents.size() > 0) {							

									 // allEvents is refilled in place rather than replaced, and
									 // the new list is shown without the month filter, holidays
									 // included.
									 allEvents.clear();
									 allEvents.addAll(filteredEvents);
									 
									 adapter = new EventAdapter(context, filteredEvents);
									 listView.setAdapter(adapter);


									}
									

									if (filteredEvents != null && filteredEvents.size() > 0) {

										// Here filteredEvents holds one record per array entry, so
										// the difference is 0 and the list sits at its first row.
										listView.setSelection(filteredEvents.size() - (jArray.length()));
										alertText.setVisibility(View.GONE);
										pullToRefreshList.setVisibility(View.VISIBLE);

									} else {
										alertText.setVisibility(View.VISIBLE);
										pullToRefreshList.setVisibility(View.GONE);
									}
									
								}
							}  catch (JSONException e1) {
								e1.printStackTrace();
								// Malformed JSON or a missing key closes the hosting activity
								// after the toast.
								Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
								activity.finish();
							}

						} else {

							DialogUtils.showServerError(activity);
						}

					} else {

						DialogUtils.showServerError(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
					activity.finish();
				}

			}

		}

		/**
		 * Startup and pull-down load. It makes the same service call as LoadEventsTask, but keeps
		 * only working days, makes the result the new allEvents, and then applies the month filter
		 * and date sort.
		 */
		public class RefreshEventsTask extends AsyncTask<String, Void, String> {
			SoapObject response;

			@Override
			protected void onPreExecute() {
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {

				try {
					response = SchoolWebService.getClassEventsListBySection(context, Integer.parseInt(organizationId), Integer.parseInt(branchId), Integer.parseInt(classId), Integer.parseInt(branchSectionId));
					           
				} catch (Exception e) {
					e.printStackTrace();
					}				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				if (loadingDialog != null) {

					if (loadingDialog.isShowing()) {

						loadingDialog.dismiss();

					}

				}

				try {
					if (response != null) {

						pullToRefreshList.onRefreshComplete();

						if (response.getProperty("get_GetClassEventsListBySectionResult") != null) {

							String responseString = response.getProperty("get_GetClassEventsListBySectionResult").toString();
							
							try {

								JSONArray jArray = new JSONArray(responseString);
								if (jArray.length() > 0) {
	 
									
									filteredEvents = null;
									filteredEvents = new ArrayList<ContactRecord>(); 
									
									if (allEvents != null) {
										for (int i = 0; i < allEvents.size(); i++) {
											
											ContactRecord mi = new ContactRecord();
											mi.setFirstName(allEvents.get(i).getFirstName());
											mi.setLastName(allEvents.get(i).getLastName());
											mi.setEmail(allEvents.get(i).getEmail());
											mi.setPhone(allEvents.get(i).getPhone());
											mi.setCity(allEvents.get(i).getCity());
											mi.setState(allEvents.get(i).getState());
											mi.setCountry(allEvents.get(i).getCountry());
											mi.setZipCode(allEvents.get(i).getZipCode());
											
											filteredEvents.add(mi);
										}

									}


									if (refreshing) {
										messageAdapter.clearMessages();
									}
								
									filteredEvents.clear();

									
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jsonData = jArray.getJSONObject(i);
										
										jsonEvents.add(jsonData);

										String title = jsonData.getString("Title");
										String description = jsonData.getString("Description");
										String id = jsonData.getString("ID");
										String uploads = jsonData.getString("Uploads");
										String isHoliday = jsonData.getString("IsHoliday");
										String date = jsonData.getString("datet");
										String fileName = jsonData.getString("FileName");
										String filePath = jsonData.getString("FilePath");
										  
										    SimpleDateFormat sdformat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
										    
										    Calendar c = Calendar.getInstance();
                                  
                                            SimpleDateFormat dateformat = new SimpleDateFormat("MMM yyyy", Locale.US);
											  String dt = dateformat.format(c.getTime());
											  
											try {
												Date dtt = dateformat.parse(dt);
												dtt.getMonth();
												dtt.getYear();
											} catch (ParseException e) {
												e.printStackTrace();
											}

												try {
													sdformat.parse(date);
												} catch (ParseException e) {
													e.printStackTrace();
												}

											 // only working days are added to the list
											 if ("true".equals(isHoliday)) {
												   // A holiday only sets eventType and builds no
												   // record; an IsHoliday value other than true or
												   // false adds nothing either.
												   eventType = "Holiday";
											 } else if ("false".equals(isHoliday)) {
												   eventType = "WorkingDay";
										  
												  ContactRecord m = new ContactRecord();
												  m.setFirstName(date);
												  m.setLastName(eventType);
												  m.setEmail(uploads);
												  m.setPhone(id);
												  m.setCity(description);
												  m.setState(title);
												  m.setCountry(fileName);
												  m.setZipCode(filePath);
												  
												  filteredEvents.add(m); 	
											 }

									}
									
									if (filteredEvents.size() > 0) {							

									 // allEvents now refers to the same list object as
									 // filteredEvents; if every event is a holiday, it keeps its
									 // previous contents.
									 allEvents = filteredEvents;

									}
									

									if (filteredEvents != null && filteredEvents.size() > 0) {

										listView.setSelection(filteredEvents.size() - (jArray.length()));
										alertText.setVisibility(View.GONE);
										pullToRefreshList.setVisibility(View.VISIBLE);

									} else {
										alertText.setVisibility(View.VISIBLE);
										pullToRefreshList.setVisibility(View.GONE);
									}
									
									
									// Builds a new filteredEvents from allEvents for the selected
									// month and year and sorts it by date, replacing the
									// unfiltered list shown above.
									applyMonthFilter();
									
								} else {

									// An empty array shows the no-data text.
									pullToRefreshList.setVisibility(View.GONE);
									alertText.setVisibility(View.VISIBLE);
								}
							}  catch (JSONException e1) {
								e1.printStackTrace();
								Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
								activity.finish();
							}

						} else {

							// The response arrived without the result property.
							DialogUtils.showServerError(activity);
						}

					} else {

						DialogUtils.showServerError(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
					activity.finish();
				}

			}

		}

		/**
		 * Orders filteredEvents by numeric ID, highest first, and rebinds the list; it switches
		 * the inner list's visibility, not the pull-to-refresh container or the alert.
		 */
		private void sortByIdDescending() {
			if (filteredEvents.size() > 0) {
				Collections.sort(filteredEvents, new Comparator() { 

					public int compare(Object obj1, Object obj2) {
						ContactRecord m1 = (ContactRecord) obj1;
						ContactRecord m2 = (ContactRecord) obj2;
						

						// For IDs 7 and 3 this returns 3 - 7 = -4, putting 7 first; a non-numeric
						// ID throws NumberFormatException.
						return (Integer.parseInt(m2.getPhone()) - Integer.parseInt(m1.getPhone()));
					}
				});

				listView.setVisibility(View.VISIBLE);

				adapter = new EventAdapter(context, filteredEvents);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);

			} else {
				listView.setVisibility(View.GONE);

			}
		}
		
	 
		@Override
		public boolean onQueryTextSubmit(String query) {

			// Returning false lets the SearchView carry out its default submit action.
			return false;
		}
		
		// this takes care of filter option on action bar
				@Override
				public boolean onQueryTextChange(String query) {
					

					// Rebuilds filteredEvents from allEvents on every change of the query text. A
					// non-empty query keeps events whose date or title contains it, ignoring case,
					// and that fall in the selected month and year; an empty query keeps only the
					// month match. The result is ordered by ID, not by date.
					ArrayList<ContactRecord> fm = null;
					
				 if (((query.length() > 0))) {

						fm= new ArrayList<ContactRecord>();
						for (int i = 0; i < allEvents.size(); i++) {
							ContactRecord mInfo = allEvents.get(i);
							String date = mInfo.getFirstName();
							String title = mInfo.getState();
							
							int n = date.indexOf(" ");
							String monthYear = date.substring(n+1);
							
							if ((((date.toLowerCase().contains(query.toLowerCase())) || (title.toLowerCase().contains(query.toLowerCase())))) && (monthYearFilter.equalsIgnoreCase(monthYear))) {
								fm.add(mInfo);
							}

						}

					} else {
						fm = new ArrayList<ContactRecord>();
						for (int i = 0; i < allEvents.size(); i++) {
							ContactRecord mInfo = allEvents.get(i);
							String date = mInfo.getFirstName();
							
							int n = date.indexOf(" ");
							date = date.substring(n+1);
							
							if ((monthYearFilter.equalsIgnoreCase(date))) {
								fm.add(mInfo);
							}

						}

					}

					filteredEvents = fm;

					sortByIdDescending();

					// Returning false leaves suggestion handling to the SearchView.
					return false;
				}
		
				
				
				/**
				 * The view already exists here, so setupViews can look up its children. Order
				 * matters: setupViews reads typeface and academicYears, and fetchEvents uses the
				 * views it sets up.
				 */
				@Override
				public void onActivityCreated(Bundle savedInstanceState) {
					
					super.onActivityCreated(savedInstanceState);
					
					setHasOptionsMenu(true);


					activity = getActivity();
					context = activity.getApplicationContext();
					typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

					prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();
					
					// Each key falls back to the field's current value, which is null before its
					// first assignment; the IDs are parsed as integers only when a task runs.
					organizationId = prefs.getString("orgnizationIdKey", organizationId);
					branchId = prefs.getString("BranchIdKey", branchId);
					classId = prefs.getString("ClassidKey", classId);
					branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);
					academicYear = prefs.getString("AcademicYearKey", academicYear);
					
				    academicYears = academicYear.split("-");  
					
					setupViews();

				    fetchEvents();
					
				}
				
				@Override
				public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

					// Inflated without attaching to container; the fragment manager attaches the
					// returned view.
					return inflater.inflate(R.layout.fragment_eventcalender, container, false);
				}
				
				@Override
				public void onResume() {
					super.onResume();
					// Logs a page-view event with the stored user name; context is set in
					// onActivityCreated, which runs before onResume.
					SharedPreferences pref = context.getSharedPreferences("", Context.MODE_PRIVATE);
					String userName = pref.getString("usernamekey", "");
					
					Bundle params = new Bundle();
					
			    	params.putString("user_name", userName);						
							
					FirebaseAnalytics.getInstance(activity).logEvent("PAGE_EVENT_CALENDAR", params);

				}
				
				@Override
				public void onStart() {
					super.onStart();
				}


}
