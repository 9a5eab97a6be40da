/*
 * Gson-mapped entry in a student's medical history: a description, where it was observed, the
 * medicine given, the doctor, what medicine and a creation date, plus a type read from
 * StudentMedicalHistoryType. Every value, the date included, stays a raw string, and a key absent
 * from the JSON leaves its field null.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicalHistory {

    @SerializedName("Description") @Expose private String description;
    @SerializedName("ObservedAt") @Expose private String observedAt;
    @SerializedName("MedicineGiven") @Expose private String medicineGiven;
    @SerializedName("DoctorName") @Expose private String doctorName;
    @SerializedName("WhatMedicine") @Expose private String whatMedicine;
    @SerializedName("CreatedDate") @Expose private String createdDate;

    public String getHistoryType () {
        return historyType;
    }

    /**
     * This field is declared after its getter; Gson maps fields by reflection, so declaration
     * order has no effect on parsing.
     */
    @SerializedName("StudentMedicalHistoryType") @Expose private String historyType;

    public String getDescription () {
        return description;
    }

    public String getObservedAt () {
        return observedAt;
    }

    public String getMedicineGiven () {
        return medicineGiven;
    }

    public String getDoctorName () {
        return doctorName;
    }

    public String getWhatMedicine () {
        return whatMedicine;
    }

    public String getCreatedDate () {
        return createdDate;
    }
}
