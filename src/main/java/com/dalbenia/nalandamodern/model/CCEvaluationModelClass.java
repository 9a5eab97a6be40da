/*
 * Holds an evaluation's id and name as Gson fills them from JSON; toString returns the name, so
 * any widget that renders items through toString shows it.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCEvaluationModelClass
{	
	@Expose
	@SerializedName("CCEvaluationID")
	String evaluationId;
	
	@Expose
	@SerializedName("CCEvaluationName")
	String evaluationName;
	
	public String getEvaluationId()
	{
		return evaluationId;
	}
	public String getEvaluationName()
	{
		return evaluationName;
	}
	
	/**
	 * Returns null when the JSON had no CCEvaluationName key, since Gson then leaves the field
	 * unset.
	 */
	@Override
	public String toString()
	{
		return evaluationName;
	}
}
