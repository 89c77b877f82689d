/*
 * Shows a home-tab screen with the user's profile header, a sideways-scrolling row of service
 * entries and a row of tools, and sends each tap to an activity, web page or mini app. onCreate
 * attaches the profile presenter, and onViewCreated looks up the views, builds both adapters,
 * wires pull-to-refresh and starts the config and user-info loads. onResume rebuilds both item
 * lists from the current login and membership state, then repaints the header. The lists
 * serviceItems and gadgetItems are shared with their adapters and edited in place by later
 * callbacks, so the adapters must exist before reloadData, loadConfig or onGadgetChanged run. A
 * pull-down or a completed login fetches user info, config and unread counts again, and each reply
 * repaints the header and lists.
 */
package com.britevik.suppliers.business.service.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.router.Router;
import com.britevik.social.SocialShareHelper;
import com.britevik.suppliers.R;
import com.britevik.suppliers.appwidget.RefreshManager;
import com.britevik.suppliers.business.ask.AskBarActivity;
import com.britevik.suppliers.business.calendar.CalendarWebViewActivity;
import com.britevik.suppliers.business.compass.CompassActivity;
import com.britevik.suppliers.business.contract.activity.MyOrderListActivity;
import com.britevik.suppliers.business.customer.CustomerManageActivity;
import com.britevik.suppliers.business.gadget.GadgetActivity;
import com.britevik.suppliers.business.home.HomeActivity;
import com.britevik.suppliers.business.home.HomeBaseFragment;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.business.mail.list.MailListActivity;
import com.britevik.suppliers.business.mobile.BindTipsActivity;
import com.britevik.suppliers.business.photo.TakePhotoActivity;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.business.service.MyActivitiesActivity;
import com.britevik.suppliers.business.service.adapter.MyServiceToolSetItemAdapter;
import com.britevik.suppliers.business.service.adapter.MyServiceToolSetItemParentAdapter;
import com.britevik.suppliers.business.service.adapter.MyServiceTradeItemParentAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListActivity;
import com.britevik.suppliers.business.setting.SettingActivity;
import com.britevik.suppliers.business.setting.personal.PersonalActivity;
import com.britevik.suppliers.business.sns.SNSActivity;
import com.britevik.suppliers.business.tax.TaxTariffHelper;
import com.britevik.suppliers.business.tax.refund.TaxRefundRateInquiryActivity;
import com.britevik.suppliers.business.tax.tariff.BestTariffActivity;
import com.britevik.suppliers.business.video.VideoGuidActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.manager.MiniAppRouter;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.components.profile.ProfileUserInfoContract;
import com.britevik.suppliers.components.profile.ProfileUserInfoPresenter;
import com.britevik.suppliers.components.view.SmartScrollBar.SmartScrollBar;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.live.list.LiveListActivity;
import com.britevik.suppliers.manager.AddWidgetHelper;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.manager.PrivacyManager;
import com.britevik.suppliers.module.ask.AskProfile;
import com.britevik.suppliers.module.gadget.GadgetItem;
import com.britevik.suppliers.module.service.Service;
import com.britevik.suppliers.module.service.ServiceItem;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.ApplyIntentHandler;
import com.britevik.suppliers.webview.intenthandler.CouponIntentHandler;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.ProfileUserInfoCache;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.user.CommonConfig;
import com.britevik.suppliers.widget_common.module.user.User;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.widget.dialog.BaseBottomDialog;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshScrollView;

import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the view for both the service presenter and the profile presenter; the profile
 * presenter reports back through onUserInfoLoaded, while hideProgress and showContent are also
 * called directly from reloadData.
 */
public class MyServiceFragment extends HomeBaseFragment implements ServiceFragmentContract.View2, ProfileUserInfoContract.View2 {

    public static final int fragmentType = 99;
    public static final String MAX_COUNT_TEXT = "99+";
    /**
     * Assigned in onViewCreated and null until then, so onLoginSuccess and the pull-down listener
     * both depend on the view having been built first.
     */
    private ResponseCallback<User> userCallback;
    public static final int REQUEST_CODE_PERSONAL = 205;
    /**
     * Request code used when opening MyActivitiesActivity; onActivityResult also accepts
     * REQUEST_CODE_ACTIVITY_ALT, and either code paired with RESULT_REFRESH makes a HomeActivity
     * host refresh its data.
     */
    public static final int REQUEST_CODE_ACTIVITY = 1000;
    public static final int REQUEST_CODE_ACTIVITY_ALT = 1001;

    public static final int RESULT_REFRESH = 998;

    private final int spanCount = 2;
    /**
     * The service presenter receives the fragment at construction, whereas the profile presenter
     * is attached in onCreate and detached in onDestroy, so its loadUserInfo calls from
     * onViewCreated, pull-down and login all fall between those two calls.
     */
    private ServiceFragmentContract.Presenter servicePresenter = new ServiceFragmentPresenter(this);
    private ProfileUserInfoContract.Presenter profilePresenter = new ProfileUserInfoPresenter(true);
    /**
     * Read only in the ASK branch of onServiceItemClick; while it is null that branch sends
     * logged-in users to openAdvancedUrl.
     */
    private AskProfile askProfile;
    /**
     * Single list shared with tradeAdapter: initServiceList fills it, reloadData clears and
     * refills it, and onUserInfoLoaded adds or removes the REPORT entry, each time handing it back
     * to the adapter.
     */
    private ArrayList<ServiceItem> serviceItems = new ArrayList<>();
    private PullToRefreshScrollView refreshView;
    private MyServiceTradeItemParentAdapter tradeAdapter;
    private MyServiceToolSetItemParentAdapter toolSetAdapter;
    /**
     * Replaced by a fresh list in onViewCreated and given to toolSetAdapter; after that,
     * reloadData clears and refills the same instance and updateGadget appends or removes the tax
     * tools.
     */
    private List<GadgetItem> gadgetItems = new ArrayList<>();

    private RecyclerView toolSetRecyclerView,serviceRecyclerView;
    private SmartScrollBar scrollBar;
    private ImageView userAvatar;
    private LinearLayout nameContainer;
    private TextView nameText;
    private TextView companyNameText;
    private ConstraintLayout badgeLayout;
    private ImageView levelBadge;
    private ImageView certBadge;
    private ImageView badgeIcon;                            // 状态图标
    private LinearLayout personalLayout;
    private ImageView settingsButton;                                    // 设置
    private ImageView widgetTipIcon;
    private LinearLayout noticeLayout;
    private View noticeCloseView;
    private ImageView supplierIcon;
    private ImageView buyerIcon;
    private FrameLayout auditStatusLayout;
    private TextView auditStatusText;
    private TextView loginHintText;
    private TextView tradeInfoText;

    /**
     * Recorded from LoginUserInfoManager.isUserMissing in onViewCreated and again on every
     * reloadData.
     */
    private boolean isGuest = false;
    private boolean isHiddenState = false;

    /**
     * Shared click handler that initServiceList attaches to the header row, the settings button
     * and the notice views; it dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.U90) {
                // 设置
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                AnalyticsHelper.logPageEvent("21001");
            } else if (id == R.id.VD) {
                // 个人中心
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    // Guests are sent to login instead of the personal page; the analytics event
                    // is logged in both cases.
                    LoginActivity.start(MyServiceFragment.this);
                } else {
                    Intent personalIntent = new Intent(getActivity(), PersonalActivity.class);
                    startActivity(personalIntent);
                }
                AnalyticsHelper.logPageEvent("10000");
            } else if (id == R.id.O9) {
                // Hiding the notice and storing check_notice_tip as true makes onViewCreated skip
                // showing it on later launches.
                noticeLayout.setVisibility(View.GONE);
                MmkvStore.putBoolean("check_notice_tip", true);
            }
        }
    };

    /**
     * @param isAdded    是否添加
     * @param resId      资源字符串Id
     * @param gadgetItem 要添加的工具项
     */
    private void updateGadget(boolean isAdded, int resId, GadgetItem gadgetItem) {
        // Finds the first tool whose name resource equals resId, so each call adds or removes at
        // most one copy. Example: with the list [um, As, Xe0] and isAdded true for m0, the search
        // ends at index -1 and the new item is appended at position 3; a later call with isAdded
        // false finds index 3 and removes it. Callers refresh the adapter themselves.
        int index = -1;
        for (int i = 0; i < gadgetItems.size(); i++) {
            if (gadgetItems.get(i).getName() == resId) {
                index = i;
                break;
            }
        }

        // Adding an item that is already present, or removing one that is absent, returns without
        // change, so repeated visibility callbacks do not duplicate entries.
        if (isAdded) {
            if (index != -1) {
                return;
            } else {

                gadgetItems.add(gadgetItem);
            }
        } else {
            if (index == -1) {
                return;
            }
            gadgetItems.remove(index);
        }
    }

    /**
     * The new-tag icon shows only when the widget helper still reports it as new and a user is
     * logged in; guests never see it.
     */
    private void updateWidgetTip() {
        if (AddWidgetHelper.getShowNewTag() && !LoginUserInfoManager.getInstance().isUserMissing()) {
            widgetTipIcon.setVisibility(View.VISIBLE);
        } else {
            widgetTipIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化服务列表
     */
    private void initServiceList() {
        // Runs once from onViewCreated, after every view is found and before the first reloadData.
        // It builds the first service list, creates tradeAdapter around serviceItems and ends with
        // refreshHeader, which needs that adapter.
        personalLayout.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        noticeCloseView.setOnClickListener(clickListener);
        noticeLayout.setOnClickListener(clickListener);
        // Guests get a fixed five entries. Logged-in users get a list whose extra entries depend
        // on operator role, level, SNS and report flags. This first build has no ONLINE_TRADING
        // entry; that entry appears once reloadData runs from onResume.
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            serviceItems.add(new ServiceItem(Service.MAIL));
            serviceItems.add(new ServiceItem(Service.PURCHASE));
            serviceItems.add(new ServiceItem(Service.CUSTOMER_MANAGEMENT));
            serviceItems.add(new ServiceItem(Service.ACTIVITY));
            serviceItems.add(new ServiceItem(Service.CALENDAR));
        } else {
            serviceItems.add(new ServiceItem(Service.MAIL));
            serviceItems.add(new ServiceItem(Service.PURCHASE));
            serviceItems.add(new ServiceItem(Service.CUSTOMER_MANAGEMENT));
            serviceItems.add(new ServiceItem(Service.ACTIVITY));
            serviceItems.add(new ServiceItem(Service.ADVANCE));
            serviceItems.add(new ServiceItem(Service.COMPASS));
            if (LoginUserInfoManager.getInstance().isDefaultOperator()) {
                serviceItems.add(new ServiceItem(Service.ORDER));
            }
            if (!LoginUserInfoManager.getInstance().isLevelZero()) {
                serviceItems.add(new ServiceItem(Service.LIVE));
            }

            // SNS is added, then removed again when a config is already cached and denies SNS
            // permission; with no cached config the entry stays, and loadConfig reconciles it
            // later.
            if (LoginUserInfoManager.getInstance().shouldShowSns()) {
                ServiceItem serviceItem = new ServiceItem(Service.SNS);
                serviceItems.add(serviceItem);
                if (ConfigsManager.INSTANCE.getCommonConfig() != null
                        && !ConfigsManager.INSTANCE.getCommonConfig().hasSnsPermission()) {
                    serviceItems.remove(serviceItem);
                }
            }
            serviceItems.add(new ServiceItem(Service.COUPON));
            serviceItems.add(new ServiceItem(Service.CALENDAR));
            // REPORT appears only when ProfileUserInfoCache.isFeatureDisabled returns true;
            // onUserInfoLoaded applies the same rule again once fresh profile data arrives.
            if (ProfileUserInfoCache.isFeatureDisabled()) {
                serviceItems.add(new ServiceItem(Service.REPORT));
            }
            if (LoginUserInfoManager.getInstance().shouldShowBookService()) {
                serviceItems.add(new ServiceItem(Service.BOOK_SERVICE));
            }
            if (LoginUserInfoManager.getInstance().isDefaultOperator()){
                serviceItems.add(new ServiceItem(Service.COMPANY_INFO));
            }
        }
        // getActivity must be non-null here, which holds because this runs from onViewCreated; the
        // click lambda forwards every tap to onServiceItemClick.
        tradeAdapter = new MyServiceTradeItemParentAdapter(serviceItems, getActivity().getSupportFragmentManager(),
                (adapter, view, position) -> onServiceItemClick(adapter, view, position));

        serviceRecyclerView.setAdapter(tradeAdapter);

        // A horizontal layout lets the service row scroll sideways, and the SmartScrollBar
        // attached below tracks that scroll position.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        serviceRecyclerView.setLayoutManager(linearLayoutManager);
        scrollBar.attachRecyclerView(serviceRecyclerView);

        refreshHeader();
    }

    /**
     * Prefers the join URL stored in the logged-in user's content. With no user, no content or an
     * empty URL, it falls back to the bottom dialog that opens a fixed page.
     */
    private void openAdvancedUrl() {
        String url = "";
        User user = LoginUserInfoManager.getInstance().getUser();
        if (user != null) {
            if (user.content != null && !TextUtils.isEmpty(user.content.joinAdvancedSupplierUrl)) {
                url = user.content.joinAdvancedSupplierUrl;
                WebViewActivity.launchHandler(new ApplyIntentHandler(getContext(), url));
                return;
            }
        }

        showJoinSeniorDialog();
    }

    private void onServiceItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item maps to Service.NONE and falls through to default, so a tap on a stale
        // position does nothing.
        ServiceItem serviceItem = (ServiceItem) adapter.getItem(position);
        Service service = serviceItem == null ? Service.NONE : serviceItem.getService();
        switch (service) {
            case MAIL:
                // Guests are routed to login rather than the mail list; the page event is logged
                // either way, as in the PURCHASE branch.
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    LoginActivity.start(MyServiceFragment.this);
                } else {
                    startActivity(new Intent(getActivity(), MailListActivity.class));
                }
                AnalyticsHelper.logPageEvent("13000");
                break;
            case PURCHASE:
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    LoginActivity.start(MyServiceFragment.this);
                } else {
                    startActivity(new Intent(getActivity(), PurchaseActivity.class));
                }
                AnalyticsHelper.logPageEvent("15000");
                break;
            case CUSTOMER_MANAGEMENT:
                AnalyticsHelper.logPageEvent("13076");
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    LoginActivity.start(this);
                } else {
                    startActivity(new Intent(getActivity(), CustomerManageActivity.class));
                }
                break;
            case ACTIVITY:
                // Started for a result so that MyActivitiesActivity can return RESULT_REFRESH and
                // trigger a home refresh through onActivityResult.
                startActivityForResult(new Intent(getActivity(), MyActivitiesActivity.class), REQUEST_CODE_ACTIVITY);
                AnalyticsHelper.logPageEvent("22000");
                break;
            case ADVANCE:
                openAdvanceService();
                AnalyticsHelper.logPageEvent("22500");
                break;
            case ASK:
                // Guests go to login. Users whose ask profile allows the ask bar open it with
                // their member, guide and admin flags. Everyone else, including users whose
                // askProfile is still null, goes through openAdvancedUrl.
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    LoginActivity.start(MyServiceFragment.this);
                } else if (askProfile != null && askProfile.canInAskBar()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AskBarActivity.class);
                    intent.putExtra("isMember", askProfile.isMember());
                    intent.putExtra("guideUrl", askProfile.getGuideUrl());
                    intent.putExtra("isAdmin", askProfile.isAskAdmin());
                    startActivity(intent);

                    // Stores false under a key built from the company name and operator id, so
                    // this first-visit flag is kept separately for each company and operator pair.
                    MmkvStore.putBoolean("First in Ask Bar"
                            + LoginUserInfoManager.getInstance().getCompanyName()
                            + LoginUserInfoManager.getInstance().getOperatorId()
                            + "51", false);

                } else {
                    openAdvancedUrl();
                }
                AnalyticsHelper.logPageEvent("25000");
                break;
            case COMPASS:
                startActivity(new Intent(getActivity(), CompassActivity.class));
                AnalyticsHelper.logPageEvent("28000");
                break;
            case ORDER:
                AnalyticsHelper.logPageEvent("36003");
                Intent orderIntent = new Intent(getActivity(), MyOrderListActivity.class);
                startActivity(orderIntent);
                break;
            case COUPON:

                // Opens the coupon list page in the web view through a coupon-specific intent
                // handler instead of a plain Intent.
                WebViewActivity.launchHandler(new CouponIntentHandler(getActivity(), "https://m.supplier.example/vo/supplier/coupon/mine/list"));

                break;
            case LIVE:
                AnalyticsHelper.logPageEvent("50000");
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                startActivity(intent);
                break;
                case TRAINING:
                    SocialShareHelper.openMiniProgram(getActivity(),"");
                    break;
            case SNS:
                Intent intentSNS = new Intent(getActivity(), SNSActivity.class);
                startActivity(intentSNS);
                break;
            case REPORT:
                AnalyticsHelper.logPageEvent("60001");

                // Opens the report list through the string-keyed router rather than a direct
                // Intent, with this fragment as the launcher.
                Router.Companion.getInstance()
                        .createRouteMeta("IntelligentReportListActivity")
                        .openFragment(this);
                break;
            case CALENDAR:
                CalendarWebViewActivity.start(getActivity());
                break;
            case BOOK_SERVICE:
                MiniAppRouter.openPath(getActivity(),"reservationServiceAppKey");
                break;
            case COMPANY_INFO:
                // Editing company info requires a bound safety mobile, and the stored flag is set
                // before the mini app opens. Without a mobile, the user sees a toast and is sent
                // to the binding tips page.
                if (LoginUserInfoManager.getInstance().hasSafetyMobile()){
                    MmkvStore.putBoolean("sp_key_to_complete_company_info",true);
                    MiniAppRouter.openPath(getActivity(),"supplierCompanyInfoAppKey");
                }else {
                    ToastUtils.showLongRes(getActivity(),R.string.K6);
                    startActivity(new Intent(getActivity(), BindTipsActivity.class));
                }
                break;
            case ONLINE_TRADING:
                openOnlineTrading();
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the mail, RFQ and unquoted-order texts held by RefreshManager into the service
     * adapter. It is passed to collectUnreadNum as a completion lambda, and the Unit return type
     * fits that Kotlin callback.
     */
    private Unit refreshTradeData(){
        tradeAdapter.updateMsgCounts(
                RefreshManager.INSTANCE.getUnreadMailText(),
                RefreshManager.INSTANCE.getUnreadRfqText(),
                RefreshManager.INSTANCE.getUnQuoteOrderText());
        return null;
    }

    /**
     * Receives the three tax-tool flags from TaxTariffHelper and does nothing if the fragment is
     * no longer active, so no view work runs after detach. Each Boolean is unboxed into
     * updateGadget, so none may be null. Example: refund true, tariff false and bestTariff true
     * add m0 and xu when absent and drop Ov0 when present.
     */
    private Unit onGadgetChanged(Boolean refund, Boolean tariff, Boolean bestTariff){
        if (WidgetUtils.isFragmentActive(this)){
            updateGadget(refund,R.string.m0,
                    new GadgetItem(R.string.m0, R.drawable.lr));
            updateGadget(tariff, R.string.Ov0,
                    new GadgetItem(R.string.Ov0, R.drawable.bt));
            updateGadget(bestTariff,R.string.xu,
                    new GadgetItem(R.string.xu, R.drawable.Ak));


            // The adapter receives the same list object again, and notifyDataSetChanged redraws
            // the row with the edits.
            toolSetAdapter.setServiceItems(gadgetItems);
            toolSetAdapter.notifyDataSetChanged();
        }
        return null;
    }

    /**
     * Level-zero users reach the service list only when canShowAdvanceServices allows it and are
     * otherwise sent to the join flow; all other users open the list directly.
     */
    private void openAdvanceService() {
        if (LoginUserInfoManager.getInstance().isLevelZero()) {
            if (LoginUserInfoManager.getInstance().canShowAdvanceServices()) {
                openAdvanceServiceList();
            } else {
                openAdvancedUrl();
            }
        } else {
            openAdvanceServiceList();
        }
    }



    private void openOnlineTrading() {
        // Checks run in order: guests go to login, non-trade suppliers get a toast, and only then
        // does the order mini app open, with page_source passed in the parameter map.
        if (LoginUserInfoManager.getInstance().isUserMissing()){
            LoginActivity.start(this);
            return;
        }

        if (!LoginUserInfoManager.getInstance().isTradeSupplier()){
            ToastUtils.showShortRes(requireContext(), R.string.jf0);
            return;
        }

        HashMap<String,String> map = new HashMap<>();
        map.put("page_source","3");
        MiniAppRouter
                .openPathWithDirection(getAppContext(),"selfBuiltOrdersAppKey",map,"SUPPLIER_ORDER_LIST");
    }

    private void startVideoGuide() {
        Intent intent = new Intent(getActivity(), VideoGuidActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the trade stats line only while ProfileUserInfoCache.isNotLoggedIn returns true and
     * hides it otherwise. The first part is a label, a space, then either a fallback string when
     * there is no rated star or the rated-star text. The refer-star part, led by two spaces, is
     * appended only when a refer star exists.
     */
    private void updateStatsText() {
        if (ProfileUserInfoCache.isNotLoggedIn()) {
            StringBuilder textBuilder = new StringBuilder();
            if (ProfileUserInfoCache.getRatedStar() == null) {
                textBuilder.append(getString(R.string.nV));
                textBuilder.append(" ");
                textBuilder.append(getString(R.string.Si));
            } else {
                textBuilder.append(getString(R.string.nV));
                textBuilder.append(" ");
                textBuilder.append(ProfileUserInfoCache.getRatedStarText() + "");
            }

            if (ProfileUserInfoCache.getReferStar() != null) {
                textBuilder.append("  ");
                textBuilder.append(getString(R.string.mV));
                textBuilder.append(" ");
                textBuilder.append(ProfileUserInfoCache.getReferStarText() + "");
            }
            tradeInfoText.setText(textBuilder);
            tradeInfoText.setVisibility(View.VISIBLE);
        } else {
            tradeInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // Sets the role icons: none for guests, the supplier icon for the main account and the
        // buyer icon for any other logged-in account.
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            // 未登录
            supplierIcon.setVisibility(View.GONE);
            buyerIcon.setVisibility(View.GONE);

        } else {
            if (LoginUserInfoManager.getInstance().isMainAccount()) {
                supplierIcon.setVisibility((View.VISIBLE));
                buyerIcon.setVisibility(View.GONE);
            } else {
                supplierIcon.setVisibility(View.GONE);
                buyerIcon.setVisibility((View.VISIBLE));
            }
        }

    }

    /**
     * Errors reported here leave the screen unchanged; failures of the pull-down user request are
     * handled in userCallback.
     */
    @Override
    public void showError(@Nullable String message) {

    }

    @NotNull
    @Override
    public String getPageName() {
        // Also serves as the MmkvStore key read for the last-updated label in refreshHeader and
        // onViewCreated.
        return MyServiceFragment.class.getName();
    }

    @Nullable
    @Override
    public View createContentView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.u6, container, false);
    }

    @Nullable
    @Override
    public Context getAppContext() {
        // Returns null while the fragment is not attached, because getContext does.
        return getContext();
    }

    @Override
    public Fragment getFragment() {
        return MyServiceFragment.this;
    }


    @Override
    public void showContent() {

        // Guests see a fixed name string and the default avatar. Logged-in users get their full
        // name and the company logo cropped to a circle, with the default avatar as placeholder
        // and a gender-based avatar on load error.
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            nameText.setText(getString(R.string.eb0));
            userAvatar.setImageResource(R.drawable.Fk);
            ImageLoader2.loadResourceImage(R.drawable.Fk, userAvatar, ImageLoader2.circleCropOptions());
        } else {
            nameText.setText(LoginUserInfoManager.getInstance().getFullName());
            int avatar = LoginUserInfoManager.getInstance().isMrGender()
                    ? R.drawable.Hk
                    : R.drawable.Gk;
            ImageLoader2.loadImageWithOptions(getContext(), LoginUserInfoManager.getInstance().getCompanyLogo(),
                    userAvatar, ImageLoader2.optionsWithPlaceholderAndError(R.drawable.Fk, avatar)
                            .circleCrop());
        }

        companyNameText.setText(LoginUserInfoManager.getInstance().getEmail());
        // The badge row is hidden first and shown again by the level badge, the certification
        // badge or an audit logo, so it stays hidden only when none of them applies.
        badgeLayout.setVisibility(View.GONE);
        // Standard level is checked before top level, so a user matching both gets the standard
        // badge.
        if (LoginUserInfoManager.getInstance().isStandardLevel()) {
            badgeLayout.setVisibility(View.VISIBLE);
            levelBadge.setVisibility(View.VISIBLE);
            levelBadge.setImageDrawable(getResources().getDrawable(R.drawable.Bk));
        } else if (LoginUserInfoManager.getInstance().isTopCsLevel()) {
            badgeLayout.setVisibility(View.VISIBLE);
            levelBadge.setVisibility(View.VISIBLE);
            levelBadge.setImageDrawable(getResources().getDrawable(R.drawable.ej));
        } else {
            levelBadge.setVisibility(View.GONE);
        }

        // An audit type of "1" or a non-empty audit logo URL shows the certification badge; when
        // the logo URL is present it also loads that image into the badge.
        if ("1".equals(LoginUserInfoManager.getInstance().getAuditType())) {
            badgeLayout.setVisibility(View.VISIBLE);
            certBadge.setVisibility(View.VISIBLE);
        } else {
            certBadge.setVisibility(View.GONE);
        }
        String auditLogoUrl = LoginUserInfoManager.getInstance().getAuditLogoUrl();
        if (!TextUtils.isEmpty(auditLogoUrl)) {
            badgeLayout.setVisibility(View.VISIBLE);
            certBadge.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageUrl(auditLogoUrl, certBadge);
        }

        // Called last so that the name width is computed after the badge row's visibility is
        // settled.
        adjustNameWidth();
    }

    private void adjustNameWidth() {
        // Waits 100 ms so the name container and badge row have been laid out before their widths
        // are read. With a zero badge width the name fills the space through weight 1. Otherwise
        // the name wraps its content and is capped at the container width minus the badge width;
        // for example, 600 px minus 150 px gives a 450 px maximum.
        badgeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                int w = nameContainer.getWidth() - badgeLayout.getWidth();
                if (badgeLayout.getWidth() == 0) {
                    nameText.getLayoutParams().width = 0;
                    if (nameText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) nameText.getLayoutParams()).weight = 1;
                    }
                } else {
                    if (nameText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        nameText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        ((LinearLayout.LayoutParams) nameText.getLayoutParams()).weight = -1;
                    }
                    nameText.setMaxWidth(w);
                }
            }
        }, 100);
    }

    /**
     * Needs onViewCreated to have run, since userCallback is assigned there. It feeds the current
     * user through the same success path as a pull-down reply, then reloads profile, config, lists
     * and header. Last, it collects unread counts, whose callback updates the service badges.
     */
    public void onLoginSuccess() {
        userCallback.onMicSuccess(LoginUserInfoManager.getInstance().getUser());
        profilePresenter.loadUserInfo();
        loadConfig();
        reloadData();
        refreshHeader();
        RefreshManager.INSTANCE.collectUnreadNum(true,
                () -> refreshTradeData());
    }

    private void openAdvanceServiceList() {
        Intent intent = new Intent(getContext(), AdvanceServiceListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either activity request code counts, but only together with RESULT_REFRESH, and only a
        // HomeActivity host is told to refresh.
        if ((requestCode == REQUEST_CODE_ACTIVITY || requestCode == REQUEST_CODE_ACTIVITY_ALT) && resultCode == RESULT_REFRESH) {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).onDataRefresh();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching here, before onViewCreated calls loadUserInfo, means the presenter already has
        // its view when the first profile request is made.
        profilePresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        profilePresenter.detachView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again repaints the header. The isAdded check avoids touching the views
        // of a detached fragment, and any exception from refreshHeader is printed rather than
        // thrown.
        isHiddenState = hidden;
        if (!hidden && isAdded()) {
            try {
                refreshHeader();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both lists, requests config again and repaints the header on every resume, so
        // login or account changes made on other screens show when the user returns.
        reloadData();
        loadConfig();
        AnalyticsHelper.logEvent("");
        refreshHeader();
    }

    /**
     * Needs tradeAdapter and toolSetAdapter, both built in onViewCreated. It repeats
     * initServiceList's rules with ONLINE_TRADING added third, and it clears serviceItems in place
     * so the adapter keeps the same list object. It ends with showContent and hideProgress to
     * repaint the header.
     */
    private void reloadData() {
        updateWidgetTip();

        isGuest = LoginUserInfoManager.getInstance().isUserMissing();
        // The gold-service hint appears only for logged-in users above level zero, formatted with
        // their service interval.
        if (!LoginUserInfoManager.getInstance().isLevelZero() && !LoginUserInfoManager.getInstance().isUserMissing()) {
            loginHintText.setVisibility(View.VISIBLE);
            loginHintText.setText(getString(R.string.Md0, LoginUserInfoManager.getInstance().getGoldServiceInterval()));
        } else {
            loginHintText.setVisibility(View.GONE);
        }

        serviceItems.clear();
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            serviceItems.add(new ServiceItem(Service.MAIL));
            serviceItems.add(new ServiceItem(Service.PURCHASE));
            serviceItems.add(new ServiceItem(Service.ONLINE_TRADING));
            serviceItems.add(new ServiceItem(Service.CUSTOMER_MANAGEMENT));
            serviceItems.add(new ServiceItem(Service.ACTIVITY));
            serviceItems.add(new ServiceItem(Service.CALENDAR));
        } else {
            serviceItems.add(new ServiceItem(Service.MAIL));
            serviceItems.add(new ServiceItem(Service.PURCHASE));
            serviceItems.add(new ServiceItem(Service.ONLINE_TRADING));
            serviceItems.add(new ServiceItem(Service.CUSTOMER_MANAGEMENT));
            serviceItems.add(new ServiceItem(Service.ACTIVITY));
            serviceItems.add(new ServiceItem(Service.ADVANCE));
            serviceItems.add(new ServiceItem(Service.COMPASS));
            if (LoginUserInfoManager.getInstance().isDefaultOperator()) {
                serviceItems.add(new ServiceItem(Service.ORDER));
            }
            if (!LoginUserInfoManager.getInstance().isLevelZero()) {
                serviceItems.add(new ServiceItem(Service.LIVE));
            }

            if (LoginUserInfoManager.getInstance().shouldShowSns()) {
                ServiceItem serviceItem = new ServiceItem(Service.SNS);
                serviceItems.add(serviceItem);
                if (ConfigsManager.INSTANCE.getCommonConfig() != null
                        && !ConfigsManager.INSTANCE.getCommonConfig().hasSnsPermission()) {
                    serviceItems.remove(serviceItem);
                }
            }

            serviceItems.add(new ServiceItem(Service.COUPON));
            serviceItems.add(new ServiceItem(Service.CALENDAR));
            if (ProfileUserInfoCache.isFeatureDisabled()) {
                serviceItems.add(new ServiceItem(Service.REPORT));
            }
            if (LoginUserInfoManager.getInstance().shouldShowBookService()) {
                serviceItems.add(new ServiceItem(Service.BOOK_SERVICE));
            }
            if (LoginUserInfoManager.getInstance().isDefaultOperator()){
                serviceItems.add(new ServiceItem(Service.COMPANY_INFO));
            }
        }
        tradeAdapter.setServiceItems(serviceItems);


        // The tool list is reset to its base three entries, with two more placed first for premium
        // members. Tax tools added earlier by onGadgetChanged are dropped here until loadConfig's
        // tax callback adds them back.
        gadgetItems.clear();
        if (LoginUserInfoManager.getInstance().isPremiumLevel()) {
            gadgetItems.add(new GadgetItem(R.string.Th, R.drawable.uk));
            gadgetItems.add(new GadgetItem(R.string.Oh, R.drawable.jk));
        }
        gadgetItems.add(new GadgetItem(R.string.um, R.drawable.Tj));
        gadgetItems.add(new GadgetItem(R.string.As, R.drawable.Xj));
        gadgetItems.add(new GadgetItem(R.string.Xe0, R.drawable.qk));


        toolSetAdapter.setServiceItems(gadgetItems);
        showContent();
        hideProgress();
    }


    /**
     * Repaints the header parts and counts without rebuilding any list: widget tip, last-updated
     * label, name, unread badges, audit banner, advance flag, gold hint and stats line.
     */
    private void refreshHeader() {
        updateWidgetTip();
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(getPageName(), ""));
        User user = LoginUserInfoManager.getInstance().getUser();
        if (!LoginUserInfoManager.getInstance().isUserMissing()) {
            nameText.setText(LoginUserInfoManager.getInstance().getFullName());

        }
        tradeAdapter.updateMsgCounts(
                RefreshManager.INSTANCE.getUnreadMailText(),
                RefreshManager.INSTANCE.getUnreadRfqText(),
                RefreshManager.INSTANCE.getUnQuoteOrderText());

        // The audit banner appears only when the company picture has failed audit or is under
        // audit; failure takes precedence when both flags are set.
        if (user != null && user.content != null) {
            if (user.content.companyInfo != null
                    && (user.content.companyInfo.isPicStatusAuditFail()
                    || user.content.companyInfo.isPicStatusAuditing())) {
                auditStatusLayout.setVisibility(View.VISIBLE);
                if (user.content.companyInfo.isPicStatusAuditFail()) {
                    auditStatusText.setText(R.string.g6);
                } else if (user.content.companyInfo.isPicStatusAuditing()) {
                    auditStatusText.setText(R.string.Qp);
                }

            } else {
                auditStatusLayout.setVisibility(View.GONE);
            }
        } else {
            auditStatusLayout.setVisibility(View.GONE);
        }

        tradeAdapter.updateApplyAdvance(LoginUserInfoManager.getInstance().isLevelZero());
        if (!LoginUserInfoManager.getInstance().isLevelZero() && !LoginUserInfoManager.getInstance().isUserMissing()) {
            loginHintText.setVisibility(View.VISIBLE);
            loginHintText.setText(getString(R.string.Md0, LoginUserInfoManager.getInstance().getGoldServiceInterval()));
        } else {
            loginHintText.setVisibility(View.GONE);
        }
        updateStatsText();

        adjustNameWidth();
    }

    /**
     * Builds a bottom dialog from a layout. The confirm button dismisses it and opens the fixed
     * join page through ApplyIntentHandler, while the close icon only dismisses it.
     */
    private void showJoinSeniorDialog() {
        BaseBottomDialog dialog = new BaseBottomDialog(getContext());
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.v4, null);
        TextView titleTv = dialogLayout.findViewById(R.id.By0);
        TextView okBtn = dialogLayout.findViewById(R.id.Aq0);
        titleTv.setText(R.string.l5);

        ImageView closeImg = dialogLayout.findViewById(R.id.Os);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WebViewActivity.launchHandler(new ApplyIntentHandler(getContext(), "https://m.supplier.example/company/authenticService/joinSeniorMember"));
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Requests the common config and reconciles the service list with it: an SNS entry without
     * permission is passed to selectSnsItem, and permission without an entry adds one. Both
     * adapters are then redrawn, and a HomeActivity host receives the company-info completeness
     * flag. A null config skips every config-based branch but still redraws.
     */
    private void loadConfig() {
        ConfigsManager.requestConfig(getContext(), (CommonConfig config) -> {
            if (tradeAdapter.hasSnsItem() && config != null && !config.hasSnsPermission()) {
                tradeAdapter.selectSnsItem();
            } else if (!tradeAdapter.hasSnsItem() && config != null && config.hasSnsPermission()) {
                tradeAdapter.addItem(new ServiceItem(Service.SNS));
            }
            // A positive policy version is stored, and when no agreed version is recorded yet (0)
            // the agreed version is set to it. For example, policy 3 with agreed 0 leaves both at
            // 3, while an agreed 2 stays 2.
            if (config != null && config.getPolicyVersion() > 0) {
                PrivacyManager.INSTANCE.setPrivacyVersion(config.getPolicyVersion());
                if (PrivacyManager.INSTANCE.getAgreeVersion() == 0) {
                    PrivacyManager.INSTANCE.setAgreeVersion(config.getPolicyVersion());
                }
            }
            tradeAdapter.notifyDataSetChanged();
            toolSetAdapter.notifyDataSetChanged();
            if (getActivity() instanceof HomeActivity && config != null) {
                ((HomeActivity) getActivity()).updateCompleteInfoPrompt(true, config.isCompanyInfoComplement());
            }
            return null;
        }, null, null, false);
        // The tax-tool visibility arrives through a separate callback and goes through
        // onGadgetChanged, which depends on toolSetAdapter already existing.
        TaxTariffHelper.INSTANCE.getToolsVisible( (isRefundAdded, shouldShowTariff, shouldShowBestTariff) -> {
            return onGadgetChanged(isRefundAdded,shouldShowTariff,shouldShowBestTariff);
        });
    }

    /**
     * 初始化
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // 用于区分个人没登录和已登录的显示
        isGuest = LoginUserInfoManager.getInstance().isUserMissing();
        // Every lookup happens before the view is first used; for example, updateWidgetTip runs
        // only after widgetTipIcon has been found.
        refreshView = view.findViewById(R.id.RK);

        //用户信息
        userAvatar = view.findViewById(R.id.EB0);
        nameContainer = view.findViewById(R.id.yD);
        nameText = view.findViewById(R.id.Ef);
        companyNameText = view.findViewById(R.id.IG);
        badgeLayout = view.findViewById(R.id.AF);
        levelBadge = view.findViewById(R.id.Wn);
        certBadge = view.findViewById(R.id.H2);

        badgeIcon = view.findViewById(R.id.ps);
        personalLayout = view.findViewById(R.id.VD);
        settingsButton = view.findViewById(R.id.U90);
        widgetTipIcon = view.findViewById(R.id.jv);
        noticeLayout = view.findViewById(R.id.dF);
        noticeCloseView = view.findViewById(R.id.O9);
        updateWidgetTip();
        supplierIcon = view.findViewById(R.id.AH);
        buyerIcon = view.findViewById(R.id.P90);


        //商业服务
        auditStatusLayout = view.findViewById(R.id.j4);
        auditStatusText = view.findViewById(R.id.Yo);
        serviceRecyclerView =  view.findViewById(R.id.R90);
        scrollBar =  view.findViewById(R.id.C60);
        toolSetRecyclerView =  view.findViewById(R.id.Nn);
        loginHintText = view.findViewById(R.id.xk0);
        tradeInfoText = view.findViewById(R.id.zx0);

        // Order matters: initServiceList creates tradeAdapter and calls refreshHeader, which uses
        // refreshView and the header views found above.
        servicePresenter.refreshContent();
        initServiceList();
        // The notice shows only for logged-in users who have not closed it before.
        if (!MmkvStore.getBoolean("check_notice_tip", false)) {
            if (!LoginUserInfoManager.getInstance().isUserMissing()) {
                noticeLayout.setVisibility(View.VISIBLE);
            }
        }
        // A failure only ends the refresh animation. A success is applied only while the fragment
        // is active: it stores the user, refreshes content and header, then ends the animation.
        userCallback = new ResponseCallback<User>() {
            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                refreshView.onRefreshComplete();
            }

            @Override
            public void onMicSuccess(User response) {
                if (WidgetUtils.isFragmentActive(MyServiceFragment.this)) {
                    LoginUserInfoManager.getInstance().setUser2(response);
                    servicePresenter.refreshContent();
                    refreshHeader();
                    refreshView.onRefreshComplete();
                }
            }
        };

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(getPageName(), ""));
        // A pull-down saves the refresh time under this page's name, then issues the user-info,
        // profile, config and unread-count requests; only userCallback's responses end the refresh
        // animation.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                DensityUtil.saveRefreshTime(getContext(),getPageName());
                RequestCenter.getUserInfo(userCallback);
                profilePresenter.loadUserInfo();
                loadConfig();
                RefreshManager.INSTANCE.collectUnreadNum(
                        true ,
                        () -> refreshTradeData());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

       // The tool row scrolls horizontally, like the service row.
       LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        toolSetRecyclerView.setLayoutManager(linearLayoutManager);

        // Fresh list handed to the tool adapter below; reloadData later refills this same
        // instance.
        gadgetItems = new ArrayList<>();
        if (LoginUserInfoManager.getInstance().isPremiumLevel()) {
            gadgetItems.add(new GadgetItem(R.string.Th, R.drawable.uk));
            gadgetItems.add(new GadgetItem(R.string.Oh, R.drawable.jk));
        }
        gadgetItems.add(new GadgetItem(R.string.um, R.drawable.Tj));
        gadgetItems.add(new GadgetItem(R.string.As, R.drawable.Xj));
        gadgetItems.add(new GadgetItem(R.string.Xe0, R.drawable.qk));





        // Dispatches on the item's name resource id. The camera tool first requests CAMERA
        // permission and opens the video guide from the permission callback. The three tax tools
        // open their inquiry or tariff screens, and the last two differ only in the boolean
        // passed.
        toolSetAdapter = new MyServiceToolSetItemParentAdapter(gadgetItems, new MyServiceToolSetItemAdapter.OnToolSetItemClickListener() {
            @Override
            public void onItemClick(GadgetItem item) {
                int resId = item.getName();
                if (resId == R.string.um) {
                    AnalyticsHelper.logPageEvent("23500");
                    GadgetActivity.openCurrency(getContext());
                } else if (resId == R.string.As) {
                    AnalyticsHelper.logPageEvent("24000");
                    GadgetActivity.openFobCalculator(getContext());
                } else if (resId == R.string.Xe0) {
                    AnalyticsHelper.logPageEvent("24012");
                    GadgetActivity.openTimeDifference(getContext());
                } else if (resId == R.string.Oh) {
                    AnalyticsHelper.logPageEvent("27099");
                    TakePhotoActivity.Companion.startGuide(getContext());

                } else if (resId == R.string.Th) {
                    AnalyticsHelper.logPageEvent("27000");
                    PermissionRequester.requestPermissions(MyServiceFragment.this,
                            it -> onCameraPermissionResult(it),
                            null, Manifest.permission.CAMERA);


                } else if(resId == R.string.m0){
                    TaxRefundRateInquiryActivity.Launcher.start(getContext());
                }else if(resId == R.string.Ov0) {
                    BestTariffActivity.Companion.start(getContext(), true);
                }else if(resId == R.string.xu) {
                    BestTariffActivity.Companion.start(getContext(), false);
                }
            }

            private Unit onCameraPermissionResult(List it) {
                startVideoGuide();
                return null;
            }
        });

        toolSetRecyclerView.setAdapter(toolSetAdapter);
        // loadConfig and loadUserInfo run last because their callbacks use toolSetAdapter and the
        // header views set up above.
        loadConfig();
        profilePresenter.loadUserInfo();
    }

    /**
     * After the profile loads, the stats line is rebuilt and the REPORT entry is checked against
     * ProfileUserInfoCache.isFeatureDisabled.
     */
    @Override
    public void onUserInfoLoaded() {
        updateStatsText();

        //更新服务列表的REPORT项
        boolean hasReport = false;
        ServiceItem serviceItem = null;
        // The loop does not stop at the first match, so with duplicates serviceItem ends as the
        // last REPORT entry, and only that one is removed.
        for (ServiceItem item : serviceItems) {
            if (item.getService() == Service.REPORT) {
                hasReport = true;
                serviceItem = item;
            }
        }
        //能获取到报告但服务列表无报告项，或不能获取到报告但服务列表有报告项，属于脏数据，更新
        if (ProfileUserInfoCache.isFeatureDisabled() ^ hasReport) {
            if (hasReport) {
                serviceItems.remove(serviceItem);
            } else {
                serviceItems.add(new ServiceItem(Service.REPORT));
            }
            tradeAdapter.setServiceItems(serviceItems);
        }
    }

}
