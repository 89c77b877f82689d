/*
 * Shows a pull-to-refresh list of broadcast messages and acts as the passive view for a presenter
 * that owns paging and navigation. In onCreate the layout is set, the views are bound and the list
 * is configured before the presenter loads the title and first page, because loadFirstPage at once
 * toggles the progress, list and empty views. Pulling down calls refreshData and pulling up calls
 * loadMore. The presenter answers through the view methods below, each of which delegates to one
 * widget or the adapter.
 */
package com.britevik.suppliers.business.home.message.broadcastcenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.tracking.ViewClickTracker;
import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.message.broadcast.BroadcastAdapter;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastMultiData;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@NBSInstrumented
@Deprecated
public class BroadCastCenterActivity extends BaseCompatActivity
        implements AdapterView.OnItemClickListener, BroadCastCenterView {

    private PullToRefreshListView listView;

    private SupplierProgressBar progressBar;

    private SupplierPageEmptyView pageEmptyView;

    private BroadcastAdapter adapter;

    /**
     * Built during field initialization, before onCreate, with this activity as both host and
     * view. Its constructor only stores references and prepares the response callback, so no
     * widget is touched this early.
     */
    private BroadCastCenterPresenter presenter = new BroadCastCenterActivityPresenterImpl(this, this);

    private ImageView emptyImageView;

    private TextView titleView;

    private LinearLayout actionLayout;

    /**
     * Key for the stored last-updated label, also handed to the presenter through getTag(), which
     * stores the refresh time under it.
     */
    private final String tag = BroadCastCenterActivity.class.getSimpleName();

    /**
     * Must run after setContentView. The back action layout sends its clicks to onClick, which
     * matches on its id.
     */
    private void bindViews() {
        emptyImageView = (ImageView) findViewById(R.id.Ab);
        titleView = (TextView) findViewById(R.id.Kb);
        actionLayout = (LinearLayout) findViewById(R.id.wb);

        emptyImageView.setImageResource(R.drawable.yr);
        actionLayout.setBackgroundResource(R.drawable.T2);

        actionLayout.setOnClickListener(this);
    }

    private void initView() {
        bindViews();
        setupListView();
    }

    /**
     * The label is seeded with the value stored under the tag. Mode BOTH enables pull-down refresh
     * and pull-up paging. The adapter is created here, so getItemCount, updateData and
     * markItemRead rely on initView having run.
     */
    private void setupListView() {
        progressBar = (SupplierProgressBar) findViewById(R.id.G4);
        pageEmptyView = (SupplierPageEmptyView) findViewById(R.id.F4);
        listView = (PullToRefreshListView) findViewById(R.id.E4);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(tag, ""));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setOnRefreshListener(createRefreshListener());
        listView.setOnPullEventListener(pullEventListener);
        listView.getRefreshableView().setOnItemClickListener(this);
        adapter = new BroadcastAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Re-reads the stored label on every pull, so a time saved by the presenter's last refreshData
     * shows on the next pull-down without rebuilding the view.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // Show the stored last-updated label only when pulling from the start
            switch (direction) {
                case PULL_FROM_START:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(getTag(), ""));
                    break;
                case PULL_FROM_END:
                default:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
            }
        }
    };

    /**
     * Reaches the presenter through the static accessor, which returns the same presenter field,
     * so both pull directions share one page counter.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPull) {
                getPresenter(BroadCastCenterActivity.this).refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPull) {
                getPresenter(BroadCastCenterActivity.this).loadMore();
            }
        };
    }

    @Override
    public void setListVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    @Override
    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    /**
     * The presenter calls this after every response or failure. The guard skips completion when no
     * pull is in progress, as on the first page load, which uses the progress bar instead.
     */
    @Override
    public void finishRefresh() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * The presenter checks this after a failed request to decide between showing the empty page
     * and keeping the current rows.
     */
    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void setEmptyMode(SupplierPageEmptyView.PageMode pageMode) {
        pageEmptyView.setMode(pageMode);
    }

    /**
     * The presenter passes true for page 1 and false for later pages.
     */
    @Override
    public void updateData(boolean isReplace, List<SupplierBroadCastMultiData> data) {
        adapter.setData(isReplace, data);
    }

    @Override
    public void setEmptyVisibility(int visibility) {
        pageEmptyView.setVisibility(visibility);
    }

    /**
     * Hands each touch to the gesture instrumentation first, then returns the normal dispatch
     * result, so touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.V);
        initView();
        presenter.loadTitle();
        presenter.loadFirstPage();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public String getTag() {
        return tag;
    }

    /**
     * The position comes from onItemClick through the presenter, which calls this before it
     * navigates.
     */
    @Override
    public void markItemRead(int position) {
        adapter.markItemRead(position);
    }

    /**
     * Only the back action layout's id is acted on; any other view routed here is tracked but does
     * nothing.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.wb) {
            presenter.onBackClick();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Item lookup, read marking and navigation all happen in the presenter; this method only wraps
     * that call in tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        presenter.onItemSelected(parent, view, position, id);
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides wrap the base call in instrumentation and add no behaviour of
     * their own.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    /**
     * Package-level accessor used by the listener built in createRefreshListener.
     */
    static BroadCastCenterPresenter getPresenter(BroadCastCenterActivity activity){
        return  activity.presenter;
    }
}
