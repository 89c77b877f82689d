/*
 * Serializable holder pairing a list of MessageInfo with a position code and an optional chat id.
 * The code is meant to be one of POS_FIRST, POS_LAST or NEW_LIST, but setPos and the constructors
 * accept any int. The list is stored by reference, so changes the caller makes after construction
 * show through getMsgList.
 */
package com.zennoza.library_room.bean;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.io.Serializable;
import java.util.List;

public class RoomMsgListPos implements Serializable {
    //表示type在list的位置
    public static final int POS_FIRST = 0;
    public static final int POS_LAST = 1;
    public static final int NEW_LIST = 2;

    private int pos;
    private List<MessageInfo> msgList;
    private String mChatId;

    public RoomMsgListPos() {
    }

    public List<MessageInfo> getMsgList() {
        return msgList;
    }

    public int getPos() {
        return pos;
    }

    public String getmChatId() {
        return mChatId;
    }

    public void setMsgList(List<MessageInfo> msgList) {
        this.msgList = msgList;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setmChatId(String mChatId) {
        this.mChatId = mChatId;
    }

    /**
     * Leaves mChatId null; use the three-argument form when a chat id is needed.
     */
    public RoomMsgListPos(int pos, List<MessageInfo> msgList) {
        this.pos = pos;
        this.msgList = msgList;
    }

    public RoomMsgListPos(int pos, List<MessageInfo> msgList, String chatId) {
        this.pos = pos;
        this.msgList = msgList;
        this.mChatId = chatId;
    }
}
