/*
 * Makes all RadioButtons in the TableRows act as one group: addView sets this layout as the click
 * listener of each RadioButton directly inside a row as the row is added, and onClick unchecks the
 * previously active button before checking the clicked one. Buttons put into a row after the row
 * was added are not wired. A button already checked when its row is added becomes the active one;
 * if several are, the last one scanned wins.
 */
package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * TableLayout that acts as one radio group over the RadioButtons of all its TableRows:
 * checking one button unchecks the previously checked one.
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

    private RadioButton activeRadioButton;

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because addView sets this listener only on RadioButtons.
        RadioButton radioButton = (RadioButton) v;
        if (activeRadioButton != null && activeRadioButton != radioButton) {
            activeRadioButton.setChecked(false);
        }
        // Clicking the already active button keeps it checked and changes nothing else.
        radioButton.setChecked(true);
        activeRadioButton = radioButton;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The row is attached first, then its direct children are scanned; buttons nested deeper
        // inside a row are not found.
        super.addView(child, index, params);
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;
            for (int i = 0; i < row.getChildCount(); i++) {
                View view = row.getChildAt(i);
                if (view instanceof RadioButton) {
                    view.setOnClickListener(this);
                    if (((RadioButton) view).isChecked()) {
                        activeRadioButton = (RadioButton) view;
                    }
                }
            }
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Drops the reference so a removed button cannot be unchecked by a later click on a new
        // row.
        activeRadioButton = null;
    }
}
