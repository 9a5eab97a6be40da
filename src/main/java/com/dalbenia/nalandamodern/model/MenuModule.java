/*
 * Groups menu entries under a module name, reading the list from the JSON key "data"; a reply
 * without that key leaves the list null.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuModule {
    @SerializedName("ModuleName")
    @Expose
    private String moduleName;
    @SerializedName("data")
    @Expose
    private ArrayList<MenuItem2> menuItems;

    public String getModuleName() {
        return moduleName;
    }

    public ArrayList<MenuItem2> getMenuItems() {
        return menuItems;
    }
}
