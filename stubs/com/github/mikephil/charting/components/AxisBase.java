// Stand-in for MPAndroidChart's AxisBase (3.0.x API).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings common to the x and y axes. This stand-in draws no axes: it keeps the value formatter,
 * which names the values, and ignores the other settings.
 */
public abstract class AxisBase {
    private IAxisValueFormatter valueFormatter;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
