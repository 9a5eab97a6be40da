/*
 * Holds the fields of one event as plain strings, with getters and setters for some of them, and
 * builds a long debug string of all of them in toString.
 */
package com.dalbenia.nalandamodern.model;

public class EventModelClass 
{
	/**
	 * Every field is a String, isHoliday included, so holiday state is carried as text rather than
	 * as a boolean.
	 */
	String id, heading, description, date, filePath, isHoliday;
	/**
	 * toString prints attachmentPath under the label filePath, next to the separate filePath
	 * field, so the output shows two filePath entries.
	 */
	String  eventId,eventName,classNames,createdDate,attachmentPath;
	
	
	
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getClassNames() {
		return classNames;
	}
	public void setClassNames(String classNames) {
		this.classNames = classNames;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getId() {
		return id;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getHeading() {
		return heading;
	}
	public String getDescription() {
		return description;
	}
	public String getDate() {
		return date;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getIsHoliday() {
		return isHoliday;
	}
	/**
	 * Lists each field, then each getter's result, then the class, hashCode and Object's own
	 * toString. super.toString() reaches Object's method, not this override, so the call does not
	 * recurse. Null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "EventModelClass [mId=" + id + ", mHeading=" + heading
				+ ", mDescription=" + description + ", mDate=" + date
				+ ", mFilePath=" + filePath + ", mIsHoliday=" + isHoliday
				+ ", eventID=" + eventId + ", eventName=" + eventName
				+ ", classNames=" + classNames + ", createdDate=" + createdDate
				+ ", filePath=" + attachmentPath + ", getEventID()="
				+ getEventId() + ", getEventName()=" + getEventName()
				+ ", getClassNames()=" + getClassNames() + ", getCreatedDate()="
				+ getCreatedDate() + ", getIds()=" + getId() + ", getTitle()="
				+ getHeading() + ", getDescription()=" + getDescription()
				+ ", getDate()=" + getDate() + ", getFilePath()="
				+ getFilePath() + ", getIsHoliday()=" + getIsHoliday()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
}
