/*
 * One uploaded attachment of a co-curricular activity, either read from JSON through the annotated
 * keys or filled by hand through the setters. It carries an id, an integer attachment type, and
 * the file name and path.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoCurricularImage {
  @Expose
  @SerializedName("CoCurricularActivityUploadedImageID")
  private int coCurricularImageId;

  @Expose
  @SerializedName("AttachmentType")
  private int attachmentType;

  @Expose
  @SerializedName("FileName")
  private String fileName;

  @Expose
  @SerializedName("FilePath")
  private String filePath;

  public int getAttachmentType() {
    return attachmentType;
  }

  /**
   * The id has a setter but no getter, so callers can store it, but only code inside this class
   * reads it back.
   */
  public void setCoCurricularImageId(int coCurricularImageId) {
    this.coCurricularImageId = coCurricularImageId;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }

  public void setAttachmentType(int attachmentType) {
    this.attachmentType = attachmentType;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getFilePath() {
    return filePath;
  }
}
