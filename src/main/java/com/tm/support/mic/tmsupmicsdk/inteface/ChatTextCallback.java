package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Input-side events of the chat panel: input turned off, translation of received messages turned
 * on, the gathered AI message to send, and the finished text of the translate box.
 */
public interface ChatTextCallback {
    void onInputDisabled();

    void onReceiveTranslateEnabled();

    void sendAiMessage(String message);

    /** The user stopped typing in the translate box (500 ms); text is what it holds. */
    void onInputFinished(String text);
}
