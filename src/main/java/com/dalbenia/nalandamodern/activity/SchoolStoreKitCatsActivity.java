/*
 * Shows the item categories of one school store kit in a grid. onCreate reads the kit's level,
 * group id and name from the launching intent, and setUpViews reads the user, branch, enrollment
 * and academic ids from shared preferences and hides both the grid and the empty-state text. Each
 * onResume checks for a connected network and starts CategoriesLoadTask, which calls the SOAP
 * service off the main thread and keeps the reply in a field. onPostExecute then parses that
 * field's JSON into SchoolStoreCart rows for KitVendorWiseAdapter, so all ids must be set before
 * onResume runs, which the lifecycle order ensures.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.KitVendorWiseAdapter;
import com.dalbenia.nalandamodern.model.SchoolStoreCart;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

/*
    Categories of a Kit Grid View
 */

public class SchoolStoreKitCatsActivity extends AppCompatActivity {

    private static final String TAG = SchoolStoreKitCatsActivity.class.getCanonicalName();

    /**
     * These default to "0" so the preference lookups fall back to it when a key is absent; the
     * task parses them with Integer.parseInt, so a non-numeric stored value throws there, leaves
     * response null and ends in the server-error dialog.
     */
    String userId = "0", organizationId = "0",
            branchId = "0", studentEnrollmentId = "0";

    private LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    Context context;
    private ConnectivityManager connectivityManager;

    /**
     * The academic ids come from preferences and assignedLevel and storeItemGroupId from the
     * intent; each starts at 0 and stays 0 when its key is missing.
     */
    int academicYearId, academicClassId, assignedLevel, storeItemGroupId;
    TextView noDataView;
    GridView kitCatsGrid;
    String itemGroupName = "";

    /**
     * Set in onCreate and used as the owner of the loading dialog and of the server-error dialog
     * shown from the task.
     */
    public static Activity currentActivity;


    @SuppressLint("NewApi")
    private void setUpViews() {
        // LoadingDialog is built from currentActivity, so setUpViews must run after onCreate
        // assigns it.
        loadingDialog = new LoadingDialog(currentActivity, R.drawable.spinner_loading_imag);

        prefs = AppUtils.getPreferences(this);
        prefsEditor = prefs.edit();
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);

        academicYearId = prefs.getInt("AcademicYearId", academicYearId);
        academicClassId = prefs.getInt("AcademicClassId", academicClassId);

        noDataView = (TextView) findViewById(R.id.txv_no_data);
        kitCatsGrid = (GridView) findViewById(R.id.lst_kit_cats);

        // Clear
        noDataView.setVisibility(View.GONE);
        // Neither view shows until showCategories picks one by list size; if the reply lacks the
        // result property, both stay hidden.
        kitCatsGrid.setVisibility(View.GONE);

        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // itemGroupName is read from the intent before setUpViews runs, so the title is the group
        // name, or empty when that extra is absent.
        getSupportActionBar().setTitle(itemGroupName);
    }


    private void loadCategoriesIfOnline() {
        // Loading starts only when an active network exists and reports both available and
        // connected; otherwise only a toast appears and the grid stays hidden.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            new CategoriesLoadTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_kit_cats);

        currentActivity = this;
        // The application context is used for the toast, the system service and the adapter, while
        // dialogs use the activity itself.
        context = currentActivity.getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        // Each getInt falls back to the field's current value, which is 0 at this point, when the
        // extra is missing.
        assignedLevel = bundle.getInt("AssignedLevel", assignedLevel);
        storeItemGroupId = bundle.getInt("SchoolStoreItemGroupId", storeItemGroupId);
        itemGroupName = bundle.getString("SchoolStoreItemGroupName", "");

        setUpViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The task runs on every resume, including the first start, so the grid is rebuilt from a
        // fresh reply each time the screen returns.
        loadCategoriesIfOnline();
    }


    // Load Item Categories By Kit
    public class CategoriesLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Written on the worker thread in doInBackground and read on the main thread in
         * showCategories; it stays null when the call throws.
         */
        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getSchoolStoreItemCategoriesByKit(getApplicationContext(),
                        Integer.parseInt(organizationId),
                        Integer.parseInt(branchId),
                        Integer.parseInt(studentEnrollmentId),
                        academicClassId,
                        academicYearId,
                        academicYearId,
                        assignedLevel,
                        storeItemGroupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task result is always null; showCategories ignores the passed value and reads
            // the response field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String categories) {
            showCategories(categories);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }


        protected void showCategories(String strValue) {
            try {
                // The spinner is dismissed before any early return, so it does not stay up after a
                // null reply or a parse error.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                if (response == null) {
                    DialogUtils.showServerError(currentActivity);
                    return;
                }

                if (response.getProperty("GET_SchoolStoreItemCategoriesByKitResult") != null) {
                    strValue = response.getProperty("GET_SchoolStoreItemCategoriesByKitResult").toString();
                    JSONArray jsonIn = new JSONArray(strValue);
                    ArrayList<SchoolStoreCart> categoriesList = new ArrayList<SchoolStoreCart>();

                    // Each JSON object becomes one SchoolStoreCart: SchoolStoreSubCategoryID goes
                    // to quantity, the name to itemName, ItemQty to price, ItemsCount to discount
                    // and IsPurchased to total; a missing or non-integer key throws JSONException,
                    // which the catch below turns into a toast.
                    for (int index = 0; index < jsonIn.length(); index++) {
                        JSONObject subCategoryObj = jsonIn.getJSONObject(index);
                        SchoolStoreCart subCategoryObj1 = new SchoolStoreCart();

                        subCategoryObj1.setQuantity(subCategoryObj.getInt("SchoolStoreSubCategoryID"));
                        subCategoryObj1.setItemName(subCategoryObj.getString("SchoolStoreSubCategoryName"));
                        subCategoryObj1.setPrice(subCategoryObj.getInt("ItemQty"));
                        subCategoryObj1.setDiscount(subCategoryObj.getInt("ItemsCount"));
                        subCategoryObj1.setTotal(subCategoryObj.getInt("IsPurchased"));

                        categoriesList.add(subCategoryObj1);
                    }
                    // The adapter is set even for an empty list, so rows from an earlier load are
                    // replaced rather than kept.
                    KitVendorWiseAdapter kitAdapter = new KitVendorWiseAdapter(context, categoriesList, assignedLevel, storeItemGroupId, itemGroupName);
                    kitCatsGrid.setAdapter(kitAdapter);
                    if (categoriesList.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        kitCatsGrid.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        kitCatsGrid.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
