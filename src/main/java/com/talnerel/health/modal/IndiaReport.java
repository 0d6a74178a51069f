package com.talnerel.health.modal;

/**
 * One row of a report table or chart: the row label (state, district or country), its value and
 * the report it comes from. The label set with setName is the one getState gives back.
 */
public class IndiaReport {
    private String name;
    private String score;
    private String reportName;

    public String getState() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
