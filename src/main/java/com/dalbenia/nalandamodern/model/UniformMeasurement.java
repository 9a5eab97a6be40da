/*
 * Uniform measurements filled by Gson, with each body measure stored twice as raw strings, once in
 * centimetres and once in inches. The getters hand back the strings unchanged. validateField is
 * the only logic here: it turns the record into an Android view visibility by checking whether any
 * of the 28 measurement strings holds text, then flips that choice for one gender value. Neither
 * unit is converted from the other, so the two values for one measure can disagree or be only half
 * filled.
 */
package com.dalbenia.nalandamodern.model;

import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UniformMeasurement {

    /**
     * The total length pair, like every pair below, keeps the text as sent. No number is ever
     * parsed, so "32" and "32.0" stay distinct strings.
     */
    @SerializedName("TotalLengthinSizeinCM")
    @Expose
    private String totalLengthInCm;

    @SerializedName("TotalLengthinSizeinInches")
    @Expose
    private String totalLengthInInches;

    @SerializedName("ChestinCM")
    @Expose
    private String chestInCm;

    @SerializedName("ChestinINCHES")
    @Expose
    private String chestInInches;

    @SerializedName("BackLengthinCM")
    @Expose
    private String backLengthInCm;

    @SerializedName("BackLengthinINCHES")
    @Expose
    private String backLengthInInches;

    @SerializedName("HalfSleeveinCM")
    @Expose
    private String halfSleeveInCm;

    @SerializedName("HalfSleeveinINCHES")
    @Expose
    private String halfSleeveInInches;

    @SerializedName("FullSleeveinCM")
    @Expose
    private String fullSleeveInCm;

    @SerializedName("FullSleeveinINCHES")
    @Expose
    private String fullSleeveInInches;

    @SerializedName("WaistinCM")
    @Expose
    private String waistInCm;

    @SerializedName("WaistinINCHES")
    @Expose
    private String waistInInches;

    @SerializedName("KneeLengthinCM")
    @Expose
    private String kneeLengthInCm;

    @SerializedName("KneeLengthinINCHES")
    @Expose
    private String kneeLengthInInches;

    @SerializedName("TrouserLengthinCM")
    @Expose
    private String trouserLengthInCm;

    @SerializedName("TrouserLengthinINCHES")
    @Expose
    private String trouserLengthInInches;

    /**
     * Each pair is read by validateField in exactly the same way as the others. This class ties no
     * measure to a garment or a gender.
     */
    @SerializedName("PinaforeLengthinCM")
    @Expose
    private String pinaforeLengthInCm;

    @SerializedName("PinaforeLengthinINCHES")
    @Expose
    private String pinaforeLengthInInches;

    @SerializedName("ActualBottomSizeinCM")
    @Expose
    private String actualBottomSizeInCm;

    @SerializedName("ActualBottomSizeinINCHES")
    @Expose
    private String actualBottomSizeInInches;

    @SerializedName("ActualTopSizeinCM")
    @Expose
    private String actualTopSizeInCm;

    @SerializedName("ActualTopSizeinINCHES")
    @Expose
    private String actualTopSizeInInches;

    @SerializedName("MuscleinCM")
    @Expose
    private String muscleInCm;

    @SerializedName("MuscleinINCHES")
    @Expose
    private String muscleInInches;

    /**
     * The skirt and kurthi keys start in lower case, unlike the others. Gson matches keys
     * case-sensitively, so the JSON must use that exact spelling.
     */
    @SerializedName("skirtinCM")
    @Expose
    private String skirtInCm;

    @SerializedName("skirtinINCHES")
    @Expose
    private String skirtInInches;

    @SerializedName("kurthiinCM")
    @Expose
    private String kurthiInCm;

    @SerializedName("kurthiinINCHES")
    @Expose
    private String kurthiInInches;

    /**
     * The total length getters sit above validateField, yet this pair is checked last in its
     * condition.
     */
    public String getTotalLengthInCm() {
        return totalLengthInCm;
    }

    public String getTotalLengthInInches() {
        return totalLengthInInches;
    }

    /**
     * Returns View.VISIBLE when every one of the 28 measurement strings is null or empty, and
     * View.GONE as soon as any string has at least one character, even if it holds only spaces.
     * The result is then inverted when gender equals "data", ignoring case. For example, with only
     * chestInCm set to "32" and gender "male" the result is GONE, and with gender "DATA" it
     * becomes VISIBLE. With every field empty and gender "Data", the result is GONE. gender must
     * not be null, because equalsIgnoreCase is called on it.
     */
    public int validateField(String gender) {
        // The method starts from VISIBLE, which is the answer for a record with no measurements at
        // all.
        int ret = View.VISIBLE;
        // The || chain stops at the first filled field, so its order affects only speed, not the
        // result. A new measurement pair needs a clause here, or a record with only that pair
        // filled still gives VISIBLE.
        if( (this.getChestInCm()!=null && this.getChestInCm().length() > 0) ||
                (this.getChestInInches()!=null && this.getChestInInches().length() > 0) ||
                (this.getBackLengthInCm()!=null && this.getBackLengthInCm().length() > 0) ||
                (this.getBackLengthInInches()!=null && this.getBackLengthInInches().length() > 0) ||
                (this.getHalfSleeveInCm()!=null && this.getHalfSleeveInCm().length() > 0) ||
                (this.getHalfSleeveInInches()!=null && this.getHalfSleeveInInches().length() > 0) ||
                (this.getFullSleeveInCm()!=null && this.getFullSleeveInCm().length() > 0) ||
                (this.getFullSleeveInInches()!=null && this.getFullSleeveInInches().length() > 0) ||
                (this.getWaistInCm()!=null && this.getWaistInCm().length() > 0) ||
                (this.getWaistInInches()!=null && this.getWaistInInches().length() > 0) ||
                (this.getKneeLengthInCm()!=null && this.getKneeLengthInCm().length() > 0) ||
                (this.getKneeLengthInInches()!=null && this.getKneeLengthInInches().length() > 0) ||
                (this.getTrouserLengthInCm()!=null && this.getTrouserLengthInCm().length() > 0) ||
                (this.getTrouserLengthInInches()!=null && this.getTrouserLengthInInches().length() > 0) ||
                (this.getPinaforeLengthInCm()!=null && this.getPinaforeLengthInCm().length() > 0) ||
                (this.getPinaforeLengthInInches()!=null && this.getPinaforeLengthInInches().length() > 0) ||
                (this.getActualBottomSizeInCm()!=null && this.getActualBottomSizeInCm().length() > 0) ||
                (this.getActualBottomSizeInInches()!=null && this.getActualBottomSizeInInches().length() > 0) ||
                (this.getActualTopSizeInCm()!=null && this.getActualTopSizeInCm().length() > 0) ||
                (this.getActualTopSizeInInches()!=null && this.getActualTopSizeInInches().length() > 0) ||
                (this.getMuscleInCm()!=null && this.getMuscleInCm().length() > 0) ||
                (this.getMuscleInInches()!=null && this.getMuscleInInches().length() > 0) ||
                (this.getSkirtInCm()!=null && this.getSkirtInCm().length() > 0) ||
                (this.getSkirtInInches()!=null && this.getSkirtInInches().length() > 0) ||
                (this.getKurthiInCm()!=null && this.getKurthiInCm().length() > 0) ||
                (this.getKurthiInInches()!=null && this.getKurthiInInches().length() > 0) ||
                (this.getTotalLengthInCm()!=null && this.getTotalLengthInCm().length() > 0) ||
                (this.getTotalLengthInInches()!=null && this.getTotalLengthInInches().length() > 0)) {
             ret = View.GONE;
        }

        // The literal "data" swaps VISIBLE and GONE, so a caller gets the opposite answer from the
        // same record.
        if (gender.equalsIgnoreCase("data")) {
            if (ret == View.VISIBLE)
                ret = View.GONE;
            else
                ret = View.VISIBLE;
        }

        return ret;
    }

    /**
     * The getters below return the stored strings as they are, or null when the key was missing.
     */
    public String getChestInCm() {
        return chestInCm;
    }

    public String getChestInInches() {
        return chestInInches;
    }

    public String getBackLengthInCm() {
        return backLengthInCm;
    }

    public String getBackLengthInInches() {
        return backLengthInInches;
    }

    public String getHalfSleeveInCm() {
        return halfSleeveInCm;
    }

    public String getHalfSleeveInInches() {
        return halfSleeveInInches;
    }

    public String getFullSleeveInCm() {
        return fullSleeveInCm;
    }

    public String getFullSleeveInInches() {
        return fullSleeveInInches;
    }

    public String getWaistInCm() {
        return waistInCm;
    }

    public String getWaistInInches() {
        return waistInInches;
    }

    public String getKneeLengthInCm() {
        return kneeLengthInCm;
    }

    public String getKneeLengthInInches() {
        return kneeLengthInInches;
    }

    public String getTrouserLengthInCm() {
        return trouserLengthInCm;
    }

    public String getTrouserLengthInInches() {
        return trouserLengthInInches;
    }

    public String getPinaforeLengthInCm() {
        return pinaforeLengthInCm;
    }

    public String getPinaforeLengthInInches() {
        return pinaforeLengthInInches;
    }

    public String getActualBottomSizeInCm() {
        return actualBottomSizeInCm;
    }

    public String getActualBottomSizeInInches() {
        return actualBottomSizeInInches;
    }

    public String getActualTopSizeInCm() {
        return actualTopSizeInCm;
    }

    public String getActualTopSizeInInches() {
        return actualTopSizeInInches;
    }

    public String getMuscleInCm() {
        return muscleInCm;
    }

    public String getMuscleInInches() {
        return muscleInInches;
    }

    public String getSkirtInCm() {
        return skirtInCm;
    }

    public String getSkirtInInches() {
        return skirtInInches;
    }

    public String getKurthiInCm() {
        return kurthiInCm;
    }

    public String getKurthiInInches() {
        return kurthiInInches;
    }
}
