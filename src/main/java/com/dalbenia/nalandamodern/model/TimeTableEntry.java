/*
 * Serializable holder for one timetable period: subject, periods, duration, period name and time,
 * course, section and teacher, all strings set and read through accessor pairs.
 */
package com.dalbenia.nalandamodern.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the shape of the class.
 * Adding or removing a field makes earlier serialized copies fail to load.
 */
public class TimeTableEntry implements Serializable {
	String Subject;
	String Periods;
	String Duration;
	String Periodname;
	String PeriodTime;
	String CourseName;
	String Section;
	String TeacherName;

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getPeriods() {
		return Periods;
	}

	public void setPeriods(String periods) {
		Periods = periods;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	/**
	 * The accessors are named PeriodName while the field is Periodname. Code in this package that
	 * touches the field directly must use the lowercase spelling.
	 */
	public String getPeriodName() {
		return Periodname;
	}

	public void setPeriodName(String periodname) {
		this.Periodname = periodname;
	}

	public String getPeriodTime() {
		return PeriodTime;
	}

	public void setPeriodTime(String periodTime) {
		PeriodTime = periodTime;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getSection() {
		return Section;
	}

	public void setSection(String section) {
		Section = section;
	}

	public TimeTableEntry() {

	}

	/**
	 * Builds a debug string from seven of the eight fields. TeacherName is left out, and null
	 * fields print as "null".
	 */
	@Override
	public String toString() {
		return "TimeTableModelClass [Subject=" + Subject + ", Periods="
				+ Periods + ", Duration=" + Duration + ", Periodname="
				+ Periodname + ", PeriodTime=" + PeriodTime + ", CourseName="
				+ CourseName + ", Section=" + Section + "]";
	}

}
