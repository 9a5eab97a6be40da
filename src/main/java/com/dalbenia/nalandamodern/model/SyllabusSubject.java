/*
 * Top level of the syllabus tree: a subject name and its chapter list. The list stays null rather
 * than empty when "onlineSyllabusChapters" is missing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyllabusSubject {

    @SerializedName("SubjectName")
    @Expose
    String subjectName;

    @SerializedName("onlineSyllabusChapters")
    @Expose
    ArrayList<SyllabusChapter> chapters;

    public String getSubjectName() {
        return subjectName;
    }

    public ArrayList<SyllabusChapter> getChapters() {
        return chapters;
    }
}
