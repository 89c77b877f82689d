/*
 * Holds the pending or active call's parameters as a process-wide singleton and drives the call
 * screen and its floating window around them. An accepted incoming-call notification stores the
 * param via setNotifyData and subscribes to status messages; onCallRtcActivity or jumpRtcActivity
 * then hands that param to the audio or video room watcher, and for audio that watcher resets this
 * manager with initOpenRtcData. While isOpenRtcActivity is set, the show, hide, stop and destroy
 * methods start or stop the voice or video floating service, send local broadcasts to it, or
 * reopen the call activity, chosen by rtcType. onDestroy clears the state; it runs when the peer
 * cancels, refuses, hangs up or is busy, and when the audio watcher tears down.
 */
package com.prirator.library_rtc.call.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zennoza.tm.tminner.android.pojo.message.RtcState;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.audiocall.ChatAudioListener;
import com.prirator.library_rtc.call.audiocall.TMTRTCAudioCallActivity;
import com.prirator.library_rtc.call.audiocall.TrtcAudioManager;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.service.VideoFloatingService;
import com.prirator.library_rtc.call.service.VoiceFloatingService;
import com.prirator.library_rtc.call.utils.ActivityUtil;
import com.prirator.library_rtc.call.utils.Contants;
import com.prirator.library_rtc.call.videocall.ChatVideoListener;
import com.prirator.library_rtc.call.videocall.TMTRTCVideoCallActivity;
import com.prirator.library_rtc.call.videocall.TrtcVideoManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import commonutil.StringUtils2;

public class TrtcManager {
    /**
     * Created on the first getINSTANCE call and reused for every call.
     */
    private static volatile TrtcManager INSTANCE = null;

    private Disposable msg_subscribe;

    /**
     * Set when an incoming call was accepted from a notification but its room not yet joined;
     * jumpRtcActivity consumes it.
     */
    private boolean isAcceptRtcNty = false;
    private TMAudioParam audioParam = null;
    /**
     * Call kind: 0 sends jumpRtcActivity and reStartRtcActivity to video and other values to
     * audio, while the floating-window methods treat 1 as audio and anything else as video.
     * onDestroy restores 1.
     */
    private int rtcType = 1;
    /**
     * True while a call screen is open; reStartRtcActivity and each floating-window method do
     * nothing when it is false.
     */
    private boolean isOpenRtcActivity = false;
    /**
     * Taken from the param's target user id in setAudioParam and passed as the caller id to the
     * room watchers.
     */
    private String fromUserId = "";
    private String roomId = "";

    public static TrtcManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new TrtcManager();
        }
        return INSTANCE;
    }

    /**
     * There is no fallback context: without an SDK app context, or on any exception, an empty
     * string is returned.
     */
    private String getString(int id){
        try {
            if (MTSDKCore.getDefault().getAppContext() != null){
                return MTSDKCore.getDefault().getAppContext().getString(id);
            }else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces any earlier subscription; of the methods here, only setNotifyData starts one.
     */
    private void initDispose() {
        if (msg_subscribe != null) {
            msg_subscribe.dispose();
        }
        msg_subscribe = RxBus.getInstance().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                if (messageModel != null && messageModel.getType() == 1300) {
                    processRtcMsg(messageModel.getMessage());
                }
            }
        });
    }

    /**
     * Clears the stored call when the peer's status for the stored room is Cancel, Refuse, Handup
     * or Busy; other statuses and other rooms leave it unchanged.
     */
    private void processRtcMsg(MessageInfo message) {
        int st = RtcMessageUtils.getRtcStatus(message);
        final String roomId = RtcMessageUtils.getRtcRoomId(message);
        if (!StringUtils2.isEmpty(roomId) && roomId.equals(this.roomId)) {

            //处理取消
            if (st == RtcState.Cancel.value()) {
                onDestroy();
            }
            else if (st == RtcState.Refuse.value()) {
                onDestroy();
            }
            else if (st == RtcState.Handup.value()) {
                onDestroy();
            }
            else if (st == RtcState.Busy.value()) {
                onDestroy();
            }
        }
    }

    public TMAudioParam getAudioParam() {
        return audioParam;
    }

    public int getRtcType() {
        return rtcType;
    }

    /**
     * Broadcasts a dismiss to the floating window for either call kind, without checking whether a
     * service is running.
     */
    public void hideFloatService(Context context) {
        if (TrtcManager.getINSTANCE().isOpenRtcActivity()) {
            // 隐藏窗口
            System.out.println("isOpenRtcActivity onActivityStopped");
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(Contants.ACTION_DISMISS_FLOATING));
        }
    }

    /**
     * Marks a call screen as open and stores its param and kind; clearing the notification flag
     * makes a later onCallRtcActivity show the floating window instead of joining again. Does not
     * subscribe to status messages.
     */
    public void initOpenRtcData(boolean isOpenRtcActivity, TMAudioParam audioParam, int rtcType) {
        this.isOpenRtcActivity = isOpenRtcActivity;
        // setAudioParam calls the param's getters, so the param must not be null.
        setAudioParam(audioParam);
        this.rtcType = rtcType;
        isAcceptRtcNty = false;
    }

    public boolean isAcceptRtcNty() {
        return isAcceptRtcNty;
    }

    public boolean isOpenRtcActivity() {
        return isOpenRtcActivity;
    }

    public void jumpRtcActivity(Context context) {
        // Acts only on an accepted notification: type 0 joins the video watcher, others the audio
        // watcher, with the stored peer as caller and the current user as target. The flag is
        // cleared even when no param is stored, so this fires at most once per notification.
        if (TrtcManager.getINSTANCE().isAcceptRtcNty()) {
            if (audioParam != null) {
                //跳转音频或者视频
                if (rtcType == 0) {
                    TrtcVideoRoomWatcher.getINSTANCE().joinRtcVideoActivity(context,
                            audioParam, fromUserId,MTCoreData.getDefault().getCurrentUserId());
                } else {//音频
                    TrtcAudioRoomWatcher.getINSTANCE().joinRtcAudioActivity(context,
                            audioParam, fromUserId,MTCoreData.getDefault().getCurrentUserId());
                }
            }
            isAcceptRtcNty = false;
        }
    }

    public void onCallRtcActivity(Activity activity) {
        // An accepted notification takes precedence: with the flag true the room is joined, and
        // only with it false does an open call show its floating window.
        if (TrtcManager.getINSTANCE().isAcceptRtcNty()) {
            TrtcManager.getINSTANCE().jumpRtcActivity(activity);
        } else if (TrtcManager.getINSTANCE().isOpenRtcActivity()) {
            //显示浮窗
            TrtcManager.getINSTANCE().showFloatService(activity);
        }
    }

    /**
     * Resets flags, param and kind but leaves roomId and fromUserId; the disposed subscription
     * keeps the stale room from matching.
     */
    public void onDestroy() {
        if (msg_subscribe != null) {
            msg_subscribe.dispose();
            msg_subscribe = null;
        }
        audioParam = null;
        isOpenRtcActivity = false;
        isAcceptRtcNty =false;
        rtcType = 1;
    }

    public void onDestroyActivity(Context context) {
        // For an open call, stops the running floating service of the call's kind, then tells that
        // kind's listener the room exited and resets; with no listener registered the state is
        // kept.
        if (TrtcManager.getINSTANCE().isOpenRtcActivity()) {
            // destroy
            System.out.println("isOpenRtcActivity onDestroyActivity");

            if (rtcType == 1) {
                //销毁浮窗
                if (ActivityUtil.isServiceRunning(VoiceFloatingService.class.getName(), context)) {
                    Intent intent = new Intent(context, VoiceFloatingService.class);
                    context.stopService(intent);
                }
                //退出音频
                final ChatAudioListener chatAudioListener = TrtcAudioManager.getINSTANCE().getChatAudioListener();
                if (chatAudioListener != null) {
                    chatAudioListener.onAudioRoomExit(getString(R.string.m6));
                    onDestroy();
                }

            } else {
                //销毁视频浮窗
                if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(), context)) {
                    Intent intent = new Intent(context, VideoFloatingService.class);
                    context.stopService(intent);
                }
                //退出视频
                final ChatVideoListener chatVideoListener = TrtcVideoManager.getINSTANCE().getChatVideoListener();
                if (chatVideoListener != null) {
                    chatVideoListener.onVideoRoomExit(getString(R.string.m6));
                    onDestroy();

                }

            }
        }
    }

    public void reStartRtcActivity(Context context) {
        // Reopens the call screen only when a call is open and a param is stored; NEW_TASK lets a
        // non-Activity context start it.
        if (!TrtcManager.getINSTANCE().isOpenRtcActivity()) return;
        if (audioParam == null) return;

        if (rtcType == 0) {
            //打开视频
            Intent intent = new Intent(context, TMTRTCVideoCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            //打开音频
            Intent intent = new Intent(context, TMTRTCAudioCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void setAcceptRtcNty(boolean acceptRtcNty) {
        isAcceptRtcNty = acceptRtcNty;
    }

    public void setAudioParam(TMAudioParam audioParam) {
        this.audioParam = audioParam;
        this.fromUserId = audioParam.getTargetUserId();
        this.roomId = audioParam.getRoomId();
    }

    public void setNotifyData(boolean isAcceptRtcNty1, TMAudioParam audioInfo, int rtcType1) {
        // Entry for an accepted incoming-call notification: stores the flag, param and kind, then
        // subscribes so a peer cancel or hang-up before the room is joined clears them.
        isAcceptRtcNty = isAcceptRtcNty1;
        setAudioParam(audioInfo);
        rtcType = rtcType1;
        initDispose();
    }

    public void setOpenRtcActivity(boolean openRtcActivity) {
        isOpenRtcActivity = openRtcActivity;
    }

    public void setRtcType(int rtcType) {
        this.rtcType = rtcType;
    }

    public void showFloatService(Context context) {
        if (TrtcManager.getINSTANCE().isOpenRtcActivity()) {
            System.out.println("isOpenRtcActivity onActivityStarted");

            //启动音频
            if (rtcType == 1) {
                if (ActivityUtil.isServiceRunning(VoiceFloatingService.class.getName(), context)) {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent(Contants.ACTION_SHOW_FLOATING));
                } else {
                    Intent intent = new Intent(context, TMTRTCAudioCallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                //启动视频
                if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(), context)) {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent(Contants.ACTION_SHOW_FLOATING));
                } else {
                    Intent intent = new Intent(context, TMTRTCVideoCallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    public void showFloatWindow(Context context) {
        // Unlike showFloatService this only broadcasts; when the service is not running nothing
        // happens.
        if (TrtcManager.getINSTANCE().isOpenRtcActivity()) {
            if (rtcType == 1) {
                if (ActivityUtil.isServiceRunning(VoiceFloatingService.class.getName(), context)) {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent(Contants.ACTION_SHOW_FLOATING));
                }
            } else {
                //视频
                if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(), context)) {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent(Contants.ACTION_SHOW_FLOATING));
                }
            }
        }
    }

    public void stopFloatService(Context context) {

        // Stops the floating service of the call's kind when it is running, leaving the call state
        // intact.
        if (TrtcManager.getINSTANCE().isOpenRtcActivity()) {
            // 隐藏窗口
            System.out.println("isOpenRtcActivity onActivityStopped");

            if (rtcType == 1) {
                //隐藏音频悬浮窗
                if (ActivityUtil.isServiceRunning(VoiceFloatingService.class.getName(), context)) {
                    Intent intent = new Intent(context, VoiceFloatingService.class);
                    context.stopService(intent);
                }
            } else {
                //关闭视频服务
                if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(), context)) {
                    Intent intent = new Intent(context, VideoFloatingService.class);
                    context.stopService(intent);
                }
            }
        }

    }

}
