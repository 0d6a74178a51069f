package com.talnerel.health.modal;

/**
 * One row of a snapshot table: the indicator label (set with setName, read with getState), its
 * value, type (M, N, C, R), report, sub-report and display order.
 */
public class IndiaReportNew {
    private String name;
    private String type;
    private String score;
    private String reportName;
    private String sR;
    private int displayOrder;

    public String getState() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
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
