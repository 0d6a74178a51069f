// Stand-in for MPAndroidChart's BarEntry (3.0.x API).
package com.github.mikephil.charting.data;

/**
 * One bar: drawn at x, as tall as y.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
