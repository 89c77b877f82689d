/*
 * Pairs a view interface that holds a list of SystemPromotionDiscovery items and shows it in
 * loading, data, network-error or empty state with a presenter interface that the screen drives
 * through creation, refresh, paging, retry and item clicks.
 */
package com.britevik.suppliers.business.home.service.dynamiccondition.recentnews;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery;

import java.util.List;

/**
 * Description: 最新动态/公告 list and its presenter.
 */
public interface RecentNewsContract {

    interface RecentNewsView {
        /**
         * Row count the presenter reads after each load or failure to choose between the data page
         * and an error or empty page.
         */
        int getDataCount();

        void setAdapterData(List<SystemPromotionDiscovery> mData);

        void appendData(List<SystemPromotionDiscovery> list);

        void showLoading();

        void showData();

        void showNetworkError();

        void showEmpty();

        void stopRefresh();
    }

    interface RecentNewsPresenter {
        void onCreate(Bundle savedInstanceState);

        void refresh();

        void loadMore();

        void retry();

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
