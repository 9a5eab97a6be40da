/*
 * Groups SchoolStoreIndividualItemsModelClass objects under a category ID and name, all set and
 * read through plain accessors.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class SchoolStoreCategory {

    private int categoryId;
    private String categoryName;
    /**
     * Holds the list passed to setItems, not a copy, so later changes to it are seen through
     * getItems; it is null until set.
     */
    private ArrayList<SchoolStoreIndividualItemsModelClass> items;

    public SchoolStoreCategory() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setItems(ArrayList<SchoolStoreIndividualItemsModelClass> items) {
        this.items = items;
    }

    public ArrayList<SchoolStoreIndividualItemsModelClass> getItems() {
        return items;
    }
}
