package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Input-side events of the chat panel: input turned off, translation of received messages turned
 * on, and the gathered AI message to send.
 */
public interface ChatTextCallback {
    void onInputDisabled();

    void onReceiveTranslateEnabled();

    void sendAiMessage(String message);
}
