/*
 * Declares both sides of a view–presenter split for the broadcast list. View2 is what the screen
 * exposes for the presenter to drive loading and error states, list contents, paging, the unread
 * count and batch results. Presenter receives lifecycle, refresh, paging, item-click, select-all
 * and empty-page events from the screen.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastMultiData;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastNoMoreData;

import java.util.List;
import java.util.Set;

public interface BroadcastContract {
    interface View2 {

        void hideProgress();

        void setUnreadCount(int unreadCount);

        void stopRefreshing();

        void showData();

        void showNetworkError();

        void showEmpty();

        void showLoadError();

        int getCurrentPage();

        void setItems(List<SupplierBroadCastMultiData> items);

        void appendItems(List<SupplierBroadCastMultiData> items);

        void appendNoMoreData(SupplierBroadCastNoMoreData noMoreData);

        void finishRefresh();

        /**
         * Takes an action id and the affected message ids, the same pair that
         * BroadcastAdapter.onBatchAction accepts.
         */
        void onBatchAction(String actionId, Set<String> ids);

        void onLoadComplete();
    }

    interface Presenter {

        void attachContext(Context context);

        void onCreate(Bundle bundle);

        void onRefresh();

        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onCheckAllChanged(boolean checked);

        void loadData(boolean default_cache, boolean refresh);

        String getPushType();

        void onDestroy();

        void loadMore();

        void bindEmptyListener(SupplierPageEmptyView.PageMode currentMode);
    }
}
