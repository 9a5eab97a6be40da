/*
 * Represents one online exam parsed from JSON: id, name, published and exam dates, done and
 * date-valid flags held as ints, and its list of subject schedules. It also holds UI state that
 * the list screen attaches: an expanded flag, an arrow image view and a nested subject list view.
 * Every parsed field except publishedDate has a setter, so callers can build or adjust an exam by
 * hand.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.ImageView;

import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OnlineExam {
    @SerializedName("OnlineExaminationID")
    @Expose
    int onlineExaminationId;
    @SerializedName("ExamName")
    @Expose
    String examName;
    @SerializedName("PublishedDate")
    @Expose
    String publishedDate;
    /**
     * Kept as the server's int; a missing key reads as 0, and no conversion to boolean happens
     * here.
     */
    @SerializedName("IsExamDone")
    @Expose
    int examDone;
    /**
     * Also an int flag with its own setter, so a caller can overwrite the server's value locally.
     */
    @SerializedName("IsValidExamDate")
    @Expose
    int validExamDate;
    @SerializedName("ExamDate")
    @Expose
    String examDate;
    @SerializedName("onlineExamSubjects")
    @Expose
    ArrayList<SubjectExamSchedule> subjects;
    boolean expanded;
    ImageView arrow;
    ExpandedListViewCustom subjectList;

    public int getValidExamDate() {
        return validExamDate;
    }

    public void setValidExamDate(int validExamDate) {
        this.validExamDate = validExamDate;
    }

    public void setArrow(ImageView arrow) {
        this.arrow = arrow;
    }

    public void setSubjectList(ExpandedListViewCustom subjectList) {
        this.subjectList = subjectList;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setSubjects(ArrayList<SubjectExamSchedule> subjects) {
        this.subjects = subjects;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ImageView getArrow() {
        return arrow;
    }

    public void setOnlineExaminationId(int onlineExaminationId) {
        this.onlineExaminationId = onlineExaminationId;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public ExpandedListViewCustom getSubjectList() {
        return subjectList;
    }

    public void setExamDone(int examDone) {
        this.examDone = examDone;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getOnlineExaminationId() {
        return onlineExaminationId;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamDate() {
        return examDate;
    }

    public ArrayList<SubjectExamSchedule> getSubjects() {
        return subjects;
    }

    public String getPublishedDate() {
        return publishedDate;
    }
}
