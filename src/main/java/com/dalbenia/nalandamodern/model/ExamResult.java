/*
 * Carries the decoded result of one exam: total marks, maximum, percentage and rank, plus
 * per-subject and per-question breakdowns held as lists of SubjectResult and QuestionAnswer. Gson
 * fills every field by reflection from the listed JSON keys, so the class needs only getters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExamResult {
    @Expose
    @SerializedName("TotalMarks")
    double totalMarks;
    /**
     * Gson matches this exact key, ToalMax; a response without it leaves totalMax at 0.0.
     */
    @Expose
    @SerializedName("ToalMax")
    double totalMax;
    @Expose
    @SerializedName("TotalPercentage")
    double totalPercentage;
    @Expose
    @SerializedName ("StdRank")
    int stdRank;
    /**
     * Stays null if the response has no onlineSubjectResults key, so code that iterates the list
     * must check for null first; the same holds for questionResults.
     */
    @Expose
    @SerializedName("onlineSubjectResults")
    ArrayList<SubjectResult> subjectResults;
    @Expose
    @SerializedName("onlineQuestionResults")
    ArrayList<QuestionAnswer> questionResults;

    public double getTotalMarks() {
        return totalMarks;
    }

    public double getTotalMax() {
        return totalMax;
    }

    public double getTotalPercentage() {
        return totalPercentage;
    }

    public int getStdRank() {
        return stdRank;
    }

    public ArrayList<SubjectResult> getSubjectResults() {
        return subjectResults;
    }

    public ArrayList<QuestionAnswer> getQuestionResults() {
        return questionResults;
    }
}
