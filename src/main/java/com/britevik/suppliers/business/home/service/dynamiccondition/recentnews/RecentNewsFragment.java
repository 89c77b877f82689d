/*
 * Shows a pull-to-refresh list of SystemPromotionDiscovery items and forwards refresh, retry and
 * item clicks to a presenter, which drives the screen back through the RecentNewsView methods. The
 * progress bar, empty view and list are switched by the show methods so one of them is visible at
 * a time. A label read from MmkvStore under tag is shown in the header while pulling down.
 * Lifecycle and click callbacks are also passed to the Sensors analytics helper.
 */
package com.britevik.suppliers.business.home.service.dynamiccondition.recentnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Description: 最新动态/公告页面
 */
public class RecentNewsFragment extends Fragment implements RecentNewsContract.RecentNewsView, View.OnClickListener {

    private PullToRefreshListView listView;
    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;
    private RecentNewsAdapter adapter;

    protected LinearLayout titleBackLayout;
    protected ImageView titleBackIcon;
    protected TextView titleTextView;

    /**
     * Created during field initialisation with this fragment as its view; it must not call the
     * view methods before onCreateView, because they use widgets that initView sets.
     */
    private RecentNewsContract.RecentNewsPresenter presenter = new RecentNewsPresenterImpl(this);

    public static RecentNewsFragment newInstance() {
        return new RecentNewsFragment();
    }

    /**
     * Used as the MmkvStore key for the "last updated" label and for saveLastRefreshTime.
     * Renaming the class changes the key, and the previously stored label is no longer found.
     */
    private final String tag = RecentNewsFragment.class.getSimpleName();

    @Override
    public int getDataCount() {
        // Reads the adapter created in initView, so it is only valid after onCreateView.
        return adapter.getCount();
    }

    @Override
    public void setAdapterData(List<SystemPromotionDiscovery> mData) {
        adapter.setData(mData);
    }

    @Override
    public void appendData(List<SystemPromotionDiscovery> list) {
        adapter.addData(list);
    }

    /**
     * Each show method sets all three views, so calling them in any order leaves exactly one of
     * progress bar, empty view and list visible.
     */
    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showData() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The error and empty states share the empty view and differ only in its mode.
     */
    @Override
    public void showNetworkError() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {
        // The guard lets stopRefresh be called after any load, including the first one, which was
        // not started by a pull.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is shown before the presenter starts, so the list stays hidden until showData,
        // showEmpty or showNetworkError is called.
        showLoading();
        presenter.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_news, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        titleBackLayout = (LinearLayout) view.findViewById(R.id.common_ll_title_back);
        titleBackIcon = (ImageView) view.findViewById(R.id.common_title_back);
        titleTextView = (TextView) view.findViewById(R.id.common_title_name);
        progressBar = (SupplierProgressBar) view.findViewById(R.id.common_ptrlv_pb);
        emptyView = (SupplierPageEmptyView) view.findViewById(R.id.common_ptrlv_psv);
        emptyView.setLinkOrRefreshOnClickListener(emptyViewClickListener);
        listView = (PullToRefreshListView) view.findViewById(R.id.common_ptrlv);

        titleTextView.setText(R.string.recent_news);
        titleBackIcon.setImageResource(R.drawable.ic_title_back);
        titleBackLayout.setBackgroundResource(R.drawable.bg_common_btn);
        titleBackLayout.setOnClickListener(this);

        // Seeds the pull header with the stored label, or an empty string when nothing is stored
        // under tag.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(tag, ""));
        // Only pull-down is enabled, so under this mode the library raises onPullDownToRefresh and
        // not onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setShowIndicator(false);
        listView.setOnPullEventListener(pullEventListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(createRefreshListener());

        // Attached here, before onActivityCreated starts the presenter, so the data setters
        // already have a target.
        adapter = new RecentNewsAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Called before presenter.refresh, so it runs even if the refresh later fails.
                DensityUtil.saveLastRefreshTime(getActivity(), tag);
                presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        };
    }


    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyViewClickListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            // Taps in both network and empty mode lead to the same retry; the mode argument is not
            // consulted.
            presenter.retry();
        }
    };

    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                                PullToRefreshBase.Mode direction) {
            // A pull from the top shows the label read fresh from MmkvStore on each event, so a
            // value saved by the last refresh appears; any other direction clears the label.
            switch (direction) {
                case PULL_FROM_START:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(tag, ""));
                    break;
                default:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item handling is left to the presenter, which receives the AdapterView arguments
            // unchanged.
            presenter.onItemClick(parent, view, position, id);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the title back layout is registered with this listener; it logs the same event id
        // as the activity's onBackPressed and then finishes the host activity.
        if (v.getId() == R.id.common_ll_title_back) {
            AnalyticsHelper.logEvent("16002");
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from screens opened by item clicks.
        AnalyticsHelper.logEvent("P0059");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
