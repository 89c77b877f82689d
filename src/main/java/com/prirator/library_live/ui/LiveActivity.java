/*
 * Hosts a live push screen. onCreate inflates the layout and places a LivePushFragment built from
 * fixed parameters, with a callback whose handlers are all empty, then starts orientation
 * tracking. The inner OrientationEvent takes readings both as an OrientationEventListener and as
 * the gravity listener of a SensorController. It reduces them to quarter-turn codes and sends each
 * change to the fragment. Pause and resume are passed on to the fragment, and onDestroy stops both
 * orientation sources.
 */
package com.prirator.library_live.ui;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.library_live.R;
import com.prirator.library_live.bean.LiveParameter;
import com.prirator.library_live.fragment.LivePushFragment;
import com.prirator.library_live.impl.LivePushCallback;
import com.prirator.library_live.utils.RoleType;
import com.britevik.takevideo.activity.AppContextHolder;
import com.britevik.takevideo.activity.SensorController;

public class LiveActivity extends FMFCompatActivity {

    /**
     * Assigned in onCreate. onPause, onResume and the orientation listener all dereference it, so
     * it must be set before any of them runs.
     */
    private LivePushFragment livePushFragment;
    private SensorController sensorController;
    private OrientationEvent orientationEvent;

    private void initListener() {

        initRotationListener();
    }

    private void initRotationListener() {

        AppContextHolder.INSTANCE.init(getApplication());
        sensorController = SensorController.create();

        orientationEvent = new OrientationEvent(this,
                SensorManager.SENSOR_DELAY_NORMAL);

        // A toast reports whether the system listener can detect orientation, and the listener is
        // enabled only in that case. The sensor controller is started either way, so onChange can
        // still drive rotation while the system listener stays off.
        if (orientationEvent.canDetectOrientation()) {

            Toast.makeText(this, "Orientation able", Toast.LENGTH_SHORT).show();
            orientationEvent.enable();

        } else {
            Toast.makeText(this, "Orientation unable", Toast.LENGTH_SHORT).show();
            orientationEvent.disable();

        }

        sensorController.setListener(orientationEvent);

        sensorController.start();

    }

    @NonNull
    @Override
    public EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableStatusBar(false)
                .setLightStatusBar(false)
                .build();
    }

    /**
     * Builds a fixed parameter set with the Service role; every field is a constant, not read from
     * the intent.
     */
    public LiveParameter getparames() {
        LiveParameter instance = new LiveParameter();

        instance.curUserName = "测试用户";
        instance.micUserId = "demo";
        instance.roomId = "2";
        instance.rtmpURL = "demo"; // 推流地址
        instance.role = RoleType.Service.getValue();
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.C);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        livePushFragment = LivePushFragment.newInstance(getparames(), new LivePushCallback() {
            @Override
            public void onFragmentInitSuccess() {

            }

            @Override
            public void onPushEvent(int eventType) {

            }

            @Override
            public void onNetBusy() { //debug 推流弱网提示

            }

            @Override
            public void onNetSpeed(int speed) { //debug 推流网速

            }

            @Override
            public void onPushError() { //debug 推流异常

            }

            @Override
            public void onTouchPlayerView() { //debug 播放视频窗口点击

            }

            @Override
            public void onStartLiveSuccess() { //debug 开启直播 到状态发生改变

            }

            @Override
            public void onStartLiveFail() { //debug 开启直播失败

            }


        });
        // The fragment goes into the r1 container inflated just above, replacing any restored one.
        ft.replace(R.id.r1, livePushFragment).commit();

        // Runs after the fragment is assigned, because orientation callbacks call
        // livePushFragment.
        initListener();

    }

    /**
     * Fed by two sources. The system orientation callback and the sensor controller's onChange
     * both end in onOrientationChanged, so mCurOrientation and lastOrientation hold state from
     * either source.
     */
    private class OrientationEvent extends OrientationEventListener implements SensorController.GravitySensorListener {

        /**
         * Last quarter-turn code derived (0, 1 or 3). It starts at 0 and keeps its value when an
         * angle falls outside every band.
         */
        private int mCurOrientation;
        private int lastOrientation;

        OrientationEvent(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public int onChange(float[] values, int nowScreenOrientation) {

            // Only a component beyond 8 in magnitude picks an angle: values[1] > 8 gives 0,
            // values[0] > 8 gives 270, and values[0] < -8 gives 90. The checks run in that order,
            // so {9, 9} yields 0. Below the threshold nothing is updated.
            if (values[1] > 8) {
                onOrientationChanged(0);
            } else if (values[0] > 8) {
                onOrientationChanged(270);
            } else if (values[0] < -8) {
                onOrientationChanged(90);
            }

            // Maps the stored code to the return value: 1 gives 2, 3 gives 1, and anything else
            // gives 0. It reflects the stored state even when this reading matched no band.
            if (mCurOrientation == 1) {
                return 2;

            } else if (mCurOrientation == 3) {
                return 1;

            } else {
                return 0;
            }

        }

        @Override
        public void onOrientationChanged(int orientation) {

            // -1 is the listener's unknown-orientation value, for example when the device lies
            // flat, and it is ignored so the stored code is kept.
            if (orientation == -1) {
                return;
            }

            // Only narrow bands around 0, 90 and 270 degrees update the code; 180 has no band, and
            // angles between bands keep the previous code. For example, 85 sets 1, then 120 leaves
            // it at 1 and nothing is sent.
            if (orientation > 350 || orientation < 10) {
                mCurOrientation = 0; //竖屏向上
            } else if (orientation > 81 && orientation < 99) {
                mCurOrientation = 1; //横屏，home键在左边
            } else if (orientation > 261 && orientation < 279) {
                mCurOrientation = 3; //横屏，home键在右边
            }

            // The fragment is told only on a change, so repeated readings in the same band cause
            // no extra calls.
            if (mCurOrientation != lastOrientation) {
                livePushFragment.setRotationForActivity(mCurOrientation);
            }

            lastOrientation = mCurOrientation;

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume reach the fragment after the framework call.
        livePushFragment.onFragmentPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        livePushFragment.onFragmentResume();
    }

    @Override
    protected void onDestroy() {
        // Both orientation sources are shut down before super.onDestroy().
        sensorController.stop();
        orientationEvent.disable();
        super.onDestroy();
    }
}
