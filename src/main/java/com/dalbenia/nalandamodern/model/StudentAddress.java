/*
 * Address record for a student as kept for the school store, read from JSON. It holds an id, a
 * title, first and last name, a pin code, two address lines, city, state, mobile, coordinates and
 * a selected-location string. There are getters only, and Gson fills each field from its key.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentAddress {

  @Expose
  @SerializedName("SchoolStoreStudentAddressDetailsID")
  private int addressId;

  @Expose
  @SerializedName("AddressTitle")
  private String addressTitle;

  @Expose
  @SerializedName("FirstName")
  private String firstName;

  @Expose
  @SerializedName("LastName")
  private String lastName;

  /**
   * pinCode and mobile are strings, so leading zeros and formatting characters are kept exactly as
   * sent.
   */
  @Expose
  @SerializedName("PinCode")
  private String pinCode;

  @Expose
  @SerializedName("Address1")
  private String address1;

  @Expose
  @SerializedName("Address2")
  private String address2;

  @Expose
  @SerializedName("CityName")
  private String cityName;

  @Expose
  @SerializedName("StateName")
  private String stateName;

  @Expose
  @SerializedName("Mobile")
  private String mobile;

  /**
   * latitude and longitude are primitives, so a missing key reads 0.0; that is a real point on the
   * map and cannot be told apart from absent data.
   */
  @Expose
  @SerializedName("Latitude")
  private double latitude;

  /**
   * longitude is bound to the key "Langitude" exactly as spelled here; changing either side breaks
   * the mapping and leaves the value at 0.0.
   */
  @Expose
  @SerializedName("Langitude")
  private double longitude;

  @Expose
  @SerializedName("SelectedLocation")
  private String selectedLocation;

  public int getAddressId() {
    return addressId;
  }

  public String getAddressTitle() {
    return addressTitle;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getPinCode() {
    return pinCode;
  }

  public String getAddress1() {
    return address1;
  }

  public String getAddress2() {
    return address2;
  }

  public String getCityName() {
    return cityName;
  }

  public String getStateName() {
    return stateName;
  }

  public String getMobile() {
    return mobile;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getSelectedLocation() {
    return selectedLocation;
  }
}
