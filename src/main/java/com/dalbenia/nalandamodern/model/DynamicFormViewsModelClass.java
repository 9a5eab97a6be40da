/*
 * Pairs the widgets built for one dynamic form field with that field's id, label, hint, value,
 * description, tag and text strings. Nothing here is parsed from JSON. Callers store the EditText,
 * Spinner, RadioGroup or ImageView they create through the setters, along with the strings, and
 * read them back through the getters.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

public class DynamicFormViewsModelClass
{
	/**
	 * Each view reference stays null until its setter runs, so a getter returns null for a field
	 * that never received that widget.
	 */
	EditText editText;
	RadioGroup radioGroup;
	Spinner spinner;
	ImageView imageView;
	/**
	 * The four strings declared together start as null; getValue, getDescription, getTag and getId
	 * return null until the matching setter is called.
	 */
	String id,value,description,tag;
	String label;
	String hint;
	String text;
	
	public RadioGroup getRadioGroup()
	{
		return radioGroup;
	}
	
	public void setEditText(EditText editText)
	{
		this.editText = editText;
	}

	public void setImageView(ImageView imageView)
	{
		this.imageView = imageView;
	}
	
	public void setRadioGroup(RadioGroup radioGroup)
	{
		this.radioGroup = radioGroup;
	}
	
	public void setSpinner(Spinner spinner)
	{
		this.spinner = spinner;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public EditText getEditText()
	{
		return editText;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	public Spinner getSpinner()
	{
		return spinner;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}
	public String getId()
	{
		return id;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String getHint()
	{
		return hint;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public String getValue()
	{
		return value;
	}
	public void setText(String text)
	{
		this.text = text;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	
	public String getTag()
	{
		return tag;
	}
}
