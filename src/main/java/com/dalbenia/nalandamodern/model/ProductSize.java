/*
 * Holds one size decoded from JSON as two strings, the brand size under BrandSize and the size
 * under Size, with getters only.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductSize {

	@Expose
	@SerializedName("BrandSize")
	private String brandSize;
	@Expose
	@SerializedName("Size")
	private String size;

	public ProductSize() {
	}

	public String getBrandSize() {
		return brandSize;
	}

	public String getSize() {
		return size;
	}
}
