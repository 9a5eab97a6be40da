/*
 * Holds a label, a code and an int count, all set through setters; count starts at 0.
 */
package com.dalbenia.nalandamodern.model;

public class LabelCodeModelClass
{
	String label;
	String code;
	int count;

	public int getCount()
	{
		return count;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
}
