/*
 * Describes one school store order parsed from JSON. It carries payment details (transaction id,
 * mode and mode id, sale total, paid date, cash-on-delivery flag) and delivery details (name,
 * address, mobile, location, waybill, delivery charges and their display name). It also carries
 * status (order status text and id, plus a separate MCB status id) and identity (sale id, receipt
 * number, academic year, kit name and kit flag). Every field is read-only after parsing and keeps
 * its raw server form, so dates stay strings and amounts stay doubles.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreOrder {
    /**
     * The JSON key is "MCBTransactionID" while the field and getter say transactionId; changing
     * the annotation makes parsing leave this null.
     */
    @SerializedName("MCBTransactionID")
    @Expose
    private String transactionId;
    @SerializedName("SaleDate")
    @Expose
    private String saleDate;
    /**
     * A double, so amounts with fractions parse directly; no rounding or currency handling happens
     * here.
     */
    @SerializedName("SaleTotal")
    @Expose
    private double saleTotal;
    @SerializedName("PaymentMode")
    @Expose
    private String paymentMode;
    @Expose
    @SerializedName("SchoolStoreSaleID")
    private int saleId;
    @Expose
    @SerializedName("PaymentModeID")
    private int paymentModeId;
    @Expose
    @SerializedName("AddressTitle")
    private String addressTitle;
    @Expose
    @SerializedName("FirstName")
    private String firstName;

    public String getDeliveryChargesDisplayName() {
        return deliveryChargesDisplayName;
    }

    public boolean isCashOnDelivery() {
        return cashOnDelivery;
    }

    public double getDeliveryCharges() {
        return deliveryCharges;
    }

    public String getWaybill() {
        return waybill;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public int getMcbOrderStatusId() {
        return mcbOrderStatusId;
    }

    public int getOrderStatusId() {
        return orderStatusId;
    }

    public String getKitName() {
        return kitName;
    }

    public boolean isKit() {
        return kit;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSelectedLocation() {
        return selectedLocation;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Fields declared after the getters still map the same way, because Gson matches by the
     * annotation key, not by declaration order.
     */
    @Expose
    @SerializedName("LastName")
    private String lastName;
    @Expose
    @SerializedName("Address1")
    private String address1;
    @Expose
    @SerializedName("Address2")
    private String address2;
    @Expose
    @SerializedName("Mobile")
    private String mobile;
    @Expose
    @SerializedName("SelectedLocation")
    private String selectedLocation;
    @Expose
    @SerializedName("SchoolStoreOrderStatus")
    private String orderStatus;
    @Expose
    @SerializedName("SchoolStoreOrderStatusID")
    private int orderStatusId;
    /**
     * Separate from orderStatusId, which comes from "SchoolStoreOrderStatusID"; the two ids are
     * parsed independently and nothing here keeps them in step.
     */
    @Expose
    @SerializedName("MCBSchoolStoreOrderStatusID")
    private int mcbOrderStatusId;
    @Expose
    @SerializedName("AcademicYearID")
    private int academicYearId;
    @Expose
    @SerializedName("ReceiptNo")
    private String receiptNo;
    @Expose
    @SerializedName("KitName")
    private String kitName;
    @Expose
    @SerializedName("IsKit")
    private boolean kit;
    /**
     * The only lowercase key in this class; Gson matches keys case-sensitively, so a response key
     * "Waybill" would leave this null.
     */
    @Expose
    @SerializedName("waybill")
    private String waybill;
    @Expose
    @SerializedName("PaidDate")
    private String paidDate;
    @Expose
    @SerializedName("DeliveryCharges")
    private double deliveryCharges;
    @Expose
    @SerializedName("IsCashOnDelivery")
    private boolean cashOnDelivery;
    @Expose
    @SerializedName("DeliveryCharges_DisplayName")
    private String deliveryChargesDisplayName;

    public int getPaymentModeId() {
        return paymentModeId;
    }

    public int getSaleId() {
        return saleId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public double getSaleTotal() {
        return saleTotal;
    }

    public String getPaymentMode() {
        return paymentMode;
    }
}
