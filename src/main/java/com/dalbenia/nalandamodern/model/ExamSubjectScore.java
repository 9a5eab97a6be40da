/*
 * Same shape as an exam score: an exam name and a double mark read by Gson, with a missing "Marks"
 * key reading as 0.0.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamSubjectScore {
    @SerializedName("ExamName")
    @Expose
    String examName;
    @SerializedName("Marks")
    @Expose
    double marks;

    public String getExamName() {
        return examName;
    }

    public double getMarks() {
        return marks;
    }
}
