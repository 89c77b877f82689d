/*
 * Fragment that shows a pull-to-refreshable list of purchase requests under three tabs and hands
 * every user action to a PurchaseDashBoardPresenter it creates in onCreate. Lifecycle order
 * matters: onCreate builds the presenter, onCreateView inflates the layout and wires listeners
 * that call it, and onActivityCreated then calls presenter.onCreate once the views exist. The
 * presenter drives the screen back through the view-contract methods. Four of them (showLoading,
 * showEmpty, showRefreshing, notifyDataChanged) each set the visibility of the list, empty view
 * and progress bar together. Row data arrives separately through showRfqList.
 */
package com.britevik.suppliers.business.purchase.dashboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.tracking.ViewClickTracker;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class PurchaseDashBoardFragment extends BaseFragment implements PurchaseDashBoardContract.PurchaseDashBoardView {

    /**
     * Fully qualified class name, used as the key under which the last pull-down refresh time is
     * read and saved.
     */
    private static final String CLASS_NAME = PurchaseDashBoardFragment.class.getName();

    /**
     * Created in onCreate, so it is non-null before any listener installed by initViews can fire.
     */
    private PurchaseDashBoardContract.PurchaseDashBoardPresenterContract presenter;

    private View rootView;
    private ImageView topLeftIcon, topRightIcon;
    private LinearLayout headerLayout;
    private ImageView searchIcon;
    private TextView actionText;
    private ImageView chooseCategoryIcon;
    private RadioGroup tabRadioGroup;
    private RadioButton defaultRadioButton, secondRadioButton, thirdRadioButton;
    private ImageView floatingActionButton;
    private PullToRefreshListView pullToRefreshListView;
    private SupplierPageEmptyView emptyView;
    private SupplierProgressBar progressBar;
    /**
     * Starts with an empty list in initListener; showRfqList replaces its data.
     */
    private PurchaseInfoAdapter listAdapter;

    private ImageView headerImage;
    private TextView labelText, tipText, subtitleText, counterText;
    private LinearLayout filterLayout, sortLayout, categoryLayout;


    /**
     * Requires rootView to be inflated first. It binds the views and attaches the click and tab
     * handlers, then finishes with initListener.
     */
    private void initViews() {
        topLeftIcon = rootView.findViewById(R.id.R3);
        topRightIcon = rootView.findViewById(R.id.mf);
        headerLayout = rootView.findViewById(R.id.T60);

        searchIcon = rootView.findViewById(R.id.Zu);
        searchIcon.setOnClickListener(v -> onSearchIconClick(v));

        actionText = rootView.findViewById(R.id.Qp0);
        actionText.setOnClickListener(v -> onActionTextClick(v));

        chooseCategoryIcon = rootView.findViewById(R.id.Hs);
        chooseCategoryIcon.setOnClickListener(v -> onChooseCategoryClick(v));

        tabRadioGroup = rootView.findViewById(R.id.bZ);
        defaultRadioButton = rootView.findViewById(R.id.h2);
        secondRadioButton = rootView.findViewById(R.id.Dw);
        thirdRadioButton = rootView.findViewById(R.id.yB0);
        // Checked before the change listener is attached, so this initial selection calls no
        // presenter method.
        defaultRadioButton.setChecked(true);
        // On each tab change it restyles the buttons, asks the presenter for that tab's data and
        // scrolls the list back to the top. An id matching none of the three buttons only restyles
        // and scrolls.
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateTabStyles(checkedId);
                if (checkedId == R.id.h2) presenter.onRecommendedTabClick();
                else if (checkedId == R.id.Dw) presenter.onLatestTabClick();
                else if (checkedId == R.id.yB0) presenter.onUrgentTabClick();
                pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        // This button's clicks go to presenter.onQuotationManagementClick; setLoadMoreEnabled
        // toggles its visibility.
        floatingActionButton = rootView.findViewById(R.id.Yu);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                presenter.onQuotationManagementClick(v);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        pullToRefreshListView = rootView.findViewById(R.id.dH);
        // BOTH turns on pull-down (refresh) and pull-up (load more); createRefreshListener routes
        // them to the two presenter calls.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the stored last-refresh text under CLASS_NAME, or an empty label when nothing is
        // stored yet.
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(CLASS_NAME, ""));
        emptyView = rootView.findViewById(R.id.I4);
        progressBar = rootView.findViewById(R.id.vQ);
        // The list stays hidden until the presenter calls notifyDataChanged.
        pullToRefreshListView.setVisibility(View.GONE);

        initListener();
    }

    /**
     * Each click handler follows the same order: the ViewClickTracker call, then the NBS
     * enter/exit pair around the real work, then Sensors tracking last.
     */
    @SensorsDataInstrumented
    private void onSearchIconClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        presenter.onSearchClick(view);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sends the same presenter call as the search icon, so both views start the same action.
     */
    @SensorsDataInstrumented
    private void onActionTextClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        presenter.onSearchClick(view);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onChooseCategoryClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // navigation only runs while the fragment is active.
        if (WidgetUtils.isFragmentActive(this)) {
            Intent intent = new Intent(requireActivity(), PurchaseActivity.class);
            // PurchaseActivity gets the string "choosecategory" under the key "fragment".
            intent.putExtra("fragment", "choosecategory");
            requireActivity().startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passes no arguments bundle; the fragment needs no inputs to start.
     */
    public static PurchaseDashBoardFragment newInstance() {
        PurchaseDashBoardFragment fragment = new PurchaseDashBoardFragment();
        return fragment;
    }

    /**
     * Bolds only the button whose id equals selectedId and resets the others to normal. For
     * example, selecting the second tab (R.id.Dw) bolds that button and makes the first and third
     * normal. Typeface.create keeps each button's current font family, and non-RadioButton
     * children of the group are skipped.
     */
    private void updateTabStyles(int selectedId) {
        if (tabRadioGroup != null) {
            for (int i = 0; i < tabRadioGroup.getChildCount(); i++) {
                View child = tabRadioGroup.getChildAt(i);
                if (child instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) child;
                    Typeface currentTypeface = radioButton.getTypeface();
                    if (radioButton.getId() == selectedId) {
                        radioButton.setTypeface(Typeface.create(currentTypeface, Typeface.BOLD));
                    } else {
                        radioButton.setTypeface(Typeface.create(currentTypeface, Typeface.NORMAL));
                    }
                }
            }
        }
    }


    /**
     * Runs at the end of initViews, so every view used here is already bound.
     */
    private void initListener() {
        topLeftIcon.setOnClickListener(clickListener);
        headerLayout.setOnClickListener(clickListener);
        topRightIcon.setOnClickListener(clickListener);

        pullToRefreshListView.setOnRefreshListener(createRefreshListener());
        pullToRefreshListView.setOnScrollListener(scrollListener);
        pullToRefreshListView.setOnPullEventListener(pullEventListener);
        emptyView.setLinkOrRefreshOnClickListener(emptyViewListener);
        // getActivity supplies the adapter's context; the list starts empty until showRfqList
        // fills it.
        listAdapter = new PurchaseInfoAdapter(getActivity(), new ArrayList<>());
        pullToRefreshListView.setOnItemClickListener(itemClickListener);
        pullToRefreshListView.getRefreshableView().setAdapter(listAdapter);
        // No divider is drawn below list header views.
        pullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
    }

    /**
     * Passes the raw ListView position and id straight to the presenter, bracketed by the NBS
     * item-click calls.
     */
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


    /**
     * Shared by the two top icons and the header layout. It only records the click for the
     * analytics tools and starts no screen action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Hands the empty view's current mode to the presenter, so one retry/link button can mean
     * different actions per mode.
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyViewListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
            presenter.onEmptyViewRetry(pageMode);
        }
    };

    /**
     * Only scroll positions reach the presenter; scroll state changes are ignored.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            presenter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Shows or hides the floating button that opens quotation management.
     */
    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        floatingActionButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public PullToRefreshBase.OnRefreshListener<ListView> createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the refresh time under CLASS_NAME before asking the presenter to reload.
                DensityUtil.saveRefreshTime(PurchaseDashBoardFragment.this.getActivity(), CLASS_NAME);
                presenter.onPullDownRefresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.onPullUpLoadMore(refreshView);
            }
        };
    }

    /**
     * A pull from the top shows the stored last-refresh label read under CLASS_NAME. Any other
     * direction, such as a pull-up to load more, clears the label.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            switch (direction) {
                case PULL_FROM_START:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(CLASS_NAME, ""));
                    break;
                default:
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                    break;
            }
        }
    };

    /**
     * Always ends a running pull indicator. Only a false argument also switches to the empty view;
     * true leaves the current visibility as it is.
     */
    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        hideLoading();
        if (!enabled) showEmpty();
    }

    @Override
    public void showRfqEmptyAction() {
        pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void setUnreadBadge(boolean isNewMessage, String showMessage) {

    }

    /**
     * Hides the list and progress bar and shows the empty view in its network page mode.
     */
    @Override
    public void showLoading() {
        pullToRefreshListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * onRefreshComplete is only called while a pull is in progress, and the null check covers
     * calls made before initViews has bound the list.
     */
    @Override
    public void hideLoading() {
        if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Changes only visibility: it reveals the list and hides the other two views. Row data comes
     * from showRfqList.
     */
    @Override
    public void notifyDataChanged() {
        pullToRefreshListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        pullToRefreshListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Stops any pull indicator first, then shows the network-mode empty page through showLoading.
     */
    @Override
    public void showLoadError() {
        hideLoading();
        showLoading();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter may immediately call view methods that touch
        // the bound views.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PurchaseDashBoardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PurchaseDashBoardFragment.this, container);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.F6, container, false);
        initViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(PurchaseDashBoardFragment.this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(PurchaseDashBoardFragment.this);
        super.onResume();
        // Logs the same fixed event code each time the fragment resumes.
        AnalyticsHelper.logEvent("P0036");
        NBSFragmentSession.fragmentResumeEnd(PurchaseDashBoardFragment.this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(PurchaseDashBoardFragment.this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PurchaseDashBoardFragment.this);
    }

    /**
     * Shows only the centered progress bar, hiding both the list and the empty view.
     */
    @Override
    public void showRefreshing() {
        pullToRefreshListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRfqList(ArrayList rfqList, int requestCode) {
        listAdapter.updateData(rfqList, requestCode);
        listAdapter.notifyDataSetChanged();
    }
}
