/*
 * Holds one transaction record read from JSON through Gson and exposes its five values through
 * read-only getters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {
    /**
     * Gson fills each field from the capitalized JSON key given in SerializedName; a key absent
     * from the input leaves amount at 0.0 and the strings null.
     */
    @SerializedName("Amount")
    @Expose
    double amount;

    /**
     * Date stays the raw JSON string; nothing here parses or checks its format.
     */
    @SerializedName("Date")
    @Expose
    String date;

    @SerializedName("TransactionID")
    @Expose
    String transactionId;

    @SerializedName("CategoryName")
    @Expose
    String categoryName;

    @SerializedName("Description")
    @Expose
    String description;

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }
}
