/*
 * Shows one status's quotation list as a fragment that acts as the passive view for a
 * PurchaseQuotationPresenter. onCreate builds and starts the presenter before any view exists.
 * onCreateView then inflates the layout, reads a stored last-updated label through the presenter,
 * and hands the widgets to the presenter with bindViews and then bindListView. From then on, the
 * presenter calls back into the show methods to swap the progress bar, list and empty view.
 * Activity results are passed on to the presenter as request and result codes only.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.purchase.QuotationDetail;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * <p>Title: PurchaseQuotationFragment</p>
 * <p>Description:报价列表Fragment </p>
 * 包含可下拉刷新的ListView
 */

@NBSInstrumented
public class PurchaseQuotationFragment extends BaseFragment implements PurchaseQuotationContract.PurchaseQuotationView {

    /**
     * Created in onCreate and read in initViews, so it must exist before the view is inflated.
     */
    private PurchaseQuotationContract.PurchaseQuotationPresenterContract presenter;

    private PullToRefreshListView listView;
    private ImageView headerImage;
    private SupplierPageEmptyView emptyView;
    private SupplierProgressBar progressBar;


    private void initViews(View view) {
        headerImage = view.findViewById(R.id.header_image);
        listView = view.findViewById(R.id.quotation_list);
        // Reads the last-updated label from MmkvStore under the presenter-derived key; an absent
        // key gives an empty label.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(presenter.getUpdateTime() + presenter.getStatus(), ""));
        // BOTH allows pulling from both the top and the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = view.findViewById(R.id.empty_view);
        progressBar = view.findViewById(R.id.progress_bar);
        // The screen starts in its loading state until the presenter calls showList, showEmpty or
        // showNetworkError.
        progressBar.setVisibility(View.VISIBLE);
        presenter.bindViews(headerImage, listView, emptyView);
    }

    /**
     * Puts the status under the key "status" and the quotation list under the key "quotation" in
     * the arguments bundle, which Android keeps across fragment recreation.
     */
    public static PurchaseQuotationFragment newInstance(String status, ArrayList<QuotationDetail> datas) {
        PurchaseQuotationFragment fragment = new PurchaseQuotationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putParcelableArrayList("quotation", datas);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageVisible(boolean visible) {
        headerImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Activity hostActivity() {
        return getActivity();
    }

    @Override
    public PurchaseQuotationFragment asFragment() {
        return this;
    }

    @Override
    public void showNetworkError() {
        // Hides the header as well, unlike showList, which leaves the header image to
        // setImageVisible.
        headerImage.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Switches the shared empty view to its network-error page, while showEmpty keeps whatever
        // mode it was already in.
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        // The presenter is started in onCreate, before onCreateView has assigned listView, so this
        // method checks for null first.
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void showEmpty() {
        headerImage.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the result Intent and passes on only the two codes.
        presenter.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to be created here rather than in onCreateView, because initViews asks
        // it for the label key.
        presenter = new PurchaseQuotationPresenter(this);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.fragment_purchase_quotation, container, false);
        initViews(view);
        // This runs after initViews, so the presenter has already received all three widgets
        // through bindViews.
        presenter.bindListView(listView);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onResume() {
        // The NBSFragmentSession begin and end calls go around the super call so that the
        // instrumentation measures the lifecycle step.
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void scrollToTop() {
        // Scrolls the inner list that the pull-to-refresh wrapper holds, animating back to its
        // first row.
        listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
