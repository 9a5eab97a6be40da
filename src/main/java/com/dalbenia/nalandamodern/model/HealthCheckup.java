/*
 * Gson-mapped result of one health check for a term: height, weight, left and right vision, dental
 * hygiene, chest measurement and BMI. Every value, even a number like BMI, is kept as the raw JSON
 * string. Callers must therefore parse a value before comparing or computing with it, and must
 * handle null when a key is absent.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HealthCheckup {

    @SerializedName("TermName") @Expose private String termName;

    @SerializedName("Height") @Expose private String height;

    @SerializedName("Weight") @Expose private String weight;

    /**
     * The JSON keys VisionL and VisionR fill visionLeft and visionRight.
     */
    @SerializedName("VisionL") @Expose private String visionLeft;

    @SerializedName("VisionR") @Expose private String visionRight;

    @SerializedName("DentalHygiene") @Expose private String dentalHygiene;

    @SerializedName("ChestMeasurement") @Expose private String chestMeasurement;

    @SerializedName("BMI") @Expose private String bmi;

    public String getTermName () {
        return termName;
    }

    public String getHeight () {
        return height;
    }

    public String getWeight () {
        return weight;
    }

    public String getVisionLeft () {
        return visionLeft;
    }

    public String getVisionRight () {
        return visionRight;
    }

    public String getDentalHygiene () {
        return dentalHygiene;
    }

    public String getChestMeasurement () {
        return chestMeasurement;
    }

    public String getBmi () {
        return bmi;
    }
}
