/*
 * Holds one concern category decoded from JSON by Gson. It pairs the numeric ID under key
 * ConcernTypeCategoriesID with the display name under ConcernTypeCategory1, and both are read only
 * through getters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcernCategory {

	@Expose
	@SerializedName("ConcernTypeCategoriesID")
	int concernTypeCategoriesId;
	@Expose
	@SerializedName("ConcernTypeCategory1")
	String concernTypeCategoryName;
	
	public ConcernCategory() {
	}
	
	public int getConcernTypeCategoriesId() {
		return concernTypeCategoriesId;
	}
	
	public String getConcernTypeCategoryName() {
		return concernTypeCategoryName;
	}
}
