/*
 * Lets the student pick one or more examinations from a checkable list and opens
 * OtherExamsReportActivity with their IDs joined by commas. onActivityCreated reads the enrollment
 * ID, wires the views and starts one background SOAP fetch. The reply's result string is parsed as
 * a JSON array into Examination items, along with a comma-joined string of every ID. A select-all
 * checkbox and the list share the allSelected flag and the list's checked positions, and the
 * report button reads both to decide which IDs to send.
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
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.OtherExamsReportActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.Examination;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class OtherExamsReportCardFragment extends Fragment {

    private static final String TAG = OtherExamsReportCardFragment.class.getCanonicalName();

    Activity activity;
    Context context;

    private ConnectivityManager connectivityManager;
    private LoadingDialog loadingDialog;

    TextView noDataText;

    ListView examsListView;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    private String studentEnrollmentId;

    /**
     * Positions in this list match the list view's rows, which is what lets checked positions be
     * mapped back to examination IDs.
     */
    private ArrayList<Examination> exams = new ArrayList<>();

    private StringBuilder examIdsBuilder;
    Button getReportButton;
    LinearLayout mainLayout;
    CheckBox selectAllCheckBox;

    /**
     * allSelected mirrors the select-all checkbox. allExamIds holds every loaded ID joined by
     * commas with no trailing comma, and it stays empty until a non-empty result arrives.
     */
    boolean allSelected = false;
    String allExamIds = "";

    /**
     * Must run after onCreateView, since it uses getView(), and before loadExams, because the
     * task's callbacks use loadingDialog and these views. The main layout starts hidden behind the
     * no-data text until exams load.
     */
    private void initViews() {

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        noDataText = (TextView) getView().findViewById(R.id.nodata_available);
        examsListView = (ListView) getView().findViewById(R.id.lst_exams);
        mainLayout = (LinearLayout) getView().findViewById(R.id.main_layout);
        mainLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        examsListView.setDividerHeight(0);
        getReportButton = (Button) getView().findViewById(R.id.get_report_bt);
        selectAllCheckBox = (CheckBox) getView().findViewById(R.id.all_cb);

        // The flag is set before rows are toggled, so the report button always sees the checkbox's
        // latest state.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                allSelected = b;
                if (b)
                    selectAll();
                else
                    deselectAll();
            }
        });

        // Any row tap unchecks select-all. If the box was checked, this fires the listener above
        // with false, which clears allSelected and unchecks every row. If it was already
        // unchecked, nothing else happens.
        examsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectAllCheckBox.setChecked(false);
            }
        });

        getReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SparseBooleanArray checked = examsListView.getCheckedItemPositions();
                // Goes ahead when the list reports any checked-state entries or select-all is on.
                // The checked array can hold entries that are false, so the branch below still
                // verifies a real selection.
                if ((checked != null && checked.size() > 0) || allSelected) {
                    Intent intent = new Intent(context, OtherExamsReportActivity.class);
                    // Select-all sends the precomputed string of every ID under the title All
                    // Exams instead of walking the rows.
                    if (allSelected) {
                        String examIds = allExamIds;
                        Log.e(TAG, "All exam id's======" + examIds);
                        intent.putExtra("Examination_IDs", examIds);
                        intent.putExtra("ExamName", "All Exams");
                        startActivity(intent);
                    } else {
                        StringBuilder selectedExamId = new StringBuilder();
                        SparseBooleanArray checkedSet = examsListView.getCheckedItemPositions();
                        if (checkedSet != null && checkedSet.size() > 0) {
                            // Walks row positions against exams, appending each checked row's ID
                            // and a comma. For example, IDs 5, 7 and 9 with rows 0 and 2 checked
                            // give "5,9," before trimming.
                            for (int i = 0; i < exams.size(); i++) {
                                if (checkedSet.get(i)) {
                                    selectedExamId.append(exams.get(i).getExaminationId());
                                    selectedExamId.append(",");
                                }
                            }
                            // An empty builder means every entry in the checked array was false.
                            // Otherwise the trailing comma is cut, turning "5,9," into "5,9".
                            if (selectedExamId.length() > 0) {
                                selectedExamId.setLength(selectedExamId.length() - 1);
                                intent.putExtra("Examination_IDs", selectedExamId + "");
                                intent.putExtra("ExamName", "Exam Report");
                                Log.e(TAG, "sel id' s======" + selectedExamId);
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "please select atleast one", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "please select atleast one", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "please select atleast one", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called only from onActivityCreated, so the list loads once per activity creation and is not
     * fetched again on resume.
     */
    private void loadExams() {
        /*Access the status of connectivity service*/
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new FetchOtherExamsReportTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        activity = getActivity();
        context = activity.getApplicationContext();

        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Null when the key is absent. parseInt then throws inside the task, the catch leaves
        // soapResponse null, and the no-data text stays on screen.
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);

        initViews();
        loadExams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_exams_report, container, false);
    }

    /**
     * Only touches rows below exams.size(), so with no exams loaded it does nothing.
     */
    void selectAll() {
        for (int i = 0; i < exams.size(); i++) {
            examsListView.setItemChecked(i, true);
        }
    }

    void deselectAll() {
        for (int i = 0; i < exams.size(); i++) {
            examsListView.setItemChecked(i, false);
        }
    }

    /**
     * fetchReport runs off the UI thread and stores the reply in soapResponse. showReport then
     * runs on the UI thread and reads that field, ignoring the null string it is passed.
     */
    public class FetchOtherExamsReportTask extends AsyncTask {

        SoapObject soapResponse;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchReport((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The guard avoids calling show on a dialog that is already on screen.
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            showReport((String) o);
        }

        protected String fetchReport(String... params) {
            try {
                soapResponse = SchoolWebService.getOtherExamsByClassGroup(context, Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showReport(String jsonResponse) {
            super.onPostExecute(jsonResponse);

            // The dialog is dismissed before parsing, so it closes on every path: a null reply, a
            // missing result property or a parse error.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

            if (soapResponse != null) {
                try {
                    // If the result property is missing, nothing on screen changes.
                    if (soapResponse.getProperty("Get_OtherExamsByClassGroupResult") != null) {
                        String soapResponseString = soapResponse.getProperty("Get_OtherExamsByClassGroupResult").toString();
                        // Clearing the list and starting a new builder keep earlier exams and IDs
                        // from mixing into this result.
                        exams.clear();
                        examIdsBuilder = new StringBuilder();
                        JSONArray jsonArray = new JSONArray(soapResponseString);
                        // An empty array leaves allExamIds as it was and shows the no-data text.
                        // This check also keeps the trailing-comma trim below from running on an
                        // empty builder.
                        if (jsonArray.length() > 0) {
                            Examination staticExam = new Examination();
                            staticExam.setExamName("All Exams");
                            staticExam.setExaminationId("0");
                            // Values carry over to the next entry when a field is missing
                            String examName = "", examId = "0";
                            // For example, if the second entry lacks ExaminationID it reuses the
                            // first entry's ID, and a first entry without one gets "0".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Examination exam = new Examination();
                                if (jsonObject.has("ExamName"))
                                    examName = jsonObject.getString("ExamName");
                                if (jsonObject.has("ExaminationID"))
                                    examId = jsonObject.getString("ExaminationID");
                                exam.setExamName(examName);
                                exam.setExaminationId(examId);
                                exams.add(exam);
                                examIdsBuilder.append(examId);
                                examIdsBuilder.append(",");
                            }
                            allExamIds = examIdsBuilder.toString();
                            // Drops the final comma, so IDs 3 and 8 build "3,8," and leave "3,8".
                            allExamIds = examIdsBuilder.substring(0, examIdsBuilder.length() - ",".length());
                            // The built-in multiple-choice row layout labels each row with the
                            // Examination's toString(). Multiple choice mode is what lets
                            // getCheckedItemPositions report a selection to the report button.
                            ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice, exams);
                            examsListView.setAdapter(arrayAdapter);
                            examsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            noDataText.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
