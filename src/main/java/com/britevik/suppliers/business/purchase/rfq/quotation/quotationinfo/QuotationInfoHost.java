/*
 * Lets the quotation-info pages drive their hosting screen: switch pages, start intents, forward
 * activity results, reload or refresh, show loading and error states, finish, and supply the
 * quotation id.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo;

import android.content.Intent;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;

public interface QuotationInfoHost {
    void setPageIndex(int index);

    void startActivityWithIntent(Intent intent);

    void loadData();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showLoading();

    String getQuotationId();

    void hideLoading();

    void showError();

    void setEmptyViewAction(SupplierPageEmptyView.PageMode pageMode);

    void refresh();

    void finishPage();

    void showToolbar();
}
