package com.dalbenia.nalandamodern.Assymetric;

import android.support.v7.widget.RecyclerView;

// The adapter of the grid's items; AsymmetricAdapter lays its items out in rows
public abstract class AsymmetricRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Its column span decides both the row breaks and the cell width.
     */
    public abstract AsymmetricItem getItem(int position);
}
