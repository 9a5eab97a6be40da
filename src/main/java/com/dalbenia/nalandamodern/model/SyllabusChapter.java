/*
 * Middle level of the syllabus tree: a subject holds chapters, and each chapter holds its list of
 * topics.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyllabusChapter {

    /**
     * The chapter title is a single string read from the "Chapters" key.
     */
    @SerializedName("Chapters")
    @Expose
    String title;

    @SerializedName("onlineSyllabusTopics")
    @Expose
    ArrayList<SyllabusTopic> topics;

    public String getTitle() {
        return title;
    }

    public ArrayList<SyllabusTopic> getTopics() {
        return topics;
    }
}
