/*
 * Read-only record of a course pack license as delivered in JSON. It covers the pack with its
 * grade and subjects, its pricing, the license id, the activation and expiry dates, a day count,
 * and the payment's transaction id, date and amount. Gson fills every field from its annotated
 * key, so there are no setters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoursepackLicense {

  @Expose
  @SerializedName("CoursepackID")
  private int coursepackId;

  @Expose
  @SerializedName("Coursepack")
  private String coursepack;

  @Expose
  @SerializedName("Grade")
  private String grade;

  @Expose
  @SerializedName("Subjects")
  private String subjects;

  @Expose
  @SerializedName("MasterClassID")
  private int masterClassId;

  /**
   * amount, gst and paidAmount are doubles, so adding money values can pick up binary rounding;
   * 0.1 plus 0.2 gives 0.30000000000000004. Round before display or comparison.
   */
  @Expose
  @SerializedName("Amount")
  private double amount;

  @Expose
  @SerializedName("GST")
  private double gst;

  @Expose
  @SerializedName("DesignmateLicenseID")
  private int designmateLicenseId;

  /**
   * activationDate, expiryDate and paidDate stay raw strings, and licDays is a separate number, so
   * nothing here keeps the day count consistent with the two dates.
   */
  @Expose
  @SerializedName("ActivationDate")
  private String activationDate;

  @Expose
  @SerializedName("ExpiryDate")
  private String expiryDate;

  /**
   * These fields are primitives, so a missing numeric key leaves 0, and a zero price or zero days
   * cannot be told apart from an absent value.
   */
  @Expose
  @SerializedName("Licdays")
  private int licDays;

  @Expose
  @SerializedName("MCBTransactionID")
  private String mcbTransactionId;

  @Expose
  @SerializedName("PaidDate")
  private String paidDate;

  @Expose
  @SerializedName("PaidAmount")
  private double paidAmount;

  public int getCoursepackId() {
    return coursepackId;
  }

  public String getCoursepack() {
    return coursepack;
  }

  public String getGrade() {
    return grade;
  }

  public String getSubjects() {
    return subjects;
  }

  public int getMasterClassId() {
    return masterClassId;
  }

  public double getAmount() {
    return amount;
  }

  public double getGst() {
    return gst;
  }

  public int getDesignmateLicenseId() {
    return designmateLicenseId;
  }

  public String getActivationDate() {
    return activationDate;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public int getLicDays() {
    return licDays;
  }

  public String getMcbTransactionId() {
    return mcbTransactionId;
  }

  public String getPaidDate() {
    return paidDate;
  }

  public double getPaidAmount() {
    return paidAmount;
  }
}
