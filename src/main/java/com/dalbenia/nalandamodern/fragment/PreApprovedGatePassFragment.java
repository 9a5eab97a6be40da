/*
 * Shows a student's gate passes for today and their pre-approved gate passes, fetched from a SOAP
 * web service each time the fragment resumes. onActivityCreated reads the enrollment and academic
 * year ids from shared preferences and wires the views. onResume checks connectivity and starts
 * FetchPreApprovedTask, whose background step only stores the SOAP response in a field that
 * onPostExecute then parses on the UI thread. The first of today's pickups fills the top card and
 * the gatePassId and visitorName fields that the card's click handler forwards. The pre-approved
 * passes fill the list and the searchablePasses copy that the search box filters by id or date.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.GatePassAdapter2;
import com.dalbenia.nalandamodern.activity.GatePassQrcodeActivity;
import com.dalbenia.nalandamodern.activity.StudentPickupGatePassActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.VisitorEntry;
import com.dalbenia.nalandamodern.model.GatePass;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.RecyclerClickListener;
import com.dalbenia.nalandamodern.utils.RecyclerTouchListener;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class PreApprovedGatePassFragment extends Fragment implements SearchView.OnQueryTextListener {

    GatePassAdapter2 adapter;
    RecyclerView passesList;
    SearchView searchView;
    /**
     * preApprovedPasses is the list handed to the adapter and restored when the query is cleared;
     * searchablePasses is a separate copy of the same items that the search loop reads.
     */
    ArrayList<GatePass> preApprovedPasses;
    ArrayList<GatePass> searchablePasses;
    Context context;
    Activity activity;

    LoadingDialog loadingDialog;
    RelativeLayout topLayout;
    TextView gatePassIdView, contactNoView, reasonView, noDateRangeView;
    ImageView picView;
    ImageView qrCodeView;
    Button createNewButton;
    LinearLayout noDataLayout;

    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    /**
     * Filled from the first of today's pickups after a successful fetch; until then they stay
     * empty, and the top card forwards these empty values.
     */
    String gatePassId = "";
    String visitorName = "";
    String picUrl = "";

    /**
     * Defaults of "0" apply when the preference keys are missing; FetchPreApprovedTask parses both
     * with Integer.parseInt.
     */
    String studentEnrollmentId = "0";
    String academicYearId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_present_gate_pass, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment, and the search box
        // would never get its listener.
        setHasOptionsMenu(true);
        activity = getActivity();
        // The application context is used for toasts, preferences and the connectivity service,
        // while the activity is kept for dialogs and the loading spinner.
        context = activity.getApplicationContext();
        initViews();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This method inflates nothing, so the menu must already contain action_search; the item
        // is used directly without a null check.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // search_src_text is the SearchView's inner text field; its text, hint and cursor are set
        // to white.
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
        // Each value keeps its "0" default if the key is absent.
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);

        // getView() returns a view only after onCreateView has run, which is why initViews is
        // called from onActivityCreated.
        picView = (ImageView) getView().findViewById(R.id.pic_iv);
        gatePassIdView = (TextView) getView().findViewById(R.id.gate_pass_id_tv);
        contactNoView = (TextView) getView().findViewById(R.id.contact_no_tv);
        reasonView = (TextView) getView().findViewById(R.id.reason_tv);
        qrCodeView = (ImageView) getView().findViewById(R.id.qr_code_iv);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        createNewButton = (Button) getView().findViewById(R.id.create_new_bt);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.no_data_today_ll);

        passesList = (RecyclerView) getView().findViewById(R.id.date_range_gate_pass_rv);
        passesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        passesList.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), passesList, new RecyclerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The created date arrives as "dd MMM yyyy hh:mm a" and is reformatted
                            // to MM/dd/yyyy. A parse failure is caught below and no screen opens.
                            String date = adapter.getItem(position).getCreatedDate();
                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                            Date d = sdf1.parse(date);
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            String showDate = sdf.format(d);
                            Intent i = new Intent(getActivity(), GatePassQrcodeActivity.class);
                            // The extra joins the id and the date as id@MM/dd/yyyy, whereas the
                            // top card sends the bare entry token id.
                            i.putExtra("gate_pass_id", adapter.getItem(position).getGatePassId()+"@"+showDate);
                            i.putExtra("name", adapter.getItem(position).getFullName());
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
        noDateRangeView = (TextView) getView().findViewById(R.id.no_date_range_data_tv);
        createNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from this screen triggers onResume, which reloads the lists.
                startActivity(new Intent(getActivity(), StudentPickupGatePassActivity.class));
            }
        });
        topLayout = (RelativeLayout) getView().findViewById(R.id.top_rl);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), GatePassQrcodeActivity.class);
                i.putExtra("gate_pass_id", gatePassId);
                i.putExtra("name", visitorName);
                startActivity(i);
            }
        });

    }

    private void loadGatePasses() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first; the request is only started when the network is both available and connected.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // The empty array is only a placeholder; the task ignores its parameters and reads the
            // ids from the fragment fields.
            new FetchPreApprovedTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A raw AsyncTask: the background step writes response and returns null, so every result
     * reaches onPostExecute through that field rather than through the return value.
     */
    public class FetchPreApprovedTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work; showResult dismisses the dialog
            // first thing on every path.
            loadingDialog.show();
        }

        protected String fetchPasses(String... params) {
            try {
                // A non-numeric id makes parseInt throw; the exception is caught, response stays
                // null, and showResult shows the network error dialog.
                response = SchoolWebService.getTodayStudentGatePass(context, Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId));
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
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {
                    // A missing result property, the ksoap2 empty marker "anyType{}" and a null
                    // response all end in the same network error dialog.
                    if (response.getProperty("GET_Today_StudentGatePassResult") != null) {
                        String resultString = response.getProperty("GET_Today_StudentGatePassResult").toString();
                        if (resultString != null && !resultString.equalsIgnoreCase("anyType{}")) {

                            // The result must be a JSON object holding both arrays; getJSONArray
                            // throws if either is missing, which lands in the catch block and
                            // shows a toast.
                            JSONObject jsonResult = new JSONObject(resultString);
                            JSONArray todayPickups = jsonResult.getJSONArray("TodayPickups");
                            JSONArray previousGatePasses = jsonResult.getJSONArray("PreApprovedGatePasses");
                            if (todayPickups.length() > 0) {
                                ArrayList<VisitorEntry> visitorEntries = new ArrayList<>();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<VisitorEntry>>() {}.getType();
                                visitorEntries = gson.fromJson(todayPickups.toString(), type);
                                // Only the first pickup is shown, even when the array holds
                                // several.
                                VisitorEntry entry = visitorEntries.get(0);
                                // Concatenating with "" lets non-String values be shown; a null
                                // value shows as the text "null".
                                gatePassIdView.setText("" + entry.getEntryTokenId());
                                contactNoView.setText("" + entry.getMobileNo());
                                reasonView.setText("" + entry.getRemarks());
                                gatePassId = entry.getEntryTokenId();
                                visitorName = entry.getFullName();
                                picUrl = entry.getVisitorPhoto();
                                if (picUrl != null && picUrl.length() > 0) {
                                    // The photo is shown as a 60 by 60 centre crop with a rounded
                                    // transform, and the nopicture drawable shows while it loads
                                    // or if it fails.
                                    Picasso.get().load(picUrl).placeholder(R.drawable.nopicture).transform(new RoundedTransformation(60, 2)).resize(60,60).centerCrop().into(picView);
                                } else {
                                    // With no photo URL, the placeholder drawable goes through the
                                    // same transform so the card keeps the same rounded shape.
                                    Picasso.get().load(R.drawable.nopicture).placeholder(R.drawable.nopicture).transform(new RoundedTransformation(60, 2)).resize(60,60).centerCrop().into(picView);
                                }
                                topLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                //no data for today
                                noDataLayout.setVisibility(View.VISIBLE);
                                topLayout.setVisibility(View.GONE);
                            }
                            if (previousGatePasses.length() > 0) {
                                // A fresh list on each fetch keeps results from an earlier resume
                                // out of the search source.
                                searchablePasses = new ArrayList<>();
                                searchablePasses.clear();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<GatePass>>() {}.getType();
                                preApprovedPasses = gson.fromJson(previousGatePasses.toString(), type);
                                // The adapter receives preApprovedPasses itself; the search later
                                // swaps in filtered lists and then this list again.
                                adapter = new GatePassAdapter2(getActivity(), preApprovedPasses);
                                searchablePasses.addAll(preApprovedPasses);
                                passesList.setAdapter(adapter);

                                passesList.setVisibility(View.VISIBLE);
                                noDateRangeView.setVisibility(View.GONE);
                            } else {
                                //no data for pre approved
                                passesList.setVisibility(View.GONE);
                                noDateRangeView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            DialogUtils.showNetworkErrorDialog(activity);
                        }
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes both sections after a pass is created or viewed in
        // another screen.
        loadGatePasses();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens as the text
        // changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The query is trimmed and matched as a case-insensitive substring of either the pass id
        // or its date, so "gp1" matches an id "GP12".
        String searchText = "" + query.trim();
        if (searchText.length() > 0) {
            ArrayList<GatePass> filteredPasses = new ArrayList<>();
            // Before the first fetch searchablePasses is null, so typing changes nothing; an empty
            // search source also leaves the adapter untouched.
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
                adapter.setItems(filteredPasses);
            }
        } else {
            if (adapter == null) {
                return false;
            }
            // An empty or blank query restores the full pre-approved list.
            adapter.setItems(preApprovedPasses);
        }
        return false;
    }
}
