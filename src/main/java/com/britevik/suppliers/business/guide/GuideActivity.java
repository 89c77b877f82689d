/*
 * Shows a three-page onboarding carousel of drawables with one action button, then sends the user
 * on to login, home or an account-status screen. onCreate inflates the layout, binds the header
 * views and calls initView. initView sets up the banner without auto-looping, sizes its margins
 * from the screen height and restyles the button when the last page is selected. A button click
 * records the guide version, routes on the stored user's response code and finishes this activity.
 * The lifecycle and input overrides wrap the superclass calls with instrumentation hooks.
 */
package com.britevik.suppliers.business.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.tracking.ViewClickTracker;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.library_rtc.call.utils.Utils;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.future.banner.FutureBanner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.britevik.future.banner.listener.FutureOnPageChangeListener;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.HomeActivity;
import com.britevik.suppliers.business.home.abnormalaccount.HomeToAbnormalAccountActivity;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.takevideo.util.DeviceUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
@NBSInstrumented
public class GuideActivity extends BaseCompatActivity {

    public LinearLayout skipLayout;
    public ImageView logoView;
    public TextView titleView;
    /**
     * Banner over drawable resource ids, with pages drawn by GuideBannerAdapter.
     */
    private FutureBanner<Integer, GuideBannerAdapter> bannerView;
    private TextView actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.D0);
        bindViews();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void bindViews() {
        skipLayout = (LinearLayout) findViewById(R.id.wb);
        logoView = (ImageView) findViewById(R.id.Ab);
        titleView = (TextView) findViewById(R.id.Kb);
    }

    private void navigateNext() {
        // Written before the user check so the version is recorded on every route taken below.
        MmkvStore.putInt("guideVersion", 2);//记录上次显示引导页的版本号
        BaseResponse user = LoginUserInfoManager.getInstance().getUser();
        // With no stored user, the first-run flag is cleared and the login screen opens.
        if (user == null) {
            MmkvStore.putBoolean("isFirst", false);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Code "10009" with non-empty error text opens the abnormal-account screen and passes
            // the text as errMessage; code "0" opens home; for any other code no activity is
            // started here.
            if ("10009".equals(user.getCode()) && !TextUtils.isEmpty(user.getErr())) {
                startActivity(new Intent(this, HomeToAbnormalAccountActivity.class).putExtra("errMessage", user.getErr()));
            } else if ("0".equals(user.getCode())) {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Turns off system-window fitting so the carousel can draw under the system bars.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .fitsSystemWindows(false)
                .build();
    }

    protected void initView() {
        bannerView = findViewById(R.id.X3);
        actionButton = findViewById(R.id.Rp0);
        ((ViewGroup.MarginLayoutParams) actionButton.getLayoutParams()).bottomMargin = DeviceUtils.getScreenHeight(this) * 356 / 1920;
        // Starting style for the pages before the last; onPageSelected switches between this style
        // and the final-page style.
        actionButton.setBackgroundResource(R.drawable.Dv);
        actionButton.setTextColor(ContextCompat.getColor(this, R.color.z0));
        // Auto-loop is off so pages change only when the user swipes, and the last page stays the
        // end.
        bannerView.isAutoLoop(false);
        // Declared final so the page listener can read its size to detect the last page.
        final List<Integer> bannerImages = new ArrayList<>();
        bannerImages.add(R.drawable.Ck);
        bannerImages.add(R.drawable.Dk);
        bannerImages.add(R.drawable.Ek);
        bannerView.setIndicator(new CircleIndicator(this));
        bannerView.setIndicatorSpace(Utils.dip2px(this, 15.0F));
        // Places the indicator screen height times 242/1920 above the bottom, e.g. 302 px on a
        // 2400 px tall screen.
        bannerView.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, DeviceUtils.getScreenHeight(this) * 242 / 1920));
        bannerView.setAdapter(new GuideBannerAdapter(bannerImages), false);
        bannerView.addOnPageChangeListener(new FutureOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three images, position 2 gets the final-page style; swiping back to 0 or 1
                // restores the default style.
                if (position == bannerImages.size() - 1) {
                    actionButton.setBackgroundResource(R.drawable.q1);
                    actionButton.setTextColor(ContextCompat.getColor(GuideActivity.this, R.color.st));
                } else {
                    actionButton.setBackgroundResource(R.drawable.Dv);
                    actionButton.setTextColor(ContextCompat.getColor(GuideActivity.this, R.color.z0));
                }

            }
        });
        // The activity itself handles the click; onClick acts only on this button's id.
        actionButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // finish runs after navigateNext, so the guide leaves the back stack once the next screen
        // has been started.
        if (view.getId() == R.id.Rp0) {
            navigateNext();
            this.finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
