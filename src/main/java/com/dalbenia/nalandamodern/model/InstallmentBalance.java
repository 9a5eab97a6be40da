/*
 * Gson-mapped balance of one named installment; InstallBalance becomes a double that stays 0 when
 * the key is missing from the JSON.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstallmentBalance {

    @SerializedName("InstallmentName") @Expose private String installmentName;

    @SerializedName("InstallBalance") @Expose private double installBalance;

    public String getInstallmentName () {
        return installmentName;
    }

    public double getInstallBalance () {
        return installBalance;
    }
}
