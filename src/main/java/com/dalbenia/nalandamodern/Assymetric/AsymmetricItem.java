package com.dalbenia.nalandamodern.Assymetric;

import android.os.Parcelable;

// An item of the asymmetric grid: how many columns its cell spans
public interface AsymmetricItem extends Parcelable {
    /**
     * AsymmetricAdapter treats values below 1 as 1 and caps them at the column count.
     */
    int getColumnSpan();
}
