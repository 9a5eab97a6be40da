/*
 * Carries one message or announcement through the app as a Serializable bean. It holds
 * identifiers, heading, description, sender and recipient, month, year, a status code, an
 * attachment list and an Android View reference. Callers fill it through setters. Several fields,
 * such as due, subject, eventDate and the file fields, have no accessor, so within this class only
 * toString reads them.
 */
package com.dalbenia.nalandamodern.model;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageModel implements Serializable {
    String id;
    String heading;
    String description;
    String duration;
    String due;
    String subject;
    String eventDate;
    String filePath;
    String fileName;
    String announcementFrom;
    String fileStatus;
    /**
     * messageFrom, messageTo, fromId, toId and replyId have getters but no setters here, so only
     * code in this package can assign them, through the package-private fields.
     */
    String messageFrom;
    String messageTo;
    String fromId;
    String toId;
    String replyId;
    String month;
    String year;
    View view;
    /**
     * Starts at 0 and changes only through setStatus.
     */
    int status;

    /**
     * Has a getter, but no setter or initializer in this class.
     */
    private ArrayList<FilePathModelClass> attachments;

    public ArrayList<FilePathModelClass> getAttachments() {
        return attachments;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public View getView() {
        return view;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Prints every field except view and attachments, in a fixed order. Each value is labeled with
     * the name in the string rather than the field name; for example, the heading appears as
     * mHeading. A null field prints as "null".
     */
    @Override
    public String toString() {
        return "MessagesModelClass [mId=" + id + ", mHeading=" + heading
                + ", mDescription=" + description + ", mDuration=" + duration
                + ", mDue=" + due
                + ", mSubject=" + subject + ", mEventDate=" + eventDate
                + ", mFilepath=" + filePath + ", mFilename=" + fileName
                + ", mAnnoncefrom=" + announcementFrom + ", mFileStatus="
                + fileStatus + ", messageFrom=" + messageFrom + ", messageTo="
                + messageTo + ", fromId=" + fromId + ", toId=" + toId
                + ", replyId=" + replyId + ", month=" + month + ", year="
                + year
                + ", status=" + status + "]";
    }

    public String getDuration() {
        return duration;
    }
}
