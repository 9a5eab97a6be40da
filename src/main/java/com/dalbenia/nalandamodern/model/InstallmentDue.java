/*
 * One installment due for a fee type. Gson fills it from JSON, and the fee type and the three
 * amounts can also be rewritten through setters. Balance is not derived from the amount to be paid
 * minus the amount paid; each of the three is stored as given, so a caller that changes one must
 * update the others itself.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstallmentDue {

    @SerializedName("FeeType") @Expose private String feeType;

    /**
     * dueDate stays the raw JSON string, and no date parsing happens in this class.
     */
    @SerializedName("DueDate") @Expose private String dueDate;

    @SerializedName("InstallmentName") @Expose private String installmentName;

    @SerializedName("AmountToBePaid") @Expose private double amountToBePaid;

    @SerializedName("Paid") @Expose private double paid;

    @SerializedName("Balance") @Expose private double balance;

    public String getInstallmentName () {
        return installmentName;
    }

    public void setAmountToBePaid (double amountToBePaid) {
        this.amountToBePaid = amountToBePaid;
    }

    /**
     * The parameter name differs from the field, so the field is assigned without a this
     * qualifier.
     */
    public void setFeeType (String feeType1) {
        feeType = feeType1;
    }

    public String getDueDate () {
        return dueDate;
    }

    public void setPaid (double paid) {
        this.paid = paid;
    }

    public String getFeeType () {
        return feeType;
    }

    public void setBalance (double balance) {
        this.balance = balance;
    }

    public double getAmountToBePaid () {
        return amountToBePaid;
    }

    public double getPaid () {
        return paid;
    }

    public double getBalance () {
        return balance;
    }
}
