/*
 * Holds one subject parsed from JSON: id, name, question and chapter counts, GUID and a language
 * flag. toString returns the name, so converting a Subject to a string shows only its name.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subject {
    @SerializedName("SubjectID")
    @Expose
    private int subjectId;
    @SerializedName("SubjectName")
    @Expose
    private String subjectName;
    @SerializedName("QuestionsCount")
    @Expose
    private int questionsCount;
    @SerializedName("ChaptersCount")
    @Expose
    private int chaptersCount;
    @SerializedName("SubjectGUID")
    @Expose
    private String subjectGuid;
    /**
     * The annotation, not the field name, decides the JSON key, so renaming the field leaves
     * parsing unchanged while renaming the key breaks it.
     */
    @SerializedName("IsLanguage")
    @Expose
    private boolean isLanguage;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public String getSubjectGuid() {
        return subjectGuid;
    }

    public boolean isLanguage() {
        return isLanguage;
    }

    @Override
    public String toString() {
        return subjectName;
    }
}
