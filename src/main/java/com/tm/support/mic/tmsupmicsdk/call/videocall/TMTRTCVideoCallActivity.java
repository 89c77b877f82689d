/*
 * Runs a one-to-one video call screen on the TRTC SDK, for both an outgoing call and an incoming
 * one. onCreate reads a TMAudioParam from the launch intent, finds the views, registers click,
 * floating-window and connectivity listeners, builds the engine and remote-user managers, then
 * shows either the dialing layout (entering the room at once and starting a 60-step countdown) or
 * the incoming invite (asking for camera and microphone and arming a 60 s auto hang-up). Engine
 * callbacks drive the call: a remote user entering switches to the talking layout and starts a
 * one-second timer on a background HandlerThread, while leave, loss, error and timeouts report to
 * TMRtcVideoEventDelegate and finish. callState, callEnded, elapsedSeconds and the connectivity
 * flags are shared between these delayed callbacks and the click handlers.
 */
package com.tm.support.mic.tmsupmicsdk.call.videocall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.zennoza.tm.tminner.AppConfig2;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tencent.liteav.demo.trtc.sdkadapter.feature.AudioConfig;
import com.tencent.liteav.demo.trtc.sdkadapter.feature.VideoConfig;
import com.tencent.liteav.demo.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.tencent.liteav.demo.trtc.tm.TMTRTCVideoFloatLayoutManager;
import com.tencent.liteav.demo.trtc.tm.video_manager.ConfigHelper;
import com.tencent.liteav.demo.trtc.tm.video_manager.TRTCCloudManager;
import com.tencent.liteav.demo.trtc.tm.video_manager.TRTCCloudManagerListener;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.service.PlayingMusicServices;
import com.prirator.library_rtc.call.service.VideoFloatingService;
import com.prirator.library_rtc.call.utils.ActivityUtil;
import com.prirator.library_rtc.call.utils.Contants;
import com.prirator.library_rtc.call.utils.RtcConfigManager;
import com.prirator.library_rtc.call.utils.RtcNetWorkBroadcastReceiver;
import com.prirator.library_rtc.call.utils.RtcPermissionUtils;
import com.prirator.library_rtc.call.utils.TrtcLocalManageUtil;
import com.prirator.library_rtc.call.utils.Utils;
import com.prirator.library_rtc.call.videocall.ChatVideoListener;
import com.prirator.library_rtc.call.videocall.TMRtcVideoEventDelegate;
import com.prirator.library_rtc.call.videocall.TrtcVideoManager;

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

import app.callback.NetChangeListener;
import app.log2.PermissionRequester;

/**
 * Acts as its own listener for clicks, engine events, remote-user view requests and network
 * changes, so every callback below runs against this one instance and reads the same fields.
 */
public class TMTRTCVideoCallActivity extends AppCompatActivity implements View.OnClickListener, TRTCCloudManagerListener,
        TRTCCloudManager.IView, TRTCRemoteUserManager.IView, NetChangeListener {

    /**
     * Shared SDK instance fetched in initTrtcEngine and handed to both callEngine and callManager,
     * so the two managers drive the same engine.
     */
    private TRTCCloud trtcCloud;

    private int sdkAppId;
    private int roomId;
    private String peerUserId;
    private String userId;
    private String userSig;
    private String userName = "";
    private String avatarUrl = "";
    /**
     * Set to 20 in initData and copied into trtcParams.role before the room is entered.
     */
    private int role;

    private boolean customCapture = false;
    private boolean autoReceiveVideo = true;
    private boolean autoReceiveAudio = true;
    private int audioVolumeType = 0;
    private boolean handFreeMode = false;
    /**
     * Comes from TMAudioParam.isAnswer; true picks the invite layout in onCreate, lets
     * finishWithCancelTip end the call, and suppresses the cancel tip when the countdown reaches
     * zero.
     */
    private boolean isIncoming;

    private TRTCCloudManager callEngine;
    private TRTCCloudDef.TRTCParams trtcParams;
    /**
     * Set to 0 in initData and passed unchanged to the TRTCCloudManager constructor.
     */
    private int callMode;


    private LinearLayout infoLayout;
    private TextView tipText;
    private ImageView avatarView;
    private TextView nameText;
    private ImageView backView;
    /**
     * Starts as AUDIO_CALLING and is set to AUDIO_COMMUNICATE in onRemoteUserEnterRoom, the one
     * assignment after construction; the timeouts, onRestart and moveToFloatingWindow branch on
     * it.
     */
    private int callState = Contants.AUDIO_CALLING;
    private TMTRTCVideoFloatLayoutManager videoLayoutManager;
    private TRTCRemoteUserManager callManager;
    /**
     * Blocks tryMinimize while the overlay settings screen is open, so repeated back presses do
     * not stack requests; onActivityResult clears it for request 1002.
     */
    private boolean isRequsetPermisssion = false;
    /**
     * Mirrors what setControlsVisible last applied, so a tap on the first video toggles from the
     * current state.
     */
    private boolean controlsVisible = true;

    //Bottom
    private LinearLayout callView;
    private AppCompatImageButton hangUpCallButton;
    private AppCompatImageButton cameraButton;
    private TextView hangUpCallText;

    private LinearLayout waitAnswerLayout;
    private AppCompatImageButton hangUpWaitButton;
    private AppCompatImageButton answerWaitButton;
    private LinearLayout waitCallLayout;
    private AppCompatImageButton cancelWaitButton;

    private TMRtcVideoEventDelegate callListener;
    private TextView timeText;
    private Runnable timeTickRunnable;
    /**
     * Incremented on timeThread and read on the main thread by hang-up, remote leave and the
     * floating-window intents; it is reset to 0 only in startTimer.
     */
    private int elapsedSeconds;
    private HandlerThread timeThread;
    /**
     * Created from timeThread's looper in initData, so each tick runs off the main thread;
     * timeThread is quit in onDestroy.
     */
    private Handler timeHandler;


    /**
     * Set by onNetChange; the check posted 10 s after a loss reads it, so a connection that comes
     * back in time shows no tip.
     */
    private boolean networkLost = false;
    /**
     * Cleared by onConnectionLost and set by onConnectionRecovery; the 60 s check posted on loss
     * ends the call only if it is still false.
     */
    private boolean remoteConnected = true;
    /**
     * Set on every ending path (buttons, error, failed enter, finishDelayed); the countdown stops
     * rewriting the tip once it is true, so the ending message stays on screen.
     */
    private boolean callEnded = false;

    private RtcNetWorkBroadcastReceiver networkReceiver;
    /**
     * Holds the one-second countdown from startCountdown; disposed when the remote user enters,
     * when it reaches zero and in onDestroy.
     */
    private Disposable countdownDisposable;

    /**
     * A no-argument Handler built during construction, so it is bound to the main looper; message
     * 1 hides the overlay controls and is sent with a 5000 ms delay.
     */
    private Handler hideControlsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setControlsVisible(false);
            }
        }
    };

    /**
     * This is registered with TrtcVideoManager in initListener. It is set back to null before
     * finishing and in onDestroy.
     */
    private ChatVideoListener callbackListener = new ChatVideoListener() {
        @Override
        public void onShowFloatView() {
            tryMinimize();
        }

        @Override
        public void onHideFloatView() {
            sendFloatingBroadcast();
        }

        @Override
        public void onVideoRoomExit(String msg) {
            showTip(msg);
            finishDelayed();
        }
    };
    /**
     * Called from showRemoteConnected, so it applies once the call is live; each call registers
     * the tap listener again and queues another delayed hide.
     */
    private void initVideoClick() {
        //监听第一视频窗口的点击，显示和隐藏按钮
        videoLayoutManager.setFirstVideoClickListener(new TMTRTCVideoFloatLayoutManager.FirstViewClickListener() {
            @Override
            public void onFirstClickListener() {
                if(controlsVisible) {
                    setControlsVisible(false);
                    hideControlsHandler.removeMessages(1);
                } else {
                    setControlsVisible(true);
                    // After a tap shows the controls, they hide again 5000 ms later unless another
                    // tap hides them first and removes the pending message.
                    hideControlsHandler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });
        //触发隐藏按钮逻辑
        hideControlsHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Needs initData (ids, signature, role) and findViews (videoLayoutManager) to have run, as
     * onCreate orders them; listeners are set before initTRTCManager so early engine events reach
     * this activity.
     */
    private void initTrtcEngine() {
        // No cloud mix: each side publishes its own stream.
        ConfigHelper.getInstance().getVideoConfig().setCurIsMix(false);
        trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId, "", "");
        trtcParams.role = role;
        trtcCloud = TRTCCloud.sharedInstance(this);
        callEngine = new TRTCCloudManager(this, trtcCloud, trtcParams, callMode);
        callEngine.setViewListener(this);
        callEngine.setTRTCListener(this);
        callEngine.initTRTCManager(customCapture, autoReceiveAudio, autoReceiveVideo);
        callEngine.setSystemVolumeType(2);
        callEngine.enableAudioHandFree(handFreeMode);
        callManager = new TRTCRemoteUserManager(trtcCloud, this, customCapture);
        // The mix user id and the layout's own-user id are both the local user, which keeps
        // switchVideoView from applying the peer fill to the self view.
        callManager.setMixUserId(trtcParams.userId);
        videoLayoutManager.setMySelfUserId(trtcParams.userId);
        // The layout and call managers are published through TrtcVideoManager so code outside
        // this activity can reach them.
        TrtcVideoManager.getINSTANCE().setmTRTCVideoLayout(videoLayoutManager);
        TrtcVideoManager.getINSTANCE().setmTRTCRemoteUserManager(callManager);
    }

    private void findViews() {
        videoLayoutManager = findViewById(R.id.trtc_video_view_layout);
        videoLayoutManager.initLayoutMode(1);
        infoLayout = findViewById(R.id.info_lin);
        tipText = findViewById(R.id.tm_tip);
        avatarView = findViewById(R.id.tm_avator_iv);
        nameText = findViewById(R.id.tm_name);
        backView = findViewById(R.id.tm_back_iv);

        callView = findViewById(R.id.show_call_view);
        hangUpCallButton = findViewById(R.id.tm_video_btn_hang_up_call);
        cameraButton = findViewById(R.id.tm_btn_camema);
        hangUpCallText = findViewById(R.id.tm_tv_hang_up_call);
        waitAnswerLayout = findViewById(R.id.video_wait_answer_lin);
        hangUpWaitButton = findViewById(R.id.tm_video_btn_hang_up_wait);
        answerWaitButton = findViewById(R.id.tm_video_btn_answer_wait);
        waitCallLayout = findViewById(R.id.video_wait_call_lin);
        cancelWaitButton = findViewById(R.id.video_wait_cancel);
        timeText = findViewById(R.id.tm_tv_time);
    }

    /**
     * Binds or unbinds one user's stream in the layout. With flag true it reuses the user's view
     * or allocates one and hands it to callManager; with false it unbinds, and recycles the view
     * only for type 2. For example onUserVideoAvailable(peer, true) allocates a type 0 view for
     * the peer, renders into it and applies updateVideoFill.
     */
    private void switchVideoView(String userId, int type, boolean flag) {
        System.out.println("TMTRTCVideoCallActivity onVideoChange");
        if (flag) {
            TXCloudVideoView remoteView = videoLayoutManager.findCloudViewView(userId, type);
            if (remoteView == null) {
                remoteView = videoLayoutManager.allocCloudVideoView(userId, type);
            }
            if (remoteView != null) {
                System.out.println("TMTRTCVideoCallActivity renderView");
                callManager.remoteUserVideoAvailable(userId, type, remoteView);
                if (!userId.equals(this.userId)) {
                    videoLayoutManager.updateVideoFill(userId);
                }
            }
        } else {
            callManager.remoteUserVideoUnavailable(userId, type);
            // A type 0 view is left allocated when unbound, which lets onRestart and the
            // floating-window return rebind the peer with flag true.
            if (type == 2) {
                videoLayoutManager.recyclerCloudViewView(userId, 2);
            }
        }
        if (type == 0) {
            videoLayoutManager.updateVideoStatus(userId, flag);
        }
        // Run after every change, whether the stream came up or went down, so the manager's mix
        // parameters follow the current set of streams.
        callManager.updateCloudMixtureParams();
    }


    /**
     * Called once per second from the timer thread; the broadcast goes out only while
     * VideoFloatingService runs, so the floating window shows the same count.
     */
    private void broadcastElapsed(int elapsed) {
        if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(), this)) {
            Intent intent = new Intent(Contants.ACTION_UPDATE_TIME_FLOATING);
            intent.putExtra(Contants.EXTRA_TIME_COUNT, elapsed);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Fires 2 s after the call connects with ACTION_UPDATE_VIEW_FLOATING, passing the value
     * elapsedSeconds had when it was called, not the value 2 s later.
     */
    private void broadcastElapsedDelayed(int elapsed) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(),
                        TMTRTCVideoCallActivity.this)) {
                    Intent intent = new Intent(Contants.ACTION_UPDATE_VIEW_FLOATING);
                    intent.putExtra(Contants.EXTRA_TIME_COUNT, elapsed);
                    LocalBroadcastManager.getInstance(TMTRTCVideoCallActivity.this).sendBroadcast(intent);
                }
            }
        }, 2000);
    }

    private void showTip(String msg) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(msg);
    }

    /**
     * Paired with showTip in onNetChange so the network warning disappears 2 s after it appears.
     */
    private void hideTipDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Hides or shows the title row, back view, timer and bottom call bar together; the video
     * layout itself stays visible.
     */
    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        if(!controlsVisible) {
            findViewById(R.id.tm_line1).setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            callView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.tm_line1).setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            callView.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While talking, the peer's type 0 stream is unbound first; 300 ms later the task goes to the
     * background and VideoFloatingService starts with the peer id, elapsed seconds, call state,
     * avatar and answer flag. onRestart rebinds the peer when the screen returns.
     */
    private void moveToFloatingWindow() {
        if (callState == Contants.AUDIO_COMMUNICATE) {
            switchVideoView(peerUserId, 0, false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moveTaskToBack(true);
                Intent intent = new Intent(TMTRTCVideoCallActivity.this, VideoFloatingService.class);
                intent.putExtra(Contants.EXTRA_USERID, peerUserId);
                intent.putExtra(Contants.EXTRA_TIME_COUNT, elapsedSeconds);
                intent.putExtra(Contants.EXTRA_AUDIO_STATUS, callState);
                intent.putExtra(Contants.EXTRA_USERID_AVATOR, avatarUrl);
                intent.putExtra(Contants.EXTRA_ANSWER, isIncoming);
                startService(intent);
            }
        }, 300);
    }

    /**
     * Started only for outgoing calls; after 15 s without a connection it shows the timeout tip
     * but does not end the call, which is left to the countdown.
     */
    private void scheduleCallTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callState != Contants.AUDIO_COMMUNICATE) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.tm_rtc_calling_time_out));
                }
            }
        }, 15000);
    }

    /**
     * Returns at once if a tick is already scheduled, so the answer click and
     * onRemoteUserEnterRoom both calling showRemoteConnected do not reset the count. The first
     * tick runs 1000 ms after start; after 75 ticks elapsedSeconds is 75 and the text shows 1
     * minute 15 seconds.
     */
    private void startTimer() {
        if (timeTickRunnable != null) return;
        elapsedSeconds = 0;
        timeText.setText(formatTime(0));
        if (timeTickRunnable == null) {
            timeTickRunnable = new Runnable() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (timeText != null) {
                        // The tick runs on timeThread, so the TextView update is posted to the
                        // main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeText.setText(formatTime(elapsedSeconds));
                            }
                        });
                    }
                    broadcastElapsed(elapsedSeconds);
                    // Each tick schedules the next; stopTimer breaks the chain by removing the
                    // pending runnable and nulling the field.
                    timeHandler.postDelayed(timeTickRunnable, 1000);
                }
            };
        }
        timeHandler.postDelayed(timeTickRunnable, 1000);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or application
     * context, start this screen.
     */
    public static void launch(Context context, TMAudioParam params) {
        Intent intent = new Intent(context, TMTRTCVideoCallActivity.class);
        intent.putExtra(Contants.EXTRA_AUDIO_PARAM, params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Allocates the local user's type 0 view and starts the camera preview into it; acceptCall
     * runs this before entering the room.
     */
    private void showSelfVideo() {
        TXCloudVideoView localView = videoLayoutManager.allocCloudVideoView(trtcParams.userId, 0);
        callEngine.setLocalPreviewView(localView);
        callEngine.startLocalPreview();
    }

    private void startMusicService() {
        Intent music = new Intent(this, PlayingMusicServices.class);
        startService(music);
    }

    /**
     * Reached from the back key, the title row and onShowFloatView. Without overlay permission it
     * opens the system setting with request code 1002 and waits for onActivityResult; with it, the
     * call moves to the floating window directly.
     */
    private void tryMinimize() {
        if (isRequsetPermisssion) {
            return;
        }
        if (!RtcPermissionUtils.checkFloatPermission(this)) {
            isRequsetPermisssion = true;
            requestOverlayPermission(this, 1002);
        } else {
            moveToFloatingWindow();
        }
    }

    /**
     * Stops the camera and returns the local type 0 view to the layout; releaseCall runs it before
     * leaving the room.
     */
    private void stopPreview() {
        callEngine.stopLocalPreview();
        videoLayoutManager.recyclerCloudViewView(trtcParams.userId, 0);
    }

    private void stopMusicService() {
        Intent music = new Intent(this, PlayingMusicServices.class);
        stopService(music);
    }

    private void stopTimer() {
        timeHandler.removeCallbacks(timeTickRunnable);
        timeTickRunnable = null;
    }

    /**
     * Each end button shows its tip, sets callEnded and 1500 ms later reports to the delegate and
     * finishes, so the user can read the message. The answer button instead stops the ringtone,
     * enters the room and switches straight to the talking layout.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tm_btn_camema) {
            callEngine.switchCamera();
        } else if (id == R.id.tm_video_btn_hang_up_call) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.tm_rtc_calling_hang_up));
            callEnded = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(callListener != null) {
                        // The ChatVideoListener is cleared before the delegate is told, so events
                        // from TrtcVideoManager no longer reach this screen while it finishes.
                        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);
                        callListener.onHandUp(peerUserId, elapsedSeconds);
                    }
                    finish();
                }
            }, 1500);
        } else if (id == R.id.video_wait_cancel) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.tm_rtc_calling_cancel));
            callEnded = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(callListener != null) {
                        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);
                        callListener.onCancel();
                    }
                    finish();
                }
            }, 1500);
        } else if (id == R.id.tm_video_btn_hang_up_wait) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.tm_rtc_calling_refuse));
            callEnded = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(callListener != null) {
                        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);
                        callListener.onRefuse();
                    }
                    finish();
                }
            }, 1500);
        } else if (id == R.id.tm_video_btn_answer_wait) {
            tipText.setVisibility(View.GONE);
            stopMusicService();
            acceptCall();
            showRemoteConnected();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Besides copying the call parameters, this starts the timer HandlerThread, so it has to run
     * before startTimer can post to timeHandler.
     */
    private void initData() {
        Intent intent = getIntent();
        // The extras must be present and hold TMAudioParam, as launch puts them. Integer.valueOf
        // throws NumberFormatException if the room id is not numeric.
        TMAudioParam params = (TMAudioParam) intent.getExtras().get(Contants.EXTRA_AUDIO_PARAM);
        callMode = 0;
        sdkAppId = params.getRtcAppId();
        roomId = Integer.valueOf(params.getRoomId());
        peerUserId = params.getTargetUserId();
        userId = params.getSelfUserId();
        userSig = params.getRtcToken();
        userName = params.getName();
        avatarUrl = params.getAvatarUrl();
        role = 20;
        customCapture = intent.getBooleanExtra("custom_capture", false);
        autoReceiveVideo = intent.getBooleanExtra("auto_received_video", true);
        autoReceiveAudio = intent.getBooleanExtra("auto_received_audio", true);
        audioVolumeType = intent.getIntExtra("auto_audio_volumeType", 0);
        // Hands-free defaults to true when the extra is absent; initTrtcEngine passes it to
        // enableAudioHandFree.
        handFreeMode = intent.getBooleanExtra("HandFreeMode", true);
        isIncoming = params.isAnswer();
        timeThread = new HandlerThread("time-count-thread");
        timeThread.start();
        timeHandler = new Handler(timeThread.getLooper());
    }

    /**
     * Must follow findViews, since it wires the buttons found there; the connectivity receiver
     * registered here is unregistered in onDestroy.
     */
    private void initListener() {
        hangUpWaitButton.setOnClickListener(this);
        answerWaitButton.setOnClickListener(this);
        cancelWaitButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        hangUpCallButton.setOnClickListener(this);
        TrtcVideoManager.getINSTANCE().setChatVideoListener(callbackListener);
        findViewById(R.id.tm_line1).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                tryMinimize();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new RtcNetWorkBroadcastReceiver(this);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Tells the floating window to close; sent from onResume, onHideFloatView and onDestroy.
     */
    private void sendFloatingBroadcast() {
        Intent intent = new Intent(Contants.ACTION_DISMISS_FLOATING);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * This is used both to place an outgoing call and to answer one. The local preview is created
     * before audio and video are enabled, and publishing is switched on before the room is entered.
     */
    private void acceptCall() {
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        showSelfVideo();
        audioConfig.setEnableAudio(true);
        videoConfig.setEnableVideo(true);
        callEngine.startLocalAudio();
        videoConfig.setPublishVideo(true);
        callEngine.enterRoom();
        callEngine.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
    }

    /**
     * Preview is stopped and the local view recycled before the room is left; onDestroy calls this
     * first.
     */
    private void releaseCall() {
        stopPreview();
        callEngine.exitRoom();
    }

    /**
     * Splits seconds into minutes and seconds for the resource format, e.g. 125 gives 2 and 5. The
     * English locale makes String.format use ASCII digits whatever the app language.
     */
    private String formatTime(int seconds) {
        Locale locale = new Locale("en");
        String format = getString(R.string.tm_rtc_calling_called_time_format);
        return String.format(locale, format, seconds / 60, seconds % 60);
    }

    /**
     * State -1 counts as lost and anything else as connected; a loss shows a tip only if it lasts
     * 10 s, e.g. lost then restored after 4 s clears networkLost and the posted check does
     * nothing.
     */
    @Override
    public void onNetChange(int state) {
        if (state == -1) {
            networkLost = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (networkLost) {
                        showTip(getString(R.string.tm_rtc_calling_network));
                        hideTipDelayed();
                    }
                }
            }, 10000);
        } else {
            networkLost = false;
        }
    }

    /**
     * Removes the blurred avatar background and hides the name block once video is live.
     */
    public void hideVideoBackground() {
        findViewById(R.id.video_bg).setVisibility(View.GONE);
        infoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Ends the screen at once, with no delayed tip as the buttons use.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // 发生了错误，直接退出
        if (callListener != null) {
            callListener.onError(true, errMsg);
        }
        callEnded = true;
        finish();
    }

    public void onWarning(int warningCode, String warningMsg) {

    }

    /**
     * A negative value is treated as a failed enter: the delegate gets an error such as
     * "onEnterRoom -1" and the screen finishes.
     */
    @Override
    public void onEnterRoom(long elapsed) {
        if (elapsed >= 0) {
            if (callListener != null) {
                callListener.onEnterRoom();
            }
        } else {
            if (callListener != null) {
                callListener.onError(true, "onEnterRoom " + elapsed);
            }
            callEnded = true;
            finish();
        }
    }

    @Override
    public void onExitRoom(int reason) {

    }

    /**
     * Only type 0 streams are handled here; switchVideoView does the binding.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean flag) {
        System.out.println("TMTRTCVideoCallActivity onUserVideoAvailable");
        switchVideoView(userId, 0, flag);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean flag) {

    }

    public void onVideoSizeChange(int width, int height) {

    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        System.out.println("TMTRTCVideoCallActivity onFirstVideoFrame");
    }

    @Override
    public void onSnapshotLocalView(Bitmap bitmap) {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality curQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
    public void onRecvCustomCmdMsg(String roomID, int cmdID, int seq, byte[] message) {

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] sei) {

    }

    public void onEventMessage(String message) {

    }

    /**
     * Same find-or-allocate rule as switchVideoView, so the manager and this activity share one
     * view per user and stream type.
     */
    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        TXCloudVideoView remoteView = videoLayoutManager.findCloudViewView(userId, streamType);
        if (remoteView == null) {
            remoteView = videoLayoutManager.allocCloudVideoView(userId, streamType);
        }
        return remoteView;
    }

    /**
     * Recycles both type 0 and type 2 views, since the user may have published either.
     */
    @Override
    public void onUserExit(String userId, int reason) {
        callManager.removeRemoteUser(userId);
        videoLayoutManager.recyclerCloudViewView(userId, 0);
        videoLayoutManager.recyclerCloudViewView(userId, 2);
        callManager.updateCloudMixtureParams();
    }

    @Override
    public void onMuteLocalVideo(boolean muted) {
        // The flag is inverted because the layout takes "video shown" while this callback reports
        // "muted".
        videoLayoutManager.updateVideoStatus(trtcParams.userId, !muted);
    }

    public void onAudioMuteChange(String userId, boolean muted) {

    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean shown) {
        videoLayoutManager.updateVideoStatus(userId, shown);
    }

    @Override
    public void onAudioVolumeEvaluationChange(boolean can) {

    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {

    }

    @Override
    public void onConnectionRecovery() {
        remoteConnected = true;
    }

    /**
     * This gives the peer 60 s to return. onConnectionRecovery sets remoteConnected, so the pending
     * check does nothing.
     */
    @Override
    public void onConnectionLost() {
        remoteConnected = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!remoteConnected) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.tm_rtc_calling_hang_up));
                    if (callListener != null) {
                        callListener.onError(false, "onConnectionLost");
                    }
                    finishDelayed();
                }
            }
        }, 60000);
    }

    /**
     * Stopping the countdown here keeps it from timing out a call that has connected. The UI work
     * is posted to the main thread, and callState becomes AUDIO_COMMUNICATE after the delayed
     * floating update is queued.
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopMusicService();
                showRemoteConnected();
                broadcastElapsedDelayed(elapsedSeconds);
                callState = Contants.AUDIO_COMMUNICATE;
            }
        });
    }

    /**
     * Waits 3 s, then shows the hang-up tip, reports the elapsed seconds and finishes through
     * finishDelayed, about 4 s after the callback in all.
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        System.out.println("TMTRTCVideoCallActivity onRemoteUserLeaveRoom");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(getString(R.string.tm_rtc_calling_hang_up));
                if (callListener != null) {
                    callListener.onRemoteUserLeaveRoom(userId, elapsedSeconds);
                }
                finishDelayed();
            }
        }, 3000);
    }

    /**
     * Shared by the answer click and onRemoteUserEnterRoom; startTimer's guard keeps the second
     * call from restarting the clock.
     */
    public void showRemoteConnected() {
        initVideoClick();
        hideVideoBackground();
        startTimer();
        tipText.setText("");
        tipText.setVisibility(View.GONE);
        videoLayoutManager.setVisibility(View.VISIBLE);
        callView.setVisibility(View.VISIBLE);
        waitCallLayout.setVisibility(View.GONE);
        waitAnswerLayout.setVisibility(View.GONE);
        hangUpCallText.setText(getString(R.string.tm_rtc_calling_handerup));
        findViewById(R.id.video_title_name_tv).setVisibility(View.GONE);
    }

    /**
     * Outgoing layout: the cancel row is shown, the bottom call bar stays hidden until the peer
     * joins, and the avatar is shown without the background image.
     */
    public void showCalling() {
        callView.setVisibility(View.GONE);
        videoLayoutManager.setVisibility(View.VISIBLE);
        waitAnswerLayout.setVisibility(View.GONE);
        waitCallLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(getString(R.string.tm_rtc_calling_call));
        hangUpCallText.setText(getString(R.string.tm_rtc_calling_handerup_cancel));
        showCallingAvatar();
    }

    /**
     * Incoming layout: the answer and refuse row and the title are shown, with the caller's avatar
     * also loaded as the background.
     */
    public void showInviteVideoCall() {
        callView.setVisibility(View.GONE);
        waitCallLayout.setVisibility(View.GONE);
        videoLayoutManager.setVisibility(View.VISIBLE);
        waitAnswerLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(getString(R.string.tm_rtc_calling_invite_video_call));
        showInviteAvatar();
        findViewById(R.id.video_title_name_tv).setVisibility(View.VISIBLE);
    }

    /**
     * A toast is shown for each permission still missing, then finishWithCancelTip refuses the
     * call only if it is incoming and still ringing.
     */
    public void showPermissionTips() {
        if (!EasyPermissions.hasPermissions(TMTRTCVideoCallActivity.this, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(TMTRTCVideoCallActivity.this, getString(R.string.tm_rtc_calling_check_record_permission), Toast.LENGTH_LONG).show();
        }
        if (!EasyPermissions.hasPermissions(TMTRTCVideoCallActivity.this, Manifest.permission.CAMERA)) {
            Toast.makeText(TMTRTCVideoCallActivity.this, getString(R.string.tm_rtc_calling_check_camera_permission), Toast.LENGTH_LONG).show();
        }
        finishWithCancelTip();
    }

    public void showInviteAvatar() {
        infoLayout.setVisibility(View.VISIBLE);
        nameText.setText(userName);
        findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
        Utils.loadBgImage(this, avatarUrl, (ImageView) findViewById(R.id.video_bg));
        Utils.loadFriendHeadImg(this, avatarUrl, avatarView);
    }

    public void showCallingAvatar() {
        infoLayout.setVisibility(View.VISIBLE);
        nameText.setText(userName);
        findViewById(R.id.video_bg).setVisibility(View.GONE);
        Utils.loadFriendHeadImg(this, avatarUrl, avatarView);
    }


    /**
     * Set only in onActivityResult for the overlay request. It is cleared again before that path
     * goes to moveToFloatingWindow, so a later onRestart still re-renders the peer.
     */
    private boolean resumedFromPermission = false;

    /**
     * Rebinds the peer's type 0 stream 500 ms after returning, undoing the unbind done by
     * moveToFloatingWindow; the flag skips this once for the return from the overlay settings
     * screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!resumedFromPermission && callState == Contants.AUDIO_COMMUNICATE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchVideoView(peerUserId, 0, true);
                }
            }, 500);
        }
        resumedFromPermission = false;
    }

    /**
     * Asks for camera and microphone together. With runtime permissions the result comes to
     * onRequestPermissionsResult; otherwise the PermissionRequester callback checks again itself.
     * Nothing is asked when both are already granted.
     */
    public void requestCameraPermission() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (AppConfig2.isRuntimePermissionSupported()) {
                ActivityCompat.requestPermissions(this, perms, 100);
            } else if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission().invoke(this, new Function1<List<String>, Unit>() {

                    @Override
                    public Unit invoke(List<String> grantedPermissions) {
                        if (!EasyPermissions.hasPermissions(TMTRTCVideoCallActivity.this, perms)) {
                            showPermissionTips();
                        }
                        return null;
                    }
                }, new Function1<List<String>, Unit>() {

                    @Override
                    public Unit invoke(List<String> deniedPermissions) {
                        return null;
                    }
                }, perms);
            }
        }
    }

    /**
     * The request code is not checked; any result with either permission still missing leads to
     * showPermissionTips.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            showPermissionTips();
        }
    }

    /**
     * Sets callEnded first so the countdown stops writing over the current tip during the 1 s
     * before finish.
     */
    public void finishDelayed() {
        callEnded = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Armed only for incoming calls; if no remote user has entered 60 s later, the delegate gets
     * onTimeOut and the screen finishes.
     */
    public void timeoutAutoHangUp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callState == Contants.AUDIO_CALLING) {
                    if (callListener != null) {
                        callListener.onTimeOut();
                    }
                    finishDelayed();
                }
            }
        }, 60000);
    }

    /**
     * Emits 0, 1, 2... once a second on the main thread and shows 60 minus the tick: tick 0 shows
     * 60, tick 59 shows 1, and tick 60 gives 0, which disposes the stream, reports onTimeOut and
     * finishes.
     */
    public void startCountdown() {
        if (callState == Contants.AUDIO_CALLING) {
            countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            long count = 60 - aLong;
                            if (count <= 0) {
                                countdownDisposable.dispose();
                                if (!isIncoming) {
                                    showTip(getString(R.string.tm_rtc_calling_hand_up_cancel));
                                }
                                if (callListener != null) {
                                    callListener.onTimeOut();
                                }
                                finishDelayed();
                            } else {
                                if (callEnded) {
                                    return;
                                }
                                String currentTip = getResources().getString(R.string.tm_rtc_calling_tip, String.valueOf(count));
                                showTip(currentTip);
                            }
                        }
                    });
        }
    }

    /**
     * Posted rather than run inline so it executes after the current permission callback returns;
     * outside the incoming ringing state it does nothing.
     */
    public void finishWithCancelTip() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isIncoming && callState == Contants.AUDIO_CALLING) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.tm_rtc_calling_cancel));
                    if (callListener != null) {
                        callListener.onRefuse();
                    }
                    finishDelayed();
                }
            }
        });
    }


    /**
     * Opens the system overlay setting for this package; the result returns to onActivityResult
     * with the given request code.
     */
    public void requestOverlayPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Waits 500 ms and checks overlay permission again, since the returned result code is not
     * used; with permission it moves to the floating window, without it a toast explains why.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            System.out.println("onRestart isRequsetPermisssion 2");
            isRequsetPermisssion = false;
            resumedFromPermission = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumedFromPermission = false;
                    boolean granted = RtcPermissionUtils.checkFloatPermission(TMTRTCVideoCallActivity.this);
                    if (granted) {
                        moveToFloatingWindow();
                    } else {
                        Toast.makeText(TMTRTCVideoCallActivity.this, getString(R.string.tm_rtc_request_float_tip), Toast.LENGTH_LONG).show();
                    }
                }
            }, 500);
        }
    }

    public void onStatusMessage(String message, int error_Code, String error) {

    }

    /**
     * Wraps the base context with the locale from RtcConfigManager, or the system locale when none
     * is set, so every string this screen loads follows that choice.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = RtcConfigManager.getRtcConfigManager().getLocale();
        if (locale != null) {
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, locale));
        } else {
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, TrtcLocalManageUtil.getSystemLocale(newBase)));
        }
    }

    /**
     * Replaces the override with the base context's configuration, which holds the locale chosen
     * in attachBaseContext, while keeping the uiMode requested in the original override.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * initTrtcEngine needs the views and parameters set up before it, and bindCallListener runs
     * before it so the delegate is known when engine callbacks start. An outgoing call enters the
     * room at once; an incoming one waits for the answer button.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tm_trtc_video_activity);
        initData();
        findViews();
        initListener();
        bindCallListener();
        initTrtcEngine();
        if (!isIncoming) {
            showCalling();
            acceptCall();
            scheduleCallTimeout();
            startCountdown();
        } else {
            showInviteVideoCall();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The permission request is delayed 1 s so the invite layout is on screen
                    // first.
                    requestCameraPermission();
                }
            }, 1000);
            timeoutAutoHangUp();
        }
        startMusicService();
    }

    /**
     * The delegate comes from TrtcVideoManager and is told this activity started; callers need to
     * handle a null return.
     */
    public TMRtcVideoEventDelegate bindCallListener() {
        callListener = TrtcVideoManager.getINSTANCE().getTmRtcVideoEventDelegate();
        if (callListener != null) {
            callListener.onStartActivity(this);
        }
        return callListener;
    }

    /**
     * Leaves the room and stops the timer before its thread is quit, closes any floating window
     * and ringtone, tells the delegate onExitRoom, then drops the receiver, listener, engine
     * manager and countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCall();
        stopTimer();
        hideControlsHandler.removeCallbacksAndMessages(null);
        timeThread.quit();
        if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(), this)) {
            sendFloatingBroadcast();
            stopService(new Intent(this, VideoFloatingService.class));
        }
        stopMusicService();
        if (callListener != null) {
            callListener.onExitRoom();
            callListener = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);
        callEngine.destroy();
        finishAndRemoveTask();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * Back moves the call to the floating window instead of finishing, so the call keeps going.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听物理按键的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryMinimize();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Coming back to this screen closes the floating window that moveToFloatingWindow opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendFloatingBroadcast();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
