/*
 * Plain mutable holder for a lookup row made of an ID, code, name, label, count, parent ID, sort
 * order and score. The numbers use wrapper types, so an unset value is null rather than 0.
 */
package com.dalbenia.nalandamodern.model;

public class LookupEntry {
    private Integer id;

    private String code;
    private String name;
    private String label;
    private Integer count;
    /**
     * Null until setParentId runs. Because it is an Integer, compare two parent IDs with equals,
     * not ==, since boxed values outside the small cached range are distinct objects.
     */
    private Integer parentId;
    private Integer sortOrder;
    private Double score;

    public LookupEntry() {
    }

    public Integer getId() {
        return id;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Shows the name when the entry is rendered as text, and null if setName was never called.
     */
    @Override
    public String toString() {
        return name;
    }
}
