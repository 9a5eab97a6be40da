/*
 * Mutable holder for one image item. It carries text for category, image name, path, title,
 * subtitle, author, date, time, location, venue and description, plus a view type, max count,
 * loaded flag and position. It also keeps references to two ImageViews (image and thumbnail) and a
 * ProgressBar, so code holding the item can reach its live views directly.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressImageItem {
	String category;
	String imageName;
	String imagePath;
	String title;
	String subtitle;
	String author;
	/**
	 * Date and time are plain strings with no parsing or format check.
	 */
	String date;
	String time;
	String location;
	String venue;
	String description;
	/**
	 * viewType is an int with no fixed set of values defined here; callers decide what each number
	 * means.
	 */
	int viewType;
	int maxCount;
	/**
	 * The loaded flag starts false and changes only through setLoaded.
	 */
	boolean loaded;
	/**
	 * The two ImageView fields and the ProgressBar keep those views, and their Context, reachable
	 * for as long as this item is.
	 */
	ImageView image;
	/**
	 * position holds whatever setPosition last wrote, defaulting to 0. It is separate from any
	 * list index.
	 */
	int position;
	ImageView thumbnail;
	ProgressBar progressBar;

	public ProgressImageItem() {
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setThumbnail(ImageView thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public ImageView getThumbnail() {
		return thumbnail;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public ImageView getImage() {
		return image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getImageName() {
		return imageName;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCategory() {
		return category;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPosition() {
		return position;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAuthor() {
		return author;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public String getDate() {
		return date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public String getVenue() {
		return venue;
	}

	public String getDescription() {
		return description;
	}

	public int getViewType() {
		return viewType;
	}

	public int getMaxCount() {
		return maxCount;
	}
}
