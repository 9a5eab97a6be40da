/*
 * Shirt size row filled by Gson: a size label plus chest, across-shoulder and front length in
 * inches. The numeric fields are doubles that read as 0.0 when their keys are missing, and the
 * getters return them unchanged.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShirtSize {
    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("Chest_Inch")
    @Expose
    private double chestInch;
    @SerializedName("AcrossShoulder_Inch")
    @Expose
    private double acrossShoulderInch;
    @SerializedName("FrontLength_Inch")
    @Expose
    private double frontLengthInch;

    public double getAcrossShoulderInch() {
        return acrossShoulderInch;
    }

    public String getSize() {
        return size;
    }

    public double getChestInch() {
        return chestInch;
    }

    public double getFrontLengthInch() {
        return frontLengthInch;
    }
}
