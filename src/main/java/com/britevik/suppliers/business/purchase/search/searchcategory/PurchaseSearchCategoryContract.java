/*
 * Defines the two sides of the category search screen. The view shows one of the loading, content,
 * empty or network-error states and hosts the list. The presenter wires listeners, fetches
 * categories and builds history chips.
 */
package com.britevik.suppliers.business.purchase.search.searchcategory;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.db.CategoryHistory;

public interface PurchaseSearchCategoryContract {
    interface SearchCategoryView<P> {
        Activity getHostActivity();
        PurchaseSearchCategoryFragment getHostFragment();

        void showNetworkError();
        void showContent();
        void showEmpty();
        void showLoading();

        /**
         * Called once the presenter has an adapter, so the view can ask the presenter to attach it
         * to its list.
         */
        void onAdapterReady();
    }

    interface SearchCategoryPresenter {
        void initData();

        void bindViews(LinearLayout headerLayout, ListView listView, SupplierPageEmptyView emptyView);

        void bindListView(ListView listView);

        void handleActivityResult(int resultCode, Intent data);

        TextView createHistoryView(CategoryHistory categoryHistory);
    }
}
