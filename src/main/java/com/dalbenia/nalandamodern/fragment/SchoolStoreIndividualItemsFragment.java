/*
 * Shows the store items of one category in a grid, or in a single-column list, and copies onto
 * them the details of the matching rows in the student's cart, which it fetches over SOAP. The
 * items arrive through the category constructor and are also kept in the arguments bundle, so
 * onActivityCreated can restore them, read the stored ids and bind the views. On each resume, if
 * the network is up, a background task fetches the cart as a JSON array, copies the matching rows
 * onto the items and rebuilds the grid. The layout mode is the loadCart flag on
 * SchoolStoreIndividualItemCatsActivity.instance, which the options menu item toggles and which
 * must be set before the menu or a refresh runs.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolStoreIndividualItemCatsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.SchoolStoreItemsAdapter;
import com.dalbenia.nalandamodern.model.SchoolStoreCategory;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemsModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The category constructor applies only on first creation; when the system re-creates the fragment
 * it uses the empty constructor, and the items come back from the "Items" argument instead.
 */
@SuppressLint("ValidFragment")
public class SchoolStoreIndividualItemsFragment extends Fragment implements MenuItem.OnMenuItemClickListener{

    private static final String TAG = SchoolStoreIndividualItemsFragment.class.getName();

    private Activity activity;
    private Context context;

    private ConnectivityManager connectivityManager;
    private LoadingDialog pDialog;

    /**
     * Set in onActivityCreated and static, so it refers to whichever instance of this fragment
     * last reached that step.
     */
    static SchoolStoreIndividualItemsFragment instance;

    private TextView noDataText;
    private GridView itemsGrid;

    private SharedPreferences preferences;

    /**
     * Each "0" default is kept when its preference key is absent; StudentEnrollmentId and YearId
     * later go through Integer.parseInt, so they must hold digits.
     */
    private String UserID = "0";
    private String OrganizationID = "0";
    private String BranchID = "0";

    private String StudentEnrollmentId = "0";
    private String YearId = "0";
    private String studentGuid = "";

    /**
     * Raw cart JSON from the last response that had a result, passed to the adapter; stays "[]"
     * until then.
     */
    private String CartItemsJson = "[]";

    private int categoryID;

    private ArrayList<SchoolStoreIndividualItemsModelClass> items = new ArrayList<>();

    public SchoolStoreIndividualItemsFragment() {
    }

    /**
     * Stores the category's items both in the field and under "Items" in the arguments, so the
     * list survives a rebuild that bypasses this constructor.
     */
    public SchoolStoreIndividualItemsFragment(SchoolStoreCategory schoolStoreCategoryModelClass) {
        this.categoryID = schoolStoreCategoryModelClass.getCategoryId();
        this.items = schoolStoreCategoryModelClass.getItems();
        Bundle args = new Bundle();
        args.putParcelableArrayList("Items", items);
        setArguments(args);
    }

    @SuppressLint("NewApi")
    private void initViews() {

        pDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        preferences = AppUtils.getPreferences(context);

        UserID = preferences.getString("UseridKey",UserID);
        OrganizationID = preferences.getString("orgnizationIdKey",OrganizationID);
        BranchID = preferences.getString("BranchIdKey",BranchID);
        StudentEnrollmentId = preferences.getString("studentEnrollmentIdKey",StudentEnrollmentId);
        YearId = preferences.getString("AcademicyearIdKey",YearId);
        studentGuid = preferences.getString("StudentGUID", "");

        // getView() is non-null here because this runs from onActivityCreated, after onCreateView
        // has returned the inflated layout.
        noDataText = (TextView)getView().findViewById(R.id.txv_no_data);
        itemsGrid = (GridView) getView().findViewById(R.id.lst_individual);

        // Both views start hidden; updateGridView later shows exactly one of them.
        noDataText.setVisibility(View.GONE);
        itemsGrid.setVisibility(View.GONE);

    }

    /**
     * Starts the cart download only when the active network is both available and connected;
     * otherwise it shows a toast, and the items keep whatever cart values they already had.
     */
    private void fetchCartItemsIfOnline() {

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            LoadCartItemsTask loadCartItemsTask = new LoadCartItemsTask();
            loadCartItemsTask.execute(new String[0]);

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Raw AsyncTask: the SOAP result is stored in the response field, not returned, so
     * onPostExecute receives null and reads the field instead.
     */
    public class LoadCartItemsTask extends AsyncTask {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return makeWebserviceRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleServiceResponse((String) result);
        }

        /**
         * Any exception, including a non-numeric StudentEnrollmentId, is printed and leaves
         * response null, which handleServiceResponse reports as a server error.
         */
        protected String makeWebserviceRequest(String... args) {
            try {
                response = SchoolWebService.getSchoolStoreCartItems(context, studentGuid, Integer.parseInt(StudentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleServiceResponse(String StringResult) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            String responseString = null;

            try {
                if (response != null) {
                    if (response.getProperty("Get_SchoolStore_CartItemsResult") != null) {
                        responseString = response.getProperty("Get_SchoolStore_CartItemsResult").toString();
                        try {
                            CartItemsJson = responseString;
                            // CartItemsJson is updated before this check, so a result of length 0
                            // or 1 still reaches the adapter, but no item is changed.
                            if (responseString != null && responseString.length() > 1) {
                                JSONArray cartItems = new JSONArray(responseString);

                                // Copy the cart details onto the matching items of this category
                                for (SchoolStoreIndividualItemsModelClass item : items) {
                                    // Each item scans the cart rows and takes the first match. A
                                    // match needs ItemName equal to the item's description,
                                    // ignoring case, and SchoolStoreItemCategoryID equal to
                                    // getDiscount(). Example: an item described "Tie" with
                                    // getDiscount() 3 matches the row {ItemName:"TIE",
                                    // SchoolStoreItemCategoryID:3}.
                                    for (int i = 0; i < cartItems.length(); i++) {
                                        JSONObject jsonObject = cartItems.getJSONObject(i);
                                        String itemName = jsonObject.getString("ItemName");
                                        int categoryID = jsonObject.getInt("SchoolStoreItemCategoryID");

                                        if (itemName.equalsIgnoreCase(item.getDescription()) && categoryID == item.getDiscount()) {
                                            // Cart fields go into setters with other names:
                                            // Quantity into review count, Size into name, Colour
                                            // into category, ItemId into page count, TaxValue into
                                            // sale price and TaxType into weight.
                                            item.setReviewCount(jsonObject.getInt("Quantity"));

                                            item.setName(jsonObject.getString("Size"));
                                            item.setCategory(jsonObject.getString("Colour"));
                                            item.setPageCount(jsonObject.getInt("ItemId"));

                                            item.setPrice(jsonObject.getDouble("Price"));
                                            item.setMrp(jsonObject.getDouble("MRP"));
                                            item.setSalePrice(jsonObject.getDouble("TaxValue"));
                                            item.setWeight(jsonObject.getInt("TaxType"));
                                            item.setImageUrl(jsonObject.getString("ImagePath"));

                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A bad row or missing key stops the copy part way, but the grid is
                            // still rebuilt below with whatever was already copied.
                            e.printStackTrace();
                        }

                        updateGridView();

                    }
                } else {
                    // Reached only when the call produced no response; a response without the
                    // result property is ignored, and the grid keeps its current state.
                    DialogUtils.showServerError(activity);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Builds a new adapter on every call, whether from the menu setup, the view toggle or a cart
     * response. It passes the items, the layout flag, the parsed YearId and the cart JSON, and
     * uses one column when loadCart is true and two otherwise.
     */
    public void updateGridView(){

        // Needs SchoolStoreIndividualItemCatsActivity.instance to be set, since it is dereferenced
        // directly.
        if (SchoolStoreIndividualItemCatsActivity.instance.loadCart){
            itemsGrid.setNumColumns(1);
        }else{
            itemsGrid.setNumColumns(2);
        }

        SchoolStoreItemsAdapter loadListAdapter = new SchoolStoreItemsAdapter(context, activity, items, SchoolStoreIndividualItemCatsActivity.instance.loadCart, Integer.parseInt(YearId), CartItemsJson);
        itemsGrid.setAdapter(loadListAdapter);
        loadListAdapter.notifyDataSetChanged();

        // An empty list shows the no-data text instead of the grid.
        if (items.size()>0){
            noDataText.setVisibility(View.GONE);
            itemsGrid.setVisibility(View.VISIBLE);
        }else{
            noDataText.setVisibility(View.VISIBLE);
            itemsGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // A restored argument list replaces the reference set by the constructor, so a rebuilt
        // fragment gets its items back.
        if (getArguments() != null) items = getArguments().getParcelableArrayList("Items");

        // Required for onCreateOptionsMenu to be called, which also performs the first grid bind.
        setHasOptionsMenu(true);

        instance = this;
        activity = getActivity();
        // The application context serves system services, toasts and preferences; the activity is
        // kept for the loading dialog and the error dialogs.
        context = activity.getApplicationContext();

        initViews();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates nothing, so the host's menu must already contain action_view_type. The icon
        // shows the mode a tap switches to: the grid icon while single-column mode is on.
        MenuItem item = menu.findItem(R.id.action_view_type);
        item.setIcon(SchoolStoreIndividualItemCatsActivity.instance.loadCart ? R.drawable.ic_action_grid : R.drawable.ic_action_list);

        // First bind, from the items alone, before any cart response arrives.
        updateGridView();

        item.setOnMenuItemClickListener(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_store_individual, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.action_view_type){

            // The icon is chosen from the flag before the flip. Example: with loadCart true the
            // icon becomes list, the flag becomes false and the grid is rebuilt with two columns.
            item.setIcon(SchoolStoreIndividualItemCatsActivity.instance.loadCart ? R.drawable.ic_action_list : R.drawable.ic_action_grid);
            // The flag lives on the activity, so every fragment of this class in that activity
            // shares the same layout mode.
            SchoolStoreIndividualItemCatsActivity.instance.loadCart = !SchoolStoreIndividualItemCatsActivity.instance.loadCart;
            updateGridView();

        }

        // Returns true for any item, so each click counts as handled.
        return true;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches the cart on every resume, so the counts are reloaded each time the page
        // returns to the foreground.
        fetchCartItemsIfOnline();

    }
}
