// Stand-in for MPAndroidChart's Entry (3.0.x API).
package com.github.mikephil.charting.data;

/**
 * One point of chart data: an x position and a y value.
 */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
