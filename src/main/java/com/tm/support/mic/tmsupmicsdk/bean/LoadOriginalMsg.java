package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * Tells the chat lists that the original picture of a message has been loaded; type 1 redraws
 * that message's row.
 */
public class LoadOriginalMsg {
    private int mType;
    private String serverMsgId;

    public LoadOriginalMsg(int mType, String serverMsgId) {
        this.mType = mType;
        this.serverMsgId = serverMsgId;
    }

    public int getmType() {
        return mType;
    }

    public String getServerMsgId() {
        return serverMsgId;
    }
}
