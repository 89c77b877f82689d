/*
 * Runs a one-to-one voice call screen on the TRTC SDK, for either the caller or the answerer, as
 * chosen by the TMAudioParam in the launch intent. onCreate reads the parameters and wires the
 * buttons. The caller then enters the room at once under a 60 s countdown, while the answerer sees
 * accept and decline buttons and is asked for microphone permission. SDK callbacks on
 * mChatRoomTRTCListener set audio_status to AUDIO_COMMUNICATE when the peer joins, start a seconds
 * counter on a background HandlerThread, and drive tips and several timeouts on the main-thread
 * handler. Most exit paths end in onDelayFinishActivity, and onDestroy leaves the room, frees the
 * shared SDK instance and stops services, receivers and timers.
 */
package com.prirator.library_rtc.call.audiocall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zennoza.tm.tminner.AppConfig2;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.manage.RtcLogEventName;
import com.prirator.library_rtc.call.manage.RtcLogReporter;
import com.prirator.library_rtc.call.manage.TrtcAudioRoomWatcher;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.service.PlayingMusicServices;
import com.prirator.library_rtc.call.service.VoiceFloatingService;
import com.prirator.library_rtc.call.trtc.TRTCCallManager;
import com.prirator.library_rtc.call.utils.ActivityUtil;
import com.prirator.library_rtc.call.utils.Contants;
import com.prirator.library_rtc.call.utils.RtcConfigManager;
import com.prirator.library_rtc.call.utils.RtcNetWorkBroadcastReceiver;
import com.prirator.library_rtc.call.utils.RtcPermissionUtils;
import com.prirator.library_rtc.call.utils.TrtcLocalManageUtil;
import com.prirator.library_rtc.call.utils.Utils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import app.callback.NetChangeListener;
import app.log2.PermissionRequester;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.prirator.frame.common.permission.easypermissions.EasyPermissions;

/**
 * Implements NetChangeListener so the RtcNetWorkBroadcastReceiver registered in initListener can
 * report connectivity changes through onNetChange.
 */
public class TMTRTCAudioCallActivity extends FMFCompatActivity implements NetChangeListener {
    private static final String TAG = TMTRTCAudioCallActivity.class.getName();
    /**
     * Delay after onConnectionLost before mNetworkLostTimeoutRunnable ends the call, unless
     * onConnectionRecovery removes the runnable first.
     */
    private static final long NETWORK_LOST_TIMEOUT = 60 * 1000L;
    // 远程网络持续不可用兜底 60s 后自动结束通话
    private static final long REMOTE_NETWORK_DOWN_TIMEOUT = 60 * 1000L;
    // 接听后对端始终未进房兜底 3s
    private static final long ANSWER_PEER_ABSENT_TIMEOUT = 3 * 1000L;
    //    1.显示接听界面
    private LinearLayout show_call_view;
    private AppCompatImageButton audio_btn_hang_up_call;
    private AppCompatImageButton mHandsfreeBtn;
    private TextView tv_hang_up_call;
    //    2.显示等待接听界面,等待应答（同一个按钮）
    private LinearLayout wait_call_view;
    private AppCompatImageButton audio_wait_cancel;
    //    3.显示对方已经叫出界面,有接听和挂断按钮
    private LinearLayout audio_wait_answer;
    private AppCompatImageButton audio_btn_hang_up_wait;
    private AppCompatImageButton audio_btn_answer_wait;
    private ImageView tm_avator_iv;
    private TextView tm_name;
    private TextView tm_tip;
    private TextView mTextTime;
    private TextView title_name_tv;
    //    11.视频SDK APPId 与 RtCToken，TRTC 需要的房间号
    private int rtcAppId;
    private String mRtcToken;
    /**
     * Parsed from the string room id in initData, so a non-numeric id throws NumberFormatException
     * there.
     */
    private int mRoomId;
    private String mUserId;

//     2.视频对方信息

    private String mAvatorUrl = "";
    private String mName = "";
    private String selfUserId = "";
    //    3.如果对面没人回应 自动取消 倒计时
    private Disposable disposable;
    // 通话时长的显示等
    private Handler mTimeHandler;
    private HandlerThread mTimeHandlerThread;
    private Runnable mTimeRunnable;
    /**
     * Seconds since the call view first started the counter. It is incremented on the time thread
     * and read by the UI, the hang-up callbacks and the floating view.
     */
    private int mTimeCount;
    //    4.接听标识
    private boolean isAnswer = false;
    //    5.当前的音频状态 初始化为等待中
    private int audio_status = Contants.AUDIO_CALLING;
    //    6.悬浮窗权限请求中标识
    private boolean isRequsetPermisssion = false;
    //    8.自己主动退出通话标识
    private boolean isCallMiss = false;
    //    9.网络状态变化的监听器
    private RtcNetWorkBroadcastReceiver receiver;
    //     10.视频事件的listener
    private TMRtcAudioEventDelegate tmRtcAudioEventDelegate;
    /**
     * Written by onNetChange. The 10 s runnable posted there reads it to decide whether the loss
     * is still current.
     */
    private boolean isLostNetWork = false;
    //     12.TRTC SDk 实例
    private TRTCCloud mTRTCCloud;
    //      13.悬浮窗口
    private ChatAudioListener mChatAudioListener = new ChatAudioListener() {
        @Override
        public void onAudioRoomExit(String message) {
            setMsgTip(message);
            onDelayFinishActivity();
        }

        @Override
        public void onShowFloatView() {
            startVideoService();
        }

        @Override
        public void onHideFloatView() {
            dismissFloatingView();
        }
    };
    // 网络状态；onConnectionLost / onTryToReconnect 后置 false，onConnectionRecovery 置 true
    private boolean isRecoveryNetWork = true;
    /**
     * Every timeout and delayed finish is posted here on the main looper. onDestroy clears them
     * all with removeCallbacksAndMessages(null).
     */
    private final Handler mUiHandler = new Handler(android.os.Looper.getMainLooper());
    // 网络断开持续未恢复时结束通话
    private final Runnable mNetworkLostTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the flag again, so a run that is already queued when recovery arrives does
            // nothing.
            if (!isRecoveryNetWork) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.M5));
                onDelayFinishActivity();
                if (tmRtcAudioEventDelegate != null) {
                    // Passes false here, while the SDK onError callback passes true, so the
                    // delegate can tell this local timeout apart from an SDK error.
                    tmRtcAudioEventDelegate.onError(false, "onConnectionLost");
                }
            }
        }
    };
    // 对端持续网络不可用兜底
    // 通话中对端质量为 6 或质量条目缺失持续 60s，判定对端失联，端侧收口
    private boolean isRemoteDownTimeoutArmed = false;
    private final Runnable mRemoteDownTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that a later bad report can arm the timer again.
            isRemoteDownTimeoutArmed = false;
            // Does nothing if the call is no longer connected or the local link is down. A local
            // loss is left to the network-lost timeout.
            if (audio_status != Contants.AUDIO_COMMUNICATE || !isRecoveryNetWork) {
                return;
            }
            reportRtcSdkLog(RtcLogEventName.RTC_REMOTE_DISCONNECT_TIMEOUT,
                    "对端网络持续不可用超60s，端侧兜底结束通话");
            // Stores the fixed reason 3 in the shared watcher, in the same slot that
            // onRemoteUserLeaveRoom fills with the SDK's own reason.
            TrtcAudioRoomWatcher.getINSTANCE().setRemoteLeaveReason(3);
            tm_tip.setVisibility(View.VISIBLE);
            tm_tip.setText(getString(R.string.Q5));
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onRemoteUserLeaveRoom(mUserId, mTimeCount);
            }
            onDelayFinishActivity();
        }
    };
    // 接听后对端 3s 内始终未进房兜底
    private final Runnable mPeerAbsentTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (audio_status == Contants.AUDIO_COMMUNICATE) {
                // 对端已进房，不再触发该分支
                return;
            }
            reportRtcSdkLog(RtcLogEventName.RTC_ANSWER_PEER_ABSENT,
                    "接听后 3s 内对端始终未进房，判定主叫已取消，端侧收口");
            tm_tip.setVisibility(View.VISIBLE);
            tm_tip.setText(getString(R.string.G5));
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onRemoteUserLeaveRoom(mUserId, mTimeCount);
            }
            onDelayFinishActivity();
        }
    };
    //     14.TRTC SDK LISTER 回调
    private TRTCCloudListener mChatRoomTRTCListener = new TRTCCloudListener() {

        // On any SDK error: logs it with the call context, tells the delegate with true, leaves
        // the room, then schedules the finish.
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            RtcLogReporter.event(RtcLogEventName.RTC_SDK_ERROR)
                    .role(isAnswer)
                    .rtcType("audio")
                    .room(mRoomId)
                    .selfUser(selfUserId)
                    .peerUser(mUserId)
                    .sdkAppId(rtcAppId)
                    .errCode(errCode)
                    .desc("TRTC SDK 错误: " + errMsg)
                    .report();
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onError(true, errMsg);
            }
            exitRoom();
            onDelayFinishActivity();
        }

        @Override
        public void onEnterRoom(long result) {
            // A non-negative result is logged as the elapsed time of a successful entry. A
            // negative one is logged as the error code. The delegate is told in both cases.
            if (result >= 0) {
                RtcLogReporter.event(RtcLogEventName.RTC_ENTER_ROOM_SUCCESS)
                        .role(isAnswer)
                        .rtcType("audio")
                        .room(mRoomId)
                        .selfUser(selfUserId)
                        .peerUser(mUserId)
                        .sdkAppId(rtcAppId)
                        .elapsed(result)
                        .desc("进房成功")
                        .report();
            } else {
                RtcLogReporter.event(RtcLogEventName.RTC_SDK_ERROR)
                        .role(isAnswer)
                        .rtcType("audio")
                        .room(mRoomId)
                        .selfUser(selfUserId)
                        .peerUser(mUserId)
                        .sdkAppId(rtcAppId)
                        .errCode((int) result)
                        .desc("进房失败")
                        .report();
            }
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onEnterRoom();
            }
        }

        // The SDK calls this after exitRoom, including the exitRoom in onError, so the delegate
        // can hear onExitRoom more than once, since onDestroy also calls it.
        @Override
        public void onExitRoom(int reason) {
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onExitRoom();
            }
            onDelayFinishActivity();
        }

        // The peer joining is the only point where the call counts as connected, for both the
        // caller and the answerer.
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // 对端进房：取消接听后未进房兜底 Timer
            mUiHandler.removeCallbacks(mPeerAbsentTimeoutRunnable);
            reportRtcSdkLog(RtcLogEventName.RTC_CALL_CONNECTED,
                    "通话已接通(对端进房): " + userId);
            // Stops the caller's 60 s countdown. On the answerer side the disposable is null.
            if (disposable != null) {
                disposable.dispose();
            }
            tm_tip.setVisibility(View.GONE);
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onRemoteUserEnterRoom(userId);
            }
            // Moves the ring stop, view switch and status change onto the UI thread.
            // showCallingView only starts the counter the first time, so an answerer who already
            // called it when pressing answer keeps the count.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopMusicService();
                    showCallingView();
                    audio_status = Contants.AUDIO_COMMUNICATE;
                }
            });

        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // The SDK reason is stored at once, while the tip, the delegate call and the finish
            // follow 3 s later on the UI handler.
            TrtcAudioRoomWatcher.getINSTANCE().setRemoteLeaveReason(reason);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.N5));
                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onRemoteUserLeaveRoom(userId, mTimeCount);
                    }
                    onDelayFinishActivity();
                }
            }, 3 * 1000L);
        }


        @Override
        // 连接中断：不主动挂断，启动断网超时 Timer
        public void onConnectionLost() {
            reportRtcSdkLog(RtcLogEventName.RTC_NETWORK_DISCONNECT,
                    "网络连接断开，SDK 尝试重连中");
            isRecoveryNetWork = false;
            // Clears both poor-quality flags, so after recovery the next bad report logs and
            // notifies again instead of being treated as already shown.
            isLocalQualityPoorTipShowing = false;
            isRemoteQualityPoorTipShowing = false;
            if (audio_status == Contants.AUDIO_COMMUNICATE) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.S5));
            }
            // 无论 audio_status，统一启动 Timer，超时端侧收口
            mUiHandler.removeCallbacks(mNetworkLostTimeoutRunnable);
            mUiHandler.postDelayed(mNetworkLostTimeoutRunnable, NETWORK_LOST_TIMEOUT);
        }

        // Only cancels the loss timer and hides the tip. The poor-quality state is rebuilt from
        // the next onNetworkQuality report.
        @Override
        public void onConnectionRecovery() {
            reportRtcSdkLog(RtcLogEventName.RTC_CONNECTION_RECOVERY,
                    "网络重连成功，通话恢复");
            isRecoveryNetWork = true;
            mUiHandler.removeCallbacks(mNetworkLostTimeoutRunnable);
            if (audio_status == Contants.AUDIO_COMMUNICATE) {
                tm_tip.setVisibility(View.GONE);
            }
        }


        // Marks the link as down and shows the reconnect tip, but starts no timer. Only
        // onConnectionLost arms the 60 s timeout.
        @Override
        public void onTryToReconnect() {
            reportRtcSdkLog(RtcLogEventName.RTC_TRY_RECONNECT, "正在重连");
            isRecoveryNetWork = false;
            if (audio_status == Contants.AUDIO_COMMUNICATE) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.S5));
            }
        }

        // Volume evaluation is enabled every 800 ms in enterTRTCRoom, but the values are not used
        // here.
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQualities) {
            super.onNetworkQuality(localQuality, remoteQualities);
            // Local comes first so that isLocalQualityPoorTipShowing is up to date when the remote
            // handler decides whether its tip may show.
            handleLocalNetworkQuality(localQuality);
            handleRemoteNetworkQuality(remoteQualities);
        }
    };
    // 对端网络差提示是否正在显示
    private boolean isRemoteQualityPoorTipShowing = false;
    // 本端网络差提示是否正在显示
    private boolean isLocalQualityPoorTipShowing = false;
    // 标记是否已收到 remoteQuality（用于判断对端"条目消失"状态）
    private boolean hasSeenRemoteQuality = false;

    // 远程 quality >= 5 或条目消失且本端未提示网络差时展示提示
    private void handleRemoteNetworkQuality(ArrayList<TRTCCloudDef.TRTCQuality> remoteQualities) {
        // Skipped outside a connected call or while the local link is down, so
        // hasSeenRemoteQuality and the remote-down timer are only touched during a live, locally
        // connected call.
        if (audio_status != Contants.AUDIO_COMMUNICATE || !isRecoveryNetWork) {
            return;
        }
        // Only the first entry is read, as there is a single peer in this call.
        TRTCCloudDef.TRTCQuality remote = (remoteQualities != null && !remoteQualities.isEmpty()) ? remoteQualities.get(0) : null;
        // 首次收到任意 remoteQuality 后标记为 true，防止首帧误触发
        if (remote != null) {
            hasSeenRemoteQuality = true;
        }
        // 条目消失：hasSeenRemoteQuality=true（已收到过真实数据）且当前 remote==null → 判差
        // 条目出现且 quality>=5 → 判差
        // 其余情况（remote==null 且 hasSeenRemoteQuality=false，即首帧或未收到过数据）→ 不判差
        boolean remoteBadByQuality = remote == null && hasSeenRemoteQuality
                || (remote != null && remote.quality >= 5);
        // 本端差时优先以本端为主，避免叠加两条提示
        if (!isLocalQualityPoorTipShowing) {
            // Uses the SDK quality scale, where 5 is bad and 6 is down. Example: reports of 2, 5,
            // 4, 2 show the tip at 5 and log and notify once. At 4 the tip stays, since 4 neither
            // sets nor clears it. At 2 it clears. A missing entry after real data counts as bad.
            if (remoteBadByQuality) {
                // Logs and notifies the delegate only on the change into the poor state, not on
                // every bad report.
                if (!isRemoteQualityPoorTipShowing) {
                    reportRtcSdkLog(RtcLogEventName.RTC_REMOTE_NETWORK_POOR,
                            "对端网络质量差: quality=" + (remote != null ? String.valueOf(remote.quality) : "条目消失"));
                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onOtherNetworkBadQuality();
                    }
                }
                isRemoteQualityPoorTipShowing = true;
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.T5));
            } else if (isRemoteQualityPoorTipShowing
                    && remote != null
                    && remote.quality >= 1 && remote.quality <= 3) {
                // Clears only on 1 to 3. An unknown 0, a 4 or a missing entry leaves the tip as it
                // is.
                isRemoteQualityPoorTipShowing = false;
                tm_tip.setVisibility(View.GONE);
            }
        }

        // 对端质量恢复（非 6）：撤销持续不可用 Timer；质量为 6 或条目缺失：启动兜底 Timer
        if (remote != null && remote.quality != 6) {
            if (isRemoteDownTimeoutArmed) {
                isRemoteDownTimeoutArmed = false;
                mUiHandler.removeCallbacks(mRemoteDownTimeoutRunnable);
            }
        } else {
            // Only quality 6 or a missing entry arms the timer. Example: 6 at 0 s arms it, 6 at 2
            // s changes nothing, and 5 at 10 s cancels it. Unlike the tip check above, an empty
            // list arms it even before any remote entry has been seen.
            if (!isRemoteDownTimeoutArmed) {
                isRemoteDownTimeoutArmed = true;
                // Shows the remote tip when arming, but leaves it to the local tip if that one is
                // already showing.
                if (!isLocalQualityPoorTipShowing) {
                    isRemoteQualityPoorTipShowing = true;
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.T5));
                }
                mUiHandler.postDelayed(mRemoteDownTimeoutRunnable, REMOTE_NETWORK_DOWN_TIMEOUT);
            }
        }
    }

    // 本端网络质量差时提示，恢复时清除
    private void handleLocalNetworkQuality(TRTCCloudDef.TRTCQuality localQuality) {
        // Works only during a connected call with the local link up. A null report is ignored.
        if (audio_status != Contants.AUDIO_COMMUNICATE || !isRecoveryNetWork || localQuality == null) {
            return;
        }
        // 本端 quality >= 5：上报并展示提示；回到 1~3 时清除
        if (localQuality.quality >= 5) {
            // As on the remote side, the log and the delegate call happen only on the change into
            // poor. The tip text is set again on every bad report.
            if (!isLocalQualityPoorTipShowing) {
                reportRtcSdkLog(RtcLogEventName.RTC_LOCAL_NETWORK_POOR,
                        "本端网络质量差: quality=" + localQuality.quality);
                if (tmRtcAudioEventDelegate != null) {
                    tmRtcAudioEventDelegate.onSelfNetworkBadQuality();
                }
            }
            isLocalQualityPoorTipShowing = true;
            tm_tip.setVisibility(View.VISIBLE);
            tm_tip.setText(getString(R.string.S5));
        } else if (isLocalQualityPoorTipShowing && localQuality.quality >= 1 && localQuality.quality <= 3) {
            isLocalQualityPoorTipShowing = false;
            tm_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for microphone permission only if it is missing. Request code 101 is the one that
     * onRequestPermissionsResult and showPermissionRationale check.
     */
    public void checkAudioPermission() {
        String[] perms = {android.Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // A config switch can send the request straight to the system dialog.
            if (AppConfig2.isRequestPermissionDirectly()) {
                ActivityCompat.requestPermissions(this, perms, 101);
            } else if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission()
                        .invoke(this, new Function1<List<String>, Unit>() {
                                    @Override
                                    public Unit invoke(List<String> list) {
                                        if (!EasyPermissions.hasPermissions(TMTRTCAudioCallActivity.this, perms)) {
                                            showPermissionRationale(android.Manifest.permission.RECORD_AUDIO, 101);
                                        }
                                        return null;
                                    }
                                }, new Function1<List<String>, Unit>() {
                                    @Override
                                    public Unit invoke(List<String> list) {
                                        showPermissionRationale(android.Manifest.permission.RECORD_AUDIO, 101);
                                        return null;
                                    }
                                },
                                perms);
            } else {
                // With no requester registered, the system dialog is used.
                ActivityCompat.requestPermissions(this, perms, 101);
            }
        }
    }

    /**
     * true unmutes remote audio and starts microphone capture at speech quality. false mutes all
     * remote audio and stops capture.
     */
    public void enableAudio(boolean isTo) {
        mTRTCCloud.muteAllRemoteAudio(!isTo);
        if (isTo) {
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        } else {
            mTRTCCloud.stopLocalAudio();
        }
    }

    public void enableHandfree(boolean isHandfree) {
        // true routes to the speaker and false to the earpiece. The handsfree button's selected
        // state tracks this.
        mTRTCCloud.setAudioRoute(isHandfree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    /**
     * Loads the delegate from TrtcAudioManager into the field and fires onStartActivity on it each
     * time it is called, so calling it again repeats that callback.
     */
    public TMRtcAudioEventDelegate getTmRtcAudioEventDelegate() {
        tmRtcAudioEventDelegate = TrtcAudioManager.getINSTANCE().getTmRtcAudioEventDelegate();
        if (tmRtcAudioEventDelegate != null) {
            tmRtcAudioEventDelegate.onStartActivity(this);
        }
        return tmRtcAudioEventDelegate;
    }

    /**
     * Stops the ring at once and finishes 1 s later so the current tip stays readable. Several
     * paths can call it, and each one posts its own finish.
     */
    public void onDelayFinishActivity() {
        isCallMiss = true;
        stopMusicService();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * The answerer's 60 s limit. It ends the call only if the peer never joined, which pressing
     * answer alone does not change.
     */
    public void onHandUpTimeOutForAnswer() {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audio_status == Contants.AUDIO_CALLING) {
                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onTimeOut();
                    }
                    onDelayFinishActivity();
                }
            }
        }, 60 * 1000);
    }

    /**
     * Does nothing once connected. interval emits 0, 1, 2 and so on each second from the start, so
     * 60 - n hits 0 on emission 60, about 60 s in, which disposes the countdown and times the call
     * out. onRemoteUserEnterRoom disposes it earlier.
     */
    public void onHandUpTimeOutForCaller() {
        if (audio_status != Contants.AUDIO_CALLING) {
            return;
        }
        disposable = Observable
                .interval(0L, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long seconds) throws Exception {
                        seconds = 60 - seconds;
                        if (seconds > 0) {
                        } else {
                            // disposable is already assigned here, because the first emission with
                            // value 0 only leads to this branch 60 s later.
                            disposable.dispose();
                            //如果没有对方的回应 则显示 对方未回应的提示语
                            if (!isAnswer) {
                                // Only started on the caller path, where isAnswer is false, so the
                                // tip is set whenever this timeout fires there.
                                setMsgTip(getString(R.string.J5));
                            }
                            if (tmRtcAudioEventDelegate != null) {
                                tmRtcAudioEventDelegate.onTimeOut();
                            }
                            onDelayFinishActivity();
                        }
                    }
                });
    }


    /**
     * Posted to the UI thread. Only an answerer whose call has not connected yet is refused and
     * finished. Otherwise only the toast from showPermissionRationale remains.
     */
    public void onPermissoinErrorFinish() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAnswer && audio_status == Contants.AUDIO_CALLING) {
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.F5));
                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onRefuse();
                    }
                    onDelayFinishActivity();
                }
            }
        });
    }

    /**
     * Fills the name, the avatar and the background image, all loaded from the same avatar URL.
     */
    public void processFriendInfo() {
        tm_name.setText(mName);
        Utils.loadFriendHeadImg(this, mAvatorUrl, tm_avator_iv);
        Utils.loadBgImage(this, mAvatorUrl, (ImageView) findViewById(R.id.K0));
    }

    public void requestFloatPermission(Activity activity, int requestCode) {
        // Opens the system overlay-permission settings for this package. The result comes back in
        // onActivityResult with the request code given, 1002 from startVideoService.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public void setToken(String token) {
        this.mRtcToken = token;
    }

    /**
     * Called when the answer button is pressed and again when the peer joins. The counter starts
     * only once because of the guard in showTimeCount.
     */
    public void showCallingView() {
        showTimeCount();
        //显示计时的view 取消顶部 话筒文字等相关的
        title_name_tv.setVisibility(View.GONE);
        show_call_view.setVisibility(View.VISIBLE);
        wait_call_view.setVisibility(View.GONE);
        audio_wait_answer.setVisibility(View.GONE);
        tv_hang_up_call.setText(getString(R.string.K5));
    }

    /**
     * Caller layout: the cancel button is shown and the accept and decline buttons are hidden.
     */
    public void showInvitingView() {
        processFriendInfo();
        show_call_view.setVisibility(View.GONE);
        audio_wait_answer.setVisibility(View.GONE);
        wait_call_view.setVisibility(View.VISIBLE);
        tm_tip.setText(getString(R.string.D5));
        tv_hang_up_call.setText(getString(R.string.L5));
    }

    /**
     * Only request code 101 is handled, with a toast and the permission-error finish. Other codes
     * are ignored.
     */
    public void showPermissionRationale(String permission, int request) {
        if (request == 101) {
            final Context ctx = this;
            Toast.makeText(ctx, getString(R.string.I5), Toast.LENGTH_LONG).show();
            onPermissoinErrorFinish();
        }
    }

    /**
     * Answerer layout: the accept and decline buttons are shown along with the title.
     */
    public void showWaitingResponseView() {
        processFriendInfo();
        show_call_view.setVisibility(View.GONE);
        wait_call_view.setVisibility(View.GONE);
        audio_wait_answer.setVisibility(View.VISIBLE);
        tm_tip.setText(getString(R.string.O5));
        title_name_tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the locale set in RtcConfigManager if there is one, else the system locale, applied
        // to the base context before resources are loaded.
        Locale locale = RtcConfigManager.getRtcConfigManager().getLocale();
        if (locale != null) {
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, locale));
        } else {
            super.attachBaseContext(
                    TrtcLocalManageUtil.setLocal(newBase,
                            TrtcLocalManageUtil.getSystemLocale(newBase)));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Keeps the incoming uiMode while copying the rest from the base context, so the
            // locale set in attachBaseContext is not replaced but the night-mode setting survives.
            int uiMode = overrideConfiguration.uiMode;

            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());

            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    @NonNull
    @Override
    public EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Asks the base class's edge-to-edge setup for non-light status and navigation bar styles.
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().lightStatusBar(false).lightNavigationBar(false).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the overlay-permission request made by startVideoService.
        if (requestCode == 1002) {
            // Cleared so that a later back press or minimize can try again.
            isRequsetPermisssion = false;
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks the permission again after 500 ms and shows the floating view only if
                    // it is now granted.
                    if (RtcPermissionUtils.checkFloatPermission(TMTRTCAudioCallActivity.this)) {
                        showFloatingView();
                    } else {
                        Toast.makeText(TMTRTCAudioCallActivity.this, getString(R.string.p6), Toast.LENGTH_LONG).show();
                    }
                }
            }, 500);
        }
    }

    /**
     * The order matters: initView must run first because initData touches mHandsfreeBtn, and a
     * failed initData has already called finish, so the rest is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.A1);
        //初始化view
        initView();
        if (!initData()) return;
        initListener();
        //获取监听，然后决定是否显示参加的邀请界面 还是 加入的等待对方响应界面
        getTmRtcAudioEventDelegate();
        if (!isAnswer) {
            showInvitingView();
            enterTRTCRoom();
            showNoBodyResponseTip();
            onHandUpTimeOutForCaller();
        } else {
            showWaitingResponseView();
            // The answerer is asked for microphone permission 1 s after the screen appears.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAudioPermission();
                }
            }, 1000);
            onHandUpTimeOutForAnswer();
        }
        // Starts the ring for both roles. ring_usage is 0 for the answerer and 1 for the caller.
        startMusicService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the room before the listener is removed and the shared instance is destroyed.
        // exitRoom checks for null when initData failed.
        exitRoom();
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
            mTRTCCloud = null;
            TRTCCloud.destroySharedInstance();
        }
        stopTimeCount();
        // initData 失败时线程未创建
        if (mTimeHandlerThread != null) {
            mTimeHandlerThread.quit();
        }
        // The floating service is found by its class name and stopped only if it is running.
        if (ActivityUtil.isServiceRunning("com.prirator.library_rtc.call.service.VoiceFloatingService", this)) {
            dismissFloatingView();
            stopService(new Intent(this, VoiceFloatingService.class));
        }
        stopMusicService();
        if (tmRtcAudioEventDelegate != null) {
            tmRtcAudioEventDelegate.onExitRoom();
            tmRtcAudioEventDelegate = null;
        }
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
        // Unhooks this activity from the manager so room-exit and float requests no longer reach
        // it.
        TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
        finishAndRemoveTask();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Drops every pending timeout and delayed finish so none of them runs after destroy.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the floating view, and the key event is consumed so the call stays
            // open.
            startVideoService();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A state of -1 sets the lost flag, and if it is still set 10 s later a tip is shown. Any
     * other state clears the flag. Each -1 posts its own runnable, and this path never ends the
     * call.
     */
    @Override
    public void onNetChange(int netWorkState) {
        if (netWorkState == -1) {
            isLostNetWork = true;
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLostNetWork) {
                        setMsgTip(getString(R.string.Q5));
                    }
                }
            }, 10 * 1000);

        } else {
            isLostNetWork = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, for example a cancelled dialog, is treated as a denial.
        if (101 == requestCode && (grantResults.length <= 0 || grantResults[0] != PermissionChecker.PERMISSION_GRANTED)) {
            showPermissionRationale(android.Manifest.permission.RECORD_AUDIO, 101);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen hides the floating view, here and in onResume.
        dismissFloatingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissFloatingView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void dismissFloatingView() {
        // The floating view is hidden by a local broadcast that its service listens for.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Contants.ACTION_DISMISS_FLOATING));
    }

    private void enterTRTCRoom() {
        // Uses VoIP volume and starts on the earpiece, which matches the button state set in
        // initData.
        mTRTCCloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeVOIP);
        //使用(免提/扬声器)
        enableHandfree(false);
        TRTCCallManager.bindCloud(mTRTCCloud);
        mTRTCCloud.enableAudioVolumeEvaluation(800);
        // The listener is attached before enterRoom so that onEnterRoom and later callbacks are
        // not missed.
        mTRTCCloud.setListener(mChatRoomTRTCListener);
        //开启本地音频
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        mTRTCCloud.muteAllRemoteAudio(false);
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.userSig = mRtcToken;
        trtcParams.roomId = mRoomId;
        trtcParams.sdkAppId = rtcAppId;
        trtcParams.userId = selfUserId;
        // Joins in the audio-call scene with the token, room, app id and own user id from
        // initData. The result arrives in onEnterRoom.
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    private void exitRoom() {
        // mTRTCCloud is null when initData failed.
        if (mTRTCCloud != null) {
            //关闭本地音频
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
        }
    }

    /**
     * Example: 125 gives minutes 2 and seconds 5, passed to the E5 format resource. The English
     * locale keeps the digits in ASCII.
     */
    private String getShowTime(int count) {
        int minutes = count / 60;
        int seconds = count % 60;
        String timeTxt = this.getString(R.string.E5);
        return String.format(new Locale("en"), timeTxt, minutes, seconds);
    }

    private boolean initData() {
        Bundle bundle = getIntent().getExtras();
        // On API 33 and newer the typed getSerializable is used. Older versions cast the result.
        TMAudioParam paramObj = bundle != null ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? bundle.getSerializable(Contants.EXTRA_AUDIO_PARAM, TMAudioParam.class) : (TMAudioParam) bundle.getSerializable(Contants.EXTRA_AUDIO_PARAM)) : null;
        if (null == paramObj) {
            finish();
            return false;
        } else {
            // A missing parameter object or a null token finishes the screen at once, and onCreate
            // stops there.
            if (paramObj.getRtcToken() == null) {
                finish();
                return false;
            }
            mRoomId = Integer.parseInt(paramObj.getRoomId());
            mUserId = paramObj.getTargetUserId();
            selfUserId = paramObj.getSelfUserId();
            mRtcToken = paramObj.getRtcToken();
            rtcAppId = paramObj.getRtcAppId();
            mName = paramObj.getName();
            mAvatorUrl = paramObj.getAvatarUrl();
            isAnswer = paramObj.isAnswer();
            // Takes the process-wide SDK instance. onDestroy destroys it again.
            mTRTCCloud = TRTCCloud.sharedInstance(this);
            TrtcAudioManager.getINSTANCE().setChatAudioListener(mChatAudioListener);
            // 默认为听筒
            mHandsfreeBtn.setActivated(true);
            mHandsfreeBtn.setSelected(false);
            // The seconds counter runs on its own HandlerThread. onDestroy quits it.
            mTimeHandlerThread = new HandlerThread("time-count-thread");
            mTimeHandlerThread.start();
            mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
            return true;
        }
    }

    private void initListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new RtcNetWorkBroadcastReceiver(this);
        // Listens for system connectivity changes and passes them to onNetChange. onDestroy
        // unregisters it.
        this.registerReceiver(receiver, filter);
        mHandsfreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state: selected means speaker, unselected means earpiece.
                boolean isHandFree = !mHandsfreeBtn.isSelected();
                // isHandFree 为true的时候是扬声器 为false的时候是听筒模式
                enableHandfree(isHandFree);
                if (isHandFree) {
                    mHandsfreeBtn.setSelected(true);
                } else {
                    mHandsfreeBtn.setSelected(false);
                }
            }
        });
        // Hang-up during or before connection: shows a tip, stops the ring, and 1.5 s later
        // reports onHandUp with the peer id and the elapsed seconds before finishing.
        audio_btn_hang_up_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.M5));
                isCallMiss = true;
                stopMusicService();
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tmRtcAudioEventDelegate != null) {
                            // Unhooks the manager listener before the delegate call, so an
                            // onAudioRoomExit caused by the hang-up does not start a second finish
                            // here.
                            TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
                            tmRtcAudioEventDelegate.onHandUp(mUserId, mTimeCount);
                        }
                        finish();
                    }
                }, 1500);
            }
        });
        // The answerer declines: the same 1.5 s pattern, reported as onRefuse.
        audio_btn_hang_up_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.U5));
                isCallMiss = true;
                stopMusicService();
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tmRtcAudioEventDelegate != null) {
                            TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
                            tmRtcAudioEventDelegate.onRefuse();
                        }
                        finish();
                    }
                }, 1500);

            }
        });
        // The caller cancels while waiting: the same pattern, reported as onCancel.
        audio_wait_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.F5));
                isCallMiss = true;
                stopMusicService();
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tmRtcAudioEventDelegate != null) {
                            TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
                            tmRtcAudioEventDelegate.onCancel();
                        }
                        finish();
                    }
                }, 1500);
            }
        });
        // Answering enters the room and shows the call view at once, but audio_status stays
        // AUDIO_CALLING until the peer joins.
        audio_btn_answer_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.GONE);
                stopMusicService();
                enterTRTCRoom();
                showCallingView();
                // 同步启动 3s 未进房兜底 Timer
                mUiHandler.removeCallbacks(mPeerAbsentTimeoutRunnable);
                mUiHandler.postDelayed(mPeerAbsentTimeoutRunnable, ANSWER_PEER_ABSENT_TIMEOUT);
            }
        });
        // The minimize button opens the floating view just as the back key does.
        findViewById(R.id.f9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoService();
            }
        });
    }

    private void initView() {
        tm_tip = findViewById(R.id.h9);
        tm_avator_iv = findViewById(R.id.a9);
        tm_name = findViewById(R.id.g9);
        View topLayout = findViewById(R.id.V8);
        // Each insets listener adds the bar size to its margin and then removes itself. Because it
        // uses +=, a second dispatch would keep growing the margin.
        ViewCompat.setOnApplyWindowInsetsListener(topLayout, (view, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin += systemInsets.top;
            topLayout.setLayoutParams(layoutParams);
            ViewCompat.setOnApplyWindowInsetsListener(topLayout, null);
            return insets;
        });

        show_call_view = findViewById(R.id.D7);
        audio_btn_hang_up_call = findViewById(R.id.e9);
        mHandsfreeBtn = findViewById(R.id.d9);
        tv_hang_up_call = findViewById(R.id.i9);
        ViewCompat.setOnApplyWindowInsetsListener(show_call_view, (view, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) show_call_view.getLayoutParams();
            layoutParams.bottomMargin += systemInsets.bottom;
            show_call_view.setLayoutParams(layoutParams);
            ViewCompat.setOnApplyWindowInsetsListener(show_call_view, null);
            return insets;
        });

        audio_wait_answer = findViewById(R.id.N0);
        audio_btn_hang_up_wait = findViewById(R.id.Z8);
        audio_btn_answer_wait = findViewById(R.id.Y8);

        wait_call_view = findViewById(R.id.O0);
        audio_wait_cancel = findViewById(R.id.M0);
        ViewCompat.setOnApplyWindowInsetsListener(wait_call_view, (view, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wait_call_view.getLayoutParams();
            layoutParams.bottomMargin += systemInsets.bottom;
            wait_call_view.setLayoutParams(layoutParams);
            ViewCompat.setOnApplyWindowInsetsListener(wait_call_view, null);
            return insets;
        });

        mTextTime = findViewById(R.id.j9);
        title_name_tv = findViewById(R.id.W8);
    }

    /**
     * Adds the shared call context to each log: role, type, room, both users and the app id.
     */
    private void reportRtcSdkLog(RtcLogEventName event, String desc) {
        RtcLogReporter.event(event)
                .role(isAnswer)
                .rtcType("audio")
                .room(mRoomId)
                .selfUser(selfUserId)
                .peerUser(mUserId)
                .sdkAppId(rtcAppId)
                .desc(desc)
                .report();
    }

    /**
     * Runs on the time thread once per second and sends the count only while the floating service
     * is running.
     */
    private void sendUpdateVoiceFloat(int count) {
        if (ActivityUtil.isServiceRunning("com.prirator.library_rtc.call.service.VoiceFloatingService", TMTRTCAudioCallActivity.this)) {
            //向悬浮窗发送计时数据
            Intent counterIntent = new Intent(Contants.ACTION_UPDATE_TIME_FLOATING);
            counterIntent.putExtra(Contants.EXTRA_TIME_COUNT, count);
            LocalBroadcastManager.getInstance(this).sendBroadcast(counterIntent);
        }
    }

    private void setMsgTip(String tips) {
        tm_tip.setVisibility(View.VISIBLE);
        tm_tip.setText(tips);
    }

    /**
     * Hides the tip 2 s after the call, on the UI handler.
     */
    private void setMsgTipDelayMiss() {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tm_tip.setVisibility(View.GONE);
            }
        }, 2 * 1000);
    }

    private void showFloatingView() {
        // Sends the task to the background, then hands the floating service a snapshot of the
        // peer, the count, the status and the role.
        moveTaskToBack(true);
        Intent intent = new Intent(this, VoiceFloatingService.class);
        intent.putExtra(Contants.EXTRA_USERID, mUserId);
        intent.putExtra(Contants.EXTRA_USERID_AVATOR, mAvatorUrl);
        intent.putExtra(Contants.EXTRA_TIME_COUNT, mTimeCount);
        intent.putExtra(Contants.EXTRA_AUDIO_STATUS, audio_status);
        intent.putExtra(Contants.EXTRA_ANSWER, isAnswer);
        startService(intent);
    }

    private void showNoBodyResponseTip() {
        //主叫方 15s 后仍未接通时提示无人应答
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audio_status != Contants.AUDIO_COMMUNICATE) {
                    tm_tip.setText(getString(R.string.Z5));
                }
            }
        }, 15 * 1000);
    }

    private void showTimeCount() {
        // Returns at once if the counter is already running, so a second call does not reset
        // mTimeCount.
        if (mTimeRunnable != null) return;
        mTimeCount = 0;
        mTextTime.setText(getShowTime(mTimeCount));
        if (mTimeRunnable == null) {
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the time thread. The text update goes to the UI thread and the
                    // runnable reposts itself every 1000 ms until stopTimeCount removes it.
                    mTimeCount = mTimeCount + 1;
                    if (mTextTime != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTextTime.setText(getShowTime(mTimeCount));
                            }
                        });
                    }
                    sendUpdateVoiceFloat(mTimeCount);
                    mTimeHandler.postDelayed(mTimeRunnable, 1000);
                }
            };
        }
        // The first tick comes 1 s after the 0 shown above.
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    public static void startCallSomeone(Context context, TMAudioParam param) {
        Intent intent = new Intent(context, TMTRTCAudioCallActivity.class);
        intent.putExtra(Contants.EXTRA_AUDIO_PARAM, param);
        // NEW_TASK lets callers start it from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startMusicService() {
        Intent intent = new Intent(this, PlayingMusicServices.class);
        intent.putExtra("ring_usage", isAnswer ? 0 : 1);
        startService(intent);
    }

    private void startVideoService() {
        // While the settings screen is open the flag is set, so repeated back presses do not open
        // it again. onActivityResult clears it.
        if (isRequsetPermisssion) {
            return;
        }
        if (RtcPermissionUtils.checkFloatPermission(this)) {
            showFloatingView();
        } else {
            isRequsetPermisssion = true;
            requestFloatPermission(this, 1002);
        }
    }

    private void stopMusicService() {
        Intent intent = new Intent(this, PlayingMusicServices.class);
        // Safe to call repeatedly: many paths stop the ring again.
        stopService(intent);
    }

    private void stopTimeCount() {
        // initData 失败时 Handler 未创建
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
        // Nulling the runnable lets a later showTimeCount start a fresh counter.
        mTimeRunnable = null;
    }

}
