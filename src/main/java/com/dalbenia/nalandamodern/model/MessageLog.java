/*
 * Parses one logged message with its text, type, mobile number and creation date, all kept as the
 * raw strings the server sends.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageLog {
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    /**
     * The date is not parsed here, so its format is whatever the server sends.
     */
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;

    public String getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
