/*
 * Shows one pager page: a pull-to-refresh list of purchase items for one quotation group. The
 * group arrives through newInstance, serialized to JSON in the fragment arguments. The fragment is
 * a passive view for WaitingForQuotationFragmentPresenterImpl. Pull down, pull up, scrolls and
 * item taps go to the presenter, which answers through showItems, appendItems, stopRefreshing and
 * the visibility methods. Tab-visibility requests are passed up to the host, taken from the
 * attached context or set through setListener. The list is built in onCreateView and the adapter
 * in onActivityCreated, and only then does the presenter get the activity and arguments.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.purchase.PurchaseInfo;
import com.britevik.suppliers.module.purchase.WaitingForQuotation;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@NBSInstrumented
public class WaitingForQuotationFragment extends BaseFragment implements WaitingForQuotationFragmentView {

    private PullToRefreshListView listView;
    private RfqItemAdapter adapter;
    /**
     * Created when the fragment object is constructed, with this fragment as its view.
     */
    private WaitingForQuotationFragmentPresenter presenter = new WaitingForQuotationFragmentPresenterImpl(this);

    /**
     * Set either by onAttach, when the context implements the host interface, or by setListener.
     * While it is null, tab-visibility requests are dropped.
     */
    private WaitingForQuotationHost listener;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            presenter.onItemClick(parent, view, position, id);
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            presenter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };
    /**
     * Only pulls from the start show the last-updated label stored under this page's name,
     * defaulting to "". A pull from the end clears the label, so the bottom loader shows none.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            switch (direction) {
                case PULL_FROM_START:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(getPageName(), ""));
                    break;
                default:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
            }
        }
    };

    /**
     * Needs the attached activity, so it runs from onActivityCreated. Until then the adapter is
     * null, and getAdapterCount or getItem calls would fail.
     */
    private void initAdapter() {
        adapter = new RfqItemAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Pull down asks the presenter to refresh, and pull up asks it for the next batch. Both
     * directions are enabled by Mode.BOTH in initListView.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.onPullDown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.onPullUp();
            }
        };
    }

    private void initListView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.iT);
        // Shows the stored label before any pull happens. The key is getPageName, the same one the
        // pull event listener reads.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(getPageName(), ""));
        //启用上拉加载更多和下拉刷新两项功能
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(createRefreshListener());
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnPullEventListener(pullEventListener);
    }

    @Override
    public String getPageName() {
        // The fully qualified class name, so every instance of this fragment shares one stored
        // label key.
        return WaitingForQuotationFragment.class.getName();
    }

    @Override
    public void onLoadingChanged(int state) {

    }

    /**
     * Counts what the presenter holds. getAdapterCount, in contrast, counts the rows currently in
     * the list adapter.
     */
    public int getItemCount() {
        return presenter.getCount();
    }

    @Override
    public int getAdapterCount() {
        return adapter.getCount();
    }

    public void scrollToTop() {
        // Scrolls the inner ListView returned by getRefreshableView, not the pull-to-refresh
        // wrapper.
        listView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void showItems(List<PurchaseInfo> items) {
        // Replaces the adapter's rows, then makes the list visible in case setListVisibility had
        // hidden it.
        adapter.setItems(items);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageChanged(int page) {

    }

    public void setListener(WaitingForQuotationHost listener) {

        this.listener = listener;
    }

    @Override
    public void onCountChanged(int size) {

    }

    @Override
    public void onTabVisibility(int visibility, String pageTag) {
        if (listener != null) {
            listener.setVisibilityForTab(visibility, pageTag);
        }
    }

    @Override
    public void onEmptyModeChanged(SupplierPageEmptyView.PageMode mode) {

    }

    @Override
    public void appendItems(List<PurchaseInfo> items) {
        listView.setVisibility(View.VISIBLE);
        // Adds the rows to the end of the existing ones, unlike showItems, which replaces them.
        adapter.addItems(items);
    }

    @Override
    public void stopRefreshing() {
        // Completes only an active refresh, so calling this when no refresh is running does
        // nothing.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public PurchaseInfo getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // The activity is handed over before the arguments, so it is already set when
        // loadArguments reads the group from the "data" string.
        presenter.attachActivity(getActivity());
        presenter.loadArguments(getArguments());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the context does not implement the host interface, the listener keeps whatever
        // setListener set, possibly null.
        if (context instanceof WaitingForQuotationHost) {
            listener = (WaitingForQuotationHost) context;
        }
    }


    public static WaitingForQuotationFragment newInstance(WaitingForQuotation data) {
        WaitingForQuotationFragment fragment = new WaitingForQuotationFragment();
        Bundle args = new Bundle();
        // The group is serialized with Moshi into a JSON string under "data". Because it lives in
        // the arguments bundle, it survives fragment recreation.
        String jsonWaitingForQuotation = FMFHttpClientConvertHelper.toJsonWithMoshi(WaitingForQuotation.class, data);
        args.putString("data", jsonWaitingForQuotation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated with attachToRoot false, because the ViewPager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.Y6, container, false);
        initListView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onResume() {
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
    public void setListVisibility(int visibility) {
        listView.setVisibility(visibility);
    }
}
