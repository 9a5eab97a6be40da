/*
 * Callback that reports one int position to its implementer through onIndex.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface IndexCallback {
    void onIndex(int pos);
}
