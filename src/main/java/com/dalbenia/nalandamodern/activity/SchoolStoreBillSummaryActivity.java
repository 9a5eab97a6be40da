/*
 * Builds the item list either from the kit extra or by fetching the cart from the school web
 * service. It works out each line's amount and GST and shows sub total, GST and a grand total that
 * includes the charge of the delivery source chosen in the spinner. Delivery sources come from a
 * separate task. Picking an address goes through DeliveryAddressListActivity and comes back in
 * onActivityResult. Proceed needs both items and an address; SaveSaleTask then posts the order,
 * turns its payment details into fee lines, opens the payment screen built by VendorFeesAdapter
 * and finishes this one.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.SelectedItemsAdapter;
import com.dalbenia.nalandamodern.adapter.SelectedKitItemsAdapter;
import com.dalbenia.nalandamodern.adapter.VendorFeesAdapter;
import com.dalbenia.nalandamodern.interfaces.PositionCallback;
import com.dalbenia.nalandamodern.model.DeliverySource;
import com.dalbenia.nalandamodern.model.SchoolStoreItemsModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The bill of a school-store purchase: the kit items chosen (extra SelectedItems, IsKit) or the items in the cart,
 * their GST, the delivery option and address, and the total; "Proceed to pay" places the order and opens the
 * payment screen (SelectPaymentGateWayActivity with the order's transactionId).
 */
public class SchoolStoreBillSummaryActivity extends AppCompatActivity implements View.OnClickListener, PositionCallback {
    /**
     * Request code for the address picker; onActivityResult only reads results that carry it.
     */
    private static final int PICK_ADDRESS = 1;

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    /**
     * The student and branch ids are strings from preferences, defaulting to "0" so that the
     * Integer.parseInt calls in the tasks get a number when a key is missing.
     */
    private String userId = "0";
    private String organizationId = "0";
    private String branchId = "0";
    private String studentEnrollmentId = "0";
    private String studentGuid = "";

    private boolean isKit;
    private int academicYearId;
    private int classId;
    private int saleTypeId;
    private int assignedLevel;
    /**
     * 0 means no address has been picked yet, and Proceed is refused until onActivityResult sets a
     * real id.
     */
    private int addressId = 0;
    /**
     * Both stay 0 until a delivery source is selected, so totals shown before then leave delivery
     * out.
     */
    private double deliveryCharges = 0;
    private int deliverySourceId = 0;

    private ExpandedListViewCustom itemsList;
    private TextView noDataText, subTotalText, gstText, deliveryChargesText, totalText, addressText, selectAddressText, proceedText;
    private Spinner deliverySpinner;

    /**
     * Replaced wholesale by the kit extra or by each cart reload; every total is recomputed from
     * this list.
     */
    private ArrayList<SchoolStoreItemsModelClass> items = new ArrayList<SchoolStoreItemsModelClass>();
    private ArrayList<DeliverySource> deliverySources = new ArrayList<DeliverySource>();
    /**
     * Prints at most two decimals with no grouping and no forced zeros: 1230.5 shows as "1230.5"
     * and 1230.0 as "1230".
     */
    private DecimalFormat amountFormat = new DecimalFormat("##.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_bill_summary);
        activity = this;
        context = getApplicationContext();
        getSupportActionBar().setTitle("Bill Summary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        prefs = AppUtils.getPreferences(context);
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        branchId = prefs.getString("BranchIdKey", branchId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        studentGuid = prefs.getString("StudentGUID", "");

        Intent intent = getIntent();
        // IsKit decides where the items come from and which adapter shows them. The ids below go
        // into the order and the delivery-source request, and are 0 when absent.
        isKit = intent.getBooleanExtra("IsKit", false);
        academicYearId = intent.getIntExtra("AcademicYearId", 0);
        classId = intent.getIntExtra("ClassId", 0);
        saleTypeId = intent.getIntExtra("SaleTypeId", 0);
        assignedLevel = intent.getIntExtra("AssignedLevel", 0);

        itemsList = (ExpandedListViewCustom) findViewById(R.id.lst_items);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        subTotalText = (TextView) findViewById(R.id.txv_sub_total);
        gstText = (TextView) findViewById(R.id.txv_gst);
        deliveryChargesText = (TextView) findViewById(R.id.txv_delivery_charges);
        totalText = (TextView) findViewById(R.id.txv_total);
        addressText = (TextView) findViewById(R.id.txv_address);
        selectAddressText = (TextView) findViewById(R.id.txv_select_address);
        proceedText = (TextView) findViewById(R.id.txv_proceed);
        deliverySpinner = (Spinner) findViewById(R.id.spn_delivery_source);

        itemsList.setDividerHeight(0);
        noDataText.setVisibility(View.GONE);
        addressText.setText("No delivery address selected");
        selectAddressText.setOnClickListener(this);
        proceedText.setOnClickListener(this);
        deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter in DeliverySourcesTask makes the spinner select its first
                // source. This therefore runs once without any user action, and the first source's
                // charge enters the total.
                DeliverySource source = deliverySources.get(position);
                deliverySourceId = source.getDeliverySourceId();
                deliveryCharges = source.getDeliveryCharges();
                deliveryChargesText.setText(source.getDisplayName() + ": Rs." + amountFormat.format(deliveryCharges));
                showTotals();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Kit items are shown at once. The caller must already have filled their amount (width)
        // and GST (height) fields, because the totals read those fields directly.
        if (isKit) {
            ArrayList<SchoolStoreItemsModelClass> selectedItems = intent.getParcelableArrayListExtra("SelectedItems");
            items = selectedItems;
            showItems();
        }
        // Offline, a toast is shown and nothing loads: the list stays as it is and the spinner
        // stays empty, so no delivery source can be chosen.
        if (isOnline()) {
            if (!isKit) {
                new CartItemsTask().execute();
            }
            new DeliverySourcesTask().execute();
        }
    }

    /**
     * Shows the network toast itself whenever it returns false, so callers need no message of
     * their own.
     */
    private boolean isOnline() {
        if (AppUtils.isNetworkAvailable(context)) {
            return true;
        }
        Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Only the cart adapter gets this activity as its PositionCallback, so removal through
     * onPosition exists only in the cart path.
     */
    private void showItems() {
        if (isKit) {
            itemsList.setAdapter(new SelectedKitItemsAdapter(context, activity, items, false));
        } else {
            itemsList.setAdapter(new SelectedItemsAdapter(context, activity, items, this));
        }
        noDataText.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        showTotals();
    }

    /** The amount of an item with the GST that is added on top of its price (tax type other than 0 and 1). */
    private double itemTotal(SchoolStoreItemsModelClass item) {
        // Tax types 0 and 1 give just the line amount: type 0 carries no GST, and type 1's GST is
        // already inside the amount. Higher types add the GST on top, so an amount of 1000 with
        // GST 180 gives 1180.
        if (item.getSortOrder() > 1) {
            return item.getWidth() + item.getHeight();
        }
        return item.getWidth();
    }

    /**
     * The delivery charge plus each line's itemTotal. SaveSaleTask sends this as the amount to
     * pay.
     */
    private double grandTotal() {
        double total = deliveryCharges;
        for (SchoolStoreItemsModelClass item : items) {
            total = total + itemTotal(item);
        }
        return total;
    }

    /**
     * Sub Total sums the line amounts and GST sums the line taxes, but Total uses grandTotal, so a
     * type-1 line does not add up. For example, amount 1180 with 180 GST inside it and delivery 50
     * shows Sub Total 1180, GST 180 and Total 1230.
     */
    private void showTotals() {
        double subTotal = 0, gst = 0;
        for (SchoolStoreItemsModelClass item : items) {
            subTotal = subTotal + item.getWidth();
            gst = gst + item.getHeight();
        }
        subTotalText.setText("Sub Total: Rs." + amountFormat.format(subTotal));
        gstText.setText("GST: Rs." + amountFormat.format(gst));
        totalText.setText("Total: Rs." + amountFormat.format(grandTotal()));
    }

    @Override
    public void onPosition(int itemId) {
        // removes the item from the cart
        if (isOnline()) {
            // Called by SelectedItemsAdapter with the item's id, which is the value the cart parse
            // stored in the quantity field.
            new RemoveCartItemTask(itemId).execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == selectAddressText) {
            Intent intent = new Intent(context, DeliveryAddressListActivity.class);
            startActivityForResult(intent, PICK_ADDRESS);
        } else if (v == proceedText) {
            // The checks run in order: items first, then address, then network. The first one that
            // fails shows its message and stops.
            if (items.size() == 0) {
                DialogUtils.showMessage(activity, "Please select items");
            } else if (addressId == 0) {
                DialogUtils.showMessage(activity, "Please select delivery address");
            } else if (isOnline()) {
                new SaveSaleTask().execute();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 200 rather than RESULT_OK; any other code, or no
        // data, leaves the address as it was. A picked address is shown as three lines: title,
        // name and mobile; both address lines; then city, state and pincode.
        if (requestCode == PICK_ADDRESS && resultCode == 200 && data != null) {
            addressId = data.getIntExtra("addressId", 0);
            String address = data.getStringExtra("title") + "\n" + data.getStringExtra("name") + " - " + data.getStringExtra("mobileNo")
                    + "\n" + data.getStringExtra("address1") + ", " + data.getStringExtra("address2")
                    + "\n" + data.getStringExtra("city") + ", " + data.getStringExtra("state") + " " + data.getStringExtra("pincode");
            addressText.setText(address);
            selectAddressText.setText("Change Address");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without placing the order.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the cart for this student, rebuilds items from it and redraws the list and totals.
     * RemoveCartItemTask also runs it after each removal.
     */
    public class CartItemsTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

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
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response == null) {
                    DialogUtils.showNetworkErrorDialog(activity);
                    return;
                }
                // A reply without the result property leaves the current list unchanged.
                if (response.getProperty("Get_SchoolStore_CartItemsResult") != null) {
                    JSONArray cartArray = new JSONArray(response.getProperty("Get_SchoolStore_CartItemsResult").toString());
                    items = new ArrayList<SchoolStoreItemsModelClass>();
                    for (int i = 0; i < cartArray.length(); i++) {
                        JSONObject cartObject = cartArray.getJSONObject(i);
                        SchoolStoreItemsModelClass item = new SchoolStoreItemsModelClass();
                        // Cart fields are kept in reused slots: quantity holds ItemId, description
                        // the name, code the image path, salePrice the unit price, rating the
                        // quantity, imageUrl the size, thumbnailUrl the colour, packSize the
                        // category id, sortOrder the tax type and price the tax rate. width and
                        // height then hold the line amount and GST.
                        item.setQuantity(cartObject.getInt("ItemId"));
                        item.setDescription(cartObject.getString("ItemName"));
                        item.setCode(cartObject.getString("ImagePath"));
                        item.setSalePrice(cartObject.getDouble("Price"));
                        item.setMrp(cartObject.getDouble("MRP"));
                        item.setRating(cartObject.getInt("Quantity"));
                        item.setImageUrl(cartObject.getString("Size"));
                        item.setThumbnailUrl(cartObject.getString("Colour"));
                        item.setPackSize(cartObject.getInt("SchoolStoreItemCategoryID"));
                        item.setSortOrder(cartObject.getInt("TaxType"));
                        item.setPrice(cartObject.getDouble("TaxValue"));

                        // The line amount is quantity times unit price, for example 2 x 590 =
                        // 1180.
                        double amount = item.getRating() * item.getSalePrice(), tax = 0;
                        if (item.getSortOrder() == 1) {
                            // Type 1 means the price already includes GST, so the tax is taken out
                            // of it: 1180 at 18% gives 1180 - 1180 / 118 * 100 = 180.
                            tax = amount - amount / (100 + item.getPrice()) * 100;
                        } else if (item.getSortOrder() != 0) {
                            // Any other non-zero type adds GST on top of the amount, so 1000 at
                            // 18% gives 180. Type 0 leaves the tax at 0.
                            tax = amount * item.getPrice() / 100;
                        }
                        item.setWidth(amount);
                        item.setHeight(tax);
                        items.add(item);
                    }
                    showItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Removes one cart item by saving it with quantity 0, then reloads the cart so that the list
     * and totals match the server.
     */
    public class RemoveCartItemTask extends AsyncTask<String, String, String> {
        SoapObject response;
        int itemId;

        RemoveCartItemTask(int itemId) {
            this.itemId = itemId;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.saveSchoolStoreCartItem(context, itemId, 0, Integer.parseInt(studentEnrollmentId), academicYearId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response == null) {
                DialogUtils.showNetworkErrorDialog(activity);
                return;
            }
            // The reply's content is not inspected; any non-null reply triggers the reload.
            new CartItemsTask().execute();
        }
    }

    /**
     * Loads the delivery sources for the organisation and year into the spinner. It shows no
     * loading dialog, and failures are only printed, which leaves deliveryCharges and
     * deliverySourceId at 0.
     */
    public class DeliverySourcesTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getSchoolStoreDeliverySources(context, Integer.parseInt(organizationId), academicYearId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (response != null && response.getProperty("GET_SchoolStore_ItemDeliverySourcesResult") != null) {
                    String json = response.getProperty("GET_SchoolStore_ItemDeliverySourcesResult").toString();
                    // Gson maps the JSON array straight onto DeliverySource objects. The spinner
                    // rows show each object's toString, as ArrayAdapter does for items that are
                    // not text.
                    deliverySources = new Gson().fromJson(json, new TypeToken<ArrayList<DeliverySource>>() {}.getType());
                    ArrayAdapter<DeliverySource> adapter = new ArrayAdapter<DeliverySource>(context, R.layout.spinner_item, deliverySources);
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    deliverySpinner.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SaveSaleTask extends AsyncTask<String, String, String> {
        SoapObject response;
        /**
         * Computed when the task is constructed on the main thread, so the amount passed to the
         * payment screen is the total at the moment Proceed was tapped.
         */
        double total = grandTotal();

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONArray itemsArray = new JSONArray();
                for (SchoolStoreItemsModelClass item : items) {
                    JSONObject itemObject = new JSONObject();
                    // Each line is sent with the reused slots read back: ItemID from quantity,
                    // Quantity from rating, Size and Colour from the image and thumbnail URL
                    // fields, GST from height and Amount from itemTotal. Type-1 lines therefore
                    // send their amount without adding GST a second time.
                    itemObject.put("ItemID", item.getQuantity());
                    itemObject.put("ItemName", item.getDescription());
                    itemObject.put("Size", item.getImageUrl());
                    itemObject.put("Colour", item.getThumbnailUrl());
                    itemObject.put("Quantity", item.getRating());
                    itemObject.put("Price", item.getSalePrice());
                    itemObject.put("GST", item.getHeight());
                    itemObject.put("Amount", itemTotal(item));
                    itemsArray.put(itemObject);
                }
                // The item list goes as JSON text, together with the sale type, assigned level,
                // delivery source and address. If an id string fails to parse, the exception lands
                // in the catch and response stays null.
                response = SchoolWebService.saveSchoolStoreSale(context, Integer.parseInt(organizationId), Integer.parseInt(branchId),
                        Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId), academicYearId, classId, saleTypeId,
                        assignedLevel, deliverySourceId, addressId, itemsArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response == null) {
                    DialogUtils.showNetworkErrorDialog(activity);
                    return;
                }
                // Without Save_SchoolStore_SaleResult nothing more happens: no message is shown
                // and the screen stays open.
                if (response.getProperty("Save_SchoolStore_SaleResult") != null) {
                    JSONObject saleObject = new JSONObject(response.getProperty("Save_SchoolStore_SaleResult").toString());
                    // Any status other than 1 shows the server's message and stays on this screen.
                    if (saleObject.getInt("status") != 1) {
                        DialogUtils.showMessage(activity, saleObject.getString("message"));
                        return;
                    }
                    // one payment line per fee account of the order, as for a pending order (PaymentTypeID 12)
                    JSONArray paymentArray = saleObject.getJSONArray("PaymentDetails");
                    JSONArray feeArray = new JSONArray();
                    for (int i = 0; i < paymentArray.length(); i++) {
                        JSONObject payment = paymentArray.getJSONObject(i);
                        feeArray.put(VendorFeesAdapter.paymentLine(payment.getInt("FeeAccountID"), payment.getDouble("PaidAmount"),
                                payment.getInt("AssignFeeTypeID"), payment.getInt("FeeInstallmentID")));
                    }
                    // The payment screen gets the academic year, the order's MCBTransactionID, the
                    // fee lines and the total. finish then removes the bill, so pressing back from
                    // payment does not return to it.
                    startActivity(VendorFeesAdapter.paymentScreen(context, String.valueOf(academicYearId),
                            saleObject.getString("MCBTransactionID"), feeArray, total));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
