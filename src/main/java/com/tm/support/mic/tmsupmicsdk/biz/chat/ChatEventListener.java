/*
 * Callback for a selection, given as a source string, and for a picked media file with its type,
 * path, name, duration and compression flag.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat;

public interface ChatEventListener {

    void onSelected(String tmSource);

    void onMediaPicked(int fileType, String path, String fileName, int duration, boolean isCompressed);
}
