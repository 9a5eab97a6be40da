/*
 * Mutable named item with a code, a description and created and updated times. It implements the
 * raw Comparable interface and orders items by name ignoring case, so a collection of them can be
 * sorted directly.
 */
package com.dalbenia.nalandamodern.model;

public class SortableItem implements Comparable {

    private String code;
    private String name;
    private String description;
    private long createdTime;
    private long updatedTime;

    public SortableItem() {
    }

    /**
     * Compares names ignoring case. For example, apple sorts before Banana here, although a
     * case-sensitive compare would put it after, because the code for lowercase a is above the
     * code for uppercase B. A null name on either item throws NullPointerException.
     */
    public int compareByName(SortableItem other) {
        return name.compareToIgnoreCase(other.getName());
    }


    public String getCode() {
        return code;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Raw Comparable passes an Object, so comparing with anything other than a SortableItem throws
     * ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object o) {
        return compareByName((SortableItem)o);
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    @Override
    public String toString() {
        return name;
    }
}
