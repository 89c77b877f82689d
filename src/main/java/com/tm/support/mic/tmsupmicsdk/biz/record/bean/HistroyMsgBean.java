package com.tm.support.mic.tmsupmicsdk.biz.record.bean;

/**
 * A history message with the message it quotes.
 */
public class HistroyMsgBean extends HistroyRecordMsgBean {
    private HistroyRecordMsgBean referMsg;

    public HistroyRecordMsgBean getReferMsg() {
        return referMsg;
    }
}
