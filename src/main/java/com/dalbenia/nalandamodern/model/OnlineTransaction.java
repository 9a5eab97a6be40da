/*
 * Gson-mapped online payment, holding a creation date, an OPTransactionID string, an amount and a
 * status string. The amount is a boxed Double, so it is null rather than 0 when the key is
 * missing, and callers must check before unboxing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineTransaction {

    @SerializedName("CreatedDate") @Expose String createdDate;

    @SerializedName("OPTransactionID") @Expose String opTransactionId;

    @SerializedName("Amount") @Expose Double amount;

    @SerializedName("TransactionStatus") @Expose String transactionStatus;

    public String getCreatedDate () {
        return createdDate;
    }

    public String getOpTransactionId () {
        return opTransactionId;
    }

    public Double getAmount () {
        return amount;
    }

    public String getTransactionStatus () {
        return transactionStatus;
    }

}
