/*
 * Lists a student's code-of-conduct incidents for a chosen academic year, with a search box in the
 * action bar that filters them. onActivityCreated reads the ids from preferences and derives the
 * joining year from the enrollment code, then setupViews starts AcademicYearsTask. That task fills
 * the year spinner with the years from the joining year through the current year and selects the
 * stored year. Each spinner selection saves the year id and runs CodeOfConductTask, whose JSON
 * Gson turns into incidents for DisciplineAdapter. Search text filters the fetched list in memory,
 * and server errors show a dialog whose button finishes the hosting activity.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.DisciplineAdapter;
import com.dalbenia.nalandamodern.model.CodeOfConductIncident;
import com.dalbenia.nalandamodern.model.KeyValueItem;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements OnQueryTextListener so the SearchView set up in onCreateOptionsMenu sends its text
 * changes here.
 */
public class DisciplineFragment extends Fragment implements SearchView.OnQueryTextListener {
    Context context;

    SharedPreferences prefs;
    /**
     * Used to store the selected academic year id each time the spinner selection changes.
     */
    SharedPreferences.Editor prefsEditor;
    String studentEnrollmentId;
    String academicYearId;
    String organizationId;
    Spinner yearSpinner;
    RecyclerView recyclerView;
    /**
     * startYear and currentYear are the inclusive bounds for the years that AcademicYearsTask puts
     * in the spinner.
     */
    int startYear;
    int currentYear;
    String enrollmentCode;
    TextView noDataText;
    SearchView searchView;

    /**
     * disciplines holds the full fetched list. Filtering builds new lists and leaves this one
     * intact, so clearing the search can restore it.
     */
    ArrayList<CodeOfConductIncident> disciplines;
    DisciplineAdapter disciplineAdapter;

    private Activity activity;
    /**
     * academicYears and academicYearNames share the same order, so a spinner position indexes
     * straight into academicYears.
     */
    private ArrayList<KeyValueItem> academicYears = new ArrayList<>();
    private Typeface typeface;
    private LoadingDialog loadingDialog;

    ArrayList<String> academicYearNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discipline, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed for onCreateOptionsMenu to be called, which is where the search view gets this
        // fragment as its listener.
        setHasOptionsMenu(true);

        activity = getActivity();
        context = activity.getApplicationContext();
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        this.prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The enrollment code must be present and start with two digits, because substring(0, 2)
        // and parseInt below depend on it.
        enrollmentCode = prefs.getString("EnrollmentCode", enrollmentCode);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);

        // The first two digits of the enrollment code give the joining year
        startYear = Integer.parseInt(enrollmentCode.substring(0, 2)) + 2000;
        // currentYear is the device calendar year and is the upper bound for the spinner's years.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);

        int diff = currentYear - startYear;

        setupViews();
    }

    /**
     * The selection listener is attached before the years load, because the selection made after
     * loading is what starts the first incident fetch.
     */
    private void setupViews() {
        this.yearSpinner = (Spinner) getView().findViewById(R.id.academic_year_sp);
        recyclerView = (RecyclerView) getView().findViewById(R.id.discipline_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        noDataText = (TextView) getView().findViewById(R.id.no_data_tv);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps to academicYears because academicYearNames was built from it
                // in the same order.
                academicYearId = academicYears.get(position).getValue();

                // The id is stored as an int, so it must be integer text; commit() writes it at
                // once.
                prefsEditor.putInt("Sel_Acedmic_Year_Id", Integer.parseInt(academicYearId));
                prefsEditor.commit();
                loadDisciplines();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkNetworkAndLoadYears();
    }


    /**
     * The no-data text is hidden before each fetch. Without a network only a toast is shown, and
     * the list keeps whatever adapter it already had.
     */
    private void loadDisciplines() {
        noDataText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A network counts only when an active network exists and reports itself both available
        // and connected.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();

        if (isConnected) {
            CodeOfConductTask codeOfConductTask = new CodeOfConductTask();
            codeOfConductTask.execute(new String[0]);

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkNetworkAndLoadYears() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();

        if (isConnected) {
            AcademicYearsTask academicYearsTask = new AcademicYearsTask();
            academicYearsTask.execute(new String[0]);

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same AsyncTask pattern as AcademicYearsTask. The fetch uses whatever academicYearId the
     * spinner last set, read on the background thread.
     */
    public class CodeOfConductTask extends AsyncTask {
        SoapObject response;

        protected String fetchCodeOfConduct(String... params) {

            try {
                // All three ids must be integer text. Any exception here leaves response null,
                // which leads to the error dialog.
                response = SchoolWebService.getStudentCodeOfConduct(context, Integer.parseInt(organizationId),
                        Integer.parseInt(academicYearId), Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onCodeOfConductFetched(String result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {
                if (response != null) {
                    if (response.getProperty("GET_StudentCodeOfConductResult") != null) {
                        String codeOfConductResult = response.getProperty("GET_StudentCodeOfConductResult").toString();
                        disciplines = new ArrayList<CodeOfConductIncident>();
                        disciplines.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CodeOfConductIncident>>() {
                        }.getType();
                        // Malformed JSON makes Gson throw. The outer catch then shows a toast and
                        // finishes the activity.
                        disciplines = gson.fromJson(codeOfConductResult, type);

                        if (disciplines.size() > 0) {
                            disciplineAdapter = new DisciplineAdapter(activity, disciplines);
                            recyclerView.setAdapter(disciplineAdapter);
                            noDataText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        showErrorDialog("Error while fetching data from server.Please try again later.");
                    }
                } else {
                    showErrorDialog("Error while fetching data from server.Please try again later.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                // Any exception while handling the result closes the hosting activity rather than
                // leaving an empty screen.
                activity.finish();
            }
        }

        /**
         * Runs on the UI thread before the fetch and shows the loading dialog.
         */
        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCodeOfConduct((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onCodeOfConductFetched((String) result);
        }
    }


    /**
     * Loads the list of academic years and fills the spinner with the ones the student can have
     * attended.
     */
    public class AcademicYearsTask extends AsyncTask {
        SoapObject response;

        protected String fetchAcademicYears(String... params) {

            try {
                response = SchoolWebService.getAcademicYears(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onAcademicYearsFetched(String result) {

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (response != null) {
                try {
                    if (response.getProperty("get_AcademicYearsResult") != null) {
                        String academicYearsResult = response.getProperty("get_AcademicYearsResult").toString();
                        try {
                            JSONArray jsonArray = new JSONArray(academicYearsResult);
                            academicYears.clear();
                            // The loop walks the array from last to first, so the spinner lists
                            // years in reverse server order; a server order A, B, C shows as C, B,
                            // A.
                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String academicYearName = jsonObject.getString("AcademicYear");
                                String AcademicYearID = jsonObject.getString("AcademicYearID");
                                // The text before the first hyphen must parse as an integer year.
                                // A NumberFormatException from parseInt falls to the outer catch
                                // and shows the error dialog.
                                String[] year = academicYearName.split("-");
                                int yr = Integer.parseInt(year[0]);

                                // Keeps only the years from the joining year through the current
                                // calendar year, both ends included.
                                if (yr >= startYear && yr <= currentYear) {
                                    KeyValueItem keyValueItem = new KeyValueItem();
                                    keyValueItem.setLabel(academicYearName);
                                    keyValueItem.setValue(AcademicYearID);
                                    academicYears.add(keyValueItem);
                                }
                            }
                            academicYearNames.clear();
                            for (int i = 0; i < academicYears.size(); i++) {
                                academicYearNames.add(academicYears.get(i).getLabel());
                            }

                            ArrayAdapter<String> ayArrayAdapter = new ArrayAdapter<String>(context, R.layout.customlayout,
                                    academicYearNames);
                            yearSpinner.setAdapter(ayArrayAdapter);
                            // Selects the stored academicYearId if it is in the list. Otherwise
                            // the spinner stays on its first entry, and the listener then loads
                            // that year.
                            for (int i = 0; i < academicYears.size(); i++) {
                                if (academicYearId.equalsIgnoreCase(academicYears.get(i).getValue())) {

                                    yearSpinner.setSelection(i);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                        }

                    } else {
                        showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                    }
                } catch (Exception e) {
                    showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                    e.printStackTrace();
                }
            } else {
                showErrorDialog("A network error occurred while communicating with the server. Please try again!");
            }
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog.isShowing() == false)
                loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAcademicYears((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAcademicYearsFetched((String) result);
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so every error
     * path that calls this ends the screen.
     */
    @SuppressLint("RestrictedApi")
    private void showErrorDialog(String msg) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Empty text puts the full fetched list back; any other text filters in lowercase. Returning
     * false lets the SearchView carry on with its default handling.
     */
    @Override
    public boolean onQueryTextChange(String s1) {
        if (s1.length() > 0) {
            filterDisciplines(s1.toString().toLowerCase());
        } else {
            if (disciplineAdapter != null) {
                disciplineAdapter.setItems(disciplines);
            }
        }
        return false;
    }

    /**
     * Matching ignores case and looks for the filter as a substring of the category name, issue
     * details or created date; a match in any one keeps the item. For example, "late" keeps an
     * incident whose details contain "Late". If nothing has been fetched yet, nothing changes.
     */
    void filterDisciplines(String filter) {
        List<CodeOfConductIncident> newItems = new ArrayList<CodeOfConductIncident>();
        if (disciplines == null) {
            return;
        }
        for (CodeOfConductIncident item : disciplines) {
            if (item.getMainCategoryName().toLowerCase().contains(filter) || item.getIssueDetails().toLowerCase().contains(filter)
                    || item.getCreatedDate().toLowerCase().contains(filter)) {
                newItems.add(item);
            }
        }
        if (disciplineAdapter != null) {
            disciplineAdapter.setItems(newItems);
        }
    }

    /**
     * Shows the search item, sets its text, hint and cursor colours to white, and sends its query
     * events to this fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_search);

        item.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        // search_src_text is the id of the text field inside the support SearchView.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);

        searchEditText.setTextColor(AppUtils.getColor(context, R.color.white));
        searchEditText.setHintTextColor(AppUtils.getColor(context, R.color.white));
        AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));

        searchView.setOnQueryTextListener(this);
    }
}
