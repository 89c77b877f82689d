/*
 * Drives the supplier RFQ dashboard: it tracks which of three tabs is active, requests paged RFQ
 * lists for that tab, and merges each reply into the tab's cached list before passing it to the
 * view. Every load goes through requestRfqList, which sends currentTab and a page number to
 * RequestCenter with one shared callback. That callback routes success to handleRfqResponse and
 * failures to event reporting and the error screen. Page counters and the loadingMore flag are
 * shared state. Tab switches and pull-down reset the tab's page to 1 and clear loadingMore, while
 * pull-up sets loadingMore and asks for page + 1. A counter only advances once a non-empty page
 * arrives.
 */
package com.britevik.suppliers.business.purchase.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.PurchaseQuotationManagementActivity;
import com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation.WaitingForQuotationActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.SupplierLevel;
import com.britevik.suppliers.module.purchase.PurchaseContent;
import com.britevik.suppliers.module.purchase.PurchaseInfo;
import com.britevik.suppliers.module.purchase.PurchaseList;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;

import app.constants.AppConstants;
import app.tracking2.EventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PurchaseDashBoardPresenter implements PurchaseDashBoardContract.PurchaseDashBoardPresenterContract {
    /**
     * Also cast to Fragment in onCreate, so one object serves both as the contract view and as the
     * host for startActivity calls.
     */
    private PurchaseDashBoardContract.PurchaseDashBoardView view;

    /**
     * Tab ids double as the list type sent to RequestCenter.getRfqList and as the case labels in
     * showFilterPopup.
     */
    public final int recommendedTab = 3;
    public final int urgentTab = 1;
    public final int latestTab = 2;

    private Fragment fragment;
    private Activity activity;
    private ResponseCallback<PurchaseContent> callback;
    /**
     * -1 matches no tab, so before onCreate runs, any tab click counts as a switch.
     */
    private int currentTab = -1;
    /**
     * Each counter is the last page successfully merged into that tab's list; load-more requests
     * counter + 1.
     */
    private int recommendedPage = 1;
    private int urgentPage = 1;
    private int latestPage = 1;
    /**
     * True while a pull-up load is pending. It decides whether a reply appends to or replaces the
     * tab's list. It is cleared on tab switches, on refresh, and once a reply with a non-null rfq
     * list is handled.
     */
    private boolean loadingMore;
    /**
     * Cached rows per tab, handed to the view through showRfqList and cleared or appended in
     * place.
     */
    private ArrayList<PurchaseInfo> urgentList = new ArrayList<>();
    private ArrayList<PurchaseInfo> latestList = new ArrayList<>();
    private ArrayList<PurchaseInfo> recommendedList = new ArrayList<>();

    PurchaseDashBoardPresenter(PurchaseDashBoardContract.PurchaseDashBoardView view) {
        this.view = view;
        // The callback is built before onCreate, so every request reuses the same instance.
        initCallback();
    }

    @Override
    public void onCreate(Bundle state) {
        // Throws ClassCastException if the view is not a Fragment; activity is null if the
        // fragment is not yet attached.
        fragment = (Fragment) view;
        activity = fragment.getActivity();
        // isNewDashboard always returns true, so the first load is page 1 of the recommended tab
        // with 20 rows.
        if (isNewDashboard()) {
            currentTab = recommendedTab;
            requestRfqList(recommendedPage, 20);
        } else {
            currentTab = latestTab;
            requestRfqList(latestPage, 20);
        }
    }

    @Override
    public void onBackClick(View v) {
        activity.finish();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load-more is only allowed once the list is scrolled past its first row. With
        // firstVisibleItem 0 it is disabled.
        this.view.setLoadMoreEnabled(firstVisibleItem > 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter row is cast to PurchaseInfo; its rfqId and isRecommended go to the detail
        // screen opened in PurchaseActivity.
        PurchaseInfo purchaseInfo = (PurchaseInfo) parent.getItemAtPosition(position);
        AnalyticsHelper.logPageEvent("15004", "T0006", purchaseInfo.rfqId);
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "rfqinfo");
        intent.putExtra("reqFrom", "0");
        intent.putExtra("rfqid", purchaseInfo.rfqId);
        intent.putExtra("isrecommend", purchaseInfo.isRecommended);
        intent.putExtra("quoteSource", "1");
        fragment.startActivity(intent);
    }

    @Override
    public void onWaitingQuotationClick(View v) {
        Intent intent = new Intent(activity, WaitingForQuotationActivity.class);
        intent.putExtra("from", "1");
        fragment.startActivity(intent);
    }

    @Override
    public boolean isNewDashboard() {
        return true;
    }

    @Override
    public void onUrgentTabClick() {
        // Clicking the tab already shown does nothing. A switch drops any pending load-more state
        // and reloads page 1 before logging.
        if (currentTab != urgentTab) {
            EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "切换到紧急RFQ tab");
            loadingMore = false;
            currentTab = urgentTab;
            urgentPage = 1;
            requestRfqList(urgentPage, 20);
            AnalyticsHelper.logPageEvent("15003", "T0000", activity.getString(R.string.Lv0));
        }
    }

    @Override
    public void onLatestTabClick() {
        if (currentTab != latestTab) {
            EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "切换到最新RFQ tab");
            loadingMore = false;
            currentTab = latestTab;
            latestPage = 1;
            requestRfqList(latestPage, 20);
            AnalyticsHelper.logPageEvent("15003", "T0000", activity.getString(R.string.Zz));
        }
    }

    @Override
    public void onDeliveryClick(View v) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "delivery");
        fragment.startActivity(intent);
    }

    @Override
    public void onQuotationManagementClick(View v) {
        Intent intent = new Intent(activity, PurchaseQuotationManagementActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onSearchClick(View v) {
        Intent searchInt = new Intent(activity, PurchaseActivity.class);
        searchInt.putExtra("fragment", "search");
        fragment.startActivity(searchInt);
    }

    @Override
    public void onFilterClick(View v) {
        showFilterPopup(v);
    }

    @Override
    public void onRecommendedTabClick() {
        if (currentTab != recommendedTab) {
            EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "切换到推荐RFQ tab");
            loadingMore = false;
            currentTab = recommendedTab;
            recommendedPage = 1;
            requestRfqList(recommendedPage, 20);
            AnalyticsHelper.logPageEvent("15003", "T0000", activity.getString(R.string.Z20));
        }
    }

    @Override
    public void onEmptyViewRetry(SupplierPageEmptyView.PageMode mode) {
        // A set loadingMore means the failed request was a load-more. The same next page (counter
        // + 1) is requested again, since the counter only advances on success.
        if (loadingMore) {
            if (currentTab == urgentTab) {
                requestRfqList(urgentPage + 1, 20);
            } else if (currentTab == latestTab) {
                requestRfqList(latestPage + 1, 20);
            } else {
                requestRfqList(recommendedPage + 1, 20);
            }
        } else {
            // Otherwise all three counters go back to 1 and page 1 of the current tab is
            // requested, which also shows the refreshing indicator.
            recommendedPage = 1;
            urgentPage = 1;
            latestPage = 1;
            requestRfqList(1, 20);
        }
    }

    @Override
    public void onEmptyActionClick(View v) {
        view.showRfqEmptyAction();
    }

    @Override
    public void onPullUpLoadMore(PullToRefreshBase<ListView> refreshView) {
        EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "RFQ列表上拉加载更多开始: status=" + currentTab);
        // Set before the request so handleRfqResponse appends rather than replaces. For example,
        // with urgentPage at 2 this asks for page 3, and a non-empty reply makes urgentPage 3.
        loadingMore = true;
        if (currentTab == urgentTab) {
            requestRfqList(urgentPage + 1, 20);
        } else if (currentTab == latestTab) {
            requestRfqList(latestPage + 1, 20);
        } else {
            requestRfqList(recommendedPage + 1, 20);
        }
    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase<ListView> refreshView) {
        EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "RFQ列表下拉刷新开始: status=" + currentTab);
        // Clearing loadingMore makes the reply replace the cached list instead of extending it.
        loadingMore = false;
        if (currentTab == urgentTab) {
            urgentPage = 1;
            requestRfqList(urgentPage, 20);
        } else if (currentTab == latestTab) {
            latestPage = 1;
            requestRfqList(latestPage, 20);
        } else {
            recommendedPage = 1;
            requestRfqList(recommendedPage, 20);
        }
    }

    @Override
    public void onChooseCategoryClick() {
        Intent intent = new Intent(activity,PurchaseActivity.class);
        intent.putExtra("fragment", "choosecategory");
        // Started from the activity rather than the fragment, unlike the other navigation
        // handlers.
        activity.startActivity(intent);
        AnalyticsHelper.logPageEvent("15008");
    }

    private void requestRfqList(int page, int pageSize) {
        // Only first-page loads show the refreshing indicator.
        if (page == 1) {
            view.showRefreshing();
        }
        // The tab id at call time selects the list; the page size is 20 at every call site in this
        // class.
        RequestCenter.getRfqList(this.currentTab, page, pageSize, callback);
    }

    private void handleRfqResponse(Object o) {
        PurchaseContent purchaseContent = (PurchaseContent) o;
        if (purchaseContent.content != null) {
            if (purchaseContent.content.rfq != null) {
                // A non-empty page replaces the tab's list, or is appended when loadingMore is
                // set, which also advances that tab's counter. An empty first page shows the empty
                // screen. An empty load-more page shows a toast and leaves the counter unchanged,
                // so the next pull-up asks for the same page.
                if (purchaseContent.content.rfq.size() > 0) {
                    if (urgentTab == currentTab) {
                        if (loadingMore) {
                            urgentPage++;
                            urgentList.addAll(purchaseContent.content.rfq);
                        } else {
                            urgentList.clear();
                            urgentList.addAll(purchaseContent.content.rfq);
                        }
                        view.showRfqList(urgentList, 0);
                    } else if (latestTab == currentTab) {
                        if (loadingMore) {
                            latestPage++;
                            latestList.addAll(purchaseContent.content.rfq);
                        } else {
                            latestList.clear();
                            latestList.addAll(purchaseContent.content.rfq);
                        }
                        view.showRfqList(latestList, 1);
                    } else {
                        if (loadingMore) {
                            recommendedPage++;
                            recommendedList.addAll(purchaseContent.content.rfq);
                        } else {
                            recommendedList.clear();
                            recommendedList.addAll(purchaseContent.content.rfq);
                        }
                        view.showRfqList(recommendedList, 1);
                    }
                    // The redraw is requested after the list and its sort mode have been handed to
                    // the view.
                    view.notifyDataChanged();
                } else if (!loadingMore) {
                    EventReporter.instance.logEventSimple(EventReporter.instance.getRfqEventUi(), "RFQ列表无数据: status=" + currentTab + ", content=" + (purchaseContent.content == null ? "null" : (purchaseContent.content.rfq == null ? "rfq_null" : "rfq_empty")));
                    view.showEmpty();
                } else {
                    DialogHelper.showShortToastResource(R.string.rN);
                }
                // The badge is cleared on each reply that has an rfq list. It is set again only if
                // unreadRFQ is non-empty and not "0", and hasPower is not "0".
                view.setUnreadBadge(false, "");
                String unreadRFQ = purchaseContent.content.unreadRFQ;
                if (!TextUtils.isEmpty(unreadRFQ) && !"0".equals(unreadRFQ) && !"0".equals(purchaseContent.content.hasPower)) {
                    // If the text is not a number, the parse fails, the value stays 0 and the raw
                    // text is shown. A count above AppConstants.maxBadgeCount is replaced by
                    // AppConstants.maxBadgeText.
                    int unreadRFQInt = 0;
                    try {
                        unreadRFQInt = Integer.parseInt(unreadRFQ);
                    } catch (Exception ignored) {

                    }
                    if (unreadRFQInt > AppConstants.maxBadgeCount) {
                        unreadRFQ = AppConstants.maxBadgeText;
                    }
                    view.setUnreadBadge(true, unreadRFQ);
                }
                // Only reached when an rfq list was present. A reply with null content or null rfq
                // leaves loadingMore and the badge unchanged.
                loadingMore = false;
            }
        }
        // Runs for every success reply, including ones with no content.
        view.hideLoading();
    }

    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(LoginUserInfoManager.getInstance().getCategory());
    }

    private void initCallback() {
        callback = new ResponseCallback<PurchaseContent>() {
            @Override
            public void onFailure(String failureCode, String failureMsg) {
                String reportPoint = EventReporter.instance.getRfqEventNet();
                String eventType = "获取RFQ列表失败";
                String errorCode = failureCode == null ? "" : failureCode;
                Map<String, String> properties = Collections.singletonMap("errorMsg", failureMsg == null ? "" : failureMsg);
                EventReporter.instance.reportEvent(reportPoint, eventType, errorCode, properties);

                // After a failed load-more, pull-down refresh is disabled; after any other failed
                // load it is enabled.
                view.setPullRefreshEnabled(!loadingMore);
                // Because isNewDashboard always returns true, the error screen appears only while
                // recommendedPage is still 1, before any extra page has been merged.
                if ((isNewDashboard() && recommendedPage == 1) || (!isNewDashboard() && urgentPage == 1)) {
                    view.showLoadError();
                }
            }

            @Override
            public void onNetworkError(int httpCode, @Nullable String message) {
                String reportPoint = EventReporter.instance.getRfqEventNet();
                String eventType = "获取RFQ列表网络错误";
                String errorCode = String.valueOf(httpCode);
                Map<String, String> properties = Collections.singletonMap("errorMsg", message == null ? "" : message);
                EventReporter.instance.reportEvent(reportPoint, eventType, errorCode, properties);

                // Network errors show the error screen regardless of tab or page.
                view.showLoadError();
            }

            @Override
            public void onMicSuccess(PurchaseContent purchaseContent) {
                handleRfqResponse(purchaseContent);
            }
        };
    }

    private boolean isHighLevelSupplier() {
        boolean isHighLevel = false;
        switch (SupplierLevel.getValueByTag(LoginUserInfoManager.getInstance().getCsLevel())) {
            case Higher:
            case Diamond:
                isHighLevel = true;
        }
        return isHighLevel;
    }

    private void showFilterPopup(View v) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View contentView = layoutInflater.inflate(R.layout.Lf, null);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. The popup is
        // shifted up by 10dp relative to its anchor.
        PopupWindow popupWindow = PopupManager.getInstance().showDropDownAt(contentView, v, -2, -2, 0, -DensityUtil.dpToPx(activity, 10));
        LinearLayout recommendationFilter = popupWindow.getContentView().findViewById(R.id.B00);
        LinearLayout urgencyFilter = popupWindow.getContentView().findViewById(R.id.AB0);
        LinearLayout latestFilter = popupWindow.getContentView().findViewById(R.id.Fw);
        TextView recommendation = popupWindow.getContentView().findViewById(R.id.C00);
        TextView urgency = popupWindow.getContentView().findViewById(R.id.BB0);
        TextView latest = popupWindow.getContentView().findViewById(R.id.Gw);
        ImageView recommendationSelected = popupWindow.getContentView().findViewById(R.id.A00);
        ImageView urgencySelected = popupWindow.getContentView().findViewById(R.id.zB0);
        ImageView latestSelected = popupWindow.getContentView().findViewById(R.id.Ew);
        View indentationLine = popupWindow.getContentView().findViewById(R.id.Ry);
        // The recommendation row and its separator are shown only for the new dashboard, which
        // isNewDashboard always reports.
        if (isNewDashboard()) {
            recommendationFilter.setVisibility(View.VISIBLE);
            indentationLine.setVisibility(View.VISIBLE);
        } else {
            recommendationFilter.setVisibility(View.GONE);
            indentationLine.setVisibility(View.GONE);
        }
        // Colours the current tab's text with color resource E0 and shows its selected image. With
        // currentTab at -1, nothing is marked.
        switch (currentTab) {
            case recommendedTab:
                recommendation.setTextColor(activity.getResources().getColor(R.color.E0));
                recommendationSelected.setVisibility(View.VISIBLE);
                break;
            case urgentTab:
                urgency.setTextColor(activity.getResources().getColor(R.color.E0));
                urgencySelected.setVisibility(View.VISIBLE);
                break;
            case latestTab:
                latest.setTextColor(activity.getResources().getColor(R.color.E0));
                latestSelected.setVisibility(View.VISIBLE);
                break;
        }

        // Each row switches tab the same way the tab click handlers do, without their analytics
        // events. The popup is dismissed whether or not the tab changed.
        recommendationFilter.setOnClickListener(v1 -> {
            if (currentTab != recommendedTab) {
                loadingMore = false;
                currentTab = recommendedTab;
                recommendedPage = 1;
                requestRfqList(recommendedPage, 20);
            }
            popupWindow.dismiss();
        });

        urgencyFilter.setOnClickListener(v1 -> {
            if (currentTab != urgentTab) {
                loadingMore = false;
                currentTab = urgentTab;
                urgentPage = 1;
                requestRfqList(urgentPage, 20);
            }
            popupWindow.dismiss();
        });

        latestFilter.setOnClickListener(v1 -> {
            if (currentTab != latestTab) {
                loadingMore = false;
                currentTab = latestTab;
                latestPage = 1;
                requestRfqList(latestPage, 20);
            }
            popupWindow.dismiss();
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }
}
