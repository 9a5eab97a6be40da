/*
 * Gson wrapper whose Exams JSON array becomes a list of ExamScore entries; the list is null when
 * the key is absent.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExamResponse {

    @SerializedName("Exams") @Expose ArrayList< ExamScore > exams;

    public ArrayList< ExamScore > getExams () {
        return exams;
    }

}
