/*
 * Tracks the single current video call. joinRtcVideoActivity stores the room id and the user ids,
 * launches the call activity, registers this object as the video manager's event delegate and
 * subscribes to RxBus messages of type 1300. Incoming end messages for the current room, and the
 * delegate callbacks such as cancel, refuse, hang-up, timeout, error, lost connection and remote
 * leave, all lead to onDestroy. Some of them also log, report analytics and send an end record
 * through TrtcUtils. onDestroy drops the subscription, clears roomId and the in-call flag, and
 * tears down TrtcManager. Together, roomId and isRtcActivty decide which later events are still
 * handled.
 */
package com.prirator.library_rtc.call.manage;

import android.app.Activity;
import android.content.Context;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.RtcState;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.utils.RtcToastUtil;
import com.prirator.library_rtc.call.utils.SystemUtils;
import com.prirator.library_rtc.call.videocall.ChatVideoListener;
import com.prirator.library_rtc.call.videocall.TMRtcVideoEventDelegate;
import com.prirator.library_rtc.call.videocall.TMTRTCVideoCallActivity;
import com.prirator.library_rtc.call.videocall.TrtcVideoManager;
import app.callback.RoomEnterListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import commonutil.StringUtils2;

/**
 * 视频房间管理类
 */
public class TrtcVideoRoomWatcher implements TMRtcVideoEventDelegate {

    /**
     * True from joinRtcVideoActivity until onDestroy. processRtcMsg, onConnectionLost and
     * onRemoteUserLeaveRoom ignore events while it is false.
     */
    private boolean isRtcActivty = false;
    private Context context;
    private ChatVideoListener chatVideoListener;
    private RoomEnterListener videoEventCallback;
    private Disposable msg_subscribe;
    /**
     * Cleared to "" by onDestroy, so late messages for the finished room no longer match in
     * processRtcMsg.
     */
    private String roomId = "";
    private String fromUserId;
    private String targetUseId;
    private boolean isAnswer = false;
    private String selfUserId = "";
    private String peerUserId = "";
    /**
     * Set by setRemoteLeaveReason before a remote leave. The value -1 means unknown and is
     * restored after each remote-leave report. The field is volatile, so a value written on one
     * thread is visible to onRemoteUserLeaveRoom on another.
     */
    private volatile int lastRemoteLeaveReason = -1;

    /**
     * RTC通用上报状态
     */
    private void SendRtcSensoesEvent(String eventName, final String reason, final int rtcTime) {
        // Callers pass these reason codes: "1" cancel, "2" refuse, "3" timeout, "4" remote busy,
        // "5" hang-up or remote leave, "6" error. The level name goes under a buyer key or a
        // supplier key depending on AppConfig2.isBuyer().
        final String levelName = RtcManagerHelper.getInstance().getUserInfoLevelName();
        if (AppConfig2.isBuyer()) {
            TmTrackReporter.trackEventWithMap(eventName, new HashMap<String, String>() {
                {
                    this.put("star_buyer", levelName);
                    this.put("CallEndReason", reason);//RTC结束原因
                    this.put("rtcTime", "" + rtcTime);//通话时长
                }
            });
        } else {
            TmTrackReporter.trackEventWithMap(eventName, new HashMap<String, String>() {
                {
                    this.put("supplier_rank", levelName);
                    this.put("CallEndReason", reason);//RTC结束原因
                    this.put("rtcTime", "" + rtcTime);//通话时长
                }
            });
        }

    }

    private static volatile TrtcVideoRoomWatcher INSTANCE;

    public static TrtcVideoRoomWatcher getINSTANCE() {
        // Created lazily on the first call, without locking.
        if (INSTANCE == null) {
            INSTANCE = new TrtcVideoRoomWatcher();
        }
        return INSTANCE;
    }


    private String getString(int res) {
        try {
            if (MTSDKCore.getDefault().getAppContext() != null) {
                return MTSDKCore.getDefault().getAppContext().getString(res);
            }
            // Falls back to the context saved by joinRtcVideoActivity. If that is still null, the
            // NullPointerException is caught and "" is returned.
            return context.getString(res);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void initDispose() {
        // Disposing the old subscription first keeps a repeated join from leaving two subscribers
        // that would each handle the same end message.
        if (msg_subscribe != null) {
            msg_subscribe.dispose();
        }
        msg_subscribe = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel model) throws Exception {
                //只接收RTC消息
                if (model != null && model.getType() == 1300) {
                    processRtcMsg(model.getMessage());
                }
            }
        });
    }

    /**
     * 1. 判断房间id是否一致
     * 2. 判断是否正在视频通话中
     * 3. 根据通话状态通知监听并退出房间
     */
    private void processRtcMsg(MessageInfo messageInfo) {
        // A message is dropped if it has no room id, if its room differs from the current one, or
        // if no call is active, checked in that order.
        int rtcStatus = RtcMessageUtils.getRtcStatus(messageInfo);
        String rtcRoomId = RtcMessageUtils.getRtcRoomId(messageInfo);
        if (StringUtils2.isEmpty(rtcRoomId)){
            return;
        }
        if (!rtcRoomId.equals(roomId)){
            return;
        }
        if (!isRtcActivty)
            return;

        // Each end status closes the room only when the video manager has a listener registered.
        // With no listener, the watcher's state is left as it is. Statuses not listed here fall
        // through with no effect.
        if (rtcStatus == RtcState.Cancel.value()) {
            chatVideoListener = TrtcVideoManager.getINSTANCE().getChatVideoListener();
            if (chatVideoListener != null) {
                chatVideoListener.onVideoRoomExit(getString(R.string.l6));
                onDestroy();
            }
        } else if (rtcStatus == RtcState.Refuse.value()) {
            chatVideoListener = TrtcVideoManager.getINSTANCE().getChatVideoListener();
            if (chatVideoListener != null) {
                chatVideoListener.onVideoRoomExit(getString(R.string.n6));
                onDestroy();
            }
        } else if (rtcStatus == RtcState.Handup.value()) {
            chatVideoListener = TrtcVideoManager.getINSTANCE().getChatVideoListener();
            if (chatVideoListener != null) {
                chatVideoListener.onVideoRoomExit(getString(R.string.m6));
                onDestroy();
            }
        } else if (rtcStatus == RtcState.Busy.value()) {
            chatVideoListener = TrtcVideoManager.getINSTANCE().getChatVideoListener();
            if (chatVideoListener != null) {
                // Busy is the only remote status here that also logs and reports an end reason,
                // code "4".
                reportRtcLog(RtcLogEventName.RTC_REMOTE_BUSY, "remote busy");
                this.SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "4", 0);
                chatVideoListener.onVideoRoomExit(getString(R.string.k6));
                onDestroy();
            }
        } else if (rtcStatus == RtcState.TimeOut.value()) {
            chatVideoListener = TrtcVideoManager.getINSTANCE().getChatVideoListener();
            if (chatVideoListener != null) {
                chatVideoListener.onVideoRoomExit(getString(R.string.l6));
                onDestroy();
            }
        }
    }

    public boolean isInCall() {
        return isRtcActivty;
    }

    public void joinRtcVideoActivity(Context context,
                                     TMAudioParam param,
                                     String fromUserId, String targetUseId) {
        // The call data is initialised first. The fields set next feed the start log, later log
        // reports and the end records.
        TrtcManager.getINSTANCE().initOpenRtcData(true, param, 0);
        isRtcActivty = true;
        this.context = context;
        this.fromUserId = fromUserId;
        this.targetUseId = targetUseId;
        this.roomId = param.getRoomId();
        this.isAnswer = param.isAnswer();
        this.selfUserId = param.getSelfUserId();
        this.peerUserId = param.getTargetUserId();
        param.setRtcAppId(Integer.valueOf(ContactTypes.rtcAppId));
        // Answering and dialing are logged as different start events, with the role flag taken
        // from param.isAnswer().
        RtcLogEventName startEvent = isAnswer ? RtcLogEventName.RTC_CALL_ANSWER : RtcLogEventName.RTC_CALL_START;
        RtcLogReporter.event(startEvent)
                .role(isAnswer)
                .rtcType("video")
                .room(roomId)
                .selfUser(selfUserId)
                .peerUser(peerUserId)
                .desc(isAnswer ? "接听方接听视频来电" : "拨打方发起视频通话")
                .report();
        TMTRTCVideoCallActivity.startCallVideoToSomeone(context, param);
        // The delegate and the RxBus subscription are registered only after the activity has been
        // launched.
        TrtcVideoManager.getINSTANCE().setTmRtcVideoEventDelegate(this);
        initDispose();
    }

    /**
     * 拨打方取消
     */
    @Override
    public void onCancel() {
        reportRtcLog(RtcLogEventName.RTC_REMOTE_CANCEL, "cancel");
        this.SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "1", 0);
        // Sends the ids stored at join time with status Cancel, zero duration and zero calling
        // type.
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.Cancel.value(), 0, 0, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();
    }

    /**
     * 连接断开
     */
    @Override
    public void onConnectionLost(boolean isDisConnect) {
        if (!isRtcActivty)
            return;

        //不在前台时不处理
        if (!SystemUtils.isRunningForeground(context)) {
            return;
        }

        reportRtcLog(RtcLogEventName.RTC_NETWORK_DISCONNECT, "connection lost");
        if (isDisConnect) {
            RtcToastUtil.showOkToast(context, getString(R.string.i6));
        } else {
            RtcToastUtil.showOkToast(context, getString(R.string.j6));
        }
        onDestroy();
    }

    /**
     * 退出房间恢复初始数据
     */
    public void onDestroy() {
        // Only the subscription, room id, active flag and enter callback are reset. The user ids
        // and isAnswer keep their last values until the next join overwrites them.
        if (msg_subscribe != null) {
            msg_subscribe.dispose();
            msg_subscribe = null;
        }
        roomId = "";
        isRtcActivty = false;
        videoEventCallback = null;
        TrtcManager.getINSTANCE().onDestroy();
    }

    /**
     * 进入房间成功
     */
    @Override
    public void onEnterRoom() {
        if (videoEventCallback != null) {
            videoEventCallback.onEnterRoomSuccess();
        }
    }

    /**
     * onError
     */
    @Override
    public void onError(boolean showAlert, String errorStr) {
        // The error reason is reported first, and onDestroy runs whether or not the alert is
        // shown.
        this.SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "6", 0);
        if (showAlert) {
            RtcToastUtil.showOkToast(context, getString(R.string.f6));
        }
        reportRtcLog(RtcLogEventName.RTC_JOIN_ROOM_FAIL, "join room exception: " + errorStr);
        onDestroy();
    }

    /**
     * 退出房间
     */
    @Override
    public void onExitRoom() {
        onDestroy();
    }

    /**
     * 本端挂断
     */
    @Override
    public void onHandUp(String fromUserId, int duration) {
        // Unlike cancel, refuse and timeout, hang-up passes the real call duration to the log, the
        // analytics event and the end record.
        reportRtcLog(RtcLogEventName.RTC_REMOTE_HANDUP, "本端挂断，通话结束", duration);
        this.SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "5", duration);
        TrtcUtils.sendRtcOverReq(roomId, this.fromUserId, this.targetUseId, RtcState.Handup.value(), duration, 0, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();
    }

    @Override
    public void onOtherNetworkBadQuality() {

    }

    /**
     * 拒绝接听
     */
    @Override
    public void onRefuse() {
        reportRtcLog(RtcLogEventName.RTC_REMOTE_REFUSE, "refuse");
        this.SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "2", 0);
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.Refuse.value(), 0, 0, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();
    }

    /**
     * 对方进入房间
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
    }

    /**
     * 对方离开房间
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int duration) {
        // Guarded by the active flag, so a leave that arrives after onDestroy produces no second
        // end record.
        if (!isRtcActivty)
            return;
        this.SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "5", duration);
        // The reason text is read before lastRemoteLeaveReason is reset to -1. For example, a
        // prior setRemoteLeaveReason(1) yields the case-1 description once, and any later leave
        // reads as unknown unless the reason is set again.
        reportRtcLog(RtcLogEventName.RTC_REMOTE_LEAVE,
                "对端离开房间，通话结束（" + remoteLeaveReasonDesc() + "）",
                duration);
        lastRemoteLeaveReason = -1;
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.Handup.value(), duration, 0, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();
    }

    @Override
    public void onRemoveActivity(Activity activity) {

    }

    @Override
    public void onSelfNetworkBadQuality() {

    }

    @Override
    public void onStartActivity(Activity activity) {

    }

    /**
     * 超时
     */
    @Override
    public void onTimeOut() {
        reportRtcLog(RtcLogEventName.RTC_REMOTE_TIMEOUT, "timeout");
        SendRtcSensoesEvent(ReportEventType.SendCallEndReason.eventName, "3", 0);
        TrtcUtils.sendRtcOverReq(roomId, fromUserId, targetUseId, RtcState.TimeOut.value(), 0, 0, MTCoreData.getDefault().getCurrentUserId());
        onDestroy();
    }

    public void setRemoteLeaveReason(int remoteLeaveReason) {
        this.lastRemoteLeaveReason = remoteLeaveReason;
    }

    public void setVideoEventCallback(RoomEnterListener videoEventCallback) {
        this.videoEventCallback = videoEventCallback;
    }

    private String remoteLeaveReasonDesc() {
        // Values 0 to 3 map to fixed descriptions. -1 and any other value fall through to the
        // unknown text.
        switch (lastRemoteLeaveReason) {
            case 0:
                return "对端主动退房";
            case 1:
                return "对端超时掉线";
            case 2:
                return "对端被踢出房间";
            case 3:
                return "对端持续不可用，端侧30s兜底结束";
            case -1:
            default:
                return "原因未知";
        }
    }


    private void reportRtcLog(RtcLogEventName eventName, String desc) {
        // -1 tells the three-argument overload to leave the duration out.
        reportRtcLog(eventName, desc, -1);
    }

    private void reportRtcLog(RtcLogEventName eventName, String desc, int duration) {
        RtcLogReporter reporter = RtcLogReporter.event(eventName)
                .role(isAnswer)
                .rtcType("video")
                .room(roomId)
                .selfUser(selfUserId)
                .peerUser(peerUserId)
                .desc(desc)
                .extra("fromUserId", fromUserId)
                .extra("targetUserId", targetUseId)
                .extra("reason", desc);
        // Zero is a real duration and is kept. Only negative values leave the duration out of the
        // report.
        if (duration >= 0) {
            reporter.duration(duration);
        }
        reporter.report();
    }

}
