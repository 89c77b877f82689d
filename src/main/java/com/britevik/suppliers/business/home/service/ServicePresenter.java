/*
 * Runs the home service page by building a ServiceHeaderView inside the view's scroll view and
 * filling it with data from HomeRefreshManager and RequestCenter through Kotlin function handlers.
 * The constructor sets every handler once in initCallbacks, and each load method passes those same
 * handlers on, with null in the slots for sections a partial load skips. The handlers share the
 * headerView field, which bindPullList or a banner result replaces whenever they rebuild the
 * header. Header clicks lead to login, the profile, customer chat or a QR scanner that needs
 * camera permission.
 */
package com.britevik.suppliers.business.home.service;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import kotlin.jvm.functions.Function0;
import app.tracking.ViewClickTracker;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.britevik.business.http.MobRequestCenter;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.appwidget.RefreshManager;
import com.britevik.suppliers.business.home.HomeRefreshManager;
import com.britevik.suppliers.business.home.service.view.ServiceHeaderView;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.business.setting.MyQRCodeActivity;
import com.britevik.suppliers.business.setting.personal.PersonalActivity;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.manager.CompassDataHolder;
import com.britevik.suppliers.manager.CustomerServiceHelper;
import com.britevik.suppliers.module.calendar.RecentCalendarRsp;
import com.britevik.suppliers.module.compass.HomeCompassResp;
import com.britevik.suppliers.module.contract.ContractTip;
import com.britevik.suppliers.module.contract.ContractTipRsp;
import com.britevik.suppliers.module.promotion.SystemPromotion;
import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery;
import com.britevik.suppliers.qrcode.CaptureActivity;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.SystemPromotionDiscoveryIntentHandler;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.britevik.suppliers.widget_common.module.user.User;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@NBSInstrumented
public class ServicePresenter implements ServiceContract.Presenter {
    /**
     * The header currently shown in the list view. bindPullList and showBanner replace it after
     * stopping its banner autoplay, and the data handlers read it; the calendar, news, user and
     * compass handlers skip their header update while it is null.
     */
    private ServiceHeaderView headerView;
    private ServiceContract.View2 view;

    /**
     * Kotlin callbacks handed to HomeRefreshManager; each returns null as its Unit result, and
     * initCallbacks assigns all of them from the constructor.
     */
    private Function1<User, Unit> userHandler;
    private Function1<SystemPromotion, Unit> promotionHandler;
    private Function1<HomeCompassResp, Unit> compassHandler;
    private Function1<ContractTipRsp, Unit> contractHandler;
    private Function1<RecentCalendarRsp, Unit> calendarHandler;
    private Function1<List, Unit> headerListHandler;
    private Function1<List, Unit> footerListHandler;
    private Function0<Unit> refreshHandler;
    /**
     * Forwards a successful contract tip response to contractHandler, so tips from
     * requestContractTip and tips from a full refresh end in the same method.
     */
    private ResponseCallback<ContractTipRsp> contractCallback;

    ServicePresenter(ServiceContract.View2 view) {
        this.view = view;
        initCallbacks();
    }

    private Unit showCalendar(RecentCalendarRsp recentCalendarRsp) {
        if (recentCalendarRsp != null && headerView != null) {
            headerView.setCalendar(recentCalendarRsp);
        }
        return null;
    }

    private Unit updateHeaderList(List latestNewsItemList) {
        if (headerView != null) {
            headerView.setLatestNews(latestNewsItemList);
        }
        return null;
    }

    private Unit updateFooterList(List latestNewsItemList) {
        if (headerView != null) {
            headerView.setQuotesQuarterlies(latestNewsItemList);
        }
        return null;
    }

    /**
     * Wired as refreshHandler in every RefreshCallback, so a refresh can ask the view to rebuild
     * the whole home page.
     */
    private Unit reloadHome() {
        view.refreshHome();
        return null;
    }

    /**
     * Stores the user first, then registers for push using the stored "push_way_type" (empty if
     * unset). The device binding update waits for that registration to succeed, but the view and
     * the trade section are told about the user at once, without waiting for it.
     */
    private Unit onUserLoaded(User user) {
        LoginUserInfoManager.getInstance().setUser2(user);
        MobRequestCenter.register("", MmkvStore.getString("push_way_type", ""), new ResponseCallback<BaseResponse>() {
            @Override
            public void onMicSuccess(BaseResponse baseResponse) {
                RequestCenter.updateDeviceBinding(null, true);
            }
        });
        view.onUserUpdated();
        if (headerView != null) {
            headerView.refreshTradeSection();
        }
        return null;
    }

    /**
     * Returns unchanged when the activity is gone. Otherwise it stops the old header's banner,
     * clears the list and builds a new header from the promotion's banner list, so the list never
     * holds two headers.
     */
    private Unit showBanner(SystemPromotion systemPromotion) {
        if (view.getActivity4() == null) {
            return null;
        }

        if (headerView != null) {
            headerView.stopBannerAutoPlay();
        }
        view.getListView().removeAllViews();
        // The header's own refresh action runs a full refreshHome with all handlers and keeps it
        // going only while the fragment still has an activity.
        headerView = new ServiceHeaderView(view.getFragment().getChildFragmentManager(), view.getActivity4(), systemPromotion.content.banner, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                HomeRefreshManager.refreshHome(view.getActivity4(), new HomeRefreshManager.RefreshCallback(userHandler, promotionHandler, compassHandler, calendarHandler, contractHandler, headerListHandler, footerListHandler, refreshHandler), () -> view.getFragment().getActivity() != null);
                return null;
            }
        });
        view.getListView().addView(headerView);
        return null;
    }

    /**
     * The content goes into the shared CompassDataHolder before refreshOverview so the header
     * reads the new data. A null response still refreshes the overview, which then shows the data
     * already held.
     */
    private Unit onCompassLoaded(HomeCompassResp resp) {
        if (resp != null) {
            CompassDataHolder.INSTANCE.setOverViewData(resp.getContent());
        }
        if (headerView != null) {
            headerView.refreshOverview();
        }
        return null;
    }

    /**
     * Does nothing when the response or its content is null; otherwise passes the confirm and pay
     * flags to the header.
     */
    private Unit onContractTipLoaded(ContractTipRsp rsp) {
        if (rsp == null || rsp.getContent() == null) {
            return null;
        }
        ContractTip tip = rsp.getContent();
        headerView.setPayStatus(tip.haveToConfirm(), tip.haveToPay());
        return null;
    }

    /**
     * Adapts refreshHeader to the Function0 callback shape that collectUnreadNum expects.
     */
    private Unit onRefreshHeader() {
        refreshHeader();
        return null;
    }

    /**
     * The liveness check onPageShown gives to refreshHome; the other refresh paths inline the same
     * test.
     */
    private Boolean isActivityAttached() {
        return view.getFragment().getActivity() != null;
    }

    /**
     * Has to run before any load or refresh method, since those pass these fields straight to
     * HomeRefreshManager; the constructor calls it.
     */
    void initCallbacks() {
        userHandler = this::onUserLoaded;
        promotionHandler = this::showBanner;
        compassHandler = this::onCompassLoaded;
        contractHandler = this::onContractTipLoaded;
        calendarHandler = this::showCalendar;
        headerListHandler = this::updateHeaderList;
        footerListHandler = this::updateFooterList;
        // Reads contractHandler when a response arrives, not when the callback is created.
        contractCallback = new ResponseCallback<ContractTipRsp>() {
            @Override
            public void onMicSuccess(ContractTipRsp contractTipRsp) {
                contractHandler.invoke(contractTipRsp);
            }
        };
        refreshHandler = this::reloadHome;
    }

    @Override
    public void loadHomeData() {
        // The first load fills the banner, compass, calendar and both news lists; user data and
        // contract tips come only from the full refreshHome paths.
        HomeRefreshManager.initHome(view.getActivity4(), new HomeRefreshManager.InitCallback(promotionHandler, compassHandler, calendarHandler, headerListHandler, footerListHandler));
    }

    @Override
    public void onPause() {
        if (headerView != null) {
            headerView.startBannerAutoPlay();
        }
    }

    @Override
    public void onHeaderClick(View v) {
        // Compares the clicked view's id against three header ids and ignores any other id. The
        // face icon opens login when no user is stored, and otherwise opens the profile and sets
        // the "isClickSetting" flag.
        int id = v.getId();
        if (id == R.id.page_home_Fragment_ic_face) {
            AnalyticsHelper.logPageEvent("10000");
            if (LoginUserInfoManager.getInstance().isUserMissing()) {
                LoginActivity.start(view.getActivity4());
            } else {
                view.getFragment().startActivity(new Intent(view.getActivity4(), PersonalActivity.class));
                MmkvStore.putBoolean("isClickSetting", true);
            }
            return;
        }
        if (id == R.id.page_home_Fragment_msg_call) {
            AnalyticsHelper.logPageEvent("35000", "T0031", "1");
            CustomerServiceHelper.startChatService(view.getActivity4());
            return;
        }
        if (id == R.id.spike) {
            AnalyticsHelper.logPageEvent("12000");
            // scanQrCode runs as the grant callback for the camera permission, and the popup is
            // dismissed right after the permission is requested.
            PermissionRequester.requestPermissions(view.getFragment(), this::scanQrCode, null, Manifest.permission.CAMERA);
            PopupManager.getInstance().dismiss();
            return;
        }
    }

    /**
     * Starts the scanner through the activity with request code 1, so the activity's
     * onActivityResult receives the scan result, not the fragment's.
     */
    private Unit scanQrCode(List<String> ps) {
        Intent intent = new Intent(view.getActivity4(), CaptureActivity.class);
        view.getActivity4().startActivityForResult(intent, 1);
        return null;
    }

    @Override
    public void bindPullList(PullToRefreshScrollView pullList, ScrollView listView) {
        // The pull listener is set before the activity check, so last-updated labels work even
        // when no header gets built.
        pullList.setOnPullEventListener(pullListener);
        if (view.getActivity4() == null) {
            return;
        }

        if (headerView != null) {
            headerView.stopBannerAutoPlay();
        }
        // A ScrollView can hold only one direct child, so the old header is removed before the new
        // one is added.
        listView.removeAllViews();
        // Starts with an empty banner list; showBanner later swaps in a header built with the real
        // banners.
        headerView = new ServiceHeaderView(view.getFragment().getChildFragmentManager(),
                view.getActivity4(),
                new ArrayList<>(),
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        HomeRefreshManager.refreshHome(view.getActivity4(), new HomeRefreshManager.RefreshCallback(userHandler, promotionHandler, compassHandler, calendarHandler, contractHandler, headerListHandler, footerListHandler, refreshHandler), () -> view.getFragment().getActivity() != null);
                        return null;
                    }
                });
        // Unread-count results feed back through onRefreshHeader to refresh the new header.
        RefreshManager.INSTANCE.collectUnreadNum(true, this::onRefreshHeader);
        listView.addView(headerView);
    }

    @Override
    public void clearHeader() {
        if (headerView != null) {
            headerView.stopBannerAutoPlay();
        }
    }

    @Override
    public void loadCompassOnly() {
        // Only the compass slot is given, so the banner, calendar and news sections keep what they
        // show.
        HomeRefreshManager.initHome(view.getActivity4(), new HomeRefreshManager.InitCallback(null, compassHandler, null, null, null));
    }

    @Override
    public void loadCompassAndList() {
        // Like loadCompassOnly, but it also reloads the footer list (quotes quarterlies).
        HomeRefreshManager.initHome(view.getActivity4(), new HomeRefreshManager.InitCallback(null, compassHandler, null, null, footerListHandler));
    }

    @Override
    public void refreshHeader() {
        if (headerView != null) {
            headerView.refreshAll();
        }
    }

    @Override
    public void onPageShown() {
        DensityUtil.saveRefreshTime(view.getActivity4(), getFragmentName());
        // The refresh time (the page's last-updated label) is stored first, then every section is
        // refreshed while the activity stays attached.
        HomeRefreshManager.refreshHome(view.getActivity4(), new HomeRefreshManager.RefreshCallback(userHandler, promotionHandler, compassHandler, calendarHandler, contractHandler, headerListHandler, footerListHandler, refreshHandler), () -> isActivityAttached());
    }

    @Override
    public void requestContractTip() {
        // Only the success path is handled here; the result reaches onContractTipLoaded through
        // contractCallback.
        RequestCenter.getContractOrderTip(contractCallback);
    }

    /**
     * Used as the key handed to saveRefreshTime, and as the MmkvStore key pullListener reads the
     * last-updated label from.
     */
    public String getFragmentName() {
        return ServiceFragment.class.getName();
    }

    /**
     * A pull from the start shows the stored label (empty if none is stored); a pull in any other
     * direction clears it.
     */
    private PullToRefreshBase.OnPullEventListener<ScrollView> pullListener = new PullToRefreshBase.OnPullEventListener<ScrollView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            switch (direction) {
                case PULL_FROM_START:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(getFragmentName(), ""));
                    break;
                default:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                    break;
            }
        }
    };

    /**
     * Hides the My QR code entry when no user is stored. The -5dp and -4dp offsets move the
     * drop-down left of and above the anchor.
     */
    private void showPopupMenu(View anchor) {
        View content = LayoutInflater.from(view.getActivity4()).inflate(R.layout.home_service_header_popup_menu, null);
        View popupScanBtn = content.findViewById(R.id.home_service_header_menu_scan);
        View popupQrcodeBtn = content.findViewById(R.id.home_service_header_menu_myqrcode);
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            popupQrcodeBtn.setVisibility(View.GONE);
        }

        popupScanBtn.setOnClickListener(this::onScanClick);
        popupQrcodeBtn.setOnClickListener(this::onMyQRCodeClick);

        PopupManager.getInstance().showDropDownAt(
            // -2 is WRAP_CONTENT for width and height
            content, anchor, -2, -2, -DensityUtil.dp2px(view.getActivity4(), 5), -DensityUtil.dp2px(view.getActivity4(), 4));
    }

    @SensorsDataInstrumented
    private void onScanClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        AnalyticsHelper.logPageEvent("12000");
        PermissionRequester.requestPermissions(this.view.getFragment(), (params) -> {
            openCameraForPermission(params);
            return null;
        }, null, Manifest.permission.CAMERA);
        PopupManager.getInstance().dismiss();
    }

    @SensorsDataInstrumented
    private void onMyQRCodeClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        AnalyticsHelper.logPageEvent("11000");

        String qrCodeUrl = LoginUserInfoManager.getInstance().getQrCodeUrl();
        if (TextUtils.isEmpty(qrCodeUrl)) {
            Toast.makeText(this.view.getActivity4(), R.string.qr_code_not_ready, Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(this.view.getActivity4(), MyQRCodeActivity.class);
            i.putExtra("qrCodeUrlForShowRoom", qrCodeUrl);
            this.view.getFragment().startActivity(i);
        }
        PopupManager.getInstance().dismiss();
    }

    /**
     * Starts the scanner through the activity with request code 1, just as scanQrCode does.
     */
    private Unit openCameraForPermission(List<String> params) {
        Intent intent = new Intent(view.getActivity4(), CaptureActivity.class);
        view.getActivity4().startActivityForResult(intent, 1);
        return null;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Casts the adapter item at the clicked position to SystemPromotionDiscovery. Its
            // detailUrl is logged, then opened in WebViewActivity through the discovery intent
            // handler; ServicePresenter.this.view is needed because the view parameter hides the
            // field.
            SystemPromotionDiscovery discovery = (SystemPromotionDiscovery) parent.getAdapter().getItem(position);
            AnalyticsHelper.logPageEvent("16000", "T0007", discovery.detailUrl);
            WebViewActivity.launchHandler(new SystemPromotionDiscoveryIntentHandler(ServicePresenter.this.view.getActivity4(), discovery));
        }
    };
}
