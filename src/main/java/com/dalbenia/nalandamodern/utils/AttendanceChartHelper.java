package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

/**
 * Builds the attendance pie of the attendance screen: present days, absent days and the days of the
 * months that were not working days, drawn on an MPAndroidChart PieChart.
 */
public class AttendanceChartHelper {

    private final Context context;
    private PieData data;
    private boolean animate;

    public AttendanceChartHelper(Context context) {
        this.context = context;
    }

    /** Prepares the slices; render() then draws them. */
    public AttendanceChartHelper buildChart(double otherDays, double presentDays, double absentDays, boolean animate) {
        // Entry x-indices 0, 1 and 2 pair each value with the label and colour at the same
        // position, so entries, labels and colours must stay in the same order.
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry((float) presentDays, 0));
        entries.add(new Entry((float) absentDays, 1));
        entries.add(new Entry((float) otherDays, 2));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("Present");
        labels.add("Absent");
        labels.add("Holidays");

        PieDataSet dataSet = new PieDataSet(entries, "");
        // Colours go by slice order: the first for present, red for absent, light grey for
        // holidays.
        dataSet.setColors(new int[]{Color.rgb(139, 158, 109), Color.RED, Color.LTGRAY});
        // render() uses this data, so buildChart must run first; until then data is null.
        data = new PieData(labels, dataSet);
        this.animate = animate;
        return this;
    }

    /** Draws the prepared slices on a new PieChart placed in container; with no container nothing is drawn. */
    public void render(ViewGroup container) {
        if (container == null) {
            return;
        }
        PieChart chart = new PieChart(context);
        chart.setDescription("");
        // Slices show the raw day counts, not percentages.
        chart.setUsePercentValues(false);
        chart.setData(data);
        if (animate) {
            // The Y animation lasts 1000 ms.
            chart.animateY(1000);
        }
        // Old views are cleared so a repeated render replaces the chart rather than stacking a
        // second one.
        container.removeAllViews();
        container.addView(chart);
    }
}
