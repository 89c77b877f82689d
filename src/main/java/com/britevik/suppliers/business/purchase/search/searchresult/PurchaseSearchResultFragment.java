/*
 * Shows purchase search results in a pull-to-refresh list, with the work done by a presenter that
 * this fragment creates in onCreate and hands its views to. Search terms arrive as fragment
 * arguments set by newInstance; onCreateView binds the views, loads data, shows the loading bar
 * and starts the first search. The presenter calls back through the view methods, which switch
 * between the list, the empty page, the network error page and the loading bar. Activity results
 * go straight to the presenter.
 */
package com.britevik.suppliers.business.purchase.search.searchresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PurchaseSearchResultFragment extends BaseFragment implements PurchaseSearchResultContract.ContractView {

    private PurchaseSearchResultContract.ContractPresenter presenter;
    private ImageView topImage;
    private PullToRefreshListView resultListView;
    private TextView resultCountView;
    private SupplierProgressBar loadingBar;
    private SupplierPageEmptyView emptyView;

    private ImageView sortIcon;
    private ImageView filterIcon;

    private void initViews(View view) {
        topImage = (ImageView) view.findViewById(R.id.Yu);
        resultListView = (PullToRefreshListView) view.findViewById(R.id.gT);
        // The last-updated label is read from stored key-value data under a key the presenter
        // supplies, falling back to an empty string; this relies on onCreate having already
        // created the presenter.
        resultListView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(presenter.getRefreshTimeKey(), ""));
        // BOTH lets the list be pulled at both its start and its end.
        resultListView.setMode(PullToRefreshBase.Mode.BOTH);
        sortIcon = view.findViewById(R.id.Ab);
        filterIcon = view.findViewById(R.id.Vm);
        resultCountView = view.findViewById(R.id.fT);
        presenter.bindResultCountView(resultCountView);
        emptyView = view.findViewById(R.id.I4);
        loadingBar = view.findViewById(R.id.vQ);
        // Visible from the start; showList, showEmptyPage and showNetworkError are the calls that
        // hide it again.
        loadingBar.setVisibility(View.VISIBLE);
        presenter.bindViews(topImage, resultListView, sortIcon, filterIcon,resultCountView, emptyView);

    }

    /**
     * @param keyword      any string which triggered search request
     * @param category     selected category id
     * @param categoryName selected category name
     * @return PurchaseSearchResultFragment instance with args
     */
    public static PurchaseSearchResultFragment newInstance(String category, String keyword, String categoryName) {

        PurchaseSearchResultFragment searchResultFragment = new PurchaseSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("category", category);
        args.putString("categoryname", categoryName);
        searchResultFragment.setArguments(args);
        return searchResultFragment;
    }

    public boolean isCategoryEmpty() {
        // True when the category argument is absent or empty.
        return TextUtils.isEmpty(getArguments().getString("category", ""));
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        topImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Activity getHostActivity2() {
        return this.getActivity();
    }

    @Override
    public PurchaseSearchResultFragment getFragment() {
        return this;
    }

    @Override
    public void showNetworkError() {
        // Unlike showEmptyPage, this also puts the empty view into its network mode; both hide the
        // header image.
        topImage.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {
        // resultListView is null until initViews runs, and onRefreshComplete is called only while
        // a refresh is in progress.
        if (resultListView != null && resultListView.isRefreshing()){
            resultListView.onRefreshComplete();
        }
    }

    @Override
    public PullToRefreshListView getListView() {
        return resultListView;
    }

    @Override
    public void showList() {
        // The header image is left unchanged here; setHeaderVisible controls it separately.
        resultListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyPage() {
        // No mode is set on the empty view here, unlike showNetworkError.
        topImage.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        resultListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its result code, is passed on with its request code and data.
        presenter.handleActivityResult(requestCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, since initViews reads its refresh-time key
        // and binds views to it.
        presenter = new PurchaseSearchResultPresenter(this);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The NBSFragmentSession begin and end calls bracket the method body for the
        // instrumentation agent, as in onResume and onStart.
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.X6, container, false);
        // Views are bound first so the presenter holds them before loadData and search run.
        initViews(view);
        presenter.loadData();
        // The list and empty page stay hidden behind the loading bar until a presenter callback
        // shows one of them.
        showLoading();
        presenter.search(false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs the analytics event on every resume, not only the first.
        AnalyticsHelper.logEvent("P0039");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }
}
