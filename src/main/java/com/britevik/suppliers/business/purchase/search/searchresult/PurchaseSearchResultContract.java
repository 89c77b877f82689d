package com.britevik.suppliers.business.purchase.search.searchresult;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;

/**
 * The RFQ search result screen and its presenter (PurchaseSearchResultPresenter).
 */
public interface PurchaseSearchResultContract {

    interface ContractView {
        void setHeaderVisible(boolean visible);

        Activity getHostActivity2();

        PurchaseSearchResultFragment getFragment();

        void showNetworkError();

        void stopRefresh();

        PullToRefreshListView getListView();

        void showList();

        void showEmptyPage();

        void showLoading();
    }

    interface ContractPresenter {
        /** Reads the search (keyword, category) from the fragment's arguments. */
        void start();

        /** The key of the stored last-refresh label. */
        String getRefreshTimeKey();

        void bindResultCountView(TextView resultCountView);

        void bindViews(ImageView topImage, PullToRefreshListView listView, ImageView sortIcon, ImageView filterIcon,
                       TextView resultCountView, SupplierPageEmptyView emptyView);

        void loadData();

        /** Loads the first page, or the next one when loadMore is true. */
        void search(boolean loadMore);

        void handleActivityResult(int requestCode, Intent data);
    }
}
