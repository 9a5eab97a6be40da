/*
 * Mutable holder of three independent strings, each null until its setter is called. The class
 * attaches no meaning to first, second or third.
 */
package com.dalbenia.nalandamodern.model;

public class StringTriple {

	private String first;
	private String second;
	private String third;


	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

}
