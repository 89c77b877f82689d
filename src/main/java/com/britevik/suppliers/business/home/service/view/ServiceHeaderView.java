/*
 * Builds the supplier home header: entry rows with unread badges, a promotion banner, a trade
 * section with traffic and business-opportunity summaries, a week calendar strip, a pay/confirm
 * order entry, and a two-tab pager of news and quarterly quotes. The constructor finds and wires
 * the views in initView, then fills badges and summaries from RefreshManager, LoginUserInfoManager
 * and CompassDataHolder through refreshEntries; refreshAll repeats that pass. Calendar, news,
 * quotes and order status arrive later through their setters, and each list setter re-measures the
 * pager after a short delay. When both order states are pending, setPayStatus starts a loop in
 * which VisibilityToggleHandler and crossFadeViews swap the two order texts every few seconds,
 * with lastRefreshTime cutting off stale cycles. Badge counts also arrive through a RefreshManager
 * listener that holds this view only weakly.
 */
package com.britevik.suppliers.business.home.service.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.future.tabs.view.v2.FutureTabLayout;
import com.britevik.suppliers.R;
import com.britevik.suppliers.appwidget.RefreshManager;
import com.britevik.suppliers.business.calendar.CalendarWebViewActivity;
import com.britevik.suppliers.business.compass.CompassActivity;
import com.britevik.suppliers.business.contract.activity.MyOrderListActivity;
import com.britevik.suppliers.business.home.guide.TradeGuideDialog;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.business.mail.list.MailListActivity;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.manager.MiniAppRouter;
import com.britevik.suppliers.manager.CompassDataHolder;
import com.britevik.suppliers.module.calendar.DailyCalendar;
import com.britevik.suppliers.module.calendar.RecentCalendarRsp;
import com.britevik.suppliers.module.compass.BusinessOpportunity;
import com.britevik.suppliers.module.compass.Overview;
import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem;
import com.britevik.suppliers.module.promotion.SystemPromotionBanner;
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem;
import com.britevik.suppliers.util.NumberFormatUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.ApplyIntentHandler;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.module.user.User;
import com.britevik.widget.circulatebanner.BannerAdapter2;
import com.britevik.widget.circulatebanner.CirculateBanner;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.functions.Function0;
import app.common.ToastUtils;
import app.tracking.ViewClickTracker;
import app.tracking2.EventReporter;
import app.web.UrlConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

@NBSInstrumented
public class ServiceHeaderView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mailEntry;

    private LinearLayout purchaseEntry;

    private TextView mailCountText;

    private TextView purchaseCountText;

    private HomeTabViewAdapter homeAdapter;

    /**
     * Passed to HomeTabViewAdapter in initView; this view never invokes it itself.
     */
    private Function0<Unit> refreshCallback = null;


    private Activity activity;

    private RelativeLayout tradeSectionContainer;

    private CirculateBanner circulateBanner;

    /**
     * Banner data given to the banner in initView; a null or empty list is logged, and looping is
     * turned off for fewer than two items.
     */
    private ArrayList<SystemPromotionBanner> banners;


    private TextView emptyOverviewText;

    private LinearLayout unverifiedStatusText;

    private View calendarContainer;

    private LinearLayout calendarListLayout;

    private ViewPager2 viewPager;

    private final int initialPosition = 0;

    private FutureTabLayout tabLayout;

    private TextView exposureNumText;

    private TextView visitNumText;

    private TextView inquiryNumText;

    private LinearLayout overviewLayout;

    private FragmentManager fragmentManager;

    private TextView updateTimeText;

    private LinearLayout opportunityLayout;

    private TextView opportunityUpdateTimeText;

    private TextView receiverMsgText;

    private TextView tmSendUsersText;

    private TextView newBizPersonText;

    private LinearLayout orderEntry;

    private TextView confirmCountText;

    private TextView payCountText;

    /**
     * Last value given to setCalendar; it is still null when initView calls setCalendar, so the
     * calendar starts hidden.
     */
    private RecentCalendarRsp calendarRsp;

    /**
     * Time of the latest setPayStatus call in milliseconds; a fade that ends less than 1500 ms
     * after it neither hides its view nor schedules another toggle.
     */
    private long lastRefreshTime;

    /**
     * Each message 0 on this handler triggers one swap of the confirm and pay texts; setPayStatus
     * removes pending ones before applying a new state.
     */
    private Handler refreshHandler = new VisibilityToggleHandler(this);

    /**
     * Supplies a new PromotionBannerAdapter for each page holder the banner asks for.
     */
    private BannerAdapter2<PromotionBannerAdapter> bannerAdapter = new BannerAdapter2<PromotionBannerAdapter>() {
        @Override
        public PromotionBannerAdapter createHolder() {
            return new PromotionBannerAdapter();
        }
    };

    private TextView unreadBadgeText;

    private LinearLayout tradeEntry;

    private TextView verifiedStatusText;

    public ServiceHeaderView(FragmentManager fm, Activity context, ArrayList<SystemPromotionBanner> dataList,
                             Function0<Unit> refreshFunc) {
        super(context);
        // The fields are stored before initView because it reads banners, activity and
        // refreshCallback while building the banner and the tabs.
        activity = context;
        banners = dataList;
        refreshCallback = refreshFunc;
        fragmentManager = fm;
        initView();
        // Runs after initView since it writes into the badge, trade and overview views found
        // there.
        refreshEntries();
    }

    /**
     * Shows the trade guide only while the flag stored under trade_home_show is false. Posting to
     * tradeEntry defers the dialog to a later pass of the main thread's queue, after the entry can
     * have been laid out.
     */
    private void scheduleTradeGuide() {
        boolean isShow = MmkvStore.getBoolean("trade_home_show", false);
        if (!isShow) {
            tradeEntry.post(this::showTradeGuideDialog);
        }
    }

    /**
     * Formats RefreshManager's unquoted-order text; a result of "0" hides the badge, and any other
     * string is shown as it is.
     */
    private void refreshUnreadBadge() {
        String unreadText = NumberFormatUtil.formatBadgeCount(RefreshManager.INSTANCE.getUnQuoteOrderText());

        if ("0".equals(unreadText)) {
            unreadBadgeText.setVisibility(GONE);
        } else {
            unreadBadgeText.setVisibility(VISIBLE);
            unreadBadgeText.setText(unreadText);
        }
    }

    /**
     * Package-level accessors that let VisibilityToggleHandler read the two private order texts.
     */
    static TextView getConfirmCountText(ServiceHeaderView owner) {
        return owner.confirmCountText;
    }

    static TextView getPayCountText(ServiceHeaderView owner) {
        return owner.payCountText;
    }

    /**
     * With user content present, the mail and RFQ badges are each hidden for a formatted count of
     * "0" and shown otherwise; without it, all three badges are hidden. The overview sections are
     * refreshed in both cases.
     */
    private void refreshEntries() {
        if (LoginUserInfoManager.getInstance().hasUserContent()) {
            String mailText = NumberFormatUtil.formatBadgeCount(RefreshManager.INSTANCE.getUnreadMailText());
            if ("0".equals(mailText)) {
                mailCountText.setVisibility(GONE);
            } else {
                mailCountText.setVisibility(VISIBLE);
                mailCountText.setText(mailText);
            }
            String rfqText = NumberFormatUtil.formatBadgeCount(RefreshManager.INSTANCE.getUnreadRfqText());
            if ("0".equals(rfqText)) {
                purchaseCountText.setVisibility(GONE);
            } else {
                purchaseCountText.setVisibility(VISIBLE);
                purchaseCountText.setText(rfqText);
            }
            refreshUnreadBadge();
        } else {
            mailCountText.setVisibility(GONE);
            purchaseCountText.setVisibility(GONE);
            unreadBadgeText.setVisibility(GONE);
        }
        refreshOverview();
    }

    /**
     * Opens the join-advanced-supplier URL in the web view only when the user, its content and a
     * non-empty URL all exist; otherwise the click does nothing.
     */
    private void openAdvancedSupplierPage() {
        User mUserInfo = LoginUserInfoManager.getInstance().getUser();
        if (mUserInfo != null && mUserInfo.content != null && !TextUtils.isEmpty(mUserInfo.content.joinAdvancedSupplierUrl)) {
            WebViewActivity.launchHandler(new ApplyIntentHandler(getContext(), mUserInfo.content.joinAdvancedSupplierUrl));
        }
    }

    /**
     * The counts passed in are not read; the badge is rebuilt from RefreshManager's current text,
     * and the Kotlin listener gets null as its Unit result.
     */
    private Unit onUnreadCountChanged(Integer unreadMail, Integer inProgressOrders, Integer overdueOrders) {
        refreshUnreadBadge();
        return null;
    }

    /**
     * Static so the listener lambda captures only the weak reference; once the view has been
     * collected it returns null and nothing is updated.
     */
    private static Unit notifyBadge(WeakReference<ServiceHeaderView> ref, Integer mail, Integer overdue, Integer rfq) {
        ServiceHeaderView view = ref.get();
        return view == null ? null : view.onUnreadCountChanged(mail, overdue, rfq);
    }


    /**
     * Places the trade guide's highlight at the horizontal centre of tradeEntry, with a fixed
     * vertical position instead of the measured one.
     */
    private void showTradeGuideDialog() {
        int[] location = new int[2];
        tradeEntry.getLocationOnScreen(location);
        TradeGuideDialog prettyDialog = new TradeGuideDialog();
        // Overwrites the measured y, so only x comes from the screen. For x = 40, width 300,
        // height 120, at a density where 218 dp is 654 px, the centre passed is (190, 714).
        location[1]=DensityUtil.dp2px(218);
        // An x of 0 or less, as before the entry has been laid out, or a missing fragment manager
        // skips the dialog and leaves the flag unset, so a later call can try again.
        if (fragmentManager != null && location[0] > 0) {
            prettyDialog.showGuide(
                    fragmentManager,
                    location[0] + tradeEntry.getWidth() / 2,
                    location[1] + tradeEntry.getHeight() / 2,
                    true
            );
           // Set only after the dialog has been shown, so a skipped attempt does not suppress the
           // guide.
           MmkvStore.putBoolean("trade_home_show", true);
        }
    }

    /**
     * Entry point for VisibilityToggleHandler into the private cross-fade.
     */
    static void crossFadeFromHandler(ServiceHeaderView owner, TextView fadeOutView, TextView fadeInView) {
        owner.crossFadeViews(fadeOutView, fadeInView);
    }

    /**
     * Swaps which of the two order texts is shown. Both are visible while the animations run; the
     * outgoing one is hidden only when its animation ends, and that end also posts the next toggle
     * message 2000 ms later, which keeps the alternation going.
     */
    private void crossFadeViews(final TextView fadeOutView, final TextView fadeInView) {
        // The incoming view is made visible first so its animation is drawn.
        fadeInView.setVisibility(View.VISIBLE);
        final Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.V);
        final Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.U);
        // Clearing stops any animation still running on either view before the new ones start.
        fadeOutView.clearAnimation();
        fadeOutView.startAnimation(fadeOutAnim);
        fadeInView.clearAnimation();
        fadeInView.startAnimation(fadeInAnim);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An end reached less than 1500 ms after setPayStatus belongs to an older cycle:
                // with setPayStatus at t = 0 and an old fade ending at t = 400, nothing happens,
                // so it neither hides a view of the new state nor posts a second message.
                if (System.currentTimeMillis() - lastRefreshTime >= 1500L) {
                    fadeOutView.setVisibility(View.GONE);
                    refreshHandler.sendEmptyMessageDelayed(0, 2000L);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Called by setPayStatus so fades from the previous state stop before the visibilities are
     * reset.
     */
    private void clearTextAnimations() {
        payCountText.clearAnimation();
        confirmCountText.clearAnimation();
    }


    /**
     * Returns s, a space and text, with only s coloured. An empty or null s becomes "0": s = ""
     * and text = "orders" give "0 orders" with the colour on the first character only.
     */
    private Spannable buildColoredText(String s, String text, int color) {
        if (TextUtils.isEmpty(s)) {
            s = "0";
        }

        Spannable spannable = new SpannableString(s + " " + text);
        spannable.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(activity, color)),
                0,
                s.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return spannable;
    }

    /**
     * A logged-out user is sent to login; a trade supplier opens the supplier order list mini app
     * with page_source 3; anyone else gets a toast and nothing opens.
     */
    private void openSelfBuiltOrders() {
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            LoginActivity.start(activity);
        } else if (LoginUserInfoManager.getInstance().isTradeSupplier()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("page_source", "3");
                MiniAppRouter.openPathWithDirection(getContext(), "selfBuiltOrdersAppKey", hashMap, "SUPPLIER_ORDER_LIST");
        } else {
            ToastUtils.showShortRes(activity, R.string.jf0);
        }
    }

    /**
     * Does nothing when the banner view was not found; 3000 is the turning interval handed to the
     * banner.
     */
    public void startBannerAutoPlay() {
        if (circulateBanner != null) {
            circulateBanner.startTurning(3000L);
        }
    }

    public void stopBannerAutoPlay() {
        if (circulateBanner != null) {
            circulateBanner.stopTurning();
        }
    }

    /**
     * Keeps the response, then either hides the calendar and logs the missing data, or rebuilds
     * the day strip from scratch.
     */
    public void setCalendar(RecentCalendarRsp calendarRsp) {
        this.calendarRsp = calendarRsp;
        if (calendarRsp == null || calendarRsp.getContent() == null || !calendarRsp.getContent().hasCalendar()) {
            calendarContainer.setVisibility(View.GONE);
            EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "活动日历无数据: calendarRsp=" + (calendarRsp == null ? "null" : "noCalendar"));
            return;
        }
        calendarContainer.setVisibility(View.VISIBLE);
        // Cleared first so that a repeated call replaces the strip instead of appending a second
        // copy.
        calendarListLayout.removeAllViews();
        List<DailyCalendar> dailyCalendarVOList = calendarRsp.getContent().getDailyCalendarVOList();
        for (DailyCalendar calendar : dailyCalendarVOList) {
            // Inflated with attachToRoot false so the layout params come from calendarListLayout,
            // while the view itself is added explicitly below.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.v0, calendarListLayout, false);

            TextView week = itemView.findViewById(R.id.eo0);
            TextView day = itemView.findViewById(R.id.do0);
            View hasEvent = itemView.findViewById(R.id.j10);
            TextView activityNum = itemView.findViewById(R.id.fk0);
            TextView trainingNum = itemView.findViewById(R.id.Mn0);

            week.setText(calendar.getWeekDayStr());
            // Only today is restyled; the other days keep the layout's own week style.
            if (calendar.isToday()) {
                week.setTextColor(ContextCompat.getColor(getContext(), R.color.st));
                week.setBackgroundResource(R.drawable.r1);
            }
            day.setText(calendar.getMonthDayNumber() + "");
            if (calendar.hasActive()) {
                hasEvent.setVisibility(View.VISIBLE);
            }
            // A count of 0 leaves the text and its parent as the layout defines them; a positive
            // count fills in the formatted string and shows both.
            if (calendar.getActivityNum() > 0) {
                activityNum.setText(getContext().getString(R.string.oO, calendar.getActivityNum()));
                ((View) activityNum.getParent()).setVisibility(View.VISIBLE);
                activityNum.setVisibility(View.VISIBLE);
            }
            if (calendar.getTrainingNum() > 0) {
                trainingNum.setText(getContext().getString(R.string.pO, calendar.getTrainingNum()));
                ((View) trainingNum.getParent()).setVisibility(View.VISIBLE);
                trainingNum.setVisibility(View.VISIBLE);
            }
            calendarListLayout.addView(itemView);
            // Each day opens the calendar web page for its own date.
            itemView.setOnClickListener(v -> onCalendarItemClick(calendar, v));
        }
        // A trailing more item reuses the day layout: one child is made INVISIBLE so it still
        // takes up its space and the item lines up with the days, and the more label is shown.
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.v0, calendarListLayout, false);
        View weekPlaceholder = moreView.findViewById(R.id.NB);
        View moreLabel = moreView.findViewById(R.id.xA);
        weekPlaceholder.setVisibility(View.INVISIBLE);
        moreLabel.setVisibility(View.VISIBLE);
        calendarListLayout.addView(moreView);
        moreView.setOnClickListener(this::onCalendarMoreClick);
    }

    /**
     * Ignored until initView has created the adapter. Empty or null data is logged but still
     * handed to the adapter.
     */
    public void setLatestNews(List<LatestNewsMutiItem> listNews) {
        if (homeAdapter != null) {
            if (listNews == null || listNews.isEmpty()) {
                EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "最新资讯无数据: listNews=" + (listNews == null ? "null" : "empty"));
            }
            homeAdapter.updateLatestNews(listNews);
            // Delayed 100 ms so the adapter's new rows can be laid out before the pager height is
            // taken from them.
            viewPager.postDelayed(this::updateCalendarListHeight, 100L);
        }
    }

    /**
     * The tracking calls wrap the navigation in the same enter and exit order that onClick uses.
     */
    @SensorsDataInstrumented
    private void onCalendarItemClick(DailyCalendar calendar, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        CalendarWebViewActivity.startWithUrlAndDate(getContext(), UrlConstants.buildAppCalendarUrl(calendar.getCurDate()), calendar.getCurDate());
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCalendarMoreClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        CalendarWebViewActivity.start(getContext());
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 按当前页列表中可见条目的总高度设置 ViewPager 高度
    private void updateCalendarListHeight() {
        View childView = viewPager.getChildAt(0);
        if (childView instanceof RecyclerView) {
            // ViewPager2's first child is its inner RecyclerView, and its holder at the current
            // item is the page on screen.
            BaseViewHolder viewHolderForLayoutPosition = (BaseViewHolder) ((RecyclerView) childView).findViewHolderForLayoutPosition(viewPager.getCurrentItem());
            // The current page may not be laid out yet. In that case the current height is kept.
            if (viewHolderForLayoutPosition == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            RecyclerView newsId1Recycler = (RecyclerView) viewHolderForLayoutPosition.getView(R.id.G50);
            // Laid out with no height limit first, so each row is attached, not only those that fit
            // the pager's last height. Only visible rows count. A list with none of them collapses
            // the pager to height 0.
            newsId1Recycler.measure(MeasureSpec.makeMeasureSpec(newsId1Recycler.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = 0;
            // Sums the heights of the attached rows that are VISIBLE; rows of 80, 80 and 120 px
            // with the last one GONE give 160.
            for (int j = 0; j < newsId1Recycler.getChildCount(); j++) {
                View childAt = newsId1Recycler.getChildAt(j);
                if (childAt.getVisibility() == View.VISIBLE) {
                    height += childAt.getHeight();
                }
            }
            // The sum replaces any earlier height, so switching to a tab with a shorter list
            // shrinks the pager.
            layoutParams.height = height;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stamps the time, cancels any pending toggle and stops running fades, then shows the order
     * entry for the pending states. With neither state everything is hidden, with one state only
     * its text shows, and with both the alternation starts with the pay text.
     */
    public void setPayStatus(boolean haveToConfirm, boolean haveToPay) {
        lastRefreshTime = System.currentTimeMillis();
        refreshHandler.removeMessages(0);
        clearTextAnimations();

        if (!haveToConfirm && !haveToPay) {
            orderEntry.setVisibility(LinearLayout.GONE);
            confirmCountText.setVisibility(TextView.GONE);
            payCountText.setVisibility(TextView.GONE);
            EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "支付合同无数据: haveToConfirm=" + haveToConfirm + ", haveToPay=" + haveToPay);
            return;
        }

        orderEntry.setVisibility(LinearLayout.VISIBLE);
        orderEntry.setOnClickListener(this::onOrderListClick);
        if (haveToConfirm && !haveToPay) {
            confirmCountText.setVisibility(TextView.VISIBLE);
            payCountText.setVisibility(TextView.GONE);
        } else if (haveToPay && !haveToConfirm) {
            payCountText.setVisibility(TextView.VISIBLE);
            confirmCountText.setVisibility(TextView.GONE);
        } else if (haveToConfirm && haveToPay) {
            // 两种状态都有时，由 handler 轮流切换显示
            payCountText.setVisibility(TextView.VISIBLE);
            confirmCountText.setVisibility(TextView.GONE);
            // The first swap comes in 2000 ms; VisibilityToggleHandler and crossFadeViews keep the
            // cycle going from there.
            refreshHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @SensorsDataInstrumented
    private void onOrderListClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        Intent intent = new Intent(getContext(), MyOrderListActivity.class);
        // Request code 3 lets the hosting activity recognise the result that comes back from the
        // order list.
        activity.startActivityForResult(intent, 3);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same flow as setLatestNews, for the quarterly quotes tab.
     */
    public void setQuotesQuarterlies(List<QuotesQuarterlyMutiItem> quotesQuarterlies) {
        if (homeAdapter != null) {
            if (quotesQuarterlies == null || quotesQuarterlies.isEmpty()) {
                EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "报价季度无数据: quotesQuarterlies=" + (quotesQuarterlies == null ? "null" : "empty"));
            }
            homeAdapter.updateQuotesQuarterly(quotesQuarterlies);
            viewPager.postDelayed(this::updateCalendarListHeight, 100L);
        }
    }

    /**
     * Reruns the badge pass, which ends in refreshOverview.
     */
    public void refreshAll() {
        refreshEntries();
    }

    /**
     * Refreshes the trade section, then shows each summary block only when CompassDataHolder has
     * its data, and shows the empty text only when both blocks end up hidden.
     */
    public void refreshOverview() {
        refreshTradeSection();
        Overview overViewData = CompassDataHolder.getOverview();
        if (overViewData == null) {
            overviewLayout.setVisibility(GONE);
            EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "流量概览数据为空: overViewData=null");
        } else {
            overviewLayout.setVisibility(VISIBLE);
            updateTimeText.setText(overViewData.getUpdateTimeForShow());
            exposureNumText.setText(overViewData.getExposureNum());
            visitNumText.setText(overViewData.getVisitNum());
            inquiryNumText.setText(overViewData.getInquiryNum());
        }

        BusinessOpportunity businessOpportunity = CompassDataHolder.getBusinessOpportunity();
        if (businessOpportunity == null) {
            opportunityLayout.setVisibility(GONE);
            EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "商机概览数据为空: businessOpportunity=null");
        } else {
            opportunityLayout.setVisibility(VISIBLE);
            opportunityUpdateTimeText.setText(businessOpportunity.getUpdateTimeForShow());
            receiverMsgText.setText(businessOpportunity.getReceiverMsgCnt());
            tmSendUsersText.setText(businessOpportunity.getTmSendUsers());
            newBizPersonText.setText(businessOpportunity.getNewBizPersonNum());
        }

        if (overviewLayout.getVisibility() == VISIBLE || opportunityLayout.getVisibility() == VISIBLE) {
            emptyOverviewText.setVisibility(GONE);
        } else {
            emptyOverviewText.setVisibility(VISIBLE);
            EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "数据罗盘完全无数据: overViewData=" + (overViewData == null ? "null" : "data") + ", businessOpportunity=" + (businessOpportunity == null ? "null" : "data"));
        }
    }

    /**
     * 刷新 trade 区域展示。
     * @return 是否由隐藏变为显示（从 GONE 到 VISIBLE）
     */
    public boolean refreshTradeSection() {
        // Without compass flow permission, the section's parent is hidden and false is returned.
        boolean becameVisible = false;
        if (!LoginUserInfoManager.getInstance().hasCompassFlowPermission()) {
            ((View) tradeSectionContainer.getParent()).setVisibility(GONE);
        } else {
            // Read before the parent is made visible; comparing afterwards would always give
            // false.
            becameVisible = ((View) tradeSectionContainer.getParent()).getVisibility() == GONE;
            ((View) tradeSectionContainer.getParent()).setVisibility(VISIBLE);
            // Premium users see the verified label, and all other users see the unverified one.
            if (LoginUserInfoManager.getInstance().isPremiumLevel()) {
                unverifiedStatusText.setVisibility(GONE);
                verifiedStatusText.setVisibility(VISIBLE);
            } else {
                unverifiedStatusText.setVisibility(VISIBLE);
                verifiedStatusText.setVisibility(GONE);
            }
        }
        return becameVisible;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // Dispatches on the view id; the mail and purchase entries send logged-out users to login
        // instead.
        int id = v.getId();
        if (id == R.id.M90) {
            if (LoginUserInfoManager.getInstance().isUserMissing()) {
                LoginActivity.start(activity);
                // The early return still has to close the instrumentation opened above, as the
                // normal path does at the end.
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent(activity, MailListActivity.class);
            activity.startActivity(intent);
            AnalyticsHelper.logPageEvent("13000");
        } else if (id == R.id.O90) {
            if (LoginUserInfoManager.getInstance().isUserMissing()) {
                LoginActivity.start(activity);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent(activity, PurchaseActivity.class);
            activity.startActivity(intent);
            AnalyticsHelper.logPageEvent("15000");
        } else if (id == R.id.N90) {
            openSelfBuiltOrders();
        } else if (id == R.id.MB) {
            // The event is logged for every click on this view, but the compass opens only for
            // premium users.
            AnalyticsHelper.logPageEvent("28000");
            if (LoginUserInfoManager.getInstance().isPremiumLevel()) {
                Intent intent = new Intent(activity, CompassActivity.class);
                activity.startActivity(intent);
            }
        } else if (id == R.id.QC) {
            openAdvancedSupplierPage();
            AnalyticsHelper.logPageEvent("22516");
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Inflates the header layout into this view, finds and wires its children, and sets up the
     * banner, calendar, tab pager and badge listener. It must run before refreshEntries or any of
     * the setters, since they all use the fields assigned here.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.Gg, this);

        mailEntry = findViewById(R.id.M90);
        purchaseEntry = findViewById(R.id.O90);
        mailEntry.setOnClickListener(this);
        purchaseEntry.setOnClickListener(this);

        mailCountText = findViewById(R.id.S90);
        purchaseCountText = findViewById(R.id.T90);

        tradeEntry = findViewById(R.id.N90);
        unreadBadgeText = findViewById(R.id.mz0);

        tradeEntry.setOnClickListener(this);
        circulateBanner = findViewById(R.id.GQ);

        if (banners == null || banners.isEmpty()) {
            EventReporter.instance.logEventSimple(EventReporter.instance.getHomeEventUi(), "轮播图无数据: dataList=" + (banners == null ? "null" : "empty"));
        }

        // Looping is on only for two or more banners, so a single banner stays still.
        circulateBanner.setPages(bannerAdapter, banners).setPageIndicator(new int[]{R.drawable.Bg, R.drawable.Cg}).setPageIndicatorAlign(CirculateBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageTransformer(CirculateBanner.Transformer.DefaultTransformer).setCanLoop(banners != null && banners.size() > 1);
        startBannerAutoPlay();

        tradeSectionContainer = findViewById(R.id.R30);
        // Repeats the permission check from refreshTradeSection for the first display, without
        // setting the verified labels.
        if (!LoginUserInfoManager.getInstance().hasCompassFlowPermission()) {
            ((View) tradeSectionContainer.getParent()).setVisibility(GONE);
        } else {
            ((View) tradeSectionContainer.getParent()).setVisibility(VISIBLE);
        }
        verifiedStatusText = findViewById(R.id.ao0);

        overviewLayout = findViewById(R.id.QF);
        updateTimeText = findViewById(R.id.oz0);
        exposureNumText = findViewById(R.id.Ji);
        visitNumText = findViewById(R.id.TD0);
        inquiryNumText = findViewById(R.id.Gq);

        opportunityLayout = findViewById(R.id.XA);
        opportunityUpdateTimeText = findViewById(R.id.Xl0);
        receiverMsgText = findViewById(R.id.pq0);
        tmSendUsersText = findViewById(R.id.My0);
        newBizPersonText = findViewById(R.id.zs0);
        emptyOverviewText = findViewById(R.id.Hs0);

        // This label's id is the QC branch in onClick, which opens the advanced supplier page.
        unverifiedStatusText = findViewById(R.id.QC);
        ((View) tradeSectionContainer.getParent()).setOnClickListener(this);
        unverifiedStatusText.setOnClickListener(this);

        orderEntry = findViewById(R.id.Xc);
        confirmCountText = findViewById(R.id.ri0);
        payCountText = findViewById(R.id.si0);

        calendarContainer = findViewById(R.id.R0);
        calendarListLayout = findViewById(R.id.aB);
        // calendarRsp is still null here, so this hides the calendar until setCalendar is given
        // data.
        setCalendar(calendarRsp);

        tabLayout = findViewById(R.id.pD0);
        viewPager = findViewById(R.id.Od0);

        // Tab order fixes the page index: news is page 0 and quarterly quotes is page 1. Both
        // start empty and are filled by setLatestNews and setQuotesQuarterlies.
        List tabs = new ArrayList<>();
        tabs.add(new LatestNewsTabData(activity.getString(R.string.aA), new ArrayList<>()));
        tabs.add(new QuotesQuarterlyTabData(activity.getString(R.string.W10), new ArrayList<>()));
        homeAdapter = new HomeTabViewAdapter(tabs, refreshCallback);
        tabLayout.setupWithViewPager(viewPager, homeAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Each page change re-sums the new page's rows after 100 ms, because the tabs can
                // differ in height.
                viewPager.postDelayed(ServiceHeaderView.this::updateCalendarListHeight, 100L);
            }
        });

        // Registers with the shared RefreshManager so the unread badge updates when its counts
        // change. The listener holds this view only weakly.
        final WeakReference<ServiceHeaderView> selfRef = new WeakReference<>(this);
        RefreshManager.INSTANCE.setBadgeListener((mail, overdue, rfq) -> notifyBadge(selfRef, mail, overdue, rfq));
    }
}
