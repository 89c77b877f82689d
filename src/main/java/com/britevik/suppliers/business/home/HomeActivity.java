/*
 * Hosts the main screen and forwards clicks, intents, activity results, saved state, lifecycle
 * events and event-bus messages to a HomePresenter created in onCreate. The presenter calls back
 * through the HomeView methods to reach layouts, toggle the floating button, update the unread
 * badge and show an anniversary dialog. onCreate stops early if the presenter restores saved
 * state. Otherwise it handles the launch intent, loads data for a logged-in user, starts uploads
 * and queues home dialogs. A company-info prompt is shown or hidden from a passed flag or a
 * fetched config, and an account switch clears request limits and refreshes everything.
 */
package com.britevik.suppliers.business.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.common.ToastUtils;
import app.constants.AppConstants;
import app.notify2.NotifySettings;
import app.tracking.ViewClickTracker;
import app.tracking2.EventReporter;

import cn.pelmelix.model.TMXyzMessage;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.common.util.Logger2;
import com.prirator.britevik.httpclient.RateLimitKt;
import com.britevik.suppliers.R;
import com.britevik.suppliers.appwidget.RefreshManager;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.manager.ShowDialogTaskManager;
import com.britevik.suppliers.manager.UploadServiceHelper;
import com.britevik.suppliers.push.NotifierHelper;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.TimeMachineIntentHandler;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.user.Anniversary;
import com.britevik.suppliers.widget_common.module.user.CommonConfig;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.MessageDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页
 */
@NBSInstrumented
public class HomeActivity extends BaseCompatActivity implements HomeContract.HomeView {

    public LinearLayout mainLayout;
    public ImageView logoView;
    public TextView titleView;
    protected LinearLayout bottomLayout;
    protected RelativeLayout discoverLayout;
    protected RelativeLayout messageLayout;
    public RelativeLayout searchLayout;
    public RelativeLayout tabLayout;
    protected TextView badgeText;
    protected ImageView floatingButton;
    protected ImageView completeInfoView;
    public HomeContract.HomePresenterContract presenter;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0L;
    /**
     * If non-null, it is dismissed and cleared at the end of onAccountSwitched.
     */
    public Dialog progressDialog = null;
    /**
     * Preference key read in initView; it defaults to true, so the floating button shows until the
     * key is stored as false.
     */
    public static final String FIRST_DISCOVER_KEY = "first_discover";

    @Override
    public RelativeLayout getDiscoverLayout() {
        return discoverLayout;

    }

    /**
     * Created lazily and reused, so each showAnniversaryDialog call resets the content view and
     * listeners on the same instance.
     */
    private BaseDialog dialog;
    @Override
    public void showAnniversaryDialog(Anniversary anniversary) {
        Logger2.debug("ServiceFragment", "showTimeMachineDialog start");
        // Returns without showing anything when the activity is gone or finishing, or when no
        // anniversary is given.
        if (getActivity() == null || getActivity().isFinishing() || anniversary == null) {
            return;
        }

        if (dialog == null) {
            dialog = new MessageDialog(getActivity());
        }


        dialog
                .setContentView(R.layout.P4);

        TextView closeView = (TextView) dialog.findViewById(R.id.Nm0);
        GifImageView anniversaryImageView = (GifImageView) dialog.findViewById(R.id.tv);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dialog.dismiss();
                AnalyticsHelper.logPageEvent("16507", "T0032", "1");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        anniversaryImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // A logged-out user goes to login instead of the web page; in both cases the
                // dialog is dismissed and the click is logged with the anniversary URL.
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    LoginActivity.start(getActivity());
                } else {
                    WebViewActivity.launchHandler(new TimeMachineIntentHandler(getActivity(), anniversary));
                }
                dialog.dismiss();
                AnalyticsHelper.logPageEvent("16508", "T0032", "1", "T0007", anniversary.getUrl());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setupWindow();
        // Back press does not dismiss the dialog; only the two click handlers above close it.
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public RelativeLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public LinearLayout getBannerLayout() {
        return bottomLayout;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);

        return super.dispatchTouchEvent(event);

    }

    @NotNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .statusBarColor(ContextCompat.getColor(this, R.color.p0))
                .lightStatusBar(true)
                .navigationBarColor(ContextCompat.getColor(this, R.color.K4))
                .lightNavigationBar(false)
                .build();
    }

    protected void initView() {
        bindViews();
        // bindViews runs first so the layouts exist when the presenter is asked to show the tab
        // bound to discoverLayout.
        presenter.showTab(R.id.Ub);
        discoverLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        tabLayout.setOnClickListener(this);

        setFloatingVisible(MmkvStore.getBoolean(FIRST_DISCOVER_KEY,true));
    }


    @Override
    public RelativeLayout getMessageLayout() {
        return messageLayout;
    }

    @Override
    public RelativeLayout getSearchLayout() {
        return searchLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // super runs first, then the presenter interprets the result.
        presenter.onActivityResultHandle(requestCode, resultCode, data);

    }

    private void bindViews() {
        mainLayout = findViewById(R.id.wb);
        logoView = findViewById(R.id.Ab);
        titleView = findViewById(R.id.Kb);
        bottomLayout = findViewById(R.id.nB);
        discoverLayout = findViewById(R.id.Ub);
        messageLayout = findViewById(R.id.Tb);
        searchLayout = findViewById(R.id.Sb);
        tabLayout = findViewById(R.id.J90);
        badgeText = findViewById(R.id.tw0);
        floatingButton = findViewById(R.id.ht);
        completeInfoView = findViewById(R.id.fv);
    }

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // Two presses within 2000 ms exit the app, e.g. presses at t=0 and t=1500 exit, while t=0
        // and t=2500 show the hint again and restart the window.
        if (current - lastBackPressTime > 2000) {
            ToastUtils.showShortRes(this, R.string.Vp);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            TrackingManager.exitApp();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        presenter.handleClick(view);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.E0);
        // Vibration stays enabled while this activity exists; onDestroy turns it off again.
        NotifySettings.INSTANCE.setVibrateEnabled(true);

        // The presenter must exist before initView, which calls presenter.showTab.
        presenter = new HomePresenter(this);
        initView();

        // Saved state goes to the presenter only when the layout contains this view; a true result
        // means state was restored, and intent handling and the rest of startup are skipped.
        if (findViewById(R.id.sp) != null) {
            if (presenter.restoreState(savedInstanceState)) {
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
        } else {
            Logger2.error("HomeActivity","else");
        }

        presenter.handleIntent(getIntent());

        // User info and signature load only when a user is logged in.
        if (!LoginUserInfoManager.getInstance().isUserMissing()) {
            presenter.loadUserInfo();
            presenter.getSignature();
        }

        NotifierHelper.initDefaultSound(this);
        RequestCenter.reportWakeUp();

        UploadServiceHelper.startUploadIfNeeded(this);
        ShowDialogTaskManager.INSTANCE.showHomeDialogs(getActivity(),getSupportFragmentManager());

        // true forces the check on first creation; onResume passes false, so later checks run only
        // when the stored prompt flag is set.
        updateCompleteInfoPrompt(true, null);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown after super reverses onCreate: presenter cleanup, vibration off and the upload
        // service stopped.
        presenter.onDestroy();
        NotifySettings.INSTANCE.setVibrateEnabled(false);
        UploadServiceHelper.stopUploadService(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel message) {

        if (message == null) {
            EventReporter.instance.logEvent(EventReporter.instance.getHomeEventBusiness(), "消息事件为空");
        }
        // Only messages of type 302 reach the presenter; all other types are ignored.
        if (message.getType() == 302) {
            presenter.handleMessage(message);
            EventReporter.instance.logEvent(EventReporter.instance.getHomeEventBusiness(), "处理消息事件: type=" + message.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsgRecived(TMXyzMessage tmXyzMessage) {
        if (tmXyzMessage == null) {
            EventReporter.instance.logEvent(EventReporter.instance.getHomeEventBusiness(), "接收消息为空");
        }
        // Every received message triggers an unread check, whatever its content.
        presenter.checkUnreadMessages();
        EventReporter.instance.logEvent(EventReporter.instance.getHomeEventBusiness(), "收到消息触发检查未读数");

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // A re-delivered intent follows the same presenter path as the launch intent in onCreate.
        presenter.handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // On each return to the foreground the presenter resumes, then the prompt runs its
        // non-forced check.
        presenter.resume();
        updateCompleteInfoPrompt(false, null);

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with presenter.restoreState in onCreate.
        presenter.saveState(outState);
    }

    @Override
    protected void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        // Presenter sync calls are paired with onStart here and onStop below.
        presenter.onStartSync();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
        presenter.onStopSync();
    }


    @Override
    public void updateUnreadBadge(boolean showUnreadSign, int number) {
        // Hidden when the flag is off or the count is zero or less; counts over 99 show
        // AppConstants.maxBadgeText, e.g. 120 shows the cap text and 42 shows "42".
        if (!showUnreadSign || number <= 0) {
            this.badgeText.setVisibility(View.GONE);
            return;
        }

        badgeText.setVisibility(View.VISIBLE);

        if (number > 99) {
            badgeText.setText(AppConstants.maxBadgeText);
        } else {
            badgeText.setText(String.valueOf(number));
        }
    }

    /**
     * 通过查询用户信息或者设置信息进行个人完善和企业完善的状态设置
     *
     * @param isMust true.强制查询，false，不是必须查询
     */
    public void updateCompleteInfoPrompt(boolean isMust, @Nullable Boolean isSettedCompanyInfo) {
        // The stored flag lets one non-forced call through; it is reset to false after use, so the
        // next non-forced call does nothing.
        boolean userEditInfoPrompt = MmkvStore.getBoolean("sp_key_to_complete_company_info", false);
        if (WidgetUtils.isActivityAlive(this) && (isMust || userEditInfoPrompt)) {
            // A known company-info flag avoids the config request; the prompt is hidden when no
            // user is logged in or the info is set, e.g. a logged-in user with false sees it.
            if (isSettedCompanyInfo != null) {
                completeInfoView.setVisibility(LoginUserInfoManager.getInstance().isUserMissing() || isSettedCompanyInfo ? View.GONE : View.VISIBLE);
            } else {
                // Otherwise the fetched CommonConfig decides visibility in the callback, using the
                // same rule.
                ConfigsManager.requestConfig(this, new Function1<CommonConfig, Unit>() {
                    @Override
                    public Unit invoke(CommonConfig commonConfig) {
                        completeInfoView.setVisibility(LoginUserInfoManager.getInstance().isUserMissing() || commonConfig.isCompanyInfoComplement() ? View.GONE : View.VISIBLE);
                        return null;
                    }
                }, null, null, false);
            }

            if (userEditInfoPrompt) {
                MmkvStore.putBoolean("sp_key_to_complete_company_info", false);
            }
        }
    }

    @Override
    public void onDataRefresh() {
        presenter.refreshUnreadCount();
    }

    public void refreshConfig() {
        presenter.getConfig();
    }

    public void refreshSignature() {
        presenter.loadUserInfo();
        presenter.getSignature();
    }

    public boolean isCompanyStatusReady() {
        return presenter.getLoginState() == 2;
    }

    public void onAccountSwitched() {
        EventReporter.instance.logEvent(EventReporter.instance.getHomeEventBusiness(), "账号切换刷新开始");
        // Clears the shared request-limit map and resets the refresh manager before refetching, so
        // the refresh calls below start from empty state.
        RateLimitKt.getRequestLimitMap().clear();
        RefreshManager.INSTANCE.reset();
        refreshSignature();
        updateCompleteInfoPrompt(true, null);
        presenter.resume();
        presenter.refreshAll();
        // The progress dialog is closed only after all refresh calls have been issued.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        EventReporter.instance.logEvent(EventReporter.instance.getHomeEventBusiness(), "账号切换刷新完成");
    }

    @Override
    public void setFloatingVisible(boolean isVisible) {
        if (isVisible){
            floatingButton.setVisibility(View.VISIBLE);
        } else{
            floatingButton.setVisibility(View.GONE);
        }
    }

}
