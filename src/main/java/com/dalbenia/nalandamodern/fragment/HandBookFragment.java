/*
 * Shows a student's hand books for a chosen academic year in a scrolling list, with
 * pull-to-refresh and a text filter from the action bar search box. Once the host activity exists,
 * stored ids are read from shared preferences and one background SOAP call fills the year spinner
 * with academic years. Choosing a year, or pulling to refresh, starts a second call that fetches
 * that year's hand books. Each hand book's comma-separated attachment string is split into media
 * and other files, and the result is kept twice: handBooks is what the adapter shows, and
 * allHandBooks is the full copy that search filters from. Video players held by the shown entries
 * are released on noticeable scrolls and when the fragment is destroyed.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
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
import com.dalbenia.nalandamodern.adapter.AnnouncementAdapter;
import com.dalbenia.nalandamodern.model.FileGroup;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.model.KeyValueItem;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener with an empty body, so only the search query callbacks do any
 * work.
 */
public class HandBookFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener {
    private static final String TAG = "com.dalbenia.nalandamodern.fragment.HandBookFragment";
    Context context;
    Activity activity;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    String userId;
    String studentEnrollmentId;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every successful load and on every search that matches
     * something.
     */
    AnnouncementAdapter adapter;
    private RelativeLayout dataLayout;
    private TextView alertMessageText;
    private Typeface typeface;
    /**
     * Defaults to "0" and is overwritten from preferences; it is the year id sent when fetching
     * the year list, not the one used for hand books.
     */
    String academicYearId = "0";
    /**
     * Name of the stored current year; the spinner preselects the fetched year whose label equals
     * it, ignoring case and surrounding spaces.
     */
    String academicYear = "";
    /**
     * Entries currently displayed: the adapter is built on this list, search replaces its
     * contents, and releaseVideoPlayers walks it.
     */
    private ArrayList<FileGroup> handBooks = new ArrayList<>();
    /**
     * Unfiltered copy of the last server result, the source every search filters from.
     */
    private ArrayList<FileGroup> allHandBooks = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private Spinner yearSpinner;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Backing list for the year spinner; a selected spinner position indexes this list to get the
     * year id.
     */
    private ArrayList<KeyValueItem> academicYears = new ArrayList<>();
    Calendar calendar;
    private ConnectivityManager connectivityManager;
    SearchView searchView;
    /**
     * Year id from the spinner; it stays null until a year is selected and is the id the hand book
     * request sends.
     */
    String selectedYearId;
    /**
     * The dy of the last scroll event that triggered a player release, not an absolute scroll
     * offset.
     */
    int lastScrollPosition;

    /**
     * Must run after getView() is non-null and after the preferences are read, because it ends by
     * starting the academic year request that uses them.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        yearSpinner = (Spinner) getView().findViewById(R.id.year_spinner);
        recyclerView = (RecyclerView) getView().findViewById(R.id.listview_announcements);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        dataLayout = (RelativeLayout) getView().findViewById(R.id.rl_data);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and collapsing the search first keeps the search box from showing a
                // query that the reloaded, unfiltered list no longer reflects.
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                // Reloads for the year already in selectedYearId; before any year is chosen that
                // id is null, the parse fails in the background, and the network error dialog is
                // shown.
                loadHandBooks();
            }
        });
        alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text_alert);
        // Hidden until a load ends with zero entries or a search matches nothing.
        alertMessageText.setText("No Data Available");
        alertMessageText.setVisibility(View.GONE);
        alertMessageText.setTypeface(typeface);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes academicYears directly, so the spinner adapter must stay
                // built on that same list.
                selectedYearId = academicYears.get(position).getValue();
                loadHandBooks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stop playing videos once the list has scrolled noticeably
                int delta = lastScrollPosition > dy ? lastScrollPosition - dy : 0;
                // Compares this event's dy with the stored one and fires when they differ by more
                // than 10 in either direction; for example, with a stored 0, dy 15 releases and
                // stores 15, then dy 20 (difference 5) does nothing, then dy 3 (difference 12)
                // releases again.
                if (dy > lastScrollPosition ? dy - lastScrollPosition > 10 : delta > 10) {
                    lastScrollPosition = dy;
                    releaseVideoPlayers();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadAcademicYears();

    }

    private void loadAcademicYears() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks must pass; without an active network only a toast is shown and the
        // spinner gets no items.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadAcademicYearsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Called only from the year spinner's selection listener and from pull-to-refresh, with the
     * same connectivity gate as the year request.
     */
    private void loadHandBooks() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadHandBooksTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches hand books for the stored enrollment and selectedYearId on a background thread, then
     * rebuilds both lists and the adapter on the main thread.
     */
    public class LoadHandBooksTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        /**
         * Any exception, including a null or non-numeric id, is only printed and leaves response
         * null, so showHandBooks shows the network error dialog; the returned value is always null
         * and unused.
         */
        protected String fetchHandBooks(String... param) {
            try {
                response = SchoolWebService.getStudentHandBooks(context, Integer.parseInt(studentEnrollmentId), Integer.parseInt(selectedYearId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected String doInBackground(String... param) {
            return fetchHandBooks(param);
        }

        @Override
        protected void onPreExecute() {
            // Shown unconditionally; each exit path of showHandBooks dismisses it again.
            loadingDialog.show();
        }

        /**
         * Outcomes: a null response or a missing result property shows the network error dialog; a
         * JSON parse error or any other exception shows a toast and finishes the host activity;
         * otherwise both lists and the adapter are rebuilt.
         */
        protected void showHandBooks(String result) {
            if (response != null) {
                try {
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // The result property holds a JSON array string with one object per hand book.
                    if (response.getProperty("GetStudentHandBooks_AppResult") != null) {
                        String output = response.getProperty("GetStudentHandBooks_AppResult").toString();
                        try {
                            JSONArray jsonArray = new JSONArray(output);
                            // Both lists are emptied before parsing, so a reload replaces entries
                            // rather than appending to them.
                            handBooks.clear();
                            allHandBooks.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int ID = 0;
                                String HandBookName = "";
                                String date = "";
                                String description = "";
                                String res = "";

                                // Every key is optional; a missing key leaves the default of 0 or
                                // an empty string.
                                if (jsonObject.has("StudentHandBookID")) {
                                    ID = jsonObject.getInt("StudentHandBookID");
                                }
                                if (jsonObject.has("StudentHandBookName")) {
                                    HandBookName = jsonObject.getString("StudentHandBookName");
                                }
                                if (jsonObject.has("Description")) {
                                    description = jsonObject.getString("Description");
                                }
                                if (jsonObject.has("CreatedDate")) {
                                    date = jsonObject.getString("CreatedDate");
                                }
                                if (jsonObject.has("StudentHandBookImages")) {
                                    res = jsonObject.getString("StudentHandBookImages");
                                }
                                ArrayList<FilePathModelClass> files = new ArrayList<>();
                                ArrayList<FilePathModelClass> videoFiles = new ArrayList<>();
                                // Attachment parsing is skipped when the string is empty or is the
                                // literal text null, ignoring case.
                                if (res != null && res.length() > 0 && !res.equalsIgnoreCase("null")) {
                                    String[] cat = res.split(",");
                                    for (int j = 0; j < cat.length; j++) {
                                        String filePath = cat[j];
                                        if (filePath != null) {
                                            filePath = filePath.trim();
                                        }
                                        // Normalises each entry into a URL-like path; for example,
                                        // " docs\hand book.pdf" becomes "docs/hand%20book.pdf",
                                        // and its file name becomes "hand%20book.pdf".
                                        filePath = filePath.replace("\\", "/");
                                        filePath = filePath.replace(" ", "%20");
                                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                                        FilePathModelClass filePathModelClass = new FilePathModelClass();
                                        filePathModelClass.setFileName(fileName);
                                        filePathModelClass.setFilePath(filePath);
                                        // The extension read by FileExtensionParser, compared
                                        // ignoring case, decides which of the two lists the file
                                        // joins.
                                        FileExtensionParser fileExtensionParser = new FileExtensionParser(filePath, '/', '.');
                                        String extension = fileExtensionParser.getExtension();
                                        // Videos and images go to the media list, everything else to the plain files
                                        if (extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("MP4") || extension.equalsIgnoreCase("M4P") || extension.equalsIgnoreCase("M4V") || extension.equalsIgnoreCase("WMV") || extension.equalsIgnoreCase("MOV") || extension.equalsIgnoreCase("WEBM") || extension.equalsIgnoreCase("MPG") || extension.equalsIgnoreCase("MP2") || extension.equalsIgnoreCase("MPEG") || extension.equalsIgnoreCase("MPE") || extension.equalsIgnoreCase("MPV") || extension.equalsIgnoreCase("OGG") || extension.equalsIgnoreCase("FLV") || extension.equalsIgnoreCase("MKV")||extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")||extension.equalsIgnoreCase("jpeg")) {
                                            videoFiles.add(filePathModelClass);
                                        } else {
                                            files.add(filePathModelClass);
                                        }

                                    }
                                }
                                // Fields are reused: the description goes into folder, CreatedDate
                                // into filePath, non-media files into setPhotos and media files
                                // into setDocuments; search reads name, folder and filePath, and
                                // releaseVideoPlayers reads getDocuments.
                                FileGroup FileGroup = new FileGroup();
                                FileGroup.setId(ID);
                                FileGroup.setName(HandBookName);
                                FileGroup.setFolder(description);
                                FileGroup.setFilePath(date);
                                FileGroup.setPhotos(files);
                                FileGroup.setDocuments(videoFiles);
                                handBooks.add(FileGroup);
                            }
                            allHandBooks.clear();
                            // allHandBooks gets its own list holding the same entries, so later
                            // searches can empty handBooks without losing data.
                            allHandBooks.addAll(handBooks);
                            // Zero entries hides the list area and shows the no-data text instead
                            // of setting an adapter.
                            if (handBooks.size() > 0) {
                                adapter = new AnnouncementAdapter(context, activity, handBooks);
                                recyclerView.setAdapter(adapter);
                                alertMessageText.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);
                            } else {
                                alertMessageText.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.GONE);
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            // A parse failure closes the whole host activity, not just this
                            // screen.
                            activity.finish();
                        }

                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A response without the result property is handled like a network
                        // failure.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                } catch (Exception exception) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    exception.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showHandBooks(result);
        }
    }


    /**
     * Fetches the academic year list for the stored enrollment and stored academicYearId in the
     * background, then fills and preselects the year spinner.
     */
    public class LoadAcademicYearsTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        protected String fetchAcademicYears(String... param) {
            try {
                // As in the hand book task, an exception only leaves response null, which is then
                // reported through the network error dialog.
                response = SchoolWebService.getAcademicYearsHandBooks(context, Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected String doInBackground(String... param) {
            return fetchAcademicYears(param);
        }

        @Override
        protected void onPreExecute() {
            // Guarded so that a dialog already on screen is not shown a second time.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        protected void showAcademicYears(String result) {
            // Dismissed before any branch, so every outcome hides it; failures here show the
            // network error dialog and never finish the activity.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("get_AcademicYears_HandBooksResult") != null) {
                        // The result property holds a JSON array of objects that carry
                        // AcademicYearName and AcademicYearID.
                        String output = response.getProperty("get_AcademicYears_HandBooksResult").toString();
                        try {
                            JSONArray jsonArray = new JSONArray(output);
                            // Defaults to the first year when no label matches the stored year
                            // name, and the last match wins when several do; for example, labels
                            // "2023-24" and "2024-25" with the stored name "2024-25 " give
                            // position 1.
                            int position = 0;
                            academicYears.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Unlike the hand book keys, both year keys are required; a
                                // missing one throws JSONException and shows the error dialog.
                                String label = jsonObject.getString("AcademicYearName").trim();
                                String ID = jsonObject.getString("AcademicYearID");
                                KeyValueItem keyValueItem = new KeyValueItem();
                                keyValueItem.setLabel(label);
                                keyValueItem.setValue(ID);
                                academicYears.add(keyValueItem);
                                if (label.equalsIgnoreCase(academicYear.trim())) {
                                    position = i;
                                }

                            }
                            // ArrayAdapter takes each spinner row's text from
                            // KeyValueItem.toString().
                            ArrayAdapter<KeyValueItem> adapter = new ArrayAdapter<KeyValueItem>(context, R.layout.custom_textview, academicYears);
                            yearSpinner.setAdapter(adapter);
                            yearSpinner.setSelection(position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showNetworkErrorDialog(activity);
                        }

                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showAcademicYears(result);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Declaring an options menu makes the host call onCreateOptionsMenu, where the search view
        // is wired up.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hand_book, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context is used for system services, preferences, assets and toasts; the
        // activity itself is used for dialogs, the loading dialog and analytics.
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        calendar = Calendar.getInstance();
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        final String PREF_NAME = "";
        preferences = context.getSharedPreferences(PREF_NAME, 0);
        preferencesEditor = preferences.edit();
        // Each read falls back to the field's current value, so a missing key leaves userId and
        // studentEnrollmentId null and academicYearId "0".
        userId = preferences.getString("UseridKey", userId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYear = preferences.getString("AcademicYearKey", academicYear);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        // Preferences must be read before this call, because it starts the year request that uses
        // them.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view event with the stored user name each time the fragment resumes.
        SharedPreferences mPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = mPrefs.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics firebaseAnalytics;
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("PAGE_HAND_BOOK", bundle);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view; filtering already happens on
        // each text change.
        return false;
    }


    /**
     * Filters allHandBooks into handBooks on every keystroke, matching case-insensitively against
     * the name, the description (stored as folder) or the created date (stored as filePath); for
     * example, "exam" matches a book named "Exam Rules".
     */
    @Override
    public boolean onQueryTextChange(String s) {
        ArrayList<FileGroup> filterList;
        if (s.length() > 0) {
            filterList = new ArrayList<>();
            String name;
            String originFile;
            String filePath;
            for (int i = 0; i < allHandBooks.size(); i++) {
                FileGroup fileGroup = allHandBooks.get(i);
                name = fileGroup.getName();
                originFile = fileGroup.getFolder();
                filePath = fileGroup.getFilePath();
                if (name.toLowerCase().contains(s.toLowerCase()) || originFile.toLowerCase().contains(s.toString().toLowerCase())||filePath.toLowerCase().contains(s.toLowerCase())) {
                    filterList.add(fileGroup);
                }
            }
            handBooks.clear();
            handBooks.addAll(filterList);
        } else {
            handBooks.clear();
            handBooks.addAll(allHandBooks);
        }
        // Both branches return false, so the search view keeps its default handling.
        if (handBooks.size() > 0) {
            adapter = new AnnouncementAdapter(context, activity, handBooks);
            recyclerView.setAdapter(adapter);
            alertMessageText.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            return false;
        } else {
            dataLayout.setVisibility(View.GONE);
            alertMessageText.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Players are released before the fragment itself is torn down.
        releaseVideoPlayers();
        super.onDestroy();
    }
    /**
     * Walks the currently shown handBooks and, for each media file that holds a player, releases
     * the player and swaps the views back from the player to the thumbnail and preview.
     */
    private void releaseVideoPlayers() {
        for (FileGroup group : handBooks) {
            ArrayList<FilePathModelClass> videoFiles = group.getDocuments();
            if (videoFiles != null) {
                for (FilePathModelClass file : videoFiles) {
                    // Files never bound to a player view, or whose view has no player, are
                    // skipped.
                    if (file.getPlayerView() != null && file.getPlayerView().getPlayer() != null) {
                        file.getPlayerView().getPlayer().release();
                        file.getThumbnail().setVisibility(View.VISIBLE);
                        file.getPreview().setVisibility(View.VISIBLE);
                        file.getVideoView().setVisibility(View.GONE);
                        file.getPlayerView().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the loading dialog from staying up while the fragment is off
        // screen; a running request is not stopped.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the menu to hold the action_search item already; the item is made visible, and
        // its SearchView is stored because pull-to-refresh clears it.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        // The query text, hint and cursor are all turned white.
        searchEditText.setTextColor(AppUtils.getColor(context,R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context,R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        // From here on, filtering runs through onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onClick(View view) {
    }
}
