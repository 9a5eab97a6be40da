// Stand-in for MPAndroidChart v2.2 (not served; renderer): the legend, keeping its custom colours and labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendForm { SQUARE, CIRCLE }

    private LegendPosition position;
    private LegendForm form = LegendForm.SQUARE;
    private int[] colors;
    private String[] labels;
    private float formSize = 8f;
    private float textSize = 10f;
    private boolean wordWrapEnabled;

    public void setPosition(LegendPosition newValue) {
        position = newValue;
    }

    public void setForm(LegendForm shape) {
        form = shape;
    }

    public void setCustom(int[] colors, String[] labels) {
        this.colors = colors;
        this.labels = labels;
    }

    public int[] getColors() {
        return colors;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
