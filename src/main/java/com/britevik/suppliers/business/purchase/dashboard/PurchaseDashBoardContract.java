/*
 * Pairs the RFQ dashboard's presenter with its view. The view forwards clicks, scrolls, pull
 * gestures and tab changes to the presenter. The presenter sends loading states, list data, the
 * unread badge and error or empty screens back to the view.
 */
package com.britevik.suppliers.business.purchase.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.purchase.PurchaseInfo;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class PurchaseDashBoardContract {
    /**
     * Implemented by PurchaseDashBoardPresenter. onCreate must be called first, because the
     * presenter only captures its fragment and activity there and the other handlers use them.
     */
    interface PurchaseDashBoardPresenterContract {
        void onCreate(Bundle savedInstanceState);
        void onBackClick(View v);
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
        void onWaitingQuotationClick(View v);
        boolean isNewDashboard();
        void onUrgentTabClick();
        void onLatestTabClick();
        void onDeliveryClick(View v);
        void onQuotationManagementClick(View v);
        void onSearchClick(View v);
        void onFilterClick(View v);

        void onRecommendedTabClick();

        void onEmptyViewRetry(SupplierPageEmptyView.PageMode mode);

        void onEmptyActionClick(View v);

        void onPullUpLoadMore(PullToRefreshBase<ListView> refreshView);

        void onPullDownRefresh(PullToRefreshBase<ListView> refreshView);

        void onChooseCategoryClick();
    }

    interface PurchaseDashBoardView<P>{
        //unread
        void setUnreadBadge(boolean needBadge, String unreadValue);
        void showRefreshing();
        void hideLoading();
        void showLoading();
        /**
         * The presenter passes the list it keeps for the current tab and refills that same list in
         * place on later loads. sortBy is 0 for the urgent tab and 1 for the latest and
         * recommended tabs.
         */
        void showRfqList(ArrayList<PurchaseInfo> list, int sortBy);

        void showRfqEmptyAction();

        void setPullRefreshEnabled(boolean enable);
        void setLoadMoreEnabled(boolean enable);

        void showLoadError();

        void showEmpty();

        void notifyDataChanged();
    }
}
