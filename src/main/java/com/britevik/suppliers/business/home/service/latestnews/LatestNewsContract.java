/*
 * Defines the two sides of the latest-news screen. The view side shows list data and the loading,
 * empty, error and end-of-list states. The presenter side drives paging and reloading.
 */
package com.britevik.suppliers.business.home.service.latestnews;

import android.os.Bundle;

import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem;

import java.util.List;

public interface LatestNewsContract {
    interface View2 {
        int getItemCount();

        void setData(List<LatestNewsMutiItem> list);

        void showEmpty();

        void showNetworkError();

        void addData(List<LatestNewsMutiItem> list);

        void showNoMoreData();

        void showLoading();

        void showData();
    }

    interface Presenter {
        void onCreate(Bundle savedInstanceState);

        void refresh();

        void reload();

        void loadMore();
    }
}
