package com.zennoza.tm.tminner.mtcore;

/**
 * The middle layer's conversation list, told by the SDK when a chat window opens or closes and
 * when a conversation's data (name, head, last message) changed.
 */
public interface IMidUpdateConversation {

    void setConversationWindowOpen(Integer type, String id, boolean windowIsOpend);

    boolean updateConversation(int type, String id);
}
