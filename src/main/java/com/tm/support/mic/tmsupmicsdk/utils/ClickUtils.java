package com.tm.support.mic.tmsupmicsdk.utils;

import android.os.SystemClock;

/** Guards chat actions against double taps. */
public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime = -MIN_INTERVAL_MS;

    /** True when this tap came within 500 ms of the last accepted one (and is to be ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
