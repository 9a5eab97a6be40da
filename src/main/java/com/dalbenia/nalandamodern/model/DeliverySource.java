/*
 * A delivery option read from JSON with its id, its name, its charge as a double and a display
 * label for that charge.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliverySource {

  @Expose
  @SerializedName("ItemDeliverySourceID")
  private int deliverySourceId;

  @Expose
  @SerializedName("ItemDeliverySourceName")
  private String deliverySourceName;

  @Expose
  @SerializedName("DeliveryCharges")
  private double deliveryCharges;

  @Expose
  @SerializedName("DeliveryCharges_DisplayName")
  private String displayName;

  public String getDisplayName() {
    return displayName;
  }

  public double getDeliveryCharges() {
    return deliveryCharges;
  }

  public int getDeliverySourceId() {
    return deliverySourceId;
  }

  public String getDeliverySourceName() {
    return deliverySourceName;
  }

  /**
   * toString returns only the name, so anything that renders this object as text shows that name,
   * and a null name yields null.
   */
  @Override
  public String toString() {
    return deliverySourceName;
  }
}
