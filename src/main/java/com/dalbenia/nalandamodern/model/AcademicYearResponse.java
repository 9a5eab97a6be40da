/*
 * Holds a parsed server reply with a status code, a message, a list under the JSON key "data", and
 * academic year and class identifiers. Gson fills each field from the key in its @SerializedName,
 * and the class offers getters only.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AcademicYearResponse {
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * The JSON key is "data", not "classes", so changing the annotation breaks parsing; a reply
     * without that key leaves the list null.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<SchoolStoreItemGroup> classes;
    @SerializedName("AcademicYearID")
    @Expose
    private int academicYearId;
    @SerializedName("AcademicYearName")
    @Expose
    private String academicYearName;
    @SerializedName("ClassID")
    @Expose
    private int classId;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<SchoolStoreItemGroup> getClasses() {
        return classes;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYearName() {
        return academicYearName;
    }

    public int getClassId() {
        return classId;
    }
}
