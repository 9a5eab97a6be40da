/*
 * Holds one radio-button option as an int value, a name and a default flag, filled by Gson from
 * the listed keys or built through setters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioButtonItem {

	@Expose
	@SerializedName("RadioButtonValue")
	private int radioButtonValue;
	@Expose
	@SerializedName("RadioButtonName")
	private String radioButtonName;

	/**
	 * Set either from JSON or by setDefaultValue and read by isDefaultValue; it is false when
	 * neither has set it.
	 */
	@Expose
	@SerializedName ("IsDefaultValue")
	private boolean defaultValue;
	
	public RadioButtonItem() {
	}
	
	public void setRadioButtonValue(int radioButtonValue) {
		this.radioButtonValue = radioButtonValue;
	}
	
	public void setRadioButtonName(String radioButtonName) {
		this.radioButtonName = radioButtonName;
	}
	
	public String getRadioButtonName() {
		return radioButtonName;
	}

	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public boolean isDefaultValue() {
		return defaultValue;
	}
}
