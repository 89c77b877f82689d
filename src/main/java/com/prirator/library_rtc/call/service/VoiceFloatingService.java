/*
 * Service that shows a draggable floating window for a voice call. onStartCommand reads the
 * avatar, audio status, elapsed seconds and answer flag from the intent extras, inflates the view
 * and adds it at the window's last position or at a default position. One text view holds either
 * the waiting message or the elapsed time. A local broadcast receiver registered in onCreate can
 * re-show or dismiss the view and update the timer. A tap that is not a drag opens the audio call
 * activity.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.audiocall.TMTRTCAudioCallActivity;
import com.prirator.library_rtc.call.utils.Contants;
import com.prirator.library_rtc.call.utils.RtcConfigManager;
import com.prirator.library_rtc.call.utils.TrtcLocalManageUtil;
import com.prirator.library_rtc.call.utils.Utils;
import com.prirator.library_rtc.call.widgets.FloatingWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Locale;

public class VoiceFloatingService extends Service {

    private FloatingWindow floatingWindow;
    private View floatingView;
    private TextView timeText;
    /**
     * Together with timeCount, selects the waiting text instead of the timer when both are 0.
     */
    private int audioStatus;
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
        // Created once per service instance; onDestroy releases it.
        floatingWindow = new FloatingWindow(this);

        IntentFilter intentFilter = new IntentFilter(Contants.ACTION_SHOW_FLOATING);
        intentFilter.addAction(Contants.ACTION_DISMISS_FLOATING);
        intentFilter.addAction(Contants.ACTION_UPDATE_TIME_FLOATING);
        // There is no UPDATE_VIEW action here, because this layout has no video section to switch
        // to.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        floatingWindow.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // getExtras() is used directly, so the intent must be non-null and carry extras; keys that
        // are absent read as null, 0 or false.
        intent.getExtras().getString(Contants.EXTRA_USERID);
        String userId_avator = intent.getExtras().getString(Contants.EXTRA_USERID_AVATOR);
        audioStatus = intent.getExtras().getInt(Contants.EXTRA_AUDIO_STATUS);
        timeCount = intent.getExtras().getInt(Contants.EXTRA_TIME_COUNT);
        answer = intent.getExtras().getBoolean(Contants.EXTRA_ANSWER);

        if (floatingWindow != null) {
            // A fresh view is inflated on every start command, and timeText is rebound to it for
            // the receiver's time updates.
            floatingView = LayoutInflater.from(VoiceFloatingService.this).inflate(R.layout.U1, null, false);
            // This one text view shows either the waiting message or the elapsed time.
            timeText = floatingView.findViewById(R.id.G7);
            if (!floatingWindow.isViewAdded(floatingView)) {
                if (floatingWindow.getLayoutParams() != null) {
                    WindowManager.LayoutParams layoutParams = floatingWindow.getLayoutParams();
                    floatingWindow.addView(floatingView, layoutParams.x, layoutParams.y, true);
                } else {
                    floatingWindow.addView(floatingView, Utils.getScreenWidth(VoiceFloatingService.this), Utils.dip2px(VoiceFloatingService.this, 45), true);
                }

                // The avatar loads in both the waiting state and the connected state.
                ImageView imageView = floatingView.findViewById(R.id.T0);
                Utils.loadFriendHeadImg(VoiceFloatingService.this, userId_avator, imageView);
                // Both zero gives the waiting text, C5 or B5 depending on the answer flag.
                // Otherwise the timer is shown; for example, timeCount 65 formats with 1 and 5.
                if (audioStatus == 0 && timeCount == 0) {
                    if (answer) {
                        timeText.setText(getString(R.string.C5));
                    } else {
                        timeText.setText(getString(R.string.B5));
                    }
                } else {
                    timeText.setText(formatTime(timeCount));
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
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service. The
                    // floating view is left in place; it is hidden only by a DISMISS broadcast.
                    Intent intent = new Intent(VoiceFloatingService.this, TMTRTCAudioCallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    VoiceFloatingService.this.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (Contants.ACTION_SHOW_FLOATING.equals(intent.getAction())) {
                // Re-adds the current floatingView at its last position or at the default, unless
                // it is already shown.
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
                // Requires onStartCommand to have run, since timeText is bound there.
                timeCount = intent.getExtras().getInt(Contants.EXTRA_TIME_COUNT);
                timeText.setText(formatTime(timeCount));
            }
        }
    };


    /**
     * Minutes come from seconds / 60 and remaining seconds from seconds % 60; for example, 125
     * gives 2 and 5. The English locale keeps the digits ASCII.
     */
    private String formatTime(int seconds) {
        String pattern = getString(R.string.E5);
        return String.format(new Locale("en"), pattern, seconds / 60, seconds % 60);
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
