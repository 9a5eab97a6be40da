/*
 * Carries one due statement that Gson reads from JSON. It holds a due date string, the amount to
 * be paid, the amount paid and the balance as doubles, and the list of InstallmentDue entries
 * found under the JSON key data.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DueStatementModelClass
{
	@Expose
	@SerializedName("DueDate")
	private String dueDate;
	@Expose
	@SerializedName("AmountToBePaid")
	private double amountToBePaid;
	@Expose
	@SerializedName("Paid")
	private double paid;
	@Expose
	@SerializedName("Balance")
	private double balance;
	/**
	 * Stays null, not empty, when the JSON has no data key, so results of getItems need a null
	 * check.
	 */
	@Expose
	@SerializedName("data")
	private ArrayList<InstallmentDue> items;

	/**
	 * @return the dueDate
	 */
	public String getDueDate()
	{
		return dueDate;
	}

	/**
	 * @return the amountToBePaid
	 */
	public double getAmountToBePaid()
	{
		return amountToBePaid;
	}

	/**
	 * @return the paid
	 */
	public double getPaid()
	{
		return paid;
	}

	/**
	 * @return the balance
	 */
	public double getBalance()
	{
		return balance;
	}

	/**
	 * @return the items
	 */
	public ArrayList<InstallmentDue> getItems()
	{
		return items;
	}

}
