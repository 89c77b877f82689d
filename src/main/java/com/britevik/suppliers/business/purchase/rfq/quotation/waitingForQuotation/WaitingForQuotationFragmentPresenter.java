package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * Presenter of one waiting-for-quotation page (WaitingForQuotationFragmentPresenterImpl).
 */
public interface WaitingForQuotationFragmentPresenter {
    void attachActivity(Activity activity);

    /** Reads the page's group from the "data" argument and shows its first page. */
    void loadArguments(Bundle arguments);

    void onPullDown();

    void onPullUp();

    void onItemClick(AdapterView<?> parent, View view, int position, long id);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    /** Number of RFQs listed on the page. */
    int getCount();
}
