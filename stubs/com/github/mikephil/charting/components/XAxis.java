// Stand-in for MPAndroidChart v2.2 (not served; renderer): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition pos) {
    }
}
