/*
 * Shoe size row from Gson pairing a foot length in inches, which is 0.0 when absent, with a UK
 * size label kept as text.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShoeSize {
    @SerializedName("FootLengthInch")
    @Expose
    private double footLengthInch;

    @SerializedName("UKSize")
    @Expose
    private String ukSize;

    public double getFootLengthInch() {
        return footLengthInch;
    }

    public String getUkSize() {
        return ukSize;
    }
}
