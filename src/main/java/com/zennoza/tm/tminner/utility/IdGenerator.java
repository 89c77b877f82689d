package com.zennoza.tm.tminner.utility;

import java.util.UUID;

/**
 * Ids: new unique ids, and the key under which a request waits in AsynTimeoutChecker. Every
 * key method gives the same key for the same client sequence id, so an entry added under one is
 * found under any other.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    public static String toKey(int cliSeqId) {
        return String.valueOf(cliSeqId);
    }

    public static String toSeqKey(int cliSeqId) {
        return toKey(cliSeqId);
    }

    public static String format(int cliSeqId) {
        return toKey(cliSeqId);
    }

    public static String formatSeqId(int cliSeqId) {
        return toKey(cliSeqId);
    }

    public static String getSeqId(int cliSeqId) {
        return toKey(cliSeqId);
    }
}
