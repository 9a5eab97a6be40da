/*
 * Holds one syllabus entry parsed from JSON: id, chapter text, syllabus content, and counts of
 * questions, topics and views. toString returns the chapters string, so converting an entry to a
 * string shows its chapters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectSyllabus {
    /**
     * The first three fields are package-private while the counts are private; Gson fills both
     * kinds the same way.
     */
    @SerializedName("SubjectSyllabusID")
    @Expose
    int subjectSyllabusId;
    @SerializedName("Chapters")
    @Expose
    String chapters;
    @SerializedName("SyllabusContent")
    @Expose
    String syllabusContent;
    @SerializedName("QuestionsCount")
    @Expose
    private int questionsCount;
    @SerializedName("TopicsCount")
    @Expose
    private int topicsCount;
    @SerializedName("ViewCount")
    @Expose
    private int viewCount;

    public int getSubjectSyllabusId() {
        return subjectSyllabusId;
    }

    public String getChapters() {
        return chapters;
    }

    public String getSyllabusContent() {
        return syllabusContent;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public int getTopicsCount() {
        return topicsCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    @Override
    public String toString() {
        return chapters;
    }
}
