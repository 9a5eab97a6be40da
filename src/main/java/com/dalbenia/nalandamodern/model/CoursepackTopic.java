/*
 * Gson model for one course pack topic entry, holding the topic's id and name together with the
 * username, password, license id and language id sent with it, all read-only after parsing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoursepackTopic {
    @Expose
    @SerializedName("Coursepack")
    private String coursepack;

    /**
     * The JSON key contains a space and must match exactly; as a primitive int the id stays 0 when
     * the key is absent.
     */
    @Expose
    @SerializedName("Topic ID")
    private int topicId;

    @Expose
    @SerializedName("Topic Name")
    private String topicName;

    @Expose
    @SerializedName("Username")
    private String username;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("LicenseId")
    private String licenseId;

    @Expose
    @SerializedName("lang_id")
    private String langId;

    public String getCoursepack() {
        return coursepack;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getLangId() {
        return langId;
    }

}
