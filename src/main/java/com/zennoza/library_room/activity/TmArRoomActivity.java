/*
 * Base screen for a multi-user audio/video room with AR annotation. Subclasses supply the room
 * join, the message dialog and the meeting UI. onCreate reads the room id, user id and host id
 * from the Intent and derives a signature from the user id. It then builds the views, creates the
 * meeting manager over the video layout, and only then calls the subclass's joinRoom. A single
 * click handler routes every button to the meeting manager or the video layout, and the shared
 * audio and video config flags record what the mic and camera buttons last set. Whether the user
 * is the host decides which freeze button is shown, who may clear drawings and how AR module types
 * are applied.
 */
package com.zennoza.library_room.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.easyar.arlibrary.ar.ARModuleType;
import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.manager.RoomMeetingCloudManager;
import com.zennoza.library_room.manager.RoomUserListDialogFragmentManager;
import com.zennoza.library_room.trtc.ConfigHelper;
import com.zennoza.library_room.trtc.RoomTrtcParams;
import com.zennoza.library_room.trtc.feature.AudioConfig;
import com.zennoza.library_room.trtc.feature.VideoConfig;
import com.zennoza.library_room.trtc.view.RoomViewpageFrameLayout;
import com.zennoza.library_room.util.UserSigUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.CallBack;

import videocall.VideoCallBack;

import listener.RoomChooseListener;
import roominfo.RoomInfoListener;

public abstract class TmArRoomActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TmArRoomActivity";
    /**
     * Public so subclasses can pass it when joining. It comes from the "room_id" extra and
     * defaults to 0.
     */
    public int roomId;
    public String userId;
    private String userSig;
    private String hostUserId;
    /**
     * The video container that receives the streams. It also handles freezing, drawing, clearing
     * and the AR module type.
     */
    private RoomViewpageFrameLayout viewpageLayout;
    private ImageView cameraButton;
    private ImageView micButton;
    private ImageView logButton;
    private ImageView moreButton;
    private ImageView muteVideoButton;
    private RoomTrtcParams trtcParams;
    /**
     * Created in initTrtc and used by subclasses in joinRoom. It is null until then, so onDestroy
     * and the click handlers rely on onCreate having run.
     */
    public RoomMeetingCloudManager meetingManager;

    /**
     * Tracks whether AR mode was last requested. It is set before the result arrives and reset on
     * failure.
     */
    private boolean arModel = false;

    /**
     * Host freeze state; each tap on the host button flips it.
     */
    private boolean isHostScreen = false;

    /**
     * Audience toggle state; it is passed to setAudienceCanDraw.
     */
    private boolean isAudienceScreen = false;

    private Button buttonHost;

    private Button buttonAudience;

    private boolean hasEn = false;

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println(" TMTRTCMoreVideoCallActivity onCreate");
        Intent intent = getIntent();
        roomId = intent.getIntExtra("room_id", 0);
        userId = intent.getStringExtra("user_id");
        hostUserId = intent.getStringExtra("host_user_id");
        // Computed here, because createTrtcParams reads userSig when initTrtc runs below.
        userSig = UserSigUtil.genUserSig(userId);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tm_room_ar_activity);
        // Order matters: initTrtc needs the layout and camera button found by initViews, and
        // joinRoom needs the manager created by initTrtc.
        initViews();//初始化控件
        initMeetingUi();// 初始化ar UI
        initListener();
        initTrtc();// 初始化音视频
        joinRoom(String.valueOf(roomId));
    }

    /**
     * Called once at the end of onCreate with the numeric room id as a string.
     */
    abstract public void joinRoom( String rn);

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println(" TmArRoomActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println(" TmArRoomActivity onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println(" TmArRoomActivity onDestroy");
        // Releases the meeting manager; this assumes initTrtc ran in onCreate.
        meetingManager.destroy();
    }

    @SuppressLint("LongLogTag")
    private void initTrtc() {
        System.out.println(" TMTRTCMoreVideoCallActivity initTRTCSDK");
        meetingManager = new RoomMeetingCloudManager(TmArRoomActivity.this, createTrtcParams());
        // Enters the room with streams rendered into viewpageLayout. Of the callbacks shown here,
        // only tips and user-info requests do work.
        meetingManager.initAndEnterRoom(viewpageLayout,new VideoCallBack() {
            @Override
            public void onEnterRoomSuccess() {
            }

            @Override
            public void onRequestFreeViewUi() {
            }

            @Override
            public void onRequestSelfUi() {
            }

            @Override
            public void onShowTip(String tip) {
                Toast.makeText(TmArRoomActivity.this, tip, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onArRequest(int cmd) {
            }

            @Override
            public void onArModelType(String model) {
            }

            @Override
            public void onUiConfigChanged(int uiConfig) {
            }

            @Override
            public void requestUserInfo(String cmd, RoomInfoListener listen) {
                // Answers a single-user lookup synchronously with a bean built here: only the mic
                // user id comes from cmd, the other fields are fixed, and AR support is marked
                // true.
                RoomUserInfoBean bean = new RoomUserInfoBean();
                bean.setEmail("ddddddddddddddd");
                bean.setMicUserid(cmd);
                bean.setUserName("小朋友的节日");
                bean.setSupplier(true);
                bean.setHeadUrl("https://images.example/avatars/sample.jpg");
                bean.isSupportAr = true;
                listen.onGetSingleUserInfo(bean);
            }

            @Override
            public void requestAllUserInfo(List<String> cmd, RoomInfoListener listen) {
                // Every all-users request gets an empty list.
                List<RoomUserInfoBean> beanList = new ArrayList();
                listen.onGetAllUserInfo(beanList);
            }

            @Override
            public void onFreeViewUserName(String userName) {
            }

            @Override
            public void onAudioIconChanged(int cmd) {

            }

            @Override
            public void onVoiceStateChanged(int cmd) {
            }
        });

        // Sets the camera icon to match whichever camera the manager opened.
        cameraButton.setImageResource(meetingManager.isFontCamera() ? R.drawable.tm_room_ic_camera_front : R.drawable.tm_room_ic_camera_back);
    }


    private void  initViews() {
        System.out.println(" TMTRTCMoreVideoCallActivity initViews");
        viewpageLayout = (RoomViewpageFrameLayout) findViewById(R.id.trtc_video_view_layout);
        cameraButton = (ImageView)findViewById(R.id.trtc_iv_camera);
        micButton = (ImageView)findViewById(R.id.trtc_iv_mic);
        logButton = (ImageView)findViewById(R.id.trtc_iv_log);
        moreButton = (ImageView)findViewById(R.id.trtc_iv_more);
        muteVideoButton = (ImageView)findViewById(R.id.trtc_iv_mute_video);

        moreButton.setOnClickListener(this);
        muteVideoButton.setOnClickListener(this);
        findViewById(R.id.tm_back_iv).setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        buttonHost = (Button)findViewById(R.id.btn_host_frozen_screen);
        buttonHost.setOnClickListener(this);
        // The host sees only the host freeze button and everyone else only the audience one. The
        // same comparison decides host-only actions in onClick.
        if(userId.equals(hostUserId)){
            buttonHost.setVisibility(View.VISIBLE);
        }else{
            buttonHost.setVisibility(View.GONE);
        }
        buttonAudience = (Button)findViewById(R.id.btn_guanzong_frozen_screen);
        buttonAudience.setOnClickListener(this);
        if(userId.equals(hostUserId)){
            buttonAudience.setVisibility(View.GONE);
        }else{
            buttonAudience.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        System.out.println(" TMTRTCMoreVideoCallActivity initListener");
        // Camera, mic and log buttons are wired here, separately from the buttons set up in
        // initViews.
        cameraButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        logButton.setOnClickListener(this);
    }

    public RoomTrtcParams createTrtcParams() {
        // Keeps the params in a field as well as returning them. Local preview starts on, local
        // audio starts off, and the user enters as a non-supplier outside AR mode.
        trtcParams = new RoomTrtcParams();
        trtcParams.roomId = roomId;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.hostUserId = hostUserId;
        trtcParams.isStartLocalPreview = true;
        trtcParams.isStartLocalAudio = false;
        trtcParams.isSuplier = false;
        trtcParams.isEnterArModel = false;
        return trtcParams;
    }

    /**
     * 按主持人或观众身份设置 AR 标注类型
     */
    public void setArModule(int moduleId) {
        // Hosts set the anchor module type and others the audience module type on the same layout.
        if(userId.equals(hostUserId)){
            viewpageLayout.setAnchorARModuleType(moduleId);
        }else{
            viewpageLayout.setAudienceARModuleType(moduleId);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Leaves the room before closing the screen.
        if (v.getId() == R.id.tm_back_iv) {
            meetingManager.exitRoom();
            finish();
        } else if (v.getId() == R.id.trtc_iv_mute_video) {
            // The config comes from a shared singleton, so the flag is flipped first and both the
            // preview call and the icon read the new value.
            VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
            videoConfig.setEnableVideo(!videoConfig.isEnableVideo());
            if (!videoConfig.isEnableVideo()) {
                meetingManager.stopLocalPreview();
            } else {
                meetingManager.startLocalPreview();
            }
            ImageView videoView = (ImageView) v;
            videoView.setImageResource(
                    videoConfig.isEnableVideo() ? R.drawable.tm_room_remote_video_enable
                            : R.drawable.tm_room_remote_video_disable);
        } else if (v.getId() == R.id.trtc_iv_camera) {
            meetingManager.switchCamera();
            ImageView imageView = (ImageView) v;
            imageView.setImageResource(meetingManager.isFontCamera() ? R.drawable.tm_room_ic_camera_front : R.drawable.tm_room_ic_camera_back);
        } else if (v.getId() == R.id.trtc_iv_mic) {
            // Flips the shared audio flag, then mutes when the flag is now false, and shows the
            // matching icon.
            AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
            audioConfig.setEnableAudio(!audioConfig.isEnableAudio());
            meetingManager.muteLocalAudio(!audioConfig.isEnableAudio());
            ImageView videoView = (ImageView) v;
            videoView.setImageResource(audioConfig.isEnableAudio() ? R.drawable.tm_room_mic_enable
                    : R.drawable.tm_room_mic_disable);
        } else if (v.getId() == R.id.trtc_iv_log) {
            showMsgDialog();
        } else if (v.getId() == R.id.trtc_iv_more) {
            // Opens the remote user list with the local and host ids; the selection callbacks do
            // nothing here.
            RoomUserListDialogFragmentManager.showRemoteUserDialogFragment(true, userId, hostUserId, getSupportFragmentManager(), new RoomChooseListener() {
                @Override
                public void onInvite() {
                }

                @Override
                public void onChoose(List<String> userList) {
                }

                @Override
                public void onUserClick(String userId) {
                }
            });
        } else if(v.getId() == R.id.btn_change){
            // The flag is set before the result arrives, so a second tap takes the exit branch;
            // onFail resets it so entering can be retried.
            if (!arModel) {
                arModel = true;
                meetingManager.onJoinArMode(true, new CallBack() {
                    @Override
                    public void onSuccess() {
                        Map<String, Integer> userMap = new HashMap<>();
                        // After entering AR mode, a fixed map of user keys to integer values is
                        // pushed to the manager.
                        userMap.put("yy2", 0);
                        userMap.put("gg", 1);
                        userMap.put("yy", 2);
                        userMap.put("dk", 7);
                        meetingManager.updateArOperationUser(userMap);
                        Toast.makeText(TmArRoomActivity.this, "进入成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail() {
                        arModel = false;
                    }
                });
            } else {
                // Leaving AR mode clears the flag at once, whatever the result.
                arModel = false;
                meetingManager.onJoinArMode(false, new CallBack() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(TmArRoomActivity.this, "进入成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        }else if(v.getId() == R.id.btn_clear){
            // Only the host may clear the drawn circles.
            if(userId.equals(hostUserId)){
                if(viewpageLayout!=null){
                    viewpageLayout.clearAllCircle();
                }
            }
        }else if(v.getId() == R.id.btn_host_frozen_screen){
            //主持人冻屏
            if(viewpageLayout!=null){
                // Flips the host freeze flag, passes the new value to the layout, and relabels the
                // button with the opposite action.
                if(isHostScreen){
                    isHostScreen = false;
                    viewpageLayout.anchorFrozenScreen(isHostScreen);
                    buttonHost.setText("主持人开启冻屏");
                }else{
                    isHostScreen = true;
                    viewpageLayout.anchorFrozenScreen(isHostScreen);
                    buttonHost.setText("主持人关闭冻屏");
                }

            }
        }else if(v.getId() == R.id.btn_guanzong_frozen_screen){
            //观众冻屏
            if(viewpageLayout!=null){
                // Same toggle pattern as the host button, but the value goes to
                // setAudienceCanDraw.
                if(isAudienceScreen){
                    isAudienceScreen = false;
                    viewpageLayout.setAudienceCanDraw(isAudienceScreen);
                    buttonAudience.setText("观众开启冻屏");
                }else{
                    isAudienceScreen = true;
                    viewpageLayout.setAudienceCanDraw(isAudienceScreen);
                    buttonAudience.setText("观众关闭冻屏");
                }
            }
        }else if(v.getId() == R.id.btn_line){
            // The line, arrow and circle buttons set the AR module type through setArModule, which
            // picks the anchor or audience setter.
            if(viewpageLayout!=null){
                setArModule(ARModuleType.line.getId());
            }
        }else if(v.getId() == R.id.btn_jiantou){
            if(viewpageLayout!=null){
                setArModule(ARModuleType.arrow.getId());
            }
        }else if(v.getId() == R.id.btn_yuan){
            if(viewpageLayout!=null){
                setArModule(ARModuleType.circular.getId());
            }
        }
        // Analytics tracking runs after every branch, including ids that match none.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void showMsgDialog();

    public abstract void initMeetingUi();
    /**
     * Toggles a dialog: a visible one is dismissed and a hidden one is shown under the tag; null
     * is ignored.
     */
    public void showDialogFragment(DialogFragment dialogFragment, String tag){
        if(dialogFragment != null){
            if(dialogFragment.isVisible()){
                try {
                    // Dismisses allowing state loss, so it also works after the state is saved;
                    // any exception is only printed.
                    dialogFragment.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                dialogFragment.show(getSupportFragmentManager(),tag);
            }
        }
    }

    public abstract void onUserEvent(String event);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves the room as well as closing, so back behaves like the back icon.
        meetingManager.exitRoom();
        finish();
    }

}
