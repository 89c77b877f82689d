/*
 * Shows a paged, pull-to-refresh list of express RFQs fetched in pages of 20 through
 * RequestCenter, with a drop-down filter that switches between showing all and a limited set.
 * onCreateView finds the views and builds the single ResponseCallback, and onActivityCreated then
 * requests the first page. Every later request also goes through requestRfqs and comes back
 * through that callback to onRfqsLoaded or to the failure handlers. The fields page, loadingMore
 * and showAll are shared by the pull, retry and filter handlers; loadingMore decides whether a
 * reply is appended or replaces the list, and whether errors show as a toast or as the full-screen
 * empty view.
 */
package com.britevik.suppliers.business.purchase.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.tracking.ViewClickTracker;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.ExpressRfq;
import com.britevik.suppliers.module.purchase.ExpressRfqRsp;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common.ToastUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * 交付采购
 */
@NBSInstrumented
public class PurchaseDeliveryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Serves as the storage key for the pull-to-refresh last-updated label, and is passed to
     * DensityUtil.saveRefreshTime on pull-down.
     */
    private static final String TAG = PurchaseDeliveryFragment.class.getName();
    private View rootView;
    private ImageView headerImage;
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView filterView;
    private PullToRefreshListView listView;
    private SupplierPageEmptyView emptyView;
    private SupplierProgressBar progressBar;
    private RfqListAdapter adapter;

    /**
     * Built once in bindListeners via initCallback and passed on every request, so it must exist
     * before the first request in onActivityCreated.
     */
    private ResponseCallback<ExpressRfqRsp> responseCallback;

    /**
     * Number of the last page that loaded successfully. A load-more asks for page + 1 and raises
     * this only after that page comes back non-empty, so a failed or empty load-more asks for the
     * same page next time.
     */
    private int page = 1;
    /**
     * True while the latest request is a pull-up load-more. It is set by loadNextPage and cleared
     * by refreshFirstPage and by switching the filter.
     */
    private boolean loadingMore = false;

    /**
     * Same list object the adapter is built with, later handed back through setRfqs; each reply is
     * either appended to it or replaces its contents.
     */
    private ArrayList<ExpressRfq> rfqList = new ArrayList<>();
    public final int MODE_THREE = 3;
    public final int MODE_ONE = 1;
    public final int MODE_TWO = 2;
    /**
     * Filter choice sent with every request; it starts as true and is changed only from the filter
     * popup.
     */
    private boolean showAll = true;

    public PurchaseDeliveryFragment() {
        // Required empty public constructor
    }

    /**
     * Every request in this class goes through here, and all callers pass a page size of 20.
     */
    private void requestRfqs(int pageNo, int pageSize) {
        // Only the first page shows the full-screen progress bar
        if (pageNo == 1) {
            showLoading();
        }

        RequestCenter.getExpressRfqs(showAll, pageNo, pageSize, responseCallback);
    }

    /**
     * Hides both the list and the empty view so that only the progress bar shows until a reply
     * calls showList, showEmpty or showNetworkError.
     */
    public void showLoading() {
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A null content list stops the pull indicator and returns without touching the list; for a
     * first-page request it also shows the empty view.
     */
    private void onRfqsLoaded(Object responseBody) {
        // Ends any pull indicator first, so it stops spinning whichever branch follows.
        stopRefreshing();
        // The callback is typed ExpressRfqRsp, so this cast matches what onMicSuccess passes in.
        ExpressRfqRsp rfqsRsp = (ExpressRfqRsp) responseBody;
        // If response content is null
        if (null == rfqsRsp.getContent()) {
            if (!this.loadingMore) {
                showEmpty();
            }
            return;
        }
        // If response content is not empty
        if (rfqsRsp.getContent().size() > 0) {
            // Load next page
            if (this.loadingMore) {
                // Example: with page at 1, a pull-up requests page 2, and only a non-empty reply
                // moves page to 2, so the next pull-up asks for page 3.
                this.page++;
                // Append new dataList to current dataList
                this.rfqList.addAll(rfqsRsp.getContent());
            }
            // Or Reload the first page
            else {
                // A first-page reply replaces the whole list, so a reload or a filter change drops
                // rows from earlier pages.
                this.rfqList.clear();
                this.rfqList.addAll(rfqsRsp.getContent());
            }

            // Hands the same list back with mode 0, redraws the rows, then switches from the
            // progress bar or empty view to the list.
            adapter.setRfqs(this.rfqList, 0);
            adapter.notifyDataSetChanged();
            showList();
        } else {
            // An empty first page shows the empty view. An empty load-more keeps the current rows,
            // shows only a toast and leaves page unchanged.
            if (!this.loadingMore) {
                showEmpty();
                // 如果是往下加载更多的事件
            } else {
                DialogHelper.showShortToastResource(R.string.rN);
            }
        }
    }

    /**
     * Failures follow the same split as onRfqsLoaded. During a load-more the current rows stay and
     * the message is toasted; otherwise the empty view or the network-error view replaces the
     * list.
     */
    private void initCallback() {
        responseCallback = new ResponseCallback<ExpressRfqRsp>() {
            @Override
            public void onFailure(String code, String message) {
                stopRefreshing();
                if (loadingMore) {
                    DialogHelper.showShortToast(message);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onNetworkError(int code, @org.jetbrains.annotations.Nullable String message) {
                stopRefreshing();
                if (loadingMore) {
                    DialogHelper.showShortToast(message);
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onMicSuccess(ExpressRfqRsp responseBody) {
                onRfqsLoaded(responseBody);
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        rootView = inflater.inflate(R.layout.G6, container, false);
        // initViews must run before bindListeners, because bindListeners sets click listeners on
        // views that initViews finds.
        initViews();
        bindListeners();
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    private void initViews() {
        headerImage = rootView.findViewById(R.id.Ab);
        backLayout = rootView.findViewById(R.id.wb);
        titleView = rootView.findViewById(R.id.Kb);
        filterView = rootView.findViewById(R.id.qb0);

        headerImage.setImageResource(R.drawable.yr);
        backLayout.setBackgroundResource(R.drawable.T2);
        titleView.setText(R.string.IZ);

        listView = rootView.findViewById(R.id.dH);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Seeds the pull label with the value stored under TAG, or with an empty string if nothing
        // is stored.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(TAG, ""));
        emptyView = rootView.findViewById(R.id.I4);
        progressBar = rootView.findViewById(R.id.vQ);

        listView.setOnRefreshListener(createRefreshListener());
        listView.setOnPullEventListener(pullEventListener);
        emptyView.setLinkOrRefreshOnClickListener(emptyClickListener);
        // The adapter shares rfqList, so changes made to that list appear after
        // notifyDataSetChanged.
        adapter = new RfqListAdapter(getActivity(), rfqList);
        listView.setOnItemClickListener(itemClickListener);

        listView.getRefreshableView().setAdapter(adapter);
        // Sets the filter label for the initial showAll value before any request is made.
        updateFilterText();
    }

    /**
     * 空界面的点击事件
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyClickListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            // The empty view's button repeats the request that failed. A pending load-more asks
            // for page + 1 again; otherwise page resets to 1 and the first page is reloaded.
            if (loadingMore) {
                requestRfqs(page + 1, 20);
            } else {
                page = 1;
                requestRfqs(page, 20);
            }

        }
    };
    /**
     * 列表item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {

        ExpressRfq item = (ExpressRfq) parent.getItemAtPosition(position);
        // An invalid item only shows a toast. A valid one opens PurchaseActivity with extras
        // naming the rfqinfo screen, the RFQ id and its recommended flag.
        if (item.isValid()) {
            Intent intent = new Intent(getActivity(), PurchaseActivity.class);
            intent.putExtra("fragment", "rfqinfo");
            intent.putExtra("reqFrom", "0");
            intent.putExtra("rfqid", item.getERfqId());
            intent.putExtra("isrecommend", item.isRecommended());
            intent.putExtra("quoteSource", "1");
            startActivity(intent);
        } else {
            ToastUtils.showShortRes(getActivity(), R.string.D40);
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    };

    public static PurchaseDeliveryFragment newInstance() {
        PurchaseDeliveryFragment fragment = new PurchaseDeliveryFragment();
        return fragment;
    }


    private void bindListeners() {
        backLayout.setOnClickListener(this);
        initCallback();
        filterView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        // These ids match backLayout and filterView found in initViews: the back area finishes the
        // host activity, and the filter text opens the popup.
        if (id == R.id.wb) {
            getActivity().finish();
        } else if (id == R.id.qb0) {
            showFilterPopup(filterView);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showFilterPopup(View textView) {
        // Each tap inflates a fresh popup layout, so the check marks and text colours are set
        // again from showAll every time.
        View mFilterView = getActivity().getLayoutInflater().inflate(R.layout.Kf, null);
        PopupWindow mFilterPopup = PopupManager.getInstance().showDropDownAt(mFilterView, textView, -2, -2, 0, -DensityUtil.dp2px(getActivity(), 10));
        LinearLayout showAllLayout = (LinearLayout) mFilterPopup.getContentView().findViewById(R.id.wL);
        LinearLayout showLimitedLayout = (LinearLayout) mFilterPopup.getContentView().findViewById(R.id.uL);
        ImageView showAllIcon = (ImageView) mFilterPopup.getContentView().findViewById(R.id.vL);
        ImageView showLimitedIcon = (ImageView) mFilterPopup.getContentView().findViewById(R.id.tL);
        TextView showAllText = (TextView) mFilterPopup.getContentView().findViewById(R.id.Gs0);
        TextView showLimitedText = (TextView) mFilterPopup.getContentView().findViewById(R.id.Fs0);

        // Marks the current choice: its icon shows and its text takes colour H0, while the other
        // option takes A1.
        if (this.showAll) {
            showAllIcon.setVisibility(View.VISIBLE);
            showLimitedIcon.setVisibility(View.GONE);
            showAllText.setTextColor(ContextCompat.getColor(getActivity(), R.color.H0));
            showLimitedText.setTextColor(ContextCompat.getColor(getActivity(), R.color.A1));
        } else {
            showAllIcon.setVisibility(View.GONE);
            showLimitedIcon.setVisibility(View.VISIBLE);
            showAllText.setTextColor(ContextCompat.getColor(getActivity(), R.color.A1));
            showLimitedText.setTextColor(ContextCompat.getColor(getActivity(), R.color.H0));
        }

        showAllLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // Choosing the option that is already active only dismisses the popup. Switching
                // resets to a first-page load, so the new filter's results replace the list
                // instead of being appended to it.
                if (!showAll) {
                    loadingMore = false;
                    showAll = true;
                    page = 1;
                    updateFilterText();
                    requestRfqs(page, 20);
                }
                mFilterPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        showLimitedLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // Mirror of the show-all handler, with showAll set to false.
                if (showAll) {
                    loadingMore = false;
                    showAll = false;
                    page = 1;
                    updateFilterText();
                    requestRfqs(page, 20);
                }
                mFilterPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void refreshFirstPage(PullToRefreshBase<ListView> prb) {
        // Clearing loadingMore makes the reply replace the list and makes any error show
        // full-screen.
        loadingMore = false;
        page = 1;
        requestRfqs(page, 20);
    }

    public void loadNextPage(PullToRefreshBase<ListView> prb) {
        loadingMore = true;
        // page is not raised here; onRfqsLoaded raises it only when the next page returns rows.
        requestRfqs(page + 1, 20);
    }


    /**
     * 列表监听
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // Pulling from the top shows the text stored under TAG; pulling from the bottom clears
            // the label.
            switch (direction) {
                case PULL_FROM_START:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(TAG, ""));
                    break;
                default:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                    break;
            }

        }
    };

    public PullToRefreshBase.OnRefreshListener<ListView> createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> prb) {
                // Calls saveRefreshTime with TAG, the key whose MmkvStore value is shown as the
                // pull label, before reloading the first page.
                DensityUtil.saveRefreshTime(getActivity(), TAG);
                refreshFirstPage(prb);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> prb) {
                loadNextPage(prb);
            }

        };
    }

    void updateFilterText() {
        if (showAll) {
            // The label is a fixed prefix string followed by the text for the current filter
            // choice.
            this.filterView.setText(getString(R.string.TZ) + getString(R.string.lM));
        } else {
            this.filterView.setText(getString(R.string.TZ) + getString(R.string.iM));
        }
    }

    public void showNetworkError() {
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        this.progressBar.setVisibility(View.GONE);
    }

    public void stopRefreshing() {
        // The null check covers calls made before onCreateView has found the list, and
        // onRefreshComplete runs only while a pull is active.
        if (null != listView && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    public void showList() {
        this.listView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
    }

    public void showEmpty() {
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        this.progressBar.setVisibility(View.GONE);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, after onCreateView has run initCallback; on a new fragment
        // page is 1 and loadingMore is false.
        requestRfqs(page, 20);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs the page event on every resume, not only when the page is first shown.
        AnalyticsHelper.logEvent("P0036");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }
}
