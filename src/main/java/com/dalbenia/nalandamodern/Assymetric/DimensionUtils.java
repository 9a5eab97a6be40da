/*
 * Converts density-independent pixels to whole pixels by screen density, rounding to the nearest.
 */
package com.dalbenia.nalandamodern.Assymetric;

import android.content.Context;

public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
