/*
 * Service that shows a draggable floating window for a video call. onStartCommand reads the remote
 * user id, avatar, audio status, elapsed seconds and answer flag from the extras. It then inflates
 * the floating view and adds it at the window's last position, or at a default position of screen
 * width by 45dp. When audio status and elapsed time are both 0, the view shows an avatar and a
 * waiting text chosen by the answer flag; otherwise it shows the timer and renders the remote
 * user's video into it. A local broadcast receiver registered in onCreate can re-show or dismiss
 * the view, update the timer, or switch to video. A tap that is not a drag stops the remote render
 * and opens the video call activity.
 */
package com.prirator.library_rtc.call.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.utils.Contants;
import com.prirator.library_rtc.call.utils.RtcConfigManager;
import com.prirator.library_rtc.call.utils.TrtcLocalManageUtil;
import com.prirator.library_rtc.call.utils.Utils;
import com.prirator.library_rtc.call.videocall.TMTRTCVideoCallActivity;
import com.prirator.library_rtc.call.videocall.TrtcVideoManager;
import com.prirator.library_rtc.call.widgets.FloatingWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

public class VideoFloatingService extends Service {
    private RelativeLayout videoLayout;
    private TXCloudVideoView videoView;
    private TextView timeText;
    private LinearLayout audioLayout;
    private FloatingWindow floatingWindow;
    private View floatingView;
    /**
     * Remote user whose stream is rendered into videoView and stopped again on tap.
     */
    private String userId;
    private int audioStatus;
    /**
     * Elapsed call time in seconds, as shown by formatTime.
     */
    private int timeCount;
    private boolean answer = false;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance and reused across start commands; onDestroy dismisses
        // and releases it.
        floatingWindow = new FloatingWindow(this);

        // The receiver listens only between onCreate and onDestroy. Its handlers use views that
        // only onStartCommand sets, so broadcasts that arrive before the first start command find
        // those fields null.
        IntentFilter intentFilter = new IntentFilter(Contants.ACTION_SHOW_FLOATING);
        intentFilter.addAction(Contants.ACTION_DISMISS_FLOATING);
        intentFilter.addAction(Contants.ACTION_UPDATE_TIME_FLOATING);
        intentFilter.addAction(Contants.ACTION_UPDATE_VIEW_FLOATING);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        floatingWindow.dismiss();
        floatingWindow.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // The intent must be non-null and carry extras, because getExtras() is used directly; keys
        // that are absent read as null, 0 or false.
        userId = intent.getExtras().getString(Contants.EXTRA_USERID);
        audioStatus = intent.getExtras().getInt(Contants.EXTRA_AUDIO_STATUS);
        String userId_avator = intent.getExtras().getString(Contants.EXTRA_USERID_AVATOR);
        timeCount = intent.getExtras().getInt(Contants.EXTRA_TIME_COUNT);
        answer = intent.getExtras().getBoolean(Contants.EXTRA_ANSWER);

        if (floatingWindow != null) {
            // Each start command inflates a fresh view and rebinds every view field to it, so the
            // receiver always acts on the latest view.
            floatingView = LayoutInflater.from(VideoFloatingService.this).inflate(R.layout.V1, null, false);
            videoLayout = floatingView.findViewById(R.id.E7);
            videoView = floatingView.findViewById(R.id.K9);
            timeText = floatingView.findViewById(R.id.F7);
            audioLayout = floatingView.findViewById(R.id.S8);
            TextView audioMsg = floatingView.findViewById(R.id.G7);

            if (!floatingWindow.isViewAdded(floatingView)) {
                // Reuses the window's last x and y when it has layout params. Otherwise the
                // default x is the screen width in pixels and y is 45dp converted by Utils.dip2px.
                if (floatingWindow.getLayoutParams() != null) {
                    WindowManager.LayoutParams layoutParams = floatingWindow.getLayoutParams();
                    floatingWindow.addView(floatingView, layoutParams.x, layoutParams.y, true);
                } else {
                    floatingWindow.addView(floatingView, Utils.getScreenWidth(VideoFloatingService.this), Utils.dip2px(VideoFloatingService.this, 45), true);
                }

                // Both zero selects the waiting state: the avatar is shown, the video is hidden,
                // and the answer flag picks text C5 or B5. Any nonzero value, such as timeCount
                // 30, goes straight to the timer and the remote video.
                if (audioStatus == 0 && timeCount == 0) {
                    audioLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);

                    if (answer) {
                        audioMsg.setText(getString(R.string.C5));
                    } else {
                        audioMsg.setText(getString(R.string.B5));
                    }
                    ImageView imageView = floatingView.findViewById(R.id.T0);
                    Utils.loadFriendHeadImg(VideoFloatingService.this, userId_avator, imageView);
                } else {
                    videoLayout.setVisibility(View.VISIBLE);
                    timeText.setText(formatTime(timeCount));
                    audioLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    renderRemoteVideo(userId, videoView);

                }

            }
            // Set on every start command, even when the view was already added.
            floatingView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // a drag of the floating window is not a click
                    if (floatingWindow.isMoved) {
                        floatingWindow.isMoved = false;
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Stops the remote render into the floating view before the call activity is
                    // opened.
                    TrtcVideoManager.getINSTANCE().getmTRTCRemoteUserManager().stopSDKRender(userId, 0);
                    Intent intent = new Intent(VideoFloatingService.this, TMTRTCVideoCallActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    VideoFloatingService.this.startActivity(intent);
                    // Only removes the view from the window; floatingView stays referenced, so a
                    // later SHOW broadcast can add it back.
                    floatingWindow.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

        // Returns the Service default start mode.
        return super.onStartCommand(intent, flags, startId);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (Contants.ACTION_SHOW_FLOATING.equals(intent.getAction())) {
                // Re-adds the current floatingView at the same position rule as onStartCommand,
                // but only if it is not already shown.
                if (!floatingWindow.isViewAdded(floatingView)) {
                    if (floatingWindow.getLayoutParams() != null) {
                        WindowManager.LayoutParams layoutParams = floatingWindow.getLayoutParams();
                        floatingWindow.addView(floatingView, layoutParams.x, layoutParams.y, true);
                    } else {
                        floatingWindow.addView(floatingView, Utils.getScreenWidth(context), Utils.dip2px(context, 45), true);
                    }
                }
            } else if (Contants.ACTION_DISMISS_FLOATING.equals(intent.getAction())) {
                floatingWindow.dismiss();
            } else if (Contants.ACTION_UPDATE_TIME_FLOATING.equals(intent.getAction())) {
                // A time update only rewrites the timer text; it does not change which layout is
                // visible.
                timeCount = intent.getExtras().getInt(Contants.EXTRA_TIME_COUNT);
                timeText.setText(formatTime(timeCount));
            } else if (Contants.ACTION_UPDATE_VIEW_FLOATING.equals(intent.getAction())) {
                // Switches from the waiting layout to video and starts the remote render.
                timeCount = intent.getExtras().getInt(Contants.EXTRA_TIME_COUNT);
                audioLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                timeText.setText(formatTime(timeCount));
                videoView.setVisibility(View.VISIBLE);
                renderRemoteVideo(userId, videoView);

            }
        }
    };

    /**
     * Splits the seconds into minutes and remaining seconds for pattern E5; for example, 125 gives
     * 2 and 5. The English locale keeps the digits ASCII whatever locale the context uses.
     */
    private String formatTime(int seconds) {
        String pattern = getString(R.string.E5);
        return String.format(new Locale("en"), pattern, seconds / 60, seconds % 60);
    }

    /**
     * Uses the same second argument, 0, as the stopSDKRender call in the tap handler.
     */
    private void renderRemoteVideo(String remoteUserId, TXCloudVideoView videoView) {
        TrtcVideoManager.getINSTANCE().getmTRTCRemoteUserManager().startSDKRender(remoteUserId, 0, videoView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        RtcConfigManager configManager = RtcConfigManager.getRtcConfigManager();

        Locale locale = configManager.getLocale();
        if (locale != null) {
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, locale));
        } else {
            Locale sysLocale = TrtcLocalManageUtil.getSystemLocale(newBase);
            super.attachBaseContext(TrtcLocalManageUtil.setLocal(newBase, sysLocale));
        }
    }
}
