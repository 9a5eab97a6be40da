/*
 * Wraps a single "Reason" string, and toString returns that string unchanged, null included.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReasonMessage {
    @SerializedName("Reason")
    @Expose
    String reason;

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
