/*
 * General-purpose mutable bag of display fields for conversation list entries. It holds a long run
 * of String properties for people, text, dates, files and links, two boolean flags and a reference
 * to an ImageView, each with a plain setter and getter. Nothing is mapped from JSON: callers copy
 * values in one at a time, and any field never set stays null or false. No method checks or
 * derives anything, so a getter returns exactly what the matching setter last stored.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.ImageView;

public class ConversationItem {
  /**
   * Field declarations are interleaved with accessors throughout the class, so search the whole
   * file before adding a property; Java rejects a duplicate field name at compile time.
   */
  private String studentName;
  private String sectionName;
  private String teacherName;
  private String subjectName;
  private String senderName;
  private String photoUrl;

  /**
   * typeName is declared just below these accessors, and Java allows methods to use a field
   * declared later in the class.
   */
  public String getTypeName() {
    return typeName;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  private String typeName;
  private String userRole;

  /**
   * userRole is stored as free text; nothing restricts it to a known set of roles.
   */
  public void setUserRole(String userRole) {
    this.userRole = userRole;
  }

  public String getUserRole() {
    return userRole;
  }

  private String location;
  /**
   * likeCount, and commentCount further down, are Strings, so a count of 12 is held as "12". It
   * must be parsed with Integer.parseInt before any arithmetic, and that call throws
   * NumberFormatException for null or non-numeric text.
   */
  private String likeCount;
  private String author;
  private String extraInfo;
  private String comments;
  private String category;
  private String fullName;

  /**
   * imageId is a String identifier that is stored and returned as is, separate from the photoView
   * reference below.
   */
  public void setImageId(String imageId) {
    this.imageId = imageId;
  }

  public String getImageId() {
    return imageId;
  }

  private String imageId;
  private String emailAddress;
  private String joinDate;
  private String description;
  private String heading;
  private String gradeName;
  private String groupName;
  /**
   * liked defaults to false until setLiked is called, so a newly built item reads as not liked.
   */
  private boolean liked;
  private String zoneName;
  private String yearName;
  /**
   * photoView holds a live ImageView object rather than data, and that view stays reachable for as
   * long as this item is referenced.
   */
  private ImageView photoView;
  /**
   * startDate, endDate, dueDate, createdDate, joinDate, updateTime and timeStamp are opaque
   * strings. Sorting them as strings matches time order only if every value uses the same
   * year-first format.
   */
  private String endDate;
  /**
   * hasAttachment also starts false, and its getter is named hasAttachment() with no is or get
   * prefix.
   */
  private boolean hasAttachment;
  private String startDate;
  private String kindName;
  private String topicId;
  private String commentCount;
  private String remarks;
  private String website;
  private String videoUrl;
  private String mobileNo;
  private String note;
  private String quantity;
  private String title;
  private String rating;
  private String parentName;
  private String ownerName;
  private String message;
  private String filePath;
  private String updateTime;
  /**
   * uniqueId is only stored; nothing here stops two items from holding the same value.
   */
  private String uniqueId;
  private String timeStamp;
  private String fileName;
  private String documentUrl;
  private String hashTag;
  private String createdDate;
  private String dueDate;
  private String phoneNumber;

  /**
   * Every accessor below follows one pattern: the setter overwrites the field with no null or
   * empty check, and the getter returns the stored reference, so passing null clears a value.
   */
  public void setDueDate(String dueDate) {
    this.dueDate = dueDate;
  }

  public String getDueDate() {
    return dueDate;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setHashTag(String hashTag) {
    this.hashTag = hashTag;
  }

  public String getHashTag() {
    return hashTag;
  }

  public void setMobileNo(String mobileNo) {
    this.mobileNo = mobileNo;
  }

  public String getMobileNo() {
    return mobileNo;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getNote() {
    return note;
  }

  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public void setParentName(String parentName) {
    this.parentName = parentName;
  }

  public String getParentName() {
    return parentName;
  }

  public void setQuantity(String quantity) {
    this.quantity = quantity;
  }

  public String getQuantity() {
    return quantity;
  }

  public void setRating(String rating) {
    this.rating = rating;
  }

  public String getRating() {
    return rating;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public String getWebsite() {
    return website;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public void setDocumentUrl(String documentUrl) {
    this.documentUrl = documentUrl;
  }

  public String getDocumentUrl() {
    return documentUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public void setSectionName(String sectionName) {
    this.sectionName = sectionName;
  }

  public boolean isLiked() {
    return liked;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public String getSectionName() {
    return sectionName;
  }

  public void setStudentName(String studentName) {
    this.studentName = studentName;
  }

  public String getSenderName() {
    return senderName;
  }

  public void setSubjectName(String subjectName) {
    this.subjectName = subjectName;
  }

  public String getStudentName() {
    return studentName;
  }

  public void setTeacherName(String teacherName) {
    this.teacherName = teacherName;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  /**
   * setPhotoView stores the given view as is; a new call drops the old reference, and passing null
   * releases it.
   */
  public void setPhotoView(ImageView photoView) {
    this.photoView = photoView;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }

  /**
   * setLiked only changes the flag and leaves likeCount alone, so code that toggles a like must
   * update the count text itself.
   */
  public void setLiked(boolean liked) {
    this.liked = liked;
  }

  public boolean hasAttachment() {
    return hasAttachment;
  }

  public ImageView getPhotoView() {
    return photoView;
  }

  public void setLikeCount(String likeCount) {
    this.likeCount = likeCount;
  }

  /**
   * setHasAttachment is independent of filePath, fileName and documentUrl, so setting a path does
   * not turn this flag on.
   */
  public void setHasAttachment(boolean hasAttachment) {
    this.hasAttachment = hasAttachment;
  }

  public String getLikeCount() {
    return likeCount;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setHeading(String heading) {
    this.heading = heading;
  }

  public String getHeading() {
    return heading;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }

  public void setKindName(String kindName) {
    this.kindName = kindName;
  }

  public String getKindName() {
    return kindName;
  }

  public void setCreatedDate(String createdDate) {
    this.createdDate = createdDate;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public void setJoinDate(String joinDate) {
    this.joinDate = joinDate;
  }

  public String getJoinDate() {
    return joinDate;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getFullName() {
    return fullName;
  }

  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public String getComments() {
    return comments;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCategory() {
    return category;
  }

  public void setYearName(String yearName) {
    this.yearName = yearName;
  }

  public String getYearName() {
    return yearName;
  }

  public void setZoneName(String zoneName) {
    this.zoneName = zoneName;
  }

  public String getZoneName() {
    return zoneName;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getAuthor() {
    return author;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getLocation() {
    return location;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public String getEndDate() {
    return endDate;
  }

  /**
   * commentCount is text like likeCount: after one more comment, "3" must be parsed, incremented
   * to 4 and written back as "4".
   */
  public void setCommentCount(String commentCount) {
    this.commentCount = commentCount;
  }

  public String getCommentCount() {
    return commentCount;
  }

  public void setGradeName(String gradeName) {
    this.gradeName = gradeName;
  }

  public String getGradeName() {
    return gradeName;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  public String getTimeStamp() {
    return timeStamp;
  }

  /**
   * topicId is a String here, so comparing it with a numeric id needs a conversion, for example
   * String.valueOf(5) equals "5".
   */
  public void setTopicId(String topicId) {
    this.topicId = topicId;
  }

  public String getTopicId() {
    return topicId;
  }
}
