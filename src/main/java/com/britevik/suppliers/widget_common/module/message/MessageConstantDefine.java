/*
 * Maps each key of the inquiry message extras and broadcasts to its string through the static
 * getValue; every constant's string is its own name, except BroadcastActionTag, which holds a
 * prefix string.
 */
package com.britevik.suppliers.widget_common.module.message;

/**
 * Keys of the inquiry message extras and broadcasts: each constant's name is its key.
 */
public enum MessageConstantDefine {
    /**
     * The only constant built with the String constructor, so its value is not its name.
     */
    BroadcastActionTag("com.britevik.suppliers.message."),
    mailId,
    action,
    isPurchase,
    isNeedToShieldFunction,
    is_show_user_behavior_record,
    toTmUserId,
    inquiryContent,
    inquiryMessageId,
    messageSendTarget,
    assignSalesman,
    delete,
    distributed,
    distributedOperatorId,
    isAllowDelete,
    read,
    reply,
    shortCutKey;

    private final String value;

    MessageConstantDefine() {
        this.value = name();
    }

    MessageConstantDefine(String value) {
        this.value = value;
    }

    public static String getValue(MessageConstantDefine define) {
        return define.value;
    }
}
