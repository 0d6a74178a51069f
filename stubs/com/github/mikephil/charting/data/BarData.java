// Stand-in for MPAndroidChart's BarData (3.0.x API).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bar series of a chart and the width of their bars. Value labels are not drawn, so their
 * formatter and text size are ignored.
 */
public class BarData {
    private final List<IBarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... sets) {
        if (sets != null) {
            dataSets.addAll(Arrays.asList(sets));
        }
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    /**
     * Sets the bar width as a fraction of the one-unit x slot each bar sits in (0.9 leaves a gap of
     * 0.1).
     */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
