/*
 * Carries one fee payment as Gson maps it from JSON keys such as "Amount" and "CategoryName",
 * offering only getters, so values arrive through deserialization or same-package field access.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeePayment implements Serializable {

    @Expose
    @SerializedName("Amount")
    double amount;

    /**
     * Kept as the raw JSON text; no date parsing or format check happens here.
     */
    @Expose
    @SerializedName("Date")
    String date;

    @Expose
    @SerializedName("DepositReceipt")
    String depositReceipt;

    @Expose
    @SerializedName("CategoryName")
    String categoryName;

    @Expose
    @SerializedName("FeeAccountName")
    String feeAccountName;

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getDepositReceipt() {
        return depositReceipt;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFeeAccountName() {
        return feeAccountName;
    }
}
