/*
 * Builds analytics events for the messaging SDK and sends them either to the SensorsDataAPI shared
 * instance (events, timers, super properties) or, for error events, to AnalyticsSdk.reportError as
 * a JSON string. Several duration events share volatile static fields: a start call stamps a time,
 * and a later report call computes the elapsed period, resets the start to 0 so a repeat call is
 * skipped, and may drop periods outside a window. Per-message reports are deduplicated by
 * svrMsgId, either through bounded in-memory maps or through a reported flag kept by
 * SendPersonMsgService. E2E performance metrics are cached by message id and later joined with the
 * shared pushReceiveTime to report push click results. Many methods catch exceptions so that a
 * reporting failure does not reach the caller.
 */
package com.zennoza.tm.tminner.util;

import android.os.Handler;
import android.os.Looper;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.TMSensorEventContent;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.greendao.dbImpl.SendPersonMsgService;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.receiver.NetUtil;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.squareup.moshi.Types;

import greendao.gen.PersonMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.AnalyticsSdk;
import commonutil.StringUtils2;
import app.config2.CommonConfig2;
import com.zennoza.tm.tminner.utility.TimeUtil;
import json.JsonUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static fields and methods, so every timer, cache and pending push time below is
 * shared by the whole process and by every thread that calls in.
 */
public class TmTrackReporter {
    public static volatile long lastConnectTime = 0;
    public static volatile long lastMessageTime = 0;
    public static volatile long lastSendTime = 0;
    public static volatile long lastReceiveTime = 0;
    public static volatile boolean isLoginChecked = false;
    public static volatile long sendStartTime = 0;
    public static volatile long receiveStartTime = 0;
    public static volatile String lastChannelId = "";
    public static volatile String lastUserId = "";
    public static volatile long pendingTimeK = 0;
    public static volatile long pendingTimeL = 0;

    // ===== 聊天时长事件计时状态 =====
    public static volatile long enterTmTime = 0;          // setLoginState() 时记录，作为计时起点
    public static volatile long enterTmEndTime = 0;       // reportEnterTmChatPeriod() 时记录，作为计时终点
    public static volatile boolean isLogin = false;       // TM 是否已登录

    // ===== 会话加载性能事件计时状态 =====
    public static volatile long conversationLoadStartTime = 0; // startConversationLoad() 时记录：会话列表开始加载时刻（ms）
    public static volatile long conversationLoadEndTime = 0;   // reportConversationLoad() 时记录：会话列表加载完成时刻（ms）
    public static volatile long fetchMergeStartTime = 0;       // 拉取合并消息列表开始时刻（ms）
    /**
     * Stamped by reportFetchMergeResult as the end of the fetch; that method reports only while
     * fetchMergeStartTime is nonzero and resets it to 0 afterwards.
     */
    public static volatile long fetchMergeEndTime = 0;

    /**
     * Start stamp for the pull path of reportMsgReceive (receive type "2"); while it is 0 that
     * path leaves fetch_tms out of the event.
     */
    public static volatile long fetchStartTime = 0;

    public static volatile String currentSessionId = "";
    public static volatile boolean isConnectedFlag = false;

    /**
     * 上报聊天有效停留时长（已登录 / 未登录分别上报）
     */
    public static void reportEnterTmChatPeriod() {
        // No start stamp means setLoginState has not run since the last report, so there is
        // nothing to measure.
        if (enterTmTime == 0) {
            return;
        }
        // The end stamp is stored before the range check, so it is updated even when the period is
        // then discarded.
        enterTmEndTime = TimeUtil.now();
        try {
            long period = enterTmEndTime - enterTmTime;
            // Resetting the start before the range check means a discarded period still uses up
            // the timer; a second call without a new setLoginState returns early.
            enterTmTime = 0;
            // Only periods strictly between 0 and 30 000 are reported; the field comments give
            // these stamps in ms, so this is under 30 s. Example: start 1 000, end 13 000 gives 12
            // 000 and is sent; end 41 000 gives 40 000 and is dropped.
            if (period <= 0 || period >= 30_000) {
                return;
            }
            JSONObject params = new JSONObject();
            params.put("period", (double) period);
            params.put("report_time", TimeUtil.now());
            params.put("sdkVersion", "8.0.7.0");
            // The login flag recorded by setLoginState picks the event name; only the logged-in
            // event also carries the user id and the TCP channel.
            if (isLogin) {
                params.put("tm_login_user_id", MTCoreData.getDefault().getUserid());
                params.put("channel", MTCoreService.getService().getTcpService().getChannel());
                trackEvent(ReportEventType.EnterTMChatLogin.eventName, params);
            } else {
                trackEvent(ReportEventType.EnterTMChatNotLogin.eventName, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录会话列表开始加载时刻，由 reportConversationLoad() 上报加载耗时。
     */
    public static void startConversationLoad() {
        // Overwrites any earlier start, so calling this twice before reportConversationLoad
        // measures from the latest call.
        conversationLoadStartTime = TimeUtil.now();
    }

    public static void reportConversationLoad() {
        // Without a start stamp there is nothing to measure; this also turns a second report after
        // a successful one into a no-op.
        if (conversationLoadStartTime == 0) {
            return;
        }
        conversationLoadEndTime = TimeUtil.now();
        try {
            long period = conversationLoadEndTime - conversationLoadStartTime;
            // Cleared before the range check so that one start stamp yields at most one report,
            // whether or not the period is kept.
            conversationLoadStartTime = 0;
            // Keeps only periods strictly between 0 and 5 000. Example: start 20 000, end 21 200
            // gives 1 200 and is sent; end 26 000 gives 6 000 and is dropped.
            if (period <= 0 || period >= 5_000) {
                return;
            }
            JSONObject params = new JSONObject();
            params.put("period", (double) period);
            params.put("report_time", TimeUtil.now());
            params.put("sdkVersion", "8.0.7.0");
            trackEvent(ReportEventType.ConversationLoad.eventName, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报消息发送耗时，已上报过的消息不再上报。
     *
     * @param info 消息内容
     */
    public static void reportSendMessageConsume(MessageInfo info, long receiveTms, String fromUserId) {
        // 去重：避免对同一条消息重复上报
        try {
            // Deduplication applies only when the message has a non-empty svrMsgId; if the service
            // is missing or the lookup throws, the code falls through and reports anyway.
            if (info != null && StringUtils2.isNotEmpty(info.getSvrMsgId())) {
                SendPersonMsgService service = DBHelper.getDefault().getSendPersonMsgService();
                if (service != null && service.isReported(info.getSvrMsgId())) {
                    return;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        try {
            // The type label comes from getMsgTypeName, so type 1 bodies are classified by keyword
            // and unknown types fall back to the text label.
            String msgTypeCd = getMsgTypeName(info.getMsgType().value(), info.getMessage());
            String platformType = getPlatformType();
            JSONObject params = new JSONObject();
            params.put("time", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis());
            params.put("platform_type", platformType);
            params.put("language", getReportLanguage());
            params.put("msg_type_cd", msgTypeCd);
            params.put("login_id", MTCoreData.getDefault().domainUserid);
            params.put("from_tm_user_id", fromUserId);
            params.put("pid", DeviceIdHelper.getDeviceId());
            params.put("msg_id", info.getSvrMsgId());
            params.put("device_id", DeviceIdHelper.getDeviceId());
            params.put("to_user_id", info.getToUserId());
            params.put("receive_tms", receiveTms);
            params.put("version_flag", "1");
            trackEvent(ReportEventType.SendMessageConsumeTime.eventName, params);
            // Marks the id only after the event is tracked, so a later call for the same svrMsgId
            // stops at the isReported check; if building the event failed, the id stays unmarked.
            DBHelper.getDefault().getSendPersonMsgService().markReported(fromUserId, info.getSvrMsgId());
        } catch (JSONException e) {
            // A JSON failure is turned into a consume-time miss error event with reason
            // "JSONException" instead of being dropped silently.
            reportSendMsgConsumeTimeMiss("JSONException", info.getSvrMsgId());
            e.printStackTrace();
        }
    }

    /**
     * Service message click event: the read time is taken at call time, click_content is fixed at
     * "1", and the caller supplies is_first_click.
     */
    public static void reportServiceMessageClick(String msgId, long sendTime, int isSf, String sfPlanId, int isFirstClick) {
        try {
            JSONObject params = new JSONObject();
            params.put("ServiceMessageId", msgId);
            params.put("ServiceMessage_send_time", sendTime);
            params.put("is_sf_ServiceMessage", isSf);
            params.put("sf_plan_id", sfPlanId);
            params.put("ServiceMessage_read_time", TimeUtil.now());
            params.put("click_content", "1");
            params.put("is_first_click", isFirstClick);
            params.put("sdkVersion", "8.0.7.0");
            trackEvent(ReportEventType.TM_APP_click.eventName, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as the click report, minus click_content and is_first_click, tracked under the
     * read event name.
     */
    public static void reportServiceMessageRead(String msgId, long sendTime, int isSf, String sfPlanId) {
        try {
            JSONObject params = new JSONObject();
            params.put("ServiceMessageId", msgId);
            params.put("ServiceMessage_send_time", sendTime);
            params.put("is_sf_ServiceMessage", isSf);
            params.put("sf_plan_id", sfPlanId);
            params.put("ServiceMessage_read_time", TimeUtil.now());
            params.put("sdkVersion", "8.0.7.0");
            trackEvent(ReportEventType.ReadServiceMessage.eventName, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends straight to the SensorsDataAPI shared instance, the same call trackEvent makes, and
     * adds the current user id and TCP channel to the event.
     */
    public static void reportSendEventError(String typeResult, String fileType) {
        try {
            JSONObject params = new JSONObject();
            params.put("typeResult", typeResult);
            params.put("fileType", fileType);
            params.put("report_time", TimeUtil.now());
            params.put("sdkVersion", "8.0.7.0");
            params.put("channel", MTCoreService.getService().getTcpService().getChannel());
            params.put("tm_login_user_id", MTCoreData.getDefault().getUserid());
            SensorsDataAPI.sharedInstance().track(ReportEventType.SendEventError.eventName, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ;
    }

    /**
     * 注册超级属性 useFront
     *
     * @param useFront useFront 属性值
     */
    public static void registerUseFrontProperty(boolean useFront) {
        // Super properties are merged into every event the SDK tracks after this call, so useFront
        // does not need to be added to each event.
        try {
            JSONObject params = new JSONObject();
            params.put("useFront", useFront);
            SensorsDataAPI.sharedInstance().registerSuperProperties(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册超级属性：tm_department_name, tm_user_name, tm_user_account, tm_user_id, sdkVersion, equipment
     * 用于所有后续事件携带上下文信息
     */
    public static void registerUserProperties(String departmentName, String userName, String userAccount, String uid) {
        // Registered once as super properties, so every later event carries department, user name,
        // account, user id, SDK version and the fixed equipment value.
        try {
            JSONObject params = new JSONObject();
            params.put("tm_department_name", departmentName);
            params.put("tm_user_name", userName);
            params.put("tm_user_account", userAccount);
            params.put("tm_user_id", uid);
            params.put("sdkVersion", "8.0.7.0");
            params.put("equipment", "MOBILE-ANDROID");
            SensorsDataAPI.sharedInstance().registerSuperProperties(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报带属性的事件
     *
     * @param eventName 事件名
     */
    public static void trackEvent(String eventName, JSONObject params) {
        // Common exit for most events in this class; it has no exception handling of its own, so
        // callers wrap the JSON building in try blocks.
        SensorsDataAPI.sharedInstance().track(eventName, params);
    }

    /**
     * Null arguments are sent as empty strings; user id and channel are each read in their own
     * try, so failing to read either still sends the event without that key.
     */
    public static void reportTcpConnectGuard(String defense, String fromEntry, String extra) {
        try {
            JSONObject params = new JSONObject();
            params.put("defense", defense == null ? "" : defense);
            params.put("fromEntry", fromEntry == null ? "" : fromEntry);
            params.put("extra", extra == null ? "" : extra);
            params.put("report_time", TimeUtil.now());
            params.put("sdkVersion", "8.0.7.0");
            try {
                params.put("tm_login_user_id", MTCoreData.getDefault().getUserid());
            } catch (Exception e) {
            }
            try {
                params.put("channel", MTCoreService.getService().getTcpService().getChannel());
            } catch (Exception e) {
            }
            SensorsDataAPI.sharedInstance().track(ReportEventType.TcpConnectGuard.eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackSimpleEvent(String eventName) {
        // Tracks the event with no custom properties; registered super properties are still
        // attached by the SDK.
        SensorsDataAPI.sharedInstance().track(eventName);
    }

    /**
     * 上报带动态属性的通用事件
     *
     * @param eventName  事件名
     * @param properties 属性 map
     */
    public static void trackEventWithMap(String eventName, Map<String, String> properties) {
        // A null map throws inside the try and nothing is tracked; a null value makes
        // JSONObject.put leave that key out rather than fail.
        try {
            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            SensorsDataAPI.sharedInstance().track(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== TCP 连接结果上报 =====
    public static void reportTcpConnectResult(
            String probeSource,
            String connId,
            String result,
            String serverIp,
            String serverHost,
            long costMs,
            String phase,
            String errorCode,
            int retryCount,
            boolean isFirst,
            String reason) {
        try {
            JSONObject params = new JSONObject();
            // Every string argument is replaced by "" when null, so the event always has the same
            // key set; conn_type is fixed to "tcp".
            params.put("probe_source", probeSource == null ? "" : probeSource);
            params.put("conn_type", "tcp");
            params.put("conn_id", connId == null ? "" : connId);
            params.put("result", result == null ? "" : result);
            params.put("server_ip", serverIp == null ? "" : serverIp);
            params.put("server_host", serverHost == null ? "" : serverHost);
            params.put("cost_ms", costMs);
            params.put("phase", phase == null ? "" : phase);
            params.put("error_code", errorCode == null ? "" : errorCode);
            params.put("retry_count", retryCount);
            params.put("is_first", isFirst);
            params.put("reason", reason == null ? "" : reason);
            // The network type is read from the SDK application context at report time, not when
            // the connection was attempted.
            params.put("net_type", NetUtil.getNetTypeForSensors(MTSDKCore.getDefault().getAppContext()));
            params.put("platform_type", getPlatformType());
            params.put("schema_version", 2);
            params.put("report_time", TimeUtil.now());
            params.put("sdkVersion", "8.0.7.0");
            try {
                // The user id is best effort: if reading it throws, the event is still sent
                // without tm_login_user_id.
                params.put("tm_login_user_id", MTCoreData.getDefault().getUserid());
            } catch (Exception e) {
                //ignore
            }
            SensorsDataAPI.sharedInstance().track(ReportEventType.tcpConnectResult.eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始计时某事件
     *
     * @param eventName 事件名
     */
    public static void startTrackTimer(String eventName) {
        // The SDK keeps the start per event name; a later trackTimerEnd with the same name tracks
        // that event with the elapsed duration attached.
        SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
    }

    /**
     * 结束计时并上报事件
     *
     * @param eventName 事件名
     */
    public static void endTrackTimer(String eventName) {
        // Ends the timer started under the same event name and tracks the event without extra
        // properties.
        SensorsDataAPI.sharedInstance().trackTimerEnd(eventName);
    }

    /**
     * Copies the string map into a JSONObject and ends the timer with it; a null map throws inside
     * the try, so the timer end is skipped.
     */
    public static void endTrackTimerWithProps(String eventName, Map<String, String> properties) {
        try {
            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存性能监控数据（超过上限时移除一条旧数据）
     */
    public static Map<String, Messages.E2EPerfMetric> perfMetricCache = new ConcurrentHashMap<>();
    /**
     * Size limit for perfMetricCache; cacheE2EPerfMetric removes one entry before adding when the
     * size is at or above this value.
     */
    private static final int MAX_METRIC_CACHE = 100;

    /**
     * Caches a message's E2E metric by id so that reportPushReceiveResult can attach it to a push
     * click report later.
     */
    public static void cacheE2EPerfMetric(String msgId, Messages.E2EPerfMetric metric) {
        // Null metrics and empty ids are ignored, so the cache never holds a null value.
        if (metric == null || StringUtils2.isEmpty(msgId)) {
            return;
        }
        // At the limit one key is removed before the put; ConcurrentHashMap iterates in hash
        // order, not insertion order, so the removed key is whichever the iterator returns first.
        // Example: with 100 entries, adding a new id removes one and leaves 100. Replacing an
        // existing id while full also removes one.
        if (perfMetricCache.size() >= MAX_METRIC_CACHE) {
            String firstKey = perfMetricCache.keySet().iterator().next();
            perfMetricCache.remove(firstKey);
        }
        perfMetricCache.put(msgId, metric);
    }

    /**
     * Reports the given completeResult string under the address link complete event.
     */
    public static void reportAddressLinkComplete(String completeResult) {
        try {
            JSONObject params = new JSONObject();
            params.put("completeResult", completeResult);
            trackEvent(ReportEventType.addressesLinkComplete.eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    // ===== 去重缓存（避免高频事件重复上报）=====
    private static final int MAX_MSG_CACHE_SIZE = 500;
    /**
     * One map per error-style event, each keyed by svrMsgId with a TRUE marker; putIfAbsent lets
     * concurrent callers claim an id atomically, and MAX_MSG_CACHE_SIZE bounds each map.
     */
    private static final Map<String, Boolean> unconnectedDedupCache =
            new ConcurrentHashMap<String, Boolean>();
    private static final Map<String, Boolean> sendFailDedupCache =
            new ConcurrentHashMap<String, Boolean>();
    private static final Map<String, Boolean> sendMsgDedupCache =
            new ConcurrentHashMap<String, Boolean>();
    private static final Map<String, Boolean> exceptionDedupCache =
            new ConcurrentHashMap<String, Boolean>();

    /**
     * 清空所有去重缓存
     */
    public static void clearDedupCaches() {
        // After this, any id reported earlier can be reported again; perfMetricCache and the
        // database reported flag used by reportSendMessageConsume are not affected.
        unconnectedDedupCache.clear();
        sendFailDedupCache.clear();
        sendMsgDedupCache.clear();
        exceptionDedupCache.clear();
    }

    /**
     * 会话内容点击埋点
     */
    public static void trackContentClick(TMSensorEventContent tmSensorEventContent) {
        // Overseas builds send no content click events.
        if (AppConfig2.isOverseas()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // click_id, screen name and module are always put; a null value from the content
            // object makes JSONObject leave that key out.
            params.put("click_id", tmSensorEventContent.getTrackId());
            params.put("$screen_name", tmSensorEventContent.getScreen());
            params.put("module_name", tmSensorEventContent.getModule());
            // Each optional field is added only when StringUtils2.isNotEmpty holds, so empty
            // values do not appear as empty properties.
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getSt())) {
                params.put("ele_st", tmSensorEventContent.getSt());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getElementContent())) {
                params.put("element_content", tmSensorEventContent.getElementContent());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getSfPlanId())) {
                params.put("$sf_plan_id", tmSensorEventContent.getSfPlanId());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getRankNumber())) {
                params.put("ele_rank_number", tmSensorEventContent.getRankNumber());
            }
            // The content's first-read flag is sent as is_first_click; the expose event has no
            // such key.
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getFirstRead())) {
                params.put("is_first_click", tmSensorEventContent.getFirstRead());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getIs_sf_message())) {
                params.put("is_sf_message", tmSensorEventContent.getIs_sf_message());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getServiceMessageId())) {
                params.put("ServiceMessageId", tmSensorEventContent.getServiceMessageId());
            }
            trackEvent(ReportEventType.ContentClick.eventName, params);
        } catch (Exception e) {
        }
    }

    /**
     * 会话内容曝光埋点
     */
    public static void trackContentExpose(TMSensorEventContent tmSensorEventContent) {
        // Overseas builds send no content expose events either.
        if (AppConfig2.isOverseas()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("click_id", tmSensorEventContent.getTrackId());
            params.put("$screen_name", tmSensorEventContent.getScreen());
            params.put("module_name", tmSensorEventContent.getModule());
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getSt())) {
                params.put("ele_st", tmSensorEventContent.getSt());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getElementContent())) {
                params.put("element_content", tmSensorEventContent.getElementContent());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getSfPlanId())) {
                params.put("$sf_plan_id", tmSensorEventContent.getSfPlanId());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getRankNumber())) {
                params.put("ele_rank_number", tmSensorEventContent.getRankNumber());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getIs_sf_message())) {
                params.put("is_sf_message", tmSensorEventContent.getIs_sf_message());
            }
            if (StringUtils2.isNotEmpty(tmSensorEventContent.getServiceMessageId())) {
                params.put("ServiceMessageId", tmSensorEventContent.getServiceMessageId());
            }
            // Any failure, including a null content object, is swallowed without logging, so no
            // expose event is sent.
            trackEvent(ReportEventType.ContentExpose.eventName, params);
        } catch (Exception e) {
        }
    }

    public static String getReportLanguage() {
        // Overseas builds report the language of the SDK config locale; all other builds report
        // the fixed value "zh".
        return AppConfig2.isOverseas() ? MTDtManager.getDefault().getSdkConfig().getLocale().getLanguage() : "zh" ;
    }

    /**
     * 根据消息类型值与消息正文推断消息类型描述（用于上报等场景）
     *
     * @param msgTypeValue 消息类型值
     * @param messageBody  消息正文，可为 null；仅在类型值为 1 时参与关键字判断
     * @return 文本、图片、语音、视频、文件等描述，未识别时为文本
     */
    public static String getMsgTypeName(int msgTypeValue, String messageBody) {
        // "文本" is the default label, covering type 0, any value without a case, and type 1 bodies
        // that match no keyword.
        String typeName = "文本";
        switch (msgTypeValue) {
            case 0:
                break;
            case 1:
                if (messageBody != null) {
                    // The "b0" check runs before the "voice" check, so a type 1 body containing
                    // both gets "图片"; a null body keeps "文本".
                    if (messageBody.contains("b0")) {
                        typeName = "图片";
                    } else if (messageBody.contains("voice")) {
                        typeName = "语音";
                    }
                }
                break;
            // Type values 7 and 20 both map to the "文件" label. Example: getMsgTypeName(20, null)
            // returns "文件"; getMsgTypeName(1, "…voice…") returns "语音".
            case 7:
            case 20:
                typeName = "文件";
                break;
            case 46:
                typeName = "小视频";
                break;
            case 36:
                typeName = "视频通话";
                break;
            case 37:
                typeName = "语音通话";
                break;
            case 73:
                typeName = "订单卡片";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * 获取消息类型名称
     *
     * @param info 消息内容
     * @return 消息类型名称
     */
    public static String getMessageTypeName(MessageInfo info) {
        // A null message or message type gives "文本" without reading the body; otherwise the enum's
        // value and body go through getMsgTypeName.
        if (info == null || info.getMsgType() == null) {
            return "文本";
        }

        int msgType = info.getMsgType().value();
        String message = info.getMessage();
        return getMsgTypeName(msgType, message);
    }

    /**
     * Returns "" when the product name is empty or MessageConverter.toPlatformType gives -1;
     * otherwise returns the number as a decimal string, so a result of 3 becomes "3".
     */
    public static String getPlatformType() {
        String productName = CommonConfig2.getProductName();
        String platformType = "";
        if (StringUtils2.isNotEmpty(productName)) {
            int platformTypeInt = MessageConverter.toPlatformType(productName);
            if (platformTypeInt != -1) {
                platformType = platformTypeInt + "";
            }
        }
        return platformType;
    }

    /**
     * Ready means all three conditions hold: TCP connected, reconnect succeeded, and login status
     * equals 2; a missing service or any exception gives false.
     */
    public static boolean isTmConnectedReady() {
        try {
            MTCoreService mtCoreService = MTCoreService.getService();
            if (mtCoreService == null || mtCoreService.getTcpService() == null) {
                return false;
            }
            MTDtManager dtManager = MTDtManager.getDefault();
            if (dtManager == null) {
                return false;
            }
            return mtCoreService.getTcpService().isConnected()
                    && MTCoreService.isReconnectSuccess()
                    && dtManager.getLoginStatus() == 2;
        } catch (Exception ignored) {
            return false;
        }

    }

    /**
     * Reports the given addressBack value under the address link back event.
     */
    public static void reportAddressLinkBack(String addressBack) {
        try {
            JSONObject params = new JSONObject();
            params.put("addressBack", addressBack);
            trackEvent(ReportEventType.addressLinkBack.eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the send reports, msg_type_cd here is the protobuf enum number as a string, not a
     * label; record_id is freshly generated so every call is a separate record.
     */
    public static void reportMsgReceive(Messages.Message message, String type) {
        try {
            JSONObject params = new JSONObject();
            params.put("time", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis());
            params.put("platform_type", getPlatformType());
            params.put("language", getReportLanguage());
            params.put("msg_type_cd", message.getMsgType().getNumber() + "");
            params.put("login_id", MTCoreData.getDefault().domainUserid);
            params.put("msg_id", message.getSvrMsgId());
            params.put("pid", DeviceIdHelper.getDeviceId());
            params.put("device_id", DeviceIdHelper.getDeviceId());
            params.put("ip", MTCoreService.getService().getTcpService().ip);
            params.put("from_tm_user_id", message.getUserId());
            params.put("to_user_id", message.getToUserId());
            params.put("receive_type", type);
            params.put("record_id", IdGenerator.newId());
            // The E2E keys, and any fetch_tms, are sent only when the message carries a metric.
            if (message.getE2EPerfMetric() != null) {
                params.put("distribution_id", message.getE2EPerfMetric().getDistributionId());
                params.put("receive_tms", message.getE2EPerfMetric().getReceiveTms());
                params.put("distribution_tms", message.getE2EPerfMetric().getDistributionTms());
                params.put("push_create_tms", message.getE2EPerfMetric().getPushCreateTms());
                params.put("push_receipt_tms", message.getE2EPerfMetric().getPushReceiptTms());
                // 填充 fetch_tms 字段（间隔时间 = 当前时间 - 起始时间）
                if (type.equals("1")) {
                    if (com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - message.getE2EPerfMetric().getDistributionTimestamp() > 0) {
                        params.put("fetch_tms", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - message.getE2EPerfMetric().getDistributionTimestamp());
                    }
                } else if (type.equals("2")) {
                    // Skipped while fetchStartTime is 0, and also when the difference is not
                    // positive, so fetch_tms is never zero or negative.
                    if (fetchStartTime != 0 && com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - fetchStartTime > 0) {
                        params.put("fetch_tms", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - fetchStartTime);
                    }
                }
            }
            trackEvent(ReportEventType.msgReceive.eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of perf times decides the layout: with 2 they are TMS receive and TMS send, and
     * send_time comes from the message; with 5 the third is send_time and the last two are the
     * MICS receive and in-DB times.
     */
    public static void reportFetchMergeMessageList(MessageInfo message, Messages.Message originMessage) {
        try {
            // Any count other than 2 or 5 sends nothing; is_success is always true on this path.
            if (originMessage.getPerfTimesCount() == 2) {
                JSONObject params = new JSONObject();
                params.put("svrMsgId", message.getSvrMsgId());
                params.put("send_time", message.getTimestamp() + "");
                params.put("tms_receiveTime", originMessage.getPerfTimesList().get(0) + "");
                params.put("tms_sendTime", originMessage.getPerfTimesList().get(1) + "");
                params.put("tmc_receiveTime", com.zennoza.tm.tminner.utility.TimeUtil.currentTimestamp() + "");
                params.put("is_success", true);
                // Uses the same event name as reportFetchMergeResult but a different key set.
                trackEvent(ReportEventType.FetchMergeMessageList.eventName, params);
            } else if (originMessage.getPerfTimesCount() == 5) {
                JSONObject params = new JSONObject();
                params.put("svrMsgId", message.getSvrMsgId());
                params.put("send_time", originMessage.getPerfTimesList().get(2) + "");
                params.put("mics_receiveTime", originMessage.getPerfTimesList().get(3) + "");
                params.put("mics_indbTime", originMessage.getPerfTimesList().get(4) + "");
                params.put("tms_receiveTime", originMessage.getPerfTimesList().get(0) + "");
                params.put("tms_sendTime", originMessage.getPerfTimesList().get(1) + "");
                params.put("tmc_receiveTime", com.zennoza.tm.tminner.utility.TimeUtil.currentTimestamp() + "");
                params.put("is_success", true);
                trackEvent(ReportEventType.FetchMergeMessageList.eventName, params);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call posts its own independent check to the main thread after 15 000 ms; nothing
     * cancels earlier posts, so repeated calls send repeated checks.
     */
    public static void scheduleLoginCheck(){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The status is read when the check runs, 15 s after scheduling, not at call
                    // time.
                    if(MTSDKCore.getDefault().onTcpConnectStatus()){
                        jsonObject.put("tm_login_status","1");
                    }else{
                        jsonObject.put("tm_login_status","0");
                    }
                    jsonObject.put("check_id",IdGenerator.newId());
                    // Commons Lang isEmpty treats null as empty, so the ip key is added only when
                    // the TCP service has a non-empty ip.
                    if(!StringUtils.isEmpty(MTCoreService.getService().getTcpService().ip)){
                        jsonObject.put("ip",MTCoreService.getService().getTcpService().ip);
                    }
                    jsonObject.put("check_time",""+com.zennoza.tm.tminner.utility.TimeUtil.currentTimestamp());
                    trackEvent(ReportEventType.appTmLoginCheck.eventName,jsonObject);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        },15000);
    }


    /**
     * Sends the per-message send event once per svrMsgId; resent messages and null input send
     * nothing.
     */
    public static void reportSendMessage(String from_tm_user_id,MessageInfo messageInfo) {
        if (messageInfo == null) {
            return;
        }
        try {
            //reSend等于true，属于重发，不进行SendMessage埋点
            if (messageInfo.getResend() != null && messageInfo.getResend()) {
                return;
            }
            // 去重：防止同一条消息重复上报 SendMessage
            String svrMsgId = messageInfo.getSvrMsgId();
            if (svrMsgId != null && !svrMsgId.isEmpty()) {
                // putIfAbsent returns the earlier marker when the id was already claimed, so a
                // second call for the same message returns here. Messages without a svrMsgId are
                // never deduplicated.
                if (sendMsgDedupCache.putIfAbsent(svrMsgId, Boolean.TRUE) != null) {
                    return;
                }
                // Once the map grows past 500 it is cleared and only the current id is kept, so
                // ids reported earlier can be reported again. Example: the 501st distinct id
                // triggers the clear and leaves a map of size 1.
                if (sendMsgDedupCache.size() > MAX_MSG_CACHE_SIZE) {
                    sendMsgDedupCache.clear();
                    sendMsgDedupCache.put(svrMsgId, Boolean.TRUE);
                }
            }

            String msgTypeCd;
            MessageMeta messageMeta = messageInfo.getMsgMeta();
            // The first matching flag wins, checked in order: file, audio, picture, video, text,
            // inquiry; no metadata or no match gives "文本".
            if(messageMeta == null){
                msgTypeCd = "文本";
            }else if (messageMeta.isFile()) {
                msgTypeCd = "文件";
            } else if (messageMeta.isAudio()) {
                msgTypeCd = "语音";
            } else if (messageMeta.isPic()) {
                msgTypeCd = "图片";
            } else if (messageMeta.isVideo()) {
                msgTypeCd = "小视频";
            } else if (messageMeta.isText()) {
                msgTypeCd = "文本";
            } else if (messageMeta.isInquiryMsg()) {
                msgTypeCd = "询盘";
            } else {
                msgTypeCd = "文本";
            }
            //是否是订单卡片，如果是，msg_type_cd为订单卡片
            if (messageInfo.getMsgType() == MTMessageType.ORDER_MESSAGE) {
                msgTypeCd = "订单卡片";
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg_type_cd", msgTypeCd);
            //是否是引用回复消息
            if (MessageDecoder.isQuoteReply(messageInfo)) {
                jsonObject.put("isQuoteReply",1);
                jsonObject.put("quote_msg_type",MessageDecoder.getQuoteMsgType(from_tm_user_id,messageInfo));
            }else{
                jsonObject.put("isQuoteReply",0);
            }
            jsonObject.put("version_flag", "1");
            // Connection readiness is checked when the event is built, not when the message was
            // sent.
            jsonObject.put("isTMConnected", isTmConnectedReady() ? "1" : "0");
            jsonObject.put("msg_id", messageInfo.getSvrMsgId());
            trackEvent(ReportEventType.SendMessage.eventName, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Sends one read event for the whole batch of ids; a null or empty list sends nothing.
     */
    public static void reportMsgRead(String from_tm_user_id,List<String> svrMsgIds, Boolean isFirstRead) {
        try {
            if (svrMsgIds == null || svrMsgIds.isEmpty()) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for(String svrMsgId : svrMsgIds){
                jsonArray.put(svrMsgId);
            }
            jsonObject.put("msg_id_list",jsonArray);
            // A new read_id per call ties all ids in the batch to one read action.
            jsonObject.put("read_id",IdGenerator.newId());
            jsonObject.put("from_tm_user_id",from_tm_user_id);
            if(!StringUtils.isEmpty(MTCoreService.getService().getTcpService().ip)){
                jsonObject.put("ip",MTCoreService.getService().getTcpService().ip);
            }
            jsonObject.put("read_time",""+com.zennoza.tm.tminner.utility.TimeUtil.currentTimestamp());
            // A null isFirstRead throws while unboxing, and the catch drops the event.
            jsonObject.put("is_first_read",isFirstRead?"1":"0");
            trackEvent(ReportEventType.msgRead.eventName,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the push click result from the protobuf message; the $sf channel and plan keys,
     * biz_id and link are always sent as empty strings.
     */
    public static void reportPushClickResult(Messages.Message message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time",com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis());
            jsonObject.put("$sf_send_id", DeviceIdHelper.getDeviceId());
            jsonObject.put("$sf_msg_id", message.getSvrMsgId());
            jsonObject.put("push_msg_id", message.getSvrMsgId());
            jsonObject.put("biz_id","");
            jsonObject.put("push_msg_type",message.getMsgType().getNumber()+"");
            jsonObject.put("language",TmTrackReporter.getReportLanguage());
            jsonObject.put("link","");
            jsonObject.put("platform_type",TmTrackReporter.getPlatformType());
            jsonObject.put("$sf_channel_id","");
            jsonObject.put("$sf_plan_id","");
            jsonObject.put("$sf_plan_id_virtual","");
            jsonObject.put("$sf_channel_category","");
            //服务消息标识
            jsonObject.put("msg_id", message.getSvrMsgId());
            //发送用户 ID
            jsonObject.put("from_tm_user_id", message.getUserId());
            //接收用户 ID
            jsonObject.put("tm_user_id", message.getToUserId());
            if (message.getE2EPerfMetric() != null) {
                jsonObject.put("distribution_id", message.getE2EPerfMetric().getDistributionId());
                jsonObject.put("distribution_type", "3");
                jsonObject.put("receive_tms", message.getE2EPerfMetric().getReceiveTms());
                jsonObject.put("distribution_tms", message.getE2EPerfMetric().getDistributionTms());
                jsonObject.put("push_create_tms", message.getE2EPerfMetric().getPushCreateTms());
            }
            // The stored "beforeTime" replaces pushReceiveTime when it is later, so the later of
            // the two stamps is the start point.
            long beforeTime = SpHelper.getLong("loginuser","beforeTime",0L);
            if(pushReceiveTime != 0 && beforeTime>pushReceiveTime){
                pushReceiveTime = beforeTime;
            }
            // push_result_tms is now minus the start when a start exists and the difference is
            // positive, else 0. Example: pushReceiveTime 5 000, beforeTime 6 000, now 9 000 gives
            // 3 000.
            if(pushReceiveTime != 0 && com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - pushReceiveTime > 0){
                jsonObject.put("push_result_tms", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - pushReceiveTime);
            }else{
                jsonObject.put("push_result_tms", 0);
            }
            // Resetting to 0 marks the pending push time as used, so reportPushReceiveResult will
            // not report again until a new time is set.
            pushReceiveTime = 0;
            trackEvent(ReportEventType.appPushClickResult.eventName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending push receive stamp shared by both push click reporters; 0 means none is pending, and
     * each report resets it to 0.
     */
    public static volatile long pushReceiveTime;

    /**
     * Reports a push click only when the message has an id, a metric is cached under that id, and
     * a push receive time is pending; the cached metric is left in the cache.
     */
    public static void reportPushReceiveResult(PersonMessage personMessage){
        if(personMessage == null || StringUtils2.isEmpty(personMessage.getSvrMsgId())){
            return;
        }
        if(perfMetricCache.containsKey(personMessage.getSvrMsgId())){
            Messages.E2EPerfMetric e2EPerfMetric = perfMetricCache.get(personMessage.getSvrMsgId());
            if(e2EPerfMetric!= null && pushReceiveTime!=0){
                reportPushClickWithMetric(personMessage, e2EPerfMetric);
            }
        }
    }

    /**
     * Same event as reportPushClickResult, built from the stored PersonMessage: the sender is the
     * friend uid, and distribution_tms is read from the messageParams held by MTDtManager rather
     * than from the metric.
     */
    public static void reportPushClickWithMetric(PersonMessage message, Messages.E2EPerfMetric metric) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time",com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis());
            jsonObject.put("$sf_send_id", DeviceIdHelper.getDeviceId());
            jsonObject.put("$sf_msg_id", message.getSvrMsgId());
            jsonObject.put("push_msg_id", message.getSvrMsgId());
            jsonObject.put("biz_id","");
            jsonObject.put("push_msg_type",message.getMsgType()+"");
            jsonObject.put("language",TmTrackReporter.getReportLanguage());
            jsonObject.put("link","");
            jsonObject.put("platform_type",TmTrackReporter.getPlatformType());
            jsonObject.put("$sf_channel_id","");
            jsonObject.put("$sf_plan_id","");
            jsonObject.put("$sf_plan_id_virtual","");
            jsonObject.put("$sf_channel_category","");
            //服务消息标识
            jsonObject.put("msg_id", message.getSvrMsgId());
            //发送用户 ID
            jsonObject.put("from_tm_user_id", message.getFriendUid());
            //接收用户 ID
            jsonObject.put("tm_user_id", message.getToUserId());
            if (metric != null) {
                jsonObject.put("distribution_id", metric.getDistributionId());
                jsonObject.put("distribution_type", "3");
                jsonObject.put("receive_tms", metric.getReceiveTms());
                // Only distribution_tms comes from the shared message params; the other metric
                // keys come from the cached E2E metric.
                jsonObject.put("distribution_tms", JsonFieldReader.INSTANCE.getInt(MTDtManager.getDefault().messageParams,"distributionTms"));
                jsonObject.put("push_create_tms", metric.getPushCreateTms());
            }

            long beforeTime = SpHelper.getLong("loginuser","beforeTime",0L);
            if(pushReceiveTime != 0 && beforeTime>pushReceiveTime){
                pushReceiveTime = beforeTime;
            }
            if(pushReceiveTime != 0 && com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - pushReceiveTime > 0){
                jsonObject.put("push_result_tms", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() - pushReceiveTime);
            }else{
                jsonObject.put("push_result_tms", 0);
            }
            pushReceiveTime = 0;
            trackEvent(ReportEventType.appPushClickResult.eventName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or restarts the chat period timer; the login flag set here decides which event
     * reportEnterTmChatPeriod sends.
     */
    public static void setLoginState(boolean loginState) {
        isLogin = loginState;
        enterTmTime = TimeUtil.now();
    }

    /**
     * Sent through AnalyticsSdk.reportError as a JSON string, not as a Sensors event, and with no
     * deduplication.
     */
    public static void reportSendMsgConsumeTimeMiss(String reason, String svrMsgId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason == null ? "" : reason);
            jsonObject.put("msg_id", svrMsgId == null ? "" : svrMsgId);
            jsonObject.put("time", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() + "");
            AnalyticsSdk.reportError(TmEvent.TM_SEND_MSG_CONSUME_TIME_MISS.getEventName(), jsonObject.toString(), "");
        } catch (Exception e) {
        }
    }

    /**
     * Deduplicated by svrMsgId like the other error reports; sends only the exception class name
     * and message, with "" for a null throwable or a null message.
     */
    public static void reportSendMsgException(String reason, String svrMsgId, Throwable throwable) {
        try {
            // 去重：防止同一条消息重复上报 TM_SEND_MSG_EXCEPTION
            if (svrMsgId != null && !svrMsgId.isEmpty()) {
                if (exceptionDedupCache.putIfAbsent(svrMsgId, Boolean.TRUE) != null) {
                    return; // 已上报过，跳过
                }
                // Past 500 entries the map is cleared and refilled with just this id, which keeps
                // memory bounded at the cost of allowing repeats of older ids.
                if (exceptionDedupCache.size() > MAX_MSG_CACHE_SIZE) {
                    exceptionDedupCache.clear();
                    exceptionDedupCache.put(svrMsgId, Boolean.TRUE);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason == null ? "" : reason);
            jsonObject.put("exception", throwable == null ? "" : throwable.getClass().getName());
            jsonObject.put("errorMsg", throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "");
            jsonObject.put("time", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() + "");
            AnalyticsSdk.reportError(TmEvent.TM_SEND_MSG_EXCEPTION.getEventName(), jsonObject.toString(), "");
        } catch (Exception e) {
        }
    }

    /**
     * Deduplicated per svrMsgId in its own map, so one message can still produce one unconnected,
     * one exception and one fail report.
     */
    public static void reportSendMsgTcpUnconnected(String reason, String svrMsgId, String msgTypeCd) {
        try {
            // 去重：防止同一条消息重复上报 TM_SEND_MSG_TCP_UNCONNECTED
            if (svrMsgId != null && !svrMsgId.isEmpty()) {
                if (unconnectedDedupCache.putIfAbsent(svrMsgId, Boolean.TRUE) != null) {
                    return; // 已上报过，跳过
                }
                if (unconnectedDedupCache.size() > MAX_MSG_CACHE_SIZE) {
                    unconnectedDedupCache.clear();
                    unconnectedDedupCache.put(svrMsgId, Boolean.TRUE);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason == null ? "" : reason);
            jsonObject.put("msg_id", svrMsgId == null ? "" : svrMsgId);
            jsonObject.put("msg_type_cd", msgTypeCd == null ? "" : msgTypeCd);
            jsonObject.put("time", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() + "");
            AnalyticsSdk.reportError(TmEvent.TM_SEND_MSG_TCP_UNCONNECTED.getEventName(), jsonObject.toString(), "");
        } catch (Exception e) {
        }
    }

    /**
     * Sends the same property map twice: serialized through JsonUtils as a String-to-String
     * HashMap to AnalyticsSdk.reportError, and as a Sensors event through trackEventWithMap.
     */
    public static void reportSendMsgFail(String msgType,String svrMsgId) {
        try {
            // 去重：防止同一条消息重复上报 TMSendMsgFail
            if (svrMsgId != null && !svrMsgId.isEmpty()) {
                // The id is claimed before the channel is read, so if that read throws, both
                // reports are skipped and later calls for the same id still return here.
                if (sendFailDedupCache.putIfAbsent(svrMsgId, Boolean.TRUE) != null) {
                    return; // 已上报过，跳过
                }
                if (sendFailDedupCache.size() > MAX_MSG_CACHE_SIZE) {
                    sendFailDedupCache.clear();
                    sendFailDedupCache.put(svrMsgId, Boolean.TRUE);
                }
            }
            Map params = new HashMap<String, String>();
            params.put("challenId", MTCoreService.getService().getTcpService().getChannel());
            params.put("msgType", msgType == null ? "" : msgType);
            params.put("time", com.zennoza.tm.tminner.utility.TimeUtil.currentTimeMillis() + "");
            params.put("isTMConnected", isTmConnectedReady() ? "1" : "0");
            params.put("msg_id", svrMsgId == null ? "" : svrMsgId);
            params.put("version_flag", "1");
            AnalyticsSdk.reportError(TmEvent.TM_SEND_MSG_FAIL.getEventName(), JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), params), "");
            trackEventWithMap(ReportEventType.TMSendMsgFail.eventName, params);
        } catch (Exception e) {
        }
    }

    /**
     * 上报拉取合并消息列表耗时
     *
     * @param isSuccess  是否成功
     * @param failReason 失败原因
     * @param fetchTerms 拉取条件
     */
    public static void reportFetchMergeResult(boolean isSuccess, String failReason, String fetchTerms) {
        // Reports only while a fetch start stamp is set; unlike the chat and conversation timers
        // there is no range filter, so any period is sent.
        if (fetchMergeStartTime == 0) {
            return;
        }
        fetchMergeEndTime = TimeUtil.now();
        try {
            long period = TmTrackReporter.fetchMergeEndTime - TmTrackReporter.fetchMergeStartTime;
            // Cleared right after use, so one start stamp produces one report. Example: start 2
            // 000, end 2 450 gives period 450.0 with the caller's success flag, terms and reason.
            TmTrackReporter.fetchMergeStartTime = 0;
            JSONObject params = new JSONObject();
            params.put("fetch_type", "tm");
            params.put("fetch_terms", fetchTerms);
            params.put("period", (double) period);
            params.put("is_success", isSuccess);
            params.put("fail_reason", failReason);
            TmTrackReporter.trackEvent(ReportEventType.FetchMergeMessageList.eventName, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the search text unchanged as ele_text; a null text makes JSONObject leave the key out.
     */
    public static void reportContactSearch(String text) {
        try {
            JSONObject params = new JSONObject();
            params.put("ele_text", text);
            trackEvent(ReportEventType.tmcontactsearch.eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reports the words searched in the local conversation search ("tm_search_word", key "word"). */
    public static void trackSearchWord(String words) {
        Map<String, String> properties = new java.util.HashMap<>();
        // A null search term is sent as an empty string so the word key is always present.
        properties.put("word", words == null ? "" : words);
        trackEventWithMap("tm_search_word", properties);
    }

    /** Same as trackEventWithMap. */
    public static void track(String eventName, Map<String, String> properties) {
        trackEventWithMap(eventName, properties);
    }

    /** Same as startTrackTimer. */
    public static void startTimer(String eventName) {
        startTrackTimer(eventName);
    }

    /** Same as endTrackTimerWithProps. */
    public static void stopTimer(String eventName, Map<String, String> properties) {
        endTrackTimerWithProps(eventName, properties);
    }

    /** Same as startTrackTimer. */
    public static void trackTimerStart(String eventName) {
        startTrackTimer(eventName);
    }

    /** Same as endTrackTimerWithProps. */
    public static void trackTimerEnd(String eventName, Map<String, String> properties) {
        endTrackTimerWithProps(eventName, properties);
    }

    /** Same as startTrackTimer. */
    public static void startPageTimer(String eventName) {
        startTrackTimer(eventName);
    }

    /** Same as endTrackTimerWithProps. */
    public static void endPageTimer(String eventName, Map<String, String> properties) {
        endTrackTimerWithProps(eventName, properties);
    }

    /** Same as trackSimpleEvent. */
    public static void reportEvent(String eventName) {
        trackSimpleEvent(eventName);
    }

    /** Same as trackSimpleEvent. */
    public static void report(String eventName) {
        trackSimpleEvent(eventName);
    }

    /** Same as startConversationLoad. */
    public static void reportConversationLoadStart() {
        startConversationLoad();
    }
}
