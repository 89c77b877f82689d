package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Listener slot of the chat message adapter; the adapter holds it but calls nothing on it.
 */
public interface ChatItemListener {
}
