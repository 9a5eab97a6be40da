/*
 * Holds one staff diary entry, with its dates, subject, title, description, the class, home,
 * assignment and project work texts, and a file status. Gson fills it from JSON, or code fills it
 * through setters. Every JSON-bound field has a setter, so the same object can come from a
 * response or be built up in code. Two lists of attached file paths sit beside the JSON fields and
 * are set and read only through their own accessors.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StaffDiary {

    @Expose
    @SerializedName("StaffDairyID")
    private Integer staffDiaryId;
    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;
    /**
     * Bound to the key date1, not date; it has a setter but no getter, so callers cannot read it
     * back through this class.
     */
    @Expose
    @SerializedName("date1")
    private String date;

    @Expose
    @SerializedName("ClassWork")
    private String classWork;

    @Expose
    @SerializedName("HomeWork")
    private String homeWork;

    @Expose
    @SerializedName("Assignment")
    private String assignment;

    @Expose
    @SerializedName("ProjectWork")
    private String projectWork;

    @Expose
    @SerializedName("SubjectName")
    private String subjectName;

    @Expose
    @SerializedName("Title")
    private String title;

    @Expose
    @SerializedName("Description")
    private String description;

    /**
     * Primitive int, so an entry without a FileStatus key reads as 0.
     */
    @Expose
    @SerializedName("FileStatus")
    private int fileStatus;

    private ArrayList<FilePathModelClass> files;
    private ArrayList<FilePathModelClass> extraFiles;

    public ArrayList<FilePathModelClass> getExtraFiles() {
        return extraFiles;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setStaffDiaryId(Integer staffDiaryId) {
        this.staffDiaryId = staffDiaryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraFiles(ArrayList<FilePathModelClass> extraFiles) {
        this.extraFiles = extraFiles;
    }

    public ArrayList<FilePathModelClass> getFiles() {
        return files;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFiles(ArrayList<FilePathModelClass> files) {
        this.files = files;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }


    public Integer getStaffDiaryId() {
        return staffDiaryId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setClassWork(String classWork) {
        this.classWork = classWork;
    }

    public String getDescription() {
        return description;
    }

    public void setHomeWork(String homeWork) {
        this.homeWork = homeWork;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public String getClassWork() {
        return classWork;
    }

    public void setProjectWork(String projectWork) {
        this.projectWork = projectWork;
    }

    public String getHomeWork() {
        return homeWork;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getAssignment() {
        return assignment;
    }

    public String getProjectWork() {
        return projectWork;
    }

    public String getSubjectName() {
        return subjectName;
    }

}
