/*
 * Describes one subject's exam slot as decoded by Gson: duration in minutes, timings and date as
 * text, maximum and minimum marks, question count and subject name, with getters only.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectExamSchedule {
    /**
     * Whole minutes as an int, so 90 means an hour and a half; a missing key gives 0.
     */
    @Expose
    @SerializedName("ExamDurationInMinutes")
    int examDurationInMinutes;
    @Expose
    @SerializedName("ExamTimings")
    String examTimings;
    /**
     * Marks are doubles, so fractional values are kept, and missing keys leave 0.0.
     */
    @Expose
    @SerializedName("MaxMarks")
    double maxMarks;
    @Expose
    @SerializedName("MinMarks")
    double minMarks;
    @Expose
    @SerializedName("NumberOfQuestions")
    int numberOfQuestions;
    /**
     * The date and the timings stay as the raw strings from the response and are not parsed here.
     */
    @Expose
    @SerializedName("SubjectExamDate")
    String subjectExamDate;
    @Expose
    @SerializedName("SubjectName")
    String subjectName;

    public SubjectExamSchedule() {
    }

    public int getExamDurationInMinutes() {
        return examDurationInMinutes;
    }

    public String getExamTimings() {
        return examTimings;
    }

    public double getMaxMarks() {
        return maxMarks;
    }

    public double getMinMarks() {
        return minMarks;
    }

    public int getNumberOfQuestions() {
        return numberOfQuestions;
    }

    public String getSubjectExamDate() {
        return subjectExamDate;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
