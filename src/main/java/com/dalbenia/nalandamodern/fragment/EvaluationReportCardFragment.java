/*
 * Lets the student choose an academic year, a term and an evaluation through three chained
 * spinners, then opens EvaluationReportCardActivity for that choice. onActivityCreated reads the
 * stored student IDs, and initViews wires the spinners and starts LoadAcademicYearsTask. Once the
 * years are bound, the year spinner's selection callback resets the term state and starts
 * LoadTermsTask. The terms come back as JSON that Gson parses, and each term carries its own
 * evaluation list, so choosing a term fills the evaluation spinner without another request.
 * termId, termName, evaluationId and evaluationName hold the current choice, which onClick passes
 * on. Every load failure that ends in showErrorDialog closes the host activity.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.EvaluationReportCardActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.CCEvaluationModelClass;
import com.dalbenia.nalandamodern.model.LookupEntry;
import com.dalbenia.nalandamodern.model.AcademicTermEvaluation;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationReportCardFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = EvaluationReportCardFragment.class.getName();
    private ConnectivityManager connectivityManager;
    private Context context;
    Activity activity;

    private LoadingDialog loadingDialog;
    TextView noDataText;
    TextView academicYearText;
    LinearLayout dataLayout;
    Button getReportButton;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    private Spinner termsSpinner;
    private Spinner evaluationsSpinner;
    private Spinner academicYearsSpinner;
    String userId;
    String studentEnrollmentId;
    String organizationId;
    String enrollmentCode;
    String branchSectionId;
    String academicYear;
    int branchId;
    /**
     * A value of 0 means no term is chosen, and onClick refuses to open the report in that case.
     */
    int termId;
    String termName = "";
    String evaluationName = "";
    /**
     * When this has zero length, no evaluation is chosen and onClick shows a toast instead of
     * opening the report.
     */
    String evaluationId = "";
    /**
     * Starts as the stored year, is replaced by each year-spinner choice, and is sent both to the
     * terms request and to the report activity.
     */
    int academicYearId;
    /**
     * Cleared and refilled in place by LoadAcademicYearsTask. The year listener indexes into it by
     * spinner position, so its order must match the bound adapter.
     */
    private List<LookupEntry> academicYears = new ArrayList<LookupEntry>();
    /**
     * Replaced wholesale by each terms load. A new adapter is built over the new list every time.
     */
    ArrayList<AcademicTermEvaluation> terms = new ArrayList<AcademicTermEvaluation>();
    ArrayList<CCEvaluationModelClass> evaluations = new ArrayList<CCEvaluationModelClass>();

    /////////////getting the position of selected year //////////////
    private int getSelectedYearIndex(List<LookupEntry> years) {
        // Linear scan for the year whose id equals academicYearId. For example, with ids [3, 5, 7]
        // and academicYearId 5 it returns 1. When nothing matches, or the list is empty, it
        // returns 0, the first entry.
        int selctedyearIndex = 0;
        if (years.size() > 0) {
            for (int i = 0; i < years.size(); i++) {
                if (academicYearId == years.get(i).getId()) {
                    selctedyearIndex = i;
                    break;
                }
            }
        }
        return selctedyearIndex;
    }

    private void initViews(){
        // The loading dialog is created here, before any task runs. LoadTermsTask and onPause use
        // it without a null check.
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        academicYearsSpinner = (Spinner) getView().findViewById(R.id.spn_academic_years);
        termsSpinner = (Spinner) getView().findViewById(R.id.spn_terms);
        evaluationsSpinner = (Spinner) getView().findViewById(R.id.spn_evaluations);
        academicYearText = (TextView) getView().findViewById(R.id.txv_academic_year);
        noDataText = (TextView) getView().findViewById(R.id.txv_nodata_available);
        dataLayout = (LinearLayout) getView().findViewById(R.id.ll_data);
        getReportButton = (Button) getView().findViewById(R.id.btn_get_report);
        academicYearText.setText(academicYear);
        getReportButton.setOnClickListener(this);

        // The listeners are installed before loadAcademicYears so that the selection made after
        // the years are bound reaches them.
        academicYearsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (academicYears.size() > 0)
                    academicYearId = academicYears.get(position).getId();
                // Resetting termId to 0 blocks onClick until a term from the newly chosen year is
                // selected.
                terms = new ArrayList<AcademicTermEvaluation>();
                termId = 0;
                termName = "";
                evaluations = new ArrayList<CCEvaluationModelClass>();
                evaluationsSpinner.setAdapter(null);
                loadTerms();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        termsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // terms can be null if Gson parsed a JSON null, so this guard skips the update.
                if (terms != null && terms.size() > 0) {
                    termId = terms.get(position).getAcademicTermId();
                    termName = terms.get(position).getBindValues();
                    // The evaluations come embedded in the chosen term, so no separate request is
                    // needed.
                    evaluations = terms.get(position).getEvalData();
                    if (evaluations != null && evaluations.size() > 0) {
                        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.custom_textview, evaluations);
                        evaluationsSpinner.setAdapter(arrayAdapter);
                    } else {
                        // When a term has no evaluations, the old evaluationId is dropped so that
                        // onClick refuses the report.
                        evaluationId = "";
                        evaluationsSpinner.setAdapter(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        evaluationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the same evaluations list the current adapter was built
                // from.
                evaluationId = evaluations.get(position).getEvaluationId();
                evaluationName = evaluations.get(position).getEvaluationName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        loadAcademicYears();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();

        preferences = context.getSharedPreferences("",Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Each string field falls back to its own current value, which is null when the fragment
        // is first created.
        userId = preferences.getString("UseridKey", userId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        enrollmentCode = preferences.getString("EnrollmentCode",enrollmentCode);
        academicYear = preferences.getString("AcademicYearKey",academicYear);
        branchSectionId = preferences.getString("BranchSectionIDKey",branchSectionId);
        branchId = Integer.parseInt(preferences.getString("BranchIdKey","0"));
        // The stored year is used later by getSelectedYearIndex to preselect the matching spinner
        // entry.
        academicYearId = Integer.parseInt(preferences.getString("AcademicyearIdKey","0"));
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Both parts of the choice are required. For example, termId 4 with an empty evaluationId
        // shows the toast and opens nothing.
        if (termId != 0 && evaluationId.length() > 0) {
            Intent intent = new Intent(context, EvaluationReportCardActivity.class);
            intent.putExtra("TermId", termId);
            intent.putExtra("AcademicYearId", academicYearId);
            intent.putExtra("TermName", termName);
            intent.putExtra("EvaluationId", evaluationId);
            intent.putExtra("Evaluation", evaluationName);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Evaluation Report card is not Available! ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluation_report, container, false);
    }

///////////////show Error Dialog while network error occurrs /////////////////
    private void showErrorDialog(String errormessage){
        // The dialog cannot be cancelled, and its only button also finishes the host activity, so
        // a failed load leaves the screen instead of showing empty spinners.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                activity, R.style.MyDialogTheme));

        builder.setMessage(errormessage).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        activity.finish();
                    }
                }).show();

    }

    /**
     * This assumes onActivityCreated has already run, because that is where initViews creates
     * loadingDialog.
     */
    @Override
    public void onPause() {

        ///////////// dismiss the loading dialog while on pause of activity lifecycle. ////////////////
        if(loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resuming only logs the page event. The years load once from initViews and are not
        // refetched here.
        super.onResume();
        String username = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", username);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_EVALUATION_REPORT_CARD", params);
    }

    /////////// loading academic years ////////////////
    private void loadAcademicYears(){
        connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no connection is found, only a toast appears and every spinner stays empty.
        if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            new LoadAcademicYearsTask().execute();
        }
        else {
            Toast.makeText(context,"Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public class LoadAcademicYearsTask extends AsyncTask<String,String,String>{

        SoapObject response;
        @Override
        protected void onPreExecute() {
            if(loadingDialog != null && !loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A non-numeric or missing enrollment ID makes parseInt throw. The exception is
                // caught, response stays null, and showAcademicYears opens the closing error
                // dialog.
                response = SchoolWebService.getStudentAcademicYears(context, Integer.parseInt(studentEnrollmentId));
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showAcademicYears(result);
        }

        protected void showAcademicYears(String result){

            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            try {

                if (response != null) {

                    try {
                        if (response.getProperty("Get_Student_AcademicYearsResult") != null) {
                            String responseStr = response.getProperty("Get_Student_AcademicYearsResult").toString();

                            // Rows are read field by field. A missing key keeps its default, so a
                            // row without AcademicYearID gets id 0 and one without
                            // AcademicYearName gets an empty name.
                            JSONArray jsonArray = new JSONArray(responseStr);
                            // The list is cleared in place because the year listener reads this
                            // same instance.
                            academicYears.clear();

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    LookupEntry lookupEntry = new LookupEntry();
                                    String name = "";
                                    int id = 0;
                                    int parentID = 0;
                                    if (object.has("AcademicYearName"))
                                        name = object.getString("AcademicYearName");
                                    if (object.has("AcademicYearID")) {
                                        id = object.getInt("AcademicYearID");
                                    }
                                    if (object.has("ClassID")) {
                                        parentID = object.getInt("ClassID");
                                    }
                                    lookupEntry.setName(name);
                                    lookupEntry.setId(id);
                                    lookupEntry.setParentId(parentID);
                                    academicYears.add(lookupEntry);
                                }

                                ArrayAdapter arrayAdapter = new ArrayAdapter(context,R.layout.custom_textview,academicYears);
                                academicYearsSpinner.setAdapter(arrayAdapter);

                                if (academicYears.size() > 0) {
                                    // For example, if the stored academicYearId is 7 and the years
                                    // are [5, 7], entry 1 is selected and the year listener then
                                    // loads that year's terms.
                                    int selectedYearIndex = getSelectedYearIndex(academicYears);
                                    academicYearsSpinner.setSelection(selectedYearIndex);

                                }
                            }
                        }
                        else {
                            // When the result property is missing, only a toast appears and the
                            // year spinner keeps its earlier contents.
                            Toast.makeText(getActivity(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        // A malformed result shows a toast and then closes the host activity.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }
                else{
                    showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /////////// loading terms ////////////////
    private void loadTerms(){
        connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            new LoadTermsTask().execute();
        }
        else {
            Toast.makeText(context,"Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public class LoadTermsTask extends AsyncTask<String,String,String>{

        SoapObject response;
        @Override
        protected void onPreExecute() {
            // Unlike the other tasks, this one does not null-check the dialog. It depends on
            // initViews having created it before the year listener can start this task.
            if(!loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // academicYearId is read when the background step runs, and the year listener sets
                // it just before calling loadTerms.
                response = SchoolWebService.getEvaluationReportCardTerms(context,
                        Integer.parseInt(studentEnrollmentId),academicYearId);
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showTerms(result);
        }

        protected void showTerms(String result){

            if(loadingDialog.isShowing())
                loadingDialog.dismiss();

            if(response != null){

                try {

                    if (response.getProperty("get_EvaluationReportCardTermsResult") != null) {
                        String terms_str = response.getProperty("get_EvaluationReportCardTermsResult").toString();

                        // Clearing empties the previous list in place before the field is replaced
                        // by the newly parsed one.
                        terms.clear();
                        Gson gson = new Gson();

                        // The TypeToken preserves the element type, so each term, with its nested
                        // evaluation list, is built as an AcademicTermEvaluation.
                        Type userListType = new TypeToken<ArrayList<AcademicTermEvaluation>>() {
                        }.getType();

                        terms = gson.fromJson(terms_str, userListType);

                        // Once this adapter is bound, the spinner's first selection triggers the
                        // terms listener, which fills the evaluation spinner from that term.
                        ArrayAdapter arrayAdapter = new ArrayAdapter(context,R.layout.custom_textview,terms);
                        termsSpinner.setAdapter(arrayAdapter);

                    }
                    else{
                        // A result with no terms property is handled like a network failure and
                        // closes the activity.
                        showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                    }
                }catch (Exception e){
                    // A JSON parse failure also ends in the dialog that closes the activity.
                    showErrorDialog("A network error occurred while communicating with the server. Please try again!");
                    e.printStackTrace();
                }
            }
            else{
                showErrorDialog("A network error occurred while communicating with the server. Please try again!");
            }
        }
    }
}
