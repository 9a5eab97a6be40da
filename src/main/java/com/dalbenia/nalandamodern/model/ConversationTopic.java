/*
 * One conversation topic as parsed by Gson, exposed through getters only. It holds the posting
 * user's type id, name, details and photo, the creation date, the title and description, like and
 * comment counts, and a list of attachments under "docs".
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationTopic {

  @Expose
  @SerializedName("UserTypeID")
  private int userTypeId;

  @Expose
  @SerializedName("CreatedDate")
  private String createdDate;

  /**
   * noOfComments, noOfLikes and topicId are Integer wrappers that stay null when their keys are
   * missing, so unboxing them throws NullPointerException. userTypeId is a primitive and reads 0
   * instead.
   */
  @Expose
  @SerializedName("NoOfComments")
  private Integer noOfComments;

  @Expose
  @SerializedName("NoOfLikes")
  private Integer noOfLikes;

  @Expose
  @SerializedName("SchoolConversationTopicID")
  private Integer topicId;

  @Expose
  @SerializedName("SchoolConversationTopicName")
  private String topicName;

  @Expose
  @SerializedName("TopicDescription")
  private String topicDescription;

  @Expose
  @SerializedName("Name")
  private String userName;

  @Expose
  @SerializedName("UserDetails")
  private String userDetails;

  @Expose
  @SerializedName("Photo")
  private String photo;

  /**
   * docs is null, not an empty list, when the response omits "docs", so check for null before
   * iterating.
   */
  @Expose
  @SerializedName("docs")
  private List<AttachmentModelClass> docs = null;

  public int getUserTypeId() {
    return userTypeId;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public Integer getNoOfComments() {
    return noOfComments;
  }

  public Integer getNoOfLikes() {
    return noOfLikes;
  }

  public Integer getTopicId() {
    return topicId;
  }

  public String getTopicName() {
    return topicName;
  }

  public String getTopicDescription() {
    return topicDescription;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserDetails() {
    return userDetails;
  }

  public String getPhoto() {
    return photo;
  }

  public List<AttachmentModelClass> getDocs() {
    return docs;
  }
}
