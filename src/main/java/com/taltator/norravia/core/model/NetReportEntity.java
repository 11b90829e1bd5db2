/*
 * Holds one ReportID string; the field sits below its accessors and is null until set.
 */
package com.taltator.norravia.core.model;

public class NetReportEntity {

    public String getReportID() {
        return ReportID;
    }

    public void setReportID(String ReportID) {
        this.ReportID = ReportID;
    }

    private String ReportID;
}
