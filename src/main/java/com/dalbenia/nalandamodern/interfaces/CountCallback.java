/*
 * Callback that delivers a single int count to its implementer.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface CountCallback {
    void onCount(int count);
}
