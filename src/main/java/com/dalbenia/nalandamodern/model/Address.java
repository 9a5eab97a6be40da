/*
 * Plain mutable holder for a delivery address: name, two address lines, mobile number, pin code
 * and city. Callers fill it through setters and read it through getters, and no field is checked
 * or normalized, so empty or null values pass through unchanged.
 */
package com.dalbenia.nalandamodern.model;

public class Address {
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String mobile;
    /**
     * Kept as a String, so leading zeros and any formatting in the pin code survive as entered.
     */
    private String pinCode;
    private String city;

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

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
