// Stand-in for MPAndroidChart v2.2 (not served; renderer): the drawing area; nothing is drawn here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
