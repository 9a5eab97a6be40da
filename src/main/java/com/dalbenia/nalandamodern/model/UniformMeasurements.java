/*
 * Wraps the uniform measurement list and the shoe measurement list from one Gson-read response.
 * Each list stays null, not empty, when its key is missing, so callers must check before
 * iterating.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UniformMeasurements {

    @SerializedName("UniformMeasurement")
    @Expose
    private ArrayList<UniformMeasurement> uniformMeasurements;

    @SerializedName("ShoeMeasurement")
    @Expose
    private ArrayList<ShoeMeasurement> shoeMeasurements;

    public ArrayList<UniformMeasurement> getUniformMeasurements() {
        return uniformMeasurements;
    }

    public ArrayList<ShoeMeasurement> getShoeMeasurements() {
        return shoeMeasurements;
    }
}
