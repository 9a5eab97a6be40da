/*
 * Maps one conversation topic from the server's JSON through Gson, carrying the author's name,
 * details and photo, the counters, the like state and nested comment and attachment lists. Only
 * the like flag and the like count have setters, so those two values can change after parsing,
 * letting a screen update a like locally without reloading the topic.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationTopic2 {
    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("UserDetails")
    private String userDetails;

    @Expose
    @SerializedName("Photo")
    private String photo;

    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;

    /**
     * Boxed Boolean that is null when the key is missing, so callers must handle null before
     * unboxing it.
     */
    @Expose
    @SerializedName("IsStudentLiked")
    private Boolean studentLiked;

    @Expose
    @SerializedName("NoOfComments")
    private Integer noOfComments;

    @Expose
    @SerializedName("NoOfLikes")
    private Integer noOfLikes;

    @Expose
    @SerializedName("SchoolConversationTopicID")
    private Integer schoolConversationTopicId;

    @Expose
    @SerializedName("SchoolConversationTopicName")
    private String schoolConversationTopicName;

    @Expose
    @SerializedName("TopicDescription")
    private String topicDescription;

    /**
     * Stays null when the server sends no commdata key, because Gson only sets it when the key is
     * present, so callers must check for null as well as for an empty list.
     */
    @Expose
    @SerializedName("commdata")
    private List<ConversationComment> comments = null;

    @Expose
    @SerializedName("docs")
    private List<AttachmentModelClass> documents = null;

    public String getName() {
        return name;
    }

    public void setStudentLiked(Boolean studentLiked) {
        this.studentLiked = studentLiked;
    }

    public void setNoOfLikes(Integer noOfLikes) {
        this.noOfLikes = noOfLikes;
    }

    public String getUserDetails() {
        return userDetails;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Boolean getStudentLiked() {
        return studentLiked;
    }

    public Integer getNoOfComments() {
        return noOfComments;
    }

    public Integer getNoOfLikes() {
        return noOfLikes;
    }

    public Integer getSchoolConversationTopicId() {
        return schoolConversationTopicId;
    }

    public String getSchoolConversationTopicName() {
        return schoolConversationTopicName;
    }

    public String getTopicDescription() {
        return topicDescription;
    }


    public List<ConversationComment> getComments() {
        return comments;
    }

    public List<AttachmentModelClass> getDocuments() {
        return documents;
    }

}
