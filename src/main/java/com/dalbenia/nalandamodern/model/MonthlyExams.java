/*
 * Gson-mapped group of exam schedules for one month, carrying the month name, a numeric month, a
 * year and the Exams array as ExamSchedule entries.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthlyExams {

    @SerializedName("MonthName") @Expose String monthName;

    /**
     * month and year are primitives, so a key missing from the JSON leaves the value at 0.
     */
    @SerializedName("Month") @Expose int month;

    @SerializedName("Year") @Expose int year;

    @SerializedName("Exams") @Expose ArrayList< ExamSchedule > exams;

    public String getMonthName () {
        return monthName;
    }

    public int getMonth () {
        return month;
    }

    public int getYear () {
        return year;
    }

    public ArrayList< ExamSchedule > getExams () {
        return exams;
    }
}
