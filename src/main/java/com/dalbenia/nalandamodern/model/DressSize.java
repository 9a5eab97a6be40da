/*
 * One row of a size chart: a size label, a brand size, and bust, waist and hip in inches as
 * doubles, read through getters. Gson leaves a missing numeric key at 0.0 and missing text at
 * null, so a 0.0 cannot be told apart from an absent value.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DressSize {
    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("Bust_Inch")
    @Expose
    private double bustInch;
    @SerializedName("Waist_Inch")
    @Expose
    private double waistInch;
    @SerializedName("Hip_Inch")
    @Expose
    private double hipInch;
    @SerializedName("BrandSize")
    @Expose
    private String brandSize;

    public String getBrandSize() {
        return brandSize;
    }

    public String getSize() {
        return size;
    }

    public double getBustInch() {
        return bustInch;
    }



    public double getWaistInch() {
        return waistInch;
    }

    public double getHipInch() {
        return hipInch;
    }
}
