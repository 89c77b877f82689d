package com.tm.support.mic.tmsupmicsdk.biz.record.bean;

/**
 * The token that opens the message box history.
 */
public class MsgBoxTokenRsp {
    private int code;
    private String msgBoxToken;

    public int getCode() {
        return code;
    }

    public String getMsgBoxToken() {
        return msgBoxToken;
    }
}
