/*
 * Callback that carries a SchoolStoreItemGroup together with an int position and an int padding.
 */
package com.dalbenia.nalandamodern.interfaces;

import com.dalbenia.nalandamodern.model.SchoolStoreItemGroup;

public interface PositionedModelCallback {
    void onModelAt(int position, int padding, SchoolStoreItemGroup model);
}
