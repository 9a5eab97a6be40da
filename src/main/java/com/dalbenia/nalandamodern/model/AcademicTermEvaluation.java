/*
 * Pairs an academic term ID with a list of evaluation entries and a display string, all filled by
 * Gson. The getter returns the stored list itself, so a caller that changes it changes this
 * object.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AcademicTermEvaluation {
    @SerializedName("evaldata")
    @Expose
    private ArrayList<CCEvaluationModelClass> evalData;

    @SerializedName("AcademicPlaningTermID")
    @Expose
    private int academicTermId;

    @SerializedName("BindValues")
    @Expose
    private String bindValues;

    public ArrayList<CCEvaluationModelClass> getEvalData() {
        return evalData;
    }

    public int getAcademicTermId() {
        return academicTermId;
    }

    public String getBindValues() {
        return bindValues;
    }

    /**
     * Returns bindValues directly, so the text is null when the "BindValues" key was absent.
     */
    @Override
    public String toString() {
        return bindValues;
    }
}
