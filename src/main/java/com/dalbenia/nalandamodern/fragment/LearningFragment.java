/*
 * Shows the signed-in student's profile header and a grid of subjects for their class.
 * onActivityCreated reads the class, academic-year and user ids from shared preferences. It then
 * calls loadViews, which binds the views, fills the header from stored profile values and, when a
 * network is present, starts LoadSubjectsTask. The task calls the school web service off the main
 * thread and keeps the SOAP response in a field. Back on the main thread it decodes the JSON
 * result into subjects, hands the list to the grid adapter and shows either the grid or the
 * no-data text. The loading dialog is shown before the call and dismissed after every outcome.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.SubjectGridAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.Subject;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.MyGridView;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class LearningFragment extends Fragment {
    ImageView icon;
    TextView title;
    TextView classNameText;
    MyGridView gridSubjects;
    TextView noDataText;
    private LoadingDialog loadingDialog;
    Activity activity;
    Context context;

    /**
     * Replaced by the Gson result on each load; the grid adapter receives this list together with
     * the raw JSON kept in subjectsJson.
     */
    ArrayList<Subject> subjects = new ArrayList<>();
    String subjectsJson="";

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    DatabaseHelper session=null;

    /**
     * Read as strings in onActivityCreated and parsed to int only inside the background task.
     */
    String classId,academicYearId,userId;



    private static final String TAG = LearningFragment.class.getName();

    public LearningFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_learning, container, false);
    }

    /**
     * Needs the view to exist, because getView() is dereferenced, and needs context and prefs from
     * onActivityCreated, because bindProfile and the network check use them.
     */
    private void loadViews() {
        icon = (ImageView) getView().findViewById(R.id.icon);
        title = (TextView) getView().findViewById(R.id.title);
        classNameText = (TextView) getView().findViewById(R.id.profile_classname_text);
        noDataText=(TextView)getView().findViewById(R.id.txv_no_data);
        gridSubjects=(MyGridView)getView().findViewById(R.id.grd_subjects);

        //disable display of noDataText initially
        noDataText.setVisibility(View.GONE);
        // Both start hidden, so nothing shows until showSubjects decides which of the two fits the
        // result.
        gridSubjects.setVisibility(View.GONE);

        bindProfile();

        // Without a network no request is made, so the grid and the no-data text both stay hidden
        // and only a toast appears.
        if(AppUtils.isNetworkAvailable(context)){
            new LoadSubjectsTask().execute();
        }
        else{
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }


    }

    private void bindProfile() {
        String profile_pic_path = prefs.getString("ProfilePicPath", "");

        // An empty stored path skips Picasso entirely and leaves the layout's own image in place.
        if (profile_pic_path.length() > 0) {

            Picasso.get().load(profile_pic_path).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(icon);
        }
        String firstName = prefs.getString("Name", "");
        title.setText(firstName);

        String className=prefs.getString("Class", "");

        String sectionName = prefs.getString("SectionNameKey", "");

        // Example: class "5" and section "A" give "5 >> A"; missing values still leave the
        // separator showing.
        classNameText.setText(className+" >> "+sectionName);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context, not the activity, is kept for preferences, the database helper
        // and toasts.
        context=activity.getApplicationContext();
        prefs=context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        session = new DatabaseHelper(context);
        SharedPreferences prefs= context.getSharedPreferences("", Context.MODE_PRIVATE);

        // The field's current value is the fallback, so on first creation a missing key leaves the
        // id null.
        classId=prefs.getString("ClassidKey", classId);
        academicYearId=prefs.getString("AcademicyearIdKey", academicYearId);

        userId=prefs.getString("UseridKey", userId);


        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        // Runs last because loadViews depends on prefs, context and loadingDialog, which are all
        // set above.
        loadViews();


    }

    public void onCreate(Bundle savedKeyInstances) {
        // Enables onCreateOptionsMenu so the shared search item can be hidden on this page.
        setHasOptionsMenu(true);
        super.onCreate(savedKeyInstances);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to the page counts as another view event.
        SharedPreferences preferences =context.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = preferences.getString("usernamekey", "");
        Bundle param = new Bundle();
        param.putString("user_name", username);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_LEARNING", param);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expects the host's menu to already contain action_search; this page only hides it.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(false);

    }


    /**
     * Runs one subject request; the String result is always null, so the outcome travels through
     * the response field instead.
     */
    public class LoadSubjectsTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // A null classId or academicYearId makes Integer.parseInt throw; the catch leaves
                // response null, which showSubjects reports as a server error.
                response = SchoolWebService.getClassSubjects(context, Integer.parseInt(classId),Integer.parseInt(academicYearId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showSubjects(result);
        }

        protected  void showSubjects(String result){
            if(response != null){

                try {

                    if(response.getProperty("Get_ClassSubjectsResult") != null) {


                        String subjectDetails = response.getProperty("Get_ClassSubjectsResult").toString();

                        subjectsJson=subjectDetails;

                        subjects.clear();


                        Gson gson = new Gson();
                        Type userType = new TypeToken<ArrayList<Subject>>() {

                        }.getType();

                        // Invalid JSON makes Gson throw; the catch below logs it, and the views
                        // keep their previous visibility.
                        subjects = gson.fromJson(subjectDetails, userType);


                        SubjectGridAdapter gridAdapter=new SubjectGridAdapter( context,activity,subjects,subjectsJson);
                        gridSubjects.setAdapter(gridAdapter);

                        // An empty array decodes to size 0 and shows the no-data text instead of
                        // the grid.
                        if(subjects.size()>0){
                            noDataText.setVisibility(View.GONE);
                            gridSubjects.setVisibility(View.VISIBLE);
                        }
                        else{
                            noDataText.setVisibility(View.VISIBLE);
                            gridSubjects.setVisibility(View.GONE);
                        }

                    }
                    else{
                        DialogUtils.showServerError(activity);
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
            else{
                DialogUtils.showServerError(activity);

            }

            // Sits after both branches so the dialog closes on success, on server error and on
            // parse failure alike.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

}
