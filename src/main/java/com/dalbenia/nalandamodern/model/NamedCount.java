/*
 * Mutable pair of a name and a count. The name has no getter, so toString is the only way to read
 * it back.
 */
package com.dalbenia.nalandamodern.model;

public class NamedCount {

	String name;
	int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
