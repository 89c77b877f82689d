package com.tm.support.mic.tmsupmicsdk.bean.report;

/**
 * A message the user picked as evidence for a report: its id and text.
 */
public class ReportMsg {
    private String id;
    private String message;

    public ReportMsg(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
