/*
 * Leaf of the syllabus tree, holding only a topic name read from the "TopicName" key.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyllabusTopic {

    @SerializedName("TopicName")
    @Expose
    String topicName;

    public String getTopicName() {
        return topicName;
    }
}
