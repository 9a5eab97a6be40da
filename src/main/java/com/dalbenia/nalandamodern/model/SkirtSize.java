/*
 * Skirt size row filled by Gson: size and brand size labels with waist and skirt length in inches.
 * The numbers are doubles that default to 0.0, and the labels default to null, when their JSON
 * keys are missing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SkirtSize {
    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("Waist_Inch")
    @Expose
    private double waistInch;

    @SerializedName("SkirtLength_Inch")
    @Expose
    private double skirtLengthInch;

    @SerializedName("BrandSize")
    @Expose
    private String brandSize;

    public String getBrandSize() {
        return brandSize;
    }

    public String getSize() {
        return size;
    }

    public double getSkirtLengthInch() {
        return skirtLengthInch;
    }

    public double getWaistInch() {
        return waistInch;
    }


}
