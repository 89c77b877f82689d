/*
 * An abstract activity runs a video call screen on the TRTC SDK. It uses a TRTCCloudManager for
 * local capture, audio and room entry, a TRTCRemoteUserManager for remote streams, and a floating
 * video layout for rendering. onCreate reads every call parameter from the launching Intent. When
 * the "flag" extra is false, the SDK is set up and the room entered at once. When it is true, a
 * waiting panel shows, and the answer button hands off to the subclass's notifyGetToken;
 * setUserSig must then run before reFreshAndEnterRoom, because initTRTCSDK reads userSig when it
 * builds the room params. SDK callbacks then allocate, update or recycle a layout view per user
 * and stream type.
 */
package com.tencent.liteav.demo.trtc.tm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.liteav.demo.trtc.R;
import com.tencent.liteav.demo.trtc.sdkadapter.feature.AudioConfig;
import com.tencent.liteav.demo.trtc.sdkadapter.feature.VideoConfig;
import com.tencent.liteav.demo.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.tencent.liteav.demo.trtc.tm.video_manager.ConfigHelper;
import com.tencent.liteav.demo.trtc.tm.video_manager.TRTCCloudManager;
import com.tencent.liteav.demo.trtc.tm.video_manager.TRTCCloudManagerListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.zennoza.tm.tminner.util.ContactTypes;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Subclasses supply initDisposable, run once from onCreate on both paths, and notifyGetToken, run
 * when the incoming call is answered.
 */
public abstract class TMTRTCVideoCallActivity extends AppCompatActivity implements
        View.OnClickListener, TRTCCloudManagerListener, TRTCCloudManager.IView, TRTCRemoteUserManager.IView {
    private static final String TAG = "TRTCVideoRoomActivity";

    private TMTRTCVideoFloatLayoutManager mTRTCVideoLayout; //视频显示布局
    private ImageView         mIvSwitchCamera; //切换前后置摄像头
    private ImageView         mIvEnableAudio; // 麦克风开关
    private ImageView trtc_iv_log;//trtc调试窗口

    /**
     * Cycles through 0, 1 and 2 on each tap of the log button and is handed to showDebugView.
     */
    private int         mLogLevel            = 0; //日志等级
    private boolean     mReceivedVideo       = true; // 是否自动接收视频流
    private boolean     mReceivedAudio       = true; // 是否自动接收音频流
    /**
     * Scene read from the "app_scene" extra, defaulting to the video call scene, and passed
     * unchanged to the TRTCCloudManager constructor.
     */
    private int         mAppScene;
    /**
     * Read from the "auto_audio_volumeType" extra and applied through setSystemVolumeType during
     * SDK setup.
     */
    private int         mVolumeType          = 0;
    /**
     * The false here is always overwritten in onCreate, where a missing "HandFreeMode" extra gives
     * true.
     */
    private boolean     mIsAudioHandFreeMode = false;
    private int         sdkAppId;
    private int         roomId;
    private String      userId;
    private String      userSig;
    private int         role;
    /**
     * True when started with "flag" set, meaning an incoming call that waits for the user to
     * answer before any SDK setup.
     */
    private boolean     isAnswer;
    private boolean     mIsCustomCaptureAndRender = false;

    /**
     * The cloud and both managers stay null until initTRTCSDK runs, which on the incoming path
     * happens only after answering.
     */
    private TRTCCloud        mTRTCCloud;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * onDestroy treats a non-null value as proof that the SDK was set up; mTRTCRemoteUserManager
     * is assigned in the same method, so both are set together.
     */
    private TRTCCloudManager mTRTCCloudManager;
    private TRTCRemoteUserManager mTRTCRemoteUserManager;
    private RelativeLayout bottom_lin;
    private LinearLayout video_wait_lin;
    private AppCompatImageButton tm_video_btn_answer_wait;
    private AppCompatImageButton tm_video_btn_hang_up_wait;
    private AppCompatImageButton tm_video_btn_hang_up_call;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println(" TMTRTCVideoCallActivity onCreate");
        Intent intent = getIntent();
        mAppScene = intent.getIntExtra("app_scene", TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        roomId = intent.getIntExtra("room_id", 0);
        // Integer.valueOf throws NumberFormatException if ContactTypes.rtcAppId is not a decimal
        // integer, which ends onCreate there.
        sdkAppId = Integer.valueOf(ContactTypes.rtcAppId); // TRTC SDKAppID
        userId = intent.getStringExtra("user_id");
        userSig = intent.getStringExtra("trtc_token");
        // Defaults to the anchor role when the launcher gives none; it is copied into
        // TRTCParams.role later.
        role = intent.getIntExtra("role", TRTCCloudDef.TRTCRoleAnchor);

        mIsCustomCaptureAndRender = intent.getBooleanExtra("custom_capture", false);
        mReceivedVideo = intent.getBooleanExtra("auto_received_video", true);
        mReceivedAudio = intent.getBooleanExtra("auto_received_audio", true);
        mVolumeType = intent.getIntExtra("auto_audio_volumeType", 0);
        mIsAudioHandFreeMode = intent.getBooleanExtra("HandFreeMode", true);
        // Chooses between the waiting layout and the immediate call, both in initViews and in the
        // branch below.
        isAnswer = intent.getBooleanExtra("flag", false);
        Log.d(TAG, "onCreate, intent.getIntExtra  mVolumeType " + mVolumeType);

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setContentView must follow requestWindowFeature, because window features must be
        // requested before content is added. The views must exist before initViews and
        // initListener look them up.
        setContentView(R.layout.tm_trtc_video_activity);
        initViews();
        initListener();
        initDisposable();
        // On the incoming path this is skipped, and reFreshAndEnterRoom runs the same two steps
        // once a token is available.
        if (!isAnswer){
            initTRTCSDK();
            enterRoom();
        }
    }

    public abstract void initDisposable();
    public abstract void notifyGetToken();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未接听时 SDK 尚未初始化
        if (mTRTCCloudManager != null) {
            // Leaves the room before the managers are destroyed, since exitRoom still calls into
            // mTRTCCloudManager.
            exitRoom();
            mTRTCCloudManager.destroy();
            mTRTCRemoteUserManager.destroy();
        }
    }

    /**
     * Order matters: the local preview allocates the view for the user's own big stream, and
     * capture starts before enterRoom. The enable flags are written into the ConfigHelper
     * singleton, so other readers of that config see the call as publishing audio and video.
     */
    private void enterRoom() {
        System.out.println(" TMTRTCVideoCallActivity enterRoom");
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();

        // 开启预览，初始化布局
        startLocalPreview();
        videoConfig.setEnableVideo(true);
        videoConfig.setPublishVideo(true);
        // 开启麦克风采集
        mTRTCCloudManager.startLocalAudio();
        audioConfig.setEnableAudio(true);
        // Ear monitoring follows whatever the shared audio config already holds; this method does
        // not change it.
        mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
        mTRTCCloudManager.enterRoom();
    }

    /**
     * Stops the camera and frees the local view first, then leaves the room through the manager.
     */
    private void exitRoom() {
        System.out.println(" TMTRTCVideoCallActivity exitRoom");
        stopLocalPreview();
        mTRTCCloudManager.exitRoom();
    }

    // 初始化界面
    private void initViews() {
        System.out.println(" TMTRTCVideoCallActivity initViews");
        //视频窗口
        mTRTCVideoLayout = findViewById(R.id.trtc_video_view_layout);
        mTRTCVideoLayout.initLayoutMode(1);
        bottom_lin = findViewById(R.id.bottom_lin);
        mIvSwitchCamera = findViewById(R.id.trtc_iv_camera);
        mIvEnableAudio = findViewById(R.id.trtc_iv_mic);
        trtc_iv_log = findViewById(R.id.trtc_iv_log);
        tm_video_btn_hang_up_call = findViewById(R.id.tm_video_btn_hang_up_call);
        // The back button gets its listener here rather than in initListener.
        findViewById(R.id.tm_back_iv).setOnClickListener(this);
        video_wait_lin = findViewById(R.id.video_wait_lin);
        tm_video_btn_answer_wait = findViewById(R.id.tm_video_btn_answer_wait);
        tm_video_btn_hang_up_wait = findViewById(R.id.tm_video_btn_hang_up_wait);
        // The video layout is visible in both cases. Only the waiting panel and the bottom call
        // controls swap, and reFreshAndEnterRoom later applies the same swap as the outgoing
        // branch.
        if (isAnswer){
            video_wait_lin.setVisibility(View.VISIBLE);
            mTRTCVideoLayout.setVisibility(View.VISIBLE);
            bottom_lin.setVisibility(View.GONE);
        }else {
            video_wait_lin.setVisibility(View.GONE);
            mTRTCVideoLayout.setVisibility(View.VISIBLE);
            bottom_lin.setVisibility(View.VISIBLE);
        }

    }

    // 页面点击监听
    private void initListener() {
        System.out.println(" TMTRTCVideoCallActivity initListener");
        mIvSwitchCamera.setOnClickListener(this);
        mIvEnableAudio.setOnClickListener(this);
        trtc_iv_log.setOnClickListener(this);
        tm_video_btn_hang_up_call.setOnClickListener(this);
        tm_video_btn_hang_up_wait.setOnClickListener(this);
        tm_video_btn_answer_wait.setOnClickListener(this);
    }

    // 初始化TRTC SDK的参数和监听器
    private void initTRTCSDK() {
        System.out.println(" TMTRTCVideoCallActivity initTRTCSDK");
        // Turns mixing off in the shared video config before the managers are built.
        ConfigHelper.getInstance().getVideoConfig().setCurIsMix(false);

        // Built from the values read in onCreate, except userSig, which setUserSig may have
        // replaced. The token stored at this moment is the one the room entry uses.
        mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId, "", "");
        mTRTCParams.role = role;

        // sharedInstance hands back the SDK's process-wide TRTCCloud, so both managers below act
        // on the same instance.
        mTRTCCloud = TRTCCloud.sharedInstance(TMTRTCVideoCallActivity.this);
        mTRTCCloudManager = new TRTCCloudManager(this, mTRTCCloud, mTRTCParams, mAppScene);

        // Listeners are attached before initTRTCManager, so callbacks raised during setup already
        // reach this activity.
        mTRTCCloudManager.setViewListener(this);
        mTRTCCloudManager.setTRTCListener(this);
        mTRTCCloudManager.initTRTCManager(mIsCustomCaptureAndRender, mReceivedAudio, mReceivedVideo);
        // mVolumeType默认为0
        mTRTCCloudManager.setSystemVolumeType(mVolumeType);
        mTRTCCloudManager.enableAudioHandFree(mIsAudioHandFreeMode);
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, this, mIsCustomCaptureAndRender);
        // Both the remote manager and the layout learn the user's own id, so the local stream can
        // be told apart from remote ones.
        mTRTCRemoteUserManager.setMixUserId(mTRTCParams.userId);
        mTRTCVideoLayout.setMySelfUserId(mTRTCParams.userId);
        Log.e(TAG, "exit initTRTCSDK ");

        // The camera icon starts in line with the camera the manager reports as active.
        mIvSwitchCamera
                .setImageResource(mTRTCCloudManager.isFontCamera() ? R.drawable.trtc_ic_camera_front : R.drawable.trtc_ic_camera_back);
    }

    /**
     * Shared by the big-stream and sub-stream callbacks. For an available stream, it reuses the
     * user's existing view or allocates one, then starts remote rendering only if a view was
     * obtained.
     */
    private void onVideoChange(String userId, int streamType, boolean isVideoAvailable) {
        System.out.println(" TMTRTCVideoCallActivity onVideoChange" + isVideoAvailable + "userId" + userId);

        if (isVideoAvailable) {
            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            if (renderView == null) {
                System.out.println(" TMTRTCVideoCallActivity onVideoChange renderView");
                renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
            }
            if (renderView != null) {
                System.out.println(" TMTRTCVideoCallActivity  onVideoChange 启动远程画面的解码和显示逻辑");
                mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, renderView);
            }
        } else {
            mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
            // Only a sub-stream view is recycled when video stops. A big-stream view stays in
            // place and is marked unavailable by updateVideoStatus below.
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }
        }

        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            // 更新大画面的视频状态
            System.out.println(" TMTRTCVideoCallActivity TRTC_VIDEO_STREAM_TYPE_BIG");
            mTRTCVideoLayout.updateVideoStatus(userId, isVideoAvailable);
        }

        // Mixing parameters are recomputed after every stream change, whether it appeared or went
        // away.
        mTRTCRemoteUserManager.updateCloudMixtureParams();
    }

    // 开启本地视频的预览
    private void startLocalPreview() {
        System.out.println(" TMTRTCVideoCallActivity startLocalPreview");
        // The local preview is drawn in a big-stream slot keyed by the user's own id.
        // stopLocalPreview recycles that same slot.
        TXCloudVideoView videoView = mTRTCVideoLayout.allocCloudVideoView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        mTRTCCloudManager.setLocalPreviewView(videoView);//设置渲染view
        mTRTCCloudManager.startLocalPreview();//打开摄像头预览
    }

    // 关闭本地视频的预览
    private void stopLocalPreview() {
        System.out.println(" TMTRTCVideoCallActivity stopLocalPreview");
        mTRTCCloudManager.stopLocalPreview();
        mTRTCVideoLayout.recyclerCloudViewView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);//关闭摄像头预览时，需要删除本地头像
    }

    /**
     * Same find-or-allocate lookup as onVideoChange, so a stream keeps one view across calls.
     * Whatever allocCloudVideoView returns goes back unchecked.
     */
    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        // 通过 userId 为每个视频流找到一个固定的 view 承载
        TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
        if (renderView == null) {
            renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
        }
        return renderView;
    }

    /**
     * Shows or hides the volume bars on every view together.
     */
    @Override
    public void onAudioVolumeEvaluationChange(boolean isEnable) {
        if (isEnable) {
            mTRTCVideoLayout.showAllAudioVolumeProgressBar();
        } else {
            mTRTCVideoLayout.hideAllAudioVolumeProgressBar();
        }
    }

    /**
     * Each branch handles one control. Click tracking runs after every branch, including those
     * that call finish.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tm_back_iv) {
            finish();
        }else if (id == R.id.trtc_iv_camera) {
            mTRTCCloudManager.switchCamera();
            ((ImageView) v)
                    .setImageResource(mTRTCCloudManager.isFontCamera() ? R.drawable.trtc_ic_camera_front : R.drawable.trtc_ic_camera_back);
        } else if (id == R.id.trtc_iv_mic) {
            AudioConfig audioSettingsKit = ConfigHelper.getInstance().getAudioConfig();
            // The config flag is flipped first, and the mute state is its inverse. For example,
            // enabled true becomes false, muteLocalAudio(true) is called, and the disabled icon is
            // shown.
            audioSettingsKit.setEnableAudio(!audioSettingsKit.isEnableAudio());
            mTRTCCloudManager.muteLocalAudio(!audioSettingsKit.isEnableAudio());
            ((ImageView) v).setImageResource(
                    audioSettingsKit.isEnableAudio() ? R.drawable.tm_rtc_mic_enable : R.drawable.tm_rtc_mic_disable);
        } else if (id == R.id.trtc_iv_log) {
            // The level cycles 0, 1, 2, 0. The tm_rtc_log2 icon shows only at level 0, and the new
            // level goes to showDebugView.
            mLogLevel = (mLogLevel + 1) % 3;
            ((ImageView) v).setImageResource(mLogLevel == 0 ? R.drawable.tm_rtc_log2 : R.drawable.tm_rtc_log);
            mTRTCCloudManager.showDebugView(mLogLevel);
        } else if (id == R.id.tm_video_btn_hang_up_wait) {
            finish();
        } else if (id == R.id.tm_video_btn_hang_up_call) {
            finish();
        } else if (id == R.id.tm_video_btn_answer_wait) {
            // Answering starts no SDK work here. The subclass gets the token and is expected to
            // call setUserSig and then reFreshAndEnterRoom.
            notifyGetToken();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Toast.makeText(this, "onError: " + errMsg +"["+errCode+"]", Toast.LENGTH_SHORT).show();
        // finish then leads to onDestroy, which sees a non-null manager and runs exitRoom again
        // before destroying the managers.
        exitRoom();
        finish();
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        // The local quality entry is applied first, then one entry per remote user from the list.
        mTRTCVideoLayout.updateNetworkQuality(trtcQuality.userId, trtcQuality.quality);
        for (TRTCCloudDef.TRTCQuality quality : arrayList) {
            mTRTCVideoLayout.updateNetworkQuality(quality.userId, quality.quality);
        }
    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean isShow) {
        mTRTCVideoLayout.updateVideoStatus(userId, isShow);
    }

    @Override
    public void onMuteLocalAudio(boolean isMute) {
        mIvEnableAudio.setImageResource(!isMute ? R.drawable.tm_rtc_mic_enable : R.drawable.tm_rtc_mic_disable);
    }

    @Override
    public void onMuteLocalVideo(boolean isMute) {
        // Video is shown as available when it is not muted, so mute true marks the user's own view
        // unavailable.
        mTRTCVideoLayout.updateVideoStatus(mTRTCParams.userId, !isMute);
    }

    @Override
    public void onEnterRoom(long result) {
        System.out.println(" TMTRTCVideoCallActivity onEnterRoom" + result);

        // A non-negative result is shown as the join time in milliseconds. A negative result
        // counts as failure.
        if (result >= 0) {
            Toast.makeText(this, "加入房间成功，耗时 " + result + " 毫秒", Toast.LENGTH_SHORT).show();
            mTRTCRemoteUserManager.updateCloudMixtureParams();
        } else {
            Toast.makeText(this, "加入房间失败", Toast.LENGTH_SHORT).show();
            // After a failed join the room is left, but the activity stays open.
            exitRoom();
        }
    }

    @Override
    public void onExitRoom(int reason) {
        System.out.println(" TMTRTCVideoCallActivity onExitRoom" + reason);
        Toast.makeText(this, "退出房间成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        System.out.println(" TMTRTCVideoCallActivity onFirstVideoFrame");
        Log.i(TAG, "onFirstVideoFrame: userId = " + userId + " streamType = " + streamType + " width = "
                + width + " height = " + height);
    }

    @Override
    public void onSnapshotLocalView(Bitmap bmp) {

    }

    @Override
    public void onSnapshotRemoteView(Bitmap bmp) {

    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {

    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
    }

    @Override
    public void onStartLinkMic() {
    }

    @Override
    public void onUserEnter(String userId) {
    }

    /**
     * Both stream slots for the departed user are recycled, whichever ones existed, and mixing is
     * recomputed without that user.
     */
    @Override
    public void onUserExit(String userId, int reason) {
        System.out.println(" TMTRTCVideoCallActivity onUserExit");
        mTRTCRemoteUserManager.removeRemoteUser(userId);
        mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        mTRTCRemoteUserManager.updateCloudMixtureParams();
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isAvailable) {
        System.out.println(" TMTRTCVideoCallActivity onUserVideoAvailable");
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, isAvailable);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean isAvailable) {
        System.out.println(" TMTRTCVideoCallActivity onUserSubStreamAvailable");
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, isAvailable);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isAvailable) {
        System.out.println(" TMTRTCVideoCallActivity onUserAudioAvailable");
    }
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        // Null or empty payloads are ignored. Otherwise the bytes are decoded as UTF-8 and only
        // printed.
        if (message != null && message.length > 0) {
            String temp = "";
            try {
                // Java requires every runtime to support UTF-8, so the catch leaves temp empty
                // only in principle.
                temp = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            System.out.println("收到" + userId + "的消息：" + temp);
        }
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        // SEI payloads get the same UTF-8 decode and print as custom command messages.
        if (message != null && message.length > 0) {
            String temp = "";
            try {
                temp = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            System.out.println("收到" + userId + "的消息：" + temp);
        }
    }

    /**
     * Only changes the stored token. It takes effect when initTRTCSDK next builds TRTCParams, so
     * it must run before reFreshAndEnterRoom.
     */
    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    //实现TRTCCloudListener
    @Override
    public void onConnectOtherRoom(String userID, int err, String errMsg) {

    }

    @Override
    public void onDisConnectOtherRoom(int err, String errMsg) {

    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {

    }

    /**
     * Entry point for the answered incoming call. It switches to the in-call layout, then runs the
     * SDK setup and room entry that onCreate skipped. Calling it a second time would build new
     * managers over the existing ones.
     */
    public void reFreshAndEnterRoom (){
        video_wait_lin.setVisibility(View.GONE);
        mTRTCVideoLayout.setVisibility(View.VISIBLE);
        bottom_lin.setVisibility(View.VISIBLE);
        initTRTCSDK();
        enterRoom();
    }
}
