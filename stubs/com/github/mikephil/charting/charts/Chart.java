// Stand-in for MPAndroidChart v2.2 (not served; renderer): chart base view keeping the description and data it is given; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Only the data and description are stored; animateY and highlightValue just invalidate, so
 * nothing animates or stays highlighted as in MPAndroidChart, and setMaxVisibleValueCount is
 * ignored.
 */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    private String description = "Description";
    private T data;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
    }

    public String getDescription() {
        return description;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void highlightValue(Highlight high) {
        invalidate();
    }
}
