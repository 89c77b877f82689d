/*
 * Runs one side of a one-to-one TRTC audio call, for both the caller and the callee. A call starts
 * through startCallSomeone with a TMAudioParam extra. onCreate binds the views, copies the
 * parameters, wires listeners and fetches the event delegate from the TrtcAudioManager singleton.
 * The caller joins the room at once and runs a 60-second countdown; the callee gets answer and
 * refuse buttons and a microphone-permission check. TRTC callbacks move the screen into the
 * talking state and start a seconds counter on a background thread. Most end paths go through
 * onDelayFinishActivity, and onDestroy leaves the room and stops the timer, services and receiver.
 * The back key hands the call to a floating-window service instead of closing the screen.
 */
package com.tencent.liteav.demo.trtc.tm.call.audiocall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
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

import com.tencent.liteav.demo.trtc.R;
import app.callback.NetChangeListener;
import app.log2.PermissionRequester;
import com.prirator.library_rtc.call.audiocall.ChatAudioListener;
import com.prirator.library_rtc.call.audiocall.TMRtcAudioEventDelegate;
import com.prirator.library_rtc.call.audiocall.TrtcAudioManager;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.service.PlayingMusicServices;
import com.prirator.library_rtc.call.service.VoiceFloatingService;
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

/**
 * Implements NetChangeListener so the RtcNetWorkBroadcastReceiver created in initListener can
 * report connectivity changes to onNetChange.
 */
public class TMTRTCAudioCallActivity extends AppCompatActivity implements NetChangeListener {

    private static final String TAG = TMTRTCAudioCallActivity.class.getName();
    private TRTCCloud mTRTCCloud;
    private TextView mTextTime;
    private String mUserId;
    /**
     * Starts empty and is overwritten by initData from the launch parameters.
     */
    private String mAvatorUrl = "";
    private String mName = "";
    private int rtcAppId;
    private String selfUserId = "";
    /**
     * Parsed from the string room id in initData; a non-numeric id throws NumberFormatException
     * there.
     */
    private int mRoomId;
    private String mRtcToken;
    /**
     * True when this device is receiving the call. It chooses the waiting-view branch in onCreate
     * and gates the refusal in onPermissoinErrorFinish.
     */
    private boolean isAnswer = false;
    /**
     * Starts as AUDIO_CALLING and changes only in onRemoteUserEnterRoom, to AUDIO_COMMUNICATE. The
     * 15-second tip, the callee timeout and the permission refusal all check it to learn whether
     * the call connected.
     */
    private int audio_status = Contants.AUDIO_CALLING;
    /**
     * Set while the overlay-permission settings screen is open and cleared in onActivityResult for
     * request code 1002. While it is set, repeated back presses do not open the settings screen
     * again.
     */
    private boolean isRequsetPermisssion = false;
    private boolean isLostNetWork = false;
    /**
     * Set by every hang-up, refuse and cancel button and by onDelayFinishActivity. Once set,
     * countdown ticks stop overwriting the tip text, so the closing message stays visible.
     */
    private boolean isCallMiss = false;//电话是否被挂断
    /**
     * Registered on the TrtcAudioManager singleton in initData. It is cleared in onDestroy, and
     * also before the delegate calls in the button handlers, so the manager can end the call or
     * toggle the floating window only while this screen owns it.
     */
    private ChatAudioListener mChatAudioListener = new ChatAudioListener() {
        @Override
        public void onAudioRoomExit(String msg) {
            setMsgTip(msg);
            // Shows the manager's message for one second before finish, via onDelayFinishActivity.
            onDelayFinishActivity();
        }

        @Override
        public void onHideFloatView() {
            dismissFloatingView();
        }

        @Override
        public void onShowFloatView() {
            startVideoService();
        }

    };
    private LinearLayout show_call_view;
    private AppCompatImageButton audio_btn_hang_up_call;
    private AppCompatImageButton mHandsfreeBtn;
    private LinearLayout audio_wait_answer;
    private AppCompatImageButton audio_btn_hang_up_wait;
    private AppCompatImageButton audio_btn_answer_wait;
    private LinearLayout wait_call_view;
    private AppCompatImageButton audio_wait_cancel;
    private TextView tv_hang_up_call;
    private TextView title_name_tv;
    /**
     * Holds the caller's countdown subscription. It is disposed when the remote user joins, so the
     * 60-second timeout cannot fire after the call connects, and again in onDestroy.
     */
    private Disposable disposable;
    /**
     * Starts true, becomes false in onConnectionLost and true in onConnectionRecovery. The delayed
     * check in onConnectionLost reads it after a minute.
     */
    private boolean isRecoveryNetWork = true;
    /**
     * Installed on the TRTCCloud instance in enterTRTCRoom and removed in onDestroy. No room
     * events reach this screen before the room is entered.
     */
    private TRTCCloudListener mChatRoomTRTCListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (tmRtcAudioEventDelegate != null) {
                // Passes true as the first argument; the connection-loss path below passes false
                // for the same delegate method.
                tmRtcAudioEventDelegate.onError(true, errMsg);
            }

            // Leaves the room right away, then finishes one second later so the user can still see
            // the screen.
            exitRoom();
            onDelayFinishActivity();
        }

        @Override
        public void onEnterRoom(long result) {
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onEnterRoom();
            }

        }

        @Override
        public void onConnectionLost() {
            isRecoveryNetWork = false;
            // Gives the connection a grace period of 60000 ms. If onConnectionRecovery has not run
            // by then, the flag is still false and the call ends with a hang-up tip. Each loss
            // posts its own check, and every check reads the current flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isRecoveryNetWork) {
                        tm_tip.setVisibility(View.VISIBLE);
                        tm_tip.setText(getString(R.string.tm_rtc_calling_hang_up));
                        onDelayFinishActivity();

                        if (tmRtcAudioEventDelegate != null) {
                            tmRtcAudioEventDelegate.onError(false, "onConnectionLost");
                        }
                    }
                }
            }, 1000 * 60);
        }

        @Override
        public void onConnectionRecovery() {
            isRecoveryNetWork = true;
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {

            // Stops the caller's countdown so the timeout branch in onHandUpTimeOutForCaller
            // cannot end a connected call.
            if (disposable != null) {
                disposable.dispose();
            }

            tm_tip.setVisibility(View.GONE);

            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onRemoteUserEnterRoom(userId);
            }

            // The view switch and the status change run on the main thread. On the callee side
            // showCallingView was already called from the answer button; calling it again does not
            // restart the counter, because showTimeCount returns while a runnable exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopMusicService();

                    showCallingView();
                    // From here on, the timeout handlers and the no-answer tip treat the call as
                    // connected.
                    audio_status = Contants.AUDIO_COMMUNICATE;
                }
            });

        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Waits 3000 ms before showing the tip and reporting the elapsed seconds in
            // mTimeCount, then onDelayFinishActivity adds another 1000 ms. The screen therefore
            // closes about 4 seconds after the remote user leaves.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.tm_rtc_calling_hang_up_other));
                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onRemoteUserLeaveRoom(userId, mTimeCount);
                    }
                    onDelayFinishActivity();
                }
            }, 3000);
        }

        @Override
        public void onExitRoom(int reason) {
            if (tmRtcAudioEventDelegate != null) {
                tmRtcAudioEventDelegate.onExitRoom();
            }

            // Several end paths reach here after exitRoom; onDelayFinishActivity just sets the
            // flag again and posts another finish.
            onDelayFinishActivity();
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            // Only the first entry of the remote list is checked. A quality of Bad or worse,
            // meaning 4, 5 or 6 by the scale below, triggers the delegate, and so does the local
            // value. Each quality report may call the delegate again.
            super.onNetworkQuality(trtcQuality, arrayList);

            if (arrayList != null) {
                if (arrayList.size() > 0) {
                    //{0=Unknown, 1=Excellent, 2=Good, 3=Poor, 4=Bad, 5=Vbad, 6=Down
                    int trtcQualityorther = arrayList.get(0).quality;
                    if (trtcQualityorther >= TRTCCloudDef.TRTC_QUALITY_Bad) {
                        if (tmRtcAudioEventDelegate != null) {
                            tmRtcAudioEventDelegate.onOtherNetworkBadQuality();
                        }
                    }
                }
            }

            if (trtcQuality != null) {
                if (trtcQuality.quality >= TRTCCloudDef.TRTC_QUALITY_Bad) {
                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onSelfNetworkBadQuality();
                    }
                }
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or the application,
     * start this screen.
     */
    public static void startCallSomeone(Context context, TMAudioParam requestRoomBean) {
        Intent intent = new Intent(context, TMTRTCAudioCallActivity.class);
        intent.putExtra(Contants.EXTRA_AUDIO_PARAM, requestRoomBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private RtcNetWorkBroadcastReceiver receiver;
    private Handler mTimeHandler;
    private HandlerThread mTimeHandlerThread;
    /**
     * Seconds since the call connected. It is written on the timer thread and read on the main
     * thread by the hang-up, leave-room and floating-window code.
     */
    private int mTimeCount;
    private ImageView tm_back_iv;
    private ImageView tm_avator_iv;
    private TextView tm_name;
    private TextView tm_tip;
    /**
     * The self-reposting timer task. A null value means the counter is not running; stopTimeCount
     * resets it to null.
     */
    private Runnable mTimeRunnable;
    private TMRtcAudioEventDelegate tmRtcAudioEventDelegate;

    private void initData() {
        // Requires the launch intent to carry the parameter extra, otherwise the cast or the
        // getters fail. It must run after initView, because it touches mHandsfreeBtn.
        TMAudioParam audioParam = (TMAudioParam) getIntent().getExtras().get(Contants.EXTRA_AUDIO_PARAM);
        mRoomId = Integer.parseInt(audioParam.getRoomId());
        mUserId = audioParam.getTargetUserId();
        selfUserId = audioParam.getSelfUserId();
        mRtcToken = audioParam.getRtcToken();
        rtcAppId = audioParam.getRtcAppId();
        mName = audioParam.getName();
        mAvatorUrl = audioParam.getAvatarUrl();
        isAnswer = audioParam.isAnswer();
        // TRTCCloud.sharedInstance returns a process-wide instance, which is why onDestroy
        // detaches the listener explicitly.
        mTRTCCloud = TRTCCloud.sharedInstance(this);
        TrtcAudioManager.getINSTANCE().setChatAudioListener(mChatAudioListener);
        // An unselected button matches the earpiece route that enterTRTCRoom sets through
        // enableHandfree(false).
        mHandsfreeBtn.setActivated(true);
        mHandsfreeBtn.setSelected(false);
        // The timer runs on its own looper thread; onDestroy quits it after stopTimeCount removes
        // the pending task.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
    }

    private void initListener() {
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; connectivity changes arrive at
        // onNetChange.
        receiver = new RtcNetWorkBroadcastReceiver(this);
        registerReceiver(receiver, networkIntentFilter);

        mHandsfreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state and routes audio to the speaker when selected, or to
                // the earpiece when not.
                boolean handfree = !mHandsfreeBtn.isSelected();
                enableHandfree(handfree);
                mHandsfreeBtn.setSelected(handfree);
            }
        });

        audio_btn_hang_up_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.tm_rtc_calling_hang_up));
                isCallMiss = true;
                // Waits 1500 ms so the hang-up tip is visible. The manager listener is cleared
                // before the delegate reports the hang-up with the elapsed seconds, but only when
                // a delegate exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tmRtcAudioEventDelegate != null) {
                            TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
                            tmRtcAudioEventDelegate.onHandUp(mUserId, mTimeCount);
                        }
                        finish();
                    }
                }, 1500);

            }
        });

        audio_btn_hang_up_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.tm_rtc_calling_refuse));
                isCallMiss = true;

                // The callee's refuse button follows the same 1500 ms delay-then-finish pattern as
                // the hang-up button, but reports onRefuse.
                new Handler().postDelayed(new Runnable() {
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

        audio_wait_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.VISIBLE);
                tm_tip.setText(getString(R.string.tm_rtc_calling_cancel));
                isCallMiss = true;
                // The caller's cancel button, shown while the call is still ringing, follows the
                // same pattern and reports onCancel.
                new Handler().postDelayed(new Runnable() {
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

        audio_btn_answer_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tm_tip.setVisibility(View.GONE);
                stopMusicService();
                // The callee joins the room only when answering. showCallingView starts the
                // counter now; the caller's later join callback does not restart it.
                enterTRTCRoom();
                showCallingView();
            }
        });

        findViewById(R.id.tm_line1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tm_line1 view minimises the call into the floating window, like the back
                // key.
                startVideoService();
            }

        });

    }

    private void stopMusicService() {
        // Stops the PlayingMusicServices service that onCreate starts for both roles. It is called
        // when the call connects, when the callee answers and in onDestroy.
        Intent playingMusicServices = new Intent(this, PlayingMusicServices.class);
        stopService(playingMusicServices);
    }

    private void startMusicService() {
        Intent playingMusicServices = new Intent(this, PlayingMusicServices.class);
        startService(playingMusicServices);
    }

    /**
     * Binds every view field; all listener and data setup after this depends on these references.
     */
    private void initView() {
        tm_back_iv = (ImageView) findViewById(R.id.tm_back_iv);
        tm_tip = (TextView) findViewById(R.id.tm_tip);
        tm_avator_iv = (ImageView) findViewById(R.id.tm_avator_iv);
        tm_name = (TextView) findViewById(R.id.tm_name);

        show_call_view = (LinearLayout) findViewById(R.id.show_call_view);
        audio_btn_hang_up_call = (AppCompatImageButton) findViewById(R.id.tm_btn_hang_up_call);
        mHandsfreeBtn = (AppCompatImageButton) findViewById(R.id.tm_btn_handsfree);
        tv_hang_up_call = (TextView) findViewById(R.id.tm_tv_hang_up_call);

        audio_wait_answer = (LinearLayout) findViewById(R.id.audio_wait_lin_answer);
        audio_btn_hang_up_wait = (AppCompatImageButton) findViewById(R.id.tm_audio_btn_hang_up_wait);
        audio_btn_answer_wait = (AppCompatImageButton) findViewById(R.id.tm_audio_btn_answer_wait);

        wait_call_view = (LinearLayout) findViewById(R.id.audio_wait_lin_call);
        audio_wait_cancel = (AppCompatImageButton) findViewById(R.id.audio_wait_cancel);

        mTextTime = (TextView) findViewById(R.id.tm_tv_time);
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);

    }

    /**
     * Wraps the base context in the locale from RtcConfigManager, falling back to the system
     * locale, before resources are loaded.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //按配置的语言（未配置时用系统语言）设置base
        Locale local = RtcConfigManager.getRtcConfigManager().getLocale();
        if (local != null) {
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, local));
        } else {

            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, TrtcLocalManageUtil.getSystemLocale(newBase)));
        }
    }

    /**
     * Replaces the override with a copy of the base context's configuration, keeping only the
     * incoming uiMode. The locale applied in attachBaseContext therefore survives while the
     * override's night mode still applies.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        System.out.println("ddddddddddd");
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData needs views from initView, and initListener needs the
        // TRTCCloud instance and buttons from both.
        setContentView(R.layout.tm_audio_call_activity);
        initView();
        initData();
        initListener();
        getTmRtcAudioEventDelegate();

        // Caller: show the ringing view, join the room, schedule the 15-second tip and start the
        // 60-second countdown. Callee: show the answer buttons, check microphone permission after
        // 1500 ms and schedule its own 60-second timeout.
        if (!isAnswer) {
            showInvitingView();
            enterTRTCRoom();
            showNoBodyResponseTip();
            onHandUpTimeOutForCaller();
        } else {
            showWaitingResponseView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAudioPermission();
                }
            }, 1500);
            onHandUpTimeOutForAnswer();
        }

        // Started for both roles; it stops once the call connects or the screen is destroyed.
        startMusicService();

    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process, such as the
     * floating-window service, get it.
     */
    private void dismissFloatingView() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Contants.ACTION_DISMISS_FLOATING));
    }

    private void showNoBodyResponseTip() {
        // After 15000 ms, shows the timeout tip only if the call has not connected yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audio_status != Contants.AUDIO_COMMUNICATE) {
                    tm_tip.setText(getString(R.string.tm_rtc_calling_time_out));
                }
            }
        }, 1000 * 15);
    }

    /**
     * Uses request code 101, which onRequestPermissionsResult and showPermissionRationale both
     * match. With the international setting it asks through ActivityCompat. Otherwise it goes
     * through the PermissionRequester hook, and only when that hook is set.
     */
    public void checkAudioPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //国际版直接申请权限
            if (RtcConfigManager.getRtcConfigManager().isEnableInterNational()) {
                ActivityCompat.requestPermissions(this, perms, 101);
            } else {
                if (PermissionRequester.getRequestPermission() != null) {
                    // The first callback checks again and, if the microphone is still not granted,
                    // ends the call through showPermissionRationale. The second callback returns
                    // without action.
                    PermissionRequester.getRequestPermission().invoke(this, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> strings) {
                            if (!EasyPermissions.hasPermissions(TMTRTCAudioCallActivity.this, perms)) {
                                showPermissionRationale(Manifest.permission.RECORD_AUDIO, 101);
                            }
                            return null;
                        }
                    }, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> strings) {
                            return null;
                        }
                    }, perms);

                }
            }
        }
    }

    public void processFriendInfo() {
        tm_name.setText(mName);
        // The same avatar URL feeds both the round head image and the full-screen background.
        Utils.loadFriendHeadImg(this, mAvatorUrl, tm_avator_iv);
        ImageView audio_bg = findViewById(R.id.audio_bg);
        Utils.loadBgImage(this, mAvatorUrl, audio_bg);
    }

    /**
     * Sets isCallMiss first so countdown ticks stop replacing the closing tip, then finishes after
     * 1000 ms. Several callbacks may call it for one call; each posts its own finish.
     */
    public void onDelayFinishActivity() {
        isCallMiss = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the room before detaching the listener, then stops the counter and quits its
        // thread, in that order, so no tick posts to a dead looper.
        exitRoom();
        mTRTCCloud.setListener(null);
        stopTimeCount();
        mTimeHandlerThread.quit();

        // The floating window is torn down only if its service is running.
        if (ActivityUtil.isServiceRunning(VoiceFloatingService.class.getName(), this)) {
            dismissFloatingView();
            Intent intent = new Intent(this, VoiceFloatingService.class);
            stopService(intent);
        }

        stopMusicService();

        // Reports the exit once, then nulls the delegate so delayed tasks that run after
        // destruction skip every delegate call.
        if (tmRtcAudioEventDelegate != null) {
            tmRtcAudioEventDelegate.onExitRoom();
            tmRtcAudioEventDelegate = null;
        }

        if (receiver != null) {
            // Unregisters the receiver registered in initListener.
            unregisterReceiver(receiver);
        }

        TrtcAudioManager.getINSTANCE().setChatAudioListener(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }

        // Disposes the caller countdown so it cannot tick after the screen is gone.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

    }

    private void stopTimeCount() {
        // Removing the pending task and nulling the field lets a later showTimeCount start
        // counting from zero again.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    private void exitRoom() {
        mTRTCCloud.exitRoom();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 呼叫中
     */
    public void showInvitingView() {
        // Caller layout: only the cancel row is visible while waiting for the other side to join.
        processFriendInfo();
        show_call_view.setVisibility(View.GONE);
        audio_wait_answer.setVisibility(View.GONE);
        wait_call_view.setVisibility(View.VISIBLE);
        tm_tip.setText(getString(R.string.tm_rtc_calling_call));
        tv_hang_up_call.setText(getString(R.string.tm_rtc_calling_handerup_cancel));
    }

    /**
     * 待接听
     */
    public void showWaitingResponseView() {
        // Callee layout: the answer and refuse row is visible and the title name is shown.
        processFriendInfo();
        show_call_view.setVisibility(View.GONE);
        wait_call_view.setVisibility(View.GONE);
        audio_wait_answer.setVisibility(View.VISIBLE);
        tm_tip.setText(getString(R.string.tm_rtc_calling_invite_audio_call));
        title_name_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 通话中
     */
    public void showCallingView() {
        // Starts the counter before switching layouts; showTimeCount returns at once if it is
        // already running.
        showTimeCount();
        title_name_tv.setVisibility(View.GONE);
        show_call_view.setVisibility(View.VISIBLE);
        wait_call_view.setVisibility(View.GONE);
        audio_wait_answer.setVisibility(View.GONE);
        tv_hang_up_call.setText(getString(R.string.tm_rtc_calling_handerup));
    }

    /**
     * The listener is set before enterRoom so that onEnterRoom and the remote-user callbacks are
     * delivered. Audio starts on the earpiece, matching the unselected handsfree button. Token,
     * room, app id and user id are read from the fields at this moment.
     */
    private void enterTRTCRoom() {
        //设置当前音量大小评估的时间间隔
        mTRTCCloud.enableAudioVolumeEvaluation(800);
        //设置trtc监听
        mTRTCCloud.setListener(mChatRoomTRTCListener);
        //开启本地的声音发布
        mTRTCCloud.startLocalAudio();
        //false表示播放远端的声音
        mTRTCCloud.muteAllRemoteAudio(false);
        enableHandfree(false);
        //开始连接、入房
        TRTCCloudDef.TRTCParams trtcCloudParams = new TRTCCloudDef.TRTCParams();
        trtcCloudParams.userSig = mRtcToken;
        trtcCloudParams.roomId = mRoomId;
        trtcCloudParams.sdkAppId = rtcAppId;
        trtcCloudParams.userId = selfUserId;
        mTRTCCloud.enterRoom(trtcCloudParams, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    public void setToken(String token) {
        // Affects only a later enterTRTCRoom call, because the room parameters are built from the
        // fields at entry.
        this.mRtcToken = token;
    }

    public void enableAudio(boolean enable) {
        // With enable true, remote audio is unmuted and local capture starts; with false, both
        // stop.
        mTRTCCloud.muteAllRemoteAudio(!enable);

        if (enable) {
            mTRTCCloud.startLocalAudio();
        } else {
            mTRTCCloud.stopLocalAudio();
        }
    }

    /**
     * true 使用扬声器，false 使用听筒
     */
    public void enableHandfree(boolean enable) {
        // The handsfree button's selected state is the only caller-side record of which route is
        // active.
        mTRTCCloud.setAudioRoute(enable ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    /**
     * 取消呼叫 60s 后自动取消
     */
    public void onHandUpTimeOutForCaller() {
        if (audio_status == Contants.AUDIO_CALLING) {
            // interval(0, 1 s) emits 0 at once, so the tip shows 60 immediately. Tick n shows 60 -
            // n; after 45 s it shows 15. At tick 60 the time reaches 0, so the subscription is
            // disposed and the delegate gets onTimeOut before finishing. Disposal in
            // onRemoteUserEnterRoom or onDestroy is what stops this branch.
            disposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())// 间隔 1 秒
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            long time = 60 - aLong;
                            if (time <= 0) {
                                disposable.dispose();

                                if (!isAnswer) {
                                    setMsgTip(getString(R.string.tm_rtc_calling_hand_up_cancel));
                                }

                                if (tmRtcAudioEventDelegate != null) {
                                    tmRtcAudioEventDelegate.onTimeOut();
                                }

                                onDelayFinishActivity();
                            } else {
                                // Once an end path has set isCallMiss, ticks leave its message in
                                // place instead of writing the countdown.
                                if (isCallMiss) return;
                                //对方无应答
                                String showtip = getResources().getString(R.string.tm_rtc_calling_tip, String.valueOf(time));
                                setMsgTip(showtip);
                            }
                        }
                    });
        }
    }

    /**
     * 接听超时 60s
     */
    public void onHandUpTimeOutForAnswer() {
        // Fires after 60000 ms and ends the call only if audio_status is still AUDIO_CALLING.
        // Answering alone does not change the status; only the remote join callback does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audio_status == Contants.AUDIO_CALLING) {
                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onTimeOut();
                    }

                    onDelayFinishActivity();
                }
            }
        }, 1000 * 60);
    }

    private void setMsgTip(String showtip) {
        // Makes the tip visible each time, since several paths hide it.
        tm_tip.setVisibility(View.VISIBLE);
        tm_tip.setText(showtip);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back minimises the call into the floating view instead of finishing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startVideoService();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void requestFloatPermission(Activity activity, int requestCode) {
        // Opens the system overlay-permission screen for this package; the outcome is read in
        // onActivityResult under the same request code.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    private void startVideoService() {
        //正在请求悬浮窗权限时不再重复请求
        if (isRequsetPermisssion) return;

        if (!RtcPermissionUtils.checkFloatPermission(this)) {
            isRequsetPermisssion = true;
            // Request code 1002 is the one onActivityResult checks before clearing the flag.
            requestFloatPermission(this, 1002);
        } else {
            showFloatingView();
        }
    }

    private void showFloatingView() {
        // Moves the task to the background without finishing, so the call keeps running. The
        // service gets a snapshot of the peer, elapsed seconds, status and role; later seconds
        // arrive through sendUpdateVoiceFloat broadcasts.
        moveTaskToBack(true);
        Intent intent = new Intent(this, VoiceFloatingService.class);
        intent.putExtra(Contants.EXTRA_USERID, mUserId);
        intent.putExtra(Contants.EXTRA_USERID_AVATOR, mAvatorUrl);
        intent.putExtra(Contants.EXTRA_TIME_COUNT, mTimeCount);
        intent.putExtra(Contants.EXTRA_AUDIO_STATUS, audio_status);
        intent.putExtra(Contants.EXTRA_ANSWER, isAnswer);
        startService(intent);
    }

    private void showTimeCount() {
        // Guard that keeps a second call from resetting the count or posting a second task.
        if (mTimeRunnable != null) {
            return;
        }

        // Shows the zero time at once; the first increment comes 1000 ms later.
        mTimeCount = 0;
        mTextTime.setText(getShowTime(0));
        if (mTimeRunnable == null) {
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the timer thread. It increments the count, pushes the text to the UI
                    // thread, notifies the floating window and reposts itself every 1000 ms until
                    // stopTimeCount removes it.
                    mTimeCount++;
                    if (mTextTime != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTextTime.setText(getShowTime(mTimeCount));
                            }
                        });
                    sendUpdateVoiceFloat(mTimeCount);
                    mTimeHandler.postDelayed(mTimeRunnable, 1000);
                }
            };
        }
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void sendUpdateVoiceFloat(int mTimeCount) {
        // Checks every second whether the service is running, so no broadcast is sent while the
        // call is in the foreground.
        if (ActivityUtil.isServiceRunning(VoiceFloatingService.class.getName(), this)) {
            Intent intent = new Intent(Contants.ACTION_UPDATE_TIME_FLOATING);
            intent.putExtra(Contants.EXTRA_TIME_COUNT, mTimeCount);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private String getShowTime(int mTimeCount) {
        String messgage_times = getString(R.string.tm_rtc_calling_called_time_format);
        // Splits seconds into minutes and remainder; 125 gives 2 and 5 for the resource format.
        // The fixed English locale keeps the digits Western whatever app locale attachBaseContext
        // set.
        return String.format(new Locale("en"), messgage_times, mTimeCount / 60, mTimeCount % 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // The flag is cleared whatever the result, so a later back press can open the settings
            // again. Permission is rechecked 500 ms later on the main looper.
            isRequsetPermisssion = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RtcPermissionUtils.checkFloatPermission(TMTRTCAudioCallActivity.this)) {
                        showFloatingView();
                    } else {
                        Toast.makeText(TMTRTCAudioCallActivity.this, getString(R.string.tm_rtc_request_float_tip), Toast.LENGTH_LONG).show();
                    }
                }
            }, 500);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (101 == requestCode) {
            // An empty result array counts as a denial, just like an explicit refusal, and ends
            // the call through showPermissionRationale.
            if (grantResults.length <= 0 || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {

                showPermissionRationale(Manifest.permission.RECORD_AUDIO, 101);
            }
        }
    }

    public TMRtcAudioEventDelegate getTmRtcAudioEventDelegate() {
        // Reads the delegate from the manager singleton and hands it this activity. onCreate calls
        // this before any call path, so the delegate is available for the TRTC and button
        // callbacks.
        tmRtcAudioEventDelegate = TrtcAudioManager.getINSTANCE().getTmRtcAudioEventDelegate();
        if (tmRtcAudioEventDelegate != null)
            tmRtcAudioEventDelegate.onStartActivity(this);

        return tmRtcAudioEventDelegate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen, here or in onRestart, removes the floating window that
        // showFloatingView started.
        dismissFloatingView();
    }

    public void showPermissionRationale(String string, int requestCode) {
        // Only request code 101, the microphone, is handled: a toast, then the refusal check in
        // onPermissoinErrorFinish.
        if (requestCode == 101) {
            Toast.makeText(this, getString(R.string.tm_rtc_calling_check_record_permission), Toast.LENGTH_LONG).show();
            onPermissoinErrorFinish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dismissFloatingView();
    }

    @Override
    public void onNetChange(int netState) {
        // A state of -1 marks the network as lost. If no other state arrives within 10000 ms, the
        // network tip is shown and then hidden 2000 ms later by setMsgTipDelayMiss.
        if (netState == -1) {
            isLostNetWork = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLostNetWork) {
                        setMsgTip(getString(R.string.tm_rtc_calling_network));
                        setMsgTipDelayMiss();
                    }
                }
            }, 1000 * 10);
        } else {
            isLostNetWork = false;
        }
    }

    private void setMsgTipDelayMiss() {
        // Hides the tip after 2000 ms, whatever text it holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tm_tip.setVisibility(View.GONE);
            }
        }, 2000);

    }

    public void onPermissoinErrorFinish() {
        // Refuses the call only for a callee that has not connected yet. For a caller, or for a
        // call already in progress, the permission toast appears but the call continues.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                //仅接听场景下，权限未授权,拒绝呼叫
                if (isAnswer && audio_status == Contants.AUDIO_CALLING) {
                    tm_tip.setVisibility(View.VISIBLE);
                    tm_tip.setText(getString(R.string.tm_rtc_calling_cancel));

                    if (tmRtcAudioEventDelegate != null) {
                        tmRtcAudioEventDelegate.onRefuse();
                    }

                    onDelayFinishActivity();
                }
            }
        });
    }

}
