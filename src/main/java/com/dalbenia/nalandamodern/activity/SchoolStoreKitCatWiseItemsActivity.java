/*
 * Shows the items of one school-store kit group, organised by sub-category, lets the user pick
 * language subjects, and passes the available items to the bill summary screen. onCreate reads ids
 * from shared preferences and the launching Intent, then initViews wires the buttons and starts
 * LoadKitItemsTask. That task fetches a SOAP result holding JSON, rebuilds the shared kits list,
 * prices the fixed items through computeItemTotals and binds a CatGridAdapter. The languages link
 * runs LoadLanguagesTask to fill a dialog of spinners, and its update button encodes the picks and
 * runs UpdateLanguagesTask, which reloads the kit items once the server answers. Each network step
 * checks connectivity first and shows the shared loading dialog while its task runs.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.dalbenia.nalandamodern.adapter.CatGridAdapter;
import com.dalbenia.nalandamodern.model.SchoolStoreItemsModelClass;
import com.dalbenia.nalandamodern.model.SchoolStoreCart;
import com.dalbenia.nalandamodern.model.SchoolStoreItem;
import com.dalbenia.nalandamodern.model.SpinnerField;
import com.dalbenia.nalandamodern.model.ListEntry;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolStoreKitCatWiseItemsActivity extends AppCompatActivity {

    private static final String activityName = "com.dalbenia.nalandamodern.activity.SchoolStoreKitCatWiseItemsActivity";

    /**
     * Set in onCreate and used as the parent for every message and network-error dialog these
     * tasks show.
     */
    public static Activity currentActivity;
    /**
     * Points at this activity only between onCreate and onDestroy, which resets it to null.
     */
    public static SchoolStoreKitCatWiseItemsActivity instance;
    private SharedPreferences prefs;

    private ConnectivityManager connectivityManager;
    private LoadingDialog loadingDialog;

    /**
     * Kept as strings because preferences store them that way; the tasks parse them with
     * Integer.parseInt at call time, so a non-numeric value throws inside the background call and
     * surfaces as the network-error dialog.
     */
    private String userId = "0", organizationId = "0", branchId = "0", studentEnrollmentId = "0";
    private int academicYearId, classId, assignedLevel, itemGroupId;

    private TextView proceedText, cartCountText, languagesText, updateText, noteText, hashtricNoteText;
    private LinearLayout languagesLayout;
    /**
     * The one list shared by the adapter, the proceed handler and the cart counter;
     * LoadKitItemsTask clears and refills this same object rather than replacing it.
     */
    private ArrayList<SchoolStoreCart> kits = new ArrayList<>();
    private ListView itemsListView;
    /**
     * True shows list mode and false grid mode; it is passed into every CatGridAdapter built here.
     */
    private boolean isListView = true;

    private Dialog languageDialog;
    /**
     * Filled by LoadLanguagesTask, with one entry per language row in the dialog, and read by the
     * update button to build the selection string.
     */
    private ArrayList<SpinnerField> languageSelections = new ArrayList<>();

    /**
     * Fills in an item's unit price, line total and tax from its own fields. Quantity is the
     * assigned quantity unless the rating field is positive, which then wins. The unit price is
     * the assigned price, replaced by the default size's price when that size's kit-price flag is
     * 0 and that price is positive. The results go to setSalePrice (unit), setWidth (line total)
     * and setHeight (tax).
     */
    private void computeItemTotals(SchoolStoreItemsModelClass schoolStoreItem) {
        int quantity = schoolStoreItem.getPageNumber();
        if (schoolStoreItem.getRating() > 0)
            quantity = schoolStoreItem.getRating();

        double price = schoolStoreItem.getMrp(), tax = 0;
        int taxType = schoolStoreItem.getSortOrder(), categoryId = schoolStoreItem.getCategoryId();

        if (categoryId == 0) {
            if (schoolStoreItem.getWeight() > 0)
                price = schoolStoreItem.getWeight();
        }

        schoolStoreItem.setSalePrice(price);
        // Worked example: quantity 2 and unit price 59 give a line total of 118, which both tax
        // branches below start from.
        price = quantity * price;

        if (taxType != 0) {
            // Inclusive tax is taken back out of the total. With a rate of 18 and a total of 118,
            // 118 / 118 * 100 = 100 is the net amount and 118 - 100 = 18 is the tax. With no
            // positive rate the net equals the total, so the tax comes out 0.
            if (taxType == 1) { //Inclusive
                if (schoolStoreItem.getPrice() > 0) {
                    tax = price / (100 + schoolStoreItem.getPrice());
                    tax = tax * 100;
                } else
                    tax = price;
                tax = price - tax;
            } else { //Exclusive
                // Exclusive tax is added on top: a rate of 18 on 118 gives 21.24. A non-positive
                // rate leaves the tax at 0. The total stored below never includes exclusive tax.
                if (schoolStoreItem.getPrice() > 0)
                    tax = price * schoolStoreItem.getPrice() / 100;
            }
        }

        schoolStoreItem.setWidth(price);
        schoolStoreItem.setHeight(tax);
    }

    /**
     * Sends the encoded language picks to the server only when a connected network is available;
     * otherwise it just shows a toast and the picks are lost.
     */
    private void saveLanguageSelection(String additionalInfo) {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivityManager.getActiveNetworkInfo() != null)
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new UpdateLanguagesTask(additionalInfo).execute(new String[0]);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the language dialog once per activity and reuses it for every later load. It sets the
     * note visibility by level (level 4 hides the languages link), attaches the three click
     * handlers and starts the first kit load. It must run after assignedLevel and the ids are read
     * in onCreate.
     */
    private void initViews() {
        languageDialog = new Dialog(SchoolStoreKitCatWiseItemsActivity.this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(R.layout.dialog_language_subject_selection);
        languageDialog.setCancelable(true);

        languagesLayout = languageDialog.findViewById(R.id.tl_languages);
        updateText = languageDialog.findViewById(R.id.txv_update);
        itemsListView = findViewById(R.id.lst_cat_wise_items);

        proceedText = findViewById(R.id.txv_proceed);
        cartCountText = findViewById(R.id.txv_cartcount);
        languagesText = findViewById(R.id.txv_languages);
        noteText = findViewById(R.id.txv_note);
        hashtricNoteText = findViewById(R.id.txv_hashtric_note);

        if (assignedLevel == 4) {
            languagesText.setVisibility(View.GONE);
            noteText.setVisibility(View.VISIBLE);
            hashtricNoteText.setVisibility(View.GONE);
        } else {
            languagesText.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.GONE);
            hashtricNoteText.setVisibility(View.VISIBLE);
        }
        languagesText.setOnClickListener(view -> loadLanguages());
        // Encodes each language as "languageId,subjectId" and joins them with "/". For example,
        // language 3 set to subject 12 and language 5 left on the placeholder give "3,12/5,0",
        // because the placeholder entry carries position 0. With no languages loaded the string is
        // empty.
        updateText.setOnClickListener(view -> {
            String info = "";
            for (SpinnerField subject : languageSelections) {
                ListEntry selection = (ListEntry) subject.getSpinner().getSelectedItem();
                String data = subject.getId() + "," + selection.getPosition();
                if (info.length() == 0) {
                    info = data;
                } else {
                    info = info + "/" + data;
                }
            }
            if (languageDialog != null && languageDialog.isShowing()) {
                languageDialog.dismiss();
            }
            // The dialog is closed before the save starts, so the loading dialog from
            // UpdateLanguagesTask is not shown over it.
            saveLanguageSelection(info);
        });
        proceedText.setOnClickListener(view -> {
            // Despite its name, this flag turns false as soon as any available item is featured
            // and its default size flag is 0. Scanning stops at that item, and the user is told to
            // pick a size instead of going on.
            boolean quantitiesChanged = true;
            ArrayList<SchoolStoreItemsModelClass> selectedItems = new ArrayList<>();
            for (SchoolStoreCart kit : kits) {
                for (SchoolStoreItemsModelClass item : kit.getItems()) {
                    // Only items marked available go to the bill. Items whose
                    // IsEnableItemSelection was 0 are marked available while loading, so they are
                    // always included.
                    if (!item.isAvailable())
                        continue;

                    if (item.isFeatured() && item.getReviewCount() == 0) {
                        quantitiesChanged = false;
                        break;
                    }

                    selectedItems.add(item);
                }
                if (!quantitiesChanged)
                    break;
            }
            if (quantitiesChanged) {
                // An empty selection, for instance when no kits loaded or none of the items are
                // available, blocks navigation with a message.
                if (selectedItems.size() > 0) {
                    Intent i = new Intent(getApplicationContext(), SchoolStoreBillSummaryActivity.class);
                    i.putParcelableArrayListExtra("SelectedItems", selectedItems);
                    i.putExtra("IsKit", true);
                    i.putExtra("AcademicYearId", academicYearId);
                    i.putExtra("ClassId", classId);
                    // The bill screen is told this is a kit sale with sale type 1, together with
                    // the year, class and level used to load these items.
                    i.putExtra("SaleTypeId", 1);
                    i.putExtra("AssignedLevel", assignedLevel);
                    startActivity(i);
                } else {
                    DialogUtils.showMessage(currentActivity, "Please select items");
                }
            } else {
                DialogUtils.showMessage(currentActivity, "Please select size of item");
            }
        });
        loadKitItems();
    }

    /**
     * Same connectivity gate as the other loaders. It is called both from initViews and after a
     * successful language update, so the list is rebuilt from the server each time.
     */
    private void loadKitItems() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivityManager.getActiveNetworkInfo() != null)
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadKitItemsTask().execute(new String[0]);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadLanguages() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivityManager.getActiveNetworkInfo() != null)
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new LoadLanguagesTask().execute(new String[0]);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the cart badge from the current kits list. It is public so it can be called from
     * outside this class; here it runs after each successful kit load.
     */
    public void updateCartCount() {
        AppUtils.showCartCount(kits, cartCountText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_kit_cat_wise_items);

        currentActivity = SchoolStoreKitCatWiseItemsActivity.this;
        instance = this;

        getSupportActionBar().setTitle("Kit Items");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each value falls back to its field default ("0" or 0) when the preference is missing.
        prefs = AppUtils.getPreferences(this);
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = prefs.getInt("AcademicYearId", academicYearId);
        classId = prefs.getInt("AcademicClassId", classId);

        loadingDialog = new LoadingDialog(SchoolStoreKitCatWiseItemsActivity.this, R.drawable.spinner_loading_imag);

        // The launching Intent is expected to carry extras. The group id chosen here decides which
        // kit items LoadKitItemsTask requests.
        Bundle data = getIntent().getExtras();
        assignedLevel = data.getInt("AssignedLevel", assignedLevel);
        itemGroupId = data.getInt("SchoolStoreItemGroupId", itemGroupId);
        // This replaces the placeholder title set above with the group name, for example "Books
        // Items".
        getSupportActionBar().setTitle(data.getString("SchoolStoreItemGroupName", "") + " Items");
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_type_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Only instance is cleared here; currentActivity still refers to this activity afterwards.
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_view_type:
                // The icon is picked from the old mode before it is flipped. Leaving list mode
                // therefore shows the list icon, and leaving grid mode shows the grid icon.
                item.setIcon(isListView ? R.drawable.ic_action_list : R.drawable.ic_action_grid);
                isListView = !isListView;

                // Switching modes builds a fresh adapter over the same kits list instead of
                // reloading from the server.
                CatGridAdapter adapter = new CatGridAdapter(getApplicationContext(), SchoolStoreKitCatWiseItemsActivity.this, kits, isListView, academicYearId);
                itemsListView.setAdapter(adapter);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the kit-items SOAP call off the main thread and parses its JSON result on the main
     * thread. The raw AsyncTask relies on callers passing a String[] to execute, because
     * doInBackground casts the argument back to String[].
     */
    public class LoadKitItemsTask extends AsyncTask {
        SoapObject response;

        /**
         * The result is delivered through the response field, not the return value, which is
         * always null. Any exception, including a bad id string, leaves response null.
         */
        protected String fetchKitItems(String... params) {
            try {
                // The academic year id is passed twice, filling two separate parameters of the
                // service call.
                response = SchoolWebService.getSchoolStoreItemsByKit(getApplicationContext(),
                        Integer.parseInt(organizationId),
                        Integer.parseInt(branchId),
                        Integer.parseInt(studentEnrollmentId),
                        classId,
                        academicYearId,
                        academicYearId,
                        assignedLevel,
                        itemGroupId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onKitItemsLoaded(String linkedDevices) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();

            try {
                // A null response means the call failed or threw, so a network-error dialog is
                // shown and the current list stays as it was.
                if (response == null) {
                    DialogUtils.showNetworkErrorDialog(currentActivity);
                    return;
                }

                // If the result property is absent, nothing is cleared or rebound and no message
                // is shown.
                if (response.getProperty("GET_SchoolStoreItemsByKitResult") != null) {
                    String json = response.getProperty("GET_SchoolStoreItemsByKitResult").toString();
                    // The shared list is emptied before parsing. A JSON error partway through
                    // leaves it partly refilled, and the adapter is not rebuilt because the catch
                    // skips the binding below.
                    kits.clear();
                    JSONArray kitArray = new JSONArray(json);
                    for (int i = 0; i < kitArray.length(); i++) {
                        JSONObject kitObject = kitArray.getJSONObject(i);

                        SchoolStoreCart kit = new SchoolStoreCart();
                        // Each kit keeps the sub-category id in its quantity field and the
                        // sub-category name in its item name.
                        kit.setQuantity(kitObject.getInt("SchoolStoreSubCategoryID"));
                        kit.setItemName(kitObject.getString("SchoolStoreSubCategoryName"));

                        JSONArray itemArray = kitObject.getJSONArray("schoolStoreItems");
                        ArrayList<SchoolStoreItemsModelClass> items = new ArrayList<>();
                        for (int j = 0; j < itemArray.length(); j++) {
                            JSONObject itemObject = itemArray.getJSONObject(j);
                            SchoolStoreItemsModelClass item = new SchoolStoreItemsModelClass();
                            // Server keys are stored in model fields of unrelated names. Later
                            // code reads them back through the same fields: the colour id holds
                            // IsEnableItemSelection, featured holds IsGenderSpecific, the page
                            // number holds the assigned quantity, the MRP holds the assigned
                            // price, the price holds the tax rate and the sort order holds the tax
                            // type.
                            item.setItemId(itemObject.getInt("IsEnableQtyModification"));
                            item.setColourId(itemObject.getInt("IsEnableItemSelection"));
                            item.setSizeId(itemObject.getInt("FeeAccountID"));
                            item.setQuantity(itemObject.getInt("SchoolStoreID"));
                            item.setStock(itemObject.getInt("ItemDeliverySourceID"));
                            item.setMinOrder(itemObject.getInt("IsKit"));
                            item.setMaxOrder(itemObject.getInt("SchoolStoreItemGroupID"));
                            item.setCode(itemObject.getString("ImagePath"));
                            item.setPrice(itemObject.getDouble("TaxValue"));
                            item.setSortOrder(itemObject.getInt("TaxType"));
                            item.setName(itemObject.getString("SchoolStoreItemCategoryName"));
                            item.setPackSize(itemObject.getInt("SchoolStoreItemCategoryID"));
                            item.setDescription(itemObject.getString("ItemName"));
                            item.setMrp(itemObject.getDouble("AssignedItemPrice"));
                            item.setPageNumber(itemObject.getInt("AssignedItemQuantity"));
                            item.setFeatured(itemObject.getBoolean("IsGenderSpecific"));
                            item.setDiscount(itemObject.getInt("AssignedLeval"));
                            item.setSelected(itemObject.getBoolean("IsLanguage"));
                            // IsDuringAcademicYear, like MRP and IsAssigned below, is optional.
                            // Every other key read here is required, and a missing one throws a
                            // JSONException that ends in the error toast.
                            if (itemObject.has("IsDuringAcademicYear"))
                                item.setPosition(itemObject.getInt("IsDuringAcademicYear"));

                            item.setPageCount(itemObject.getInt("SchoolStoreSizeTypeID"));

                            JSONArray sizeArray = itemObject.getJSONArray("schoolStoreItemSizes");
                            ArrayList<SchoolStoreItem> sizes = new ArrayList<>();
                            for (int k = 0; k < sizeArray.length(); k++) {
                                JSONObject sizeObject = sizeArray.getJSONObject(k);
                                // A size counts as the default only when IsAssigned is present and
                                // equal to 1.
                                int isDefault = 0;
                                if (sizeObject.has("IsAssigned"))
                                    isDefault = sizeObject.getInt("IsAssigned");
                                SchoolStoreItem size = new SchoolStoreItem();
                                size.setMaxOrder(sizeObject.getInt("SchoolStoreItemID"));
                                size.setItemName(sizeObject.getString("Size"));
                                size.setQuantity(sizeObject.getInt("IsKitPrice"));
                                size.setUnitPrice(sizeObject.getDouble("ItemPrice"));
                                if (sizeObject.has("MRP"))
                                    size.setTotalAmount(sizeObject.getDouble("MRP"));
                                size.setImageUrl(sizeObject.getString("ItemDescription"));
                                size.setDetails(sizeObject.getString("ItemBrandName"));
                                size.setDescription(sizeObject.getString("Colour"));
                                size.setCategory(sizeObject.getString("VendorName"));
                                size.setItemPosition(isDefault);
                                size.setAvailable(true);
                                sizes.add(size);

                                // sizes grows by exactly one per pass, so index k is the size just
                                // added. Its fields are copied onto the item, and if several sizes
                                // are flagged, the last one wins. Its IsAssigned value goes to the
                                // review count, which the proceed check reads, and its kit-price
                                // flag and price go to the fields computeItemTotals uses.
                                if (isDefault == 1) {
                                    item.setImageUrl(sizes.get(k).getItemName());
                                    item.setCategory(sizes.get(k).getDetails());
                                    item.setSubCategory(sizes.get(k).getCategory());
                                    item.setThumbnailUrl(sizes.get(k).getDescription());
                                    item.setReviewCount(sizes.get(k).getItemPosition());
                                    item.setCategoryId(sizes.get(k).getQuantity());
                                    item.setWeight(sizes.get(k).getUnitPrice());
                                    item.setVolume(sizes.get(k).getTotalAmount());
                                    item.setBrand(sizes.get(k).getImageUrl());
                                }
                            }
                            item.setColours(sizes);

                            // Items whose IsEnableItemSelection is 0 are fixed items. They are
                            // made available, get a rating of at least the assigned quantity, and
                            // are priced now. Other items are left unpriced and keep their model
                            // default availability.
                            if (item.getColourId() == 0) {
                                // Raising the rating to the assigned quantity makes
                                // computeItemTotals use the larger of the two. For example, a
                                // rating of 1 against an assigned quantity of 3 becomes 3.
                                if (item.getRating() < item.getPageNumber()) {
                                    item.setRating(item.getPageNumber());
                                }
                                item.setAvailable(true);

                                // A single size is taken as the item's default
                                if ((item.getImageUrl() == null || item.getImageUrl().length() > 0) && sizes.size() == 1) {
                                    item.setImageUrl(sizes.get(0).getItemName());
                                    item.setCategory(sizes.get(0).getDetails());
                                    item.setSubCategory(sizes.get(0).getCategory());
                                    item.setThumbnailUrl(sizes.get(0).getDescription());
                                    item.setReviewCount(sizes.get(0).getItemPosition());
                                    item.setCategoryId(sizes.get(0).getQuantity());
                                    item.setWeight(sizes.get(0).getUnitPrice());
                                    item.setVolume(sizes.get(0).getTotalAmount());
                                    item.setBrand(sizes.get(0).getImageUrl());
                                }
                                computeItemTotals(item);
                            }
                            items.add(item);
                        }
                        kit.setItems(items);
                        kits.add(kit);
                    }
                    // The list is rebound only after every kit has parsed, using the current list
                    // or grid mode.
                    CatGridAdapter customGrid = new CatGridAdapter(getApplicationContext(), SchoolStoreKitCatWiseItemsActivity.this, kits, isListView, academicYearId);
                    itemsListView.setAdapter(customGrid);
                    updateCartCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchKitItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object devices) {
            onKitItemsLoaded((String) devices);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }
    }

    /**
     * Fetches the student's language groups and their subject options. It then fills the reusable
     * dialog with one label-and-spinner row per language and opens the dialog.
     */
    public class LoadLanguagesTask extends AsyncTask {
        SoapObject response;

        /**
         * As with the kit task, the outcome is carried in the response field, and any exception
         * leaves it null.
         */
        protected String fetchLanguages(String... params) {
            try {
                response = SchoolWebService.getLanguageSchoolStore(getApplicationContext(),
                        Integer.parseInt(organizationId),
                        Integer.parseInt(studentEnrollmentId),
                        classId,
                        academicYearId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onLanguagesLoaded(String linkedDevices) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();

            try {
                if (response == null) {
                    DialogUtils.showNetworkErrorDialog(currentActivity);
                    return;
                }

                if (response.getProperty("GET_Language_SchoolStoreResult") != null) {
                    String json = response.getProperty("GET_Language_SchoolStoreResult").toString();

                    JSONArray languageArray = new JSONArray(json);
                    // Old rows and their spinner records are cleared together, so
                    // languageSelections always matches the rows on screen.
                    languagesLayout.removeAllViews();
                    languageSelections.clear();
                    if (languageArray.length() > 0) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        for (int i = 0; i < languageArray.length(); i++) {
                            JSONObject languageObject = languageArray.getJSONObject(i);
                            TableRow language = (TableRow) inflater.inflate(R.layout.tr_language_subject, null);
                            TextView languageText = language.findViewById(R.id.txv_language);
                            Spinner subjects = language.findViewById(R.id.spn_subjects);
                            languageText.setText(languageObject.getString("LanguageTypeName"));

                            JSONArray subjectArray = languageObject.getJSONArray("subs");
                            ArrayList<ListEntry> subjectSelections = new ArrayList<>();
                            int selectedSubject = 0;
                            // Index 0 of every spinner is a "Select Subject" entry with position
                            // 0. Server subjects therefore start at index 1, and an unchosen
                            // language submits 0.
                            ListEntry placeholder = new ListEntry();
                            placeholder.setPosition(0);
                            placeholder.setLabel("Select Subject");
                            placeholder.setLevel(0);
                            subjectSelections.add(placeholder);
                            for (int j = 0; j < subjectArray.length(); j++) {
                                JSONObject subjectObject = subjectArray.getJSONObject(j);
                                ListEntry subjectSelection = new ListEntry();
                                subjectSelection.setPosition(subjectObject.getInt("SubjectID"));
                                subjectSelection.setLabel(subjectObject.getString("SubjectName"));
                                subjectSelection.setLevel(subjectObject.getInt("Selected"));
                                // Each subject entry also records its language id.
                                subjectSelection.setDepth(languageObject.getInt("LanguageTypeID"));
                                subjectSelections.add(subjectSelection);
                                // The index is shifted by one for the placeholder. If the server
                                // marks several subjects selected, the last one is preselected; if
                                // it marks none, the placeholder stays selected.
                                if (subjectObject.getInt("Selected") == 1) {
                                    selectedSubject = j + 1;
                                }
                            }
                            ArrayAdapter<ListEntry> subjectAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, subjectSelections);
                            subjectAdapter.setDropDownViewResource(R.layout.spinner_item);
                            subjects.setAdapter(subjectAdapter);
                            subjects.setSelection(selectedSubject);
                            SpinnerField languageSelection = new SpinnerField();
                            languageSelection.setId(languageObject.getInt("LanguageTypeID"));
                            languageSelection.setLabel(languageObject.getString("LanguageTypeName"));
                            languageSelection.setOptions(subjectSelections);
                            // The spinner itself is kept, so the update button reads the user's
                            // current choice rather than the server's.
                            languageSelection.setSpinner(subjects);
                            languageSelections.add(languageSelection);
                            languagesLayout.addView(language);
                        }
                        // The dialog opens only when at least one language row was built; an empty
                        // array gives a toast instead.
                        if (languageDialog != null && !languageDialog.isShowing()) {
                            languageDialog.show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "There are no languages", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLanguages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object languages) {
            onLanguagesLoaded((String) languages);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }
    }

    /**
     * Saves the encoded language string for the current enrollment and year. After the server
     * answers, it reloads the kit items so that language-dependent items reflect the new picks.
     */
    public class UpdateLanguagesTask extends AsyncTask {
        SoapObject response;
        String languageSelection;

        /**
         * The selection string is captured when the task is built, in the "id,subject/id,subject"
         * form produced by the update button.
         */
        UpdateLanguagesTask(String selection) {
            languageSelection = selection;
        }

        protected String updateLanguages(String... params) {
            try {
                response = SchoolWebService.updateSchoolStoreStudentLanguages(getApplicationContext(),
                        Integer.parseInt(studentEnrollmentId),
                        academicYearId,
                        languageSelection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onUpdateResult(String result) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();

            try {
                if (response == null) {
                    DialogUtils.showNetworkErrorDialog(currentActivity);
                    return;
                }
                // Any non-null result triggers the reload, whatever its content. The reload runs
                // its own connectivity check and loading dialog after this one has been dismissed.
                if (response.getProperty("Update_SchoolStoreStudentLanguagesResult") != null) {
                    response.getProperty("Update_SchoolStoreStudentLanguagesResult").toString();

                    loadKitItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return updateLanguages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object updateResult) {
            onUpdateResult((String) updateResult);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }
    }
}
