/*
 * Mutable item with an id, a name and a count. toString returns only the name, so printing the
 * item shows null until setName is called.
 */
package com.dalbenia.nalandamodern.model;

public class LookupItem {

	int id;
	String name;
	int count;

	public LookupItem() {
	}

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

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return name;
	}
}
