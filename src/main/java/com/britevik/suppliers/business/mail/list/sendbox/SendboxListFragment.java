/*
 * Shows the sent-mail list as a pull-to-refresh ListView and acts as the SendboxListView that the
 * presenter drives. Pull-down resets to the first page and pull-up moves to the next page, and
 * both ask the presenter to load. The presenter then calls updateList, which replaces or appends
 * the adapter's rows depending on isFirstPage. A long press confirms and requests a delete, and a
 * tap opens the detail screen with the whole list. Delete broadcasts received between attach and
 * destroy remove the matching row by id.
 */
package com.britevik.suppliers.business.mail.list.sendbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.MailDetailActivity;
import com.britevik.suppliers.business.mail.detail.MailDetailPresenter;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.message.MessageContent;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.LoadingDialog;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.List;

/**
 * 发件箱列表
 */
@NBSInstrumented
public class SendboxListFragment extends Fragment implements SendboxListView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The action and extra key are built from shared message constants, so whoever sends the
     * delete broadcast must build them the same way.
     */
    public static final String deleteAction = MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + MessageConstantDefine.delete.toString();
    public static final String mailIdExtra = MessageConstantDefine.delete.toString() + MessageConstantDefine.mailId.toString();

    private SendboxListPresenter presenter;

    private SendboxListAdapter adapter;

    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;
    private PullToRefreshListView pullListView;
    private ListView listView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(deleteAction);
        // From API 33 the receiver is registered as not exported, so it gets only broadcasts sent
        // from inside this app. Registration here is paired with unregisterReceiver in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private CommonDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SendboxListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.fragment_mail_list_sendbox, null);
        progressBar = (SupplierProgressBar) view.findViewById(R.id.pb);
        emptyView = (SupplierPageEmptyView) view.findViewById(R.id.pc0);
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
                // Only the network-error page reloads, with the progress bar. Clicks in the plain
                // empty mode do nothing.
                if (pageMode == SupplierPageEmptyView.PageMode.PageNetwork) {
                    presenter.loadPage(true);
                }
            }
        });
        pullListView = view.findViewById(R.id.bA);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page state is reset before loading so that the request asks for page 1 with
                // an empty lastDate.
                presenter.resetPage();
                presenter.loadPage(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // nextPage moves forward only while the presenter has more pages. Otherwise the
                // same page is requested again.
                presenter.nextPage();
                presenter.loadPage(false);
            }
        });
        listView = pullListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The ListView shows emptyView itself whenever the adapter has no rows or there is no
        // adapter yet.
        listView.setEmptyView(emptyView);
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(getResources().getDrawable(R.color.G3));
        // Converts 0.5dp to pixels and truncates to int. At density 2.0 this gives 1px, and at
        // 3.0, 1.5 becomes 1px.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics()));
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs only after the views exist, because its callbacks reach progressBar,
        // pullListView and listView.
        presenter.loadPage(true);
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // BOTH allows pull-up for the next page, while PULL_FROM_START allows only a refresh from
        // the top.
        pullListView.setMode(enabled ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getContext() is used here, so this relies on the fragment still being attached when
        // onDestroy runs.
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        // An error on a later page leaves the loaded rows and mode as they are. Only a first-page
        // failure shows the network-error page.
        if (presenter.isFirstPage()) {
            emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void dismissDialog() {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void showDeleteFailed() {
        Toast.makeText(getContext(), R.string.xG, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void stopRefreshing() {
        pullListView.onRefreshComplete();
    }

    /**
     * The presenter's list holds only the latest page. The adapter is created on the first
     * non-empty page and later either reset for page 1 or appended to. An empty later page changes
     * nothing here, because the presenter has already turned load-more off.
     */
    @Override
    public void updateList() {
        List list = presenter.getList();
        if (list != null && !list.isEmpty()) {
            if (adapter == null) {
                adapter = new SendboxListAdapter(list);
                listView.setAdapter(adapter);
            } else {
                if (presenter.isFirstPage()) {
                    adapter.resetItems(list);
                } else {
                    adapter.addItems(list);
                }
                adapter.notifyDataSetChanged();
            }

            // Any non-empty page turns pull-up back on, even if setLoadMoreEnabled ran just
            // before.
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (presenter.isFirstPage()) {
            emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
            if (adapter != null) {
                adapter.resetItems(null);
                adapter.notifyDataSetChanged();
            }
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void showDeleteLoading() {
        LoadingDialog.getInstance().show(getContext(), getString(R.string.fG));
    }

    @Override
    public void removeDeletedMail(MessageContent mail) {
        // removeItem does not refresh the list, so notifyDataSetChanged must follow it.
        adapter.removeItem(mail);
        adapter.notifyDataSetChanged();
        Toast.makeText(getContext(), R.string.yG, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        // The tracking call is wrapped so that any exception it throws cannot stop the detail
        // screen from opening.
        try {
            AnalyticsHelper.logPageEvent("14001", "T0001", adapter.getItems().get(position).mailId);
        } catch (Exception ex) {
            // tracking errors must not block opening the mail
        }
        Intent intent = new Intent(getContext(), MailDetailActivity.class);
        // The position is passed as a String extra.
        intent.putExtra("position", String.valueOf(position));
        // The detail screen gets the adapter's own list through a static field and the position as
        // an index into it. A later resetItems swaps the adapter's list, so the list handed over
        // here is not changed by it.
        MailDetailPresenter.pendingContents = adapter.getItems();
        intent.putExtra(MessageConstantDefine.action.toString(), "1");
        startActivity(intent);
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // content is captured by the confirm listener below, so the delete acts on the row that
        // was pressed.
        MessageContent content = adapter.getItem(position);
        // One dialog is built once and reused. Each later long press only swaps the confirm
        // listener so that it points at the newly pressed mail.
        if (dialog == null) {
            dialog = new CommonDialog(getContext());
            dialog.setCancelText(R.string.Ag)
                    .setConfirmText(R.string.tk)
                    .setConfirmTextColor(ContextCompat.getColor(getContext(), R.color.H0))
                    .setOnConfirmClickListener(new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            presenter.deleteMail(content);
                        }
                    })
                    .showMessage(getString(R.string.wG));
        } else {
            dialog.setOnConfirmClickListener(new BaseDialog.OnDialogButtonClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    presenter.deleteMail(content);
                }
            });
            dialog.show();
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Deletes made elsewhere arrive here as a broadcast carrying the mail id. The broadcast is
     * ignored when no adapter exists yet or the id is empty.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (deleteAction.equals(intent.getAction())) {
                String mailId = intent.getStringExtra(mailIdExtra);
                if (adapter != null && !TextUtils.isEmpty(mailId)) {
                    adapter.removeItemById(mailId);
                }
            }
        }
    };

}
