/*
 * Groups shoe size rows under one type label. The rows come from the JSON key "data", and the list
 * stays null if that key is missing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShoeSizeSet {
    @SerializedName("data")
    @Expose
    private ArrayList<ShoeSize> entries;
    @SerializedName("Type")
    @Expose
    private String type;

    public ArrayList<ShoeSize> getEntries() {
        return entries;
    }

    public String getType() {
        return type;
    }
}
