package com.zennoza.tm.tminner.android.pojo.message;

/**
 * What a multi-media message part holds, by the number stored in its meta.
 */
public enum MutilMediaType {
    TEXT(0),
    PIC(1),
    AUDIO_FILE(2),
    VIDEO(3),
    OFFLINE_FILE(4),
    GROUP_SHARED_FILE(5);

    private final int value;

    MutilMediaType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
