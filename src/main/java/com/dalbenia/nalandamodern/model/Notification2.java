/*
 * Notification with a message and its creation date, both filled by Gson as the raw strings sent,
 * or null when a key is missing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification2 {
    @SerializedName("message")
    @Expose
    String message;

    @SerializedName("CreatedDate")
    @Expose
    String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getMessage() {
        return message;
    }
}
