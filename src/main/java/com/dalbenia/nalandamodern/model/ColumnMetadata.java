/*
 * Holds one column description from JSON: a data type string under the key "MTDataType1", a column
 * name and its data. All three are kept as strings with no parsing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColumnMetadata {

  @Expose
  @SerializedName("MTDataType1")
  String dataType;

  @Expose
  @SerializedName("ColumnName")
  String columnName;

  @Expose
  @SerializedName("ColumnData")
  String columnData;

  public String getDataType() {
    return dataType;
  }

  public String getColumnName() {
    return columnName;
  }

  public String getColumnData() {
    return columnData;
  }
}
