/*
 * Gson fills this list from the "AcademicYears" array of a response; it stays null when that key
 * is absent.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AcademicYearList {

  @Expose
  @SerializedName("AcademicYears")
  private List<AcademicYear> academicYears = null;

  public List<AcademicYear> getAcademicYears() {
    return academicYears;
  }
}
