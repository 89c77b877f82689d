package com.zennoza.tm.tminner.android.pojo.message;

/** Kind of an official account message: text, link, media, media with link, JSON text. */
public enum OfficialMsgTypeEnum {
    OFFICIAL_MSG_TEXT(0),
    OFFICIAL_MSG_LINK(1),
    OFFICIAL_MSG_MEDIA(2),
    OFFICIAL_MSG_MEDIA_LINK(3),
    OFFICIAL_MSG_JSON_TEXT(4);

    private final Integer value;

    OfficialMsgTypeEnum(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The constant with that number, or the first one when none has it. */
    public static OfficialMsgTypeEnum parse(Integer value) {
        for (OfficialMsgTypeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return OFFICIAL_MSG_TEXT;
    }
}
