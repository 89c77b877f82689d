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
import com.tm.support.mic.tmsupmicsdk.call.manage.CallManager;
import com.tm.support.mic.tmsupmicsdk.call.service.PlayingMusicServices;
import com.tm.support.mic.tmsupmicsdk.call.service.VideoFloatingService;
import com.tm.support.mic.tmsupmicsdk.call.trtc.TRTCAudioVideoController;
import com.tm.support.mic.tmsupmicsdk.call.trtc.TRTCCallEngine;
import com.tm.support.mic.tmsupmicsdk.call.trtc.TRTCEventListener;
import com.tm.support.mic.tmsupmicsdk.call.trtc.TRTCSession;
import com.tm.support.mic.tmsupmicsdk.call.trtc.TRTCSessionHolder;
import com.tm.support.mic.tmsupmicsdk.call.utils.AvatarImageLoader;
import com.tm.support.mic.tmsupmicsdk.call.utils.CallConstants;
import com.tm.support.mic.tmsupmicsdk.call.utils.LocaleConfig;
import com.tm.support.mic.tmsupmicsdk.call.utils.LocaleUtils;
import com.tm.support.mic.tmsupmicsdk.call.utils.OverlayPermissionUtils;
import com.tm.support.mic.tmsupmicsdk.call.utils.RtcNetWorkBroadcastReceiver;
import com.tm.support.mic.tmsupmicsdk.call.utils.ServiceUtils;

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

import listener.NetworkStateListener;
import model.CallParams;
import permission.RuntimePermissionRequester;

public class TMTRTCVideoCallActivity extends AppCompatActivity implements View.OnClickListener, TRTCEventListener,
        TRTCCallEngine.TRTCEngineListener, CallManager.CallManagerListener, NetworkStateListener {

    private TRTCCloud trtcCloud;

    private int sdkAppId;
    private int roomId;
    private String peerUserId;
    private String userId;
    private String userSig;
    private String userName = "";
    private String avatarUrl = "";
    private int role;

    private boolean customCapture = false;
    private boolean autoReceiveVideo = true;
    private boolean autoReceiveAudio = true;
    private int audioVolumeType = 0;
    private boolean handFreeMode = false;
    private boolean isIncoming;

    private TRTCCallEngine callEngine;
    private TRTCCloudDef.TRTCParams trtcParams;
    private int callMode;


    private LinearLayout infoLayout;
    private TextView tipText;
    private ImageView avatarView;
    private TextView nameText;
    private ImageView backView;
    private int callState = CallConstants.STATE_WAITING;
    private TMTRTCVideoFloatLayoutManager videoLayoutManager;
    private CallManager callManager;
    private boolean isRequsetPermisssion = false;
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

    private CallActionListener callListener;
    private TextView timeText;
    private Runnable timeTickRunnable;
    private int elapsedSeconds;
    private HandlerThread timeThread;
    private Handler timeHandler;


    private boolean networkLost = false;
    private boolean remoteConnected = true;
    private boolean callEnded = false;

    private RtcNetWorkBroadcastReceiver networkReceiver;
    private Disposable countdownDisposable;

    /**
     * Message 1 hides the call controls. It is sent 5000 ms after they are shown, and all messages
     * are removed in onDestroy.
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
     * This is registered with VideoCallRegistry in initListener. It is set back to null before
     * finishing and in onDestroy.
     */
    private ArStateMapper callbackListener = new ArStateMapper() {
        @Override
        public void onMinimize() {
            tryMinimize();
        }

        @Override
        public void onFloatingState() {
            sendFloatingBroadcast();
        }

        @Override
        public void onTipAndClose(String msg) {
            showTip(msg);
            finishDelayed();
        }
    };
    private void initVideoClick() {
        //监听第一视频窗口的点击，显示和隐藏按钮
        videoLayoutManager.setFirstVideoClickListener(new TMTRTCVideoFloatLayoutManager.FirstVideoClickListener() {
            @Override
            public void onFirstVideoClick() {
                // Hiding by tap drops the pending auto-hide. Showing by tap schedules a new one.
                if(controlsVisible) {
                    setControlsVisible(false);
                    hideControlsHandler.removeMessages(1);
                } else {
                    setControlsVisible(true);
                    hideControlsHandler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });
        //触发隐藏按钮逻辑
        hideControlsHandler.sendEmptyMessageDelayed(1, 5000);
    }

    private void initTrtcEngine() {
        // Auto start is turned off because acceptCall starts the call itself.
        TRTCSessionHolder.getInstance().getController().setAutoStart(false);
        trtcParams = new TRTCCloudDef.TRTCParams(roomId, userId, userSig, sdkAppId, "", "");
        trtcParams.role = role;
        trtcCloud = TRTCCloud.sharedInstance(this);
        callEngine = new TRTCCallEngine(this, trtcCloud, trtcParams, callMode);
        callEngine.setEngineListener(this);
        callEngine.setEventListener(this);
        callEngine.configure(customCapture, autoReceiveAudio, autoReceiveVideo);
        callEngine.setQuality(2);
        callEngine.setHandFreeMode(handFreeMode);
        callManager = new CallManager(trtcCloud, this, customCapture);
        callManager.setSelfUserId(trtcParams.userId);
        videoLayoutManager.setMySelfUserId(trtcParams.userId);
        // The layout and call managers are published through VideoCallRegistry so code outside
        // this activity can reach them.
        VideoCallRegistry.getInstance().setVideoLayoutManager(videoLayoutManager);
        VideoCallRegistry.getInstance().setCallManager(callManager);
    }

    private void findViews() {
        videoLayoutManager = findViewById(R.id.trtc_video_view_layout);
        videoLayoutManager.setMode(1);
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
     * flag true renders the user's stream, creating its view if needed, and makes any user other
     * than ourselves the main video. flag false stops rendering and removes the view only for
     * stream type 2. Visibility is toggled only for type 0.
     */
    private void switchVideoView(String userId, int type, boolean flag) {
        System.out.println("TMTRTCVideoCallActivity onVideoChange");
        if (flag) {
            TXCloudVideoView remoteView = videoLayoutManager.findVideoView(userId, type);
            if (remoteView == null) {
                remoteView = videoLayoutManager.createVideoView(userId, type);
            }
            if (remoteView != null) {
                System.out.println("TMTRTCVideoCallActivity renderView");
                callManager.renderView(userId, type, remoteView);
                if (!userId.equals(this.userId)) {
                    videoLayoutManager.setMainVideo(userId);
                }
            }
        } else {
            callManager.stopRender(userId, type);
            if (type == 2) {
                videoLayoutManager.removeVideoView(userId, 2);
            }
        }
        if (type == 0) {
            videoLayoutManager.setVideoVisible(userId, flag);
        }
        callManager.refresh();
    }


    /**
     * This is sent only while the floating service is running, once per timer tick.
     */
    private void broadcastElapsed(int elapsed) {
        if (ServiceUtils.isServiceRunning("com.tm.support.mic.tmsupmicsdk.call.service.VideoFloatingService", this)) {
            Intent intent = new Intent(CallConstants.ACTION_ELAPSED_TIME);
            intent.putExtra(CallConstants.EXTRA_ELAPSED, elapsed);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void broadcastElapsedDelayed(int elapsed) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ServiceUtils.isServiceRunning("com.tm.support.mic.tmsupmicsdk.call.service.VideoFloatingService",
                        TMTRTCVideoCallActivity.this)) {
                    Intent intent = new Intent(CallConstants.ACTION_ELAPSED_TIME_DELAYED);
                    intent.putExtra(CallConstants.EXTRA_ELAPSED, elapsed);
                    LocalBroadcastManager.getInstance(TMTRTCVideoCallActivity.this).sendBroadcast(intent);
                }
            }
        }, 2000);
    }

    private void showTip(String msg) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(msg);
    }

    private void hideTipDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.GONE);
            }
        }, 2000);
    }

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
     * When connected, the peer's stream 0 is stopped first. After 300 ms the task goes to the
     * background and the floating service is started with the peer, elapsed seconds, state, avatar
     * and direction, so it can carry the call on.
     */
    private void moveToFloatingWindow() {
        if (callState == CallConstants.STATE_CONNECTED) {
            switchVideoView(peerUserId, 0, false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moveTaskToBack(true);
                Intent intent = new Intent(TMTRTCVideoCallActivity.this, VideoFloatingService.class);
                intent.putExtra(CallConstants.EXTRA_PEER_USER_ID, peerUserId);
                intent.putExtra(CallConstants.EXTRA_ELAPSED, elapsedSeconds);
                intent.putExtra(CallConstants.EXTRA_CALL_STATE, callState);
                intent.putExtra(CallConstants.EXTRA_AVATAR_URL, avatarUrl);
                intent.putExtra(CallConstants.EXTRA_IS_INCOMING, isIncoming);
                startService(intent);
            }
        }, 300);
    }

    /**
     * After 15 s without a connection this only shows a tip. The countdown does the hanging up.
     */
    private void scheduleCallTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callState != CallConstants.STATE_CONNECTED) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.tm_rtc_calling_time_out));
                }
            }
        }, 15000);
    }

    /**
     * The early return keeps the count running when both the answer button and
     * onRemoteUserEnterRoom call showRemoteConnected, so the second call does not reset
     * elapsedSeconds. stopTimer clears timeTickRunnable so that a later call can start again.
     */
    private void startTimer() {
        if (timeTickRunnable != null) return;
        elapsedSeconds = 0;
        timeText.setText(formatTime(0));
        if (timeTickRunnable == null) {
            // Each tick runs on timeThread and reschedules itself 1000 ms later. Only the text
            // update is posted to the UI thread.
            timeTickRunnable = new Runnable() {
                @Override
                public void run() {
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
                    timeHandler.postDelayed(timeTickRunnable, 1000);
                }
            };
        }
        timeHandler.postDelayed(timeTickRunnable, 1000);
    }


    public static void launch(Context context, CallParams params) {
        Intent intent = new Intent(context, TMTRTCVideoCallActivity.class);
        intent.putExtra(CallConstants.EXTRA_CALL_PARAMS, params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showSelfVideo() {
        TXCloudVideoView localView = videoLayoutManager.createVideoView(trtcParams.userId, 0);
        callEngine.setLocalView(localView);
        callEngine.startPreview();
    }

    private void startMusicService() {
        Intent music = new Intent(this, PlayingMusicServices.class);
        startService(music);
    }

    /**
     * isRequsetPermisssion stops a second settings screen from opening while one is pending.
     * onActivityResult clears it for request code 1002.
     */
    private void tryMinimize() {
        if (isRequsetPermisssion) {
            return;
        }
        if (!OverlayPermissionUtils.hasOverlayPermission(this)) {
            isRequsetPermisssion = true;
            requestOverlayPermission(this, 1002);
        } else {
            moveToFloatingWindow();
        }
    }

    private void stopPreview() {
        callEngine.stopPreview();
        videoLayoutManager.removeVideoView(trtcParams.userId, 0);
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
     * Hang-up, cancel and reject all show a tip and set callEnded, then act after 1500 ms. The
     * registry listener is cleared before the callback, and the activity finishes even when no
     * listener is bound.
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
                        VideoCallRegistry.getInstance().setListener(null);
                        callListener.onHangUp(peerUserId, elapsedSeconds);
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
                        VideoCallRegistry.getInstance().setListener(null);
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
                        VideoCallRegistry.getInstance().setListener(null);
                        callListener.onReject();
                    }
                    finish();
                }
            }, 1500);
        } else if (id == R.id.tm_video_btn_answer_wait) {
            // Answering stops the ringtone service before joining the room.
            tipText.setVisibility(View.GONE);
            stopMusicService();
            acceptCall();
            showRemoteConnected();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initData() {
        Intent intent = getIntent();
        // The extras must be present and hold CallParams, as launch puts them. Integer.valueOf
        // throws NumberFormatException if the SDK app id is not numeric.
        CallParams params = (CallParams) intent.getExtras().get(CallConstants.EXTRA_CALL_PARAMS);
        callMode = 0;
        sdkAppId = Integer.valueOf(params.getSdkAppId());
        roomId = params.getRoomId();
        peerUserId = params.getPeerUserId();
        userId = params.getUserId();
        userSig = params.getUserSig();
        userName = params.getName();
        avatarUrl = params.getAvatarUrl();
        role = 20;
        customCapture = intent.getBooleanExtra("custom_capture", false);
        autoReceiveVideo = intent.getBooleanExtra("auto_received_video", true);
        autoReceiveAudio = intent.getBooleanExtra("auto_received_audio", true);
        audioVolumeType = intent.getIntExtra("auto_audio_volumeType", 0);
        // This default differs from the field's initial false. Values read here replace the field
        // initialisers.
        handFreeMode = intent.getBooleanExtra("HandFreeMode", true);
        isIncoming = params.isIncoming();
        // The timer thread lives from here until onDestroy quits it.
        timeThread = new HandlerThread("time-count-thread");
        timeThread.start();
        timeHandler = new Handler(timeThread.getLooper());
    }

    private void initListener() {
        hangUpWaitButton.setOnClickListener(this);
        answerWaitButton.setOnClickListener(this);
        cancelWaitButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        hangUpCallButton.setOnClickListener(this);
        VideoCallRegistry.getInstance().setListener(callbackListener);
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

    private void sendFloatingBroadcast() {
        Intent intent = new Intent(CallConstants.ACTION_FLOATING_STATE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * This is used both to place an outgoing call and to answer one. The local preview is created
     * before audio and video are enabled. The session is marked started before joining, and
     * publishing starts after the join.
     */
    private void acceptCall() {
        TRTCAudioVideoController controller = TRTCSessionHolder.getInstance().getController();
        TRTCSession session = TRTCSessionHolder.getInstance().getSession();
        showSelfVideo();
        controller.setAudioEnabled(true);
        controller.setVideoEnabled(true);
        callEngine.startCall();
        session.setStarted(true);
        callEngine.joinRoom(session.getRoomInfo());
        callEngine.startPublish();
    }

    private void releaseCall() {
        stopPreview();
        callEngine.exitRoom();
    }

    /**
     * The English locale keeps the digits plain whatever language the app uses. For example, 125
     * seconds passes 2 and 5 to the format string.
     */
    private String formatTime(int seconds) {
        Locale locale = new Locale("en");
        String format = getString(R.string.tm_rtc_calling_called_time_format);
        return String.format(locale, format, seconds / 60, seconds % 60);
    }

    /**
     * The value -1 is taken as network lost. The tip appears only if no other state has arrived
     * within 10 s, and it hides again 2 s later.
     */
    @Override
    public void onNetworkState(int state) {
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

    public void hideVideoBackground() {
        findViewById(R.id.video_bg).setVisibility(View.GONE);
        infoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // 发生了错误，直接退出
        if (callListener != null) {
            callListener.onEnd(true);
        }
        callEnded = true;
        finish();
    }

    @Override
    public void onWarning(int warningCode, String warningMsg) {

    }

    @Override
    public void onEnterRoom(long elapsed) {
        // A negative elapsed value from TRTC means entering the room failed, so the call is ended
        // as an error.
        if (elapsed >= 0) {
            if (callListener != null) {
                callListener.onConnected();
            }
        } else {
            if (callListener != null) {
                callListener.onEnd(true);
            }
            callEnded = true;
            finish();
        }
    }

    @Override
    public void onExitRoom(int reason) {

    }

    @Override
    public void onUserVideoAvailable(String userId, boolean flag) {
        System.out.println("TMTRTCVideoCallActivity onUserVideoAvailable");
        switchVideoView(userId, 0, flag);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean flag) {

    }

    @Override
    public void onVideoSizeChange(int width, int height) {

    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        System.out.println("TMTRTCVideoCallActivity onFirstVideoFrame");
    }

    @Override
    public void onSnapshotTaken(Bitmap bitmap) {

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
    public void onRecvMediaSei(String userId, byte[] sei) {

    }

    @Override
    public void onEventMessage(String message) {

    }

    /**
     * This finds the user's view or creates one, so the engine always gets a view unless
     * createVideoView returns null.
     */
    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        TXCloudVideoView remoteView = videoLayoutManager.findVideoView(userId, streamType);
        if (remoteView == null) {
            remoteView = videoLayoutManager.createVideoView(userId, streamType);
        }
        return remoteView;
    }

    /**
     * Views for both stream types, 0 and 2, are removed when the user's video closes.
     */
    @Override
    public void onUserVideoClosed(String userId, int streamType) {
        callManager.removeUser(userId);
        videoLayoutManager.removeVideoView(userId, 0);
        videoLayoutManager.removeVideoView(userId, 2);
        callManager.refresh();
    }

    @Override
    public void onMuteLocalVideo(boolean muted) {
        videoLayoutManager.setVideoVisible(trtcParams.userId, !muted);
    }

    @Override
    public void onAudioMuteChange(String userId, boolean muted) {

    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean shown) {
        videoLayoutManager.setVideoVisible(userId, shown);
    }

    @Override
    public void onAudioVolumeEvaluationChange(boolean can) {

    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {

    }

    @Override
    public void onRemoteReturned() {
        remoteConnected = true;
    }

    /**
     * This gives the peer 60 s to return. onRemoteReturned sets remoteConnected, so the pending
     * check does nothing.
     */
    @Override
    public void onRemoteWaitStart() {
        remoteConnected = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!remoteConnected) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.tm_rtc_calling_hang_up));
                    if (callListener != null) {
                        callListener.onEnd(false);
                    }
                    finishDelayed();
                }
            }
        }, 60000);
    }

    /**
     * Disposing the countdown here stops the outgoing-call timeout from firing after the peer
     * joins. The UI changes and callState are set on the UI thread.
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
                // The elapsed value is taken now. It is only broadcast 2 s later, and only if the
                // floating service is running.
                broadcastElapsedDelayed(elapsedSeconds);
                // This is the only place callState becomes STATE_CONNECTED, which the timeouts,
                // minimizing and onRestart all check.
                callState = CallConstants.STATE_CONNECTED;
            }
        });
    }

    /**
     * After 3 s the tip is shown and the listener gets the elapsed seconds at that time. The
     * activity then finishes 1 s later.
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
     * This runs from both the answer button and onRemoteUserEnterRoom. Each call schedules another
     * auto-hide.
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
     * Each toast depends on its own check. The call is then closed through finishWithCancelTip.
     */
    public void showPermissionTips() {
        if (EasyPermissions.a(TMTRTCVideoCallActivity.this, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(TMTRTCVideoCallActivity.this, getString(R.string.tm_rtc_calling_check_record_permission), Toast.LENGTH_LONG).show();
        }
        if (EasyPermissions.a(TMTRTCVideoCallActivity.this, Manifest.permission.CAMERA)) {
            Toast.makeText(TMTRTCVideoCallActivity.this, getString(R.string.tm_rtc_calling_check_camera_permission), Toast.LENGTH_LONG).show();
        }
        finishWithCancelTip();
    }

    public void showInviteAvatar() {
        infoLayout.setVisibility(View.VISIBLE);
        nameText.setText(userName);
        findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
        AvatarImageLoader.loadBackground(this, avatarUrl, (ImageView) findViewById(R.id.video_bg));
        AvatarImageLoader.loadAvatar(this, avatarUrl, avatarView);
    }

    public void showCallingAvatar() {
        infoLayout.setVisibility(View.VISIBLE);
        nameText.setText(userName);
        findViewById(R.id.video_bg).setVisibility(View.GONE);
        AvatarImageLoader.loadAvatar(this, avatarUrl, avatarView);
    }


    /**
     * Set only in onActivityResult for the overlay request. It makes onRestart skip re-rendering
     * the peer once, because that path goes to moveToFloatingWindow instead.
     */
    private boolean resumedFromPermission = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // moveToFloatingWindow stops rendering the peer's stream 0 before going to the background.
        // This restores it 500 ms after the activity comes back, but only if the call was
        // connected.
        if (!resumedFromPermission && callState == CallConstants.STATE_CONNECTED) {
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
     * Request code 100 goes through the system dialog. The other branch uses the app's requester,
     * and its granted callback checks both permissions again.
     */
    public void requestCameraPermission() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        if (!EasyPermissions.a(this, perms)) {
            if (AppConfig2.isRuntimePermissionSupported()) {
                ActivityCompat.requestPermissions(this, perms, 100);
            } else if (RuntimePermissionRequester.getRequester() != null) {
                RuntimePermissionRequester.getRequester().invoke(this, new Function1<List<String>, Unit>() {

                    @Override
                    public Unit invoke(List<String> grantedPermissions) {
                        if (!EasyPermissions.a(TMTRTCVideoCallActivity.this, perms)) {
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
     * The request code is not checked. Any result without both camera and microphone leads to
     * showPermissionTips.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!EasyPermissions.a(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            showPermissionTips();
        }
    }

    /**
     * callEnded is set at once so the countdown tip stops, and the activity finishes 1 s later.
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
     * For incoming calls only. After 60 s, if the call was never connected, the timeout is
     * reported and the activity finishes.
     */
    public void timeoutAutoHangUp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callState == CallConstants.STATE_WAITING) {
                    if (callListener != null) {
                        callListener.onTimeout();
                    }
                    finishDelayed();
                }
            }
        }, 60000);
    }

    /**
     * The interval emits 0, 1, 2 ... once a second on the main thread, and the tip shows 60 minus
     * the tick. Tick 0 shows 60, and tick 60 gives 0, which disposes the countdown, reports the
     * timeout and finishes. That is about 60 seconds in all.
     */
    public void startCountdown() {
        if (callState == CallConstants.STATE_WAITING) {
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
                                    callListener.onTimeout();
                                }
                                finishDelayed();
                            } else {
                                // Once a hang-up, cancel or reject has set callEnded, the
                                // countdown stops overwriting the tip. The timeout branch above
                                // still runs.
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
     * This acts only on an incoming call that is still waiting. It reports a reject and finishes.
     */
    public void finishWithCancelTip() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isIncoming && callState == CallConstants.STATE_WAITING) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.tm_rtc_calling_cancel));
                    if (callListener != null) {
                        callListener.onReject();
                    }
                    finishDelayed();
                }
            }
        });
    }


    /**
     * The package URI opens the overlay settings for this app. The request code given by
     * tryMinimize is 1002, which onActivityResult matches.
     */
    public void requestOverlayPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            System.out.println("onRestart isRequsetPermisssion 2");
            isRequsetPermisssion = false;
            resumedFromPermission = true;
            // The overlay permission is checked again 500 ms after returning from settings, not
            // straight away.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean granted = OverlayPermissionUtils.hasOverlayPermission(TMTRTCVideoCallActivity.this);
                    if (granted) {
                        moveToFloatingWindow();
                    } else {
                        Toast.makeText(TMTRTCVideoCallActivity.this, getString(R.string.tm_rtc_request_float_tip), Toast.LENGTH_LONG).show();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStatusMessage(String message, int error_Code, String error) {

    }

    /**
     * The configured locale wins, and the system locale is used only when none is set.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = LocaleConfig.getInstance().getLocale();
        if (locale != null) {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase, locale));
        } else {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase, LocaleUtils.getSystemLocale(newBase)));
        }
    }

    /**
     * The base context's configuration, which carries the wrapped locale, is copied in, but the
     * uiMode that was asked for is kept. This way AppCompat's override does not replace the
     * locale.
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
     * The order matters here. initTrtcEngine needs the ids from initData and the layout manager
     * from findViews. The call listener is bound before any engine callback can arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tm_trtc_video_activity);
        initData();
        findViews();
        initListener();
        bindCallListener();
        initTrtcEngine();
        // An outgoing call joins at once and starts the 15 s tip and the 60 s countdown. An
        // incoming call shows the invite, asks for camera and microphone 1 s later, and hangs up
        // after 60 s if still waiting.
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
                    requestCameraPermission();
                }
            }, 1000);
            timeoutAutoHangUp();
        }
        startMusicService();
    }

    public CallActionListener bindCallListener() {
        callListener = VideoCallRegistry.getInstance().getCallActionListener();
        if (callListener != null) {
            callListener.bindView(this);
        }
        return callListener;
    }

    /**
     * The room is left and the preview removed before the engine is destroyed. The floating
     * service gets the floating-state broadcast before it is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCall();
        stopTimer();
        hideControlsHandler.removeCallbacksAndMessages(null);
        timeThread.quit();
        if (ServiceUtils.isServiceRunning("com.tm.support.mic.tmsupmicsdk.call.service.VideoFloatingService", this)) {
            sendFloatingBroadcast();
            stopService(new Intent(this, VideoFloatingService.class));
        }
        stopMusicService();
        if (callListener != null) {
            callListener.onRelease();
            callListener = null;
        }
        // This pairs with registerReceiver in initListener.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        VideoCallRegistry.getInstance().setListener(null);
        callEngine.destroy();
        finishAndRemoveTask();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听物理按键的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryMinimize();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground sends the floating-state broadcast.
        sendFloatingBroadcast();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
