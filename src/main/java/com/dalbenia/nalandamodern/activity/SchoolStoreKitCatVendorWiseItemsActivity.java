/*
 * Shows the school store kit items for one item group and sub-category, grouped by vendor, and
 * lets the student pick a language subject for each language type before moving on to the bill
 * summary. onCreate reads the user and class ids from shared preferences and the group and
 * sub-category from the intent extras, then initViews wires the buttons and starts
 * LoadKitItemsTask. That task parses the SOAP result's JSON into vendorItems and prices each item
 * that has no item selection enabled, using calculatePrice. The language button runs
 * LoadLanguagesTask, which fills a dialog with one spinner per language type; its update button
 * sends the choices through UpdateLanguagesTask, which reloads the items when it succeeds. All
 * three tasks share one loading dialog and the activity's id fields, and each task checks the
 * network before it starts.
 */
package com.dalbenia.nalandamodern.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.SchoolStoreCategoriesAdapter;
import com.dalbenia.nalandamodern.model.SchoolStoreGroup;
import com.dalbenia.nalandamodern.model.SchoolStoreItem;
import com.dalbenia.nalandamodern.model.SchoolStoreItemsModelClass;
import com.dalbenia.nalandamodern.model.ListEntry;
import com.dalbenia.nalandamodern.model.SpinnerField;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that lists a kit's items by vendor; every network call goes through the inner AsyncTask
 * classes, which read this activity's fields and rebuild its list when they finish.
 */
public class SchoolStoreKitCatVendorWiseItemsActivity extends AppCompatActivity {

    private static final String LOG_TAG = SchoolStoreKitCatVendorWiseItemsActivity.class.getCanonicalName();
    /**
     * Static handles to the running screen; the tasks pass activity to DialogUtils, and onDestroy
     * clears instance so a holder sees null once this screen is gone.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    @SuppressLint("StaticFieldLeak")
    public static SchoolStoreKitCatVendorWiseItemsActivity instance;
    /**
     * Set in onCreate from AppUtils.getPreferences and read there for the ids below.
     */
    public static SharedPreferences prefs;

    ListView itemsList;
    TextView proceedView, cartCountView;
    /**
     * String ids from preferences, kept as text with "0" as the default and parsed with
     * Integer.parseInt when each request is built; a non-numeric value makes that request throw
     * inside its try block.
     */
    String userId = "0", organizationId = "0", branchId = "0", enrollmentId = "0", subCategoryName = "";
    /**
     * academicYearId and classId come from preferences; assignedLevel, itemGroupId and
     * subCategoryId come from the launching intent, each defaulting to 0.
     */
    int academicYearId, classId, assignedLevel, itemGroupId, subCategoryId;
    /**
     * True for list layout; the menu toggle flips it and the same flag is handed to every adapter
     * built here, so a reload keeps the chosen layout.
     */
    boolean isListView = true;
    TextView languagesView, updateView, noteView, hashtricNoteView;
    private LinearLayout languagesLayout;
    /**
     * Built once in initViews and reused for every language load; its rows are cleared and rebuilt
     * each time.
     */
    private Dialog languageDialog;

    /**
     * One SchoolStoreGroup per vendor in the result; cleared and refilled on each load, and read
     * by the proceed button, the cart count and the adapters.
     */
    ArrayList<SchoolStoreGroup> vendorItems = new ArrayList<>();
    /**
     * One entry per language row in the dialog, in row order; the update button reads each
     * spinner's current choice from here.
     */
    private ArrayList<SpinnerField> languageSelections = new ArrayList<>();
    private ConnectivityManager connectivityManager;
    private LoadingDialog loadingDialog;

    /**
     * Works out the line subtotal and the tax on one item and stores them on the item: subtotal in
     * width, tax in height, and the unit price in salePrice.
     */
    private void calculatePrice(SchoolStoreItemsModelClass item) {
        // Quantity is the assigned quantity unless rating is positive; loading raises rating to at
        // least the assigned quantity before calling this, so rating normally wins.
        int count = item.getPageNumber();
        if (item.getRating() > 0) {
            count = item.getRating();
        }
        // Unit price is the assigned kit price, replaced by the chosen size's price only when that
        // size's IsKitPrice value (kept in categoryId) is 0 and its price is above zero.
        double price = item.getMrp();
        if (item.getCategoryId() == 0) {
            if (item.getWeight() > 0) {
                price = item.getWeight();
            }
        }
        item.setSalePrice(price);
        // Example: price 50 and count 3 give subTotal 150.
        double subTotal = price * count;
        double total = 0;
        // sortOrder holds TaxType and price holds TaxValue as a percentage; TaxType 0 leaves the
        // tax at 0.
        if (item.getSortOrder() != 0) {
            // TaxType 1 treats subTotal as already including tax and takes the tax out of it.
            if (item.getSortOrder() == 1) {
                total = subTotal;
                double taxAmount = subTotal;
                if (item.getPrice() > 0) {
                    // Example: subTotal 118 at rate 18 gives 118 / 118 = 1, so taxAmount is 100
                    // and total ends as 118 - 100 = 18, the included tax.
                    price = subTotal / (100 + item.getPrice());
                    taxAmount = price * 100;
                }
                // With rate 0, taxAmount stays equal to subTotal, so the tax comes out as 0.
                total -= taxAmount;
            } else {
                // Any other nonzero TaxType adds tax on top; example: subTotal 100 at rate 18
                // gives 18.
                if (item.getPrice() > 0) {
                    total = item.getPrice() * subTotal / 100;
                }
            }
        }
        item.setWidth(subTotal);
        item.setHeight(total);
    }

    /**
     * Sends the dialog's language choices to the server; with no active, available and connected
     * network it only shows a toast and sends nothing.
     */
    private void submitLanguages(String selection) {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isAvailable() ||
                !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            // The String[] argument becomes the params array that doInBackground casts back to
            // String[], so the cast succeeds.
            new UpdateLanguagesTask(selection).execute(new String[0]);
        }
    }

    /**
     * Must run after onCreate has read assignedLevel, because the views shown below depend on it;
     * it ends by starting the first item load.
     */
    private void initViews() {
        itemsList = findViewById(R.id.lst_cat_wise_items);
        proceedView = findViewById(R.id.txv_proceed);
        cartCountView = findViewById(R.id.txv_cartcount);

        // The language dialog has no title and can be cancelled; its views are looked up on the
        // dialog, not on the activity layout.
        languageDialog = new Dialog(this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(R.layout.dialog_language_subject_selection);
        languageDialog.setCancelable(true);

        languagesLayout = languageDialog.findViewById(R.id.tl_languages);
        updateView = languageDialog.findViewById(R.id.txv_update);

        languagesView = findViewById(R.id.txv_languages);
        noteView = findViewById(R.id.txv_note);
        hashtricNoteView = findViewById(R.id.txv_hashtric_note);
        // Level 4 hides the language button and shows the plain note; every other level shows the
        // language button and the other note.
        if (assignedLevel == 4) {
            languagesView.setVisibility(View.GONE);
            noteView.setVisibility(View.VISIBLE);
            hashtricNoteView.setVisibility(View.GONE);
        } else {
            languagesView.setVisibility(View.VISIBLE);
            noteView.setVisibility(View.GONE);
            hashtricNoteView.setVisibility(View.VISIBLE);
        }

        // Each tap fetches the language list again and opens the dialog from that result.
        languagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLanguages();
            }
        });

        // Joins each language row's choice into one string and submits it, whether or not a
        // subject was chosen.
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selection = "";
                for (SpinnerField field : languageSelections) {
                    ListEntry entry = (ListEntry) field.getSpinner().getSelectedItem();
                    // entry.getPosition() is the SubjectID, or 0 for the "Select Subject"
                    // placeholder. Example: language 3 with subject 12 and language 5 left on the
                    // placeholder give "3,12/5,0".
                    String mapping = field.getId() + "," + entry.getPosition();
                    if (selection.length() == 0) {
                        selection = mapping;
                    } else {
                        selection = selection + "/" + mapping;
                    }
                }

                // The dialog is closed before the update starts, so the loading dialog is not
                // covered by it.
                if (languageDialog != null && languageDialog.isShowing()) {
                    languageDialog.dismiss();
                }
                submitLanguages(selection);
            }
        });

        // Collects the items marked available and opens the bill summary with them, unless one of
        // them still needs a size.
        proceedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once one available item fails the check, both loops stop and nothing is sent on.
                boolean isValid = true;
                ArrayList<SchoolStoreItemsModelClass> items = new ArrayList<>();
                for (SchoolStoreGroup group : vendorItems) {
                    for (SchoolStoreItemsModelClass item : group.getItems()) {
                        if (item.isAvailable()) {
                            // An item flagged IsGenderSpecific (kept in featured) must have a size
                            // whose IsAssigned is nonzero; reviewCount holds that value, and it
                            // stays 0 when no size was chosen.
                            if (item.isFeatured() && item.getReviewCount() == 0) {
                                isValid = false;
                                break;
                            } else {
                                items.add(item);
                            }
                        }
                    }
                    if (!isValid) {
                        break;
                    }
                }

                // A failed size check shows its message first; an empty selection with no size
                // problem gets "Please select items".
                if (isValid) {
                    if (items.size() > 0) {
                        // The summary receives the chosen items plus the class context; IsKit true
                        // and SaleTypeId 2 mark this as a kit sale.
                        Intent intent = new Intent(getApplicationContext(), SchoolStoreBillSummaryActivity.class);
                        intent.putParcelableArrayListExtra("SelectedItems", items);
                        intent.putExtra("IsKit", true);
                        intent.putExtra("AcademicYearId", academicYearId);
                        intent.putExtra("ClassId", classId);
                        intent.putExtra("SaleTypeId", 2);
                        intent.putExtra("AssignedLevel", assignedLevel);
                        startActivity(intent);
                    } else {
                        DialogUtils.showMessage(activity, "Please select items");
                    }
                } else {
                    DialogUtils.showMessage(activity, "Please select size of item");
                }
            }
        });

        loadItems();
    }

    /**
     * Starts LoadKitItemsTask when the network is up; otherwise it shows a toast and the current
     * list stays as it is. UpdateLanguagesTask also calls it after a successful update.
     */
    private void loadItems() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isAvailable() ||
                !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            new LoadKitItemsTask().execute(new String[0]);
        }
    }

    /**
     * Starts LoadLanguagesTask under the same network check; the dialog opens only from that
     * task's result.
     */
    private void loadLanguages() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isAvailable() ||
                !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            new LoadLanguagesTask().execute(new String[0]);
        }
    }

    /**
     * Public so code holding this activity can refresh the cart badge; it recounts from
     * vendorItems through AppUtils.
     */
    public void updateCartCount() {
        AppUtils.showCartCount(vendorItems, cartCountView);
    }

    /**
     * Reads ids from preferences and the intent before initViews, because initViews starts the
     * item load that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_kit_cat_vendor_wise_items);
        // Both static handles point to the newest instance of this screen.
        activity = this;
        instance = this;

        getSupportActionBar().setTitle("Kit Items");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Each preference read falls back to the field's current value, "0" or 0, when the key is
        // missing.
        prefs = AppUtils.getPreferences(this);
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        academicYearId = prefs.getInt("AcademicYearId", academicYearId);
        classId = prefs.getInt("AcademicClassId", classId);
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);

        // The extras bundle is read without a null check, so this screen expects to be started
        // with extras.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        assignedLevel = bundle.getInt("AssignedLevel", assignedLevel);
        itemGroupId = bundle.getInt("SchoolStoreItemGroupId", itemGroupId);
        subCategoryId = bundle.getInt("SchoolStoreSubCategoryId", subCategoryId);
        subCategoryName = bundle.getString("SchoolStoreSubCategoryName", "");

        // The group name becomes the title, replacing the "Kit Items" title set above, and the
        // sub-category name becomes the subtitle.
        getSupportActionBar().setTitle(bundle.getString("SchoolStoreItemGroupName", ""));
        getSupportActionBar().setSubtitle(subCategoryName);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.view_type_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Clears instance before the framework teardown; activity keeps its reference.
        instance = null;
        super.onDestroy();
    }

    /**
     * Home goes back; the view-type item switches between list and grid and rebuilds the adapter
     * over the same vendorItems, so nothing is fetched again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            super.onBackPressed();
        } else if (id == R.id.action_view_type) {
            // The icon is chosen from the value before the flip, so it shows the layout that the
            // next tap will switch back to.
            item.setIcon((isListView) ? R.drawable.ic_action_list : R.drawable.ic_action_grid);
            isListView = !isListView;
            SchoolStoreCategoriesAdapter adapter = new SchoolStoreCategoriesAdapter(getApplicationContext(), this, vendorItems, "Kit", isListView, academicYearId);
            itemsList.setAdapter(adapter);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the kit items for the current ids and fills the list; runs from loadItems, both on
     * first show and after a language update.
     */
    public class LoadKitItemsTask extends AsyncTask {

        /**
         * The raw SOAP reply, set on the background thread and read on the main thread in
         * showItems; it stays null when the call throws.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the request; showItems dismisses it whatever the
            // outcome.
            loadingDialog.show();
        }

        /**
         * Returns null in every case; the reply is passed on through the response field, not
         * through the return value.
         */
        protected String requestItems(String... params) {
            try {
                // academicYearId is passed in two argument positions.
                response = SchoolWebService.getSchoolStoreItemsByKitCategory(getApplicationContext(), Integer.parseInt(organizationId),
                        Integer.parseInt(branchId), Integer.parseInt(enrollmentId), classId,
                        academicYearId, academicYearId, assignedLevel, itemGroupId, subCategoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // o is the null from requestItems, so showItems starts with a null parameter that it
            // later reuses for the result text.
            showItems((String) o);
        }

        /**
         * Turns the SOAP result into vendor groups with items and sizes, then rebuilds the adapter
         * and the cart count; a null reply shows the network error dialog, and any parse exception
         * shows a toast.
         */
        protected void showItems(String response) {
            // Dismissed first, so a failure below leaves no loading dialog on screen.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            try {
                if (this.response != null) {
                    // If the result property is missing, nothing changes and no message is shown.
                    if (this.response.getProperty("GET_SchoolStoreItemsByKitCategoryResult") != null) {
                        response = this.response.getProperty("GET_SchoolStoreItemsByKitCategoryResult").toString();
                        Log.e(LOG_TAG, "GET_SchoolStoreItemsByKitCategoryResult" + response);

                        // Cleared before parsing so a reload replaces the old groups instead of
                        // appending to them.
                        vendorItems.clear();
                        JSONArray array = new JSONArray(response);
                        // Each array element is one vendor, with its items under
                        // "schoolStoreItems"; getInt and getString throw when a key is missing,
                        // which sends control to the catch below.
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject object = array.getJSONObject(index);
                            SchoolStoreGroup schoolStoreGroup = new SchoolStoreGroup();
                            schoolStoreGroup.setGroupId(object.getInt("VendorID"));
                            schoolStoreGroup.setGroupName(object.getString("VendorName"));

                            JSONArray itemArray = object.getJSONArray("schoolStoreItems");
                            ArrayList<SchoolStoreItemsModelClass> allItems = new ArrayList<>();
                            for (int x = 0; x < itemArray.length(); x++) {
                                JSONObject subObj = itemArray.getJSONObject(x);

                                SchoolStoreItemsModelClass itemsModelClass = new SchoolStoreItemsModelClass();
                                // The JSON keys are stored in model fields with unrelated names;
                                // the rest of this class reads them back by those names, for
                                // example colourId for IsEnableItemSelection and sortOrder for
                                // TaxType.
                                itemsModelClass.setItemId(subObj.getInt("IsEnableQtyModification"));
                                itemsModelClass.setColourId(subObj.getInt("IsEnableItemSelection"));
                                itemsModelClass.setSizeId(subObj.getInt("FeeAccountID"));
                                itemsModelClass.setQuantity(subObj.getInt("SchoolStoreID"));
                                itemsModelClass.setStock(subObj.getInt("ItemDeliverySourceID"));
                                itemsModelClass.setMinOrder(subObj.getInt("IsKit"));
                                itemsModelClass.setMaxOrder(subObj.getInt("SchoolStoreItemGroupID"));
                                itemsModelClass.setCode(subObj.getString("ImagePath"));
                                itemsModelClass.setPrice(subObj.getDouble("TaxValue"));
                                itemsModelClass.setSortOrder(subObj.getInt("TaxType"));
                                itemsModelClass.setName(subObj.getString("SchoolStoreItemCategoryName"));
                                itemsModelClass.setPackSize(subObj.getInt("SchoolStoreItemCategoryID"));

                                itemsModelClass.setDescription(subObj.getString("ItemName"));
                                itemsModelClass.setMrp(subObj.getDouble("AssignedItemPrice"));
                                itemsModelClass.setPageNumber(subObj.getInt("AssignedItemQuantity"));
                                itemsModelClass.setFeatured(subObj.getBoolean("IsGenderSpecific"));
                                itemsModelClass.setDiscount(subObj.getInt("AssignedLeval"));
                                itemsModelClass.setSelected(subObj.getBoolean("IsLanguage"));
                                // IsDuringAcademicYear is optional; without it the position keeps
                                // the model's default.
                                if (subObj.has("IsDuringAcademicYear")) {
                                    itemsModelClass.setPosition(subObj.getInt("IsDuringAcademicYear"));
                                }
                                itemsModelClass.setPageCount(subObj.getInt("SchoolStoreSizeTypeID"));

                                // Each entry under "schoolStoreItemSizes" is one size option,
                                // stored as a SchoolStoreItem in the item's colours list.
                                JSONArray colourArray = subObj.getJSONArray("schoolStoreItemSizes");
                                ArrayList<SchoolStoreItem> allColours = new ArrayList<>();
                                for (int i = 0; i < colourArray.length(); i++) {
                                    JSONObject cObj = colourArray.getJSONObject(i);
                                    int itemPosition = 0;
                                    // IsAssigned is optional and counts as 0 when absent; a value
                                    // of 1 marks the size already chosen.
                                    if (cObj.has("IsAssigned")) {
                                        itemPosition = cObj.getInt("IsAssigned");
                                    }
                                    SchoolStoreItem item = new SchoolStoreItem();
                                    item.setMaxOrder(cObj.getInt("SchoolStoreItemID"));
                                    item.setItemName(cObj.getString("Size"));
                                    item.setQuantity(cObj.getInt("IsKitPrice"));
                                    item.setUnitPrice(cObj.getDouble("ItemPrice"));
                                    if (cObj.has("MRP")) {
                                        item.setTotalAmount(cObj.getDouble("MRP"));
                                    }
                                    item.setImageUrl(cObj.getString("ItemDescription"));
                                    item.setDetails(cObj.getString("ItemBrandName"));
                                    item.setDescription(cObj.getString("Colour"));
                                    item.setCategory(cObj.getString("VendorName"));
                                    item.setItemPosition(itemPosition);
                                    // Every parsed size is marked available.
                                    item.setAvailable(true);

                                    allColours.add(item);

                                    // The size flagged as assigned becomes the item's current selection
                                    if (itemPosition == 1) {
                                        itemsModelClass.setImageUrl(allColours.get(i).getItemName());
                                        itemsModelClass.setCategory(allColours.get(i).getDetails());
                                        itemsModelClass.setSubCategory(allColours.get(i).getCategory());
                                        itemsModelClass.setThumbnailUrl(allColours.get(i).getDescription());
                                        itemsModelClass.setReviewCount(allColours.get(i).getItemPosition());
                                        itemsModelClass.setCategoryId(allColours.get(i).getQuantity());
                                        itemsModelClass.setWeight(allColours.get(i).getUnitPrice());
                                        itemsModelClass.setVolume(allColours.get(i).getTotalAmount());
                                        itemsModelClass.setBrand(allColours.get(i).getImageUrl());
                                    }
                                }
                                // The list is attached even when it is empty; with no sizes,
                                // nothing is copied as a selection.
                                itemsModelClass.setColours(allColours);

                                // Only items whose IsEnableItemSelection is 0 are marked available
                                // and priced here; other items keep the model's defaults.
                                if (itemsModelClass.getColourId() == 0) {
                                    // rating is the quantity calculatePrice uses; raising it to
                                    // the assigned quantity keeps that quantity from dropping
                                    // below the assigned amount.
                                    if (itemsModelClass.getRating() < itemsModelClass.getPageNumber()) {
                                        itemsModelClass.setRating(itemsModelClass.getPageNumber());
                                    }

                                    itemsModelClass.setAvailable(true);
                                    // When there is exactly one size, it becomes the selection
                                    // even if another size was assigned above; this check passes
                                    // when the selected size text is null or not empty.
                                    if (itemsModelClass.getImageUrl() == null || itemsModelClass.getImageUrl().length() > 0) {
                                        if (allColours.size() == 1) {
                                            itemsModelClass.setImageUrl(allColours.get(0).getItemName());
                                            itemsModelClass.setCategory(allColours.get(0).getDetails());
                                            itemsModelClass.setSubCategory(allColours.get(0).getCategory());
                                            itemsModelClass.setThumbnailUrl(allColours.get(0).getDescription());
                                            itemsModelClass.setReviewCount(allColours.get(0).getItemPosition());
                                            itemsModelClass.setCategoryId(allColours.get(0).getQuantity());
                                            itemsModelClass.setWeight(allColours.get(0).getUnitPrice());
                                            itemsModelClass.setVolume(allColours.get(0).getTotalAmount());
                                            itemsModelClass.setBrand(allColours.get(0).getImageUrl());
                                        }
                                    }

                                    // Runs after the selection is fixed, because the chosen size's
                                    // IsKitPrice and price decide the unit price.
                                    calculatePrice(itemsModelClass);
                                }

                                allItems.add(itemsModelClass);
                            }
                            schoolStoreGroup.setItems(allItems);

                            vendorItems.add(schoolStoreGroup);
                        }

                        // A new adapter is built from the refilled vendorItems, using the current
                        // isListView so the layout stays the same.
                        SchoolStoreCategoriesAdapter adapter = new SchoolStoreCategoriesAdapter(getApplicationContext(), SchoolStoreKitCatVendorWiseItemsActivity.this, vendorItems, "Kit", isListView, academicYearId);
                        itemsList.setAdapter(adapter);
                        // Refreshed after the adapter is set so the badge matches the reloaded
                        // items.
                        updateCartCount();
                    }
                } else {
                    // Reached only when the SOAP call threw or returned nothing.
                    DialogUtils.showNetworkErrorDialog(SchoolStoreKitCatVendorWiseItemsActivity.activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the language types with their subjects and fills the dialog with one labelled
     * spinner per type, preselecting the subject the server marks as selected.
     */
    public class LoadLanguagesTask extends AsyncTask {

        /**
         * Set by requestLanguages on the background thread; it stays null when the call throws.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Like requestItems, it returns null and leaves the reply in the response field.
         */
        protected String requestLanguages(String... params) {
            try {
                response = SchoolWebService.getLanguageSchoolStore(getApplicationContext(),
                        Integer.parseInt(organizationId), Integer.parseInt(enrollmentId), classId, academicYearId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestLanguages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showLanguages((String) o);
        }

        /**
         * Rebuilds the dialog's rows from the result and shows the dialog; an empty list only
         * shows a toast.
         */
        protected void showLanguages(String response) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            try {
                if (this.response != null) {
                    if (this.response.getProperty("GET_Language_SchoolStoreResult") != null) {
                        response = this.response.getProperty("GET_Language_SchoolStoreResult").toString();
                        JSONArray array = new JSONArray(response);
                        // Old rows and spinner handles are removed first, so each open shows only
                        // the latest list and languageSelections matches the rows one for one.
                        languagesLayout.removeAllViews();
                        languageSelections.clear();
                        if (array.length() > 0) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject object = array.getJSONObject(index);

                                TableRow languageRow = (TableRow) inflater.inflate(R.layout.tr_language_subject, null);
                                TextView languageView = languageRow.findViewById(R.id.txv_language);
                                Spinner subjectsList = languageRow.findViewById(R.id.spn_subjects);

                                languageView.setText(object.getString("LanguageTypeName"));

                                // Each language type lists its subjects under "subs"; every
                                // subject entry also records the type's LanguageTypeID in its
                                // depth.
                                JSONArray subArray = object.getJSONArray("subs");

                                // The placeholder comes first with id 0, so a row left untouched
                                // submits subject 0.
                                ArrayList<ListEntry> subjects = new ArrayList<>();
                                ListEntry entry = new ListEntry();
                                entry.setPosition(0);
                                entry.setLabel("Select Subject");
                                entry.setLevel(0);
                                subjects.add(entry);
                                // Stays 0, the placeholder, when no subject is marked selected; if
                                // several are marked, the last one wins.
                                int index2 = 0;

                                for (int i = 0; i < subArray.length(); i++) {
                                    JSONObject obj = subArray.getJSONObject(i);

                                    entry = new ListEntry();
                                    entry.setPosition(obj.getInt("SubjectID"));
                                    entry.setLabel(obj.getString("SubjectName"));
                                    entry.setLevel(obj.getInt("Selected"));
                                    entry.setDepth(object.getInt("LanguageTypeID"));
                                    subjects.add(entry);

                                    // Offset by one for the "Select Subject" placeholder entry
                                    if (obj.getInt("Selected") == 1) {
                                        index2 = i + 1;
                                    }
                                }

                                // The spinner shows each ListEntry through the adapter, using the
                                // same layout for the closed spinner and the drop-down.
                                ArrayAdapter<ListEntry> subAdapter = new ArrayAdapter<ListEntry>(getApplicationContext(), R.layout.spinner_item, subjects);
                                subAdapter.setDropDownViewResource(R.layout.spinner_item);
                                subjectsList.setAdapter(subAdapter);
                                subjectsList.setSelection(index2);

                                // Keeps the LanguageTypeID with the row's spinner so the update
                                // button can pair each type with the subject chosen for it.
                                SpinnerField spinnerField = new SpinnerField();
                                spinnerField.setId(object.getInt("LanguageTypeID"));
                                spinnerField.setLabel(object.getString("LanguageTypeName"));
                                spinnerField.setOptions(subjects);
                                spinnerField.setSpinner(subjectsList);

                                languageSelections.add(spinnerField);
                                languagesLayout.addView(languageRow);
                            }
                            // The dialog opens only after all rows are added, and show is skipped
                            // if it is already open.
                            if (languageDialog != null) {
                                if (!languageDialog.isShowing()) {
                                    languageDialog.show();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "There are no languages", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(SchoolStoreKitCatVendorWiseItemsActivity.activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the joined language and subject string for this enrollment and year; on success it
     * starts a fresh item load.
     */
    public class UpdateLanguagesTask extends AsyncTask {

        SoapObject response;
        String selection;

        /**
         * The selection is fixed when the task is built, so later spinner changes do not affect a
         * request already started.
         */
        UpdateLanguagesTask(String selection) {
            this.selection = selection;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Returns null; the reply is left in the response field for handleUpdateResult.
         */
        protected String requestUpdate(String... params) {
            try {
                response = SchoolWebService.updateSchoolStoreStudentLanguages(getApplicationContext(),
                        Integer.parseInt(enrollmentId), academicYearId, selection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleUpdateResult((String) o);
        }

        /**
         * The result text is read but not checked; any non-null result property counts as success
         * and triggers the reload.
         */
        protected void handleUpdateResult(String response) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            try {
                if (this.response != null) {
                    if (this.response.getProperty("Update_SchoolStoreStudentLanguagesResult") != null) {
                        response = this.response.getProperty("Update_SchoolStoreStudentLanguagesResult").toString();
                        // Reloading the items after the update means the list on screen comes from
                        // a fresh fetch done after the languages were saved.
                        loadItems();
                    }
                } else {
                    // The same network error dialog as the two load tasks, shown when the update
                    // call threw or returned nothing.
                    DialogUtils.showNetworkErrorDialog(SchoolStoreKitCatVendorWiseItemsActivity.activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
