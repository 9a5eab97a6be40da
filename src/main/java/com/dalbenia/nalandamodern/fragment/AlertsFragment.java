/*
 * Shows a student's announcements for one academic year in a list, fetched through
 * SchoolWebService SOAP calls whose JSON results are parsed on the UI thread after background
 * requests finish. The academic-year request fills a spinner, and a year selection resets all
 * paging state and starts a refresh. Refresh and load-more tasks each rebuild the displayed list
 * from cachedAnnouncements plus the new rows, then store the merged set back into that cache. Two
 * id cursors, oldestAnnouncementId and newestAnnouncementId, are passed to the service to page in
 * each direction. Search text only filters the cached set into the displayed list.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.AnnouncementAdapter2;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.model.LookupEntry;
import com.dalbenia.nalandamodern.model.MessageModel;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AlertsFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItem.OnMenuItemClickListener, View.OnClickListener {
    private static final String TAG = AlertsFragment.class.getCanonicalName();

    Context context;
    Activity activity;
    AnnouncementAdapter2 adapter;

    private RecyclerView recyclerView;
    private TextView messageText;
    private TextView loadMoreText;
    private RelativeLayout dataLayout;

    private Typeface typeface;
    /**
     * Holds the dy of the last scroll event that released media players; later events are measured
     * against it, not against a running total.
     */
    int scrollOffset;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    Calendar calendar;
    SearchView searchView;

    /**
     * The list the adapter renders: it is rebuilt by each load task and replaced by search
     * filtering, so it may be a filtered subset of the cache.
     */
    private ArrayList<MessageModel> announcements = new ArrayList<>();
    /**
     * Every announcement loaded so far for the selected year, unfiltered; load tasks rebuild from
     * it and search filters from it, so it must be updated after each merge.
     */
    private ArrayList<MessageModel> cachedAnnouncements = new ArrayList<>();

    /**
     * Paging cursors passed to the service; zero means no cursor, and both are reset to zero when
     * a new year is selected.
     */
    long oldestAnnouncementId = 0L;
    long newestAnnouncementId = 0L;
    /**
     * True only until the first refresh after start-up or a year change finishes, so that refresh
     * alone sets oldestAnnouncementId.
     */
    private boolean initialLoad = false;

    /**
     * Starts as the saved year id from preferences and then follows the spinner selection; each
     * announcement request sends it.
     */
    int academicYearId;
    private List<LookupEntry> academicYears = new ArrayList<>();
    Spinner academicYearSpinner;
    private SwipeRefreshLayout swipeRefreshLayout = null;

    private ConnectivityManager connectivityManager;
    private LoadingDialog loadingDialog;

    String userId;
    String studentEnrollmentId;

    /**
     * Returns the position of the first entry whose id equals academicYearId, or 0 when none
     * matches; for ids [3, 5, 8], id 5 gives 1 and id 9 gives 0.
     */
    private int getSelectedYearIndex(List<LookupEntry> academicYears) {
        int selectedYearIndex = 0;
        for(int i=0;i<academicYears.size();i++) {
            if(academicYearId == academicYears.get(i).getId()) {
                selectedYearIndex = i;
                break;
            }
        }
        return selectedYearIndex;
    }

    /**
     * Starts the year request only when there is active network info that is both available and
     * connected; otherwise it shows a toast and no task runs.
     */
    private void loadAcademicYears() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            new AcademicYearsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the student's academic years, fills academicYears and binds them to the spinner,
     * where the selection then drives announcement loading.
     */
    public class AcademicYearsTask extends AsyncTask<String, Integer, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            if(loadingDialog!=null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception, including an enrollment id that will not parse, leaves response
                // null, which onPostExecute reports with the network error dialog.
                response = SchoolWebService.getStudentAcademicYears(context, Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if(loadingDialog!=null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if(response!=null) {
                    try {
                        // A response without the result property only gets a toast; the spinner
                        // and year list stay unchanged.
                        if(response.getProperty("Get_Student_AcademicYearsResult")!=null) {
                            String result = response.getProperty("Get_Student_AcademicYearsResult").toString();
                            JSONArray jsonArray = new JSONArray(result);

                            // The list is cleared before the length check, so an empty JSON array
                            // leaves academicYears empty while the spinner keeps its previous
                            // adapter.
                            academicYears.clear();

                            if (jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                                    // Missing keys fall back to an empty name and zero ids, so a
                                    // partial row still produces an entry.
                                    String yearName="";
                                    int yearId = 0;
                                    int classId = 0;

                                    LookupEntry lookupEntry = new LookupEntry();

                                    if (jsonObject.has("AcademicYearName")) {
                                        yearName = jsonObject.getString("AcademicYearName");
                                    }

                                    if (jsonObject.has("AcademicYearID")) {
                                        yearId = jsonObject.getInt("AcademicYearID");
                                    }

                                    if (jsonObject.has("ClassID")) {
                                        classId = jsonObject.getInt("ClassID");
                                    }

                                    lookupEntry.setName(yearName);
                                    lookupEntry.setId(yearId);
                                    lookupEntry.setParentId(classId);

                                    academicYears.add(lookupEntry);
                                }

                                // The adapter is built over the academicYears field itself, so the
                                // spinner and onItemSelected index into the same list.
                                ArrayAdapter<LookupEntry> academicYearsAdapter = new ArrayAdapter<>(context, R.layout.custom_textview, academicYears);
                                academicYearSpinner.setAdapter(academicYearsAdapter);

                                // Selects the saved year when present, or the first year; the
                                // spinner's selection listener then resets paging and refreshes.
                                if(academicYears.size()>0) academicYearSpinner.setSelection(getSelectedYearIndex(academicYears));

                                // Clearing the newest cursor makes the next refresh request with
                                // no newer-than bound.
                                newestAnnouncementId = 0L;

                            }
                        } else {
                            Toast.makeText(getActivity(),"Something went wrong, Try again",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"Something went wrong, Try again",Toast.LENGTH_SHORT).show();
                        // A parse failure here closes the hosting activity as well as showing the
                        // toast.
                        getActivity().finish();
                    }
                } else {
                    // A null response means the background call failed or threw, so only the
                    // network error dialog is shown.
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs getView() to be non-null, so it can only run once onCreateView has returned the
     * inflated layout.
     */
    private void initViews() {
        // The one loading dialog is shared by all three tasks; each shows it only if hidden and
        // dismisses it only if showing.
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        recyclerView = (RecyclerView) getView().findViewById(R.id.listview_announcements);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);

        academicYearSpinner = (Spinner) getView().findViewById(R.id.spn_academic_years);

        dataLayout = (RelativeLayout) getView().findViewById(R.id.rl_data);
        loadMoreText = (TextView) getView().findViewById(R.id.txv_load_more);

        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The guard avoids indexing an empty year list; in that case the previous
                // academicYearId is kept.
                if (academicYears.size() > 0) {
                    academicYearId = academicYears.get(position).getId();
                }
                // A year change discards both cursors and all loaded rows, and marks the next
                // refresh as initial so it sets both cursors again.
                newestAnnouncementId = 0L;
                oldestAnnouncementId = 0L;
                initialLoad = true;
                announcements.clear();
                cachedAnnouncements.clear();

                refreshAnnouncements();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears and collapses the search box before loading, because the load rebuilds
                // the displayed list from the full cache anyway.
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();

                loadMoreAnnouncements();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();

                refreshAnnouncements();
            }
        });

        messageText = (TextView) getView().findViewById(R.id.alert_message_text_alert);
        messageText.setText("No Data Available");
        messageText.setVisibility(View.GONE);
        messageText.setTypeface(typeface);

        // Stop any playing media once the list has scrolled far enough
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Computes the absolute difference between this dy and the stored one; for a
                // stored 0 and dy 15 the offset is 15, so dy is stored and players are released,
                // and a following dy of 20 gives 5 and does nothing.
                int offSet = 0;
                if (scrollOffset > dy) {
                    offSet = scrollOffset - dy;
                }
                if (dy > scrollOffset) {
                    offSet = dy - scrollOffset;
                }
                if (offSet > 10) {
                    scrollOffset = dy;
                    releaseMediaPlayers();
                }
                super.onScrolled(view, dx, dy);
            }
        });
    }

    /**
     * Fetches announcements older than the current oldest cursor, appends them to the cached set
     * and moves the oldest cursor back.
     */
    public class LoadMoreAnnouncementsTask extends AsyncTask<String, Integer, String> {
        SoapObject response;
        @Override
        protected void onPreExecute() {
            if(loadingDialog!=null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends oldestAnnouncementId with a zero newest cursor, the reverse of the refresh
                // request.
                response = SchoolWebService.getStudentAnnouncements(context,Integer.parseInt(userId),oldestAnnouncementId,0L,academicYearId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if(loadingDialog!=null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if(response!=null) {
                try {
                    if(response.getProperty("Get_StudentAnnouncementsResult")!=null) {
                        String result = response.getProperty("Get_StudentAnnouncementsResult").toString();
                        try {
                            JSONArray jsonArray = new JSONArray(result);

                            // Rebuilding from cachedAnnouncements discards any search filter; the
                            // copies carry only id, heading and time, not attachments.
                            announcements.clear();

                            for(int i=0;i<cachedAnnouncements.size();i++){
                                MessageModel messageModel = new MessageModel();
                                messageModel.setId(cachedAnnouncements.get(i).getId());
                                messageModel.setHeading(cachedAnnouncements.get(i).getHeading());
                                messageModel.setDuration(cachedAnnouncements.get(i).getDuration());
                                announcements.add(messageModel);
                            }

                            // Missing keys default to empty strings; an empty id or time later
                            // fails the integer or date parse in the sorts.
                            for(int j=0;j<jsonArray.length();j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                String announcementId = "";
                                String announcementTitle = "";
                                String announcementTime = "";

                                if(jsonObject.has("AnnouncementID")) {
                                    announcementId = jsonObject.getString("AnnouncementID");
                                }
                                if(jsonObject.has("Title")) {
                                    announcementTitle = jsonObject.getString("Title");
                                }
                                if(jsonObject.has("sdate")) {
                                    announcementTime = jsonObject.getString("sdate");
                                }

                                MessageModel messageModel = new MessageModel();
                                messageModel.setId(announcementId);
                                messageModel.setHeading(announcementTitle);
                                messageModel.setDuration(announcementTime);

                                announcements.add(messageModel);
                            }

                            // The cache is replaced with the merged list before sorting, so it
                            // keeps the merge order, not the display order.
                            cachedAnnouncements.clear();
                            cachedAnnouncements.addAll(announcements);

                            if(announcements.size()>0) {
                                // Sort by id (descending) to find the oldest loaded announcement
                                Collections.sort(announcements, new Comparator<MessageModel>() {
                                    @Override
                                    public int compare(MessageModel messageModel, MessageModel t1) {
                                        // Orders by numeric id, largest first; a non-numeric id
                                        // throws NumberFormatException, which the outer catch
                                        // turns into a toast and closing the activity.
                                        return Integer.parseInt(t1.getId())-Integer.parseInt(messageModel.getId());
                                    }
                                });

                                // After the descending sort the last item has the smallest id; for
                                // ids 12, 40 and 7 the order is 40, 12, 7 and the cursor becomes
                                // 7.
                                oldestAnnouncementId = Integer.parseInt(announcements.get(announcements.size()-1).getId());

                                // Second sort by the time string, newest first, in the form
                                // "dd-MMM-yyyy hh:mm a" with US month names; this is the order
                                // shown.
                                Collections.sort(announcements, new Comparator<MessageModel>() {
                                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
                                    @Override
                                    public int compare(MessageModel messageModel, MessageModel t1) {
                                        try {
                                            return dateFormat.parse(t1.getDuration()).compareTo(dateFormat.parse(messageModel.getDuration()));
                                        } catch (ParseException ex) {
                                            // An unparseable time aborts the sort with
                                            // IllegalArgumentException, which the outer catch
                                            // (Exception) handles with a toast and closing the
                                            // activity.
                                            throw new IllegalArgumentException(ex);
                                        }
                                    }
                                });

                                // Relies on the adapter that RefreshAnnouncementsTask built over
                                // this same announcements list, so only a change notice is needed.
                                adapter.notifyDataSetChanged();
                                // Scrolls to the total minus the new row count; with 20 rows of
                                // which 5 are new, it goes to position 15.
                                recyclerView.scrollToPosition(announcements.size()-jsonArray.length());

                                // An empty page hides the load-more control, since the cursor did
                                // not move and another request would return the same result.
                                if(jsonArray.length()==0) {
                                    loadMoreText.setVisibility(View.GONE);
                                } else{
                                    loadMoreText.setVisibility(View.VISIBLE);
                                }

                                messageText.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);
                            } else{
                                // Reached only when both the cache and the response were empty.
                                messageText.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,"Something went wrong, Try again",Toast.LENGTH_SHORT).show();
                            // JSON that will not parse closes the activity after the toast.
                            activity.finish();
                        }
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"Something went wrong, Try again",Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Fetches announcements newer than the newest cursor, merges them with the cache, sets the
     * cursors and installs a fresh adapter.
     */
    public class RefreshAnnouncementsTask extends AsyncTask<String, Integer, String> {
        SoapObject response;
        @Override
        protected void onPreExecute() {
            if(loadingDialog!=null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends a zero oldest cursor and newestAnnouncementId; after a year change the
                // newest cursor is zero, so that call has no newer-than bound.
                response = SchoolWebService.getStudentAnnouncements(context,Integer.parseInt(userId),0L,newestAnnouncementId,academicYearId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if(loadingDialog!=null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if(response!=null) {
                try {
                    // The swipe spinner stops only when a response arrived; a null response leaves
                    // it running.
                    if(swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if(response.getProperty("Get_StudentAnnouncementsResult")!=null) {
                        String result = response.getProperty("Get_StudentAnnouncementsResult").toString();
                        try {
                            JSONArray jsonArray = new JSONArray(result);

                            announcements.clear();

                            for(int i=0;i<cachedAnnouncements.size();i++){
                                MessageModel messageModel = new MessageModel();
                                messageModel.setId(cachedAnnouncements.get(i).getId());
                                messageModel.setHeading(cachedAnnouncements.get(i).getHeading());
                                messageModel.setDuration(cachedAnnouncements.get(i).getDuration());
                                announcements.add(messageModel);
                            }

                            for(int j=0;j<jsonArray.length();j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                String announcementId = "";
                                String announcementTitle = "";
                                String announcementTime = "";

                                if(jsonObject.has("AnnouncementID")) {
                                    announcementId = jsonObject.getString("AnnouncementID");
                                }
                                if(jsonObject.has("Title")) {
                                    announcementTitle = jsonObject.getString("Title");
                                }
                                if(jsonObject.has("sdate")) {
                                    announcementTime = jsonObject.getString("sdate");
                                }

                                MessageModel messageModel = new MessageModel();
                                messageModel.setId(announcementId);
                                messageModel.setHeading(announcementTitle);
                                messageModel.setDuration(announcementTime);

                                announcements.add(messageModel);
                            }

                            cachedAnnouncements.clear();
                            cachedAnnouncements.addAll(announcements);

                            if(announcements.size()>0) {
                                // Sort by id (descending) to find the newest and oldest loaded announcements
                                Collections.sort(announcements, new Comparator<MessageModel>() {
                                    @Override
                                    public int compare(MessageModel messageModel, MessageModel t1) {
                                        return Integer.parseInt(t1.getId())-Integer.parseInt(messageModel.getId());
                                    }
                                });

                                // After the descending id sort, index 0 holds the largest id,
                                // which becomes the bound for the next refresh.
                                newestAnnouncementId = Integer.parseInt(announcements.get(0).getId());

                                // Only the first refresh after start-up or a year change sets the
                                // oldest cursor, so later refreshes do not move load-more paging.
                                if(initialLoad) oldestAnnouncementId = Integer.parseInt(announcements.get(announcements.size()-1).getId());

                                Collections.sort(announcements, new Comparator<MessageModel>() {
                                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
                                    @Override
                                    public int compare(MessageModel messageModel, MessageModel t1) {
                                        try {
                                            return dateFormat.parse(t1.getDuration()).compareTo(dateFormat.parse(messageModel.getDuration()));
                                        } catch (ParseException ex) {
                                            throw new IllegalArgumentException(ex);
                                        }
                                    }
                                });

                                if(loadingDialog!=null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // A new adapter over the announcements list replaces the previous
                                // one; load-more later notifies this adapter.
                                adapter = new AnnouncementAdapter2(context,activity,announcements);
                                recyclerView.setAdapter(adapter);
                                // Load-more is shown after every refresh that has data; it is
                                // hidden only when a load-more returns no rows.
                                loadMoreText.setVisibility(View.VISIBLE);
                                messageText.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);
                            } else{
                                messageText.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,"Something went wrong, Try again",Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } else {
                        if(loadingDialog!=null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A response without the result property is treated like a network failure
                        // here, unlike the academic-year task, which shows a toast.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"Something went wrong, Try again",Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                if(loadingDialog!=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }
            // Cleared on every path, success or failure, so a failed first refresh never sets the
            // oldest cursor.
            if(initialLoad) initialLoad = false;
        }
    }

    /**
     * Shows the list area before the request, then starts LoadMoreAnnouncementsTask under the same
     * network check as the other loaders.
     */
    private void loadMoreAnnouncements() {
        messageText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            new LoadMoreAnnouncementsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network check as loadMoreAnnouncements, but starts RefreshAnnouncementsTask; it is
     * called on year selection and pull-to-refresh.
     */
    private void refreshAnnouncements() {
        messageText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            new RefreshAnnouncementsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks every displayed announcement's attachments and releases any attached player, then
     * swaps the preview and thumbnail back in for the video and player views.
     */
    private void releaseMediaPlayers() {
        for (MessageModel announcement : announcements) {
            ArrayList<FilePathModelClass> filePathModelClasses = announcement.getAttachments();
            if (filePathModelClasses != null) {
                for (FilePathModelClass filePathModelClass : filePathModelClasses) {
                    // Attachments without a player view or player are skipped, so calling this
                    // again on the same items does nothing.
                    if (filePathModelClass.getPlayerView() != null && filePathModelClass.getPlayerView().getPlayer() != null) {
                        filePathModelClass.getPlayerView().getPlayer().release();
                        filePathModelClass.getPreview().setVisibility(View.VISIBLE);
                        filePathModelClass.getThumbnail().setVisibility(View.VISIBLE);

                        filePathModelClass.getVideoView().setVisibility(View.GONE);
                        filePathModelClass.getPlayerView().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView; filtering happens as the
        // text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Non-empty text filters the cache; empty text restores the full cache, which clearing the
        // search box relies on.
        if(newText.length()>0) {
            ArrayList<MessageModel> filteredModelList = new ArrayList<>();
            for (int i = 0; i < cachedAnnouncements.size(); i++) {
                final MessageModel model = cachedAnnouncements.get(i);

                final String text = model.getHeading();
                final String text2 = model.getDuration();

                // Case-insensitive substring match on the heading or the time string, so typing a
                // month name matches by date.
                if (text.toLowerCase().contains(newText.toLowerCase()) || text2.toLowerCase().contains(newText.toLowerCase())) {
                    filteredModelList.add(model);
                }
            }

            announcements.clear();
            announcements.addAll(filteredModelList);
        } else{
            announcements.clear();
            announcements.addAll(cachedAnnouncements);
        }
        if(announcements.size()>0) {
            // Re-sorts by time, newest first, with the same format as the load tasks; no catch
            // here, so an unparseable time throws out of the listener.
            Collections.sort(announcements, new Comparator<MessageModel>() {
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
                @Override
                public int compare(MessageModel messageModel, MessageModel t1) {
                    try {
                        return dateFormat.parse(t1.getDuration()).compareTo(dateFormat.parse(messageModel.getDuration()));
                    } catch (ParseException ex) {
                        throw new IllegalArgumentException(ex);
                    }
                }
            });
            // A new adapter is set on each text change, replacing the one the load tasks use until
            // the next refresh.
            adapter = new AnnouncementAdapter2(context, activity, announcements);
            recyclerView.setAdapter(adapter);
            dataLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        }

        // Returning false lets the SearchView apply its default handling as well.
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: context and preferences come first, initViews needs the created view,
        // and the year request must run last because its result drives the first refresh.
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        context = activity.getApplicationContext();

        setHasOptionsMenu(true);
        calendar = Calendar.getInstance();
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // The current field value (null on first use) is the fallback when no id is stored.
        userId = preferences.getString("UseridKey",userId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey",studentEnrollmentId);

        // A missing key gives "0", so no saved year matches and the first spinner entry is used.
        academicYearId = Integer.parseInt(preferences.getString("AcademicyearIdKey", "0"));

        initViews();
        initialLoad = true;

        announcements.clear();
        cachedAnnouncements.clear();

        // Start-up loading begins here; announcements are fetched only after a year is selected on
        // the spinner.
        loadAcademicYears();

    }

    /**
     * Only inflates the layout; views are looked up later in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alerts, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is found, not inflated, so the hosting menu must already contain
        // action_search; searchView is set only here, and the load handlers use it.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));

        // Routes text changes to onQueryTextChange, which filters cachedAnnouncements.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onDestroy() {
        // Releases players still held by attachments before the fragment goes away.
        releaseMediaPlayers();
        super.onDestroy();
    }

    /**
     * Hands the clicked item to the fragment's default onOptionsItemSelected handling.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // Dismisses the shared loading dialog so it does not stay on screen while the fragment is
        // paused.
        if(loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a PAGE_ANNOUNCEMENTS event to Firebase Analytics with the stored user name, or an
        // empty name when none is saved, on every resume.
        String username = context.getSharedPreferences("",Context.MODE_PRIVATE).getString("usernamekey","");

        Bundle bundle = new Bundle();
        bundle.putString("user_name",username);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("PAGE_ANNOUNCEMENTS", bundle);
    }
}
