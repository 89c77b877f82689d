package com.prirator.library_live.utils;

/**
 * How a live chat message is shown (LiveRoomTextMsg.liveShowMsgType); 0 is a plain message.
 */
public enum SpecialType {
    /** 名片消息 */
    Msg_Type_VisitCard(1);

    private final int value;

    SpecialType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
