package com.britevik.suppliers.module;

import com.britevik.common.utils.StringUtils;

public enum NotifyType {
    Unknown("-1"),
    Inquiry("1"),
    Purchase("2"),
    Service("4"),
    NotDisturb("5"),
    TM("6");

    private String value;

    NotifyType (String value) {
        this.value = value;
    }

    public static String getValue(NotifyType type) {
        return type.value;
    }

    /**
     * Null, empty or unmatched strings return Unknown, and so does "-1". The match is exact, so
     * padded values miss.
     */
    public static NotifyType getValueByTag(String str) {
        if (StringUtils.isEmpty(str)) return Unknown;
        for (NotifyType notifyType : NotifyType.values()) {
            if (notifyType.value.equals(str)) {
                return notifyType;
            }
        }
        return Unknown;
    }
}
