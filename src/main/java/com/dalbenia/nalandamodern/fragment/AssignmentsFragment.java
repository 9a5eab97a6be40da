/*
 * Shows a student's assignments in a pull-to-refresh list, fetched from a SOAP web service that
 * returns a JSON array. Pulling down asks for entries relative to newestLoadedId, and pulling up
 * asks for entries relative to oldestLoadedId. Each task merges the result with the static
 * allAssignments list, sorts by descending numeric id, and rebinds a new adapter. The refresh task
 * also writes each received row to the local database. A search box filters allAssignments into
 * displayedAssignments. A long press opens a contextual action mode that copies or shares the
 * selected row, using the fragment fields filled from that row.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AssignmentAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.FormFieldHolder;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.activity.SchoolWebService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the list, the search view, the two fetch tasks and the contextual action
 * mode. It is its own search, click and long-click listener, and all of them work on the two
 * static lists below.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AssignmentsFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String FRAGMENT_TAG = "com.dalbenia.nalandamodern.fragment.AssignmentsFragment";
    /**
     * The list the adapter shows: either every assignment sorted by descending id, or the matches
     * of the current search. It is static, so every instance of this fragment shares it, and
     * onActivityCreated clears it before the first fetch.
     */
    public static ArrayList<FormFieldHolder> displayedAssignments = new ArrayList<>();
    /**
     * Master list that the search filters and that each fetch extends. It is also static and
     * shared, and it is cleared together with displayedAssignments when the fragment's activity is
     * created.
     */
    public static ArrayList<FormFieldHolder> allAssignments = new ArrayList<>();
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    DatabaseHelper repository = null;
    private Typeface typeface;
    private PullToRefreshListView pullToRefreshList;
    private ListView assignmentListView;
    private SearchView searchView;
    AssignmentAdapter adapter;
    /**
     * Lowest assignment id held after the initial refresh or a load of older items. It is sent as
     * the first id argument when older assignments are requested, and it stays 0 until one of
     * those has set it.
     */
    long oldestLoadedId = 0L;
    /**
     * Highest assignment id held after a refresh. It is sent with each refresh request, so the
     * first request after start passes 0.
     */
    long newestLoadedId = 0L;
    /**
     * True only from onActivityCreated until the first refresh finishes. While true, the refresh
     * task shows the loading dialog and also sets oldestLoadedId.
     */
    private boolean initialLoad = false;
    private LoadingDialog loadingDialog;
    private ConnectivityManager connectivityManager;

    Context context;
    TextView alertMessageText;
    Activity activity;
    ActionMode actionMode;
    View selectedView;
    String title;
    String userId;

    /**
     * Values of the row last tapped or long-pressed, copied from its FormFieldHolder. The action
     * mode callback reads title, subjectName and description from here when the user copies or
     * shares.
     */
    String assignmentId;
    String subjectName;
    String description;
    String dueDate;
    String assignedDate;
    String status;
    String maxMarks;
    String category;
    String fileStatus;
    String studentEnrollmentId;

    /**
     * Callback for the contextual action bar started by a long press. It inflates the copy and
     * share menu, and it clears the highlight on selectedView when the mode ends.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.item_copy:
                    // Copies title, subject and description, each passed through Html.fromHtml to
                    // turn markup into plain text and joined by newlines. The copy happens only
                    // when a row with a non-empty id is selected, but the toast below shows either
                    // way.
                    if (assignmentId.length() > 0) {
                        // Below API 11 only the older text clipboard class exists, so the text is
                        // set directly. Newer versions wrap the text in a ClipData.
                        if (Build.VERSION.SDK_INT < 11) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText((Html.fromHtml(title)).toString() + "\n" + (Html.fromHtml(subjectName)).toString() + "\n" + (Html.fromHtml(description)).toString());
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied text", (Html.fromHtml(title)).toString() + "\n" + (Html.fromHtml(subjectName)).toString() + "\n" + (Html.fromHtml(description)).toString());
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                    Toast.makeText(activity, "Assignment Copied", Toast.LENGTH_SHORT).show();
                    // Removes the highlight and closes the action mode after copying.
                    // onDestroyActionMode then clears the highlight again and resets actionMode.
                    selectedView.setBackgroundColor(Color.TRANSPARENT);
                    mode.finish();
                    return true;
                case R.id.item_share:
                    // Builds a plain-text send intent from the same three fields, plus the store
                    // link resource followed by the package name. It is shown through a chooser.
                    // Any failure is only printed, and the action mode stays open after sharing.
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        String toBeShared = "\n Using Edutrack : Greenfield Academy Parent Mobile App \n";
                        toBeShared += (Html.fromHtml(title)).toString() + "\n";
                        toBeShared += (Html.fromHtml(subjectName)).toString() + "\n";
                        toBeShared += (Html.fromHtml(description)).toString() + "\n App available at \n ";
                        String playURL = getResources().getString(R.string.playstore_url);
                        toBeShared += playURL + activity.getPackageName();
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, toBeShared);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Using Edutrack : Greenfield Academy Parent Mobile App");
                        Intent chooser = Intent.createChooser(shareIntent, "Share via..");
                        startActivity(chooser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true here is required for the action mode to start at all.
            mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting actionMode to null lets the next long press start a fresh action mode.
            selectedView.setBackgroundColor(Color.TRANSPARENT);
            actionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("Selected");
            // Returning false tells the framework the menu was not changed. The title is still set
            // on every prepare.
            return false;
        }
    };

    /**
     * Fetches assignments relative to newestLoadedId and merges them into the shared lists. In the
     * same pass it stores every received row in the local database.
     */
    public class RefreshAssignmentsTask extends AsyncTask<String, Integer, String> {
        org.ksoap2.serialization.SoapObject response;

        @Override
        protected void onPreExecute() {
            // The blocking loading dialog appears only for the first load. Later pull-down
            // refreshes rely on the pull-to-refresh header instead.
            if (initialLoad) {
                loadingDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // The enrollment id from preferences is parsed here. If it is missing or not
                // numeric, parseInt throws, the catch leaves response null, and onPostExecute
                // shows the generic error toast.
                response = SchoolWebService.getParentAssignments(context, Integer.parseInt(studentEnrollmentId), 0L, newestLoadedId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            if (response != null) {
                try {
                    // Stops the pull-to-refresh spinner before parsing, so it stops even if
                    // parsing fails below.
                    pullToRefreshList.onRefreshComplete();
                    if (response.getProperty("Parent_get_assignmentsResult") != null) {

                        String responseAssignmentData = response.getProperty("Parent_get_assignmentsResult").toString();
                        try {
                            JSONArray jsonarray = new JSONArray(responseAssignmentData);
                            // Throws away the current displayed list, which may be a search
                            // result, and rebuilds it from fresh copies of every holder in
                            // allAssignments. This makes rows hidden by a filter reappear before
                            // the new rows are appended.
                            displayedAssignments = null;
                            displayedAssignments = new ArrayList<>();
                            for (int i = 0; i < allAssignments.size(); i++) {
                                // Copies all ten holder fields one by one. The new holder's view
                                // reference, used by the long-click handler, is not copied.
                                FormFieldHolder fieldHolder = new FormFieldHolder();
                                fieldHolder.setName(allAssignments.get(i).getName());
                                fieldHolder.setCode(allAssignments.get(i).getCode());
                                fieldHolder.setType(allAssignments.get(i).getType());
                                fieldHolder.setValue(allAssignments.get(i).getValue());
                                fieldHolder.setHint(allAssignments.get(i).getHint());
                                fieldHolder.setError(allAssignments.get(i).getError());
                                fieldHolder.setTag(allAssignments.get(i).getTag());
                                fieldHolder.setLabel(allAssignments.get(i).getLabel());
                                fieldHolder.setText(allAssignments.get(i).getText());
                                fieldHolder.setIconName(allAssignments.get(i).getIconName());
                                displayedAssignments.add(fieldHolder);
                            }
                            // An empty array skips merging, sorting and rebinding, and leaves the
                            // id bounds unchanged. Only the visibility check further down runs.
                            if (jsonarray.length() > 0) {
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject object = jsonarray.getJSONObject(i);
                                    String assignmentId = "";
                                    String title = "";
                                    String description = "";
                                    String dueDate = "";
                                    String subjectName = "";
                                    String assignedDate = "";
                                    String status = "";
                                    String maxMarks = "";
                                    String category = "";
                                    String fileStatus = "";
                                    // Each key is read only when present, and a missing key leaves
                                    // that field as an empty string. The value under "D" becomes
                                    // the due date, and the value under "A" becomes the assigned
                                    // date.
                                    if (object.has("AssignmentID") && assignmentId != null) {
                                        assignmentId = object.getString("AssignmentID");
                                    }
                                    if (object.has("Title") && object.getString("Title") != null) {
                                        title = object.getString("Title");
                                    }
                                    if (object.has("Description")) {
                                        description = object.getString("Description");
                                    }
                                    if (object.has("D")) {
                                        dueDate = object.getString("D");
                                    }
                                    if (object.has("SubjectName")) {
                                        subjectName = object.getString("SubjectName");
                                    } else {
                                        subjectName = "";
                                    }
                                    if (object.has("A")) {
                                        assignedDate = object.getString("A");
                                    }
                                    if (object.has("Status1")) {
                                        status = object.getString("Status1");
                                    }
                                    if (object.has("MaxMarks")) {
                                        maxMarks = object.getString("MaxMarks");
                                    }
                                    if (object.has("AssignmentCategoryName")) {
                                        category = object.getString("AssignmentCategoryName");
                                    }
                                    if (object.has("FileStatus") && object.getString("FileStatus") != null) {
                                        fileStatus = object.getString("FileStatus");
                                    }

                                    // Holder fields are reused by position: name holds the id,
                                    // code the title, type the description, and value the due
                                    // date. Hint holds the subject, error the assigned date, tag
                                    // the status, label the max marks, text the category, and
                                    // iconName the file status. The search, click and sort code
                                    // all read them back by these positions.
                                    FormFieldHolder fieldHolder = new FormFieldHolder();
                                    fieldHolder.setName(assignmentId);
                                    fieldHolder.setCode(title);
                                    fieldHolder.setType(description);
                                    fieldHolder.setValue(dueDate);
                                    fieldHolder.setHint(subjectName);
                                    fieldHolder.setError(assignedDate);
                                    fieldHolder.setTag(status);
                                    fieldHolder.setLabel(maxMarks);
                                    fieldHolder.setText(category);
                                    fieldHolder.setIconName(fileStatus);
                                    displayedAssignments.add(fieldHolder);
                                    // Only this refresh task caches rows locally. Each row is
                                    // saved with the current user id and enrollment id.
                                    repository.insertAssignment(assignmentId, title, description, dueDate, subjectName, assignedDate,
                                            status, maxMarks, category, fileStatus, userId, studentEnrollmentId);
                                }
                                if (displayedAssignments.size() > 0) {
                                    // allAssignments receives the merged list before it is sorted,
                                    // so it keeps the order of old rows followed by new ones. Only
                                    // displayedAssignments is sorted.
                                    allAssignments.clear();
                                    allAssignments.addAll(displayedAssignments);
                                    // Sorts in descending order of the numeric id. For example,
                                    // ids 12, 40 and 7 become 40, 12, 7. A non-numeric id makes
                                    // parseInt throw, and the outer catch then shows the generic
                                    // error toast.
                                    Collections.sort(displayedAssignments, new Comparator<FormFieldHolder>() {
                                        public int compareById(FormFieldHolder lhs, FormFieldHolder rhs) {
                                            return Integer.parseInt(rhs.getName()) - Integer.parseInt(lhs.getName());
                                        }

                                        @Override
                                        public int compare(FormFieldHolder lhs, FormFieldHolder rhs) {
                                            return compareById(lhs, rhs);
                                        }
                                    });

                                    // After the descending sort the first entry has the highest
                                    // id. In the example above, newestLoadedId becomes 40.
                                    newestLoadedId = Integer.parseInt(displayedAssignments.get(0).getName());
                                    // Only the initial load sets the lower bound from the last
                                    // entry, which is 7 in the example. Later refreshes leave it
                                    // for LoadOlderAssignmentsTask to move.
                                    if (initialLoad) {
                                        oldestLoadedId = Integer.parseInt(displayedAssignments.get(displayedAssignments.size() - 1).getName());
                                    }
                                    // A new adapter is created on each merge, so the adapter
                                    // always wraps the current displayedAssignments object.
                                    adapter = new AssignmentAdapter(context, displayedAssignments);
                                    assignmentListView.setAdapter(adapter);
                                    alertMessageText.setVisibility(View.GONE);
                                    pullToRefreshList.setVisibility(View.VISIBLE);

                                } else {
                                    alertMessageText.setVisibility(View.VISIBLE);
                                    pullToRefreshList.setVisibility(View.GONE);

                                }

                            }
                            // Runs even when the server returned no rows. It scrolls to the newest
                            // entry and shows either the list or the "No Data Available" message.
                            if (displayedAssignments != null && displayedAssignments.size() > 0) {
                                assignmentListView.setSelection(0);
                                alertMessageText.setVisibility(View.GONE);
                                pullToRefreshList.setVisibility(View.VISIBLE);
                            } else {
                                alertMessageText.setVisibility(View.VISIBLE);
                                pullToRefreshList.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A response that lacks the result property is treated as a network
                        // failure. The dialog then closes the whole activity.
                        showErrorAndExit("A network error occurred while communicating with the server. Please check your internet connection!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                }
            } else {
                pullToRefreshList.onRefreshComplete();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
            // Ends the initial-load phase after any outcome, so later refreshes neither show the
            // dialog nor reset oldestLoadedId.
            if (initialLoad) {
                loadingDialog.dismiss();
                initialLoad = false;
            }
        }
    }

    /**
     * Fetches assignments relative to oldestLoadedId when the user pulls up, and appends them to
     * the shared lists. Unlike the refresh task, it writes nothing to the local database.
     */
    public class LoadOlderAssignmentsTask extends AsyncTask<String, Integer, String> {
        org.ksoap2.serialization.SoapObject response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Passes oldestLoadedId as the first id and 0 as the second, the reverse of the
                // refresh call.
                response = SchoolWebService.getParentAssignments(context, Integer.parseInt(studentEnrollmentId), oldestLoadedId, 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            if (response != null) {
                try {
                    pullToRefreshList.onRefreshComplete();
                    if (response.getProperty("Parent_get_assignmentsResult") != null) {

                        String responseAssignmentData = response.getProperty("Parent_get_assignmentsResult").toString();
                        try {
                            JSONArray jsonarray = new JSONArray(responseAssignmentData);
                            // Rebuilds the displayed list from copies of allAssignments, exactly
                            // as the refresh task does, before the older rows are appended.
                            displayedAssignments = null;
                            displayedAssignments = new ArrayList<>();
                            for (int i = 0; i < allAssignments.size(); i++) {
                                FormFieldHolder fieldHolder = new FormFieldHolder();
                                fieldHolder.setName(allAssignments.get(i).getName());
                                fieldHolder.setCode(allAssignments.get(i).getCode());
                                fieldHolder.setType(allAssignments.get(i).getType());
                                fieldHolder.setValue(allAssignments.get(i).getValue());
                                fieldHolder.setHint(allAssignments.get(i).getHint());
                                fieldHolder.setError(allAssignments.get(i).getError());
                                fieldHolder.setTag(allAssignments.get(i).getTag());
                                fieldHolder.setLabel(allAssignments.get(i).getLabel());
                                fieldHolder.setText(allAssignments.get(i).getText());
                                fieldHolder.setIconName(allAssignments.get(i).getIconName());
                                displayedAssignments.add(fieldHolder);
                            }
                            if (jsonarray.length() > 0) {
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject object = jsonarray.getJSONObject(i);
                                    String assignmentId = "";
                                    String title = "";
                                    String description = "";
                                    String dueDate = "";
                                    String subjectName = "";
                                    String assignedDate = "";
                                    String status = "";
                                    String maxMarks = "";
                                    String category = "";
                                    String fileStatus = "";
                                    if (object.has("AssignmentID")) {
                                        assignmentId = object.getString("AssignmentID");
                                    }
                                    if (object.has("Title") && object.getString("Title") != null) {
                                        title = object.getString("Title");
                                    }
                                    if (object.has("Description")) {
                                        description = object.getString("Description");
                                    }
                                    if (object.has("D")) {
                                        dueDate = object.getString("D");
                                    }
                                    if (object.has("SubjectName")) {
                                        subjectName = object.getString("SubjectName");
                                    }
                                    if (object.has("A")) {
                                        assignedDate = object.getString("A");
                                    }
                                    if (object.has("Status1")) {
                                        status = object.getString("Status1");
                                    }
                                    if (object.has("MaxMarks")) {
                                        maxMarks = object.getString("MaxMarks");
                                    }
                                    if (object.has("AssignmentCategoryName")) {
                                        category = object.getString("AssignmentCategoryName");
                                    }
                                    if (object.has("FileStatus") && object.getString("FileStatus") != null) {
                                        fileStatus = object.getString("FileStatus");
                                    }

                                    FormFieldHolder fieldHolder = new FormFieldHolder();
                                    fieldHolder.setName(assignmentId);
                                    fieldHolder.setCode(title);
                                    fieldHolder.setType(description);
                                    fieldHolder.setValue(dueDate);
                                    fieldHolder.setHint(subjectName);
                                    fieldHolder.setError(assignedDate);
                                    fieldHolder.setTag(status);
                                    fieldHolder.setLabel(maxMarks);
                                    fieldHolder.setText(category);
                                    fieldHolder.setIconName(fileStatus);
                                    displayedAssignments.add(fieldHolder);

                                }

                                if (displayedAssignments.size() > 0) {
                                    allAssignments.clear();
                                    allAssignments.addAll(displayedAssignments);
                                    Collections.sort(displayedAssignments, new Comparator<FormFieldHolder>() {
                                        public int compareById(FormFieldHolder lhs, FormFieldHolder rhs) {
                                            return Integer.parseInt(rhs.getName()) - Integer.parseInt(lhs.getName());
                                        }

                                        @Override
                                        public int compare(FormFieldHolder lhs, FormFieldHolder rhs) {
                                            return compareById(lhs, rhs);
                                        }
                                    });
                                    // The smallest id now held becomes the next lower bound, so
                                    // the next pull-up continues from there.
                                    oldestLoadedId = Integer.parseInt(displayedAssignments.get(displayedAssignments.size() - 1).getName());
                                    adapter = new AssignmentAdapter(activity, displayedAssignments);
                                    assignmentListView.setAdapter(adapter);
                                    alertMessageText.setVisibility(View.GONE);
                                    pullToRefreshList.setVisibility(View.VISIBLE);

                                } else {
                                    alertMessageText.setVisibility(View.VISIBLE);
                                    pullToRefreshList.setVisibility(View.GONE);

                                }

                            }

                            if (displayedAssignments != null && displayedAssignments.size() > 0) {
                                // Scrolls to where the newly loaded rows start. For example, 20
                                // existing rows plus 5 received give 25 rows, and the selection
                                // moves to position 20.
                                assignmentListView.setSelection(displayedAssignments.size()-jsonarray.length());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                }
            } else {
                // Unlike the refresh task, a null response here opens the dialog that finishes the
                // activity. A response without the result property is silently ignored.
                showErrorAndExit("A network error occurred while communicating with the server. Please check your internet connection!");
            }
            // This task never shows the dialog itself. The check only dismisses one still open
            // from another load.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Shows the list area, then starts a refresh only when an active network exists and reports
     * itself available and connected. Otherwise it shows a toast and starts no task.
     */
    private void refreshAssignments () {
        alertMessageText.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.VISIBLE);
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
        {
            new RefreshAssignmentsTask().execute();
        }
        else
        {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network check as refreshAssignments, but it starts the task that loads older
     * assignments.
     */
    private void loadOlderAssignments () {
        alertMessageText.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.VISIBLE);
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
        {
            new LoadOlderAssignmentsTask().execute();
        }
        else
        {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs the inflated layout from getView(), so it must run after onCreateView.
     * onActivityCreated calls it before any task starts.
     */
    private void setupViews() {

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.listview_assignments);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull-down header with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils
                        .FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Clears and collapses the search before fetching, so the list is no longer
                // filtered when the merged results are bound.
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                refreshAssignments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                loadOlderAssignments();
            }

        });
        // BOTH enables pull-down, which fetches newer items, and pull-up, which fetches older
        // items, on the same list.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        // Click and long-click handlers go on the inner ListView that the pull-to-refresh wrapper
        // exposes.
        assignmentListView = pullToRefreshList.getRefreshableView();

        assignmentListView.setOnItemClickListener(this);
        assignmentListView.setOnItemLongClickListener(this);

        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
        alertMessageText.setText("No Data Available");
        alertMessageText.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.VISIBLE);
        alertMessageText.setTypeface(typeface);

    }

    /**
     * Shows a dialog that cannot be cancelled. Its only button closes the dialog and finishes the
     * host activity.
     */
    private void showErrorAndExit(String errMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.MyDialogTheme));
        alertDialogBuilder.setMessage(errMessage).setCancelable(
                false)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                activity.finish();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Re-sorts whatever list is currently displayed by descending id, then binds a new adapter.
     * The list view is hidden when there is nothing to show.
     */
    private void updateList() {
        if (displayedAssignments.size() > 0) {
            Collections.sort(displayedAssignments, new Comparator<FormFieldHolder>() {
                public int compareById(FormFieldHolder lhs, FormFieldHolder rhs) {
                    return Integer.parseInt(rhs.getName()) - Integer.parseInt(lhs.getName());
                }

                @Override
                public int compare(FormFieldHolder lhs, FormFieldHolder rhs) {
                    return compareById(lhs, rhs);
                }
            });
            assignmentListView.setVisibility(View.VISIBLE);
            adapter = new AssignmentAdapter(activity, displayedAssignments);
            // The adapter is notified before it is attached to the list view, and setAdapter then
            // binds it.
            adapter.notifyDataSetChanged();
            assignmentListView.setAdapter(adapter);
        } else {
            assignmentListView.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    // Filters the list by the typed query
    @Override
    public boolean onQueryTextChange(String query) {
        // Matching is case-insensitive substring search over the title, description, subject and
        // assigned-date fields of each holder in allAssignments. For example, "mat" matches a
        // subject of "Mathematics".
        if (query.length()>0){
            ArrayList<FormFieldHolder> searchListForAssignments = new ArrayList<>();
            for (int i=0; i<allAssignments.size(); i++){
                FormFieldHolder fieldHolder = allAssignments.get(i);
                String title = fieldHolder.getCode();
                String description = fieldHolder.getType();
                String subject = fieldHolder.getHint();
                String assignedDate = fieldHolder.getError();

                if (title.toLowerCase().contains(query.toLowerCase()) || description.toLowerCase().contains(query.toString().toLowerCase())
                        || subject.toLowerCase().contains(query.toLowerCase()) ||
                        assignedDate.toLowerCase().contains(query.toLowerCase())) {
                    searchListForAssignments.add(fieldHolder);
                }
            }

            displayedAssignments = searchListForAssignments;
        }else{
            // An empty query makes displayedAssignments the same list object as allAssignments,
            // not a copy. updateList then sorts that shared list in place.
            displayedAssignments= allAssignments;
        }
        updateList();
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here: the context and preferences are needed by setupViews, and the
        // repository must exist before the refresh task inserts rows.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        // The application context is kept for services, preferences and toasts. The activity
        // itself is kept for dialogs and the action mode.
        context = activity.getApplicationContext();

        final int sdk = android.os.Build.VERSION.SDK_INT;
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // If a key is missing, the current field value is returned, which is null on a new
        // fragment. A missing enrollment id makes the fetch fail.
        userId = preferences.getString("UseridKey", userId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);

        setupViews();
        repository = new DatabaseHelper(context);
        // Marks the first load so the dialog shows, and clears the static lists so a new fragment
        // does not start with entries left by an earlier one.
        initialLoad = true;
        displayedAssignments.clear();
        allAssignments.clear();
        refreshAssignments();

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Finds a search item that the activity's menu already holds; nothing is inflated here. It
        // makes the item visible, colors its text, hint and cursor white, and routes query changes
        // to this fragment.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AppUtils.getColor(context, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context, R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_assignments, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // The clicked position is one higher than the list index, so position 1 reads
        // displayedAssignments index 0. A tap also ends any open action mode and clears its
        // highlight.
        FormFieldHolder fieldHolder = displayedAssignments.get(position-1);
        assignmentId = fieldHolder.getName();
        subjectName = fieldHolder.getValue();
        title = fieldHolder.getCode();
        description = fieldHolder.getType();
        status = fieldHolder.getHint();
        maxMarks = fieldHolder.getError();
        assignedDate = fieldHolder.getTag();
        category = fieldHolder.getLabel();
        fileStatus = fieldHolder.getText();
        dueDate = fieldHolder.getIconName();

        if (actionMode != null) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
            actionMode.finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

    // Start the CAB using the ActionMode.Callback defined above
    for (int i=0; i<displayedAssignments.size(); i++) {
      // Clears the highlight on every row view that a holder still references, before the new row
      // is highlighted.
      if (displayedAssignments.get(i).getView()!=null){
        displayedAssignments.get(i).getView().setBackgroundColor(Color.TRANSPARENT);
      }
    }
    // selectedView is stored before the action mode starts, because the callback clears its
    // background on copy and when the mode is destroyed.
    this.selectedView = view;
        FormFieldHolder fieldHolder = displayedAssignments.get(position-1);
        assignmentId = fieldHolder.getName();
        subjectName = fieldHolder.getHint();
        title = fieldHolder.getCode();
        description = fieldHolder.getType();
        status = fieldHolder.getHint();
        maxMarks = fieldHolder.getError();
        assignedDate = fieldHolder.getTag();
        category = fieldHolder.getLabel();
        fileStatus = fieldHolder.getText();
        dueDate = fieldHolder.getIconName();

        // Only one action mode at a time: while one is open, a long press un-highlights the row
        // and returns false. Otherwise the row is highlighted in the primary color, the mode
        // starts, and true consumes the long press so no click follows.
        if (actionMode != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
            return false;
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            actionMode = activity.startActionMode(actionModeCallback);
            view.setSelected(true);
            return true;
        }
    }

    @Override
    public void onPause() {
        // Closes the loading dialog when the fragment is paused, so it is not left showing while a
        // load is still running.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics page event with the stored user name each time the fragment resumes.
        // The name is empty when none is stored.
        SharedPreferences pref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String currentUser = pref.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", currentUser);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        analytics.logEvent("PAGE_ASSIGNMENTS", params);
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
