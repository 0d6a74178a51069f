/*
 * Orders IndiaReportNew items by their display order, smallest first, when sorting lists.
 */
package com.talnerel.health.modal;

import java.util.Comparator;

public class DisplayOrderComparator implements Comparator<IndiaReportNew> {

    @Override
    public int compare(IndiaReportNew lhs, IndiaReportNew rhs) {
        return lhs.getDisplayOrder() - rhs.getDisplayOrder();
    }
}
