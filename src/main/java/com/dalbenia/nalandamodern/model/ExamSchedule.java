/*
 * Parses one exam schedule entry: date, examination id, name and type. The fields are
 * package-private, so classes in this package can read them directly as well as through the
 * getters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamSchedule {
    /**
     * The date stays the raw server string; nothing here parses or validates its format.
     */
    @SerializedName("ExamDate")
    @Expose
    String examDate;
    @SerializedName("ExaminationID")
    @Expose
    int examinationId;
    @SerializedName("ExamName")
    @Expose
    String examName;
    @SerializedName("ExamType")
    @Expose
    String examType;

    public String getExamDate() {
        return examDate;
    }

    public int getExaminationId() {
        return examinationId;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamType() {
        return examType;
    }
}
