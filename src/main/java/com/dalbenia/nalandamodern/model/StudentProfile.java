/*
 * Mutable student profile kept entirely as strings. It holds a name, admission number, class, both
 * parents' names, phone and email, an address with separate city, state, country and zip code, and
 * religion, nationality, blood group and remarks. Every field has a setter, but only admission
 * number, email, address, country and blood group have getters here. All fields are
 * package-private, so code in this package can read the rest directly.
 */
package com.dalbenia.nalandamodern.model;

public class StudentProfile {

    /**
     * Each field is null until its setter runs, and no setter trims or validates its input.
     */
    String name;
    String admissionNo;
    String className;
    String fatherName;
    String motherName;
    String phone;
    String email;
    /**
     * address is stored apart from city, state, country and zipCode, and nothing here joins them
     * into one line.
     */
    String address;
    String city;
    String state;
    String country;
    String zipCode;
    String religion;
    String nationality;
    String bloodGroup;
    String remarks;

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getAddress() {
        return address;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCountry() {
        return country;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
