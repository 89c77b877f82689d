package com.tm.support.mic.tmsupmicsdk.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Read reports of messages that arrived while their chat screen was in the background: they are
 * remembered per chat and reported read when the screen shows again.
 */
public class ReadReportUtils {

    private static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();

    private static class Pending {
        final int chatType;
        final List<String> msgIds = new ArrayList<>();

        Pending(int chatType) {
            this.chatType = chatType;
        }
    }

    /** Remembers a received message of the chat that has not been seen yet. */
    public static void addUnread(String chatId, int chatType, String svrMsgId) {
        Pending pending = PENDING.computeIfAbsent(chatId, id -> new Pending(chatType));
        synchronized (pending) {
            pending.msgIds.add(svrMsgId);
        }
    }

    /** Reports the chat's remembered messages as read and forgets them. */
    public static void markAsRead(String chatId) {
        Pending pending = PENDING.remove(chatId);
        if (pending == null) {
            return;
        }
        synchronized (pending) {
            ChatSdkFacade.markMessageRead(pending.chatType, new ArrayList<>(pending.msgIds), chatId);
        }
    }
}
