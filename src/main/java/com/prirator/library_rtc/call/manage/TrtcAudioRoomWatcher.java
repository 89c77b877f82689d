/*
 * Tracks one active audio call as a process-wide singleton. joinRtcAudioActivity records the room
 * and both user ids, resets TrtcManager's call data, logs the start, opens the call screen,
 * registers this object as the audio event delegate and subscribes to incoming call-status
 * messages. From then on two paths end the call. One is local engine callbacks (hang-up, cancel,
 * refuse, timeout, error, lost connection, remote leave), which report the reason and, except for
 * error and lost connection, send an end request through TrtcUtils. The other is status messages
 * for the same room arriving on the RxBus stream. Every end path finishes in onDestroy, which
 * drops the subscription, clears the room id and in-call flag and resets TrtcManager.
 */
package com.prirator.library_rtc.call.manage;

import android.app.Activity;
import android.content.Context;

import com.zennoza.tm.tminner.android.pojo.message.RtcState;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.audiocall.ChatAudioListener;
import com.prirator.library_rtc.call.audiocall.TMRtcAudioEventDelegate;
import com.prirator.library_rtc.call.audiocall.TMTRTCAudioCallActivity;
import com.prirator.library_rtc.call.audiocall.TrtcAudioManager;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.utils.RtcToastUtil;
import com.prirator.library_rtc.call.utils.SystemUtils;

import app.callback.RoomEnterListener;

import commonutil.StringUtils2;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

// 房间监听器只能有一个
public class TrtcAudioRoomWatcher  implements TMRtcAudioEventDelegate {
    /**
     * Created on the first getINSTANCE call and shared by all callers, so a new join overwrites
     * the previous call's fields below.
     */
    private static volatile TrtcAudioRoomWatcher INSTANCE = null;
    /**
     * Subscription to RxBus MessageModel events; non-null only between joinRtcAudioActivity and
     * onDestroy.
     */
    private Disposable msg_subscribe;
    private Context context;
    private String targetUseId;
    private String fromUserId;
    /**
     * True from joinRtcAudioActivity until onDestroy; processRtcMsg, onConnectionLost and
     * onRemoteUserLeaveRoom do nothing while it is false, and isInCall exposes it.
     */
    private boolean isAudioActivity = false;
    private RoomEnterListener audioEventCallback;
    /**
     * Room of the current call; status messages are acted on only when their room id equals this,
     * and onDestroy blanks it so late messages never match.
     */
    private String roomId = "";
    private boolean isAnswer = false;
    private String selfUserId = "";
    private String peerUserId = "";
    /**
     * Written through setRemoteLeaveReason and read on the leave callback, which may run on
     * different threads, hence volatile; -1 means no reason recorded.
     */
    private volatile int lastRemoteLeaveReason = -1;


    /**
     * Sends an analytics event with the end-reason code and call time as strings; the level name
     * goes under star_buyer in the buyer app and under supplier_rank otherwise. E.g. reason "5"
     * with rtcTime 42 stores "5" and "42".
     */
    private void SendRtcSensoesEvent(String type, final String reason, final int rtcTime) {
        final String levelName = RtcManagerHelper.getInstance().getUserInfoLevelName();
        if (AppConfig2.isBuyerApp()) {
            TmTrackReporter.trackEventWithMap(type, new HashMap<String, String>() {
                {
                    put("star_buyer", levelName);
                    put("CallEndReason", reason);
                    put("rtcTime", rtcTime + "");
                }
            });
        } else {
            TmTrackReporter.trackEventWithMap(type, new HashMap<String, String>() {
                {
                    put("supplier_rank", levelName);
                    put("CallEndReason", reason);
                    put("rtcTime", rtcTime + "");
                }
            });
        }
    }

    public static TrtcAudioRoomWatcher getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new TrtcAudioRoomWatcher();
        }
        return INSTANCE;
    }

    /**
     * Resolves a string resource from the SDK app context, falling back to the context saved at
     * join; any exception, such as both contexts being null, is printed and yields an empty
     * string.
     */
    private String getString(int id){
        try {
            if (MTSDKCore.getDefault().getAppContext() != null){
                return MTSDKCore.getDefault().getAppContext().getString(id);
            }else {
                return context.getString(id);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Disposes any earlier subscription first so repeated joins never leave two listeners feeding
     * processRtcMsg.
     */
    private void initDispose() {
        if (msg_subscribe != null) {
            msg_subscribe.dispose();
        }
        msg_subscribe = RxBus.getInstance().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                // Only messages of type 1300 are forwarded; all others are ignored.
                if (messageModel != null && messageModel.getType() == 1300) {
                    processRtcMsg(messageModel.getMessage());
                }
            }
        });
    }

    /**
     * Maps a peer's call-status message to a local exit: each handled status passes its own
     * resource string to the audio listener and then tears down. Messages for another room, or
     * arriving after onDestroy, are dropped.
     */
    private void processRtcMsg(MessageInfo message) {
        int st = RtcMessageUtils.getRtcStatus(message);
        // This local shadows the field; the comparison below is against this.roomId.
        final String roomId = RtcMessageUtils.getRtcRoomId(message);
        if (!StringUtils2.isEmpty(roomId) && roomId.equals(this.roomId)) {
            if (!isAudioActivity) return;

            //处理取消
            if (st == RtcState.Cancel.value()) {

                final ChatAudioListener chatAudioListener = TrtcAudioManager.getINSTANCE().getChatAudioListener();
                // Here and in each branch below, teardown happens only when an audio listener is
                // registered; with none, the message is ignored and the call state stays as it
                // was.
                if (chatAudioListener != null) {
                    chatAudioListener.onAudioRoomExit(getString(R.string.G5));
                    onDestroy();
                }
            }
            else if (st == RtcState.Refuse.value()) {
                final ChatAudioListener chatAudioListener = TrtcAudioManager.getINSTANCE().getChatAudioListener();
                if (chatAudioListener != null) {
                    chatAudioListener.onAudioRoomExit(getString(R.string.o6));
                    onDestroy();
                }

            }
            else if (st == RtcState.Handup.value()) {

                final ChatAudioListener chatAudioListener = TrtcAudioManager.getINSTANCE().getChatAudioListener();
                if (chatAudioListener != null) {
                    chatAudioListener.onAudioRoomExit(getString(R.string.m6));
                    onDestroy();
                }
            }
            else if (st == RtcState.Busy.value()) {
                final ChatAudioListener chatAudioListener = TrtcAudioManager.getINSTANCE().getChatAudioListener();
                // Busy is the only incoming status that is also logged and reported, with reason
                // code "4" and call time 0.
                if (chatAudioListener != null) {
                    reportRtcLog(RtcLogEventName.RTC_REMOTE_BUSY, "remote busy");
                    SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "4", 0);
                    chatAudioListener.onAudioRoomExit(getString(R.string.k6));
                    onDestroy();
                }
            }
            else if (st == RtcState.TimeOut.value()) {

                final ChatAudioListener chatAudioListener = TrtcAudioManager.getINSTANCE().getChatAudioListener();
                if (chatAudioListener != null) {
                    chatAudioListener.onAudioRoomExit(getString(R.string.l6));
                    onDestroy();
                }
            }
        }
    }

    public boolean isInCall() {
        return isAudioActivity;
    }

    //房间
    public void joinRtcAudioActivity(Context context, TMAudioParam audioParam, String fromUserId, String targetUseId) {

        // Resets TrtcManager for an audio call (type 1) with its open flag set, before this
        // watcher copies the room and user ids from the same param.
        TrtcManager.getINSTANCE().initOpenRtcData(true, audioParam, 1);
        isAudioActivity = true;
        this.context = context;
        this.fromUserId = fromUserId;
        this.targetUseId = targetUseId;
        roomId = audioParam.getRoomId();
        isAnswer = audioParam.isAnswer();
        selfUserId = audioParam.getSelfUserId();
        peerUserId = audioParam.getTargetUserId();
        // Stamps the configured app id onto the param before it is handed to the call screen.
        audioParam.setRtcAppId(Integer.valueOf(ContactTypes.rtcAppId));

        RtcLogReporter.event(isAnswer ? RtcLogEventName.RTC_CALL_ANSWER : RtcLogEventName.RTC_CALL_START)
                .role(isAnswer)
                .rtcType("audio")
                .room(roomId)
                .selfUser(selfUserId)
                .peerUser(peerUserId)
                .desc(isAnswer ? "接听方接听语音来电" : "拨打方发起语音通话")
                .report();
        // Starts the call screen with the prepared param; the delegate registration and
        // subscription that follow route its events and peer status messages back here.
        TMTRTCAudioCallActivity.startCallSomeone(context, audioParam);

        TrtcAudioManager.getINSTANCE().setTmRtcAudioEventDelegate(this);
        initDispose();
    }

    @Override
    public void onEnterRoom() {
        // Forwards room entry to the listener set by setAudioEventCallback, if any; onDestroy
        // clears that listener.
        if (audioEventCallback != null)
            audioEventCallback.onEnterRoomSuccess();
    }

    @Override
    public void onExitRoom() {
        onDestroy();
    }

    @Override
    public void onStartActivity(Activity activity) {

    }

    @Override
    public void onRemoveActivity(Activity activity) {
    }

    /**
     * Local hang-up: logs with the call time, reports reason "5", sends a Handup end request
     * carrying the call time and the current user, then tears down.
     */
    @Override
    public void onHandUp(String disConnectUserId, int callTime) {
        reportRtcLog(RtcLogEventName.RTC_REMOTE_HANDUP, "本端挂断，通话结束", callTime);
        SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "5", callTime);
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.Handup.value(), callTime, 1, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();
    }

    @Override
    public void onCancel() {
        // Cancel, refuse and timeout follow the same order as hang-up, with reason codes "1", "2"
        // and "3" and a call time of 0.
        reportRtcLog(RtcLogEventName.RTC_REMOTE_CANCEL, "cancel");
        SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "1", 0);
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.Cancel.value(), 0, 1, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();
    }

    @Override
    public void onRefuse() {
        reportRtcLog(RtcLogEventName.RTC_REMOTE_REFUSE, "refuse");
        SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "2", 0);
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.Refuse.value(), 0, 1, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();

    }

    @Override
    public void onTimeOut() {
        reportRtcLog(RtcLogEventName.RTC_REMOTE_TIMEOUT, "timeout");
        SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "3", 0);
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.TimeOut.value(), 0, 1, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();

    }

    @Override
    public void onError(boolean showErrorToast, String content) {
        // Reports reason "6", optionally shows a toast using the join-time context, logs a
        // join-room failure and tears down; no end request is sent here.
        SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "6", 0);
        if (showErrorToast) {
            RtcToastUtil.showOkToast(context, getString(R.string.f6));
        }
        reportRtcLog(RtcLogEventName.RTC_JOIN_ROOM_FAIL, "join room exception: " + content);
        onDestroy();
    }

    @Override
    public void onConnectionLost(boolean lost) {
        // Ends the call only while one is active and the app is in the foreground; otherwise the
        // event is ignored and the call state is kept.
        if (!isAudioActivity) return;
        if (!SystemUtils.isRunningForeground(MTSDKCore.getDefault().getAppContext())) {
            return;
        }
        reportRtcLog(RtcLogEventName.RTC_NETWORK_DISCONNECT, "connection lost");
        onDestroy();
    }

    @Override
    public void onSelfNetworkBadQuality() {

    }

    @Override
    public void onOtherNetworkBadQuality() {

    }


    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int callTime) {
        // Peer left: logs the reason recorded by setRemoteLeaveReason, resets it to -1 so the next
        // call does not inherit it, sends a Handup end request and tears down. Ignored when no
        // call is active.
        if(isAudioActivity){
            SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "5", callTime);
            // E.g. after setRemoteLeaveReason(1) the description embeds the case-1 text; with
            // nothing set it embeds the unknown-reason text.
            reportRtcLog(RtcLogEventName.RTC_REMOTE_LEAVE, "对端离开房间，通话结束（"+remoteLeaveReasonDesc()+"）", callTime);
            lastRemoteLeaveReason = -1;
            TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.Handup.value(), callTime, 1, MTCoreData.getDefault().getCurrentUserId());
            onDestroy();
        }
    }

    public void setRemoteLeaveReason(int remoteLeaveReason) {
        this.lastRemoteLeaveReason = remoteLeaveReason;
    }

    private String remoteLeaveReasonDesc() {
        // Codes 0 to 3 map to fixed descriptions; any other value, including -1, gives the
        // unknown-reason text.
        switch (lastRemoteLeaveReason) {
            case 0:
                return "对端主动退房";
            case 1:
                return "对端超时掉线";
            case 2:
                return "对端被踢出房间";
            case 3:
                return "对端持续不可用，端侧30s兜底结束";
            default:
                return "原因未知";
        }
    }

    /**
     * Shared by every end path and can run more than once, since the subscription is nulled after
     * disposal. It always resets TrtcManager too; context, user ids and isAnswer keep their values
     * until the next join.
     */
    public void onDestroy() {
        if (msg_subscribe != null) {
            msg_subscribe.dispose();
            msg_subscribe = null;
        }
        roomId = "";
        audioEventCallback = null;
        isAudioActivity = false;
        TrtcManager.getINSTANCE().onDestroy();
    }

    private void reportRtcLog(RtcLogEventName event, String desc) {
        // Overload without a duration; -1 tells the other overload to omit it.
        reportRtcLog(event, desc, -1);
    }

    private void reportRtcLog(RtcLogEventName event, String desc, int callTime) {
        // Built from the current call fields; because onDestroy blanks roomId, a log must be
        // reported before onDestroy to carry the room, as every end path here does.
        RtcLogReporter rtcLog = RtcLogReporter.event(event)
                .role(isAnswer)
                .rtcType("audio")
                .room(roomId)
                .selfUser(selfUserId)
                .peerUser(peerUserId)
                .desc(desc)
                .extra("fromUserId", fromUserId)
                .extra("targetUserId", targetUseId)
                .extra("reason", desc);
        // Only negative values mean no duration, so 0 is still recorded: busy, logged through the
        // short overload, gets none, while onHandUp with 42 records 42.
        if (callTime >= 0)
            rtcLog.duration(callTime);
        rtcLog.report();
    }

    /**
     * Cleared by onDestroy, so it has to be set again for each call.
     */
    public void setAudioEventCallback(RoomEnterListener audioEventCallback) {
        this.audioEventCallback = audioEventCallback;
    }
}
