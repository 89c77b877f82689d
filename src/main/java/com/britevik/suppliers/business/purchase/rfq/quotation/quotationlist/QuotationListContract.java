/*
 * Pairs the quotation list screen with its presenter. The view side exposes widgets and loading,
 * failure and retry states. The presenter side reads arguments, wires click listeners and starts
 * the request, with loadArguments needed before initData, which sends the rfq id it stores.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationlist;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;

public interface QuotationListContract {

    interface QuotationListView<P> {

        TextView getCountTextView();

        Activity getActivity();

        QuotationListFragment getFragment();

        void showNetworkError();

        ListView getListView();

        void hideLoading();

        void showFailure();

        void showRetryLoading();
    }

    interface QuotationListPresenterApi {

        void loadArguments();

        void bindListeners(LinearLayout v, SupplierPageEmptyView emptyViewPage);

        String getRfqId();

        void initData();
    }
}
