/*
 * Gson-mapped fee account holding an id, a name, three balance figures and the data array as
 * per-fee-type balances, each of which nests its own installment balances. The id and balances are
 * primitives, so keys missing from the JSON leave them at 0 rather than null, while the name and
 * the list stay null.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeeAccount {
    
    @SerializedName("FeeAccountID") @Expose private int feeAccountId;

    @SerializedName("FeeAccountName") @Expose private String feeAccountName;

    @SerializedName("FeeAccountBalance") @Expose private double feeAccountBalance;

    @SerializedName("overallbalance") @Expose private double overallBalance;

    @SerializedName("ImmediateBalance") @Expose private double immediateBalance;

    @SerializedName("data") @Expose private ArrayList< FeeTypeBalance > feeTypes;

    public double getImmediateBalance () {
        return immediateBalance;
    }

    public double getFeeAccountBalance () {
        return feeAccountBalance;
    }

    public double getOverallBalance () {
        return overallBalance;
    }

    public ArrayList< FeeTypeBalance > getFeeTypes () {
        return feeTypes;
    }

    public int getFeeAccountId () {
        return feeAccountId;
    }

    public String getFeeAccountName () {
        return feeAccountName;
    }

    /**
     * Returns only the account name, so printing the account shows null if FeeAccountName was
     * absent.
     */
    @Override public String toString () {
        return feeAccountName;
    }

}
