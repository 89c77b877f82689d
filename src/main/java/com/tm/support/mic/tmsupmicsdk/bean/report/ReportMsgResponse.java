package com.tm.support.mic.tmsupmicsdk.bean.report;

/**
 * A message of the chat as the report screen lists it: id, text and message type.
 */
public class ReportMsgResponse {
    private String id;
    private String msg;
    private int type;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
