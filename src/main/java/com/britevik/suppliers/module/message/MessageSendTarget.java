package com.britevik.suppliers.module.message;

import commonutil.StringUtils2;

/**
 * Whether the mail screen replies to an inquiry or sends a new one.
 */
public enum MessageSendTarget {
    Unknown("-1"),
    Reply("1"),
    Send("2");

    private String value;

    MessageSendTarget(String value) {
        this.value = value;
    }

    public static String getValue(MessageSendTarget target) {
        return target.value;
    }

    /**
     * Null, empty or unmatched strings return Unknown.
     */
    public static MessageSendTarget getValueByTag(String str) {
        if (StringUtils2.isEmpty(str)) return Unknown;
        for (MessageSendTarget target : MessageSendTarget.values()) {
            if (target.value.equals(str)) {
                return target;
            }
        }
        return Unknown;
    }
}
