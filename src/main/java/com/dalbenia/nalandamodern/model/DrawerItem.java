package com.dalbenia.nalandamodern.model;

/** One row of MainActivity's navigation drawer: its title and icon. */
public class DrawerItem {

	private String title;
	private int icon;

	/**
	 * Title and icon are set once here; there are no setters.
	 */
	public DrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

}
