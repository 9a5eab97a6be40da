/*
 * One student photo entry from JSON with a class name, a section, the student's full name, the
 * value under "PhotoUpload" and a creation date. All are strings exposed through getters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentPhotoItem {
  @Expose
  @SerializedName("ClassName")
  private String className;

  @Expose
  @SerializedName("CreatedDate")
  private String createdDate;

  /**
   * photoUpload is returned exactly as received; nothing here turns it into a full URL.
   */
  @Expose
  @SerializedName("PhotoUpload")
  private String photoUpload;

  @Expose
  @SerializedName("Section")
  private String section;

  @Expose
  @SerializedName("FullName")
  private String fullName;

  public String getClassName() {
    return className;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public String getPhotoUpload() {
    return photoUpload;
  }

  public String getSection() {
    return section;
  }

  public String getFullName() {
    return fullName;
  }
}
