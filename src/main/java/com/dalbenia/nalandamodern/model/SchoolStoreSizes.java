/*
 * Size catalogue filled by Gson that groups six lists of size rows, each list taken from its own
 * JSON key. A list whose key is absent stays null rather than empty, so callers must check each
 * getter's result before iterating.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolStoreSizes {
    @SerializedName("SchoolStoreBeltSizes")
    @Expose
    private ArrayList<ProductSize> beltSizes;

    @SerializedName("SchoolStorePantsSizes")
    @Expose
    private ArrayList<PantsSize> pantsSizes;

    /**
     * The "SchoolStorePinosSizes" key fills the dress size list. The field name and the key are
     * independent, so renaming the field does not change which key is read.
     */
    @SerializedName("SchoolStorePinosSizes")
    @Expose
    private ArrayList<DressSize> dressSizes;

    @SerializedName("SchoolStoreShirtsSizes")
    @Expose
    private ArrayList<ShirtSize> shirtSizes;

    @SerializedName("SchoolStoreShoeSizes")
    @Expose
    private ArrayList<ShoeSizeSet> shoeSizes;

    @SerializedName("SchoolStoreSkirtsSizes")
    @Expose
    private ArrayList<SkirtSize> skirtSizes;

    public ArrayList<ProductSize> getBeltSizes() {
        return beltSizes;
    }

    public ArrayList<PantsSize> getPantsSizes() {
        return pantsSizes;
    }

    public ArrayList<DressSize> getDressSizes() {
        return dressSizes;
    }

    public ArrayList<ShirtSize> getShirtSizes() {
        return shirtSizes;
    }

    public ArrayList<ShoeSizeSet> getShoeSizes() {
        return shoeSizes;
    }

    public ArrayList<SkirtSize> getSkirtSizes() {
        return skirtSizes;
    }
}
