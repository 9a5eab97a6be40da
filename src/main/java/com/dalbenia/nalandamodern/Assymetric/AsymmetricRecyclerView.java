/*
 * RecyclerView with a fixed vertical LinearLayoutManager, plus the column count, cell spacing and
 * debug-logging switch that AsymmetricAdapter reads when building and binding rows.
 */
package com.dalbenia.nalandamodern.Assymetric;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

// A vertical list of grid rows; AsymmetricAdapter fills each row with up to the requested number of columns
public class AsymmetricRecyclerView extends RecyclerView {
    /**
     * Defaults to two columns. AsymmetricAdapter treats values below 1 as 1 and reads this in
     * buildRows and onCreateViewHolder, so rows already built keep the old count.
     */
    private int requestedColumnCount = 2;
    /**
     * Pixels of left margin before every cell but the first in a row; 0 unless set.
     */
    private int requestedHorizontalSpacing;
    /**
     * When true, buildRows logs the item count, row count, column count and row contents each time
     * it runs.
     */
    private boolean debugging;

    public AsymmetricRecyclerView(Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows stack top to bottom, one list item per row.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setRequestedColumnCount(int requestedColumnCount) {
        this.requestedColumnCount = requestedColumnCount;
    }

    public int getRequestedColumnCount() {
        return requestedColumnCount;
    }

    public void setRequestedHorizontalSpacing(int requestedHorizontalSpacing) {
        this.requestedHorizontalSpacing = requestedHorizontalSpacing;
    }

    public int getRequestedHorizontalSpacing() {
        return requestedHorizontalSpacing;
    }

    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    public boolean isDebugging() {
        return debugging;
    }
}
