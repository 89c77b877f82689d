package com.zennoza.tm.tminner.android.pojo.message;

/** How an official account message is shown (OfficialMsgShowType). */
public enum OfficialMsgShowTypeEnum {
    OFFICIAL_MSG_SHOW_MSG(0);

    private final Integer value;

    OfficialMsgShowTypeEnum(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The constant with that number, or the first one when none has it. */
    public static OfficialMsgShowTypeEnum parse(Integer value) {
        for (OfficialMsgShowTypeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return OFFICIAL_MSG_SHOW_MSG;
    }
}
