/*
 * Read-only view of one comment in a school conversation, filled by Gson from the annotated keys.
 * There are getters only, so every value comes from the parsed JSON.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConversationComment {

  @Expose
  @SerializedName("ClassName")
  private String className;

  @Expose
  @SerializedName("CommentCreatedDate")
  private String commentCreatedDate;

  @Expose
  @SerializedName("Comments")
  private String comments;

  @Expose
  @SerializedName("FileName")
  private String fileName;

  @Expose
  @SerializedName("FilePath")
  private String filePath;

  /**
   * The Boolean and Integer wrappers stay null when their keys are absent, so unboxing
   * getStudentLiked or getLikeCount into a primitive throws NullPointerException; check for null
   * first.
   */
  @Expose
  @SerializedName("IsStudentLiked_Comment")
  private Boolean studentLiked;

  @Expose
  @SerializedName("NoOfCommentLikes")
  private Integer likeCount;

  @Expose
  @SerializedName("PhotoUpload")
  private String photoUpload;

  /**
   * commentId can also be null; it holds the comment's id exactly as sent under
   * SchoolConversationCommentID.
   */
  @Expose
  @SerializedName("SchoolConversationCommentID")
  private Integer commentId;

  @Expose
  @SerializedName("Section")
  private String section;

  @Expose
  @SerializedName("StudentName")
  private String studentName;

  public String getClassName() {
    return className;
  }

  /**
   * Dates are kept as the raw strings from the server; there is no parsing or time zone handling
   * here.
   */
  public String getCommentCreatedDate() {
    return commentCreatedDate;
  }

  public String getComments() {
    return comments;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFilePath() {
    return filePath;
  }

  public Boolean getStudentLiked() {
    return studentLiked;
  }

  public Integer getLikeCount() {
    return likeCount;
  }

  public String getPhotoUpload() {
    return photoUpload;
  }

  public Integer getCommentId() {
    return commentId;
  }

  public String getSection() {
    return section;
  }

  public String getStudentName() {
    return studentName;
  }
}
