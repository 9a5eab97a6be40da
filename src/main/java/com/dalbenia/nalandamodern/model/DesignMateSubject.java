/*
 * Gson model for one subject with its id, name and topic count, read-only after parsing; both
 * numbers are primitive ints, so a missing key reads as 0 rather than null.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DesignMateSubject {

    @Expose
    @SerializedName("DesignMateSubjectID")
    private int subjectId;

    @Expose
    @SerializedName("DesignMateSubjectName")
    private String subjectName;

    @Expose
    @SerializedName("topiccnt")
    private int topicCount;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getTopicCount() {
        return topicCount;
    }
}
