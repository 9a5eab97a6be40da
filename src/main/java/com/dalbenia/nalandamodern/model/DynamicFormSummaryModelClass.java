/*
 * Describes one dynamic form as the server lists it. It carries the form's id, name, created and
 * entry dates, disclaimer text and a fill flag. Gson sets each field from its named JSON key, and
 * the class exposes them only through getters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DynamicFormSummaryModelClass
{
	@Expose
	@SerializedName("DynamicFormID")
	int formId;
	@Expose
	@SerializedName("FormName")
	String formName;
	@Expose
	@SerializedName("CreatedDate")
	String createdDate;
	@Expose
	@SerializedName("EntryDate")
	String entryDate;
	@Expose
	@SerializedName("Disclaimer")
	String disclaimer;
	/**
	 * Kept as an int exactly as the IsFilled JSON value arrives; getIsFilled returns it unchanged,
	 * and returns 0 if the key is absent.
	 */
	@Expose
	@SerializedName("IsFilled")
	int isFilled;

	/**
	 * @return the entryDate
	 */
	public String getEntryDate()
	{
		return entryDate;
	}

	/**
	 * @return the disclaimer
	 */
	public String getDisclaimer()
	{
		return disclaimer;
	}

	/**
	 * @return the formId
	 */
	public int getFormId()
	{
		return formId;
	}

	/**
	 * @return the formName
	 */
	public String getFormName()
	{
		return formName;
	}

	/**
	 * @return the createdDate
	 */
	public String getCreatedDate()
	{
		return createdDate;
	}

	/**
	 * @return the isFilled
	 */
	public int getIsFilled()
	{
		return isFilled;
	}
}
