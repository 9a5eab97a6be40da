package com.dalbenia.nalandamodern.utils;

import android.view.View;

/**
 * Item click callbacks delivered by {@link RecyclerTouchListener}.
 */
public interface RecyclerClickListener {
    /**
     * Position comes from getChildAdapterPosition and can be RecyclerView.NO_POSITION (-1) for a
     * row being removed.
     */
    void onItemClick(View view, int position);

    void onLongItemClick(View view, int position);
}
