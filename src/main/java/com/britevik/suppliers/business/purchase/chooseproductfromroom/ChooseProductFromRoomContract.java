/*
 * Splits the product picker into a view, implemented by ChooseProductFromRoomFragment, and a
 * presenter the fragment creates in onCreate. The fragment passes its widgets to the presenter
 * through bindViews and then calls requestData(false). The presenter drives the screen back
 * through the view's state methods showLoading, showList, showEmpty and showNetworkError.
 * getStorageKey names the MMKV entry the fragment reads for the list's last-updated label.
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.purchase.ProductContent;
import com.britevik.suppliers.module.purchase.ProductFacet;
import com.britevik.suppliers.module.purchase.ProductFilteItem;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public interface ChooseProductFromRoomContract {

    interface ChooseProductFromRoomView<P> {

        Activity getHostActivity();

        ChooseProductFromRoomFragment  getFragment();

        void showNetworkError();

        /**
         * The fragment posts a one-pixel list scroll 100 ms after this call.
         */
        void scheduleNudge();

        void showSelectedCount(int count);

        PullToRefreshListView getListView();

        void showList();

        void setFilterVisible(boolean z);

        void showEmpty();

        /**
         * In the fragment, false hides the button except for TMSendProduct, which shows it
         * disabled.
         */
        void updateSubmitButton(boolean enable);

        void setToggleImage(boolean isOpen);

        EditText getSearchInput();

        void showLoading();

        void updateClearButton();
    }

    interface ChooseProductFromRoomPresenterApi {

        boolean isProductValid(ProductContent prod);

        void initData();

        void requestData(boolean z);

        void search(String key);

        void clearSearch();

        void refresh();

        PullToRefreshBase.OnRefreshListener<ListView> createRefreshListener();

        void onPullDownToRefresh(PullToRefreshBase<?> refreshView);

        void onPullUpToLoadMore(PullToRefreshBase<?> refreshView);

        List<ProductFilteItem> convertFacets(List<? extends ProductFacet> facets);

        void bindViews(EditText searchInput, ImageView searchIcon, ImageView clearIcon, PullToRefreshListView listView, ImageView toggleIcon, ImageView filterIcon, TextView submitButton, SupplierPageEmptyView emptyView);

        void handleActivityResult(Intent data);

        void release();

        String getStorageKey();
    }

}
