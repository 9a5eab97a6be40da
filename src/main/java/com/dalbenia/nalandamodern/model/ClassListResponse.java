/*
 * Gson fills this list from the "Classes" array as ClassItem entries; it stays null when the key
 * is absent.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassListResponse {

  @Expose
  @SerializedName("Classes")
  private List<ClassItem> classes = null;

  public List<ClassItem> getClasses() {
    return classes;
  }

}
