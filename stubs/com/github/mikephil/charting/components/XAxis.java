// Stand-in for MPAndroidChart's XAxis (3.0.x API).
package com.github.mikephil.charting.components;

/**
 * The chart's x axis. Its settings are accepted and ignored.
 */
public class XAxis extends AxisBase {

    /**
     * Where the x axis labels go.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelCount(int count) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setGranularity(float granularity) {
    }
}
