/*
 * Holds one attachment's file path and file name, which Gson fills from the JSON keys FilePath and
 * FileName; the getters only read them back.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttachmentModelClass {
	@Expose
	@SerializedName("FilePath")
	private String filePath;
	@Expose
	@SerializedName("FileName")
	private String fileName;

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

}
