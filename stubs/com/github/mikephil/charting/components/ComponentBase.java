// Stand-in for MPAndroidChart v2.2 (not served; renderer): common settings of axes and legend.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    public void setTypeface(Typeface tf) {
    }
}
