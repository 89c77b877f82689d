package com.zennoza.tm.tminner.android.pojo.message;

/** How an audio/video call ended, as the status number of the call message's RtcInfo. */
public enum RtcState {
    Cancel(1),
    Refuse(2),
    Handup(3),
    Busy(4),
    TimeOut(5);

    private final int value;

    RtcState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
