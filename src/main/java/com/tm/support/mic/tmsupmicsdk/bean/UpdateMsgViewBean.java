package com.tm.support.mic.tmsupmicsdk.bean;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/** A message of a chat list with its position, for redrawing that one row. */
public class UpdateMsgViewBean {
    private final int index;
    private final MessageInfo msg;

    public UpdateMsgViewBean(int index, MessageInfo msg) {
        this.index = index;
        this.msg = msg;
    }

    public int getIndex() {
        return index;
    }

    public MessageInfo getMsg() {
        return msg;
    }
}
