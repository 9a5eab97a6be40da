/*
 * Fetches a student's pending gate passes from a SOAP web service, sorts them newest first and
 * shows them in a RecyclerView that the action-bar search can filter. onActivityCreated reads the
 * student and academic-year ids from shared preferences and binds the views. Each onResume checks
 * connectivity and starts LoadPendingGatePassTask. Its onPostExecute parses the JSON result with
 * Gson, fills gatePassArrayList and the copy gatePasses, and installs a new adapter.
 * onQueryTextChange filters gatePasses by id or date and hands the matches to that adapter.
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
import com.dalbenia.nalandamodern.adapter.GatePassAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.interfaces.Marker;
import com.dalbenia.nalandamodern.model.GatePass;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class PendingGatePassFragment extends Fragment implements SearchView.OnQueryTextListener {

    RecyclerView gatePassRecyclerView;
    TextView noDataTextView;
    SearchView searchView;
    LoadingDialog progressDialog;

    Marker marker;
    /**
     * gatePassArrayList holds the full sorted response and backs the adapter. gatePasses is a
     * separate list with the same items, used as the filter source. Both stay null until a
     * non-empty response has been loaded.
     */
    ArrayList<GatePass> gatePassArrayList, gatePasses;
    GatePassAdapter adapter;
    Activity activity;
    Context context;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    /**
     * These default to "0" when the keys are missing. Both go through Integer.parseInt in
     * doInBackground, so a non-numeric stored value ends in the network error dialog.
     */
    String studentId = "0", academicyearid = "0";

    private void initViews(){
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        studentId = prefs.getString("studentEnrollmentIdKey", studentId);
        academicyearid = prefs.getString("AcademicyearIdKey", academicyearid);

        noDataTextView = (TextView) getView().findViewById(R.id.no_data_tv);
        gatePassRecyclerView = (RecyclerView) getView().findViewById(R.id.gate_pas_rv);
        gatePassRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Both views stay hidden until the task decides whether there is data to show.
        noDataTextView.setVisibility(View.GONE);
        gatePassRecyclerView.setVisibility(View.GONE);

    }

    private void checkNetworkAndLoad(){
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The task starts only when an active network is both available and connected. Otherwise a
        // toast appears and the list keeps whatever it showed before.
        if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() &&
                connMgr.getActiveNetworkInfo().isConnected()){
            new LoadPendingGatePassTask().execute(new String[0]);
        }else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to SearchView's default handling; filtering happens on
        // each text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Trimming makes a query of only spaces count as empty, which restores the full list.
        String input = "" + text.trim();
        ArrayList<GatePass> models;

        if (input.length() > 0){
            models = new ArrayList<GatePass>();

            // Before any data has loaded, or after an empty result, a non-empty query changes
            // nothing.
            if (gatePasses != null && gatePasses.size() > 0){

                for (int i = 0; i < gatePasses.size(); i++){
                    GatePass model = gatePasses.get(i);
                    String gatePassId = model.getGatePassId();
                    String date = model.getDate();

                    // Matching is a case-insensitive substring test on either the gate pass id or
                    // the date. For example, "gp1" matches an id "GP12", and "mar" matches a date
                    // containing "Mar".
                    if( (gatePassId.toLowerCase().contains( input.toLowerCase()) ) || (date.toLowerCase().contains(input.toLowerCase())) ){
                        models.add(model);
                    }
                }
                // The adapter is null until the first non-empty load, so typing before then has no
                // effect.
                if (adapter == null){
                    return false;
                }
                adapter.setGatePasses(models);
            }
        }else {
            if (adapter == null){
                return false;
            }
            adapter.setGatePasses(gatePassArrayList);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);

        activity = getActivity();
        // The application context is used for preferences, connectivity and the adapter; activity
        // is kept for dialogs.
        context = activity.getApplicationContext();
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // This method inflates no menu itself. The menu it receives must already contain
        // action_search, which is made visible here.
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        // search_src_text is SearchView's inner text field. Its text, hint and cursor are turned
        // white.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AppUtils.getColor(context, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context, R.color.white));

        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));

        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_gate_pass, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A reload runs on every resume, replacing the adapter and resetting any active filter
        // result.
        checkNetworkAndLoad();
    }

    public class LoadPendingGatePassTask extends AsyncTask {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            try{
                // Any exception, including a NumberFormatException from the ids, leaves response
                // null. onPostExecute then shows the network error dialog.
                response = SchoolWebService.getStudentGatePassPending(context, Integer.parseInt(studentId), Integer.parseInt(academicyearid));
            }catch (Exception e){
                e.printStackTrace();
            }
            // The return value is ignored; onPostExecute reads the response field instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if (response != null){
                try{
                    // When the result property is null, nothing is shown and both views stay
                    // hidden. Any lookup or parse failure falls to the outer catch and the error
                    // dialog.
                    if (response.getProperty("GET_StudentGatePass_PendingResult") != null){
                        String responseBody = response.getProperty("GET_StudentGatePass_PendingResult").toString();

                        if (responseBody != null){
                            gatePassArrayList = new ArrayList<>();

                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<GatePass>>(){}.getType();
                            // A JSON body of "null" makes Gson return null. The sort then throws,
                            // and the catch shows the error dialog.
                            gatePassArrayList = gson.fromJson(responseBody, type);

                            /*** Sorting Gate Pass with CreatedDate ***/
                            Collections.sort(gatePassArrayList, new Comparator() {
                                // Dates are parsed as day, English month abbreviation, year,
                                // 12-hour time and an AM/PM marker. Comparing date2 to date1
                                // reverses the natural order, so the newest pass comes first. An
                                // unparseable date throws out of the sort, and the whole load ends
                                // in the error dialog.
                                public int compare(Object o1, Object o2) {
                                    String dateString1 = ((GatePass)o1).getCreatedDate();
                                    String dateString2 = ((GatePass)o2).getCreatedDate();

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);

                                    try {
                                        Date date1 = sdf.parse(dateString1);
                                        Date date2 = sdf.parse(dateString2);
                                        return date2.compareTo(date1);
                                    } catch (Exception e) {
                                        throw new IllegalArgumentException(e);
                                    }
                                }
                            });

                            if (gatePassArrayList.size() > 0){
                                // A separate list keeps the filter source intact when the adapter
                                // is given filtered results.
                                gatePasses = new ArrayList<>();
                                gatePasses.clear();
                                gatePasses.addAll(gatePassArrayList);

                                gatePassRecyclerView.setVisibility(View.VISIBLE);
                                noDataTextView.setVisibility(View.GONE);
                                adapter = new GatePassAdapter(context, gatePassArrayList, marker);
                                gatePassRecyclerView.setAdapter(adapter);

                            }else {
                                // An empty array shows the no-data text instead of the list.
                                gatePassRecyclerView.setVisibility(View.GONE);
                                noDataTextView.setVisibility(View.VISIBLE);
                            }

                        }else {
                            DialogUtils.showNetworkErrorDialog(activity);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    DialogUtils.showNetworkErrorDialog(activity);
                }

            }else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }
}
