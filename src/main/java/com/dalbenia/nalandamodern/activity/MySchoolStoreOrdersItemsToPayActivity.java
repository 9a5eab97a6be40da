/*
 * Reuses the order-items screen for an unpaid order. Its showOrder override sets the pay layout
 * and keeps the academic year id and sale total from the extras. Its showVendors override keeps
 * the parsed vendors and shows "Pay now" only when there are some. A click turns each vendor's
 * stored fee fields into a payment line and opens the payment screen with those lines, the
 * transaction id and the sale total.
 */
package com.dalbenia.nalandamodern.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.VendorFeesAdapter;
import com.dalbenia.nalandamodern.model.StoreCatalog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A pending school-store order (from MyOrdersAdapter "Pay now"): its items per vendor and "Pay now", which opens the
 * payment screen for the order's transaction with one payment line per vendor fee account.
 */
public class MySchoolStoreOrdersItemsToPayActivity extends MySchoolStoreOrdersItemsActivity implements View.OnClickListener {

    private String academicYearId;
    private double saleTotal;

    private TextView payNowText;
    private ArrayList<StoreCatalog> vendors = new ArrayList<StoreCatalog>();

    @Override
    void showOrder(Bundle extras, DecimalFormat amountFormat) {
        setContentView(R.layout.activity_my_school_store_orders_items_to_pay);
        getSupportActionBar().setTitle("Pay Order");
        academicYearId = extras.getString("AcademicYearId", "0");
        // Kept as the total handed to the payment screen and shown in the two-decimal format, e.g.
        // 1250.5 gives "Amount: Rs.1250.5".
        saleTotal = extras.getDouble("SaleTotal", 0);
        ((TextView) findViewById(R.id.txv_date)).setText("Order Date: " + extras.getString("Date", ""));
        ((TextView) findViewById(R.id.txv_amount)).setText("Amount: Rs." + amountFormat.format(saleTotal));
        ((TextView) findViewById(R.id.txv_delivery_charges)).setText(extras.getString("DeliveryChargesDisplayName", "Delivery Charges")
                + ": Rs." + amountFormat.format(extras.getDouble("DeliveryCharges", 0)));
        payNowText = (TextView) findViewById(R.id.txv_pay_order);
        // Stays hidden until showVendors finds at least one vendor, so nothing can be paid before
        // the items load or when the order is empty.
        payNowText.setVisibility(View.GONE);
        payNowText.setOnClickListener(this);
    }

    /** Lists the vendors payable, and "Pay now" when there are any. */
    @Override
    void showVendors(ArrayList<StoreCatalog> vendors) {
        this.vendors = vendors;
        vendorsList.setAdapter(new VendorFeesAdapter(context, activity, vendors, true, transactionId, academicYearId));
        noDataText.setVisibility(vendors.size() > 0 ? View.GONE : View.VISIBLE);
        payNowText.setVisibility(vendors.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (StoreCatalog fee : vendors) {
                // The arguments are fee account id, invoice amount, assign fee type id and
                // installment id, read from the slots where parseVendors stored them.
                jsonArray.put(VendorFeesAdapter.paymentLine(fee.getPageSize(), fee.getAverageRating(), fee.getProductCount(), fee.getTotalCount()));
            }
        } catch (Exception e) {
            // If a line fails, the lines already added are still sent, and the payment screen
            // opens anyway.
            e.printStackTrace();
        }
        startActivity(VendorFeesAdapter.paymentScreen(context, academicYearId, transactionId, jsonArray, saleTotal));
    }
}
