package com.zennoza.tm.tminner.utility;

/**
 * Holds the offset between the server clock and the device clock, as measured by the NTP sync.
 */
public class TimeOffsetHolder {

    private static final TimeOffsetHolder INSTANCE = new TimeOffsetHolder();

    private volatile long timeOffset;

    public static TimeOffsetHolder getInstance() {
        return INSTANCE;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }
}
