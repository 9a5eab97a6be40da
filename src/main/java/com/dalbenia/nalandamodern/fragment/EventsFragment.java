/*
 * Shows a school's events as a list, filtered by an event type picked from a spinner and by a
 * search query, with data fetched from a SOAP web service whose results are JSON strings.
 * onActivityCreated reads organisation and enrollment ids from shared preferences, wires the
 * views, then runs EventTypesTask to fill the spinner. Choosing a spinner entry stores its id,
 * academic flag and name, then runs MonthlyEventsTask, which parses the events, sorts them newest
 * id first and shows them. filteredEvents is what the list displays and what taps index into,
 * while allEvents is the base the search filters from. Tapping a row opens DetailEventActivity
 * with that event's fields.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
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
import com.dalbenia.nalandamodern.activity.DetailEventActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.EventsListAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.EventModelClass;
import com.dalbenia.nalandamodern.model.LookupItem;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EventsFragment extends Fragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener{
	private Typeface typeface;
	private LoadingDialog loadingDialog;
	private ListView eventsList;
	public static final String TAG = "com.dalbenia.nalandamodern.fragment.EventsFragment";
	private ArrayList<EventModelClass> filteredEvents = new ArrayList<EventModelClass>();
	private ArrayList<EventModelClass> allEvents = new ArrayList<EventModelClass>();
	private ArrayList<LookupItem> eventTypes = new ArrayList<LookupItem>();
	Activity activity;
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	TextView messageText;
	Spinner eventTypeSpinner;
	EventsListAdapter eventsAdapter;
	DatabaseHelper localStore = null;
	String organizationId,userId,studentEnrollmentId;
	String eventTypeName = "";
	/**
	 * Static, so the last chosen type and flag carry over to any later instance of this fragment
	 * until a spinner selection overwrites them.
	 */
	private static int eventTypeId = 3;
	private static int academicFlag = -1;
	private ConnectivityManager connectivityManager;
	/**
	 * Sent with every events request; nothing in this class changes it from 0.
	 */
	long lastEventId = 0;
	SearchView searchView;
	/**
	 * Must run after onCreateView has inflated the layout, because every lookup goes through
	 * getView().
	 */
	private void initViews(){

		loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

		eventTypeSpinner = (Spinner) getView().findViewById(R.id.spn_event_types);
       
		eventsList = (ListView)getView().findViewById(R.id.listview_newsletter);
		eventsList.setOnItemClickListener(this);

		messageText = (TextView)getView().findViewById(R.id.alert_message_text);
		messageText.setText("No Data Available");
		messageText.setVisibility(View.GONE);
		eventsList.setVisibility(View.VISIBLE);
		messageText.setTypeface(typeface);
		 // Each selection replaces the request parameters and reloads, so the list always reflects
		 // the type currently shown in the spinner.
		 eventTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent,

				View view, int position, long id) {
					eventTypeId = eventTypes.get(position).getId();
					// LookupItem's count slot holds the IsAcademicRelated value parsed in
					// EventTypesTask, which is passed on as academicFlag.
					academicFlag = eventTypes.get(position).getCount();
					eventTypeName = eventTypes.get(position).getName();
					loadEvents();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
	    });
	}
	private void loadEventTypes(){
		messageText.setVisibility(View.GONE);
		eventsList.setVisibility(View.VISIBLE);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// A request starts only when there is an active network that reports both available and
    	// connected; otherwise the user gets a toast and the screen keeps whatever it showed.
    	if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isAvailable()&& connectivityManager.getActiveNetworkInfo().isConnected()){
    	new EventTypesTask().execute();
    	}else
		{
    		Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Same connectivity gate as loadEventTypes, but it fetches events for the current eventTypeId
	 * and academicFlag.
	 */
	private void loadEvents(){
			messageText.setVisibility(View.GONE);
			eventsList.setVisibility(View.VISIBLE);
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isAvailable()&& connectivityManager.getActiveNetworkInfo().isConnected()){
	    	new MonthlyEventsTask().execute();
	    	}else
			{
	    		Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
			}
		}
	/**
	 * Redraws the list from filteredEvents after a search change; an empty result hides the list
	 * but leaves messageText as it was.
	 */
	private void updateList(){
		if(filteredEvents.size()>0){
			// Newest events (highest id) first
			Collections.sort(filteredEvents, new Comparator() {
		        public int compare(Object o1, Object o2) {
		        // Subtracting o1's id from o2's gives descending order: ids "7" and "12" give 12 -
		        // 7 = 5 when o1 is 7, so 12 is placed first. Ids must parse as integers, or
		        // parseInt throws here.
		        int order = Integer.parseInt(((EventModelClass) o2).getEventId())-Integer.parseInt(((EventModelClass) o1).getEventId());
		              return  order;
		        }
			});
			eventsList.setVisibility(View.VISIBLE);
		eventsAdapter = new EventsListAdapter(context, filteredEvents);
		eventsAdapter.notifyDataSetChanged();
		eventsList.setAdapter(eventsAdapter);
		}else{
			eventsList.setVisibility(View.GONE);
		}
	}
	/**
	 * Fetches the event types for organizationId and turns them into spinner entries.
	 */
	public class EventTypesTask extends AsyncTask<String, Void, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any failure, including a non-numeric organizationId, is swallowed here and
				// leaves response null, which onPostExecute reports with the network error dialog.
				response = SchoolWebService.getEventTypes(context, Integer.parseInt(organizationId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(response!=null){
				try{
					if(response.getProperty("get_EventTypesResult")!=null){

						String story = response.getProperty("get_EventTypesResult").toString();
						try{
							JSONArray jArray = new JSONArray(story);
							
							// Cleared before refilling, so a repeat load never duplicates spinner
							// entries.
							eventTypes.clear();
							
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo_inside = jArray.getJSONObject(i);
								LookupItem item = new LookupItem();
								item.setName(jo_inside.getString("EventTypeName"));
								item.setId(jo_inside.getInt("EventTypeID"));
								item.setCount(jo_inside.getInt("IsAcademicRelated"));
								eventTypes.add(item);
							}
							ArrayAdapter<LookupItem> adapter = new ArrayAdapter<LookupItem>(context,R.layout.customlayout, eventTypes);
							eventTypeSpinner.setAdapter(adapter);
							// Selecting position 0 makes the first type the active one, which the
							// selection listener uses to trigger the first events load.
							eventTypeSpinner.setSelection(0);
							
							if(eventTypes.size()>0){
								 messageText.setVisibility(View.GONE);
								 eventsList.setVisibility(View.VISIBLE);
							}
							else{
								 messageText.setVisibility(View.VISIBLE);
								 eventsList.setVisibility(View.GONE);
							}
					         }catch(JSONException e){
					        	 e.printStackTrace();
					        	 Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
					        	 // Malformed JSON ends the host activity after the toast rather
					        	 // than leaving a half-filled spinner.
					        	 activity.finish();
					         }
					}
					else{
						DialogUtils.showNetworkErrorDialog(activity);
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			}
			else{
				DialogUtils.showNetworkErrorDialog(activity);
			}
			// Runs on every path, including after activity.finish(), so the loading dialog is
			// never left open by this task.
			if (loadingDialog!=null && loadingDialog.isShowing())
				loadingDialog.dismiss();
		}
	}
	/**
	 * Fetches events for the selected type, rebuilds both lists from the JSON and updates the list
	 * or the empty message.
	 */
	public class MonthlyEventsTask extends AsyncTask<String, Void, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				response = SchoolWebService.getMonthlyEventsList(context,Integer.parseInt(studentEnrollmentId),0,lastEventId,eventTypeId,academicFlag);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so the error paths below run with it already
			// closed.
			if (loadingDialog!=null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			if(response!=null){
				try{
					if(response.getProperty("get_MonthlyEventsListResult")!=null){

						String story = response.getProperty("get_MonthlyEventsListResult").toString();
						try{
							JSONArray jArray = new JSONArray(story);
							filteredEvents=null;
							filteredEvents = new ArrayList<EventModelClass>();
							// Both fields point to the same new list, so the full result set
							// becomes the search base and what is shown until the user types a
							// query.
							allEvents = filteredEvents;
							if(jArray.length()>0){
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo_inside = jArray.getJSONObject(i);
								String id="";
								String eventName = "";
								String className = "";
								String createdDate = "";
								String imagePath = "";
								// Each field is read only when its key is present; missing keys
								// stay "". A missing MonthlyEventID then breaks the numeric sort
								// below, and the outer catch shows a toast and finishes the
								// activity.
								if(jo_inside.has("ClassNames"))
									className = jo_inside.getString("ClassNames");
								if(jo_inside.has("MonthlyEventID"))
									id = jo_inside.getString("MonthlyEventID");
								if(jo_inside.has("EventName"))
									eventName = jo_inside.getString("EventName");
								if(jo_inside.has("CreatedDate"))
									createdDate = jo_inside.getString("CreatedDate");
								if(jo_inside.has("FilePath")){
									if(jo_inside.getString("FilePath") != null)
									imagePath = jo_inside.getString("FilePath");
									}
								EventModelClass event = new EventModelClass();
								event.setEventId(id);
								event.setEventName(eventName);
								event.setClassNames(className);
								event.setCreatedDate(createdDate);
								event.setFilePath(imagePath);
								
								filteredEvents.add(event);
							}
							
							if(filteredEvents.size()>0){
								allEvents = filteredEvents;
								// Newest events (highest id) first
								Collections.sort(filteredEvents, new Comparator() {
							        public int compare(Object o1, Object o2) {
							        int order = Integer.parseInt(((EventModelClass) o2).getEventId())-Integer.parseInt(((EventModelClass) o1).getEventId());
							              return  order;
							        }
								});
								eventsAdapter = new EventsListAdapter(context, filteredEvents);
								eventsAdapter.notifyDataSetChanged();
								eventsList.setAdapter(eventsAdapter);
								messageText.setVisibility(View.GONE);
								eventsList.setVisibility(View.VISIBLE);
							}
							else{
								messageText.setVisibility(View.VISIBLE);
								eventsList.setVisibility(View.GONE);
							}	
							}
							
							// Runs whether or not the array had entries: an empty response leaves
							// filteredEvents empty, which shows "No Data Available".
							// setSelection(0) scrolls back to the newest event.
							if(filteredEvents!=null && filteredEvents.size()>0){
								eventsList.setSelection(0);
								 messageText.setVisibility(View.GONE);
								 eventsList.setVisibility(View.VISIBLE);
							}
							else{
								 messageText.setVisibility(View.VISIBLE);
								 eventsList.setVisibility(View.GONE);
							}
					     }catch(JSONException e){
					    	 e.printStackTrace();
					    	 Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
					    	 activity.finish();
					     }
					}
					else{
						DialogUtils.showNetworkErrorDialog(activity);
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			}
			else{
				DialogUtils.showNetworkErrorDialog(activity);
			}
		}
	}
    @Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting does no extra work and leaves handling to SearchView, because filtering
		// already happens on every text change.
		return false;
	}
    /**
     * Case-insensitive substring match on name, class names or created date. For example, "sport"
     * keeps an event named "Annual Sports Day". An empty query restores the full list by pointing
     * filteredEvents back at allEvents.
     */
    @Override
	public boolean onQueryTextChange(String query) {
		if (query.length() > 0) {
			ArrayList<EventModelClass> filteredlist=new ArrayList<EventModelClass>();
			// Always filters from allEvents, so narrowing and then widening a query recovers rows
			// that an earlier, longer query removed.
			for(int i=0;i<allEvents.size();i++)
			{
				EventModelClass event = allEvents.get(i);
				String articleTitle = event.getEventName();
				String className = event.getClassNames();
				String createdDate = event.getCreatedDate();
				if(articleTitle.toLowerCase().contains(query.toLowerCase())||className.toLowerCase().contains(query.toString().toLowerCase())||createdDate.toLowerCase().contains(query.toLowerCase())){
					filteredlist.add(event);
					
				}
			}
			filteredEvents=filteredlist;
			
		}else{
			filteredEvents=allEvents;
		}
		updateList();
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		activity = getActivity();
		// The application context is used for services, assets, preferences and adapters, while
		// activity is kept for dialogs, finishing and starting the detail screen.
		context = activity.getApplicationContext();
		int sdk = android.os.Build.VERSION.SDK_INT;
		typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
		prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		organizationId = prefs.getString("orgnizationIdKey", "0");
		userId = prefs.getString("UseridKey", userId);
		// studentEnrollmentId must hold a numeric string before any events load, because
		// MonthlyEventsTask parses it; a missing key leaves it null and the request fails inside
		// doInBackground.
		studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
		
		// initViews has to run before loadEventTypes, which touches messageText and eventsList
		// right away.
		initViews();
		localStore = new DatabaseHelper(context);
		loadEventTypes();
			
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Declared before super.onCreate so the host calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Expects the action_search item to be present in the menu already; this only shows it,
		// restyles its text white and routes query changes here.
		MenuItem item = menu.findItem(R.id.action_search);
		item.setVisible(true);
		searchView =  (SearchView) MenuItemCompat.getActionView(item);
		EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
		searchEditText.setTextColor(getResources().getColor(R.color.white));
		searchEditText.setHintTextColor(getResources().getColor(R.color.white));
		searchView.setOnQueryTextListener(this);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_events, container, false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes filteredEvents, which matches the rows on screen because the adapter is
		// always rebuilt from that same list whenever it changes.
		EventModelClass event = filteredEvents.get(position);
		String articleID = event.getEventId();
		String articleTitle = event.getEventName();
		String className = event.getClassNames();
		String createdDate = event.getCreatedDate();
		String monthlyImagepath = event.getFilePath();

		  Intent i=new Intent(activity,DetailEventActivity.class);
		  // These extra keys are the contract with DetailEventActivity; eventType is the name of
		  // the spinner entry that loaded this list.
		  i.putExtra("id", articleID);
		  i.putExtra("className",className);
		  i.putExtra("eventName", articleTitle);
          i.putExtra("eventType", eventTypeName);
          i.putExtra("createdDate",createdDate);
          i.putExtra("filepath",monthlyImagepath);         
          startActivity(i);
	}
	@Override
	public void onResume(){
		super.onResume();	
		// Logs a PAGE_EVENTS analytics event with the stored user name each time the fragment
		// resumes, so returning from the detail screen counts as another view.
		String userName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
		Bundle bundle = new Bundle();
		bundle.putString("user_name", userName);
		FirebaseAnalytics.getInstance(activity).logEvent("PAGE_EVENTS", bundle);
	}
	@Override
	public void onStart(){
	          super.onStart();
	 }
}
