/*
 * Mutable pair of an int id, which is 0 until set, and a name, which is null until set.
 */
package com.dalbenia.nalandamodern.model;

public class IdNamePair {

	private int id;
	private String name;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
