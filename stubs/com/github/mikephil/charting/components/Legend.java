// Stand-in for MPAndroidChart v2.2 (not served; renderer): the legend, keeping its custom labels.
package com.github.mikephil.charting.components;

/**
 * setCustom keeps only the labels, dropping the colours MPAndroidChart would draw.
 */
public class Legend extends ComponentBase {
    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendForm { SQUARE, CIRCLE }

    private String[] labels;

    public void setPosition(LegendPosition newValue) {
    }

    public void setForm(LegendForm shape) {
    }

    public void setCustom(int[] colors, String[] labels) {
        this.labels = labels;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setFormSize(float size) {
    }

    public void setTextSize(float size) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }
}
