/*
 * Describes one downloadable topic file parsed from JSON (name, path, type name, file id, view
 * count). It also holds UI state for that file's row: a progress bar, an image view and a
 * downloading flag. Every parsed field has a setter, so callers can also build or update entries
 * by hand.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopicFile {
    @SerializedName("TopicFileName")
    @Expose
    private String topicFileName;
    @SerializedName("TopicFilePath")
    @Expose
    private String topicFilePath;
    @SerializedName("TypeName")
    @Expose
    private String typeName;
    @SerializedName("FileID")
    @Expose
    private int fileId;
    /**
     * The key is "Viewcount" with a lowercase c; Gson matches keys case-sensitively, so a response
     * key "ViewCount" would leave this 0.
     */
    @SerializedName("Viewcount")
    @Expose
    private int viewCount;

    private transient ProgressBar progressBar;
    private transient ImageView imageView;
    private boolean downloading;

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTopicFileName(String topicFileName) {
        this.topicFileName = topicFileName;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setTopicFilePath(String topicFilePath) {
        this.topicFilePath = topicFilePath;
    }

    public String getTopicFileName() {
        return topicFileName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTopicFilePath() {
        return topicFilePath;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getFileId() {
        return fileId;
    }

    public int getViewCount() {
        return viewCount;
    }
}
