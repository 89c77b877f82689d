/*
 * Maps notification categories to the string codes used for them, "-1" through "7", and converts a
 * code string back to its constant. Unknown is the result for empty or unmatched codes.
 */
package com.britevik.suppliers.widget_common.module.notify;

import commonutil.StringUtils2;

public enum NotifyType {
    Unknown("-1"),
    All("0"),
    Inquiry("1"),
    Purchase("2"),
    Order("3"),
    Service("4"),
    NotDisturb("5"),
    TM("6"),
    TM_WITH_PC_ONLINE("7");

    private String value;

    NotifyType (String value) {
        this.value = value;
    }

    public static String getValue(NotifyType type) {
        // A null type throws NullPointerException.
        return type.value;
    }

    /**
     * The push type this device registers with: all types; each type's switch is kept on the
     * server.
     */
    public static String getPushType() {
        return All.value;
    }

    public static NotifyType getValueByTag(String str) {
        // Empty input and any code with no exact match both yield Unknown, so callers never get
        // null; for example "8" or " 1" returns Unknown.
        if (StringUtils2.isEmpty(str)) return Unknown;
        for (NotifyType notifyType : NotifyType.values()) {
            if (notifyType.value.equals(str)) {
                return notifyType;
            }
        }
        return Unknown;
    }
}
