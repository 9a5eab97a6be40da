/*
 * Adds a fixed bottom offset in pixels under each child of the decorated recycler view. For
 * AsymmetricRecyclerView, each child is a whole row.
 */
package com.dalbenia.nalandamodern.Assymetric;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Leaves the given padding below every row of the grid
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private final int padding;

    public PaddingItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = padding;
    }
}
