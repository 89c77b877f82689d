package com.zennoza.tm.tminner.android.pojo.message;

/** Who sent an official account message (OfficialMsgFromType). */
public enum OfficialMsgFromTypeEnum {
    MSG_FROM_SVR_MSG(0),
    MSG_FROM_CLI_MSG(3);

    private final Integer value;

    OfficialMsgFromTypeEnum(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The constant with that number, or the first one when none has it. */
    public static OfficialMsgFromTypeEnum parse(Integer value) {
        for (OfficialMsgFromTypeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return MSG_FROM_SVR_MSG;
    }
}
