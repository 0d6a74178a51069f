// Stand-in for MPAndroidChart's LargeValueFormatter (3.0.x API).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes large numbers short, with at most one decimal: 1500 -> "1.5k", 2000000 -> "2m",
 * 12 -> "12". Suffixes are k, m, b and t (thousand, million, billion, trillion).
 */
public class LargeValueFormatter implements IAxisValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format(value);
    }

    private static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal number = BigDecimal.valueOf(Math.abs(value));
        BigDecimal thousand = BigDecimal.valueOf(1000);
        int group = 0;
        BigDecimal rounded = number.setScale(1, RoundingMode.HALF_UP);
        // Rounding can carry into the next group (999.96 -> 1000.0), so compare after rounding.
        while (rounded.compareTo(thousand) >= 0 && group < SUFFIXES.length - 1) {
            number = number.divide(thousand);
            rounded = number.setScale(1, RoundingMode.HALF_UP);
            group++;
        }
        String text = rounded.stripTrailingZeros().toPlainString();
        boolean negative = value < 0 && rounded.signum() != 0;
        return (negative ? "-" : "") + text + SUFFIXES[group];
    }
}
