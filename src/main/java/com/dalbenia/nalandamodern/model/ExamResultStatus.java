/*
 * Parses a reply holding an integer "Status" and an integer "Result"; absent keys read as 0, so a
 * missing value looks the same as zero.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamResultStatus {
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Result")
    @Expose
    private int result;

    public int getStatus() {
        return status;
    }

    public int getResult() {
        return result;
    }
}
