/*
 * Ties a numbered, labelled Android Spinner to a list of ListEntry options and keeps a live
 * reference to the Spinner view.
 */
package com.dalbenia.nalandamodern.model;

import android.widget.Spinner;

import java.util.ArrayList;

public class SpinnerField {
    private int id;

    private String label;
    private Spinner spinner;
    /**
     * setOptions stores the list by reference and does not change the Spinner's adapter; filling
     * the Spinner is done separately.
     */
    private ArrayList<ListEntry> options;

    public SpinnerField() {
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setOptions(ArrayList<ListEntry> options) {
        this.options = options;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
