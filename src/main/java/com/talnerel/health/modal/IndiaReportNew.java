package com.talnerel.health.modal;

/**
 * One row of a snapshot table: a report row (label read with getState, value, report) with its
 * type (M, N, C, R), sub-report and display order.
 */
public class IndiaReportNew extends IndiaReport {
    private String type;
    private String sR;
    private int displayOrder;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getsR() {
        return sR;
    }

    public void setsR(String sR) {
        this.sR = sR;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
