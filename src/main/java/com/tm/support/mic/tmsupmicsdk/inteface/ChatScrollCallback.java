package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Receives a link tapped in a message text, with the link's kind.
 */
public interface ChatScrollCallback {
    void msgLinkType(int linkType, String content);
}
