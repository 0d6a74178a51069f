// Stand-in for MPAndroidChart's Legend (3.0.x API).
package com.github.mikephil.charting.components;

/**
 * The chart's legend. This stand-in draws no legend, so its settings are ignored.
 */
public class Legend {

    /**
     * Vertical placement of the legend.
     */
    public enum LegendVerticalAlignment {
        BOTTOM
    }

    /**
     * Horizontal placement of the legend.
     */
    public enum LegendHorizontalAlignment {
        RIGHT
    }

    /**
     * Direction in which legend entries are laid out.
     */
    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Shape drawn beside each legend entry.
     */
    public enum LegendForm {
        CIRCLE
    }

    public void setEnabled(boolean enabled) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean enabled) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setTextSize(float size) {
    }

    public void setXEntrySpace(float space) {
    }
}
