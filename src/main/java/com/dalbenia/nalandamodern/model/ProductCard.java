/*
 * Mutable holder for one product card: title, subtitle, description, a URL and an image URL, a
 * rating, status, name, row ID, sort order and selection flag, set and read through plain
 * accessors. It also keeps a reference to an ImageView, which ties the object to a live view.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.ImageView;

public class ProductCard {
    /**
     * Holding an ImageView keeps that view, and through it its Context, reachable for as long as
     * this object is reachable.
     */
    ImageView thumbnail;
    private String title;
    private String subtitle;
    private String description;
    /**
     * url and imageUrl are separate fields: setting one leaves the other untouched.
     */
    private String url;
    private String imageUrl;
    /**
     * Rating is a double that defaults to 0.0, and setRating accepts any value without a range
     * check.
     */
    private double rating;
    private String status;
    private String name;
    private int rowId;
    /**
     * sortOrder is stored only; no ordering happens here, so any sorting is done by whoever reads
     * getSortOrder.
     */
    private int sortOrder;
    /**
     * The selection flag is false on construction until setSelected changes it.
     */
    private boolean selected;

    public ProductCard() {
    }

    public String getName() {
        return name;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setThumbnail(ImageView thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public double getRating() {
        return rating;
    }

    public String getStatus() {
        return status;
    }

    public int getRowId() {
        return rowId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
