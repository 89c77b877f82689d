/*
 * This file holds constants only. Each action string starts with the module's package name, so it
 * does not clash with other actions. A sender and a receiver must use the same constant for a
 * message to arrive.
 */
package com.prirator.library_rtc.call.utils;

/**
 * Intent actions and extras shared by the call screens and their floating-window services, and
 * the two states of a call.
 */
public class Contants {
    /**
     * The two call states are 0 and 1, and code that stores or compares a call state should use
     * these names.
     */
    public static final int AUDIO_CALLING = 0;
    public static final int AUDIO_COMMUNICATE = 1;

    public static final String ACTION_SHOW_FLOATING = "com.prirator.library_rtc.action.SHOW_FLOATING";
    public static final String ACTION_DISMISS_FLOATING = "com.prirator.library_rtc.action.DISMISS_FLOATING";
    public static final String ACTION_UPDATE_TIME_FLOATING = "com.prirator.library_rtc.action.UPDATE_TIME_FLOATING";
    public static final String ACTION_UPDATE_VIEW_FLOATING = "com.prirator.library_rtc.action.UPDATE_VIEW_FLOATING";

    public static final String EXTRA_AUDIO_PARAM = "extra_audio_param";
    public static final String EXTRA_AUDIO_STATUS = "extra_audio_status";
    public static final String EXTRA_TIME_COUNT = "extra_time_count";
    public static final String EXTRA_ANSWER = "extra_answer";
    public static final String EXTRA_USERID = "extra_userid";
    public static final String EXTRA_USERID_AVATOR = "extra_userid_avator";
}
