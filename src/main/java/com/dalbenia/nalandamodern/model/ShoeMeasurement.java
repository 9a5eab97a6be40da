/*
 * Shoe measurement filled by Gson, with the size in centimetres, the size in inches and a creation
 * date, all as strings. Each unit comes from its own key, and neither is converted from the other.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShoeMeasurement {
    @SerializedName("ShoeSizeinCM")
    @Expose
    private String sizeInCm;

    @SerializedName("ShoeSizeinINCHES")
    @Expose
    private String sizeInInches;

    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getSizeInCm() {
        return sizeInCm;
    }

    public String getSizeInInches() {
        return sizeInInches;
    }
}
