/*
 * Trouser size row filled by Gson: a size label with inseam length and waist in inches. A missing
 * numeric key leaves 0.0, so a zero may mean the value was absent.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PantsSize {
    @SerializedName("InseamLength_Inch")
    @Expose
    private double inseamLength;
    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("Waist_Inch")
    @Expose
    private double waistInch;

    public double getInseamLength() {
        return inseamLength;
    }

    public String getSize() {
        return size;
    }

    public double getWaistInch() {
        return waistInch;
    }
}
