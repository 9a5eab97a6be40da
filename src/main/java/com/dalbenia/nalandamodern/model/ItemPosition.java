package com.dalbenia.nalandamodern.model;

import com.dalbenia.nalandamodern.Assymetric.AsymmetricItem;

// A cell of the asymmetric gallery grid; a gallery image takes one column
public abstract class ItemPosition implements AsymmetricItem {

    /**
     * Every subclass spans one column unless it overrides this.
     */
    @Override
    public int getColumnSpan() {
        return 1;
    }
}
