/*
 * Callback that reports one int position to its implementer through onPosition.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface PositionCallback {

    void onPosition(int pos);
}
