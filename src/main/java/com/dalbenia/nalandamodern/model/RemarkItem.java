/*
 * One remark read from JSON with a subcategory name, a creation date as raw text and the remark
 * body. It has getters only and returns null for any missing key.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemarkItem {

  @Expose
  @SerializedName("SubCategoryName")
  private String subCategoryName;

  @Expose
  @SerializedName("CreatedDate")
  private String createdDate;

  @Expose
  @SerializedName("Remarks")
  private String remarks;

  public String getCreatedDate() {
    return createdDate;
  }

  public String getRemarks() {
    return remarks;
  }

  public String getSubCategoryName() {
    return subCategoryName;
  }

}
