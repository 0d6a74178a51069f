// Stand-in for MPAndroidChart's BarDataSet (3.0.x API).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of bars with their colours. The label is not drawn, so it is not kept.
 */
public class BarDataSet implements IBarDataSet {
    private static final int DEFAULT_COLOR = 0xFF5A8FC8;

    private final List<BarEntry> entries;
    private int[] colors = {DEFAULT_COLOR};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<BarEntry>();
    }

    /**
     * Sets the bar colours (ARGB); bar i gets colors[i % colors.length]. Null or empty keeps the
     * default colour.
     */
    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
