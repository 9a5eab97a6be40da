/*
 * Holds one session-wise topic with its id, topic part and session name, parsed from JSON or built
 * by hand through setters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionTopic {
    /**
     * Has a setter but no getter, so this class offers no way to read the id back.
     */
    @SerializedName("SessionWiseTopicID")
    @Expose
    private int sessionWiseTopicId;
    @SerializedName("TopicPart")
    @Expose
    private String topicPart;
    @SerializedName("SessionName")
    @Expose
    private String sessionName;

    public String getTopicPart() {
        return topicPart;
    }

    public void setSessionWiseTopicId(int sessionWiseTopicId) {
        this.sessionWiseTopicId = sessionWiseTopicId;
    }

    public void setTopicPart(String topicPart) {
        this.topicPart = topicPart;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
}
