/*
 * Holds one academic term's name, status code and ID, filled by Gson from the mapped JSON keys; a
 * missing key leaves the int fields at 0 and the name null.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicTerm {
    @SerializedName("TermName")
    @Expose
    String termName;

    @SerializedName("TermStatus")
    @Expose
    int termStatus;

    @SerializedName("AcademicPlaningTermID")
    @Expose
    int academicTermId;


    public int getTermStatus() {
        return termStatus;
    }

    public int getAcademicTermId() {
        return academicTermId;
    }

    public String getTermName() {
        return termName;
    }
}
