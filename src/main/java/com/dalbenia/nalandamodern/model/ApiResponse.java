/*
 * Generic envelope pairing an integer "Status" with a "Result" array. Gson needs the full
 * parameterized type, such as one built with TypeToken, to turn Result elements into T rather than
 * generic maps.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponse<T> {

  @Expose
  @SerializedName("Status")
  private int status;

  /**
   * result stays null when "Result" is missing, and status reads 0, so check both before
   * iterating.
   */
  @Expose
  @SerializedName("Result")
  private ArrayList<T> result;

  public int getStatus() {
    return status;
  }

  public ArrayList<T> getResult() {
    return result;
  }
}
