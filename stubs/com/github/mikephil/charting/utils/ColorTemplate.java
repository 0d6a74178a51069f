// Stand-in for MPAndroidChart's ColorTemplate (3.0.x API).
package com.github.mikephil.charting.utils;

/**
 * Ready-made colour lists for data sets.
 */
public class ColorTemplate {

    /**
     * Five distinct opaque colours (ARGB): blue, orange, green, yellow, purple.
     */
    public static final int[] COLORFUL_COLORS = {
            0xFF3D7DC4, 0xFFE8743B, 0xFF4DAA57, 0xFFF0C330, 0xFF9467BD
    };
}
