/*
 * Mutable record of one anecdote entry, filled through setters rather than by Gson because it
 * carries no mapping annotations. Getters expose the name, remarks, who applied it, the date and
 * the image URL, and toString renders every field for logging.
 */
package com.dalbenia.nalandamodern.model;

public class AnecdotalDetail {

    /**
     * Ids default to 0 and the strings to null until set. studentEnrollmentId, anecdotesId and
     * studentName have setters only, so outside the package they are visible only through
     * toString.
     */
    int anecdotesId, studentEnrollmentId;
    String date, anecdotesName, remarks, studentName, appliedBy, imageUrl;

    public String getAnecdotesName() {
        return anecdotesName;
    }

    public void setStudentEnrollmentId(int studentEnrollmentId) {
        this.studentEnrollmentId = studentEnrollmentId;
    }

    public void setAnecdotesName(String anecdotesName) {
        this.anecdotesName = anecdotesName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setAnecdotesId(int anecdotesId) {
        this.anecdotesId = anecdotesId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAppliedBy() {
        return appliedBy;
    }

    public void setAppliedBy(String appliedBy) {
        this.appliedBy = appliedBy;
    }


    public String getDate() {
        return date;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public void setDate(String date) {
        this.date = date;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    @Override
    public String toString() {
        // Each field is appended in a fixed order, and a null string prints as the text null, so
        // unset remarks appear as remaks='null'.
        final StringBuffer sb = new StringBuffer("AnecdotalDetailModelClass{");
        sb.append("anecdotesName='").append(anecdotesName).append('\'');
        sb.append(", studentEnrollmentId=").append(studentEnrollmentId);
        sb.append(", anecdotesId=").append(anecdotesId);
        sb.append(", remaks='").append(remarks).append('\'');
        sb.append(", appliedBy='").append(appliedBy).append('\'');
        sb.append(", studentName='").append(studentName).append('\'');
        sb.append(", date='").append(date).append('\'');
        sb.append(", imageURL='").append(imageUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
