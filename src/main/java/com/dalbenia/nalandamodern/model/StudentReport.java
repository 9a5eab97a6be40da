/*
 * Mutable report header for one student, holding student, class and parent names, a remark, and a
 * subjects list typed as CoCurricularImage entries.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class StudentReport {

	private String studentName, className, parentName, remark;
	private ArrayList<CoCurricularImage> subjects;

	public String getStudentName() {
		return studentName;
	}

	/**
	 * The list is kept by reference, so edits to the caller's list show up through getSubjects and
	 * the other way round, and it is null until set.
	 */
	public void setSubjects(ArrayList<CoCurricularImage> subjects) {
		this.subjects = subjects;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ArrayList<CoCurricularImage> getSubjects() {
		return subjects;
	}


}
