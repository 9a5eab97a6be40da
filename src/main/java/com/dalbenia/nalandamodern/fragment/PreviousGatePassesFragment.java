/*
 * Lists all of a student's gate passes, newest first, fetched from a SOAP web service each time
 * the fragment resumes. initViews reads the enrollment and academic year ids from shared
 * preferences and hides both the list and the empty-state text until a fetch decides which one to
 * show. FetchPreviousTask stores the SOAP response in a field during the background step.
 * onPostExecute then parses the JSON array with Gson, sorts it by created date and hands it to
 * GatePassListAdapter, with this fragment passed as the Marker listener. The search box filters a
 * separate copy, searchablePasses, by pass id or date.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.GatePassListAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.interfaces.Marker;
import com.dalbenia.nalandamodern.model.GatePass;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class PreviousGatePassesFragment extends Fragment implements SearchView.OnQueryTextListener, Marker {

    /**
     * allPasses backs the adapter and is restored when the query is cleared; searchablePasses is a
     * copy of the same items that the search loop reads.
     */
    ArrayList<GatePass> allPasses, searchablePasses;
    GatePassListAdapter adapter;
    RecyclerView passesList;
    TextView noDataView;
    SearchView searchView;
    Marker passClickListener;

    Context context;
    Activity activity;

    LoadingDialog loadingDialog;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    /**
     * Defaults of "0" apply when the preference keys are missing; the task parses both with
     * Integer.parseInt.
     */
    String studentEnrollmentId = "0";
    String academicYearId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_gate_passes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();
        // Stored in a field so the inner task can hand the fragment to the adapter; inside the
        // task, "this" would refer to the task instead.
        passClickListener = this;
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must already contain action_search, since this method inflates nothing and uses
        // the item without a null check.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AppUtils.getColor(context, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context, R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        prefs =context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);

        noDataView = (TextView) getView().findViewById(R.id.no_data_tv);
        passesList = (RecyclerView) getView().findViewById(R.id.gate_pas_rv);
        passesList.setLayoutManager(new LinearLayoutManager(context));
        // Both views start hidden, so nothing is shown until the fetch chooses the list or the
        // empty-state text.
        noDataView.setVisibility(View.GONE);
        passesList.setVisibility(View.GONE);
    }

    private void loadPasses() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no active network, so it is checked before
        // isAvailable and isConnected.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new FetchPreviousTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh fetch and rebuilds the adapter when results arrive.
        loadPasses();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Matching is a trimmed, case-insensitive substring test on the pass id or date; with no
        // passes loaded yet, typing leaves the list as it is.
        String searchText = "" + query.trim();
        if (searchText.length() > 0) {
            ArrayList<GatePass> filteredPasses = new ArrayList<>();
            if (searchablePasses != null && searchablePasses.size() > 0) {
                for (int i = 0; i < searchablePasses.size(); i++) {
                    GatePass pass = searchablePasses.get(i);
                    String gatePassIdText = pass.getGatePassId();
                    String gatePassDate = pass.getDate();
                    if (gatePassIdText.toLowerCase().contains(searchText.toLowerCase()) || gatePassDate.toLowerCase().contains(searchText.toLowerCase())) {
                        filteredPasses.add(pass);
                    }
                }
                if (adapter == null) {
                    return false;
                }
                adapter.setGatePasses(filteredPasses);
            }
        } else {
            if (adapter == null) {
                return false;
            }
            // A blank query puts the full sorted list back into the adapter.
            adapter.setGatePasses(allPasses);
        }
        return false;
    }

    public class FetchPreviousTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Always returns null; a parse failure or a failed call leaves response null, which
         * showResult reports with the network error dialog.
         */
        protected String fetchPasses(String... params) {
            try {
                response = SchoolWebService.getStudentGatePass(context, Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPasses((String[]) params);
        }

        protected void showResult(String result) {
            // Dismissed before any parsing, so the spinner closes on every outcome.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {
                    // A missing result property skips every branch, so no message appears and the
                    // views stay as they were.
                    if (response.getProperty("GET_StudentGatePassResult") != null) {
                        String resultString = response.getProperty("GET_StudentGatePassResult").toString();
                        if (resultString != null) {
                            allPasses = new ArrayList<>();
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<GatePass>>() {}.getType();
                            // A result string that is not a JSON array makes Gson throw, and the
                            // catch below shows the network error dialog.
                            allPasses = gson.fromJson(resultString, type);
                            // newest passes first
                            Collections.sort(allPasses, new Comparator() {
                                // One formatter is shared by every comparison in this sort.
                                // Parsing date2 before date1 reverses the natural order, so a pass
                                // created later sorts ahead of an earlier one.
                                SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);

                                @Override

                                public int compare(Object o1, Object o2) {
                                    return compareDates((GatePass) o1,(GatePass) o2);
                                }

                                public int compareDates(GatePass o1, GatePass o2) {
                                    try {
                                        String date1 = o1.getCreatedDate();
                                        String date2 = o2.getCreatedDate();
                                        return f.parse(date2).compareTo(f.parse(date1));
                                    } catch(Exception e) {
                                        // An unparseable created date aborts the whole sort; the
                                        // exception reaches the outer catch, and no list is shown
                                        // for that fetch.
                                        throw new IllegalArgumentException(e);
                                    }
                                }
                            });
                            // An empty array shows the empty-state text instead of the list.
                            if (allPasses.size() > 0) {
                                // A new list each fetch keeps earlier results out of the search
                                // source.
                                searchablePasses = new ArrayList<>();
                                searchablePasses.clear();
                                searchablePasses.addAll(allPasses);
                                passesList.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                // The adapter holds allPasses itself, and search swaps its
                                // contents through setGatePasses.
                                adapter = new GatePassListAdapter(context, allPasses, passClickListener);
                                passesList.setAdapter(adapter);
                            } else {
                                passesList.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            DialogUtils.showNetworkErrorDialog(activity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }
}
