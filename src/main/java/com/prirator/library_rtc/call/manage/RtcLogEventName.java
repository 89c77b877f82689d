/*
 * Lists the tracking points of a call's lifecycle, each tied to the lowercase string sent as the
 * event name. The points cover joining the room, connecting, remote cancel, refuse, hang-up and
 * busy, network quality, reconnection and leaving. RtcLogReporter reads that string through
 * getEventName and uses it both as the report's name and as the "node" field of its JSON. When the
 * constant passed to it is null, it uses "unknown" instead.
 */
package com.prirator.library_rtc.call.manage;

/**
 * 通话埋点节点的枚举
 */
public enum  RtcLogEventName {

    /**
     * rtc 进入房间报错，caller或callee
     */
    RTC_JOIN_ROOM_FAIL("rtc_join_room_fail"),

    /**
     * rtc 网络断开，caller或callee
     */
    RTC_NETWORK_DISCONNECT("rtc_network_disconnect"),

    /**
     * rtc 收到对端取消通话请求，callee
     */
    RTC_REMOTE_CANCEL("rtc_remote_cancel"),

    /**
     * rtc 收到对端拒绝通话请求，caller
     */
    RTC_REMOTE_REFUSE("rtc_remote_refuse"),

    /**
     * rtc：收到对端挂断通话请求，caller
     */
    RTC_REMOTE_HANDUP("rtc_remote_handup"),

    /**
     * rtc：收到对端繁忙
     */
    RTC_REMOTE_BUSY("rtc_remote_busy"),

    /**
     * rtc 对端通话超时
     */
    RTC_REMOTE_TIMEOUT("rtc_remote_timeout"),

    /**
     * rtc 通话开始，发送请求成功，caller
     */
    RTC_CALL_START("rtc_call_start"),

    /**
     * rtc 通话接听，收到来电请求，callee
     */
    RTC_CALL_ANSWER("rtc_call_answer"),

    /**
     * rtc 缺少权限，caller或callee
     */
    RTC_PERMISSION_DENIED("rtc_permission_denied"),

    /**
     * rtc 自己进入房间，caller或callee
     */
    RTC_ENTER_ROOM_SUCCESS("rtc_enter_room_success"),

    /**
     * rtc sdk的错误信息回调，记录发生时间以及错误信息，caller或callee
     */
    RTC_SDK_ERROR("rtc_sdk_error"),

    /**
     * rtc 在OnRemoteUserEnterRoom回调中增加一条此节点，caller或callee
     */
    RTC_CALL_CONNECTED("rtc_call_connected"),

    /**
     * rtc 在trtc的onUserVideoAvailable方法中插入onBuryPointEvent的方法，caller或callee
     */
    RTC_FIRST_VIDEO_FRAME("rtc_first_video_frame"),

    /**
     * rtc 开始重连，onTryToReconnect回调，caller或callee
     */
    RTC_TRY_RECONNECT("rtc_try_reconnect"),

    /**
     * rtc 网络恢复，onConnectionRecovery回调，caller或callee
     */
    RTC_CONNECTION_RECOVERY("rtc_connection_recovery"),

    /**
     * rtc 收到对端网络差，收到信令onRemoteRoomNetworkBad回调，caller或callee
     */
    RTC_REMOTE_NETWORK_POOR("rtc_remote_network_poor"),

    /**
     * rtc 本端网络差，onSelfRoomNetworkBad回调，caller或callee
     */
    RTC_LOCAL_NETWORK_POOR("rtc_local_network_poor"),

    /**
     * rtc：离开房间触发，对端离开房间，caller或callee
     */
    RTC_REMOTE_DISCONNECT_TIMEOUT("rtc_remote_disconnect_timeout"),

    /**
     * 收到callee挂断消息或rtc_remote_leave
     */
    RTC_ANSWER_PEER_ABSENT("rtc_answer_peer_absent"),

    /**
     * rtc 离开房间触发，在onRemoteUserLeaveRoom中插入埋点，caller或callee
     */
    RTC_REMOTE_LEAVE("rtc_remote_leave"),

    /**
     * rtc 自己离开房间，caller或callee
     */
    RTC_CALL_END("rtc_call_end");


    /**
     * Each constant's wire name is its own name in lowercase, for example RTC_CALL_END gives
     * "rtc_call_end". If a constant is renamed, its string must be changed to match, or reports
     * keep the old name.
     */
    private final String eventName;

    RtcLogEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * This is the string the reporter sends, so changing it changes the name under which the event
     * is recorded.
     */
    public String getEventName() {
        return eventName;
    }
}
