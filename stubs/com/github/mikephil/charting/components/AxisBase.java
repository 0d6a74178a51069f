// Stand-in for MPAndroidChart's AxisBase (3.0.x API).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings common to the x and y axes. This stand-in draws no axes, so the settings are ignored.
 */
public abstract class AxisBase {

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
