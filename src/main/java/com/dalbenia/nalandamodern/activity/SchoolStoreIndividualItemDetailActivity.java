/*
 * Shows one school store product with its colour and size variants, works out its price and GST,
 * and keeps its quantity in step with the student's cart on the server. Every onResume reloads the
 * cart through LoadCartTask. Its result restores any saved variant into the shared item model and
 * then runs bindItem, which goes through selectColour, selectSize and syncCartQuantity when
 * colours and sizes exist, and ends in updatePrices. The add, plus and minus controls send changes
 * through SaveCartItemTask, which reloads the cart on success so the same binding path runs again.
 * The size chart link fetches a chart by type into its own dialog, going through the student's
 * stored baseline first for shoes.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemColoursModelClass;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemSizesModelClass;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemsModelClass;
import com.dalbenia.nalandamodern.model.ProductSize;
import com.dalbenia.nalandamodern.model.PantsSize;
import com.dalbenia.nalandamodern.model.DressSize;
import com.dalbenia.nalandamodern.model.ShirtSize;
import com.dalbenia.nalandamodern.model.ShoeSizeSet;
import com.dalbenia.nalandamodern.model.SchoolStoreSizes;
import com.dalbenia.nalandamodern.model.SkirtSize;
import com.dalbenia.nalandamodern.model.UniformMeasurements;
import com.dalbenia.nalandamodern.model.ShoeMeasurement;
import com.dalbenia.nalandamodern.model.UniformMeasurement;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background tasks are inner classes, so they read and write the activity's fields (ids,
 * cartItemsJson, cartCount, item) directly. Each task updates views only in onPostExecute, which
 * AsyncTask runs on the main thread.
 */
public class SchoolStoreIndividualItemDetailActivity extends AppCompatActivity {

    /**
     * Static reference to the current instance, set in onCreate. Dialogs and error dialogs use it
     * as their owner, while context holds the application context for toasts, system services and
     * Glide.
     */
    public static Activity activity;
    /**
     * Ids are kept as the strings read from preferences and parsed with Integer.parseInt at each
     * service call. A value that does not parse throws inside the task's try block, leaves
     * response null and so ends in the network error dialog. cartItemsJson starts as an empty JSON
     * array, so syncCartQuantity can parse it before the first cart load and simply find no match.
     */
    private String studentEnrollmentId = "0", orgnizationId = "0", academicYearId = "0", classId = "0", studentGuid = "", cartItemsJson = "[]";
    private Context context;
    private SharedPreferences preferences;
    private Typeface typeface;
    private LoadingDialog progressDialog;
    /**
     * listDialog is shared by the size and colour pickers. sizeChartDialog hosts every chart type
     * and also the row for the student's shoe size in inches.
     */
    private Dialog listDialog = null,sizeChartDialog = null;
    /**
     * selectedIndex is the row chosen in the open picker, with -1 meaning none; each open resets
     * it and the OK handler reads it. cartCount is the number of entries from the last cart load
     * and decides whether proceed may continue.
     */
    private int selectedIndex, selectedSizeId, cartCount;
    /**
     * Time of the last accepted OK press in either picker. Both pickers share this one field, so a
     * press in one blocks the other for the same window.
     */
    private long lastClickTime = 0L;
    /**
     * Product received through the intent. Besides product data it holds this screen's views,
     * bound at the end of initViews, and selectSize, syncCartQuantity and updatePrices write to
     * the screen through those references.
     */
    private SchoolStoreIndividualItemsModelClass item;
    private TextView txvHeader,txvNoData,txvShoeSizeInches;
    private ImageView imgSizeChartClose;
    private TextView txvProceed, txvCartCount, txvSubCatName, txvItemName, txvItemPrice, txvMrp, txvTotal, txvGst, txvQuantity, txvSize, txvColour, txvSizeChart, txvAddToCart, txvBrandName, txvItemDesc;
    private LinearLayout llSizeChart,llShoeSizeInches;
    private ImageView imgItem, imgMinus, imgPlus;
    private RelativeLayout rlColour, rlSize, rlQuantity;
    private CardView cvCard;

    /**
     * Starts SaveCartItemTask only when there is an active network that is available and
     * connected. Otherwise it shows a toast, and a quantity the plus or minus handler already
     * changed locally is not sent.
     */
    private void saveCartItem(int itemId, int quantity) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            new SaveCartItemTask(itemId, quantity).execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one item id and quantity to the cart service. On success it reloads the whole cart, so
     * the labels are rebuilt from the server's copy instead of from local counts.
     */
    public class SaveCartItemTask extends AsyncTask<String, Void, String> {

        int itemId, quantity;
        SoapObject response;

        public SaveCartItemTask(int itemId, int quantity) {
            this.itemId = itemId;
            this.quantity = quantity;
        }

        @Override
        protected void onPreExecute() {
            // Showing only when not already visible keeps the loading dialog from being shown
            // twice when another task already has it on screen.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        /**
         * Runs on the background thread. Any exception, including a bad id string, is logged and
         * leaves response null for onCartSaved to report.
         */
        protected String saveCart(String... urls) {
            try {
                response = SchoolWebService.saveSchoolStoreCartItem(context, itemId, quantity, Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onCartSaved(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (response != null) {
                    // The result text is not inspected; a non-null result property counts as
                    // success and starts loadCartItems, which rebinds quantity, variant and
                    // prices.
                    if (response.getProperty("Save_SchoolStore_CartItemsResult") != null) {
                        response.getProperty("Save_SchoolStore_CartItemsResult").toString();
                        loadCartItems();
                    }
                } else {
                    // A null response means the call failed or threw in the background.
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception excep) {
                excep.printStackTrace();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

        /**
         * AsyncTask runs this off the main thread and hands its null return to onPostExecute,
         * which then runs onCartSaved on the main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            return saveCart(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCartSaved(result);
        }
    }

    /**
     * Same connectivity gate as saveCartItem, for the size chart request.
     */
    private void loadSizeChart(int categoryId, int subCategoryId, String categoryName, int chartType, int sizeId) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            new SizeChartTask(categoryId, subCategoryId, categoryName, chartType, sizeId).execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the size chart for a category, subcategory and size id, then renders the section
     * that chartType selects into sizeChartDialog.
     */
    public class SizeChartTask extends AsyncTask<String, Void, String> {

        int chartType, categoryId, subCategoryId, sizeId;
        String categoryName;
        SoapObject response;

        public SizeChartTask(int categoryId, int subCategoryId, String categoryName, int chartType, int sizeId) {
            this.categoryId = categoryId;
            this.subCategoryId = subCategoryId;
            this.categoryName = categoryName;
            this.chartType = chartType;
            this.sizeId = sizeId;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String fetchSizeChart(String... urls) {
            try {
                // Organization and academic year come from preferences. The category, subcategory
                // and size ids come from the item as it stood when the link was tapped.
                response = SchoolWebService.getSchoolStoreSizeChart(context, Integer.parseInt(orgnizationId), Integer.parseInt(academicYearId), categoryId, subCategoryId, sizeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showSizeChart(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (response != null) {
                    if (response.getProperty("GET_SchoolStore_CategorySizeChart_NewResult") != null) {
                        String sizeJson = response.getProperty("GET_SchoolStore_CategorySizeChart_NewResult").toString();
                        Gson gson = new Gson();
                        // Gson maps the JSON into SchoolStoreSizes, which holds a separate list
                        // for each garment kind read below.
                        SchoolStoreSizes sizeSet = gson.fromJson(sizeJson, new TypeToken<SchoolStoreSizes>() {
                        }.getType());
                        // Resets the dialog body before rendering. It hides the chart, the no-data
                        // text and the shoe inches row and removes the previous chart's rows, so a
                        // chart opened earlier does not linger.
                        llSizeChart.setVisibility(View.GONE);
                        txvNoData.setVisibility(View.GONE);
                        llShoeSizeInches.setVisibility(View.GONE);
                        llSizeChart.removeAllViews();
                        // chartType is item.getStock(): 1 shirt, 2 skirt, 3 pants, 4 shoe, 5
                        // dress, 6 belt. Any other value leaves the body reset and calls no
                        // renderer.
                        if(chartType == 1){
                            ArrayList<ShirtSize> sizes = sizeSet.getShirtSizes();
                            AppUtils.showShirtSizeChart(context,sizes,llSizeChart,txvNoData,sizeChartDialog);
                        }else if (chartType == 2) {
                            ArrayList<SkirtSize> sizes = sizeSet.getSkirtSizes();
                            AppUtils.showSkirtSizeChart(context,sizes,llSizeChart,txvNoData,sizeChartDialog);
                        } else if (chartType == 3) {
                            ArrayList<PantsSize> sizes = sizeSet.getPantsSizes();
                            AppUtils.showPantsSizeChart(context,sizes,llSizeChart,txvNoData,sizeChartDialog);
                        } else if (chartType == 4) {
                            // Shoes first need the student's recorded shoe size. Rendering passes
                            // to StudentBaselineTask, which draws this list after its own call
                            // returns.
                            ArrayList<ShoeSizeSet> sizes = sizeSet.getShoeSizes();
                            loadStudentBaseline(sizes);
                        } else if (chartType == 5) {
                            ArrayList<DressSize> sizes = sizeSet.getDressSizes();
                            AppUtils.showDressSizeChart(context,sizes,llSizeChart,txvNoData,sizeChartDialog);
                        }else if (chartType == 6) {
                            ArrayList<ProductSize> sizes = sizeSet.getBeltSizes();
                            AppUtils.showBeltSizeChart(context,sizes,llSizeChart,txvNoData,sizeChartDialog);
                        }
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception excep) {
                excep.printStackTrace();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchSizeChart(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showSizeChart(result);
        }
    }

    /**
     * Fetches the student's stored measurements and shows the latest shoe size in inches when
     * there is one. It then renders the shoe chart list it was given.
     */
    public class StudentBaselineTask extends AsyncTask<String, Void, String> {

        SoapObject response;
        ArrayList<ShoeSizeSet> sizes;

        public StudentBaselineTask(ArrayList<ShoeSizeSet> sizeSets) {
            this.sizes = sizeSets;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String fetchBaseline(String... urls) {
            try {
                // Reads the enrollment id straight from preferences, using the same key that
                // onCreate uses to fill studentEnrollmentId.
                SharedPreferences preferences = AppUtils.getPreferences(context);
                String StudentEnrollmentId = preferences.getString("studentEnrollmentIdKey", "0");
                response = SchoolWebService.getSchoolStoreStudentBaseLine(activity, Integer.parseInt(StudentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyBaseline(String result) {
            // Both branches dismiss the loading dialog before doing anything else, so it does not
            // stay up after either outcome.
            if (response != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    if (response.getProperty("Get_SchoolStore_StudentBaseLineResult") != null) {
                        String baselines = response.getProperty("Get_SchoolStore_StudentBaseLineResult").toString();
                        // A result of "0" skips measurement parsing but still falls through to the
                        // shoe chart below.
                        if (!baselines.equals("0")) {
                            Gson gson = new Gson();
                            UniformMeasurements baseLine = gson.fromJson(baselines, new TypeToken<UniformMeasurements>() {
                            }.getType());
                            ArrayList<UniformMeasurement> uniformMeasurements = baseLine.getUniformMeasurements();
                            ArrayList<ShoeMeasurement> shoeMeasurements = baseLine.getShoeMeasurements();
                            if (uniformMeasurements.size() > 0) {
                                UniformMeasurement uniform = uniformMeasurements.get(0);
                            }
                            // Only the first shoe measurement is used. A literal "null" string
                            // counts as missing. Size "8" shows as "8 (" plus its created date
                            // plus ")".
                            if (shoeMeasurements.size() > 0) {
                                ShoeMeasurement shoes = shoeMeasurements.get(0);
                                if (shoes.getSizeInInches() != null && shoes.getSizeInInches().length() > 0 && !shoes.getSizeInInches().equalsIgnoreCase("null")) {
                                    llShoeSizeInches.setVisibility(View.VISIBLE);
                                    txvShoeSizeInches.setText(shoes.getSizeInInches() + " (" + shoes.getCreatedDate() + ")");
                                } else {
                                    llShoeSizeInches.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Runs whenever the result property exists, with or without a baseline.
                        // The inches row was either set just above or left hidden by
                        // showSizeChart.
                        AppUtils.showShoeSizeChart(context,sizes,llSizeChart,txvNoData,sizeChartDialog);
                    }

                } catch (Exception excep) {
                    DialogUtils.showNetworkErrorDialog(activity);
                    excep.printStackTrace();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchBaseline(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyBaseline(result);
        }
    }

    /**
     * Same gate as the other loaders, but it asks the Activity itself for the service and shows a
     * long toast.
     */
    private void loadStudentBaseline(ArrayList<ShoeSizeSet> sizes) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            new StudentBaselineTask(sizes).execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies a chosen colour by storing its name on item and updating the colour label. The size
     * row shows only when the colour has sizes. The current size carries over when the new colour
     * offers the same name, ignoring case; otherwise the colour's first size is used. Example:
     * with "M" selected and new sizes ["s","m"], "m" is kept. With no sizes, selectSize is not
     * called and item keeps the previous size's id and prices.
     */
    private void selectColour(int count, SchoolStoreIndividualItemColoursModelClass colour) {
        item.setCategory(colour.getColour());
        item.getQuantityLabel().setText(item.getCategory());
        final ArrayList<SchoolStoreIndividualItemSizesModelClass> sizes = colour.getSizes();
        if(sizes.size() > 0){
            item.getRightLayout().setVisibility(View.VISIBLE);
        }else{
            item.getRightLayout().setVisibility(View.GONE);
        }
        String selectedSize = item.getName();
        boolean isSelected = false;
        if (selectedSize != null && selectedSize.trim().length() > 0) {
            for (SchoolStoreIndividualItemSizesModelClass size : sizes) {
                String availableSize = size.getSize();
                if (selectedSize.equalsIgnoreCase(availableSize)) {
                    isSelected = true;
                    selectSize(sizes.size(), size);
                    break;
                }
            }
            if (!isSelected) {
                if (sizes.size() > 0) {
                    SchoolStoreIndividualItemSizesModelClass size = sizes.get(0);
                    selectSize(sizes.size(), size);
                }
            }
        } else {
            if (sizes.size() > 0) {
                SchoolStoreIndividualItemSizesModelClass size = sizes.get(0);
                selectSize(sizes.size(), size);
            }
        }
        String selectedColour = item.getCategory();
        // count is the number of colours. The colour row hides only when there is exactly one
        // colour and its name is blank, so there is nothing to choose.
        if (count == 1 && (selectedColour == null || selectedColour.trim().length() == 0)) {
            item.getLeftLayout().setVisibility(View.GONE);
        } else {
            item.getLeftLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the size variant into item: size name, SchoolStoreItemId through setPageCount (later
     * sent as the cart item id and size id), price, MRP, and tax value and tax type through
     * setSalePrice and setWeight, which updatePrices reads. It then refreshes brand, picture and
     * description.
     */
    private void selectSize(int count, SchoolStoreIndividualItemSizesModelClass size) {
        item.setName(size.getSize());
        item.setPageCount(size.getSchoolStoreItemId());
        item.setPrice(size.getItemPrice());
        item.setMrp(size.getMrp());
        item.setSalePrice(size.getTaxValue());
        item.setWeight(size.getTaxType());
        item.setImageUrl(size.getImagePath());
        item.getDiscountLabel().setText(item.getName());
        String brandName = size.getBrandName();
        // Brand, image path and description treat null, empty and the literal string "null" alike
        // as missing.
        if (brandName != null && brandName.length() > 0 && !brandName.equalsIgnoreCase("null")) {
            item.getRatingLabel().setText(brandName);
            item.getRatingLabel().setVisibility(View.VISIBLE);
        } else {
            item.getRatingLabel().setVisibility(View.GONE);
        }
        String imagePath = size.getImagePath();
        if (imagePath != null && imagePath.length() > 0 && !imagePath.equalsIgnoreCase("null")) {
            // Glide loads the remote picture into the item's image view; without a usable path the
            // noimage drawable is shown.
            Glide.with(context)
                    .load(imagePath)
                    .into(item.getImageView());
        } else {
            item.getImageView().setImageResource(R.drawable.noimage);
        }
        String description = size.getDescription();
        if (description != null && description.length() > 0 && !description.equalsIgnoreCase("null")) {
            txvItemDesc.setText(description);
            txvItemDesc.setVisibility(View.VISIBLE);
        } else {
            txvItemDesc.setVisibility(View.GONE);
        }
        String selectedSize = item.getName();
        // As with colours, the size row hides only for a single size whose name is blank.
        if (count == 1 && (selectedSize == null || selectedSize.trim().length() == 0)) {
            item.getRightLayout().setVisibility(View.GONE);
        } else {
            item.getRightLayout().setVisibility(View.VISIBLE);
        }
        // Runs last, after the new size name and item id are stored, because the cart match in
        // syncCartQuantity compares against them.
        syncCartQuantity();
    }

    /**
     * Opens the shared list dialog with the sizes of the current colour. That colour is found by
     * name, ignoring case; with no match or a blank name it falls back to index 0.
     */
    private void showSizePicker(final SchoolStoreIndividualItemsModelClass model) {
        txvHeader.setText("Select Size:");
        selectedIndex = -1;
        int selectedColourIndex = 0;
        String selectedColour = model.getCategory();
        final ArrayList<SchoolStoreIndividualItemColoursModelClass> colours = model.getColours();
        if (selectedColour != null && selectedColour.trim().length() > 0) {
            for (int index = 0; index < colours.size(); index++) {
                String availableColour = colours.get(index).getColour();
                if (selectedColour.equalsIgnoreCase(availableColour)) {
                    selectedColourIndex = index;
                    break;
                }
            }
        }
        SchoolStoreIndividualItemColoursModelClass colour = colours.get(selectedColourIndex);
        final ArrayList<SchoolStoreIndividualItemSizesModelClass> sizes = colour.getSizes();
        // The OK listener, row listener and adapter are replaced on each open, so the OK handler
        // uses this call's sizes and model. Nothing happens while the dialog is already showing.
        if (!listDialog.isShowing()) {
            TextView txvOk = (TextView) listDialog.findViewById(R.id.txv_ok);
            txvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // selectedIndex is -1 when no row was tapped and no row matched the current
                    // size; OK then changes no variant and only refreshes the prices.
                    if (selectedIndex > -1) {
                        SchoolStoreIndividualItemSizesModelClass size = sizes.get(selectedIndex);
                        selectSize(sizes.size(), size);
                    }
                    // Runs after any applied size so the price, MRP, GST and total labels match
                    // the new variant.
                    updatePrices(model);
                    listDialog.dismiss();
                }
            });
            ListView listView = (ListView) listDialog.findViewById(R.id.lstv_items);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                }
            });
            // ArrayAdapter shows each size model's toString() text in an R.layout.custom row.
            ArrayAdapter<SchoolStoreIndividualItemSizesModelClass> adapter = new ArrayAdapter<>(context, R.layout.custom, sizes);
            listView.setAdapter(adapter);
            // Presets the row that matches the current size, so OK without a tap reapplies that
            // same size.
            String selectedSize = model.getName();
            if (selectedSize != null && selectedSize.length() > 0) {
                int size = sizes.size();
                int availableSizeId = 0;
                for (int index = 0; index < size; index++) {
                    String availableSize = sizes.get(index).getSize();
                    if (selectedSize.equalsIgnoreCase(availableSize)) {
                        selectedIndex = index;
                        selectedSizeId = sizes.get(index).getSchoolStoreItemId();
                        availableSizeId = index;
                        break;
                    }
                }
                listView.setItemChecked(availableSizeId, true);
            }
            // An empty size list shows a toast instead of opening an empty dialog.
            if (sizes.size() > 0) {
                listDialog.show();
            } else {
                Toast.makeText(context, "Size not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Works like showSizePicker but lists every colour. Its OK handler calls selectColour, which
     * then picks a size for that colour.
     */
    private void showColourPicker(final SchoolStoreIndividualItemsModelClass model) {
        txvHeader.setText("Select Colour:");
        selectedIndex = -1;
        final ArrayList<SchoolStoreIndividualItemColoursModelClass> colours = model.getColours();
        if (!listDialog.isShowing()) {
            TextView txvOk = (TextView) listDialog.findViewById(R.id.txv_ok);
            txvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (selectedIndex > -1) {
                        SchoolStoreIndividualItemColoursModelClass colour = colours.get(selectedIndex);
                        // Passes the number of colours so selectColour can decide whether to hide
                        // the colour row.
                        selectColour(colours.size(), colour);
                    }
                    updatePrices(model);
                    listDialog.dismiss();
                }
            });
            ListView listView = (ListView) listDialog.findViewById(R.id.lstv_items);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                }
            });
            ArrayAdapter<SchoolStoreIndividualItemColoursModelClass> adapter = new ArrayAdapter<>(context, R.layout.custom, colours);
            listView.setAdapter(adapter);
            String selectedColour = model.getCategory();
            // Presets the row of the current colour by name, ignoring case, so OK without a tap
            // reapplies it.
            if (selectedColour != null && selectedColour.length() > 0) {
                int size = colours.size();
                int availableSizeId = 0;
                for (int index = 0; index < size; index++) {
                    String availableColour = colours.get(index).getColour();
                    if (selectedColour.equalsIgnoreCase(availableColour)) {
                        selectedIndex = index;
                        availableSizeId = index;
                        break;
                    }
                }
                listView.setItemChecked(availableSizeId, true);
            }
            if (colours.size() > 0) {
                listDialog.show();
            } else {
                Toast.makeText(context, "Colours not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Quantity is reviewCount when positive, otherwise pack size, and subTotal is quantity times
     * price. Example, quantity 2, price 500, tax value 12, tax type 1: the pre-tax amount is
     * 1000/112×100 ≈ 892.86, GST ≈ 107.14, and the total stays 1000. Another non-zero type gives
     * GST 120 and a total of 1120. Tax type 0 or tax value 0 leaves GST at 0.
     */
    private void updatePrices(SchoolStoreIndividualItemsModelClass model) {
        int quantity = model.getPackSize();
        if (model.getReviewCount() > 0) {
            quantity = model.getReviewCount();
        }
        double itemSaleCost = model.getPrice();
        if (model.getPrice() > 0) {
            itemSaleCost = model.getPrice();
        }
        double gst = 0.0;
        double subTotal = quantity * itemSaleCost;
        double itemAmount = subTotal;
        // tax type 1: GST is included in the price; other non-zero types: GST is added on top
        if (model.getWeight() != 0) {
            if (model.getWeight() == 1) {
                double actualPrice = subTotal;
                if (model.getSalePrice() > 0) {
                    actualPrice = subTotal / (100 + model.getSalePrice()) * 100;
                }
                gst = subTotal - actualPrice;
            } else {
                if (model.getSalePrice() > 0) {
                    gst = subTotal * model.getSalePrice() / 100;
                    itemAmount = subTotal + gst;
                }
            }
        }
        // Subtotal and GST are stored back on the model through setLength and setHeight.
        model.setLength(subTotal);
        model.setHeight(gst);
        model.getPriceLabel().setText(String.valueOf(quantity));
        // "##.##" prints at most two decimals and drops trailing zeros, so 107.142857 becomes
        // "107.14" and 1000.0 becomes "1000".
        DecimalFormat formatter = new DecimalFormat("##.##");
        String formattedValue = "Rs." + formatter.format(itemSaleCost);
        model.getMrpLabel().setText(formattedValue);
        model.getTitleLabel().setText("Rs." + formatter.format(model.getMrp()));
        model.getDescriptionLabel().setText("Rs." + formatter.format(itemAmount));
        model.getStockLabel().setText("GST: Rs." + formatter.format(gst));
        // The MRP label, struck through in initViews, shows only when MRP is above the selling
        // price.
        if (model.getMrp() > itemSaleCost) {
            model.getTitleLabel().setVisibility(View.VISIBLE);
        } else {
            model.getTitleLabel().setVisibility(View.GONE);
        }
    }

    /**
     * Builds both dialogs, finds the views, wires every listener and binds the views into item. It
     * needs activity and typeface set first, and it leaves the card hidden until the first
     * bindItem.
     */
    private void initViews() {
        listDialog = new Dialog(activity);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.dialog_list);
        listDialog.setCancelable(true);
        txvHeader = (TextView) listDialog.findViewById(R.id.txv_header);
        txvHeader.setTypeface(typeface);
        createSizeChartDialog();
        cvCard = (CardView) findViewById(R.id.cv);
        cvCard.setVisibility(View.GONE);
        txvProceed = (TextView) findViewById(R.id.txv_proceed);
        txvCartCount = (TextView) findViewById(R.id.txv_cartcount);
        txvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues to the bill summary only when the last cart load found entries. It
                // passes the academic year, the class, a kit flag of false and a sale type of 0.
                if (cartCount > 0) {
                    Intent intent = new Intent(context, SchoolStoreBillSummaryActivity.class);
                    intent.putExtra("IsKit", false);
                    intent.putExtra("AcademicYearId", Integer.parseInt(academicYearId));
                    intent.putExtra("ClassId", Integer.parseInt(classId));
                    intent.putExtra("SaleTypeId", 0);
                    startActivity(intent);
                } else {
                    DialogUtils.showMessage(activity, "Please select items");
                }

            }
        });
        // The product arrives as a Serializable extra under "ItemsModel". All later view binding
        // is done on this object.
        item = (SchoolStoreIndividualItemsModelClass) getIntent().getSerializableExtra("ItemsModel");
        txvSubCatName = (TextView) findViewById(R.id.txv_sub_cat_name);
        txvItemName = (TextView) findViewById(R.id.txv_item_name);
        txvItemPrice = (TextView) findViewById(R.id.txv_item_price);
        txvMrp = (TextView) findViewById(R.id.txv_mrp);
        txvTotal = (TextView) findViewById(R.id.txv_total);
        txvGst = (TextView) findViewById(R.id.txv_gst);
        txvQuantity = (TextView) findViewById(R.id.txv_quantity);
        txvSize = (TextView) findViewById(R.id.txv_size);
        txvColour = (TextView) findViewById(R.id.txv_colour);
        txvSizeChart = (TextView) findViewById(R.id.txv_size_chart);
        txvAddToCart = (TextView) findViewById(R.id.txv_add_to_cart);
        txvBrandName = (TextView) findViewById(R.id.txv_brand_name);
        txvItemDesc = (TextView) findViewById(R.id.txv_item_desc);
        imgItem = (ImageView) findViewById(R.id.img_item);
        imgMinus = (ImageView) findViewById(R.id.img_minus);
        imgPlus = (ImageView) findViewById(R.id.img_plus);
        rlSize = (RelativeLayout) findViewById(R.id.rl_size);
        rlColour = (RelativeLayout) findViewById(R.id.rl_colour);
        rlQuantity = (RelativeLayout) findViewById(R.id.rl_quantity);
        txvSubCatName.setTypeface(typeface);
        txvItemName.setTypeface(typeface, Typeface.BOLD);
        txvBrandName.setTypeface(typeface);
        txvItemDesc.setTypeface(typeface);
        txvItemPrice.setTypeface(typeface, Typeface.BOLD);
        txvMrp.setTypeface(typeface);
        txvTotal.setTypeface(typeface, Typeface.BOLD);
        txvGst.setTypeface(typeface);
        txvQuantity.setTypeface(typeface, Typeface.BOLD);
        txvSizeChart.setTypeface(typeface, Typeface.BOLD);
        txvAddToCart.setTypeface(typeface, Typeface.BOLD);
        txvSize.setTypeface(typeface, Typeface.BOLD);
        txvColour.setTypeface(typeface, Typeface.BOLD);
        // Strikes through the MRP so it reads as the old price beside the selling price.
        txvMrp.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Starting state before the cart is known: add button shown, quantity controls, total and
        // GST hidden. syncCartQuantity switches these once the variant is found in the cart.
        txvAddToCart.setVisibility(View.VISIBLE);
        rlQuantity.setVisibility(View.GONE);
        txvTotal.setVisibility(View.GONE);
        txvGst.setVisibility(View.GONE);
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageZoomInAndOutActivity.class);
                // Passes item.getCode() as the ImagePath extra for the zoom screen.
                intent.putExtra("ImagePath", item.getCode());
                startActivity(intent);
            }
        });
        txvSizeChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values for the chart request come from item: getQuantity is the category id,
                // getDiscount the subcategory id, getStock the chart type, and getPageCount the
                // selected variant's item id.
                String categoryName = item.getDescription();
                int categoryId = item.getQuantity();
                int subCategoryId = item.getDiscount();
                int chartType = item.getStock();
                int sizeId = item.getPageCount();
                loadSizeChart(categoryId, subCategoryId, categoryName, chartType, sizeId);
            }
        });
        txvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding starts the quantity at the pack size and sends it. The quantity controls
                // replace the add button once the reload finds the item in the cart.
                int quantity = item.getPackSize();
                item.setReviewCount(quantity);
                saveCartItem(item.getPageCount(), quantity);
            }
        });
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = item.getReviewCount();
                int quantity = count;
                // Caps the quantity at 19: at 18 a press saves 19, and at 19 the press does
                // nothing.
                if (quantity < 19) {
                    quantity++;
                    item.setReviewCount(quantity);
                    updatePrices(item);
                    saveCartItem(item.getPageCount(), quantity);
                }
            }
        });
        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = item.getReviewCount();
                // Sends count minus one, so 3 sends 2. At count 1 it sends 0 to the cart service,
                // while the local count returns to the pack size for the next add.
                int quantity = count - 1;
                if (quantity == 0) {
                    item.setReviewCount(item.getPackSize());
                } else {
                    item.setReviewCount(quantity);
                }
                updatePrices(item);
                saveCartItem(item.getPageCount(), quantity);
            }
        });
        rlSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSizePicker(item);
            }
        });
        rlColour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColourPicker(item);
            }
        });
        // Maps the screen's views into item. countLabel is the add button, containerLayout the
        // quantity row and stockLabel the GST. mrpLabel is the selling price, titleLabel the MRP,
        // priceLabel the quantity and descriptionLabel the total. discountLabel is the size,
        // quantityLabel the colour, rightLayout and leftLayout the size and colour rows, and
        // ratingLabel the brand.
        item.setCountLabel(txvAddToCart);
        item.setContainerLayout(rlQuantity);
        item.setStockLabel(txvGst);
        item.setMrpLabel(txvItemPrice);
        item.setTitleLabel(txvMrp);
        item.setPriceLabel(txvQuantity);
        item.setDescriptionLabel(txvTotal);
        item.setDiscountLabel(txvSize);
        item.setQuantityLabel(txvColour);
        item.setRightLayout(rlSize);
        item.setLeftLayout(rlColour);
        item.setImageView(imgItem);
        item.setRatingLabel(txvBrandName);
    }

    /**
     * Shows the card and shows the size chart link only when getStock is positive. It uses
     * getDescription as title and item name, selects the saved colour (matched ignoring case) or
     * the first one, and ends with updatePrices.
     */
    private void bindItem() {
        cvCard.setVisibility(View.VISIBLE);
        if (item.getStock() > 0) {
            txvSizeChart.setVisibility(View.VISIBLE);
        } else {
            txvSizeChart.setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(item.getDescription());
        txvSubCatName.setText(item.getDescription());
        txvSubCatName.setVisibility(View.GONE);
        txvItemName.setText(item.getDescription());
        boolean isColourSelected = false;
        String selectedColour = item.getCategory();
        final ArrayList<SchoolStoreIndividualItemColoursModelClass> colours = item.getColours();
        if(colours.size() > 0){
            item.getLeftLayout().setVisibility(View.VISIBLE);
        }else{
            item.getLeftLayout().setVisibility(View.GONE);
            // With no colours both rows hide and selectColour never runs, so prices come from the
            // item's fields as they stand.
            item.getRightLayout().setVisibility(View.GONE);
        }
        if (selectedColour != null && selectedColour.trim().length() > 0) {
            for (SchoolStoreIndividualItemColoursModelClass colour : colours) {
                String availableColour = colour.getColour();
                if (selectedColour.equalsIgnoreCase(availableColour)) {
                    isColourSelected = true;
                    selectColour(colours.size(), colour);
                    break;
                }
            }
            if (!isColourSelected) {
                if (colours.size() > 0) {
                    SchoolStoreIndividualItemColoursModelClass colour = colours.get(0);
                    selectColour(colours.size(), colour);
                }
            }
        } else {
            if (colours.size() > 0) {
                SchoolStoreIndividualItemColoursModelClass colour = colours.get(0);
                selectColour(colours.size(), colour);
            }
        }
        updatePrices(item);
    }

    /**
     * Builds the chart dialog and keeps its body views in fields, which SizeChartTask and
     * StudentBaselineTask fill. The close button dismisses the dialog only while it is showing.
     */
    private void createSizeChartDialog(){
        sizeChartDialog = new Dialog(activity);
        sizeChartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sizeChartDialog.setContentView(R.layout.dialog_size_chart);
        sizeChartDialog.setCancelable(true);
        imgSizeChartClose = (ImageView) sizeChartDialog.findViewById(R.id.img_close);
        llSizeChart = (LinearLayout) sizeChartDialog.findViewById(R.id.ll_size_chart);
        txvNoData = (TextView) sizeChartDialog.findViewById(R.id.txv_no_data);
        llShoeSizeInches = (LinearLayout) sizeChartDialog.findViewById(R.id.ll_shoe_size_in_inches);
        txvShoeSizeInches = (TextView) sizeChartDialog.findViewById(R.id.txv_shoe_size_in_inches);
        imgSizeChartClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(sizeChartDialog != null && sizeChartDialog.isShowing()){
                   sizeChartDialog.dismiss();
               }
            }
        });
    }

    /**
     * Looks through the cart JSON for an entry whose name, size and colour match ignoring case and
     * whose item id matches exactly, and takes its quantity. On a match the add button hides and
     * the quantity row and total show; otherwise the reverse. Malformed JSON is logged and changes
     * no views.
     */
    private void syncCartQuantity() {
        try {
            JSONArray jArray = new JSONArray(cartItemsJson);
            boolean isAddedToCart = false;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                String itemName = jObject.getString("ItemName");
                String size = jObject.getString("Size");
                String colour = jObject.getString("Colour");
                int currentItemId = jObject.getInt("ItemId");
                if (item.getDescription().equalsIgnoreCase(itemName) && item.getName().equalsIgnoreCase(size) && item.getCategory().equalsIgnoreCase(colour) && item.getPageCount() == currentItemId) {
                    int quantity = jObject.getInt("Quantity");
                    item.setReviewCount(quantity);
                    isAddedToCart = true;
                    break;
                }
            }
            if (isAddedToCart) {
                item.getCountLabel().setVisibility(View.GONE);
                item.getContainerLayout().setVisibility(View.VISIBLE);
                item.getDescriptionLabel().setVisibility(View.VISIBLE);
            } else {
                item.getCountLabel().setVisibility(View.VISIBLE);
                item.getContainerLayout().setVisibility(View.GONE);
                item.getDescriptionLabel().setVisibility(View.GONE);
            }
            // Recomputes prices after any quantity taken from the cart, because the quantity feeds
            // the subtotal.
            updatePrices(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same connectivity gate; when offline the cart is not reloaded, and the card stays hidden if
     * no load has succeeded yet.
     */
    private void loadCartItems() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            new LoadCartTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the student's cart by GUID and enrollment id, keeps its JSON and entry count, and
     * restores this product's saved variant before binding the screen.
     */
    public class LoadCartTask extends AsyncTask<String, Void, String> {

        SoapObject response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String fetchCart(String... urls) {
            try {
                response = SchoolWebService.getSchoolStoreCartItems(context, studentGuid, Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyCart(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (response != null) {
                    if (response.getProperty("Get_SchoolStore_CartItemsResult") != null) {
                        String cartJson = response.getProperty("Get_SchoolStore_CartItemsResult").toString();
                        // Kept so later syncCartQuantity calls can match variants the user
                        // switches to without another reload.
                        cartItemsJson = cartJson;
                        JSONArray jArray = new JSONArray(cartJson);
                        // Counts entries, not units: two entries with quantities 3 and 1 show "2".
                        cartCount = jArray.length();
                        txvCartCount.setText(String.valueOf(cartCount));
                        if (cartItemsJson != null && cartItemsJson.length() > 1) {
                            JSONArray jsonArray = new JSONArray(cartItemsJson);
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jObject = jsonArray.getJSONObject(index);
                                String itemName = jObject.getString("ItemName");
                                int categoryId = jObject.getInt("SchoolStoreItemCategoryID");
                                // Matches on product name and category id only, so the first cart
                                // entry for this product restores its size, colour, item id,
                                // prices and tax into item, whatever the variant. bindItem then
                                // selects that colour and size.
                                if (itemName.equalsIgnoreCase(item.getDescription()) && categoryId == item.getDiscount()) {
                                    int quantity = jObject.getInt("Quantity");
                                    item.setReviewCount(quantity);
                                    item.setName(jObject.getString("Size"));
                                    item.setCategory(jObject.getString("Colour"));
                                    item.setPageCount(jObject.getInt("ItemId"));
                                    item.setPrice(jObject.getDouble("Price"));
                                    item.setMrp(jObject.getDouble("MRP"));
                                    item.setSalePrice(jObject.getDouble("TaxValue"));
                                    item.setWeight(jObject.getInt("TaxType"));
                                    item.setImageUrl(jObject.getString("ImagePath"));
                                    break;
                                }
                            }
                        }
                        // Runs only when the result property exists, and this is the only place
                        // the card becomes visible. bindItem also reaches syncCartQuantity again
                        // through selectSize when there are colours and sizes.
                        syncCartQuantity();
                        bindItem();
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception excep) {
                // Any JSON or view error while binding shows a generic toast rather than the
                // network dialog.
                excep.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchCart(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyCart(result);
        }
    }

    /**
     * Order matters here: context, activity, typeface, preferences and the loading dialog are set
     * before initViews uses them. Loading the cart starts afterwards, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_individual_item_details);
        context = getApplicationContext();
        activity = this;
        getSupportActionBar().setTitle("Item Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        typeface = AppUtils.getTypeface((Context) activity);
        preferences = AppUtils.getPreferences(context);
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        // The defaults keep parseInt working when a key is missing, and "0" becomes id 0.
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        orgnizationId = preferences.getString("orgnizationIdKey", "0");
        classId = preferences.getString("ClassidKey", classId);
        studentGuid = preferences.getString("StudentGUID", "");
        initViews();
    }

    /**
     * Makes the action bar's up arrow behave like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the cart on every resume, including first start and return from the bill summary, so
     * quantities changed elsewhere appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCartItems();
    }
}
