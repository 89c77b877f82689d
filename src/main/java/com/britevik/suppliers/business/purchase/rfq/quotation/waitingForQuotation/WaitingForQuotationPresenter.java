package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

import android.os.Bundle;
import android.view.View;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;

/**
 * Presenter of the waiting-for-quotation screen (WaitingForQuotationActivityPresenterImpl).
 */
public interface WaitingForQuotationPresenter {

    /** Reads the intent (broadcast message id, source page) and requests the groups. */
    void init(Bundle savedInstanceState);

    /** A page's add-button visibility; applied only when tag is the selected page's. */
    void setVisibilityForTab(int visibility, String tag);

    void onEmptyViewAction(SupplierPageEmptyView.PageMode state);

    void onBackClicked(View view);

    void onPageSelected(int position);

    void onAddClicked(View view);
}
