/*
 * Gson-mapped school store item group holding an id, a name, a total item count, a kitwise item
 * quantity, an other kit amount, an assigned level, a purchase flag and a payment mode id. It has
 * only getters, so values are fixed once parsing ends.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolStoreItemGroup {

	@SerializedName("SchoolStoreItemGroupID") @Expose private int itemGroupId;

	@SerializedName("ItemGroupName") @Expose private String itemGroupName;

	@SerializedName("totalItems") @Expose private int totalItems;

	@SerializedName("kitwiseItemQuantity") @Expose private int kitwiseItemQuantity;

	@SerializedName("otherKitAmount") @Expose private double otherKitAmount;

	/**
	 * The annotation carries the JSON key spelled AssignedLeval, and it must match the payload key
	 * exactly even though the field is named assignedLevel.
	 */
	@SerializedName("AssignedLeval") @Expose private int assignedLevel;

	/**
	 * The purchase flag arrives as an int rather than a boolean, and nothing here limits it to 0
	 * or 1.
	 */
	@SerializedName("IsPurchased") @Expose private int isPurchased;

	@SerializedName("PaymentModeID") @Expose private int paymentModeId;

	public int getPaymentModeId () {
		return paymentModeId;
	}

	public int getIsPurchased () {
		return isPurchased;
	}

	public int getAssignedLevel () {
		return assignedLevel;
	}

	public int getItemGroupId () {
		return itemGroupId;
	}

	public String getItemGroupName () {
		return itemGroupName;
	}

	public int getTotalItems () {
		return totalItems;
	}

	public int getKitwiseItemQuantity () {
		return kitwiseItemQuantity;
	}

	public double getOtherKitAmount () {
		return otherKitAmount;
	}
}
