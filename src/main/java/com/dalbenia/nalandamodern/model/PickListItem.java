/*
 * Holds one pick-list option decoded from JSON (value, name and default flag), plus a selected
 * flag that has no JSON mapping and changes through setSelected.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PickListItem {

	@Expose
	@SerializedName("PickListValue")
	private int pickListValue;
	@Expose
	@SerializedName("PickListName")
	private String pickListName;

	@Expose
	@SerializedName ("IsDefaultValue")
	private boolean defaultValue;

	private boolean selected;
	
	public PickListItem() {
	}
	
	public void setPickListValue(int pickListValue) {
		this.pickListValue = pickListValue;
	}
	
	/**
	 * Returning the name lets text views and adapters that call toString display the option.
	 */
	@Override
	public String toString() {
		return pickListName;
	}
	
	public void setPickListName(String pickListName) {
		this.pickListName = pickListName;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public String getPickListName() {
		return pickListName;
	}
	
	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}
