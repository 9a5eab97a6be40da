/*
 * Groups SchoolStoreItemsModelClass objects under a group ID and name, set and read through plain
 * accessors.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class SchoolStoreGroup {

    private int groupId;
    private String groupName;
    /**
     * setItems keeps the caller's list reference, so edits to that list appear through getItems;
     * it is null before setItems runs.
     */
    private ArrayList<SchoolStoreItemsModelClass> items;

    public SchoolStoreGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setItems(ArrayList<SchoolStoreItemsModelClass> items) {
        this.items = items;
    }

    public ArrayList<SchoolStoreItemsModelClass> getItems() {
        return items;
    }
}
