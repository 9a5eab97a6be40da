/*
 * Holds one subject's share of an exam result as decoded by Gson: subject name, marks, maximum,
 * percentage and rank.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectResult {
    @Expose
    @SerializedName("SubjectName")
    String subjectName;
    @Expose
    @SerializedName ("SubjectTotalMarks")
    double subjectTotalMarks;
    /**
     * Read from the key SubjectToalMax, spelled exactly so; a response without it leaves 0.0.
     */
    @Expose
    @SerializedName("SubjectToalMax")
    double subjectTotalMax;
    /**
     * The percentage is taken as received and is not computed here from the marks and maximum.
     */
    @Expose
    @SerializedName("SubjectPercentage")
    double subjectPercentage;
    @Expose
    @SerializedName("SubjectRank")
    int subjectRank;

    public SubjectResult() {
    }

    public String getSubjectName() {
        return subjectName;
    }

    public double getSubjectTotalMarks() {
        return subjectTotalMarks;
    }

    public double getSubjectTotalMax() {
        return subjectTotalMax;
    }

    public double getSubjectPercentage() {
        return subjectPercentage;
    }

    public int getSubjectRank() {
        return subjectRank;
    }
}
