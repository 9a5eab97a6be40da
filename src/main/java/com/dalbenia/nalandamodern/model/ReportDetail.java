/*
 * Mutable report entry with an id, a code, a title, a subtitle, a note and an order value, each
 * set through its own setter. The subtitle and the note can be written but have no getters here.
 */
package com.dalbenia.nalandamodern.model;

public class ReportDetail {

	int id;
	String code;
	String title;
	String subtitle;
	String note;
	int order;

	public String getTitle() {
		return title;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOrder() {
		return order;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCode() {
		return code;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getId() {
		return id;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
