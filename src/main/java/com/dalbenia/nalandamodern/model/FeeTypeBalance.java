/*
 * Gson-mapped balance for one fee type, holding its name and a total balance that is 0 when the
 * key is missing. The Installmentdata array becomes a list of installment balances, which is null
 * if the key is absent.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeeTypeBalance {

    @SerializedName("FeeType") @Expose private String feeType;

    @SerializedName("TotalBalance") @Expose private double totalBalance;

    @SerializedName("Installmentdata") @Expose private ArrayList< InstallmentBalance > installments;

    public ArrayList< InstallmentBalance > getInstallments () {
        return installments;
    }

    public String getFeeType () {
        return feeType;
    }

    public double getTotalBalance () {
        return totalBalance;
    }

}
