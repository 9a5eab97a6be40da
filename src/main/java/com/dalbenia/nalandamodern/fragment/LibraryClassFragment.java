/*
 * Shows the student's library book log in a list and opens a book detail screen when a row is
 * tapped. onActivityCreated reads the user, class, enrollment, academic-year and organization ids
 * from shared preferences, loads a typeface and sets up the list. If a network is connected, it
 * then starts LoadBooksTask. The task fetches the log from the school web service in the
 * background. On the main thread, the JSON array becomes Address objects, one per book, which are
 * stored in the static books list and shown through LibraryAdapter. Parse failures show a toast
 * and close the host activity, while a missing result shows a network error dialog. The loading
 * dialog is dismissed after each outcome and again on pause.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailLibraryActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.LibraryAdapter;
import com.dalbenia.nalandamodern.model.Address;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryClassFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so the font loaded in onActivityCreated is shared by every instance of this
     * fragment.
     */
    public static Typeface typeface;
    private static final String TAG = LibraryClassFragment.class.getName();
    String userId;
    String studentEnrollmentId;
    String classId;
    String academicYearId,organizationId;
    /**
     * Static and public, so one list is shared by every instance; each successful parse clears and
     * refills it, and onItemClick reads it by position.
     */
    public static ArrayList<Address> books = new ArrayList<>();
    private ListView listView;
    LibraryAdapter bookAdapter;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private PullToRefreshListView refreshList;
    Context context;
    Activity activity;
    private LoadingDialog loadingDialog;
    TextView alertText;
    private ConnectivityManager connectivityManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        context=activity.getApplicationContext();
        // Enables the options menu so onCreateOptionsMenu can hide the search item; onCreate does
        // the same.
        setHasOptionsMenu(true);
        prefs=context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();

        // Each id falls back to the field's current value, which is null on first creation, when
        // its key is missing.
        userId=prefs.getString("UseridKey", userId);

        classId= prefs.getString("ClassidKey", classId);

        studentEnrollmentId=prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);

        academicYearId=prefs.getString("AcademicyearIdKey", academicYearId);

        organizationId=prefs.getString("orgnizationIdKey", organizationId);
        Log.v(TAG,"StudentEnrollmentID ::"+studentEnrollmentId);

        // Written through this but stored in the static field; the asset is loaded again on every
        // activity creation.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        initListView();
        // initListView must run first, because loadBooksIfOnline uses alertText and the task uses
        // loadingDialog and listView, all of which are set there.
        loadBooksIfOnline();
    }

    public void onCreate(Bundle savedKeyInstances) {
        setHasOptionsMenu(true);
        super.onCreate(savedKeyInstances);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expects the host's menu to contain action_search; this page only hides it.
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(false);
    }

    private void initListView() {
        refreshList= (PullToRefreshListView)getView().findViewById(R.id.listview_library);
        loadingDialog =new LoadingDialog(activity,R.drawable.spinner_loading_imag);
        alertText=(TextView)getView().findViewById(R.id.alert_message_text);
        alertText.setText("No Data Available");
        alertText.setVisibility(View.GONE);

        // With pull gestures turned off, the view acts as a plain list.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);

        listView = refreshList.getRefreshableView();
        // Registers the list for long-press context menus.
        this.registerForContextMenu(listView);
        refreshList.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
    }



    private void loadBooksIfOnline() {
        // Hides any earlier no-data message before a new attempt.
        alertText.setVisibility(View.GONE);
        connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Requires an active network that reports itself both available and connected;
                // otherwise no request is made and the list keeps its current contents.
                if (connectivityManager.getActiveNetworkInfo() != null
                        && connectivityManager.getActiveNetworkInfo().isAvailable()
                        && connectivityManager.getActiveNetworkInfo().isConnected()) {

                    new LoadBooksTask().execute();
                } else {
                    Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long row) {
        // the pull-to-refresh header occupies the first list position
        Address book=books.get(position - 1);
        Intent intent=new Intent(context, DetailLibraryActivity.class);
        // Books reuse Address fields: first name holds the title, last name the author, address1
        // the status, address2 the issue date, pin code the return date and city the access
        // number.
        intent.putExtra("BookTitle",book.getFirstName());
        intent.putExtra("Author",book.getLastName());
        intent.putExtra("BookStatus",book.getAddress1());
        intent.putExtra("IssueDate",book.getAddress2());
        intent.putExtra("ReturnDate",book.getPinCode());
        intent.putExtra("AccessNumber",book.getCity());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Closes a dialog left open when the page pauses mid-load; loadingDialog must already
        // exist, since it is created in initListView.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Runs one book-log request; the String result is always null, so showBooks works from the
     * response field.
     */
    public class LoadBooksTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // All three ids are parsed here; any null or non-numeric one throws, which leaves
                // response null and leads to the network error dialog.
                response= SchoolWebService.getBooksLog(context,Integer.parseInt(studentEnrollmentId),Integer.parseInt(academicYearId),Integer.parseInt(organizationId));
                Log.v(TAG,"soapObject ::"+response);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showBooks(result);
        }

        /**
         * A malformed array or a missing key in any entry raises JSONException, which shows a
         * toast and finishes the host activity; any other exception does the same through the
         * outer catch.
         */
        protected  void showBooks(String result){

           try{
               if(response != null){

                   if(response.getProperty("GetBooksLog_AppResult") != null) {

                       String booksResult = response.getProperty("GetBooksLog_AppResult").toString();

                       Log.e(TAG,"GetBooksLog_AppResult:: "+booksResult);
                       JSONArray jArr;
                       try {

                           jArr=new JSONArray(booksResult);

                           // Cleared only after the string has parsed as an array, so a malformed
                           // reply never empties the shared list.
                           books.clear();

                           if (jArr.length() > 0) {
                               String title, author,status,issueDate,dueDate,returnDate,accessNumber;
                               for (int i = 0; i < jArr.length(); i++) {
                                   JSONObject jobject = jArr.getJSONObject(i);


                                   // getString throws when a key is absent, so one incomplete
                                   // entry abandons the whole load.
                                   title = jobject.getString("BookTitle");
                                   author = jobject.getString("Author");
                                   status=jobject.getString("LibraryBookStatus");
                                   issueDate=jobject.getString("BooksReserveDate");
                                   dueDate=jobject.getString("DueDate");
                                   returnDate=jobject.getString("DateOfreturn");
                                   accessNumber=jobject.getString("AccessNo");

                                   Address book = new Address();

                                   book.setFirstName(title);
                                   book.setLastName(author);
                                   book.setAddress1(status);
                                   book.setAddress2(issueDate);
                                   // The due date is kept in the mobile field.
                                   book.setMobile(dueDate);
                                   book.setPinCode(returnDate);
                                   book.setCity(accessNumber);
                                   books.add(book);
                               }

                               if(books.size() > 0 ) {
                                   bookAdapter=new LibraryAdapter(context,books);
                                   listView.setAdapter(bookAdapter);
                                   alertText.setVisibility(View.GONE);
                               }
                               else{
                                   refreshList.setVisibility(View.GONE);
                                   alertText.setVisibility(View.VISIBLE);
                               }

                           }
                           else{
                               // An empty array hides the list and shows the "No Data Available"
                               // text set in initListView.
                               refreshList.setVisibility(View.GONE);
                               alertText.setVisibility(View.VISIBLE);
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();

                           Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                           activity.finish();
                       }


                   }
                   else{
                       // A reply without the result property is reported the same way as no reply
                       // at all.
                       DialogUtils.showNetworkErrorDialog(activity);
                   }

               }
               else{
                   DialogUtils.showNetworkErrorDialog(activity);

               }
           }
            catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            // Runs after both catches, so the dialog is dismissed even on the failure paths where
            // the activity has already been asked to finish.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences =context.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = preferences.getString("usernamekey", "");
        Bundle param = new Bundle();
        param.putString("user_name", username);
        // Logged on every resume, so each return to the library page counts as another view event.
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_LIBRARY", param);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
