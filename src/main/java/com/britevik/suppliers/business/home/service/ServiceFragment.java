package com.britevik.suppliers.business.home.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pelmelix.model.TMXyzMessage;
import cn.pelmelix.tm.PELMELIXCallback;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.R;
import com.britevik.suppliers.appwidget.RefreshManager;
import com.britevik.suppliers.business.account.AccountSwitchManager;
import com.britevik.suppliers.business.home.HomeActivity;
import com.britevik.suppliers.business.home.HomeBaseFragment;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.business.setting.noticecheck.NoticeCheckHelper;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.components.profile.ProfileUserInfoContract;
import com.britevik.suppliers.components.profile.ProfileUserInfoPresenter;
import com.britevik.suppliers.components.view.IconFontTextView;
import com.britevik.suppliers.manager.AddWidgetHelper;
import com.britevik.suppliers.qrcode.QrCodeHandler;
import com.google.zxing.result.CaptureResultManager;
import com.britevik.suppliers.manager.ComInfoPopupManager;
import com.britevik.suppliers.module.HomeNotifyTipStatus;
import com.britevik.suppliers.widget_common.manager.IntentHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking2.EventReporter;
import app.tracking.ViewClickTracker;
import app.ui.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class ServiceFragment extends HomeBaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, ServiceContract.View2
{
    public static String SHOW_ACCOUNT_SWITCH_TIPS = "isShowAccountSwitchTips";
    protected ImageView avatarView;
    protected View accountTipView;
    protected View switchTipClose;
    protected TextView nameView;
    protected View arrowView;
    protected PullToRefreshScrollView refreshLayout;
    private ScrollView scrollView;

    private ServiceContract.Presenter servicePresenter;
    private ProfileUserInfoContract.Presenter profilePresenter;
    protected RelativeLayout accountLayout;
    protected View unreadBadge;
    private boolean wasVisitor = false;
    protected RelativeLayout headerLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout accountSwitchLayout;

    @NotNull
    public String getTagName() {
        return ServiceFragment.class.getName();
    }

    @Nullable
    @Override
    public View createContentView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.Fg, container, false);
    }

    @Override
    public Activity getActivity4() {
        return getActivity();
    }

    @Override
    public ServiceFragment getFragment() {
        return ServiceFragment.this;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeNotificationTips(@NotNull HomeNotifyTipStatus status) {
        notifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshHome() {
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
        //刷新完成后检查完善用户信息提示弹窗
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateCompleteInfoPrompt(true, null);
        }
    }

    @Override
    public ScrollView getListView() {
        return scrollView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        super.onClick(v);
        servicePresenter.onHeaderClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        servicePresenter = new ServicePresenter(this);
        // init profile
        profilePresenter = new ProfileUserInfoPresenter(false);
        profilePresenter.loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's result (ServicePresenter starts it with request code 1) goes to the QR handler.
        if (requestCode == QrCodeHandler.REQUEST_SCAN) {
            CaptureResultManager.decodeResult(getActivity(), data == null ? null : data.getExtras(), requestCode, new QrCodeHandler());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsgRecived(TMXyzMessage event) {
        updateUnreadBadge();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        EventReporter reporter = EventReporter.INSTANCE;
        reporter.logEvent(reporter.getHomeEventBusiness(), "下拉刷新开始");
        servicePresenter.onPageShown();
        profilePresenter.loadUserInfo();
        RefreshManager.INSTANCE.collectUnreadNum(true, () -> {
            //刷新头部
            servicePresenter.refreshHeader();
            return null;
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccountView();
        boolean isVisitor = LoginUserInfoManager.getInstance().isUserMissing();
        if (wasVisitor != isVisitor) {
            EventReporter reporter = EventReporter.INSTANCE;
            reporter.logEvent(reporter.getHomeEventBusiness(),
                    "用户状态切换: from=" + (wasVisitor ? "visitor" : "logged_in") + 
                    ", to=" + (isVisitor ? "visitor" : "logged_in"));  
            wasVisitor = isVisitor;
            if (getActivity4() != null && !wasVisitor) {
                ((HomeActivity) getActivity4()).refreshSignature();
                servicePresenter.loadCompassAndList();
            }
        }

        checkNotifyPermission();

        updateUnreadBadge();
        servicePresenter.refreshHeader();

        // 如果是老板账号，则请求到期提醒接口
        if (LoginUserInfoManager.getInstance().isDefaultOperator()) {
            servicePresenter.requestContractTip();
        }

        // 刷新添加微件提示状态
        if (widgetTipLayout.getVisibility() == View.VISIBLE) {
            if (!AddWidgetHelper.getShowNewTag()) {
                // 首页tips 需要隐藏
                widgetTipLayout.setVisibility(View.GONE);
            }
        }

        // 全局基本资料弹窗
        ComInfoPopupManager.checkComInfoPopup(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        servicePresenter.onPause();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        servicePresenter.clearHeader();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        wasVisitor = LoginUserInfoManager.getInstance().isUserMissing();
        initView(view);
    }

    public void onAccountSwitched() {
        EventReporter reporter = EventReporter.INSTANCE;
        reporter.logEvent(reporter.getHomeEventBusiness(), "ServiceFragment账号切换刷新开始");
        updateAvatarAndSwitch();
        onUserUpdated();
        updateUnreadBadge();
        
        // 刷新服务内容
        servicePresenter.refreshHeader();
        
        // 增加统计数量的接口
        RefreshManager.INSTANCE.collectUnreadNum(true, () -> {
            servicePresenter.refreshHeader();
            return null;
        });
        
        // 如果是老板账号，则请求到期提醒接口
        if (LoginUserInfoManager.getInstance().isDefaultOperator()) {
            servicePresenter.requestContractTip();
        }
        
        // 刷新罗盘和问答列表
        servicePresenter.loadCompassAndList();
        reporter.logEvent(reporter.getHomeEventBusiness(), "ServiceFragment账号切换刷新完成");
    }

    @Override
    public void onUserUpdated() {
        if (!LoginUserInfoManager.getInstance().isUserMissing()) {
            arrowView.setVisibility(View.VISIBLE);
            nameView.setText(LoginUserInfoManager.getInstance().getFullName());
            nameView.requestLayout();
            int avatarRes = LoginUserInfoManager.getInstance().isMrGender() ? R.drawable.Hk : R.drawable.Gk;
            ImageLoader2.loadImageWithOptions(getActivity(), LoginUserInfoManager.getInstance().getCompanyLogo(), avatarView, ImageLoader2.optionsWithPlaceholderAndError(R.drawable.Fk, avatarRes));
            accountTipView.setVisibility(View.GONE);

            if(Boolean.TRUE.equals(MmkvStore.getBoolean(SHOW_ACCOUNT_SWITCH_TIPS, true))) {
                accountTipView.setVisibility(View.VISIBLE);
            }
        } else {
            nameView.setText(getString(R.string.db0));
            accountTipView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }
    }

    //------------------------------------ Add Widget Tips Begin --------------------------------------

    protected LinearLayout widgetTipLayout;
    protected View addWidgetButton;
    protected View widgetTipClose;

    protected LinearLayout notifyLayout;
    protected TextView noticeText;
    protected IconFontTextView notifyCloseIcon;

    /**
     * 距上次关闭通知提示超过7天（或从未关闭过）时才再次展示
     */
    private boolean shouldShowNotifyTip() {
        long lastTime = MmkvStore.getLong("lastShowNotifyTime", 0);
        return lastTime == 0 || System.currentTimeMillis() - lastTime > 7 * 24 * 60 * 60 * 1000L;
    }

    private void showWidgetTipAnimation() {
        AddWidgetHelper.markTipsShownToday();

        widgetTipLayout.setVisibility(View.VISIBLE);
        widgetTipLayout.setTranslationY(DensityUtil.dp2px(45));
        ViewPropertyAnimator animator = widgetTipLayout.animate();
        animator.translationY(0)
                .setDuration(300)
                .start();
    }

    private void updateUnreadBadge() {
        if (PELMELIXCallback.getInstance().getUnReadMsgCount() > 0) {
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    private void setupAddWidgetTips() {
        if (AddWidgetHelper.shouldShowHomeTips()) {

            // 添加微件提示 ----------
            widgetTipLayout.postDelayed(this::showWidgetTipAnimation, 500);

            addWidgetButton.setOnClickListener(view -> {
                ViewClickTracker.trackClick(view);
                NBSActionInstrumentation.onClickEventEnter(view);
                if (getActivity() != null) {
                    widgetTipLayout.setVisibility(View.GONE);
                    AddWidgetHelper.setHomeTipsClickFlag(true);
                    AddWidgetHelper.requestPinWidget((AppCompatActivity) getActivity());
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            widgetTipLayout.setOnClickListener(view -> {
                ViewClickTracker.trackClick(view);
                NBSActionInstrumentation.onClickEventEnter(view);
                addWidgetButton.callOnClick();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            widgetTipClose.setOnClickListener(view -> {
                ViewClickTracker.trackClick(view);
                NBSActionInstrumentation.onClickEventEnter(view);
                widgetTipLayout.setVisibility(View.GONE);
                // 当用户主动关闭后，主动记录本次点击事件，下次打开不再弹出提示
                AddWidgetHelper.setHomeTipsClickFlag(true);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    //------------------------------------ Add Widget Tips End --------------------------------------

    private void initView(View rootView) {
        // common views
        avatarView = rootView.findViewById(R.id.Ev);
        nameView = rootView.findViewById(R.id.Cz0);
        refreshLayout = rootView.findViewById(R.id.j20);
        accountLayout = rootView.findViewById(R.id.Q30);
        unreadBadge = rootView.findViewById(R.id.j10);
        headerLayout = rootView.findViewById(R.id.U30);
        bottomLayout = rootView.findViewById(R.id.DB0);
        accountSwitchLayout = rootView.findViewById(R.id.ZF);

        widgetTipLayout = rootView.findViewById(R.id.rA);
        addWidgetButton = rootView.findViewById(R.id.pk0);
        widgetTipClose = rootView.findViewById(R.id.Nm0);

        notifyLayout = rootView.findViewById(R.id.KD);
        noticeText = rootView.findViewById(R.id.Ts0);
        notifyCloseIcon = rootView.findViewById(R.id.Om0);

        // 账户提示 ----------
        accountTipView = rootView.findViewById(R.id.mA);
        switchTipClose = rootView.findViewById(R.id.Ip);
        arrowView = rootView.findViewById(R.id.FB0);

        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            avatarView.setImageResource(R.drawable.Fk);
        } else if (LoginUserInfoManager.getInstance().isMrGender()) {
            avatarView.setImageResource(R.drawable.Hk);
        } else {
            avatarView.setImageResource(R.drawable.Gk);
        }
        accountSwitchLayout.setOnClickListener(v -> {
            ViewClickTracker.trackClick(v);
            NBSActionInstrumentation.onClickEventEnter(v);
            if (LoginUserInfoManager.getInstance().isUserMissing()) {
                LoginActivity.start(this);
            } else {
                MmkvStore.putBoolean(SHOW_ACCOUNT_SWITCH_TIPS, false);
                accountTipView.setVisibility(View.GONE);
                // 打开账号切换页面
                AccountSwitchManager.INSTANCE.showAccountSwitch(getActivity(), getChildFragmentManager(), () -> {
                    arrowView.animate().rotation(0f).setDuration(200).start();
                    return null;
                });

                arrowView.animate().rotation(-180f).setDuration(200).start();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        accountLayout.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        accountTipView.setOnClickListener(view -> {
            ViewClickTracker.trackClick(view);
            NBSActionInstrumentation.onClickEventEnter(view);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        switchTipClose.setOnClickListener(v -> {
            ViewClickTracker.trackClick(v);
            NBSActionInstrumentation.onClickEventEnter(v);
            MmkvStore.putBoolean(SHOW_ACCOUNT_SWITCH_TIPS, false);
            accountTipView.setVisibility(View.GONE);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // --------------------
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(getTagName(), ""));
        refreshLayout.setOnRefreshListener(this);
        scrollView = refreshLayout.getRefreshableView();
        // 初始化界面
        onUserUpdated();
        servicePresenter.bindPullList(refreshLayout, scrollView);
        servicePresenter.loadHomeData();

        setupAddWidgetTips();
    }

    @SensorsDataInstrumented
    private void onNotifyCloseClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        //记录时间-7天弹一次
        MmkvStore.putLong("lastShowNotifyTime", System.currentTimeMillis());
        notifyLayout.setVisibility(View.GONE);

        checkNotifyPermission();
        EventBus.getDefault().post(new HomeNotifyTipStatus());
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showNotifyTip() {
        notifyLayout.setVisibility(View.VISIBLE);
        noticeText.setOnClickListener(view -> {
            ViewClickTracker.trackClick(view);
            NBSActionInstrumentation.onClickEventEnter(view);
            IntentHelper.openAppSettings();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        notifyCloseIcon.setOnClickListener(this::onNotifyCloseClick);
    }

    private void checkNotifyPermission() {
        boolean requestNotifyPermission = MmkvStore.getBoolean("isRequestNotifyPermission", false);
        // API 33 及以上需要请求通知栏权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!requestNotifyPermission) {
                //未申请过时直接申请通知栏权限
                PermissionRequester.requestPermissionsWithRxFragment(ServiceFragment.this, permission -> {
                            //成功回调
                            NoticeCheckHelper.uploadPushPermission();
                            return null;
                        }, permission -> {
                            //拒绝回调
                            NoticeCheckHelper.uploadPushPermission();
                            return null;
                        },
                        Manifest.permission.POST_NOTIFICATIONS);
                //赋值已申请过
                MmkvStore.putBoolean("isRequestNotifyPermission",true);
            } else {
                if (!ToastUtil.isNotificationEnabled() && shouldShowNotifyTip()){
                    //未开启通知栏，7天弹一次提示框
                    showNotifyTip();
                } else {
                    notifyLayout.setVisibility(View.GONE);
                    setupAddWidgetTips();
                }
            }
        } else {
            //小于33 版本判断是否关闭通知栏以及时间，可以弹窗
            if (!ToastUtil.isNotificationEnabled() && shouldShowNotifyTip()) {
                showNotifyTip();
            } else {
                notifyLayout.setVisibility(View.GONE);
                setupAddWidgetTips();
            }
        }
    }

    private void refreshAccountView(){
        updateAvatarAndSwitch();
        onUserUpdated();
    }

    private void updateAvatarAndSwitch() {
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            avatarView.setImageResource(R.drawable.Fk);
        } else if (LoginUserInfoManager.getInstance().isMrGender()) {
            avatarView.setImageResource(R.drawable.Hk);
        } else {
            avatarView.setImageResource(R.drawable.Gk);
        }
        accountSwitchLayout.setOnClickListener(v -> {
            ViewClickTracker.trackClick(v);
            NBSActionInstrumentation.onClickEventEnter(v);
            if (LoginUserInfoManager.getInstance().isUserMissing()) {
                LoginActivity.start(this);
            } else {
                MmkvStore.putBoolean(SHOW_ACCOUNT_SWITCH_TIPS, false);
                accountTipView.setVisibility(View.GONE);
                // 打开账号切换页面
                AccountSwitchManager.INSTANCE.showAccountSwitch(getActivity(), getChildFragmentManager(), () -> {
                    arrowView.animate().rotation(0f).setDuration(200).start();
                    return null;
                });

                arrowView.animate().rotation(-180f).setDuration(200).start();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
