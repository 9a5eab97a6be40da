/*
 * Mutable contact holder with no JSON mapping. It stores a name, an email, a phone, a postal
 * address split into street, city, state, zip code and country, and a free note, and each value is
 * set and read on its own.
 */
package com.dalbenia.nalandamodern.model;

public class ContactRecord {
  /**
   * Every field is a String and starts null; keeping zipCode and phone as text preserves leading
   * zeros and a plus sign exactly as entered.
   */
  private String firstName, lastName, email, phone, city, state;
  private String country, zipCode, street, note;

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getZipCode() {
    return zipCode;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }


  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }
}
