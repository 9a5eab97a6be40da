/*
 * Mutable holder for one media entry: an int media type, a file path and name, a selection flag, a
 * title, and references to the views that show it (VideoView, ProgressBar, ExoPlayer view, and
 * preview and thumbnail ImageViews). Only the type, path, name and flag pass through a Parcel. The
 * title and every view reference are left out, so a copy rebuilt from a Parcel has them null.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class FilePathModelClass implements Parcelable {
    /**
     * Android's Parcelable machinery uses this creator to rebuild instances. createFromParcel
     * defers to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<FilePathModelClass> CREATOR = new Parcelable.Creator<FilePathModelClass>() {
        @Override
        public FilePathModelClass createFromParcel(Parcel in) {
            return new FilePathModelClass(in);
        }

        @Override
        public FilePathModelClass[] newArray(int size) {
            return new FilePathModelClass[size];
        }
    };
    int mediaType;
    String filePath;
    String fileName;
    boolean selected;
    String title;
    /**
     * These view references are held only in memory and are never written to a Parcel.
     */
    VideoView videoView;
    ProgressBar progressBar;
    SimpleExoPlayerView playerView;
    ImageView preview;

    ImageView thumbnail;


    public FilePathModelClass() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, string, string, byte.
     * Changing one side without the other misaligns every later read.
     */
    protected FilePathModelClass(Parcel in) {
        mediaType = in.readInt();
        filePath = in.readString();
        fileName = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        selected = in.readByte() != 0;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setThumbnail(ImageView thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setPlayerView(SimpleExoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setPreview(ImageView preview) {
        this.preview = preview;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public SimpleExoPlayerView getPlayerView() {
        return playerView;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public boolean getSelected() {
        return selected;
    }

    public ImageView getPreview() {
        return preview;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Writes mediaType, filePath, fileName, then selected as a single byte, and nothing else.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }
}
