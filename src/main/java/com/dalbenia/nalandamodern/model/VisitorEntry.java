/*
 * Holds one visitor record decoded from JSON: entry token ID, full name, mobile number, remarks
 * and a photo string, with getters only and no setters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitorEntry {

	@Expose
	@SerializedName("EntryTokenID")
	private String entryTokenId;
	@Expose
	@SerializedName("FullName")
	private String fullName;
	@Expose
	@SerializedName("MobileNo")
	private String mobileNo;
	@Expose
	@SerializedName("Remarks")
	private String remarks;
	/**
	 * VisitorPhoto is kept as the raw string from the response, and this class does no decoding of
	 * it.
	 */
	@Expose
	@SerializedName("VisitorPhoto")
	private String visitorPhoto;

	public VisitorEntry() {
	}

	public String getEntryTokenId() {
		return entryTokenId;
	}

	public String getFullName() {
		return fullName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getVisitorPhoto() {
		return visitorPhoto;
	}
}
