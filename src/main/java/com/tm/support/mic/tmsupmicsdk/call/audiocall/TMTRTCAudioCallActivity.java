/*
 * Runs one audio call screen on top of a TRTC room. onCreate builds the views, reads the
 * TMAudioParam extras and binds the delegate from TrtcAudioManager. An outgoing call then enters
 * the room at once and starts a 60-second countdown, while an incoming call shows the answer
 * layout, asks for record permission and arms a 60-second answer timeout. Answering or a remote
 * user entering switches to the connected view and starts a per-second timer on a background
 * HandlerThread. Timeouts, errors and room events end through closeCall, the three buttons finish
 * after their own 1.5-second delay, and delayed tasks check the shared callState and actionTaken
 * flags before acting.
 */
package com.tm.support.mic.tmsupmicsdk.call.audiocall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.functions.Consumer;

import com.zennoza.tm.tminner.AppConfig2;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.prirator.library_rtc.call.service.PlayingMusicServices;
import com.prirator.library_rtc.call.service.VoiceFloatingService;
import com.prirator.library_rtc.call.utils.Utils;
import com.prirator.library_rtc.call.utils.Contants;
import com.prirator.library_rtc.call.utils.RtcConfigManager;
import com.prirator.library_rtc.call.utils.TrtcLocalManageUtil;
import com.prirator.library_rtc.call.utils.RtcPermissionUtils;
import com.prirator.library_rtc.call.utils.RtcNetWorkBroadcastReceiver;
import com.prirator.library_rtc.call.utils.ActivityUtil;
import com.prirator.library_rtc.call.audiocall.ChatAudioListener;
import com.prirator.library_rtc.call.audiocall.TMRtcAudioEventDelegate;
import com.prirator.library_rtc.call.audiocall.TrtcAudioManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import app.callback.NetChangeListener;

import com.prirator.library_rtc.call.model.TMAudioParam;

import app.log2.PermissionRequester;

import kotlin.jvm.functions.Function1;

/**
 * Screen for a single audio call, outgoing or incoming as set by TMAudioParam. It joins a TRTC audio
 * room, drives the waiting and connected layouts, and can hand the call off to
 * VoiceFloatingService as a floating window.
 */
public class TMTRTCAudioCallActivity extends AppCompatActivity implements NetChangeListener {
    private static final String TAG = "com.tm.support.mic.tmsupmicsdk.call.audiocall.TMTRTCAudioCallActivity";
    private ImageView avatarView;
    private TextView nameText;
    private TextView tipText;
    private LinearLayout callView;
    private TextView timeText;
    private AppCompatImageButton hangUpButton;
    private AppCompatImageButton handsFreeButton;
    private TextView hangUpLabel;
    private LinearLayout waitAnswerLayout;
    private AppCompatImageButton waitHangUpButton;
    private AppCompatImageButton answerButton;
    private LinearLayout waitCallLayout;
    private AppCompatImageButton cancelButton;
    private TMRtcAudioEventDelegate callback;
    private HandlerThread timerThread;
    private Handler timerHandler;
    private Runnable timerRunnable;
    /**
     * Seconds since the connected view began. It is written on timerThread and read on the UI
     * thread and when the call-end callbacks report a duration.
     */
    private int elapsedSeconds;
    private TRTCCloud trtcCloud;
    private String avatarUrl = "";
    private String peerName = "";
    /**
     * Holds the target user id from TMAudioParam. It is passed to the floating service and to
     * onHandUp.
     */
    private String callId;
    private int roomId;
    private int sdkAppId;
    private String userSig;
    private String userId = "";
    private boolean incoming = false;
    /**
     * Stays AUDIO_CALLING until onRemoteUserEnterRoom sets AUDIO_COMMUNICATE, which is the only
     * place it changes. The delayed timeout tasks compare against it to tell whether the call
     * connected.
     */
    private int callState = Contants.AUDIO_CALLING;
    /**
     * Set while the overlay settings page is open for request 1002, so repeated back presses do
     * not open it twice. It is cleared in onActivityResult.
     */
    private boolean overlayRequested = false;
    /**
     * Set when onNetChange gets -1 and cleared on any other state. The 10-second delayed network
     * tip shows only if it is still set.
     */
    private boolean networkLost = false;
    private TextView titleText;
    /**
     * Set as soon as any path starts ending the call. It stops the outgoing countdown from
     * overwriting the end tip with the seconds left.
     */
    private boolean actionTaken = false;
    /**
     * Registered with TrtcAudioManager in initData. It is cleared again before each
     * user-driven callback and in onDestroy, so it only acts while this screen is alive.
     */
    private ChatAudioListener callListener = new ChatAudioListener() {
        @Override
        public void onAudioRoomExit(String msg) {
            showTip(msg);
            closeCall();
        }

        @Override
        public void onHideFloatView() {
            // Dismisses the floating window through a local broadcast.
            sendCallBroadcast();
        }

        @Override
        public void onShowFloatView() {
            requestFloatPermission();
        }
    };
    /**
     * Starts true. onConnectionLost clears it and onConnectionRecovery sets it back, so the
     * 60-second check after a loss ends the call only if no recovery came in between.
     */
    private boolean connected = true;
    /**
     * Set on trtcCloud in enterRoom and removed in onDestroy. It relays TRTC room events to the
     * delegate and drives the end-of-call paths.
     */
    private TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onConnectionLost() {
            connected = false;
            // Example: the connection is lost at t=0 and recovered at t=30 s, so the check at t=60
            // s sees connected as true and does nothing. With no recovery, it shows the hang-up
            // tip, ends the call and reports onError with false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!connected) {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_hang_up));
                        closeCall();
                        if (callback != null) {
                           callback.onError(false, "onConnectionLost");
                        }
                    }
                }
            }, 60*1000);
        }

        @Override
        public void onConnectionRecovery() {
            connected = true;
        }

        @Override
        public void onEnterRoom(long result) {
            if (callback != null) {
                callback.onEnterRoom();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, Bundle extrainfo) {
            // Reports the error with true, unlike the connection-loss path, then leaves the room
            // before closing the screen.
            if (callback != null) {
                callback.onError(true, errorMsg);
            }
            exitRoom();
            closeCall();
        }

        @Override
        public void onExitRoom(int reason) {
            if (callback != null) {
                callback.onExitRoom();
            }
            closeCall();
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);
            // Only the first remote entry in the list is checked. A quality value of 4 or more,
            // for that remote user or for this user, is passed to the delegate as bad quality.
            if (arrayList != null && arrayList.size() > 0) {
                if (arrayList.get(0).quality >= 4) {
                    if (callback != null) {
                        callback.onOtherNetworkBadQuality();
                    }
                }
            }
            if (trtcQuality != null) {
                if (trtcQuality.quality >= 4) {
                    if (callback != null) {
                        callback.onSelfNetworkBadQuality();
                    }
                }
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Waits 3 seconds, then shows the other-side hang-up tip, reports the elapsed seconds
            // at that moment and closes the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_hang_up_other));
                    if (callback != null) {
                        callback.onRemoteUserLeaveRoom(userId, elapsedSeconds);
                    }
                    closeCall();
                }
            }, 3000);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Stops the outgoing countdown so its tip no longer changes. timerDisposable stays
            // null for incoming calls, because startCountdown only runs for outgoing ones.
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            tipText.setVisibility(View.GONE);
            if (callback != null) {
                callback.onRemoteUserEnterRoom(userId);
            }
            // Stopping the music, the layout switch and the state change run on the UI thread. The
            // callState set here is what the 60-second answer timeout later compares against.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopMusic();
                    showConnected();
                    callState = Contants.AUDIO_COMMUNICATE;
                }
            });
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
        }
    };
    private RtcNetWorkBroadcastReceiver networkReceiver;

    /**
     * Called once a second from timerThread with the new elapsed count.
     */
    private void broadcastElapsed(int seconds) {
        // Time updates go to the floating window only while VoiceFloatingService runs.
        if (ActivityUtil.isServiceRunning(
                VoiceFloatingService.class.getName(),
                TMTRTCAudioCallActivity.this
        )) {
            Intent broadcast =
                    new Intent(Contants.ACTION_UPDATE_TIME_FLOATING);
            broadcast.putExtra(Contants.EXTRA_TIME_COUNT, seconds);
            LocalBroadcastManager.getInstance(
                    this).sendBroadcast(broadcast);
        }
    }

    private void showTip(String msg) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(msg);
    }

    /**
     * Hides the tip 2 seconds after it is posted. It is used after the network tip.
     */
    private void hideTipDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void startFloatingService() {
        // Puts the whole task in the background first. It then starts VoiceFloatingService with
        // the peer id, avatar, elapsed seconds, call state and incoming flag, so the window can
        // show the same call.
        moveTaskToBack(true);
        Intent floatIntent = new Intent(
                TMTRTCAudioCallActivity.this,
                VoiceFloatingService.class
        );
        floatIntent.putExtra(Contants.EXTRA_USERID, callId);
        floatIntent.putExtra(Contants.EXTRA_USERID_AVATOR, avatarUrl);
        floatIntent.putExtra(Contants.EXTRA_TIME_COUNT, elapsedSeconds);
        floatIntent.putExtra(Contants.EXTRA_AUDIO_STATUS, callState);
        floatIntent.putExtra(Contants.EXTRA_ANSWER, incoming);
        startService(floatIntent);
    }

    private void scheduleTimeoutTip() {
        // After 15 seconds of an outgoing call that has not reached AUDIO_COMMUNICATE, it replaces
        // the tip text with the timeout message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callState != Contants.AUDIO_COMMUNICATE) {
                    tipText.setText(
                            getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_time_out)
                    );
                }
            }
        }, 15 * 1000);
    }

    /**
     * Guards on timerRunnable so a second call keeps the running count instead of resetting it.
     * For example, the answer tap and then the remote entry both call showConnected.
     */
    private void startTimer() {
        if (timerRunnable != null) {
            return;
        }
        elapsedSeconds = 0;
        timeText.setText(formatTime(elapsedSeconds));
        if (timerRunnable == null) {
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on timerThread. It increments the count, posts the text update to the
                    // UI thread, broadcasts it, then reschedules itself 1 second later. stopTimer
                    // breaks this chain.
                    elapsedSeconds++;
                    if (timeText != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeText.setText(formatTime(elapsedSeconds));
                            }
                        });
                    }
                    broadcastElapsed(elapsedSeconds);
                    timerHandler.postDelayed(timerRunnable, 1000);
                }
            };
        }

        // The first tick lands 1 second after start, so elapsedSeconds reads 1 after one second.
        timerHandler.postDelayed(timerRunnable, 1000);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as an
     * application or service context.
     */
    public static void launch(Context cxt, TMAudioParam params) {
        Intent intent = new Intent(cxt, TMTRTCAudioCallActivity.class);
        intent.putExtra(Contants.EXTRA_AUDIO_PARAM, params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    /**
     * Started in onCreate for both call directions. It is stopped on remote entry, on answer and
     * in onDestroy.
     */
    private void startMusic() {
        Intent intent = new Intent(TMTRTCAudioCallActivity.this, PlayingMusicServices.class);
        startService(intent);
    }

    /**
     * With overlay permission it goes straight to the floating window. Without it, it opens the
     * system overlay settings and leaves the recheck to onActivityResult with 1002.
     */
    private void requestFloatPermission() {
        if (overlayRequested) {
            return;
        }
        boolean needPermission = !RtcPermissionUtils.checkFloatPermission(TMTRTCAudioCallActivity.this);
        if (needPermission) {
            overlayRequested = true;
            requestOverlayPermission(TMTRTCAudioCallActivity.this, 1002);
        } else {
            startFloatingService();
        }
    }

    private void stopMusic() {
        Intent intent = new Intent(TMTRTCAudioCallActivity.this, PlayingMusicServices.class);
        stopService(intent);
    }

    /**
     * Clearing timerRunnable lets a later startTimer begin a fresh count from zero.
     */
    private void stopTimer() {
        timerHandler.removeCallbacks(timerRunnable);
        timerRunnable = null;
    }

    /**
     * Requires intent extras holding TMAudioParam, and a roomId that parses as an int. A missing
     * bundle or a non-numeric id throws here. It also needs initView to have run first, since
     * handsFreeButton is used.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        TMAudioParam params = (TMAudioParam)bundle.get(Contants.EXTRA_AUDIO_PARAM);
        roomId = Integer.parseInt(params.getRoomId());
        callId = params.getTargetUserId();
        userId = params.getSelfUserId();
        userSig = params.getRtcToken();
        sdkAppId = params.getRtcAppId();
        peerName = params.getName();
        avatarUrl = params.getAvatarUrl();
        incoming = params.isAnswer();
        // Uses the TRTC shared singleton, so the listener set on it in enterRoom must be removed
        // in onDestroy.
        trtcCloud = TRTCCloud.sharedInstance(this);
        TrtcAudioManager.getINSTANCE().setChatAudioListener(callListener);
        // Marks hands-free as off. The selected state tracks speaker on, which matches
        // setSpeakerOn(false) in enterRoom.
        handsFreeButton.setActivated(true);
        handsFreeButton.setSelected(false);
        // The timer gets its own looper thread so the 1-second ticks are not queued behind UI
        // work. onDestroy quits it.
        timerThread = new HandlerThread("time-count-thread");
        timerThread.start();
        timerHandler = new Handler(timerThread.getLooper());
    }

    private void initListener() {
        IntentFilter filter = new IntentFilter();
        // Listens for the connectivity broadcast with a receiver given this screen as its
        // NetChangeListener. onDestroy unregisters it.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new RtcNetWorkBroadcastReceiver(this);
        registerReceiver(networkReceiver, filter);
        handsFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected state, sending audio to the speaker when selected and to
                // the earpiece otherwise.
                boolean selected = !handsFreeButton.isSelected();
                setSpeakerOn(selected);
                handsFreeButton.setSelected(selected);
            }
        });
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the hang-up tip at once and sets actionTaken. After 1.5 seconds it
                // detaches callListener and reports onHandUp with the current elapsed seconds,
                // then finishes; it finishes even when there is no delegate.
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_hang_up));
                actionTaken = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
                            callback.onHandUp(callId, elapsedSeconds);
                        }
                        finish();
                    }
                }, 1500);
            }
        });
        // Same 1.5-second pattern as hang-up, but for refusing an incoming call, reporting
        // onRefuse.
        waitHangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_refuse));
                actionTaken = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
                            callback.onRefuse();
                        }
                        finish();
                    }
                }, 1500);
            }
        });
        // Same pattern for cancelling an outgoing call before it is answered, reporting onCancel.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_cancel));
                actionTaken = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
                            callback.onCancel();
                        }
                        finish();
                    }
                }, 1500);
            }
        });
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place an incoming call enters the room. The connected layout
                // shows at once, but callState stays AUDIO_CALLING until onRemoteUserEnterRoom, so
                // the 60-second answer timeout still ends the call if that event never arrives.
                tipText.setVisibility(View.GONE);
                stopMusic();
                enterRoom();
                showConnected();
            }
        });
        // Tapping the tm_line1 view asks for the floating window, the same as the back key.
        findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_line1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFloatPermission();
            }
        });
    }

    private void initView() {
        tipText = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_tip);
        avatarView = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_avator_iv);
        nameText = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_name);
        callView = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.show_call_view);
        hangUpButton = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_btn_hang_up_call);
        handsFreeButton = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_btn_handsfree);
        hangUpLabel = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_tv_hang_up_call);
        waitAnswerLayout = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.audio_wait_lin_answer);
        waitHangUpButton = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_audio_btn_hang_up_wait);
        answerButton = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_audio_btn_answer_wait);
        waitCallLayout = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.audio_wait_lin_call);
        cancelButton = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.audio_wait_cancel);
        timeText = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.tm_tv_time);
        titleText = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.title_name_tv);
    }

    /**
     * Sent on resume and restart as well, so the floating window goes away once the full screen is
     * back.
     */
    private void sendCallBroadcast() {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(Contants.ACTION_DISMISS_FLOATING));
    }

    private void enterRoom() {
        // Sets the listener before joining so onEnterRoom and later events reach trtcListener. The
        // mic starts, remote audio is unmuted and the earpiece route is chosen before the join.
        trtcCloud.enableAudioVolumeEvaluation(800);
        trtcCloud.setListener(trtcListener);
        trtcCloud.startLocalAudio();
        trtcCloud.muteAllRemoteAudio(false);
        setSpeakerOn(false);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userSig = userSig;
        params.roomId = roomId;
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        // Joins in the audio-call scene with the room id, app id, user id and signature read in
        // initData. A later setUserSig only affects a later enterRoom.
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    private void exitRoom() {
        trtcCloud.exitRoom();
    }

    /**
     * Passes minutes, then seconds, to the resource format in an English locale, so the digits are
     * Latin. Example: 125 seconds gives 2 and 5.
     */
    private String formatTime(int seconds) {
        String format = getString(
                com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_called_time_format
        );
        String time = String.format(
                new Locale("en"), format, seconds / 60, seconds % 60
        );
        return time;
    }

    @Override
    public void onNetChange(int state) {
        // -1 means the network is lost; any other value counts as back. The tip shows only if the
        // network is still lost 10 seconds later, and it hides 2 seconds after that.
        if (state == -1) {
            networkLost = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (networkLost) {
                        showTip(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_network));
                        hideTipDelayed();
                    }
                }
            }, 10 * 1000);
        } else {
            networkLost = false;
        }
    }

    /**
     * Sets actionTaken so the countdown stops rewriting the tip, then finishes 1 second later so
     * the last tip stays visible briefly.
     */
    public void closeCall() {
        actionTaken = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Used only for incoming calls. If AUDIO_COMMUNICATE is not set within 60 seconds, it reports
     * onTimeOut and closes.
     */
    public void startAnswerTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callState == Contants.AUDIO_CALLING) {
                    if (callback != null) {
                        callback.onTimeOut();
                    }
                    closeCall();
                }
            }
        }, 60 * 1000);
    }

    /**
     * Holds the outgoing countdown subscription. It is disposed when the remote user enters, when
     * the count reaches zero, and in onDestroy.
     */
    private Disposable timerDisposable;

    // Counts down the 60 seconds left for the other side to answer.
    public void startCountdown() {
        if (callState == Contants.AUDIO_CALLING) {
            // The interval emits 0, 1, 2 and so on, starting at once on the main thread, so tick
            // runs 60, 59 and down to 0 at about 60 seconds.
            timerDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            final long tick = 60 - aLong;
                            // At tick 0, the 61st emission, it stops the stream. It shows the
                            // no-answer tip for an outgoing call, reports onTimeOut and closes.
                            if (tick <= 0) {
                                timerDisposable.dispose();
                                if (!incoming) {
                                    showTip(getString(
                                            com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_hand_up_cancel
                                    ));
                                }
                                if (callback != null) {
                                    callback.onTimeOut();
                                }
                                closeCall();
                            } else {
                                // After any end action the seconds-left tip is no longer written,
                                // so the end tip stays. The stream keeps running until zero or
                                // onDestroy.
                                if (actionTaken) {
                                    return;
                                }
                                String tip = getResources().getString(
                                        com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_tip,
                                        String.valueOf(tick)
                                );
                                showTip(tip);
                            }
                        }
                    });
        }
    }

    /**
     * Posted to the current looper so it runs after the permission callback returns. Only an
     * incoming call still in AUDIO_CALLING shows the cancel tip, reports onRefuse and closes.
     */
    public void cancelIfMissed() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (incoming) {
                    if (callState == Contants.AUDIO_CALLING) {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_cancel));
                        if (callback != null) {
                            callback.onRefuse();
                        }
                        closeCall();
                    }
                }
            }
        });
    }

    /**
     * Loads the peer avatar URL both as the head image and as the background image.
     */
    public void bindCallerInfo() {
        nameText.setText(peerName);
        Utils.loadFriendHeadImg(this, avatarUrl, avatarView);
        ImageView bgImageView = findViewById(com.tm.support.mic.tmsupmicsdk.R.id.audio_bg);
        Utils.loadBgImage(this, avatarUrl, bgImageView);
    }

    /**
     * Opens the system overlay permission page for this package. The result comes back through
     * onActivityResult with the given request code.
     */
    public void requestOverlayPermission(Activity activity, int requestCode) {
        Intent intent =
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * One flag drives both directions: false mutes all remote audio and stops the local mic, and
     * true undoes both.
     */
    public void setMicEnabled(boolean enabled) {
        trtcCloud.muteAllRemoteAudio(!enabled);
        if (enabled) {
            trtcCloud.startLocalAudio();
        } else {
            trtcCloud.stopLocalAudio();
        }
    }

    public TMRtcAudioEventDelegate bindCallback() {
        // The callback comes from TrtcAudioManager and may be null. Every use checks for
        // null.
        callback = TrtcAudioManager.getINSTANCE().getTmRtcAudioEventDelegate();
        if (callback != null) {
            callback.onStartActivity(this);
        }
        return callback;
    }

    public void setSpeakerOn(boolean enable) {
        // False selects the earpiece and true selects the speaker.
        boolean useEarpiece = !enable;
        if (useEarpiece) {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        } else {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        }
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Shared by the answer tap and onRemoteUserEnterRoom. Because startTimer keeps an existing
     * count, calling both still counts from the first call.
     */
    public void showConnected() {
        startTimer();
        titleText.setVisibility(View.GONE);
        callView.setVisibility(View.VISIBLE);
        waitCallLayout.setVisibility(View.GONE);
        waitAnswerLayout.setVisibility(View.GONE);
        hangUpLabel.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_handerup));
    }

    /**
     * Shows only the waiting-to-be-answered controls with the cancel button, and labels hang-up
     * for a call not yet answered.
     */
    public void showOutgoing() {
        bindCallerInfo();
        callView.setVisibility(View.GONE);
        waitAnswerLayout.setVisibility(View.GONE);
        waitCallLayout.setVisibility(View.VISIBLE);
        tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_call));
        hangUpLabel.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_handerup_cancel));
    }

    public void onPermissionDenied(
            String permission,
            int requestCode
    ) {
        // 101 is the request code used by requestRecordPermission. On denial the user is told, and
        // a still-ringing incoming call is refused.
        if (requestCode == 101) {
            Toast.makeText(
                    this,
                    getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_check_record_permission),
                    Toast.LENGTH_LONG
            ).show();
            cancelIfMissed();
        }
    }

    /**
     * Shows the answer and refuse controls with the invitation tip and the title.
     */
    public void showIncoming() {
        bindCallerInfo();
        callView.setVisibility(View.GONE);
        waitCallLayout.setVisibility(View.GONE);
        waitAnswerLayout.setVisibility(View.VISIBLE);
        tipText.setText(getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_calling_invite_audio_call));
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only the given uiMode and copies every other field from the base resources'
        // configuration. This lets the locale set in attachBaseContext win over the override.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the configured locale if one is set, and otherwise the default locale from
        // TrtcLocalManageUtil.
        Locale language = RtcConfigManager.getRtcConfigManager().getLocale();
        if (language != null) {
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, language));
        } else {
            super.attachBaseContext(
                    TrtcLocalManageUtil.setLocal(newBase, TrtcLocalManageUtil.getSystemLocale(newBase))
            );
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            @Nullable Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the overlay settings page clears the pending flag and rechecks after 500
        // ms on the main looper. It then either opens the floating window or shows a toast.
        if (requestCode == 1002) {
            overlayRequested = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean pass = RtcPermissionUtils.checkFloatPermission(TMTRTCAudioCallActivity.this);
                    if (pass) {
                        startFloatingService();
                    } else {
                        Toast.makeText(
                                TMTRTCAudioCallActivity.this,
                                getString(com.tm.support.mic.tmsupmicsdk.R.string.tm_rtc_request_float_tip),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tm.support.mic.tmsupmicsdk.R.layout.tm_audio_call_activity);
        // Order matters: the views come first because initData and initListener use them, then
        // data so trtcCloud exists, then the delegate before enterRoom can produce any event.
        initView();
        initData();
        initListener();
        bindCallback();
        // Outgoing calls join at once and run the 15-second tip and the 60-second countdown.
        // Incoming calls wait for the answer tap, ask for record permission after 1 second and arm
        // a 60-second timeout. The ring service starts in both cases.
        if (!incoming) {
            showOutgoing();
            enterRoom();
            scheduleTimeoutTip();
            startCountdown();
        } else {
            showIncoming();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRecordPermission();
                }
            }, 1000);
            startAnswerTimeout();
        }
        startMusic();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: leave the room and drop the TRTC listener, stop the tick
        // chain and its thread, dismiss and stop any floating service, and stop the ring. It then
        // tells the delegate the room is exited, unregisters the receiver and manager listener,
        // and disposes the countdown.
        super.onDestroy();
        exitRoom();
        trtcCloud.setListener(null);
        stopTimer();
        timerThread.quit();
        if (ActivityUtil.isServiceRunning(
                VoiceFloatingService.class.getName(),
                this
        )) {
            sendCallBroadcast();
            Intent floatIntent = new Intent(
                    this,
                    VoiceFloatingService.class
            );
            stopService(floatIntent);
        }
        stopMusic();
        if (callback != null) {
            callback.onExitRoom();
            callback = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
        // Also removes this task, including from the recent tasks list.
        finishAndRemoveTask();
        if (null != timerDisposable) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks for the floating window and is consumed, so the call stays open.
            requestFloatPermission();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (101 == requestCode) {
            // An empty result array, as when the request is interrupted, is treated as denied too.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied("android.permission.RECORD_AUDIO", 101);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both restart and resume dismiss the floating window, since the full screen is visible
        // again.
        sendCallBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendCallBroadcast();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Does nothing if record permission is already held. Otherwise it uses the system dialog with
     * request 101 or, when configured otherwise, the PermissionRequester hook; if no hook is set,
     * no request is made.
     */
    public void requestRecordPermission() {
        final String[] PERMISSIONS_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(
                TMTRTCAudioCallActivity.this,
                PERMISSIONS_RECORD_AUDIO
        )) {
            if (AppConfig2.useSystemPermissionDialog()) {
                ActivityCompat.requestPermissions(
                        TMTRTCAudioCallActivity.this,
                        PERMISSIONS_RECORD_AUDIO,
                        101
                );
            } else {
                if (PermissionRequester.getRequestPermission() != null) {
                    PermissionRequester.getRequestPermission().invoke(
                            TMTRTCAudioCallActivity.this,
                            new Function1<List<String>, kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke(List<String> strings1) {
                                    // The first callback rechecks the permission itself and treats
                                    // it as denied unless it is now held. The second callback does
                                    // nothing.
                                    boolean shouldRequestRecord = EasyPermissions.hasPermissions(
                                            TMTRTCAudioCallActivity.this,
                                            PERMISSIONS_RECORD_AUDIO
                                    );
                                    if (!shouldRequestRecord) {
                                        onPermissionDenied("android.permission.RECORD_AUDIO", 101);
                                    }
                                    return null;
                                }
                            },
                            new Function1<List<String>, kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke(List<String> strings1) {
                                    return null;
                                }
                            },
                            PERMISSIONS_RECORD_AUDIO
                    );
                }
            }
        }
    }
}
