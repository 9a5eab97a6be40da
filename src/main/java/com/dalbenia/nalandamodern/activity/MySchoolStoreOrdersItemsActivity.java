/*
 * Shows one school-store order. The header comes from the launching intent's extras, and the
 * order's vendors, categories and items are fetched once in onCreate by OrderItemsTask and parsed
 * by parseVendors into StoreCatalog, ProductCategory and ProductCard objects. showOrder and
 * showVendors are the two steps a subclass overrides: MySchoolStoreOrdersItemsToPayActivity swaps
 * in its own layout, header and payable vendor list, while reusing the loading, parsing and error
 * handling here. showOrder must run first because it sets the content view that every later
 * findViewById depends on.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.VendorFeesAdapter;
import com.dalbenia.nalandamodern.model.ProductCard;
import com.dalbenia.nalandamodern.model.ProductCategory;
import com.dalbenia.nalandamodern.model.StoreCatalog;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The items of a paid school-store order (from MyOrdersAdapter "View items"): the order's transaction, receipt, dates
 * and amounts, and its items per vendor and category. MySchoolStoreOrdersItemsToPayActivity shows a pending order
 * the same way, with its own header and "Pay now".
 */
public class MySchoolStoreOrdersItemsActivity extends AppCompatActivity {

    /**
     * These fields are package-private so that the pay-order subclass can use them in its
     * overrides.
     */
    Activity activity;
    Context context;
    private LoadingDialog loadingDialog;
    String transactionId;
    /**
     * Defaults to 0 when the extra is missing and is sent as-is to the items call.
     */
    private int saleId;

    ExpandedListViewCustom vendorsList;
    TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        Bundle extras = getIntent().getExtras();
        transactionId = extras.getString("TransactionId", "");
        saleId = extras.getInt("SchoolStoreSaleId", 0);
        // This runs before anything else touches views because it calls setContentView; a subclass
        // override changes the layout here, so the views looked up below must exist in both
        // layouts. "##.##" prints at most two decimals and drops trailing zeros, e.g. 1250.5 gives
        // "1250.5" and 40.0 gives "40".
        showOrder(extras, new DecimalFormat("##.##"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        ((TextView) findViewById(R.id.txv_transaction_id)).setText("Transaction ID: " + transactionId);
        vendorsList = (ExpandedListViewCustom) findViewById(R.id.lst_vendors);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        vendorsList.setDividerHeight(0);
        noDataText.setVisibility(View.GONE);

        // The items load only once, on creation. Without a network the header still shows, and the
        // list stays empty with the no-data text hidden.
        if (AppUtils.isNetworkAvailable(context)) {
            new OrderItemsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /** The layout, title and header of a paid order: receipt, order and paid dates, amounts. */
    void showOrder(Bundle extras, DecimalFormat amountFormat) {
        // setContentView comes first so that the text views looked up below belong to this layout.
        setContentView(R.layout.activity_my_school_store_orders_items);
        getSupportActionBar().setTitle("Order Items");
        ((TextView) findViewById(R.id.txv_receipt_no)).setText("Receipt No: " + extras.getString("ReceiptNo", ""));
        ((TextView) findViewById(R.id.txv_date)).setText("Order Date: " + extras.getString("Date", "")
                + "\nPaid Date: " + extras.getString("PaidDate", ""));
        ((TextView) findViewById(R.id.txv_amount)).setText("Amount: Rs." + amountFormat.format(extras.getDouble("SaleTotal", 0)));
        ((TextView) findViewById(R.id.txv_delivery_charges)).setText("Delivery Charges: Rs."
                + amountFormat.format(extras.getDouble("DeliveryCharges", 0)));
    }

    /** Lists the order's vendors with their items, nothing to pay. */
    void showVendors(ArrayList<StoreCatalog> vendors) {
        // false builds the list without payment, with academic year id "0"; the pay subclass
        // passes true and its own academic year id.
        vendorsList.setAdapter(new VendorFeesAdapter(context, activity, vendors, false, transactionId, "0"));
        // An empty vendor array shows the no-data text instead of rows.
        noDataText.setVisibility(vendors.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /** The vendors of an order (GET_SchoolStore_OrderItems), each with its fee account, invoice amount and items by category. */
    static ArrayList<StoreCatalog> parseVendors(String json) throws JSONException {
        // Any missing key or wrong type throws JSONException and aborts the whole parse, so
        // nothing partial is returned; OrderItemsTask turns that into the retry toast.
        ArrayList<StoreCatalog> vendors = new ArrayList<StoreCatalog>();
        JSONArray vendorArray = new JSONArray(json);
        for (int i = 0; i < vendorArray.length(); i++) {
            JSONObject vendorObject = vendorArray.getJSONObject(i);
            StoreCatalog vendor = new StoreCatalog();
            vendor.setSearchText(vendorObject.getString("VendorName"));
            // The vendor's payment fields go into StoreCatalog's generic slots: FeeAccountID into
            // pageSize, AssignFeeTypeID into productCount, FeeInstallmentID into totalCount and
            // InvoiceAmount into averageRating. The pay screen reads them back through these same
            // getters to build each payment line.
            vendor.setPageSize(vendorObject.getInt("FeeAccountID"));
            vendor.setProductCount(vendorObject.getInt("AssignFeeTypeID"));
            vendor.setTotalCount(vendorObject.getInt("FeeInstallmentID"));
            vendor.setAverageRating(vendorObject.getDouble("InvoiceAmount"));

            ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();
            // Each vendor holds Categories and each category holds Items, so the three loops build
            // vendor, then category, then product, in JSON order.
            JSONArray categoryArray = vendorObject.getJSONArray("Categories");
            for (int j = 0; j < categoryArray.length(); j++) {
                JSONObject categoryObject = categoryArray.getJSONObject(j);
                ProductCategory category = new ProductCategory();
                category.setCategoryId(categoryObject.getInt("SchoolStoreItemCategoryID"));
                category.setCategoryName(categoryObject.getString("SchoolStoreItemCategoryName"));

                ArrayList<ProductCard> products = new ArrayList<ProductCard>();
                JSONArray itemArray = categoryObject.getJSONArray("Items");
                for (int k = 0; k < itemArray.length(); k++) {
                    JSONObject itemObject = itemArray.getJSONObject(k);
                    ProductCard product = new ProductCard();
                    product.setTitle(itemObject.getString("ItemName"));
                    product.setRating(itemObject.getDouble("ItemPrice"));
                    // The quantity is kept in rowId and the price in rating.
                    product.setRowId(itemObject.getInt("Quantity"));
                    product.setSelected(itemObject.getBoolean("IsLanguage"));
                    product.setImageUrl(itemObject.getString("ItemDescription"));
                    product.setName(itemObject.getString("ItemBrandName"));
                    product.setSubtitle(itemObject.getString("Colour"));
                    product.setStatus(itemObject.getString("Size"));
                    // The boolean IsGenderSpecific becomes 1 or 0 in sortOrder.
                    product.setSortOrder(itemObject.getBoolean("IsGenderSpecific") ? 1 : 0);
                    product.setDescription(itemObject.getString("ImagePath"));
                    products.add(product);
                }
                category.setProducts(products);
                categories.add(category);
            }
            vendor.setCategories(categories);
            vendors.add(vendor);
        }
        return vendors;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the order's items by sale id. As in the orders list, an exception during the call is
     * only logged and leaves response null, which shows the network-error dialog.
     */
    public class OrderItemsTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getSchoolStoreOrderItems(context, saleId);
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
                // With no result property nothing is shown, and the no-data text stays hidden.
                if (response.getProperty("GET_SchoolStore_OrderItemsResult") != null) {
                    // showVendors is dispatched virtually, so on the pay screen this call also
                    // records the vendors and reveals "Pay now".
                    showVendors(parseVendors(response.getProperty("GET_SchoolStore_OrderItemsResult").toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
