/*
 * Shows one category of broadcast messages in a pull-to-refresh list and hands loading, paging and
 * item clicks to a presenter built with this fragment as its view. The presenter answers through
 * the View2 methods, which switch between exclusive states: loading bar, empty view in plain or
 * network mode, and list. The lifecycle sets the order: onAttach gives the presenter its activity,
 * callback, arguments and receiver, onCreateView wires the views and shows the loading state, then
 * onActivityCreated starts the first load. The adapter counts checked items, and the count is
 * reported to the hosting activity.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastContent;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastMultiData;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastNoMoreData;
import com.britevik.suppliers.module.push.MessageType;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class BroadCastSubPageFragment extends Fragment implements BroadcastContract.View2 {

    /**
     * The state methods below each make exactly one of loadingBar, emptyView and listView visible;
     * all three are assigned in initViews, so those methods need onCreateView to have run first.
     */
    private SupplierProgressBar loadingBar;
    private SupplierPageEmptyView emptyView;
    private PullToRefreshListView listView;
    private BroadcastAdapter adapter;
    /**
     * Assigned in onAttach by casting the context, so the hosting activity must implement
     * BroadcastActionListener or attaching throws ClassCastException.
     */
    private BroadcastActionListener host;
    /**
     * Created during field initialization with this fragment as its view; the presenter casts that
     * view back to Fragment to read the arguments set by newInstance.
     */
    private final BroadcastContract.Presenter presenter = new BroadCastSubPagePresenter(this);
    /**
     * The same string is the MmkvStore key read for the last-updated label and the key passed to
     * DensityUtil.saveLastRefreshTime when a pull-down starts.
     */
    private final String tag = BroadCastSubPageFragment.class.getSimpleName();

    /**
     * A click in either empty-view mode goes to the presenter, which switches back to the loading
     * state and requests page 1 again.
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyClickListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            presenter.bindEmptyListener(mode);
        }
    };

    /**
     * Only a pull from the top shows the stored last-updated text; a pull from the bottom, which
     * loads more, clears the label.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = (pullToRefreshBase, state, direction) -> {
        switch (direction) {
            case PULL_FROM_START:
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(tag, ""));
                break;
            default:
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("");
                break;
        }
    };

    /**
     * The presenter decides what a tap means: in select mode it toggles the item's check,
     * otherwise it opens the message; the instrumentation enter and exit calls bracket that call.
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
     * The presenter reads both arguments in attachContext; with autoLoad false, onCreate only
     * resets the page index, so nothing is fetched until reload, a pull or an empty-view click.
     */
    public static BroadCastSubPageFragment newInstance(String pushType, boolean autoLoad) {
        BroadCastSubPageFragment fragment = new BroadCastSubPageFragment();
        Bundle args = new Bundle();
        args.putString("pushType", pushType);
        args.putBoolean("isAutoLoad", autoLoad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the presenter when a delete or sign-read broadcast arrives, with the ids already
     * split into a set; the adapter applies the action to them.
     */
    @Override
    public void onBatchAction(String action, Set<String> selectedIds) {
        adapter.onBatchAction(action, selectedIds);
    }

    /**
     * The modal loading dialog appears only when the in-page loading bar is not already visible,
     * so the two indicators are not shown together; before the views exist nothing is shown.
     */
    private void showHint() {
        if (loadingBar != null) {
            if (loadingBar.getVisibility() != View.VISIBLE) {
                DialogHelper.showLoading(getActivity(), getString(R.string.nH));
            }
        }

    }

    /**
     * Pull-down saves the refresh time under the tag key and reloads from page 1; pull-up asks the
     * presenter for the next page.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                DensityUtil.saveLastRefreshTime(getActivity(), tag);
                presenter.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        };
    }

    private void initViews(View view) {
        loadingBar = view.findViewById(R.id.yb);
        emptyView = view.findViewById(R.id.zb);
        emptyView.setLinkOrRefreshOnClickListener(emptyClickListener);
        listView = view.findViewById(R.id.xb);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(tag, ""));
        // BOTH enables pulling from either end: from the top for refresh and from the bottom for
        // load-more, matching the two refresh callbacks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setOnPullEventListener(pullEventListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(createRefreshListener());
        // getArguments is dereferenced directly, which relies on the fragment having been built
        // through newInstance.
        String pushType = getArguments().getString("pushType");
        adapter = new BroadcastAdapter(getActivity(), pushType);
        listView.setAdapter(adapter);
        // The long-click listener goes on the inner ListView; returning true consumes the press
        // only when a number was found and the copy dialog shown, otherwise the event is left
        // unhandled.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SupplierBroadCastContent content = (SupplierBroadCastContent) adapter.getItem(position);
                boolean isCert = MessageType.Companion.getValueByTag(content.getMessageLink()) == MessageType.ORDER_SEND_CERTIFICATION_REPORT;
                boolean isMedal = MessageType.Companion.getValueByTag(content.getMessageLink()) == MessageType.ORDER_SEND_MEDAL;
                // certification report and medal messages carry an order number that can be copied
                if (isCert || isMedal) {
                    String txt = parseNumber(content.getSubject());
                    if (!TextUtils.isEmpty(txt)) {
                        showCopyDialog(txt);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Greedy .+ takes everything from the first '单号:' up to the last full-width comma after it:
     * '单号:A123，已发送' gives 'A123', while '单号:A1，B2，x' gives 'A1，B2'. A subject without the pattern
     * gives an empty string, which the caller treats as nothing to copy.
     */
    private String parseNumber(String source) {
        String pattern = "单号:(.+)，";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(source);
        if (m.find()) {
            return m.group(1);
        } else {
            return "";
        }
    }

    /**
     * The positive button puts the number on the clipboard, using it as both clip label and text,
     * and shows a confirmation toast; the negative handler runs no code of its own.
     */
    private void showCopyDialog(String txt) {
        BaseDialog dialog = new CommonDialog(getContext()).setPositiveText(R.string.ul).setOnPositiveClickListener(new BaseDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick() {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(txt, txt));
                Toast.makeText(getContext(), R.string.sS, Toast.LENGTH_SHORT).show();
            }
        }).setNegativeText(R.string.Ag).setOnNegativeClickListener(new BaseDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show(txt);
    }


    /**
     * Presenter and adapter get the same flag: the presenter uses it to choose between toggling
     * and opening on a tap, and the adapter receives it through setSelectMode.
     */
    public void setSelectMode(boolean selectMode) {
        presenter.onCheckAllChanged(selectMode);
        adapter.setSelectMode(selectMode);
    }

    /**
     * Requests page 1 even when the fragment was created with autoLoad false.
     */
    public void reload() {
        showHint();
        presenter.loadData(true, true);
    }

    /**
     * Puts the page into its loading state, with only the loading bar visible; onCreateView and
     * the empty-view retry both use it.
     */
    @Override
    public void stopRefreshing() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Reports to the host whether any item is checked; the presenter calls it after toggling an
     * item in select mode.
     */
    @Override
    public void showNetworkError() {
        host.onEditModeChanged(adapter.hasCheckedItems());
    }

    /**
     * Chosen by the presenter when page 1 comes back empty, or when a data error occurs while the
     * adapter holds no items.
     */
    @Override
    public void showEmpty() {
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showData() {
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Completes the pull animation only if one is running, so the presenter can call it after
     * every response, including loads started from the dialog or the empty view.
     */
    @Override
    public void hideProgress() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Redraws the rows after the presenter flips an item's checked flag.
     */
    @Override
    public void showLoadError() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the host the adapter's checked count, after a select-mode toggle.
     */
    @Override
    public void onLoadComplete() {
        host.onActionSelected(adapter.getCheckedCount());
    }

    /**
     * Receives the clicked list position from the presenter rather than a count, and has the
     * adapter mark that row read.
     */
    @Override
    public void setUnreadCount(int count) {
        adapter.markItemRead(count);
    }

    /**
     * Recomputes the selection in the adapter before reading its checked count, so the host gets
     * the updated number.
     */
    public void updateCount() {
        adapter.refreshSelection();
        host.onActionSelected(adapter.getCheckedCount());
    }

    public String getPushType() {
        return presenter.getPushType();
    }


    /**
     * The presenter uses this for page-1 results; after setData with true the list jumps back to
     * the top.
     */
    @Override
    public void appendItems(List<SupplierBroadCastMultiData> items) {
        adapter.setData(true, items);
        listView.getRefreshableView().setSelection(0);
    }

    /**
     * Added when a later page returns no items, after the presenter has stepped the page index
     * back.
     */
    @Override
    public void appendNoMoreData(SupplierBroadCastNoMoreData data) {
        adapter.addNoMoreData(data);
    }

    /**
     * Returns the adapter's item count, not a page number; the presenter compares it with 0 to
     * choose between the empty or error state and the list.
     */
    @Override
    public int getCurrentPage() {
        return adapter.getCount();
    }

    public String getSelectedIds() {
        return adapter.getCheckedIds();
    }

    /**
     * Carries results of pages after the first, passed to setData with false and without moving
     * the scroll position.
     */
    @Override
    public void setItems(List<SupplierBroadCastMultiData> items) {
        adapter.setData(false, items);
    }

    /**
     * Network-error state, chosen when a network failure occurs with no items loaded; clicking the
     * PageNetwork view retries through emptyClickListener.
     */
    @Override
    public void finishRefresh() {
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        listView.setVisibility(View.GONE);
    }


    /**
     * Runs after onCreateView, so the first load the presenter starts here can update views that
     * already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onCreate(savedInstanceState);
    }

    /**
     * attachContext must run here, before onActivityCreated, because the first load needs the
     * callback and arguments it sets up.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (BroadcastActionListener) context;
        presenter.attachContext(context);
    }

    /**
     * The page starts in the loading state, set after initViews has assigned the views.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View mView = inflater.inflate(R.layout.x5, container, false);
        initViews(mView);
        stopRefreshing();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return mView;
    }

    /**
     * Lets the presenter unregister the receiver it registered during onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * This and the following lifecycle overrides each call the superclass method plus one
     * analytics or monitoring hook, and nothing else.
     */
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
        super.onResume();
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
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


}
