/*
 * A fragment that shows one RFQ's quotations while its presenter drives the screen. onCreate
 * creates the presenter and has it read the arguments. onCreateView inflates the layout, keeps the
 * count text, list, empty view and progress bar, hands the title bar and empty view to the
 * presenter for its listeners, and starts the load. The presenter then reaches the widgets through
 * the getters and switches between progress, list and empty page with the show and hide methods.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.widget_common.base.BaseFragment;

/**
 * The quotations of one RFQ ("quotationlist" in PurchaseActivity, arguments "rfqid" and
 * "isrecommend").
 */
public class QuotationListFragment extends BaseFragment implements QuotationListContract.QuotationListView {

    private QuotationListContract.QuotationListPresenterApi presenter;
    private TextView countText;
    private ListView listView;
    private SupplierPageEmptyView emptyView;
    private SupplierProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and its arguments are ready in onCreate, before onCreateView calls
        // bindListeners and initData on it.
        presenter = new QuotationListPresenter(this);
        presenter.loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p10_layout_fragment_quotation_list, container, false);
        LinearLayout titleBar = view.findViewById(R.id.wb);
        countText = view.findViewById(R.id.p10_quotation_count);
        listView = view.findViewById(R.id.p10_quotation_list);
        emptyView = view.findViewById(R.id.p10_quotation_empty);
        // All widget fields are set before initData, because the presenter reaches them through
        // this view.
        progressBar = view.findViewById(R.id.p10_quotation_progress);
        presenter.bindListeners(titleBar, emptyView);
        presenter.initData();
        return view;
    }

    @Override
    public TextView getCountTextView() {
        return countText;
    }

    @Override
    public QuotationListFragment getFragment() {
        return this;
    }

    /**
     * Network mode of the empty page, while showFailure uses the plain empty mode.
     */
    @Override
    public void showNetworkError() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailure() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
    }

    /**
     * Leaves the list's visibility as it is and only swaps the empty page for the progress bar.
     */
    @Override
    public void showRetryLoading() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
