// Stand-in for MPAndroidChart's YAxis (3.0.x API).
package com.github.mikephil.charting.components;

/**
 * A y axis of the chart (left or right). Its settings are accepted and ignored; bars always start
 * at zero.
 */
public class YAxis extends AxisBase {

    /**
     * Where the y axis labels go.
     */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setAxisMinimum(float min) {
    }
}
