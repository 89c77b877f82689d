package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.purchase.PurchaseInfo;

import java.util.List;

/**
 * One page of the waiting-for-quotation pager (WaitingForQuotationFragment) as its presenter
 * drives it.
 */
public interface WaitingForQuotationFragmentView {
    /** Key of the stored last-refresh label shown by the pull-to-refresh header. */
    String getPageName();

    void onLoadingChanged(int state);

    int getAdapterCount();

    /** Replaces the rows (the first page). */
    void showItems(List<PurchaseInfo> items);

    /** Adds the rows of a further page. */
    void appendItems(List<PurchaseInfo> items);

    void onPageChanged(int page);

    void onCountChanged(int size);

    /** The back-to-top button visibility this page wants, tagged with the page's tag. */
    void onTabVisibility(int visibility, String pageTag);

    void onEmptyModeChanged(SupplierPageEmptyView.PageMode mode);

    void stopRefreshing();

    PurchaseInfo getItem(int position);

    void setListVisibility(int visibility);
}
