/*
 * String keys and values for call-log records. The KEY constants name JSON fields, the RTC_TYPE
 * values fill the rtcType field, and the REASON values describe why a call ended. RtcLogReporter
 * uses KEY_ROOM_ID and KEY_RTC_TYPE as its JSON keys.
 */
package com.prirator.library_rtc.call.manage;

/**
 * 通话相关数据常量定义
 */
public class RtcLogConstants {

    // key
    public static final String KEY_FROM_USER_ID = "fromUserId";
    public static final String KEY_TARGET_USER_ID = "targetUserId";
    public static final String KEY_REASON = "reason";
    public static final String KEY_RTC_TYPE = "rtcType";
    public static final String KEY_ROOM_ID = "roomId";

    // value - rtc type
    public static final String RTC_TYPE_VIDEO = "video";
    /**
     * Pass RTC_TYPE_AUDIO or RTC_TYPE_VIDEO to RtcLogReporter.rtcType, which stores any string it
     * is given, so other values are not rejected.
     */
    public static final String RTC_TYPE_AUDIO = "audio";

    // value - reason
    public static final String REASON_CANCEL = "cancel";
    public static final String REASON_REFUSE = "refuse";
    public static final String REASON_HANDUP = "handup";
    public static final String REASON_CONNECTION_LOST = "connection lost";
    public static final String REASON_TIMEOUT = "timeout";
    public static final String REASON_JOIN_ROOM_EXCEPTION = "join room exception";
    public static final String REASON_REMOTE_BUSY = "remote busy";
}
