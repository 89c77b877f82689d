/*
 * Runs a one-to-one video call screen for both the caller and the callee. onCreate reads the call
 * parameters from the intent, builds the RTC cloud manager and the remote-user manager, and then
 * takes one of two paths: the caller enters the room at once with a 60-second countdown, while the
 * callee sees an incoming-call panel with a 60-second answer timeout. SDK callbacks arrive here
 * because the activity is registered as both listener and view, and they switch the UI between the
 * inviting, waiting and calling layouts. audio_status moves from calling to communicating when the
 * remote user enters. The back key and taps on line1 hand the call to a floating-window service,
 * which is kept up to date through local broadcasts carrying the elapsed seconds.
 */
package com.prirator.library_rtc.call.videocall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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

import app.callback.NetChangeListener;
import app.log2.PermissionRequester;
import com.tencent.liteav.demo.trtc.R;
import com.tencent.liteav.demo.trtc.sdkadapter.feature.AudioConfig;
import com.tencent.liteav.demo.trtc.sdkadapter.feature.VideoConfig;
import com.tencent.liteav.demo.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.service.PlayingMusicServices;
import com.prirator.library_rtc.call.service.VideoFloatingService;
import com.tencent.liteav.demo.trtc.tm.TMTRTCVideoFloatLayoutManager;
import com.tencent.liteav.demo.trtc.tm.video_manager.ConfigHelper;
import com.tencent.liteav.demo.trtc.tm.video_manager.TRTCCloudManager;
import com.tencent.liteav.demo.trtc.tm.video_manager.TRTCCloudManagerListener;
import com.prirator.library_rtc.call.utils.ActivityUtil;
import com.prirator.library_rtc.call.utils.Contants;
import com.prirator.library_rtc.call.utils.RtcConfigManager;
import com.prirator.library_rtc.call.utils.RtcNetWorkBroadcastReceiver;
import com.prirator.library_rtc.call.utils.RtcPermissionUtils;
import com.prirator.library_rtc.call.utils.TrtcLocalManageUtil;
import com.prirator.library_rtc.call.utils.Utils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.prirator.frame.common.permission.easypermissions.EasyPermissions;

public class TMTRTCVideoCallActivity extends AppCompatActivity implements View.OnClickListener,
        TRTCCloudManagerListener, TRTCCloudManager.IView, TRTCRemoteUserManager.IView, NetChangeListener {
    private static final String TAG = "TRTCVideoRoomActivity";
    private TRTCCloudDef.TRTCParams  mTRTCParams;
    private TRTCCloudManager         mTRTCCloudManager;
    private TMTRTCVideoFloatLayoutManager    mTRTCVideoLayout;
    private TRTCRemoteUserManager    mTRTCRemoteUserManager;
    private TRTCCloud                mTRTCCloud;

    /**
     * Read from the "custom_capture" extra with a default of false, then passed to both
     * initTRTCManager and the remote-user manager constructor.
     */
    private boolean                  mIsCustomCaptureAndRender = false;

    private int                      mAppScene;
    private int                      roomId;
    private int                      sdkAppId;
    private String                   targetUserId;
    private String                   selfUserId;
    private String                   userSig;
    private String                   mAvatorUrl = "";
    private String                   mName = "";
    private int                      role;

    /**
     * Auto-receive flags, read from the intent in initData with both defaulting to true, then
     * handed to initTRTCManager.
     */
    private boolean                  mReceivedVideo = true;
    private boolean                  mReceivedAudio = true;
    private int                      mVolumeType = 0;
    /**
     * The field starts false, but initData reads the "HandFreeMode" extra with a default of true,
     * so hands-free is enabled unless the intent turns it off.
     */
    private boolean                  mIsAudioHandFreeMode = false;
    /**
     * True when this device is answering an incoming call. It selects the callee path in onCreate,
     * and permission refusal ends the call only when it is set.
     */
    private boolean                  isAnswer;
    private ImageView                iv_back;
    private TextView                 mTextTime;
    private LinearLayout             info_lin,show_call_view,wait_call_view;
    private TextView                 tm_tip,tv_hang_up_call,tm_name;
    private ImageView                tm_avator_iv;
    private AppCompatImageButton tm_btn_camema,tm_video_btn_hang_up_call;

    private LinearLayout video_wait_answer_lin;
    private AppCompatImageButton video_btn_hang_up_wait,video_btn_answer_wait;
    private AppCompatImageButton video_wait_cancel;

    /**
     * Call-duration timer state. The ticks run on their own HandlerThread, not the UI looper, and
     * mTimeCount holds the elapsed seconds that are shown, sent to the floating view and reported
     * to the delegate on hang-up or remote leave.
     */
    private Handler                  mTimeHandler;
    private HandlerThread            mTimeHandlerThread;
    private Runnable                 mTimeRunnable;
    private int                      mTimeCount;

    /**
     * Registered on the shared TrtcVideoManager in initListener. It is cleared again in the
     * delayed hang-up paths and in onDestroy.
     */
    private ChatVideoListener        mChatVideoListener;
    /**
     * Subscription for the caller's countdown. It is disposed when the remote user enters, when
     * the count reaches zero, and in onDestroy.
     */
    private Disposable disposable;
    private TMRtcVideoEventDelegate tmRtcVideoEventDelegate;

    private static final int         PERMISSION_OVERLAY_REQUEST_CODE = 1002;
    /**
     * isRequsetPermisssion stops a second launch of the overlay settings screen while one is
     * pending. isFromSetting tells onRestart that the restart came from that screen, so the remote
     * video is not rebound on that return.
     */
    private boolean                  isRequsetPermisssion = false;
    private boolean                  isFromSetting = false;

    /**
     * Call phase. It starts as AUDIO_CALLING and becomes AUDIO_COMMUNICATE in
     * onRemoteUserEnterRoom. The timeouts, onRestart, showFloatingView and permission-refusal
     * handling all branch on it.
     */
    private int audio_status = Contants.AUDIO_CALLING;
    /**
     * Whether the in-call controls are currently visible. showAndHideView sets it, and the tap
     * listener installed in hideBottomMenu reads it.
     */
    private boolean      isShowBottomMenu =  true;
    private RtcNetWorkBroadcastReceiver receiver;
    /**
     * isLostNetWork and isRecoveryNetWork are read again by delayed runnables, so a recovery
     * within the wait cancels the tip or the hang-up. isCallMiss is set when the call is ending
     * and stops the countdown from overwriting the tip.
     */
    private boolean                  isLostNetWork = false;
    private boolean                  isRecoveryNetWork = true;
    private boolean                  isCallMiss = false;

    private View line1;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. initData requires the
     * TMAudioParam extra under EXTRA_AUDIO_PARAM.
     */
    public static void startCallVideoToSomeone(Context context, TMAudioParam tmAudioParam) {
        Intent starter = new Intent(context, TMTRTCVideoCallActivity.class);
        starter.putExtra(Contants.EXTRA_AUDIO_PARAM, tmAudioParam);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }



    /**
     * The order of the setup calls matters. initData fills the ids, token and flags that
     * initTRTCSDK needs. initViews must run before initTRTCSDK because the layout receives the own
     * user id there. The delegate is fetched before any button, timeout or SDK callback can use
     * it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tm_trtc_video_activity);
        initData();
        initViews();
        initListener();
        getTmRtcVideoEventDelegate();
        initTRTCSDK();
        // Caller path: the room is entered right away. The 15-second "no response" tip and the
        // 60-second countdown run until the remote user enters.
        if(!isAnswer) { // 呼叫
            showInvitingView();
            enterRoom();
            showNoBodyResponseTip();
            onHandUpTimeOutForCaller();
        } else {
            // Callee path: the room is entered only when answer is pressed. Camera and microphone
            // are requested 1.5 s after the panel shows, and the call ends after 60 s if it is
            // still in the calling phase.
            showWaitingResponseView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkTRTCVideoPermission();
                }
            },1500);
            onHandUpTimeOutForAnswer();
        }
        // The music service starts on both paths. It is stopped on answer, on remote entry and in
        // onDestroy.
        startMusicService();
    }


    /**
     * Without overlay permission this opens the settings screen and returns early;
     * showFloatingView then runs from onActivityResult once the permission is held. The flag makes
     * repeated back presses launch settings only once, and onActivityResult clears it.
     */
    private void startVideoService() {
        if(isRequsetPermisssion) return;
        if (!RtcPermissionUtils.checkFloatPermission(this)) {
            isRequsetPermisssion = true;
            requestFloatPermission(this,PERMISSION_OVERLAY_REQUEST_CODE);
            return;
        }
        showFloatingView();
    }


    /**
     * Opens the system overlay-permission screen for this package. The outcome returns to
     * onActivityResult under the given request code.
     */
    public void requestFloatPermission(Activity activity, int code) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used. The permission is checked again 500 ms later; if it is
        // granted the floating view starts, otherwise a toast explains the requirement.
        if (requestCode == PERMISSION_OVERLAY_REQUEST_CODE) {
            System.out.println("onRestart isRequsetPermisssion 2");
            isRequsetPermisssion = false;
            // Marks that the next onRestart comes from the settings screen, so the remote stream
            // is not rebound for it.
            isFromSetting = true;
            Handler handlerPermission = new Handler(Looper.getMainLooper());
            handlerPermission.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RtcPermissionUtils.checkFloatPermission(TMTRTCVideoCallActivity.this)) {
                        showFloatingView();
                    } else {
                        Toast.makeText(TMTRTCVideoCallActivity.this, getString(R.string.tm_rtc_request_float_tip), Toast.LENGTH_LONG).show();
                    }
                }
            }, 500);
        }
    }

    /**
     * Reads everything the call needs from the TMAudioParam extra. The room id arrives as a string
     * and goes through Integer.valueOf, so a non-numeric id throws NumberFormatException here.
     */
    private void initData() {
        Intent intent = getIntent();
        TMAudioParam param = (TMAudioParam) intent.getExtras().get(Contants.EXTRA_AUDIO_PARAM);
        mAppScene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
        roomId = Integer.valueOf(param.getRoomId());
        sdkAppId = param.getRtcAppId();
        targetUserId = param.getTargetUserId();
        selfUserId = param.getSelfUserId();
        userSig = param.getRtcToken();
        mName = param.getName();
        mAvatorUrl =  param.getAvatarUrl();
        // Role is fixed to anchor, so this side always publishes its own audio and video.
        role = TRTCCloudDef.TRTCRoleAnchor;
        // Optional plain intent extras that tune capture and playback; each one falls back to its
        // default when absent.
        mIsCustomCaptureAndRender =   intent.getBooleanExtra("custom_capture", false);
        mReceivedVideo =   intent.getBooleanExtra("auto_received_video", true);
        mReceivedAudio =   intent.getBooleanExtra("auto_received_audio", true);
        mVolumeType =   intent.getIntExtra("auto_audio_volumeType", 0);
        mIsAudioHandFreeMode =   intent.getBooleanExtra("HandFreeMode", true);
        isAnswer =  param.isAnswer();

        // The timer thread starts here, before any call to showTimeCount, and onDestroy quits it.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
    }

    /**
     * Only looks up views. Visibility is set afterwards by showInvitingView or
     * showWaitingResponseView.
     */
    private void initViews() {
        mTRTCVideoLayout = findViewById(R.id.trtc_video_view_layout);
        mTRTCVideoLayout.initLayoutMode(1);
        info_lin =  findViewById(R.id.info_lin);
        tm_tip =  findViewById(R.id.tm_tip);
        tm_avator_iv =  findViewById(R.id.tm_avator_iv);
        tm_name =  findViewById(R.id.tm_name);
        iv_back =  findViewById(R.id.tm_back_iv);
        show_call_view =  findViewById(R.id.show_call_view);
        tm_video_btn_hang_up_call =  findViewById(R.id.tm_video_btn_hang_up_call);
        tm_btn_camema = findViewById(R.id.tm_btn_camema);
        tv_hang_up_call  =  findViewById(R.id.tm_tv_hang_up_call);

        video_wait_answer_lin = findViewById(R.id.video_wait_answer_lin);

        video_btn_hang_up_wait = findViewById(R.id.tm_video_btn_hang_up_wait);
        video_btn_answer_wait = findViewById(R.id.tm_video_btn_answer_wait);
        wait_call_view = findViewById(R.id.video_wait_call_lin);
        video_wait_cancel = findViewById(R.id.video_wait_cancel);

        mTextTime =  findViewById(R.id.tm_tv_time);
    }

    /**
     * Routes the five buttons to onClick and installs the listener that lets the call be ended or
     * floated from outside this class. It also registers a connectivity receiver that is built
     * with this activity, which handles onNetChange.
     */
    private void initListener() {
        video_btn_hang_up_wait.setOnClickListener(this);
        video_btn_answer_wait.setOnClickListener(this);
        video_wait_cancel.setOnClickListener(this);
        tm_btn_camema.setOnClickListener(this);
        tm_video_btn_hang_up_call.setOnClickListener(this);
        mChatVideoListener = new ChatVideoListener() {
            @Override
            public void onVideoRoomExit(String hangUpTip) {
                setMsgTip(hangUpTip);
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
        TrtcVideoManager.getINSTANCE().setChatVideoListener(mChatVideoListener);

        line1 =  findViewById(R.id.tm_line1);
        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoService();
            }
        });

        // 新建 IntentFilter 并注册
        IntentFilter filter = new IntentFilter();
        // Listens for the platform connectivity-change action. onDestroy unregisters the receiver.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new RtcNetWorkBroadcastReceiver(this);
        registerReceiver(receiver, filter);

    }

    /**
     * Applies the configured locale, or the system locale when none is set, before resources are
     * loaded, so every string on this screen follows it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = RtcConfigManager.getRtcConfigManager().getLocale();
        if(null != locale){
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, locale));
        }else{
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, TrtcLocalManageUtil.getSystemLocale(newBase)));
        }

    }

    /**
     * Copies the base context's configuration, which carries the locale set in attachBaseContext,
     * over the incoming override and keeps only its uiMode. This way the override cannot replace
     * the chosen locale.
     */
    @Override
    public void applyOverrideConfiguration(Configuration hackConfiguration){
        if(hackConfiguration != null){
             int uiMode = hackConfiguration.uiMode;
            hackConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            hackConfiguration.uiMode=uiMode;
        }
        super.applyOverrideConfiguration(hackConfiguration);
    }

    /**
     * Builds the room params from initData and shares one TRTCCloud instance between the two
     * managers. The layout and the remote-user manager are also stored on TrtcVideoManager so code
     * outside this activity can reach them.
     */
    private void initTRTCSDK() {
        ConfigHelper.getInstance().getVideoConfig().setCurIsMix(false);
        mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, selfUserId, userSig, roomId, "", "");
        mTRTCParams.role = role;

        mTRTCCloud = TRTCCloud.sharedInstance(this);
        mTRTCCloudManager = new TRTCCloudManager(this, mTRTCCloud, mTRTCParams, mAppScene);
        mTRTCCloudManager.setViewListener(this);
        mTRTCCloudManager.setTRTCListener(this);

        mTRTCCloudManager.initTRTCManager(mIsCustomCaptureAndRender,mReceivedAudio,mReceivedVideo);
        mTRTCCloudManager.setSystemVolumeType(2);
        mTRTCCloudManager.enableAudioHandFree(mIsAudioHandFreeMode);
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, this, mIsCustomCaptureAndRender);
        // The own user id is set as the mix user and as the layout's self id, so the local preview
        // is laid out apart from the remote streams.
        mTRTCRemoteUserManager.setMixUserId(mTRTCParams.userId);
        // 设置第一个预览视频
        mTRTCVideoLayout.setMySelfUserId(mTRTCParams.userId);
        TrtcVideoManager.getINSTANCE().setmTRTCVideoLayout(mTRTCVideoLayout);
        TrtcVideoManager.getINSTANCE().setmTRTCRemoteUserManager(mTRTCRemoteUserManager);

    }

    /**
     * Starts the preview and local audio before entering, so capture is already running when the
     * room is joined. The caller calls this from onCreate, and the callee calls it when answer is
     * pressed.
     */
    private void enterRoom() {
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        startLocalPreview();
        videoConfig.setEnableVideo(true);
        videoConfig.setPublishVideo(true);
        mTRTCCloudManager.startLocalAudio();
        audioConfig.setEnableAudio(true);
        mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
        mTRTCCloudManager.enterRoom();
    }

    /**
     * Stops the preview and returns the own view to the layout before leaving the room.
     */
    private void exitRoom() {
        stopLocalPreview();
        mTRTCCloudManager.exitRoom();
    }

    /**
     * A local broadcast, so it reaches only receivers registered in this process.
     */
    private void dismissFloatingView() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Contants.ACTION_DISMISS_FLOATING));
    }

    /**
     * The own preview always uses the big-stream slot keyed by the own user id; stopLocalPreview
     * recycles that same slot.
     */
    private void startLocalPreview() {
        TXCloudVideoView localVideoView = mTRTCVideoLayout.allocCloudVideoView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        mTRTCCloudManager.setLocalPreviewView(localVideoView);

        mTRTCCloudManager.startLocalPreview();
    }

    private void stopLocalPreview() {
        mTRTCCloudManager.stopLocalPreview();
        mTRTCVideoLayout.recyclerCloudViewView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * When video becomes available, an existing view is reused or a new one is allocated, the
     * stream is bound, and for a remote user the fill mode is updated. When it becomes
     * unavailable, the stream is stopped and only sub-stream views are recycled; big-stream views
     * are kept and only their status is updated below. Mix params are refreshed last in both
     * cases.
     */
    private void onVideoChange(String userId, final int streamType, final boolean available) {
        System.out.println("TMTRTCVideoCallActivity onVideoChange");
        if (available) {
            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId,
                    streamType);
            if (renderView == null) {
                renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
            }

            if (renderView != null) {
                System.out.println("TMTRTCVideoCallActivity renderView");
                mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, renderView);
                // The fill update is skipped for the own id, since that view shows the local
                // preview.
                if(!userId.equals(selfUserId)) {
                    mTRTCVideoLayout.updateVideoFill(userId);
                }
            }
        } else {
            mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }
        }

        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mTRTCVideoLayout.updateVideoStatus(userId, available);
        }
        mTRTCRemoteUserManager.updateCloudMixtureParams();
    }

    /**
     * Implements the remote-user manager's view lookup using the same find-then-allocate step as
     * onVideoChange.
     */
    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
        if (renderView == null) {
            renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
        }
        return renderView;
    }

    /**
     * Started in onCreate for both roles, then stopped once the call connects, when answer is
     * pressed, or in onDestroy.
     */
    private void startMusicService() {
        Intent musicService = new Intent(this, PlayingMusicServices.class);
        startService(musicService);
    }

    private void stopMusicService() {
        Intent musicService = new Intent(this, PlayingMusicServices.class);
        stopService(musicService);
    }


    /**
     * This is not a plain getter. Each call notifies the delegate with onStartActivity, so calling
     * it again would repeat that notification. onCreate calls it once, and the callbacks below use
     * the field it sets.
     */
    public TMRtcVideoEventDelegate getTmRtcVideoEventDelegate() {
        tmRtcVideoEventDelegate = TrtcVideoManager.getINSTANCE().getTmRtcVideoEventDelegate();
        if(tmRtcVideoEventDelegate != null)  tmRtcVideoEventDelegate.onStartActivity(this);
        return tmRtcVideoEventDelegate;
    }

    /**
     * Returning from the floating window during an active call rebinds the remote big stream after
     * 500 ms, because showFloatingView marked it unavailable before moving to the back. The flag
     * is reset afterwards, so only the restart that immediately follows the settings screen is
     * skipped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(!isFromSetting) {
            if(audio_status == Contants.AUDIO_COMMUNICATE) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onVideoChange(targetUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
                    }
                },500);

            }
        }
        isFromSetting = false;
    }


    /**
     * The three ending buttons share one pattern: show a tip, set isCallMiss so the countdown
     * stops writing over it, then after 1.5 s clear the manager listener, notify the delegate and
     * finish. Only answer acts immediately.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tm_btn_camema) {
            mTRTCCloudManager.switchCamera();
        } else if(v.getId() == R.id.tm_video_btn_hang_up_call) {
            tm_tip.setVisibility(View.VISIBLE);
            tm_tip.setText(getString(R.string.tm_rtc_calling_hang_up));
            isCallMiss = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tmRtcVideoEventDelegate != null) {
                        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);
                        // Reports the elapsed call seconds along with the hang-up.
                        tmRtcVideoEventDelegate.onHandUp(targetUserId,mTimeCount);
                    }
                    finish();
                }
            },1500);

        } else if(v.getId() == R.id.video_wait_cancel) {
            tm_tip.setVisibility(View.VISIBLE);
            tm_tip.setText(getString(R.string.tm_rtc_calling_cancel));
            isCallMiss = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tmRtcVideoEventDelegate != null) {
                        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);
                        tmRtcVideoEventDelegate.onCancel();
                    }
                    finish();
                }
            },1500);

        } else if(v.getId() == R.id.tm_video_btn_hang_up_wait) {
            tm_tip.setVisibility(View.VISIBLE);
            tm_tip.setText(getString(R.string.tm_rtc_calling_refuse));
            isCallMiss = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tmRtcVideoEventDelegate != null) {
                        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);
                        tmRtcVideoEventDelegate.onRefuse();
                    }
                    finish();
                }
            },1500);

        } else if(v.getId() == R.id.tm_video_btn_answer_wait) {
            tm_tip.setVisibility(View.GONE);
            stopMusicService();
            enterRoom();
            showCallingView();
        }
    }


    /**
     * Disposing first stops the caller's countdown from timing out a call that has connected. The
     * UI work and the phase change are moved to the main thread with runOnUiThread.
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
        if(disposable != null) disposable.dispose();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopMusicService();
                showCallingView();
                // showCallingView resets mTimeCount to 0 when it starts the timer, so on a first
                // connection the value passed here is 0.
                sendUpdateVoiceFloatView(mTimeCount);
                audio_status = Contants.AUDIO_COMMUNICATE;
            }
        });
    }

    /**
     * Sends the count captured when this was called, not the live value, after 2 s and only if the
     * floating service is running at that moment.
     */
    private void sendUpdateVoiceFloatView(int mTimeCount) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable(){
            public void run() {
                if(ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(),TMTRTCVideoCallActivity.this)){
                    Intent intent = new Intent(Contants.ACTION_UPDATE_VIEW_FLOATING);
                    intent.putExtra(Contants.EXTRA_TIME_COUNT,mTimeCount);
                    LocalBroadcastManager.getInstance(TMTRTCVideoCallActivity.this).sendBroadcast(intent);
                }
            }
        }, 2000);

    }


    /**
     * Frees both the big-stream and sub-stream views of the departed user and updates the mix
     * params.
     */
    @Override
    public void onUserExit(String userId, int reason) {
        mTRTCRemoteUserManager.removeRemoteUser(userId);
        mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        mTRTCRemoteUserManager.updateCloudMixtureParams();
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        System.out.println("TMTRTCVideoCallActivity onFirstVideoFrame");
    }

    /**
     * Only the big stream is routed into onVideoChange; the sub-stream callback below leaves it
     * untouched.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        System.out.println("TMTRTCVideoCallActivity onUserVideoAvailable");
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {

    }

    @Override
    public void onUserEnter(String userId) {

    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean isMuteVideo) {
        mTRTCVideoLayout.updateVideoStatus(userId, isMuteVideo);
    }

    /**
     * SDK errors are reported to the delegate as fatal and finish at once, without the usual
     * one-second tip delay.
     */
    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onError(true, errorMsg);
        isCallMiss = true;
        finish();
    }

    /**
     * The layout's flag means video is shown, so the mute flag is inverted; for example, isMute
     * true becomes false.
     */
    @Override
    public void onMuteLocalVideo(boolean isMute) {
        mTRTCVideoLayout.updateVideoStatus(mTRTCParams.userId, !isMute);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onMuteLocalAudio(boolean isMute) {

    }

    @Override
    public void onAudioVolumeEvaluationChange(boolean isOpen) {

    }

    @Override
    public void onSnapshotLocalView(Bitmap bitmap) {

    }

    @Override
    public void onSnapshotRemoteView(Bitmap bitmap) {

    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {

    }

    @Override
    public void onStartLinkMic() {

    }

    @Override
    public void onConnectOtherRoom(String userName, int code, String msg) {

    }

    @Override
    public void onDisConnectOtherRoom(int code, String msg) {

    }

    @Override
    public void onAudioEffectFinished(int i, int j) {

    }

    /**
     * A type of -1 is treated as lost network. The tip appears only if no other type arrives
     * within 10 s, because any other value clears isLostNetWork before the delayed check runs. It
     * then hides again after 2 s.
     */
    @Override
    public void onNetChange(int netWorkType) {
        if(netWorkType == -1) {
            isLostNetWork = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLostNetWork) {
                        setMsgTip(getString(R.string.tm_rtc_calling_network));
                        setMsgTipDelayMiss();
                    }
                }
            },10000);
        } else {
            isLostNetWork = false;
        }
    }

    /**
     * With the international config the platform dialog is used, with request code 100, and the
     * outcome arrives in onRequestPermissionsResult. Otherwise the request goes through the permission requester only
     * when it is non-null. Its first callback runs the rationale path if the permissions are still
     * not held.
     */
    public void checkTRTCVideoPermission() {
        // Camera and microphone are requested together. If both are already held, nothing happens.
        final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if(RtcConfigManager.getRtcConfigManager().isEnableInterNational()){
                ActivityCompat.requestPermissions(this, perms, 100);
            }else{
                if(PermissionRequester.getRequestPermission() != null){
                    PermissionRequester.getRequestPermission().invoke(this, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> strings) {
                            if (!EasyPermissions.hasPermissions(TMTRTCVideoCallActivity.this,perms)) {
                                showPermissionRationale();
                            }
                            return null;
                        }
                    }, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> strings) {
                            return null;
                        }
                    },perms);
                }
            }
        }
    }

    /**
     * Shows one toast for each permission still missing. It then ends the call only for a callee
     * that has not yet connected; see onPermissoinErrorFinish.
     */
    public void showPermissionRationale() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this, getString(R.string.tm_rtc_calling_check_record_permission), Toast.LENGTH_LONG).show();
        }
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, getString(R.string.tm_rtc_calling_check_camera_permission), Toast.LENGTH_LONG).show();
        }
        onPermissoinErrorFinish();
    }



    /**
     * Caller layout: the own preview is shown with the cancel panel, the "calling" tip and the
     * target's name and avatar.
     */
    public void showInvitingView() {
        show_call_view.setVisibility(View.GONE);
        mTRTCVideoLayout.setVisibility(View.VISIBLE);
        video_wait_answer_lin.setVisibility(View.GONE);
        wait_call_view.setVisibility(View.VISIBLE);
        tm_tip.setVisibility(View.VISIBLE);
        tm_tip.setText(getString(R.string.tm_rtc_calling_call));
        tv_hang_up_call.setText(getString(R.string.tm_rtc_calling_handerup_cancel));
        showUserInfoForCall();
    }


    /**
     * Hides the name, avatar and background image so the video fills the screen during the call.
     */
    public void hideUserInfo() {
        findViewById(R.id.video_bg).setVisibility(View.GONE);
        info_lin.setVisibility(View.INVISIBLE);
    }

    /**
     * Callee layout: the avatar URL is loaded both as the blurred-style background and as the
     * round head image.
     */
    public void showUserInfo() {
        info_lin.setVisibility(View.VISIBLE);
        tm_name.setText(mName);
        ImageView bg_iv = (ImageView) findViewById(R.id.video_bg);
        bg_iv.setVisibility(View.VISIBLE);
        Utils.loadBgImage(this,mAvatorUrl,(ImageView) findViewById(R.id.video_bg));
        Utils.loadFriendHeadImg(this,mAvatorUrl,tm_avator_iv);
    }

    /**
     * Caller variant: the background image stays hidden so the local preview remains visible
     * behind the name and avatar.
     */
    public void showUserInfoForCall() {
        info_lin.setVisibility(View.VISIBLE);
        tm_name.setText(mName);
        findViewById(R.id.video_bg).setVisibility(View.GONE);
        Utils.loadFriendHeadImg(this,mAvatorUrl,tm_avator_iv);
    }
    /**
     * Entering the calling layout also starts the duration timer, which does nothing if it is
     * already running, and schedules the controls to auto-hide after 5 s.
     */
    public void showCallingView() {
        hideBottomMenu();
        hideUserInfo();
        showTimeCount();
        tm_tip.setText("");
        tm_tip.setVisibility(View.GONE);
        mTRTCVideoLayout.setVisibility(View.VISIBLE);
        show_call_view.setVisibility(View.VISIBLE);
        wait_call_view.setVisibility(View.GONE);
        video_wait_answer_lin.setVisibility(View.GONE);
        tv_hang_up_call.setText(getString(R.string.tm_rtc_calling_handerup));
        findViewById(R.id.video_title_name_tv).setVisibility(View.GONE);
    }

    /**
     * Callee layout: the answer and refuse panel is shown over the target's info, with the title
     * visible.
     */
    public void showWaitingResponseView() {
        show_call_view.setVisibility(View.GONE);
        wait_call_view.setVisibility(View.GONE);
        mTRTCVideoLayout.setVisibility(View.VISIBLE);
        video_wait_answer_lin.setVisibility(View.VISIBLE);
        tm_tip.setVisibility(View.VISIBLE);
        tm_tip.setText(getString(R.string.tm_rtc_calling_invite_video_call));
        showUserInfo();
        findViewById(R.id.video_title_name_tv).setVisibility(View.VISIBLE);
    }

    /**
     * Posted to run on the next message-loop pass. Only a callee still in the calling phase
     * refuses and finishes; in any other case nothing happens.
     */
    public void onPermissoinErrorFinish() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(isAnswer && audio_status == Contants.AUDIO_CALLING) {
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.tm_rtc_calling_cancel));
                    if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onRefuse();
                    onDelayFinishActivity();
                }
            }
        });
    }

    /**
     * Message 1 is handled by handler below and hides the controls after 5 s.
     */
    private void showBottomMenu() {
        handler.sendEmptyMessageDelayed(1,5000);
    }

    /**
     * Installs the tap toggle on the first video view and schedules the initial auto-hide. A tap
     * while the controls are visible hides them and cancels the pending hide; a tap while they are
     * hidden shows them and schedules a hide 5 s later.
     */
    private void hideBottomMenu() {
        mTRTCVideoLayout.setFirstVideoClickListener(new TMTRTCVideoFloatLayoutManager.FirstViewClickListener() {
            @Override
            public void onFirstClickListener() {
               if(isShowBottomMenu) {
                   showAndHideView(false);
                   handler.removeMessages(1);
                } else {
                   showAndHideView(true);
                   handler.sendEmptyMessageDelayed(1,5000);
               }
            }
        });
        showBottomMenu();
    }

    /**
     * Toggles the top line, back icon, timer and call panel together, and records the new state
     * for the tap toggle.
     */
    private void showAndHideView(boolean isShow) {
        isShowBottomMenu = isShow;
        if(!isShow) {
            line1.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            mTextTime.setVisibility(View.GONE);
            show_call_view.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            show_call_view.setVisibility(View.VISIBLE);
            mTextTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * During a connected call the remote big stream is first marked unavailable here, and
     * onRestart rebinds it later. After 300 ms the task moves to the back and the floating service
     * starts with the target id, elapsed seconds, phase, avatar and role.
     */
    private void showFloatingView() {
        if(audio_status == Contants.AUDIO_COMMUNICATE)   onVideoChange(targetUserId,TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveTaskToBack(true);
                Intent intent = new Intent(TMTRTCVideoCallActivity.this,VideoFloatingService.class);
                intent.putExtra(Contants.EXTRA_USERID,targetUserId);
                intent.putExtra(Contants.EXTRA_TIME_COUNT,mTimeCount);
                intent.putExtra(Contants.EXTRA_AUDIO_STATUS,audio_status);
                intent.putExtra(Contants.EXTRA_USERID_AVATOR,mAvatorUrl);
                intent.putExtra(Contants.EXTRA_ANSWER,isAnswer);
                startService(intent);
            }
        },300);
    }

    /**
     * Scheduled only on the caller path. After 15 s the timeout tip replaces the current text if
     * the call has not connected, and the countdown may overwrite it again on its next tick.
     */
    private void showNoBodyResponseTip() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(audio_status != Contants.AUDIO_COMMUNICATE) {
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.tm_rtc_calling_time_out));
                }
            }
        },15000);
    }

    private void setMsgTip(String tip) {
        tm_tip.setVisibility(View.VISIBLE);
        tm_tip.setText(tip);
    }

    /**
     * Hides the tip 2 s later, whatever text it holds at that moment.
     */
    private void setMsgTipDelayMiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tm_tip.setVisibility(View.GONE);
            }
        },2000);
    }

    /**
     * Returns at once if a runnable already exists, so the timer is never doubled. Each tick
     * increments the count on the timer thread, posts the text to the UI thread, notifies the
     * floating service and reposts itself 1000 ms later until stopTimeCount removes it.
     */
    private void showTimeCount() {
        if (mTimeRunnable != null) {
            return;
        }
        mTimeCount = 0;
        mTextTime.setText(getShowTime(mTimeCount));
        if (mTimeRunnable == null) {
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                        mTimeCount++;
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
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    /**
     * Sent on every timer tick, but only while the floating service is running.
     */
    private void sendUpdateVoiceFloat(int mTimeCount) {
        if(ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(),this)){
            Intent intent = new Intent(Contants.ACTION_UPDATE_TIME_FLOATING);
            intent.putExtra(Contants.EXTRA_TIME_COUNT,mTimeCount);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Setting the field to null lets a later showTimeCount start again from zero.
     */
    private void stopTimeCount() {
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    /**
     * Splits the seconds into minutes and seconds, so 125 gives 2 and 5, which are passed to the
     * format resource. The English locale fixes the digit style whatever locale the app uses.
     */
    private String getShowTime(int time) {
        int mem = time/60;
        int second = time%60;
        String format = getString(R.string.tm_rtc_calling_called_time_format);
        String dest = String.format(new Locale("en"), format, mem, second);
        return dest;
    }

    /**
     * Marks the call as ending, then finishes after 1 s, leaving the current tip on screen in the
     * meantime.
     */
    public void onDelayFinishActivity() {
        isCallMiss = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1000);
    }

    /**
     * Callee timeout: if the call is still in the calling phase 60 s later, the delegate is told
     * and the activity finishes.
     */
    public void onHandUpTimeOutForAnswer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(audio_status == Contants.AUDIO_CALLING) {
                    if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onTimeOut();
                    onDelayFinishActivity();
                }
            }
        },60000);
    }

    /**
     * Created on the main thread with the activity, so the hide message runs on the UI looper.
     * Only what 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                showAndHideView(false);
            }
        }
    };

    /**
     * aLong counts 0, 1, 2 and so on, and time is 60 minus aLong. The first tick therefore shows
     * 60, and at aLong 60, about 60 s in, the call times out. isCallMiss only stops the tip
     * updates; the timeout still fires unless the subscription has been disposed.
     */
    public void onHandUpTimeOutForCaller() {
        if(audio_status == Contants.AUDIO_CALLING) {
            // ticks once per second on the main thread, counting down from 60
            disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    long time = 60L - aLong;
                    if (time <= 0) {
                        disposable.dispose();
                        // This runs only on the caller path, where isAnswer is false, so the "no
                        // answer" tip is shown before the delegate hears of the timeout.
                        if(!isAnswer) setMsgTip(getString(R.string.tm_rtc_calling_hand_up_cancel));
                        if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onTimeOut();
                        onDelayFinishActivity();
                    } else {
                        if (isCallMiss)  return;
                        String time_format =  getResources().getString(R.string.tm_rtc_calling_tip, String.valueOf(time));
                        setMsgTip(time_format);
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Whenever this screen is visible again, any floating window is told to close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissFloatingView();
    }

    /**
     * Tears down in order: leave the room before the managers are destroyed, stop the timer before
     * quitting its thread, stop the floating and music services, notify the delegate once and drop
     * it, then unregister the receiver and clear the shared listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitRoom();
        stopTimeCount();
        handler.removeCallbacksAndMessages(null);
        mTimeHandlerThread.quit();
        if (ActivityUtil.isServiceRunning(VideoFloatingService.class.getName(),this)){
            dismissFloatingView();
            stopService(new Intent(this,VideoFloatingService.class));
        }
        stopMusicService();
        if(tmRtcVideoEventDelegate != null)  {
            tmRtcVideoEventDelegate.onExitRoom();
            tmRtcVideoEventDelegate = null;
        }

        if(receiver != null)  unregisterReceiver(receiver);

        TrtcVideoManager.getINSTANCE().setChatVideoListener(null);

        mTRTCCloudManager.destroy();
        mTRTCRemoteUserManager.destroy();

        // finishAndRemoveTask exists from API 21, and it also removes the task started with
        // FLAG_ACTIVITY_NEW_TASK from the recent tasks list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          finishAndRemoveTask();
        }
        if(disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Gives the connection 60 s to recover. onConnectionRecovery sets the flag back, and a
     * runnable that finds it still false reports a non-fatal error and ends the call.
     */
    @Override
    public void onConnectionLost() {
        isRecoveryNetWork = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRecoveryNetWork) {
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.tm_rtc_calling_hang_up));
                    if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onError(false, "onConnectionLost");
                    onDelayFinishActivity();
                }
            }
        },60000);

    }

    @Override
    public void onConnectionRecovery() {
        isRecoveryNetWork = true;
    }

    /**
     * A non-negative result counts as success. A negative one is reported as a fatal error and
     * finishes at once.
     */
    @Override
    public void onEnterRoom(long result) {
        if (result >= 0) {
          if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onEnterRoom();
        } else {
           if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onError(true, "onEnterRoom " + result);
            isCallMiss = true;
            finish();
        }
    }

    /**
     * Waits 3 s before showing the hang-up tip, reporting the elapsed seconds and finishing.
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        System.out.println("TMTRTCVideoCallActivity onRemoteUserLeaveRoom");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.tm_rtc_calling_hang_up));

                if(tmRtcVideoEventDelegate != null) tmRtcVideoEventDelegate.onRemoteUserLeaveRoom(userId,mTimeCount);
                onDelayFinishActivity();
            }
        },3000);
    }

    @Override
    public void onExitRoom(int reason) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {

    }

    /**
     * The back key starts the floating flow and is consumed, so the activity is not finished.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startVideoService();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles any request code. If either camera or microphone is still missing, the rationale
     * path runs, and it may end the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(!EasyPermissions.hasPermissions(this,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)) {
            showPermissionRationale();
        }
    }
}
