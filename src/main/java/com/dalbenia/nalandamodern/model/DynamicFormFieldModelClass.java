package com.dalbenia.nalandamodern.model;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds both parsed column data and the widgets built for it. Only the annotated fields map to
 * JSON keys. The views, value and tag are set only through the setters below.
 */
public class DynamicFormFieldModelClass
{
	/**
	 * These view references tie the object to one screen's view hierarchy. Keeping the object
	 * longer keeps those views reachable.
	 */
	ImageView icon;
	EditText inputField;
	Spinner spinner;
	RadioGroup radioGroup;
	/**
	 * value is the entry held for this column and is separate from defaultValue. getValue returns
	 * null until setValue is called.
	 */
	String value, tag;
	/**
	 * When the id keys are missing, the int ids stay at 0 rather than null.
	 */
	@Expose
	@SerializedName("DynamicFormColumnID")
	private int columnId;
	@Expose
	@SerializedName("DynamicFormID")
	private int formId;
	@Expose
	@SerializedName("ColumnName")
	private String columnName;
	@Expose
	@SerializedName("ColumnDisplayText")
	private String columnDisplayText;
	/**
	 * This is a primitive, so a missing IsMandatory key leaves it false.
	 */
	@Expose
	@SerializedName("IsMandatory")
	private boolean mandatory;
	@Expose
	@SerializedName("DefaultValue")
	private String defaultValue;
	/**
	 * ColumnDetails is kept as a raw string, and nothing in this class parses it.
	 */
	@Expose
	@SerializedName("ColumnDetails")
	private String columnDetails;
	/**
	 * Both lists stay null, not empty, when their keys are absent, so check for null before
	 * iterating.
	 */
	@Expose
	@SerializedName("PickListData")
	private ArrayList<PickListItem> pickListData;
	@Expose
	@SerializedName("RadioButtonListData")
	private ArrayList<RadioButtonItem> radioButtonListData;

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @param columnId
	 *            the columnId to set
	 */
	public void setColumnId(int columnId)
	{
		this.columnId = columnId;
	}

	/**
	 * @param inputField
	 *            the inputField to set
	 */
	public void setInputField(EditText inputField)
	{
		this.inputField = inputField;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(ImageView icon)
	{
		this.icon = icon;
	}

	/**
	 * @param radioGroup
	 *            the radioGroup to set
	 */
	public void setRadioGroup(RadioGroup radioGroup)
	{
		this.radioGroup = radioGroup;
	}

	/**
	 * @param spinner
	 *            the spinner to set
	 */
	public void setSpinner(Spinner spinner)
	{
		this.spinner = spinner;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag)
	{
		this.tag = tag;
	}

	/**
	 * @param pickListData
	 *            the pickListData to set
	 */
	public void setPickListData(ArrayList<PickListItem> pickListData)
	{
		// Stores the caller's list itself. Later changes to that list show through
		// getPickListData, which also returns it without copying.
		this.pickListData = pickListData;
	}

	/**
	 * @param mandatory
	 *            the mandatory to set
	 */
	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	/**
	 * @return the columnDetails
	 */
	public String getColumnDetails()
	{
		return columnDetails;
	}

	/**
	 * @param formId
	 *            the formId to set
	 */
	public void setFormId(int formId)
	{
		this.formId = formId;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * @param radioButtonListData
	 *            the radioButtonListData to set
	 */
	public void setRadioButtonListData(ArrayList<RadioButtonItem> radioButtonListData)
	{
		this.radioButtonListData = radioButtonListData;
	}

	/**
	 * @return the columnId
	 */
	public int getColumnId()
	{
		return columnId;
	}

	/**
	 * @param columnDetails
	 *            the columnDetails to set
	 */
	public void setColumnDetails(String columnDetails)
	{
		this.columnDetails = columnDetails;
	}

	/**
	 * @return the formId
	 */
	public int getFormId()
	{
		return formId;
	}

	/**
	 * @param columnName
	 *            the columnName to set
	 */
	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName()
	{
		return columnName;
	}

	/**
	 * @param columnDisplayText
	 *            the columnDisplayText to set
	 */
	public void setColumnDisplayText(String columnDisplayText)
	{
		this.columnDisplayText = columnDisplayText;
	}

	/**
	 * @return the columnDisplayText
	 */
	public String getColumnDisplayText()
	{
		return columnDisplayText;
	}

	/**
	 * @param defaultValue
	 *            the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	/**
	 * @return the mandatory
	 */
	public boolean isMandatory()
	{
		return mandatory;
	}

	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * @return the pickListData
	 */
	public ArrayList<PickListItem> getPickListData()
	{
		return pickListData;
	}

	/**
	 * @return the radioButtonListData
	 */
	public ArrayList<RadioButtonItem> getRadioButtonListData()
	{
		return radioButtonListData;
	}

	/**
	 * @return the icon
	 */
	public ImageView getIcon()
	{
		return icon;
	}

	/**
	 * @return the inputField
	 */
	public EditText getInputField()
	{
		return inputField;
	}

	/**
	 * @return the spinner
	 */
	public Spinner getSpinner()
	{
		return spinner;
	}

	/**
	 * @return the radioGroup
	 */
	public RadioGroup getRadioGroup()
	{
		return radioGroup;
	}
}
