// Stand-in for MPAndroidChart v2.2 (not served; renderer): a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public void setAxisMinValue(float min) {
    }

    public void setAxisMaxValue(float max) {
    }
}
