package com.britevik.suppliers.business.purchase.rfq.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Defines the presenter behind an RFQ info screen. It takes the host activity and fragments, and
 * sets up the toolbar and views. It loads and refreshes the detail and switches between loading
 * and empty states. It also receives activity results and saved state, opens related quotations,
 * and supplies a touch listener for a RecyclerView.
 */
public interface RfqInfoPresenter {

    void attachActivity(Activity activity);

    void addFragment(Fragment fragment);

    void setupToolbar();

    void initView();

    void loadRfqDetail();

    void refreshData();

    void showLoading();

    void showEmptyView();

    void trackPageView();

    void releaseResources();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void restoreState(Bundle savedInstanceState);

    void viewRelatedQuotations();

    RecyclerView.OnItemTouchListener createScrollListener(RecyclerView recyclerView);

    void onViewClicked(View view);
}
