/*
 * Pairs a subject-wise student note id with its note text, both read by Gson and exposed through
 * getters only; a missing id reads as 0.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectStudentNote {
    @SerializedName("SubjectWiseStudentNoteID")
    @Expose
    private int subjectWiseStudentNoteId;
    @SerializedName("Notes")
    @Expose
    private String notes;

    public int getSubjectWiseStudentNoteId() {
        return subjectWiseStudentNoteId;
    }

    public String getNotes() {
        return notes;
    }
}
