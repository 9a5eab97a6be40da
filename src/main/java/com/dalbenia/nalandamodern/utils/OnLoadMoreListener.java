package com.dalbenia.nalandamodern.utils;

/**
 * Called when a scrolling list reaches its end and should load the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
