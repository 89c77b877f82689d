/*
 * Runs a one-to-one voice call over the shared TRTCCloud instance, leaving notifyGetToken and
 * initDisposable for subclasses to supply. onCreate binds the views and reads the room id, user
 * id, token, name and an answer flag from the launching Intent, then wires the buttons. An
 * outgoing call (flag false) joins the room at once. An incoming call shows the answer panel
 * instead, and answering calls notifyGetToken. reFreshAndEnterRoom then switches to the in-call
 * panel and joins with whatever token setToken last stored. Any SDK error, the remote user
 * leaving, or a hang-up closes the screen, and onDestroy leaves the room.
 */
package com.tencent.liteav.demo.trtc.tm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.tencent.liteav.demo.trtc.R;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.zennoza.tm.tminner.util.ContactTypes;

import java.util.ArrayList;

public abstract class TMTRTCAudioCallActivity extends AppCompatActivity {
    private static final String TAG = TMTRTCAudioCallActivity.class.getName();
    /**
     * Set in initData from TRTCCloud.sharedInstance. enterTRTCRoom, the button handlers and
     * onDestroy all use it, so they depend on initData having run first.
     */
    private TRTCCloud mTRTCCloud;
    private AppCompatImageButton mAudioBtn;
    private AppCompatImageButton mHandsfreeBtn;
    private ImageView tm_avator_iv;
    private TextView tm_name;
    private ImageView tm_back_iv;
    private String mName = "";
    private String mAvatorUrl = "";
    private String mRtcToken;
    private String mUserId;
    private int mRoomId;
    /**
     * Read from the "flag" extra. True means an incoming call that waits on the answer panel until
     * the user accepts.
     */
    private boolean isAnswer = false;
    private TextView tm_tip;
    private LinearLayout audio_wait_call;
    private LinearLayout audio_wait_answer;
    private AppCompatImageButton audio_btn_answer_wait;
    private AppCompatImageButton audio_btn_hang_up_wait;
    private AppCompatImageButton audio_btn_hang_up_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println(" TMTRTCAudioCallActivity onCreate");
        setContentView(R.layout.tm_audio_call_activity);
        // Order matters here. initView must run first because initData writes into tm_name and the
        // two panels. The click handlers set up in initListener use mTRTCCloud, which initData
        // assigns.
        initView();
        initData();
        initListener();
        initDisposable();
        if (isAnswer == false) {
            System.out.println(" TMTRTCAudioCallActivity isAnswer");
            enterTRTCRoom();
        }
    }

    /**
     * Called only from the answer button. This class never enters the room by itself for an
     * incoming call; reFreshAndEnterRoom must be called to do so.
     */
    public abstract void notifyGetToken();

    public abstract void initDisposable();


    /**
     * Two callbacks end the call: onError and onRemoteUserLeaveRoom both call finish(), which
     * leads to onDestroy and exitRoom. onRemoteUserEnterRoom only hides the waiting tip.
     */
    private TRTCCloudListener mChatRoomTRTCListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
        }

        @Override
        public void onError(int errorCode, String errMsg, Bundle extraInfo) {
            finish();
        }

        @Override
        public void onExitRoom(int reason) {
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            //加入通话
            tm_tip.setVisibility(View.GONE);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            //对方退出通话
            //退出房间
            finish();

        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        }

    };


    private void enterTRTCRoom() {
        System.out.println(" TMTRTCAudioCallActivity enterTRTCRoom mRoomId" + mRoomId);
        // Asks for volume reports every 800 ms. They arrive in onUserVoiceVolume, which ignores
        // them.
        mTRTCCloud.enableAudioVolumeEvaluation(800);
        mTRTCCloud.setListener(mChatRoomTRTCListener);
        mTRTCCloud.startLocalAudio();
        // enableAudio(false) mutes all remote audio on the shared instance, so joining explicitly
        // unmutes it to make the other party audible.
        mTRTCCloud.muteAllRemoteAudio(false);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userSig = mRtcToken;
        params.roomId = mRoomId;
        // Integer.valueOf throws NumberFormatException if the configured app id is not a decimal
        // integer.
        params.sdkAppId = Integer.valueOf(ContactTypes.rtcAppId); // SDKAppID of the TRTC application
        // The anchor role lets this user publish the local microphone, not just listen.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        params.userId = mUserId;
        mTRTCCloud.enterRoom(params, TRTC_APP_SCENE_AUDIOCALL);
    }


    /**
     * Swaps the answer panel for the in-call panel before joining. Any new token must be stored
     * with setToken before this call.
     */
    public void reFreshAndEnterRoom() {
        audio_wait_call.setVisibility(View.VISIBLE);
        audio_wait_answer.setVisibility(View.GONE);
        enterTRTCRoom();
    }


    public void setToken(String rtcToken) {
        mRtcToken = rtcToken;
    }


    private void exitRoom() {
        System.out.println("TMTRTCAudioCallActivity exitRoom mRoomId" + mRoomId);
        mTRTCCloud.exitRoom();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields room 0.
        mRoomId = intent.getIntExtra("room_id", 0);
        mUserId = intent.getStringExtra("user_id");
        mRtcToken = intent.getStringExtra("trtc_token");
        mName = intent.getStringExtra("user_name");
        mAvatorUrl = intent.getStringExtra("user_avator");
        isAnswer = intent.getBooleanExtra("flag", false);
        mTRTCCloud = TRTCCloud.sharedInstance(this);


        tm_name.setText(mName);
        if (isAnswer) {
            audio_wait_call.setVisibility(View.GONE);
            audio_wait_answer.setVisibility(View.VISIBLE);
        } else {
            audio_wait_call.setVisibility(View.VISIBLE);
            audio_wait_answer.setVisibility(View.GONE);
        }

        //启动就亮了
        mAudioBtn.setActivated(true);
        mHandsfreeBtn.setActivated(true);
        // Both buttons start selected, so the first tap on mAudioBtn computes false and mutes, and
        // the first tap on mHandsfreeBtn switches to the earpiece.
        mAudioBtn.setSelected(true);
        mHandsfreeBtn.setSelected(true);
        System.out.println(" TMTRTCAudioCallActivity initData mRoomId" + mRoomId);

    }

    private void initListener() {
        mAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the negation of the current selection. The view is updated only
                // after the SDK call.
                boolean selected = !mAudioBtn.isSelected();
                System.out.println("setOnClickListener");
                enableAudio(selected);
                mAudioBtn.setSelected(selected);
                if (selected) {
                    System.out.println("您已取消静音");
                } else {
                    System.out.println("您已静音");
                }
            }
        });

        mHandsfreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("setOnClickListener");
                // Selected means the loudspeaker route, unselected means the earpiece.
                boolean selected = !mHandsfreeBtn.isSelected();
                enableHandfree(selected);
                mHandsfreeBtn.setSelected(selected);
                if (selected) {
                    System.out.println("扬声器");
                } else {
                    System.out.println("耳机");
                }
            }
        });


        // Hang-up only closes the activity. Leaving the room happens in onDestroy.
        audio_btn_hang_up_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        audio_btn_hang_up_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Answering does not join directly. It hands over to the subclass through notifyGetToken.
        audio_btn_answer_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyGetToken();
            }
        });

    }

    private void initView() {
        tm_back_iv = findViewById(R.id.tm_back_iv);
        tm_tip = findViewById(R.id.tm_tip);
        mAudioBtn = findViewById(R.id.tm_btn_audio);
        tm_avator_iv = findViewById(R.id.tm_avator_iv);
        tm_name = findViewById(R.id.tm_name);
        //退出
        tm_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        audio_wait_call = findViewById(R.id.audio_wait_lin_call);
        mAudioBtn = findViewById(R.id.tm_btn_audio);
        audio_btn_hang_up_call = findViewById(R.id.tm_btn_hang_up_call);
        mHandsfreeBtn = findViewById(R.id.tm_btn_handsfree);

        audio_wait_answer = findViewById(R.id.audio_wait_lin_answer);
        audio_btn_hang_up_wait = findViewById(R.id.tm_audio_btn_hang_up_wait);
        audio_btn_answer_wait = findViewById(R.id.tm_audio_btn_answer_wait);
    }

    /**
     * 静音
     */
    public void enableAudio(boolean enable) {
        // Acts on both directions. enable=false mutes every remote stream and stops the
        // microphone, and enable=true restores both.
        mTRTCCloud.muteAllRemoteAudio(!enable);
        if (enable) {
            mTRTCCloud.startLocalAudio();
        } else {
            mTRTCCloud.stopLocalAudio();
        }
    }

    /**
     * 外放
     */
    public void enableHandfree(boolean enable) {
        // Chooses the output device only. Microphone state is untouched.
        mTRTCCloud.setAudioRoute(enable ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    private static final int TRTC_APP_SCENE_AUDIOCALL         = 0x2;/// 语音通话场景

    @Override
    protected void onDestroy() {
        //关闭
        exitRoom();
        // Detaching the listener stops callbacks from the shared instance, which outlives this
        // activity, from reaching a destroyed screen.
        mTRTCCloud.setListener(null);
        System.out.println(" TMTRTCAudioCallActivity onDestroy");
        super.onDestroy();
    }


}
