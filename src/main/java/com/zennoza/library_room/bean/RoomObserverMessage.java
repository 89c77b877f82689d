/*
 * Serializable holder for one MessageInfo tagged NEW (0) or UPDATE (1), plus an optional chat id;
 * it is the single-message counterpart of RoomMsgListPos.
 */
package com.zennoza.library_room.bean;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.io.Serializable;

public class RoomObserverMessage implements Serializable {
    public static final int NEW = 0;
    public static final int UPDATE = 1;
    private int mType; // 0 add  1 update
    private MessageInfo msg;
    private String mChatId;

    /**
     * Leaves mType at 0, which equals NEW, so a message whose type is never set reads as an
     * addition.
     */
    public RoomObserverMessage() {
    }

    public MessageInfo getMsg() {
        return msg;
    }

    public String getmChatId() {
        return mChatId;
    }

    public int getmType() {
        return mType;
    }

    public void setMsg(MessageInfo msg) {
        this.msg = msg;
    }

    public void setmChatId(String mChatId) {
        this.mChatId = mChatId;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Leaves mChatId null; use the three-argument form to attach a chat.
     */
    public RoomObserverMessage(int mType, MessageInfo msg) {
        this.mType = mType;
        this.msg = msg;
    }

    public RoomObserverMessage(int mType, MessageInfo msg, String mChatId) {
        this.mType = mType;
        this.msg = msg;
        this.mChatId = mChatId;
    }
}
