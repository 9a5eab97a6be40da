/*
 * Holds an int id and a name. toString returns the name, or null if setName was never called.
 */
package com.dalbenia.nalandamodern.model;

public class SpinnerItemModelClass
{

	int id;
	String name;
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	@Override
	public String toString()
	{
		return name;
	}
}
