/*
 * Mutable holder for a named group of files, with an id, a folder, a file path and two separate
 * lists of FilePathModelClass entries, one for photos and one for documents.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class FileGroup {

	/**
	 * The id has a setter but no getter, so it cannot be read back through this class.
	 */
	private int id;
	private String name;
	private String folder;
	private String filePath;
	private ArrayList<FilePathModelClass> photos;
	private ArrayList<FilePathModelClass> documents;


	public String getFilePath () {
		return filePath;
	}

	public void setId (int id) {
		this.id = id;
	}

	public void setFilePath (String filePath) {
		this.filePath = filePath;
	}


	/**
	 * Both list setters store the caller's list itself, so later changes to that list show up
	 * through getPhotos and getDocuments.
	 */
	public void setPhotos (ArrayList< FilePathModelClass > photos) {
		this.photos = photos;
	}

	public String getName () {
		return name;
	}

	public void setName (String name) {
		this.name = name;
	}

	public void setDocuments (ArrayList< FilePathModelClass > documents) {
		this.documents = documents;
	}

	public String getFolder () {
		return folder;
	}

	public void setFolder (String folder) {
		this.folder = folder;
	}

	public ArrayList< FilePathModelClass > getPhotos () {
		return photos;
	}

	public ArrayList< FilePathModelClass > getDocuments () {
		return documents;
	}
}
