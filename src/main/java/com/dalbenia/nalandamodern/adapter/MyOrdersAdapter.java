/*
 * Renders the user's store orders as list rows and turns taps on a row's action links into
 * navigation or a cancel request. getView binds one StoreOrder to a recycled row. It shows or
 * hides each field based on whether the value is present, not blank and not the literal text
 * "null". The click listeners are attached once, when a row is inflated, and find their order at
 * tap time from the row position stored in the link's tag. A single cancel dialog is built in the
 * constructor and shared by every row. The "Cancel order" link records the order's sale id in
 * selectedSaleId, and the dialog's confirm button passes that id and the typed reason to the
 * ResultCallback.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.MySchoolStoreOrdersItemsActivity;
import com.dalbenia.nalandamodern.activity.MySchoolStoreOrdersItemsToPayActivity;
import com.dalbenia.nalandamodern.activity.TrackOrderActivity;
import com.dalbenia.nalandamodern.callback.ResultCallback;
import com.dalbenia.nalandamodern.model.StoreOrder;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyOrdersAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private Typeface typeface;
    private LayoutInflater inflater;
    private ResultCallback cancelListener;
    /**
     * Set once by the constructor. It controls only the "Pay now" link. The cancel link's
     * visibility does not depend on it.
     */
    private boolean canPay = false;
    /**
     * Holds the position most recently passed to getView. getView writes it first and then reads
     * it for the tags and the order lookup.
     */
    private int position = 0;
    private ArrayList<StoreOrder> orders = new ArrayList<>();

    private EditText commentEditText;
    private Dialog cancelDialog;
    /**
     * Written when a row's cancel link is tapped and read when the dialog's confirm button is
     * tapped. Because the dialog is shared, it always refers to the last order whose cancel link
     * was used.
     */
    private int selectedSaleId = 0;

    public MyOrdersAdapter(Context context, Activity activity, ArrayList<StoreOrder> arrayList, boolean canPay,
                           ResultCallback listener) {
        this.context = context;
        this.activity = activity;
        this.orders = arrayList;
        this.canPay = canPay;
        this.cancelListener = listener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = AppUtils.getTypeface(this.context);
        // The dialog is built here, once per adapter, so it exists before any row listener can
        // show it.
        setupCancelDialog();
    }

    /**
     * Builds the shared cancel dialog from the activity. The close icon only dismisses it. The
     * confirm button reports selectedSaleId together with the reason to cancelListener.
     */
    private void setupCancelDialog() {
        cancelDialog = new Dialog(activity);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_cancel_order);
        cancelDialog.setCancelable(true);

        ImageView imageView = (ImageView) cancelDialog.findViewById(R.id.img_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
            }
        });
        commentEditText = (EditText) cancelDialog.findViewById(R.id.edt_comment);
        TextView cancelTextView = (TextView) cancelDialog.findViewById(R.id.txv_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is trimmed, so input made only of spaces counts as empty and produces
                // a toast instead of a callback.
                String comment = commentEditText.getText().toString().trim();
                if (comment.length() > 0) {
                    if (cancelDialog != null && cancelDialog.isShowing()) {
                        cancelDialog.dismiss();
                    }
                    // The dialog is dismissed before the callback runs. The callback receives the
                    // sale id stored when the cancel link was tapped.
                    cancelListener.onResult(selectedSaleId, comment);
                } else {
                    Toast.makeText(context, "Please enter reason", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public int getCount() {
        return orders.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        OrderViewHolder viewHolder = null;
        // A new row gets its views looked up, fonts applied and click listeners attached in this
        // branch only. Recycled rows reuse all of that through the view holder in the tag.
        if (convertView == null) {
            viewHolder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.list_item_my_orders, null);
            viewHolder.transactionIdView = (TextView) convertView.findViewById(R.id.txv_transaction_id);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.txv_amount);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.txv_date);
            viewHolder.paymentModeView = (TextView) convertView.findViewById(R.id.txv_payment_mode);
            viewHolder.payNowView = (TextView) convertView.findViewById(R.id.txv_pay_now);
            viewHolder.viewItemsView = (TextView) convertView.findViewById(R.id.txv_view_items);
            viewHolder.cancelOrderView = (TextView) convertView.findViewById(R.id.txv_cancel_order);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.txv_status);
            viewHolder.receiptNoView = (TextView) convertView.findViewById(R.id.txv_receipt_no);
            viewHolder.kitNameView = (TextView) convertView.findViewById(R.id.txv_kit_name);

            viewHolder.deliveryAddressHeaderView = (TextView) convertView.findViewById(R.id.txv_delivery_address_header);
            viewHolder.addressTitleView = (TextView) convertView.findViewById(R.id.txv_address_title);
            viewHolder.personMobileView = (TextView) convertView.findViewById(R.id.txv_personmobile);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.txv_address);
            viewHolder.nearestLocalityView = (TextView) convertView.findViewById(R.id.txv_nearest_locality);

            viewHolder.trackView = (TextView) convertView.findViewById(R.id.txv_track);

            // Fonts are set once per inflated row, because recycled rows keep them. Action links
            // and the transaction id use the bold style.
            viewHolder.transactionIdView.setTypeface(typeface, Typeface.BOLD);
            viewHolder.amountView.setTypeface(typeface);
            viewHolder.dateView.setTypeface(typeface);
            viewHolder.paymentModeView.setTypeface(typeface);
            viewHolder.statusView.setTypeface(typeface);
            viewHolder.receiptNoView.setTypeface(typeface);
            viewHolder.kitNameView.setTypeface(typeface);
            viewHolder.payNowView.setTypeface(typeface, Typeface.BOLD);
            viewHolder.trackView.setTypeface(typeface, Typeface.BOLD);
            viewHolder.cancelOrderView.setTypeface(typeface, Typeface.BOLD);
            viewHolder.viewItemsView.setTypeface(typeface, Typeface.BOLD);
            viewHolder.deliveryAddressHeaderView.setTypeface(typeface, Typeface.BOLD);
            viewHolder.addressTitleView.setTypeface(typeface);
            viewHolder.personMobileView.setTypeface(typeface);
            viewHolder.addressView.setTypeface(typeface);
            viewHolder.nearestLocalityView.setTypeface(typeface);

            // Opens the shared dialog for the order at the tapped row's position. The comment box
            // is cleared first, so a reason typed for an earlier order is not carried over.
            viewHolder.cancelOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    StoreOrder order = orders.get(index);

                    commentEditText.setText("");
                    if (cancelDialog != null && !cancelDialog.isShowing()) {
                        cancelDialog.show();
                    }
                    // The sale id is saved so the dialog's confirm button can report which order
                    // to cancel.
                    selectedSaleId = order.getSaleId();
                }
            });

            // Starts the payment screen for the tapped order. The academic year id is sent as a
            // String, while the other values keep the types their getters return.
            viewHolder.payNowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    StoreOrder order = orders.get(index);
                    Intent storeIntent = new Intent(context, MySchoolStoreOrdersItemsToPayActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called
                    // on a Context that is not an Activity. The same flag is set on every intent
                    // in this adapter.
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    storeIntent.putExtra("TransactionId", order.getTransactionId());
                    storeIntent.putExtra("AcademicYearId", String.valueOf(order.getAcademicYearId()));
                    storeIntent.putExtra("SaleTotal", order.getSaleTotal());
                    storeIntent.putExtra("DeliveryCharges", order.getDeliveryCharges());
                    storeIntent.putExtra("DeliveryChargesDisplayName", order.getDeliveryChargesDisplayName());
                    storeIntent.putExtra("SchoolStoreSaleId", order.getSaleId());
                    storeIntent.putExtra("Date", order.getSaleDate());
                    storeIntent.putExtra("IsKit", order.isKit());
                    context.startActivity(storeIntent);
                }
            });

            // Starts the items screen in paid mode. IsPaid is always true here, and the intent
            // also carries the receipt number and the paid date.
            viewHolder.viewItemsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    StoreOrder order = orders.get(index);
                    Intent previousIntent = new Intent(context, MySchoolStoreOrdersItemsActivity.class);
                    previousIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    previousIntent.putExtra("TransactionId", order.getTransactionId());
                    previousIntent.putExtra("ReceiptNo", order.getReceiptNo());
                    previousIntent.putExtra("PaidDate", order.getPaidDate());
                    previousIntent.putExtra("SaleTotal", order.getSaleTotal());
                    previousIntent.putExtra("DeliveryCharges", order.getDeliveryCharges());
                    previousIntent.putExtra("SchoolStoreSaleId", order.getSaleId());
                    previousIntent.putExtra("Date", order.getSaleDate());
                    previousIntent.putExtra("IsPaid", true);
                    previousIntent.putExtra("IsKit", order.isKit());
                    context.startActivity(previousIntent);
                }
            });

            // The tracking screen needs only the transaction id and the sale id.
            viewHolder.trackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    StoreOrder order = orders.get(index);
                    Intent previousIntent = new Intent(context, TrackOrderActivity.class);
                    previousIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    previousIntent.putExtra("TransactionId", order.getTransactionId());
                    previousIntent.putExtra("SchoolStoreSaleId", order.getSaleId());
                    context.startActivity(previousIntent);
                }
            });


            // The holder is stored so that later calls to getView for this recycled view skip the
            // inflation branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }
        // The row position is kept in the tags so the click listeners can find their order
        viewHolder.payNowView.setTag(this.position);
        viewHolder.viewItemsView.setTag(this.position);
        viewHolder.cancelOrderView.setTag(this.position);
        viewHolder.trackView.setTag(this.position);

        // Every field below is set on both branches of its condition, with a value or a
        // visibility, so a recycled row never shows data left over from a previous order.
        StoreOrder order = orders.get(this.position);
        viewHolder.transactionIdView.setText(order.getTransactionId());

        // With the "##.##" pattern, a sale total of 350.0 shows as "Rs.350" and 349.999 shows as
        // "Rs.350".
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        String saleTotal = decimalFormat.format(order.getSaleTotal());
        viewHolder.amountView.setText("Rs." + saleTotal);

        viewHolder.dateView.setText(order.getSaleDate());

        // A payment mode is shown only when it is non-null, non-empty and not the text "null".
        // Cash on delivery replaces that text.
        if (order.getPaymentMode() != null && order.getPaymentMode().length() > 0 && !order.getPaymentMode().equalsIgnoreCase("null")) {
            viewHolder.paymentModeView.setVisibility(View.VISIBLE);
            viewHolder.paymentModeView.setText(order.getPaymentMode());

            if (order.isCashOnDelivery()) {
                viewHolder.paymentModeView.setText("Cash On Delivery");
            }

        } else {
            // With no usable payment mode, the field is hidden unless the order is cash on
            // delivery, in which case it is shown with that label.
            viewHolder.paymentModeView.setVisibility(View.GONE);

            if (order.isCashOnDelivery()) {
                viewHolder.paymentModeView.setText("Cash On Delivery");
                viewHolder.paymentModeView.setVisibility(View.VISIBLE);
            }
        }

        // An order status id of zero or less is shown as "Cancelled" and hides both the pay and
        // cancel links. Otherwise the status text and links depend on the payment mode id.
        if (order.getOrderStatusId() > 0) {
            if (order.getOrderStatus() != null && order.getOrderStatus().length() > 0 && !order.getOrderStatus().equalsIgnoreCase("null")) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(order.getOrderStatus());

                // A payment mode id of 0 on an order that is not cash on delivery marks it unpaid.
                // For example, "Confirmed" becomes "Confirmed / Payment Pending".
                if ((order.getPaymentModeId() == 0) && !order.isCashOnDelivery()) {
                    viewHolder.statusView.setText(order.getOrderStatus() + " / Payment Pending");
                }
            } else {
                viewHolder.statusView.setVisibility(View.GONE);
            }

            // An unpaid order, with payment mode id 0, can always be cancelled but shows "Pay now"
            // only when canPay is true. An order with any other payment mode id shows neither
            // link.
            if (order.getPaymentModeId() == 0) {
                if (canPay) {
                    viewHolder.payNowView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.payNowView.setVisibility(View.GONE);
                }
                viewHolder.cancelOrderView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cancelOrderView.setVisibility(View.GONE);
                viewHolder.payNowView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText("Cancelled");

            viewHolder.cancelOrderView.setVisibility(View.GONE);
            viewHolder.payNowView.setVisibility(View.GONE);
        }
        // Tracking is offered only when the order has a waybill value.
        if (order.getWaybill() != null && order.getWaybill().length() > 0 && !order.getWaybill().equalsIgnoreCase("null")) {
            viewHolder.trackView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.trackView.setVisibility(View.GONE);
        }

        if (order.getReceiptNo() != null && order.getReceiptNo().length() > 0 && !order.getReceiptNo().equalsIgnoreCase("null")) {
            viewHolder.receiptNoView.setVisibility(View.VISIBLE);
            viewHolder.receiptNoView.setText(order.getReceiptNo());
        } else {
            viewHolder.receiptNoView.setVisibility(View.GONE);
        }

        // The kit name is shown only for kit orders that also have a usable kit name.
        if (order.isKit() && order.getKitName() != null && order.getKitName().length() > 0 && !order.getKitName().equalsIgnoreCase("null")) {
            viewHolder.kitNameView.setVisibility(View.VISIBLE);
            viewHolder.kitNameView.setText(order.getKitName());
        } else {
            viewHolder.kitNameView.setVisibility(View.GONE);
        }

        String addressTitle = order.getAddressTitle();
        String nearestArea = order.getSelectedLocation();
        String address1 = order.getAddress1();
        String address2 = order.getAddress2();
        // The name shown next to the mobile number joins the first and last name with a space. A
        // null part is appended as the text "null".
        String createdBy = order.getFirstName() + " " + order.getLastName();
        String bookedBy = createdBy;
        String mobile = order.getMobile();

        if (addressTitle != null && addressTitle.length() > 0 && !addressTitle.equalsIgnoreCase("null")) {
            viewHolder.addressTitleView.setText(addressTitle);
            viewHolder.addressTitleView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled row keeps no earlier title.
            viewHolder.addressTitleView.setText("");
            viewHolder.addressTitleView.setVisibility(View.GONE);
        }

        // The person line is shown only when a mobile number exists and reads "First Last -
        // mobile".
        if (mobile != null && mobile.length() > 0 && !mobile.equalsIgnoreCase("null")) {
            viewHolder.personMobileView.setText(bookedBy + " - " + mobile);
            viewHolder.personMobileView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.personMobileView.setVisibility(View.GONE);
        }

        if (nearestArea != null && nearestArea.length() > 0 && !nearestArea.equalsIgnoreCase("null")) {

            // Only the part before the first comma is kept. For example, "Sector 5, Noida" shows
            // as "Sector 5". The delivery-address header follows the same visibility as this
            // field.
            if (nearestArea.indexOf(",") > -1) {
                nearestArea = nearestArea.substring(0, nearestArea.indexOf(","));
            }

            viewHolder.nearestLocalityView.setText(nearestArea);
            viewHolder.nearestLocalityView.setVisibility(View.VISIBLE);
            viewHolder.deliveryAddressHeaderView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nearestLocalityView.setVisibility(View.GONE);
            viewHolder.deliveryAddressHeaderView.setVisibility(View.GONE);
        }

        // The address is shown only when address1 is usable. address2 is appended after a comma
        // when present, so "12 Main Rd" and "Block B" show as "12 Main Rd, Block B".
        if (address1 != null && address1.length() > 0 && !address1.equalsIgnoreCase("null")) {

            if (address2 != null && address2.length() > 0 && !address2.equalsIgnoreCase("null")) {
                address1 = address1 + ", " + address2;
            }
            viewHolder.addressView.setText(address1);
            viewHolder.addressView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views in the row's tag, so a recycled row is rebound without repeated
     * findViewById calls.
     */
    public static class OrderViewHolder {
        TextView transactionIdView;
        TextView amountView;
        TextView dateView;
        TextView paymentModeView;
        TextView payNowView;
        TextView viewItemsView;

        TextView addressTitleView;
        TextView personMobileView;
        TextView addressView;
        TextView nearestLocalityView;

        TextView statusView;
        TextView receiptNoView;
        TextView kitNameView;
        TextView deliveryAddressHeaderView;
        TextView cancelOrderView;
        TextView trackView;
    }
}
