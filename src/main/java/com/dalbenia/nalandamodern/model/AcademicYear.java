/*
 * Gson maps the JSON keys AcademicYearID and AcademicYear1 to an id and a name. The id is a boxed
 * Integer, so it is null when the key is missing, and toString returns only the name.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYear {

    @SerializedName("AcademicYearID") @Expose private Integer academicYearId;

    @SerializedName("AcademicYear1") @Expose private String academicYearName;

    public Integer getAcademicYearId () {
        return academicYearId;
    }

    @Override
    public String toString () {
        return academicYearName;
    }

}
