/*
 * Shows a paged latest-news list with pull-to-refresh, as a passive view that a
 * LatestNewsPresenter drives. onCreateView inflates the layout and wires the listeners.
 * onActivityCreated then shows the loading screen and starts the first request. Pull gestures go
 * to refresh and loadMore, and the empty page's action goes to reload. The presenter answers
 * through the View2 methods, which switch between three exclusive states: progress bar, empty or
 * error page, and the list. Tapping an item opens its detail in a web view and logs an event,
 * while the lifecycle overrides only forward to tracking hooks.
 */
package com.britevik.suppliers.business.home.service.latestnews;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.ViewClickTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView;
import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem;
import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.SystemPromotionDiscoveryIntentHandler;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint("NonConstantResourceId")
@NBSInstrumented
public class LatestNewsFragment extends Fragment implements LatestNewsContract.View2, View.OnClickListener {

    protected TextView titleView;
    protected LinearLayout backLayout;
    protected ImageView titleIcon;
    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;
    private MICPullToRefreshView refreshView;
    private RecyclerView recyclerView;
    /**
     * Its contents are the source of getItemCount. The presenter uses that count to choose between
     * the empty page and keeping the list.
     */
    private LatestNewsAdapter adapter;

    /**
     * Built together with the fragment. The presenter constructor only stores the reference and
     * makes a requester, so no view method runs before onCreateView has found the views.
     */
    private LatestNewsContract.Presenter presenter = new LatestNewsPresenter(this);

    private final String tag = LatestNewsFragment.class.getSimpleName();
    private static final String SHOW_TITLE_KEY = "intent_key_is_show_title";

    /**
     * Puts the title flag in the arguments bundle so it survives fragment recreation, which a
     * constructor parameter would not.
     */
    public static LatestNewsFragment newInstance(boolean isShowTitle) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_TITLE_KEY, isShowTitle);
        LatestNewsFragment fragment = new LatestNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after inflation and before any View2 callback, since every state method uses the
     * fields assigned here.
     */
    private void initViews(View view) {
        backLayout = view.findViewById(R.id.wb);
        titleIcon = view.findViewById(R.id.Ab);
        titleView = view.findViewById(R.id.Kb);
        progressBar = view.findViewById(R.id.fD0);
        emptyView = view.findViewById(R.id.lD0);
        // emptyListener is a field set when the fragment is constructed, so it is already non-null
        // at this point.
        emptyView.setLinkOrRefreshOnClickListener(emptyListener);
        refreshView = view.findViewById(R.id.gD0);
        recyclerView = view.findViewById(R.id.L50);

        // Hidden only when arguments exist and the flag is false. A fragment created without
        // arguments keeps the R.id.O30 view visible.
        if (getArguments() != null && !getArguments().getBoolean(SHOW_TITLE_KEY)) {
            view.findViewById(R.id.O30).setVisibility(View.GONE);
        }

        titleView.setText(R.string.aA);
        titleIcon.setImageResource(R.drawable.yr);
        backLayout.setBackgroundResource(R.drawable.T2);
        backLayout.setOnClickListener(this);

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshEvent) {
                presenter.refresh();
                // Turns load-more back on, since showNoMoreData turns it off after an empty later
                // page; a refreshed list can then page again.
                refreshView.setEnableLoadMore(true);
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshEvent) {
                presenter.loadMore();
            }
        });

        adapter = new LatestNewsAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is ignored, so nothing is launched or logged for it.
                SystemPromotionDiscovery promotionMutiItem = (SystemPromotionDiscovery) adapter.getItem(position);
                if (promotionMutiItem != null) {
                    WebViewActivity.launchHandler(new SystemPromotionDiscoveryIntentHandler(getActivity(), promotionMutiItem));
                    AnalyticsHelper.logPageEvent("16000", "T0007", promotionMutiItem.detailUrl);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both the link action and the refresh action ignore pageMode and call reload, which shows the
     * loading screen and starts again from page 1.
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
            presenter.reload();
        }
    };

    @Override
    public int getItemCount() {
        // The count includes any end-of-list footer the presenter has appended, and it reads 0
        // until the first setData or addData.
        return adapter.getItemCount();
    }

    @Override
    public void setData(List<LatestNewsMutiItem> list) {
        // Copies the list so later changes to the caller's list do not reach the adapter. A null
        // list is passed through as null.
        adapter.setNewData(list == null ? null : new ArrayList<>(list));
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public void addData(List<LatestNewsMutiItem> list) {
        // Appends to the current contents. It is used both for later pages and for the end-of-list
        // footer item.
        adapter.addData(list);
    }

    @Override
    public void showNoMoreData() {
        // Only disables the load-more gesture; the presenter adds the footer item separately
        // through addData, and pull-to-refresh turns the gesture back on.
        refreshView.setEnableLoadMore(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The views exist here because onCreateView has already run. The loading screen is shown
        // before the presenter sends its first request.
        super.onActivityCreated(savedInstanceState);
        showLoading();
        presenter.onCreate(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.wb:
                // Only backLayout, found under R.id.wb, registers this listener. A click logs the
                // page event and then finishes the host activity.
                AnalyticsHelper.logPageEvent("16002");
                getActivity().finish();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container);
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.e7, container, false);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs the page event on every resume, not only on first display.
        AnalyticsHelper.logEvent("P0059");
        NBSFragmentSession.fragmentResumeEnd(this);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void showLoading() {
        // Each show method makes exactly one of the progress bar, empty view and refresh view
        // visible and hides the other two.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void showData() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Stops any running refresh or load-more animation, so every presenter outcome that calls
        // showData also ends the pull gesture.
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
    }
}
