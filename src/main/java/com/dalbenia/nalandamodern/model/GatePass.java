/*
 * Carries one gate pass: who is leaving, when, why, who allowed it, a contact number, a photo
 * string and the approval state, filled by Gson and read through getters only. Date, time, ID and
 * the other text fields stay as the strings sent, so nothing here parses or checks them.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GatePass {
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    /**
     * The ID is kept as a string, so two IDs must be compared with equals, and ordering them sorts
     * text rather than numbers.
     */
    @SerializedName("GatePassID")
    @Expose
    private String gatePassId;
    /**
     * This is a boxed Boolean, so it is null when the key is missing, and unboxing it into a
     * boolean then throws NullPointerException.
     */
    @SerializedName("GoingWithParent")
    @Expose
    private Boolean goingWithParent;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("PermissionGivenBy")
    @Expose
    private String permissionGivenBy;
    @SerializedName("PointOfContactNum")
    @Expose
    private String pointOfContactNum;
    @SerializedName("Reason")
    @Expose
    private String reason;
    @SerializedName("Relationship")
    @Expose
    private String relationship;
    @SerializedName("StudentPhoto")
    @Expose
    private String studentPhoto;
    @SerializedName("Time")
    @Expose
    private String time;
    @SerializedName("ApprovedByUser")
    @Expose
    private String approvedByUser;
    /**
     * This is a boxed Integer for the same reason: null marks an absent key, which differs from
     * any number that is sent.
     */
    @SerializedName("IsApproved")
    @Expose
    private Integer isApproved;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDate() {
        return date;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGatePassId() {
        return gatePassId;
    }

    public Boolean getGoingWithParent() {
        return goingWithParent;
    }

    public String getName() {
        return name;
    }

    public String getPermissionGivenBy() {
        return permissionGivenBy;
    }

    public String getPointOfContactNum() {
        return pointOfContactNum;
    }

    public String getReason() {
        return reason;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public String getTime() {
        return time;
    }

    public String getApprovedByUser() {
        return approvedByUser;
    }

    public Integer getIsApproved() {
        return isApproved;
    }
}
