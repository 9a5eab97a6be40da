/*
 * Fetches a sub-category's individual items once when created, parses the JSON reply into one
 * SchoolStoreCategory per item category, and shows them as tabs backed by
 * IndividualItemsPagerAdapter. The cart count is fetched again on every resume, and tapping either
 * cart view opens the bill summary only when that count is above zero. Student ids come from
 * shared preferences and the sub-category from Intent extras. The static instance field exposes
 * the live screen, with its loadCart flag, to other classes while it exists.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.IndividualItemsPagerAdapter;
import com.dalbenia.nalandamodern.model.SchoolStoreCategory;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemColoursModelClass;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemsModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Individual store items of one sub-category (extras SchoolStoreSubCategoryId / SchoolStoreSubCategoryName), one tab
 * per item category (SchoolStoreIndividualItemsFragment), with the cart count and the way to the bill summary.
 */
public class SchoolStoreIndividualItemCatsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this screen, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    public static SchoolStoreIndividualItemCatsActivity instance;

    /** Items shown as a list (true) or as a two-column grid (false); toggled by the fragments' menu item. */
    public boolean loadCart = true;

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    /**
     * These ids are stored as text and default to "0" when the key is absent; the tasks and
     * onClick convert them with Integer.parseInt, so the stored values must be numeric.
     */
    private String studentEnrollmentId = "0";
    private String studentGuid = "";
    private String academicYearIdText = "0";
    private String classIdText = "0";
    /**
     * 0 when the Intent has no SchoolStoreSubCategoryId extra; the value is sent unchanged to the
     * service.
     */
    private int subCategoryId;
    /**
     * Changed only through updateCartCount; onClick reads it to choose between opening the bill
     * summary and asking for a selection.
     */
    private int cartItemCount = 0;

    private TabLayout tabs;
    private ViewPager pager;
    private TextView cartCountText;
    private TextView noDataText;

    /**
     * Reused across loads: ItemsTask clears and refills it, and showCategories builds both the
     * tabs and the pager adapter from it, so tab and page positions match by index.
     */
    private ArrayList<SchoolStoreCategory> categories = new ArrayList<SchoolStoreCategory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_individual_item_cats);
        instance = this;
        activity = this;
        // The application context serves toasts, preferences and the web service; the activity
        // itself is kept for the loading and message dialogs.
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        prefs = AppUtils.getPreferences(context);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        studentGuid = prefs.getString("StudentGUID", "");
        academicYearIdText = prefs.getString("AcademicyearIdKey", academicYearIdText);
        classIdText = prefs.getString("ClassidKey", classIdText);

        subCategoryId = getIntent().getIntExtra("SchoolStoreSubCategoryId", 0);
        getSupportActionBar().setTitle(getIntent().getStringExtra("SchoolStoreSubCategoryName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        cartCountText = (TextView) findViewById(R.id.txv_cartcount);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        RelativeLayout cartLayout = (RelativeLayout) findViewById(R.id.rl_cartcount);
        ImageView cartImage = (ImageView) findViewById(R.id.img_cart);
        cartLayout.setOnClickListener(this);
        cartImage.setOnClickListener(this);

        cartCountText.setText("0");
        noDataText.setVisibility(View.GONE);
        // Tabs are added by hand rather than linked with setupWithViewPager, so both listeners are
        // needed: swiping selects the matching tab, and tapping a tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

        // The item list is requested once per creation; when offline only a toast appears, the
        // tabs stay empty and the no-data text stays hidden.
        if (isOnline()) {
            new ItemsTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a first start sends both requests; later
        // resumes, such as coming back from the bill summary, refresh only the count.
        if (isOnline()) {
            new CartCountTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Shows its own toast when there is no connection, so callers add no message of their own.
     */
    private boolean isOnline() {
        if (AppUtils.isNetworkAvailable(context)) {
            return true;
        }
        Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** The number of items in the cart, shown on the cart icon. */
    public void updateCartCount(int size) {
        // Touches a TextView, so it has to run on the UI thread; CartCountTask calls it from
        // onPostExecute.
        cartItemCount = size;
        cartCountText.setText(String.valueOf(size));
    }

    @Override
    public void onClick(View v) {
        // The view is not checked, since the cart layout and the cart image share this handler;
        // with a count of 0 only a message dialog appears.
        if (cartItemCount > 0) {
            Intent intent = new Intent(context, SchoolStoreBillSummaryActivity.class);
            intent.putExtra("IsKit", false);
            intent.putExtra("AcademicYearId", Integer.parseInt(academicYearIdText));
            intent.putExtra("ClassId", Integer.parseInt(classIdText));
            intent.putExtra("SaleTypeId", 0);
            intent.putExtra("AssignedLevel", 0);
            startActivity(intent);
        } else {
            DialogUtils.showMessage(activity, "Please select items");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items of this menu are not handled in this class; onOptionsItemSelected deals only with
        // home and passes the rest to super, which lets the fragments' own handlers act on them.
        getMenuInflater().inflate(R.menu.view_type_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCategories() {
        // Old tabs are cleared first so a second load does not add duplicates; a fresh adapter is
        // set each time over the same list.
        tabs.removeAllTabs();
        for (SchoolStoreCategory category : categories) {
            tabs.addTab(tabs.newTab().setText(category.getCategoryName()));
        }
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        pager.setAdapter(new IndividualItemsPagerAdapter(getSupportFragmentManager(), categories));
        // With no categories the no-data text takes the place of the tabs and pager.
        if (categories.size() > 0) {
            noDataText.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the item request off the UI thread and rebuilds categories from the reply. response is
     * written in doInBackground and read in onPostExecute; any exception there, including a
     * non-numeric enrollment id, leaves it null, which brings up the network error dialog.
     */
    public class ItemsTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getSchoolStoreIndividualItems(context, Integer.parseInt(studentEnrollmentId), subCategoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog opened in onPreExecute is closed first, so it goes away even when the
            // reply is missing or unreadable.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response == null) {
                    DialogUtils.showNetworkErrorDialog(activity);
                    return;
                }
                // A reply without the result property leaves the tabs as they were and shows no
                // message.
                if (response.getProperty("GET_SchoolStore_StudentIndividualItemsResult") != null) {
                    String json = response.getProperty("GET_SchoolStore_StudentIndividualItemsResult").toString();
                    JSONArray categoryArray = new JSONArray(json);
                    // Cleared only after the reply has arrived; if parsing then fails partway,
                    // showCategories is skipped and the toast below appears instead.
                    categories.clear();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject categoryObject = categoryArray.getJSONObject(i);
                        SchoolStoreCategory category = new SchoolStoreCategory();
                        category.setCategoryId(categoryObject.getInt("SchoolStoreItemCategoryID"));
                        category.setCategoryName(categoryObject.getString("SchoolStoreItemCategoryName"));

                        JSONArray itemArray = categoryObject.getJSONArray("Items");
                        ArrayList<SchoolStoreIndividualItemsModelClass> items = new ArrayList<SchoolStoreIndividualItemsModelClass>();
                        for (int j = 0; j < itemArray.length(); j++) {
                            JSONObject itemObject = itemArray.getJSONObject(j);
                            SchoolStoreIndividualItemsModelClass item = new SchoolStoreIndividualItemsModelClass();
                            // Each JSON value goes through a setter whose name differs from its
                            // key: ItemName to description, ImagePath to code,
                            // SchoolStoreSubCategoryID to quantity, SchoolStoreItemCategoryID to
                            // discount, SchoolStoreSizeTypeID to stock and ItemQuantity to
                            // packSize; code reading the model must follow these pairings.
                            item.setDescription(itemObject.getString("ItemName"));
                            item.setCode(itemObject.getString("ImagePath"));
                            item.setQuantity(itemObject.getInt("SchoolStoreSubCategoryID"));
                            item.setDiscount(itemObject.getInt("SchoolStoreItemCategoryID"));
                            item.setStock(itemObject.getInt("SchoolStoreSizeTypeID"));
                            item.setPackSize(itemObject.getInt("ItemQuantity"));
                            // The colour array is turned back into text for Gson; the TypeToken
                            // carries the generic list type that erasure would otherwise lose, so
                            // the elements become SchoolStoreIndividualItemColoursModelClass
                            // objects.
                            ArrayList<SchoolStoreIndividualItemColoursModelClass> colours = new Gson().fromJson(
                                    itemObject.getJSONArray("Colourdt").toString(),
                                    new TypeToken<ArrayList<SchoolStoreIndividualItemColoursModelClass>>() {}.getType());
                            item.setColours(colours);
                            items.add(item);
                        }
                        category.setItems(items);
                        categories.add(category);
                    }
                    // Runs only after the whole array has been parsed.
                    showCategories();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the cart contents and shows how many there are. It has no loading dialog, and a
     * failed reply or one lacking the result property is ignored, leaving the previous count in
     * place.
     */
    public class CartCountTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getSchoolStoreCartItems(context, studentGuid, Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (response != null && response.getProperty("Get_SchoolStore_CartItemsResult") != null) {
                    JSONArray cartItems = new JSONArray(response.getProperty("Get_SchoolStore_CartItemsResult").toString());
                    // The count is the array length: a reply holding three cart entries shows 3
                    // and lets the cart open the bill summary.
                    updateCartCount(cartItems.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
