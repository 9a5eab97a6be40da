/*
 * Gson-mapped installment summary with its own totals for the amount to be paid, the amount paid
 * and the balance, plus the data array as InstallmentDue rows. The totals are read from the JSON
 * as given and are never recomputed from the dues list, so the two can disagree if the payload
 * does.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InstallmentSchedule {

    @SerializedName("InstallmentName") @Expose private String installmentName;

    @SerializedName("AmountToBePaid") @Expose private double amountToBePaid;

    @SerializedName("Paid") @Expose private double paid;

    @SerializedName("Balance") @Expose private double balance;

    @SerializedName("data") @Expose private ArrayList< InstallmentDue > dues;

    public ArrayList< InstallmentDue > getDues () {
        return dues;
    }

    public String getInstallmentName () {
        return installmentName;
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
