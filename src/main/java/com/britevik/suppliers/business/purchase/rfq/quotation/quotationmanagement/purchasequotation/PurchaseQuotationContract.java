/*
 * Declares the two sides of the quotation list screen. The view switches between loading, list,
 * empty and network-error states, and the presenter drives it. The presenter is started, then
 * bound to the list, header image and empty view, and it gets activity result codes.
 * PurchaseQuotationFragment implements the view side and creates its presenter.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation;

import android.app.Activity;
import android.widget.ImageView;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;

public interface PurchaseQuotationContract {

    interface  PurchaseQuotationView<P> {

        /**
         * show loading
         */
        void showLoading();


        void setImageVisible(boolean visible);

        /**
         * 获取Activity
         *
         * @return Activity
         */
        Activity hostActivity();

        PurchaseQuotationFragment asFragment();

        /**
         * 显示网络异常
         */
        void showNetworkError();


        void stopRefreshing();


        void showList();

        void showEmpty();

        void scrollToTop();
    }


    interface PurchaseQuotationPresenterContract {

        void start();

        void handleActivityResult(int requestCode, int resultCode);




        void bindListView(PullToRefreshListView listView);

        void bindViews(ImageView headerImage,
                       PullToRefreshListView listView,
                       SupplierPageEmptyView emptyView);


        /**
         * The fragment joins the update-time and status strings with no separator and uses the
         * result as its storage key for the last-updated label, so each status keeps its own
         * label.
         */
        String getUpdateTime();
        String getStatus();

    }
}
