package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * The screen a message card is shown in; card renderers use it to pick the card's layout.
 */
public enum ChatEntryType {
    ChatListActivity(0),
    HistoryMsgActivity(1),
    MergeActivity(2),
    ExchangeConversation(3),
    ReplayActivity(4),
    TMRecordMsgActivity(5);

    private final int value;

    ChatEntryType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
