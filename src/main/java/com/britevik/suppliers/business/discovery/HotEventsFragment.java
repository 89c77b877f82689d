/*
 * Shows hot events in a pull-to-refresh list with a progress bar and an empty or error page,
 * serving as the HotEventView of a HotEventsPresenter made in onCreate. onViewCreated wires the
 * retry and pull-down listeners and starts the first load. The presenter then calls back to toggle
 * the progress bar, list and empty view and to hand over results, which fill one lazily built
 * adapter. Tapping a row opens that event in WebViewActivity and logs it.
 */
package com.britevik.suppliers.business.discovery;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.discovery.HotEvent;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.HotEventIntentHandler;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class HotEventsFragment extends BaseFragment implements HotEventView, AdapterView.OnItemClickListener {

    /**
     * Class name used as the key passed to both DensityUtil.saveRefreshTime and
     * MmkvStore.getString for the last-refresh label.
     */
    private static final String TAG = HotEventsFragment.class.getName();

    /**
     * Null until the first non-empty result. The list has no adapter before then, so there are no
     * rows to click.
     */
    private HotEventAdapter adapter;

    HotEventsPresenter presenter;

    PullToRefreshListView listView;

    SupplierProgressBar progressBar;

    SupplierPageEmptyView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment and calls its view methods, so loads are started only
        // from onViewCreated, after the view fields are found.
        presenter = new HotEventsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated with no parent, so the root's layout attributes are not resolved here and the
        // fragment machinery attaches the returned view.
        View contentView = inflater.inflate(R.layout.c6, null);
        listView = contentView.findViewById(R.id.YG);
        progressBar = contentView.findViewById(R.id.vQ);
        emptyView = contentView.findViewById(R.id.oc0);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
                // Retry passes true, so the progress bar shows and the list is hidden while
                // reloading.
                presenter.loadHotEvents(true);
            }
        });
        // Allows pulling from the top only, and the pull-up handler below does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down passes false, leaving the current list visible with the pull header as
                // the only indicator.
                presenter.loadHotEvents(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        presenter.loadHotEvents(true);
        // Shows the time stored by the last delivered result, or an empty label when none is
        // stored.
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(TAG,""));
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.F4));
        listView.getRefreshableView().setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        // Converts 10 dp to pixels for the current screen, for example 30 px at a density of 3.0,
        // and the cast drops any fraction.
        listView.getRefreshableView().setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        listView.setOnItemClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        // Takes the tapped row's event from the adapter, opens it through HotEventIntentHandler,
        // then logs it with its activityLink.
        HotEvent event = adapter.getItem(position);
        WebViewActivity.launchHandler(new HotEventIntentHandler(getActivity(), event));
        AnalyticsHelper.logPageEvent("17002", "T0007", event.activityLink);
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isActivityFinishing() {
        // A detached fragment has no activity, so it counts as finishing and presenter callbacks
        // that arrive later skip the view updates.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void showError(String error) {
        // Replaces the list with the empty view in network mode, the page used for failed
        // requests.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    /**
     * Same swap as showError but in PageEmpty mode, used for a successful response with nothing to
     * show.
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
    }

    @Override
    public void showHotEvents(ArrayList<HotEvent> events) {
        // Saves the refresh time on every delivered result, empty ones included, then reloads the
        // label so it shows this load.
        DensityUtil.saveRefreshTime(getActivity(), TAG);
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(TAG,""));
        // A null list, which the presenter passes when the first response has no content, lands
        // here too.
        if (events == null || events.isEmpty()) {
            showEmptyState();
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            // The adapter is built once and kept, and later loads replace its data through
            // setEvents instead of building another.
            if (adapter == null) {
                adapter = new HotEventAdapter(events, getContext());
            }
            // setAdapter runs on every non-empty result, and notifyDataSetChanged then redraws
            // rows from the list just given to setEvents.
            listView.setAdapter(adapter);
            adapter.setEvents(events);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideHotEvents() {
        // The presenter calls this only for loads that show the progress bar.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }
}
