/*
 * Label and value pair whose toString returns the label, so rendering the item as text shows the
 * label rather than the value.
 */
package com.dalbenia.nalandamodern.model;

public class KeyValueItem {

  String label, value;

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return label;
  }
}
