/*
 * Represents one examination as an ID string and a name, decoded from the JSON keys ExaminationID
 * and ExamName or set through its setters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Examination {

	@Expose
	@SerializedName("ExaminationID")
	private String examinationId;
	@Expose
	@SerializedName("ExamName")
	private String examName;
	
	public Examination() {
	}
	
	public String getExaminationId() {
		return examinationId;
	}
	
	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}
	
	public void setExamName(String examName) {
		this.examName = examName;
	}
	
	/**
	 * Returns the exam name, so anything that renders the object with toString, such as Android's
	 * ArrayAdapter, shows the name; it returns null if no name was set.
	 */
	@Override
	public String toString() {
		return examName;
	}
}
