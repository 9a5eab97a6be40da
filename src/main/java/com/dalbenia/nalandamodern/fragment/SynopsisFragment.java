/*
 * Shows the enrolled student's monthly event synopses, loading cached rows from the local database
 * first and otherwise fetching them from the school SOAP web service. A pull-down refresh runs
 * InitialLoadTask and a pull-up or load-more tap runs LoadMoreTask; each sends one of two id
 * bounds, saves every fetched row to the cache, merges the rows into the static allEvents list,
 * sorts them by highest id first and binds a new EventsAdapter. Search text filters allEvents into
 * eventList, which is the list the adapter shows and item clicks read. onActivityCreated has to
 * run first, because it sets the context, user and enrollment ids, views and database helper that
 * every other method uses.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.EventsAdapter;
import com.dalbenia.nalandamodern.activity.DetailEventActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.EventModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the search, menu-item and list-click listeners itself, so the query filter, item
 * clicks and both load tasks all work on the same eventList and allEvents fields.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SynopsisFragment extends Fragment implements SearchView.OnQueryTextListener, OnMenuItemClickListener, OnItemClickListener {
    public static final String TAG = "com.dalbenia.nalandamodern.fragment.SynopsisFragment";
    /**
     * Static, so the list outlives this fragment instance and is shared by all of them. It holds
     * what the adapter currently shows, either the full sorted set or a search result, and item
     * clicks index into it.
     */
    public static ArrayList<EventModelClass> eventList = new ArrayList<>();
    /**
     * Static master copy of every loaded event. Search filters read from it and each successful
     * load replaces its contents. onActivityCreated clears both lists before the first load.
     */
    public static ArrayList<EventModelClass> allEvents = new ArrayList<>();
    SharedPreferences prefs;
    FirebaseAnalytics analytics;
    TextView alertMessageText;
    Context context;
    SearchView searchView;
    RelativeLayout loadMoreLayout;
    private Activity activity;
    private Typeface typeface;
    private LoadingDialog loadingDialog;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ConnectivityManager connectivityManager;
    DatabaseHelper database = null;
    EventsAdapter adapter;
    String enrollmentId;
    /**
     * Id bounds sent to the web service. After a load, earliestEventId holds the highest id seen
     * and latestEventId the lowest. InitialLoadTask sends the first and LoadMoreTask the second.
     */
    long latestEventId = 0;
    long earliestEventId = 0;
    /**
     * Set when there are no cached rows to show, so the next fetch counts as the first one. It
     * makes InitialLoadTask show the loading dialog and set latestEventId, and that task's
     * onPostExecute clears it.
     */
    private boolean initialLoad = false;
    String userId;

    /**
     * Shows the list before the network check so an earlier "No Data Available" state is cleared.
     * Without an active, available and connected network, only a toast appears and no task starts.
     */
    private void refreshEvents() {
        alertMessageText.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new InitialLoadTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same view reset and connectivity check as refreshEvents, but starts LoadMoreTask, which
     * sends latestEventId instead of earliestEventId.
     */
    private void loadMoreEvents() {
        alertMessageText.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadMoreTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Must run after onCreateView, since every lookup goes through getView(). onActivityCreated
     * calls it before any load, so the tasks find the list, the load-more layout and the alert
     * text already bound.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.listview_synopsis);
        loadMoreLayout = (RelativeLayout) getView().findViewById(R.id.load_more_ll);
        loadMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreEvents();
            }
        });
        // Mode BOTH below enables both gestures. Pulling down stamps the current date and time as
        // the last-updated label and refreshes. Pulling up loads more, the same as tapping the
        // load-more layout.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshEvents();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreEvents();
            }
        });
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Item clicks and adapters go on the inner ListView, not on the pull-to-refresh wrapper.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        // The alert text starts hidden. The load paths show it, and hide the list, whenever there
        // is nothing to display.
        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        alertMessageText.setText("No Data Available");
        alertMessageText.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        alertMessageText.setTypeface(typeface);
    }

    /**
     * Builds a non-cancelable dialog whose only button closes the host activity, so a failed fetch
     * ends the screen instead of leaving an empty list. Any exception while building or showing
     * the dialog is only printed.
     */
    private void showErrorDialog(String errorMsg) {
        try {
            new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme)).setMessage(errorMsg).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    activity.finish();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends earliestEventId, with 0 in the slot LoadMoreTask fills with latestEventId. Results
     * travel through the response field rather than the String result, which is always null.
     */
    public class InitialLoadTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            // Only the first fetch with an empty cache shows the blocking dialog. Pull-down
            // refreshes rely on the pull indicator instead.
            if (initialLoad) {
                loadingDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // enrollmentId must be a numeric string. A null or non-numeric value throws here,
                // the catch leaves response null, and onPostExecute then shows the error dialog.
                response = SchoolWebService.getMonthlyEventsList(context, Integer.parseInt(enrollmentId), 0, earliestEventId, 2, -1);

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
            // A null response covers both a failed call and any exception thrown in
            // doInBackground.
            if (response != null) {
                try {
                    // Ends the pull indicator before parsing, so it stops even if parsing fails
                    // afterwards.
                    pullToRefreshListView.onRefreshComplete();
                    if (response.getProperty("get_MonthlyEventsListResult") != null) {
                        String respJSON = response.getProperty("get_MonthlyEventsListResult").toString();
                        JSONArray jsonarray;
                        try {
                            jsonarray = new JSONArray(respJSON);

                            // Rebuilds eventList from field-by-field copies of allEvents, so the
                            // fetched rows are appended after what is already loaded. When
                            // allEvents is empty, the list ends up holding only the new rows.
                            eventList = null;
                            eventList = new ArrayList<>();
                            for (int i = 0; i < allEvents.size(); i++) {
                                EventModelClass event = new EventModelClass();
                                event.setEventId(allEvents.get(i).getEventId());
                                event.setEventName(allEvents.get(i).getEventName());
                                event.setClassNames(allEvents.get(i).getClassNames());
                                event.setCreatedDate(allEvents.get(i).getCreatedDate());
                                event.setFilePath(allEvents.get(i).getFilePath());
                                eventList.add(event);
                            }

                            // An empty array saves nothing and leaves the current adapter in
                            // place. The block after this one still chooses between list and alert
                            // from the copied rows.
                            if (jsonarray.length() > 0) {
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);
                                    String classNames = "";
                                    String id = "";
                                    String eventName = "";
                                    String createdDate = "";
                                    String filePath = "";
                                    EventModelClass event = null;
                                    // A missing key leaves that field as an empty string. Ids must
                                    // be numeric for the sort and bound parsing below; a
                                    // non-numeric id makes parseInt throw there, the outer catch
                                    // ends the update, and the rows already inserted stay in the
                                    // cache.
                                    if (jsonobj.has("ClassNames")) {
                                        classNames = jsonobj.getString("ClassNames");
                                    }
                                    if (jsonobj.has("MonthlyEventID")) {
                                        id = jsonobj.getString("MonthlyEventID");
                                    }
                                    if (jsonobj.has("EventName")) {
                                        eventName =  jsonobj.getString("EventName");
                                    }
                                    if (jsonobj.has("CreatedDate")) {
                                        createdDate = jsonobj.getString("CreatedDate");
                                    }
                                    if (jsonobj.has("FilePath")) {
                                        if (jsonobj.getString("FilePath") != null) {
                                            filePath = jsonobj.getString("FilePath");
                                        }
                                    }
                                    event = new EventModelClass();
                                    event.setEventId(id);
                                    event.setEventName(eventName);
                                    event.setClassNames(classNames);
                                    event.setCreatedDate(createdDate);
                                    event.setFilePath(filePath);
                                    eventList.add(event);

                                    // Writes every fetched row to the local cache under userId and
                                    // enrollmentId. loadEventsFromDb and the next
                                    // onActivityCreated read these rows back.
                                    database.insertSynopsis(id,
                                            eventName,classNames,createdDate,filePath,userId,enrollmentId);
                                }

                                // allEvents takes the merged rows before sorting, so it keeps
                                // arrival order. Only eventList is sorted here.
                                if (eventList.size() > 0) {
                                    allEvents.clear();
                                    allEvents.addAll(eventList);

                                    // Orders by numeric id, highest first, by subtracting the
                                    // parsed ids. For ids 3 and 9, compare gives 9 - 3 = 6, so 9
                                    // comes first.
                                    Collections.sort(eventList, new Comparator<EventModelClass>() {
                                        public int compareByIdDesc(EventModelClass notice, EventModelClass otherNotice) {
                                            return Integer.parseInt(otherNotice.getEventId()) - Integer.parseInt(notice.getEventId());
                                        }

                                        @Override
                                        public int compare(EventModelClass lhs, EventModelClass rhs) {
                                            return compareByIdDesc(lhs, rhs);
                                        }
                                    });

                                    // For example, allEvents ids 5 and 4 plus fetched ids 7 and 6
                                    // give eventList 7, 6, 5, 4. earliestEventId becomes 7 and, on
                                    // the first load only, latestEventId becomes 4.
                                    earliestEventId = Integer.parseInt(eventList.get(0).getEventId());
                                    if (initialLoad) {
                                        latestEventId = Integer.parseInt(eventList.get(eventList.size() - 1).getEventId());
                                    }
                                    // Binds a new adapter over the new list each time rather than
                                    // updating the old one.
                                    adapter = new EventsAdapter(context, eventList);
                                    adapter.notifyDataSetChanged();
                                    listView.setAdapter(adapter);
                                    alertMessageText.setVisibility(View.GONE);
                                    pullToRefreshListView.setVisibility(View.VISIBLE);
                                    loadMoreLayout.setVisibility(View.VISIBLE);
                                } else {
                                    alertMessageText.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                    loadMoreLayout.setVisibility(View.GONE);
                                }
                            }

                            // eventList was just assigned a new list, so this check always passes.
                            // It scrolls to the top and chooses list or alert from whether any
                            // rows, old or new, are present.
                            if (eventList != null) {
                                if (eventList.size() > 0) {
                                    listView.setSelection(0);
                                    alertMessageText.setVisibility(View.GONE);
                                    pullToRefreshListView.setVisibility(View.VISIBLE);
                                    loadMoreLayout.setVisibility(View.VISIBLE);
                                } else {
                                    alertMessageText.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                    loadMoreLayout.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException jsonExp) {
                            jsonExp.printStackTrace();
                            // When the result is not a JSON array, the cached rows decide the
                            // fallback: if there are any, loadEventsFromDb rebuilds the list; if
                            // there are none, the alert shows. This cursor is closed first because
                            // loadEventsFromDb opens its own.
                            Cursor cachedSynopsis = database.querySynopsis(userId, enrollmentId);
                            int cachedCount = cachedSynopsis.getCount();
                            cachedSynopsis.close();
                            if (cachedCount > 0) {
                                loadEventsFromDb();
                            } else {
                                alertMessageText.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.GONE);
                                loadMoreLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Reached when the call produced no response. The dialog's button closes the
                // activity.
                showErrorDialog("A network error occurred while communicating with the server. Please try again!");
            }

            // Cleared on every outcome, so the dialog and the latestEventId assignment happen only
            // on the first completed fetch.
            if (initialLoad) {
                initialLoad = false;
            }
        }
    }

    /**
     * Sends latestEventId, with 0 in the slot InitialLoadTask fills with earliestEventId, and
     * shows no loading dialog. Like that task, it reports through the response field.
     */
    public class LoadMoreTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... data) {
            try {
                response = SchoolWebService.getMonthlyEventsList(context, Integer.parseInt(enrollmentId), latestEventId, 0, 2, -1);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (response != null) {
                try {
                    pullToRefreshListView.onRefreshComplete();
                    // Unlike InitialLoadTask, a missing result property is treated as a server
                    // error that closes the activity.
                    if (response.getProperty("get_MonthlyEventsListResult") == null) {
                        showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                    } else {
                        String respJSON = response.getProperty("get_MonthlyEventsListResult").toString();
                        JSONArray jsonarray;
                        try {
                            jsonarray = new JSONArray(respJSON);
                            eventList = null;
                            eventList = new ArrayList<>();
                            // An empty array shows this toast and adds nothing. The copies of
                            // allEvents below still rebuild eventList unchanged.
                            if (jsonarray != null && jsonarray.length() == 0) {
                                Toast.makeText(getActivity(), "No new records found!", Toast.LENGTH_SHORT).show();

                            }
                            // As in InitialLoadTask, fetched rows are appended after copies of the
                            // rows already loaded.
                            for (int i = 0; i < allEvents.size(); i++) {
                                EventModelClass event = new EventModelClass();
                                event.setEventId(allEvents.get(i).getEventId());
                                event.setEventName(allEvents.get(i).getEventName());
                                event.setClassNames(allEvents.get(i).getClassNames());
                                event.setCreatedDate(allEvents.get(i).getCreatedDate());
                                event.setFilePath(allEvents.get(i).getFilePath());
                                eventList.add(event);
                            }
                            if (jsonarray.length() > 0) {

                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);

                                    String classNames = "";
                                    String id = "";
                                    String eventName = "";
                                    String createdDate = "";
                                    String filePath = "";
                                    EventModelClass event = null;
                                    if (jsonobj.has("ClassNames")) {
                                        classNames = jsonobj.getString("ClassNames");
                                    }
                                    if (jsonobj.has("MonthlyEventID")) {
                                        id = jsonobj.getString("MonthlyEventID");
                                    }
                                    if (jsonobj.has("EventName")) {
                                        eventName =  jsonobj.getString("EventName");
                                    }
                                    if (jsonobj.has("CreatedDate")) {
                                        createdDate = jsonobj.getString("CreatedDate");
                                    }
                                    if (jsonobj.has("FilePath")) {
                                        if (jsonobj.getString("FilePath") != null) {
                                            filePath = jsonobj.getString("FilePath");
                                        }
                                    }
                                    event = new EventModelClass();
                                    event.setEventId(id);
                                    event.setEventName(eventName);
                                    event.setClassNames(classNames);
                                    event.setCreatedDate(createdDate);
                                    event.setFilePath(filePath);
                                    eventList.add(event);

                                    database.insertSynopsis(id,
                                            eventName,classNames,createdDate,filePath,userId,enrollmentId);
                                }

                                if (eventList.size() > 0) {
                                    allEvents.clear();
                                    allEvents.addAll(eventList);
                                    Collections.sort(eventList, new Comparator<EventModelClass>() {
                                        public int compareByIdDesc(EventModelClass notice, EventModelClass otherNotice) {
                                            return Integer.parseInt(otherNotice.getEventId()) - Integer.parseInt(notice.getEventId());
                                        }

                                        @Override
                                        public int compare(EventModelClass lhs, EventModelClass rhs) {
                                            return compareByIdDesc(lhs, rhs);
                                        }
                                    });
                                    // After the descending sort, the last element holds the lowest
                                    // id, which becomes the next request's bound. earliestEventId
                                    // is not changed here.
                                    latestEventId = Integer.parseInt(eventList.get(eventList.size() - 1).getEventId());

                                    adapter = new EventsAdapter(context, eventList);
                                    listView.setAdapter(adapter);
                                    // loadEventsFromDb then rebuilds eventList, allEvents, both id
                                    // bounds and the adapter from the cache, which now includes
                                    // the rows just inserted. This replaces the adapter bound on
                                    // the line above and also closes the database helper.
                                    loadEventsFromDb();

                                } else {
                                    alertMessageText.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                    loadMoreLayout.setVisibility(View.GONE);
                                }
                            }

                            if (eventList != null) {
                                if (eventList.size() > 0) {
                                    // At this point eventList is the list rebuilt from the cache.
                                    // The selection is the total minus the fetched count, so 10
                                    // rows including 4 new ones give position 6.
                                    listView.setSelection(eventList.size() - jsonarray.length());
                                }
                            }

                        } catch (JSONException jsonExp) {
                            jsonExp.printStackTrace();
                            // On unparsable JSON, the cached rows are shown instead, without the
                            // count check that InitialLoadTask makes first.
                            loadEventsFromDb();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showErrorDialog("A network error occurred while communicating with the server. Please try again!");
            }

        }
    }


    /**
     * Rebuilds the displayed and master lists from the cached rows for this user and enrollment,
     * derives both id bounds, and binds a new adapter. If nothing is left to show, it falls back
     * to a first network fetch.
     */
    private void loadEventsFromDb() {
        try {
            Cursor cursorSynopsis = database.querySynopsis(userId,enrollmentId);
            // With no cached rows, eventList keeps whatever it held. The size check after the
            // cursor closes decides the outcome: an empty list leads to a network fetch and a
            // non-empty one is rebound.
            if (cursorSynopsis.getCount() != 0) {
                eventList = null;
                eventList = new ArrayList<EventModelClass>();
                if (cursorSynopsis.moveToFirst()) {
                    // Ids are collected as Longs and sorted ascending to find the bounds. Rows
                    // with ids 12, 3 and 8 sort to 3, 8, 12, giving earliestEventId 12 and
                    // latestEventId 3.
                    ArrayList<Long> ids = new ArrayList<Long>();
                    do {
                        // The column names id, Heading, classname, Date and Filepath are the ones
                        // this method expects from querySynopsis. Each id must parse as a number,
                        // or the catch below takes over.
                        ids.add(Long.parseLong(cursorSynopsis.getString(cursorSynopsis.getColumnIndex("id"))));
                        EventModelClass event = new EventModelClass();
                        event.setEventId(cursorSynopsis.getString(cursorSynopsis.getColumnIndex("id")));
                        event.setEventName(cursorSynopsis.getString(cursorSynopsis.getColumnIndex("Heading")));
                        event.setClassNames(cursorSynopsis.getString(cursorSynopsis.getColumnIndex("classname")));
                        event.setCreatedDate(cursorSynopsis.getString(cursorSynopsis.getColumnIndex("Date")));
                        event.setFilePath(cursorSynopsis.getString(cursorSynopsis.getColumnIndex("Filepath")));
                        eventList.add(event);

                    } while (cursorSynopsis.moveToNext());
                    Collections.sort(ids);
                    earliestEventId = ids.get(ids.size() - 1);
                    latestEventId = ids.get(0);
                    Collections.sort(eventList, new Comparator<EventModelClass>() {
                        public int compareByIdDesc(EventModelClass notice, EventModelClass otherNotice) {
                            return Integer.parseInt(otherNotice.getEventId()) - Integer.parseInt(notice.getEventId());
                        }

                        @Override
                        public int compare(EventModelClass lhs, EventModelClass rhs) {
                            return compareByIdDesc(lhs, rhs);
                        }
                    });
                }
            } else {
                alertMessageText.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.GONE);
            }
            cursorSynopsis.close();
            database.close();
            if (eventList.size() > 0) {
                allEvents.clear();
                allEvents.addAll(eventList);
                adapter = new EventsAdapter(context, eventList);
                listView.setAdapter(adapter);
            } else {
                // Nothing is cached or shown, so the next fetch is marked as the first one. It
                // then shows the dialog and sets latestEventId.
                initialLoad = true;
                refreshEvents();

            }
        } catch (Exception e) {
            // Any failure while reading or binding, such as a non-numeric id, hides the list and
            // shows the alert.
            alertMessageText.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Re-sorts and rebinds eventList after a search change. When the query is empty, eventList is
     * the same object as allEvents, so this sort also reorders allEvents in place. The check is on
     * allEvents, so a search with no matches binds an empty list instead of hiding the view.
     */
    private void refreshAdapter() {
        if (allEvents.size() > 0) {
            Collections.sort(eventList, new Comparator<EventModelClass>() {
                public int compareByIdDesc(EventModelClass notice, EventModelClass otherNotice) {
                    return Integer.parseInt(otherNotice.getEventId()) - Integer.parseInt(notice.getEventId());
                }

                @Override
                public int compare(EventModelClass lhs, EventModelClass rhs) {
                    return compareByIdDesc(lhs, rhs);
                }
            });
            listView.setVisibility(View.VISIBLE);
            adapter = new EventsAdapter(context, eventList);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    // Filters the events by name, class names or date as the query text changes
    @Override
    public boolean onQueryTextChange(String s) {
        // A non-empty query builds a new list of events whose name, class names or created date
        // contain the query, compared in lower case; "mar" matches an event named "March Fest". An
        // empty query points eventList at allEvents itself rather than at a copy.
        if (s.length() > 0) {
            ArrayList<EventModelClass> tempArrayList = new ArrayList<EventModelClass>();
            for (int i = 0; i < allEvents.size(); i++) {
                EventModelClass employee = allEvents.get(i);
                String name = employee.getEventName();
                String description = employee.getClassNames();
                String date = employee.getCreatedDate();
                if (name.toLowerCase().contains(s.toLowerCase()) || description.toLowerCase().contains(s.toLowerCase()) || date.toLowerCase().contains(s.toLowerCase())) {
                    tempArrayList.add(employee);
                }
            }
            eventList = tempArrayList;
        } else {
            eventList = allEvents;
        }
        refreshAdapter();
        // Returning false lets the SearchView also carry out its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting adds nothing, because filtering already happens on each text change.
        return false;
    }


    /**
     * Sets up the shared state in order: context, typeface, ids from preferences, views, then the
     * database helper. Both branches clear the static lists first, so rows left by an earlier
     * instance are dropped. Cached rows then load from the database; otherwise a first network
     * fetch runs with the loading dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Each stored id falls back to the current field value, which is null on a new instance.
        userId = prefs.getString("UseridKey", userId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        initViews();
        database = new DatabaseHelper(context);
        // This cursor is read only for its row count, which picks the cache path or the network
        // path.
        Cursor cursorSynopsis = database.querySynopsis(userId,enrollmentId);
        if (cursorSynopsis.getCount() > 0) {
            eventList.clear();
            allEvents.clear();
            loadEventsFromDb();
        } else {
            initialLoad = true;
            eventList.clear();
            allEvents.clear();
            refreshEvents();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(getActivity());

    }

    /**
     * Relies on the host's menu already holding action_search, since this fragment inflates
     * nothing. The callback fires only because onActivityCreated called setHasOptionsMenu(true).
     * It sets the text, hint and cursor white and registers this fragment for query changes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(AppUtils.getColor(context, R.color.white));
        searchTextView.setHintTextColor(AppUtils.getColor(context, R.color.white));
        AppUtils.setCursorColor(searchTextView, ContextCompat.getColor(context, R.color.white));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is what getView() returns in initViews, where the list, load-more
        // layout and alert text are looked up.
        return inflater.inflate(R.layout.fragment_synopsis, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // The pull-to-refresh list adds a header row, so ListView positions run one past eventList
        // indexes and position 1 opens eventList.get(0). The index refers to eventList, the
        // displayed and possibly filtered list. The event's fields go to DetailEventActivity as
        // string extras.
        EventModelClass event = eventList.get(index - 1);
        String eventId = event.getEventId();
        String eventName = event.getEventName();
        String classNames = event.getClassNames();
        String createdDate = event.getCreatedDate();
        event.getDescription();
        String eventFilePath = event.getFilePath();
        Intent intent = new Intent(activity, DetailEventActivity.class);
        intent.putExtra("id", eventId);
        intent.putExtra("className", classNames);
        intent.putExtra("eventName", eventName);
        intent.putExtra("createdDate", createdDate);
        intent.putExtra("filepath", eventFilePath);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The switch handles no ids, so every click goes to the default options handling.
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Logs a PAGE_SYNOPSIS analytics event with the stored user name, or an empty one, each
        // time the screen resumes. It uses the context set in onActivityCreated, which runs
        // earlier in the lifecycle.
        super.onResume();
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = prefs.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_SYNOPSIS", params);
    }
}
