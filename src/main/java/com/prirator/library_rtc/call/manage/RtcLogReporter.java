/*
 * Builds one call-tracking record as a JSON object and sends it. event() creates a fresh builder
 * that stores the event's string under "node". Each chained setter writes one field through put
 * and returns the same instance. report() serializes the JSON and passes it, with the event name,
 * to FsabLogUtils.reportRtcLog. Any Throwable thrown while putting a value or reporting is caught
 * and dropped, so it never reaches the caller.
 */
package com.prirator.library_rtc.call.manage;

import reporting.FsabLogUtils;

import org.json.JSONObject;

/**
 * 通话埋点上报，封装了数据打包和上报过程，使用方法如下
 * RtcLogReporter.event(RtcLogEventName.RTC_CALL_END)
 * .errCode(0)
 * .room("6145")
 * .rtcType(RtcLogConstants.RTC_TYPE_AUDIO)
 * .duration(50)
 * .role(true)
 * .extra("key2", "value2")
 * .report();
 */
public final class RtcLogReporter {
    public static final String ROLE_CALLER="caller";
    public static final String ROLE_CALLEE="callee";

    public static final String KEY_NODE = "node";
    public static final String KEY_DESC = "desc";
    public static final String KEY_SELF_USER_ID = "selfUserId";
    public static final String KEY_PEER_USER_ID = "peerUserId";
    public static final String KEY_SDK_APP_ID = "sdkAppId";
    public static final String KEY_CALL_DURATION = "callDuration";
    public static final String KEY_ELAPSED = "elapsed";
    public static final String KEY_ROLE = "role";
    public static final String KEY_ERR_CODE = "errCode";

    public static final int REMOTE_LEAVE_REASON_CLIENT_TIMEOUT = 3;

    private final String eventName;
    private final JSONObject json;


    private RtcLogReporter(RtcLogEventName eventNameEnum) {
        this.json = new JSONObject();
        // A null enum still yields a record, with "unknown" as both the report name and the node
        // value.
        this.eventName = eventNameEnum != null ? eventNameEnum.getEventName() : "unknown";
        this.put(KEY_NODE, this.eventName);
    }

    public static RtcLogReporter event(RtcLogEventName eventNameEnum) {
        return new RtcLogReporter(eventNameEnum);
    }


    private RtcLogReporter put(String key, Object val) {
        try {
            // A null value is stored as an empty string rather than dropped, so the key still
            // appears; for example, peerUser(null) yields "peerUserId":"". Putting a key that is
            // already present overwrites its earlier value.
            this.json.put(key, val == null ? "" : val);
        } catch (Throwable throwable) {

        }
        return this;
    }


    /**
     * 事件流程中的一些文字描述
     */
    public RtcLogReporter desc(String desc) {
        return this.put(KEY_DESC, desc);
    }

    /**
     * 通话时长
     *
     * @param duration 时长，单位秒
     */
    public RtcLogReporter duration(int duration) {
        return this.put(KEY_CALL_DURATION, duration);
    }

    /**
     * 如果此埋点前关联了某init埋点，则该字段为从init到此事件的耗时
     *
     * @param elapsed 时长，单位毫秒
     */
    public RtcLogReporter elapsed(long elapsed) {
        return this.put(KEY_ELAPSED, elapsed);
    }

    /**
     * rtc的错误码
     */
    public RtcLogReporter errCode(int errCode) {
        return this.put(KEY_ERR_CODE, errCode);
    }

    /**
     * 放入额外的自定义数据
     *
     * @param key 键
     * @param val 值
     */
    public RtcLogReporter extra(String key, Object val) {
        // Keys are not checked against the built-in ones, so extra("node", x) replaces the event
        // node set in the constructor.
        return this.put(key, val);
    }

    /**
     * 对端userId
     */
    public RtcLogReporter peerUser(String userId) {
        return this.put(KEY_PEER_USER_ID, userId);
    }

    /**
     * 执行上报
     */
    public void report() {
        try {
            FsabLogUtils.reportRtcLog(this.eventName, this.json.toString(), "");
        } catch (Throwable throwable) {

        }
    }

    /**
     * 通话角色，主叫和被叫
     */
    public RtcLogReporter role(boolean isCallee) {
        // The flag means callee: true stores "callee" and false stores "caller".
        return this.put(KEY_ROLE, isCallee ? ROLE_CALLEE : ROLE_CALLER);
    }


    /**
     * 房间号码，rtc通话依赖
     */
    public RtcLogReporter room(Object room) {
        return this.put(RtcLogConstants.KEY_ROOM_ID, room);
    }


    /**
     * 通话类型，音频或者视频
     */
    public RtcLogReporter rtcType(String rtcType) {
        return this.put(RtcLogConstants.KEY_RTC_TYPE, rtcType);
    }


    /**
     * sdkAppId，rtc登录依赖
     */
    public RtcLogReporter sdkAppId(Object sdkAppId) {
        return this.put(KEY_SDK_APP_ID, sdkAppId);
    }

    /**
     * 自己的userId
     */
    public RtcLogReporter selfUser(String userId) {
        return this.put(KEY_SELF_USER_ID, userId);
    }

}
