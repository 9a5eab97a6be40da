/*
 * Mutable group of students with a name, a label, a member list, a selected flag, a list position
 * and an Android ImageView. For as long as the group is reachable, it keeps that view, and through
 * it the view's Context, in memory.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.ImageView;

import java.util.ArrayList;

public class StudentGroup {

	private String name, label;
	private ArrayList< StudentDetails > members;
	private ImageView imageView;
	private boolean selected;
	private int position;

	public int getPosition () {
		return position;
	}

	public void setPosition (int position) {
		this.position = position;
	}

	public void setImageView (ImageView imageView) {
		this.imageView = imageView;
	}

	public void setName (String name) {
		this.name = name;
	}

	/**
	 * The member list is stored by reference, so later edits to the caller's list show up through
	 * getMembers.
	 */
	public void setMembers (ArrayList< StudentDetails > members) {
		this.members = members;
	}

	public void setSelected (boolean selected) {
		this.selected = selected;
	}

	public void setLabel (String label) {
		this.label = label;
	}

	public boolean isSelected () {
		return selected;
	}

	public String getName () {
		return name;
	}

	public String getLabel () {
		return label;
	}

	public ArrayList< StudentDetails > getMembers () {
		return members;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
