/*
 * Plain holder for a labelled entry with position, level, depth, row and column indices, weight
 * and ratio, all set through setters. Only position has a getter. The other fields are private, so
 * nothing outside the class can read them back.
 */
package com.dalbenia.nalandamodern.model;

public class ListEntry{

    private int position, level, depth, colIndex, rowIndex;
    private double weight, ratio;
    private String label;

    public int getPosition(){
        return position;
    }


    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the label alone, which is null until setLabel runs.
     */
    @Override
    public String toString(){
            return label;
    }


}
