// Stand-in for MPAndroidChart's IBarDataSet (3.0.x API).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A series of bars, as the chart reads it to draw them.
 */
public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /**
     * The colour of the bar at the given index; the colour list repeats when there are more bars.
     */
    int getColor(int index);
}
