// Stand-in for MPAndroidChart's Description (3.0.x API).
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This stand-in draws no description, so its setting is ignored.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
