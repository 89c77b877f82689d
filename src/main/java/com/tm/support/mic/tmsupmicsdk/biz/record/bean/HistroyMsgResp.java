/*
 * Read-only page: no member here writes the fields, so code, hasMore, token and messages hold only
 * what is filled in from outside. When never set, code is 0 and hasMore is false.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.bean;

import java.util.List;

/**
 * One page of the message box history; msgBoxToken pages on.
 */
public class HistroyMsgResp {
    private int code;
    private boolean hasMore;
    private String msgBoxToken;
    private List<HistroyMsgBean> messages;

    public int getCode() {
        return code;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getMsgBoxToken() {
        return msgBoxToken;
    }

    public List<HistroyMsgBean> getMessages() {
        return messages;
    }
}
