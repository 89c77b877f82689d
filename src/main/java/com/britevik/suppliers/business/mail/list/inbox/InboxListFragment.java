/*
 * Shows the inbox as a pull-to-refresh list of mails, with an InboxListPresenter doing the loading
 * and paging and calling back through the InboxListView methods (onListLoaded, onListFailed,
 * showSalesmen, onMailDeleted, onMailAssigned). The order matters: the presenter is created in
 * onCreate, views and the fmPermitted flag are set in onCreateView, and the first loads start in
 * onViewCreated. A broadcast receiver registered on attach keeps the adapter in step with mails
 * marked read, assigned, deleted or replied elsewhere. Tapping a row opens the detail screen, and
 * a long press opens an action popup or a confirm dialog. The fmPermitted flag gates archive
 * actions, popup height, the search icon and the filter screen's archive extra.
 */
package com.britevik.suppliers.business.mail.list.inbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.MailDetailActivity;
import com.britevik.suppliers.business.mail.detail.MailDetailPresenter;
import com.britevik.suppliers.business.mail.detail.SalesmanAdapter;
import com.britevik.suppliers.business.mail.filter.MailFilterActivity;
import com.britevik.suppliers.business.mail.list.MailListActivity;
import com.britevik.suppliers.business.mail.search.MailSearchActivity;
import com.britevik.suppliers.business.mx.MxServiceManager;
import com.britevik.suppliers.components.view.MessageDialogHelper;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.module.message.Mail;
import com.britevik.suppliers.module.message.MessageContent;
import com.britevik.suppliers.module.message.MessageSalesman;
import com.britevik.suppliers.module.message.filter.MailFilterResult;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.suppliers.widget_common.module.user.CommonConfig;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.LoadingDialog;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import kotlin.Unit;

@NBSInstrumented
public class InboxListFragment extends Fragment implements InboxListView, InboxHeaderView.MailListHeaderListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Created in onCreate, before onCreateView and onViewCreated use it. It holds the paging
     * state, the loaded mail list and the filter conditions.
     */
    protected InboxListPresenter presenter;
    private SupplierProgressBar progressBar;
    protected SupplierPageEmptyView emptyView;
    protected PullToRefreshListView pullToRefreshList;
    protected ListView listView;
    protected InboxHeaderView headerView;
    /**
     * Stays null until the first non-empty page arrives. The receiver and showEmptyView check for
     * null, but onMailDeleted, onMailAssigned and the item click handlers use it directly.
     */
    protected MailAdapter mailAdapter;
    private CommonDialog loadingDialog;
    /**
     * Stays false until onCreateView reads the common config. It becomes true only when the config
     * has the fm permission and is the new platform, and stays false if there is no config.
     */
    private boolean fmPermitted = false;
    /**
     * Replaced each time showSalesmen gets a non-empty list. The dialog's row and confirm
     * listeners read this field rather than a local.
     */
    private SalesmanAdapter salesmanAdapter;

    /**
     * These two actions are plain strings, and each one doubles as the extra key that carries the
     * mail id.
     */
    public static final String setRepliedAction = "set_replied";
    public static final String setNoNeedRepliedAction = "set_no_need_replied";
    protected static final int filterRequestCode = 1000;

    /**
     * Each action is the shared broadcast tag followed by the constant's name, so senders must
     * build the string the same way for the filter to match.
     */
    public static final String readAction = MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + MessageConstantDefine.read.toString();
    public static final String distributedAction = MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + MessageConstantDefine.distributed.toString();

    /**
     * Each extra key joins the action's name with mailId, so every action reads its own key.
     */
    public static final String readMailIdExtra = MessageConstantDefine.read.toString() + MessageConstantDefine.mailId.toString();
    public static final String distributedMailIdExtra = MessageConstantDefine.distributed.toString() + MessageConstantDefine.mailId.toString();
    public static final String assignSalesmanExtra = MessageConstantDefine.assignSalesman.toString();
    public static final String distributedOperatorIdExtra = MessageConstantDefine.distributedOperatorId.toString();

    public static final String deleteAction = MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + MessageConstantDefine.delete.toString();
    public static final String deleteMailIdExtra = MessageConstantDefine.delete.toString() + MessageConstantDefine.mailId.toString();

    /**
     * Dispatches on the intent action. Every branch ignores an intent whose mail id is missing or
     * empty, or one that arrives before the adapter exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (readAction.equals(intent.getAction())) {
                String mailId = intent.getStringExtra(readMailIdExtra);
                if (mailAdapter != null && !TextUtils.isEmpty(mailId)) {
                    mailAdapter.markRead(mailId);
                }

            } else if (distributedAction.equals(intent.getAction())) {
                String mailId = intent.getStringExtra(distributedMailIdExtra);
                // The operator number and assignee are not checked and are passed on as received,
                // possibly null.
                String operatorNumber = intent.getStringExtra(distributedOperatorIdExtra);
                String assignee = intent.getStringExtra(assignSalesmanExtra);
                if (mailAdapter != null && !TextUtils.isEmpty(mailId)) {
                    mailAdapter.updateAssignee(operatorNumber, mailId, assignee);
                }

            } else if (deleteAction.equals(intent.getAction())) {
                String mailId = intent.getStringExtra(deleteMailIdExtra);
                if (mailAdapter != null && !TextUtils.isEmpty(mailId)) {
                    mailAdapter.removeMailById(mailId);
                }

            } else if (setRepliedAction.equals(intent.getAction())) {
                // For this action the extra key is the action string itself.
                String mailId = intent.getStringExtra(setRepliedAction);
                if (mailAdapter != null && !TextUtils.isEmpty(mailId)) {
                    mailAdapter.markReplied(mailId);
                }
            } else if (setNoNeedRepliedAction.equals(intent.getAction())) {
                String mailId = intent.getStringExtra(setNoNeedRepliedAction);
                if (mailAdapter != null && !TextUtils.isEmpty(mailId)) {
                    mailAdapter.markNoReplyNeeded(mailId);
                }
            }
        }
    };

    private void scrollToTop() {
        pullToRefreshList.getRefreshableView().setSelection(0);
    }

    /**
     * Does nothing; it is the dialog's second callback in runMailOperation.
     */
    private static Unit noopCallback() {
        return null;
    }

    /**
     * Runs when the confirm dialog's first callback fires. The presenter removes the mail, and the
     * result comes back through onMailDeleted.
     */
    private Unit deliverMail(Mail mail) {
        presenter.deleteMail(mail);
        return null;
    }

    private void runMailOperation(Mail mail) {
        InboxListFragment fragment = this;
        // The confirm dialog decides which callback runs, so nothing happens to the mail until the
        // user responds.
        MailListActivity.showConfirmDialog(getContext(), () -> fragment.deliverMail(mail), InboxListFragment::noopCallback);
    }

    /**
     * Passes a one-item list holding the mail's messageId to sendEmails, with both remaining
     * arguments null.
     */
    private void onRestoreMailClick(PopupWindow popupWindow, ArrayList messageIds, View v) {
        popupWindow.dismiss();
        MxServiceManager.INSTANCE.sendEmails(getContext(), messageIds, null, null);
    }

    private void onArchiveMailClick(PopupWindow popupWindow, ArrayList messageIds, Mail mail, View v) {
        popupWindow.dismiss();
        // After confirmation, MailIdCallback marks this mail archived in the adapter by its
        // message id.
        MxServiceManager.INSTANCE.showArchiveConfirmDialog(getContext(), messageIds, null, true, new MailIdCallback(this, mail));
    }

    private void onReplyClick(PopupWindow popupWindow, Mail mail, View v) {
        popupWindow.dismiss();
        // The presenter loads the salesmen and answers through showSalesmen with the same mail.
        presenter.loadSalesmen(mail);
    }

    private void onMoreClick(PopupWindow popupWindow, Mail mail, View v) {
        popupWindow.dismiss();
        runMailOperation(mail);
    }

    /**
     * Switches the host into select mode 2 only when it is a MailListActivity; the sheet is
     * dismissed either way.
     */
    private void onSheetOptionTwoClick(MICAppBottomSheetDialog sheetDialog, View v) {
        if (getActivity() != null && getActivity() instanceof MailListActivity) {
            ((MailListActivity) getActivity()).showSelectMode(2);
        }
        sheetDialog.dismiss();
    }

    /**
     * Same as the option-two handler, but selects mode 1.
     */
    private void onSheetOptionOneClick(MICAppBottomSheetDialog sheetDialog, View v) {
        if (getActivity() != null && getActivity() instanceof MailListActivity) {
            ((MailListActivity) getActivity()).showSelectMode(1);
        }
        sheetDialog.dismiss();
    }
    private static void onSheetCancelClick(MICAppBottomSheetDialog sheetDialog, View v) {
        sheetDialog.dismiss();
    }

    /**
     * Anchors a 151dp-wide popup to the long-pressed row and pushes it toward the right edge. The
     * x offset mixes units: 15 raw pixels are subtracted after the dp-to-pixel width.
     */
    private void showMailPopup(View line, Mail mail, boolean showReply) {
        int width = DensityUtil.dpToPx(151);
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        int[] location = new int[2];
        line.getLocationOnScreen(location);
        int xOff = screenWidth - width-15;
        int yOff;
        // The taller 202dp layout is used only when both the archive and reply rows show;
        // otherwise it is 137dp.
        int heightDp = fmPermitted && showReply? 202 : 137;
        // Not enough room below the item: open the popup above it
        if ( screenHeight - location[1] < DensityUtil.dpToPx(heightDp)){
            // Example at density 3 with heightDp 202 (606px): on a 2000px screen with the row top
            // at 1700, only 300px remain, so the popup shifts up by 200dp (600px).
            yOff =  DensityUtil.dpToPx(-200);
        }else {
            yOff = DensityUtil.dpToPx(-15);
        }
        PopupWindow popupWindow = PopupManager.getInstance().showDropDownPlain(getContext(), LayoutInflater.from(getContext()).inflate(R.layout.If, null),
                line, width, DensityUtil.dpToPx(heightDp), xOff, yOff);
        View replyLayout = popupWindow.getContentView().findViewById(R.id.fJ);
        View moreLayout = popupWindow.getContentView().findViewById(R.id.eJ);
        View archiveLayout = popupWindow.getContentView().findViewById(R.id.dJ);
        TextView archiveText = popupWindow.getContentView().findViewById(R.id.Zk0);
        // The archive row's label and action depend on whether the mail is already archived: the
        // restore path calls sendEmails, the archive path shows the archive confirm dialog.
        if (fmPermitted) {
            archiveLayout.setVisibility(View.VISIBLE);
            // A one-element id list built once and captured by whichever listener is installed.
            ArrayList messageIds = new ArrayList<>();
            messageIds.add(mail.messageId);
            if (mail.hasArchived()) {
                archiveText.setText(R.string.QE);
                archiveLayout.setOnClickListener(v -> onRestoreMailClick(popupWindow, messageIds, v));
            } else {
                archiveText.setText(R.string.U4);
                archiveLayout.setOnClickListener(v -> onArchiveMailClick(popupWindow, messageIds, mail, v));
            }
        } else {
            archiveLayout.setVisibility(View.GONE);
        }
        if (showReply) {
            replyLayout.setVisibility(View.VISIBLE);
            replyLayout.setOnClickListener(v -> onReplyClick(popupWindow, mail, v));
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        // The third row is always wired, whatever the permission or reply flag.
        moreLayout.setOnClickListener(v ->  onMoreClick(popupWindow, mail, v));
    }

    /**
     * A null or empty input gives an empty list, never null. Order is kept, so indexes match
     * adapter positions.
     */
    private ArrayList<MessageContent> toMessageContents(ArrayList<Mail> list) {
        ArrayList<MessageContent> contents = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (Mail mail : list) {
                contents.add(mail.toMessageContent());
            }
        }
        return contents;
    }

    /**
     * Clears the adapter's data and drops to pull-down-only mode so no next page is requested.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        if (mailAdapter != null) {
            mailAdapter.setMails(null);
            mailAdapter.notifyDataSetChanged();
        }
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onMailDeleted(Mail mail) {
        mailAdapter.removeMail(mail);
        // The mail is removed from the adapter first; the toast is skipped if the fragment has
        // already lost its context.
        if (getContext() != null) {
            MessageDialogHelper.INSTANCE.showToast(getContext(), R.string.yG, R.string.Qx, Gravity.CENTER);
        }
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // BOTH also allows the pull-up gesture that requests the next page.
        pullToRefreshList.setMode(enabled? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void showLoading(int message) {
        // The argument is a string resource id, resolved here through getString.
        LoadingDialog.getInstance().show(this.getContext(), this.getString(message));
    }

    @Override
    public void openSearch() {
        AnalyticsHelper.logPageEvent("13007");
        startActivity(new Intent(getContext(), MailSearchActivity.class));
    }

    /**
     * Builds a non-cancelable dialog for picking a salesman for the mail. A null or empty list
     * only shows a toast.
     */
    @Override
    public void showSalesmen(ArrayList<MessageSalesman> list, Mail mail) {
        if (list != null && !list.isEmpty()) {
            // Gets the mail's current receiver operator number along with the list.
            salesmanAdapter = new SalesmanAdapter(list, getContext(), mail.receiverOperatorNo);
            View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.C4, null);
            CheckBox checkBox = dialogLayout.findViewById(R.id.Fd0);
            // The checkbox always starts unchecked. Its state is read only when the confirm view
            // is clicked and is passed to assignMail.
            checkBox.setChecked(false);
            TextView salesmenLeader = dialogLayout.findViewById(R.id.Sx0);
            TextView salesmenCancel = dialogLayout.findViewById(R.id.nm0);
            ListView salesmenList = dialogLayout.findViewById(R.id.aJ);
            ViewGroup.LayoutParams layoutParams = salesmenList.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Lists under 8 entries wrap their content; with 8 or more the list is fixed at 265dp
            // and scrolls.
            if (list.size() < 8) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = DensityUtil.dpToPx(265);
            }
            salesmenList.setLayoutParams(layoutParams);
            salesmenList.setAdapter(salesmanAdapter);
            salesmenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Tapping a row only records the choice in the adapter; the assignment waits
                    // for the confirm view.
                    salesmanAdapter.setAllocated(i);
                }
            });
            Dialog salesDialog = new Dialog(getContext(), R.style.ln);
            salesDialog.setContentView(dialogLayout);
            Window dialogWindow = salesDialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            if (dialogWindow != null && dialogWindow.getWindowManager() != null) {
                dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Width is three quarters of the display, e.g. 1080px wide gives 810px. Height is
                // kept from the window attributes.
                dialogWindow.setLayout((int) (dm.widthPixels * 0.75), dialogWindow.getAttributes().height);
            }
            salesDialog.setCancelable(false);
            salesDialog.show();
            salesmenLeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salesDialog.dismiss();
                    // If no row was tapped the adapter gives null, and the dialog closes without
                    // assigning.
                    MessageSalesman salesman = salesmanAdapter.getAllocatedSalesman();
                    if (salesman != null) {
                        presenter.assignMail(list, salesman, mail, checkBox.isChecked());
                    }
                }
            });
            salesmenCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salesDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.tG, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openFilter() {
        // The filter screen needs loaded conditions. If none exist yet, this only starts loading
        // them and returns, and onConditionsLoaded here does not reopen it.
        if (presenter.getConditions() != null) {
            AnalyticsHelper.logPageEvent("13011");
            Intent intent = new Intent(getContext(), MailFilterActivity.class);
            intent.putExtra("result", presenter.getFilterResult());
            intent.putExtra("conditions", presenter.getConditions());
            if (fmPermitted) {
                // The archive extra is added only with fm permission; otherwise the key is absent.
                intent.putExtra("archive", true);
            }
            startActivityForResult(intent, filterRequestCode);
        } else {
            presenter.loadConditions();
        }
    }

    @Override
    public void onLoadComplete() {
    }

    /**
     * Does nothing here; it runs after a filter result is applied and the reload has started.
     */
    public void onFilterApplied() {
    }

    public void reloadList() {
        presenter.loadMails(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on successful results that carry data. The returned filter replaces the
        // current one before a fresh first-page load.
        if (filterRequestCode == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            presenter.applyFilter((MailFilterResult) data.getParcelableExtra("result"));
            presenter.loadMails(true);
            onFilterApplied();
        }
    }

    /**
     * Passes fmPermitted to the adapter, so it must run after onCreateView has set the flag.
     */
    public MailAdapter createAdapter(ArrayList<Mail> mails) {
        return new MailAdapter(mails, fmPermitted);
    }

    @Override
    public void onConditionsLoaded() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens for all five actions that the receiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(readAction);
        filter.addAction(distributedAction);
        filter.addAction(deleteAction);
        filter.addAction(setRepliedAction);
        filter.addAction(setNoNeedRepliedAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so it takes broadcasts only
            // from this app. It is registered on the attaching context and unregistered in
            // onDestroy.
            context.registerReceiver(receiver, filter,  Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "searchinquiry" argument, defaulting to false when there are no arguments or
        // no such key.
        boolean searchInquiry = getArguments() != null ? getArguments().getBoolean("searchinquiry", false) : false;
        presenter = new InboxListPresenter(this, searchInquiry);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.l6, null);
        // fmPermitted must be settled before initViews, which uses it to show the search icon.
        CommonConfig config = ConfigsManager.INSTANCE.getCommonConfig();
        if (config != null) {
            fmPermitted = config.hasFmPermission() && config.isNewPlatform();
        }
        initViews(layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In local-only mode nothing is loaded, the empty view is hidden and pulling is disabled.
        if (!presenter.isLocalOnly()) {
            presenter.loadConditions();
            presenter.loadMails(true);
        } else {
            emptyView.setVisibility(View.GONE);
            pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    protected void initViews(View layout) {
        progressBar = layout.findViewById(R.id.DQ);
        headerView = layout.findViewById(R.id.Xo);
        headerView.setMailListHeaderListener(this);
        emptyView = layout.findViewById(R.id.pc0);
        // Only the network-error mode reacts, resetting paging and reloading the first page.
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
                if (mode == SupplierPageEmptyView.PageMode.PageNetwork) {
                    presenter.resetPage();
                    presenter.loadMails(true);
                }
            }
        });
        pullToRefreshList = layout.findViewById(R.id.bA);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down resets to the first page; pull-up advances a page. Both load with
                // false, unlike the true used by the initial load, the retry and the filter
                // reload.
                presenter.resetPage();
                presenter.loadMails(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.nextPage();
                presenter.loadMails(false);
            }
        });
        listView = pullToRefreshList.getRefreshableView();
        // The list view shows emptyView by itself whenever the adapter is empty or missing.
        listView.setEmptyView(emptyView);
        listView.setHeaderDividersEnabled(false);
        setupDivider();
        // 0.5dp in pixels, truncated: density 3 gives 1.5, which becomes 1px. It runs after
        // setupDivider because ListView.setDivider resets the divider height to the drawable's own
        // height.
        int px =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        listView.setDividerHeight(px);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        headerView.setSearchIconVisible(fmPermitted);
    }

    /**
     * Public so that other list screens can install a different divider.
     */
    public void setupDivider() {
        listView.setDivider(getResources().getDrawable(R.drawable.Rw));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        getContext().unregisterReceiver(receiver);
    }

    public void setSearchKeyword(String keyword) {
        presenter.search(keyword);
    }

    /**
     * Opens a bottom sheet with two select-mode options and a cancel row, and each one dismisses
     * the sheet.
     */
    @Override
    public void showMoreDialog() {
        View sheetLayout = LayoutInflater.from(getContext()).inflate(R.layout.E4, null);
        MICAppBottomSheetDialog sheetDialog = new MICAppBottomSheetDialog.Builder(getContext()).setView(sheetLayout).show();
        View googleSend = sheetLayout.findViewById(R.id.js0);
        View googleForward = sheetLayout.findViewById(R.id.ks0);
        View sheetCancel = sheetLayout.findViewById(R.id.kJ);
        googleSend.setOnClickListener(v -> onSheetOptionTwoClick(sheetDialog, v));
        googleForward.setOnClickListener(v -> onSheetOptionOneClick(sheetDialog, v));
        sheetCancel.setOnClickListener(v -> onSheetCancelClick(sheetDialog, v));
    }

    @Override
    public void startRefreshing() {
        emptyView.setVisibility(View.GONE);
    }

    public InboxListPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setFilterActive(boolean active) {
        headerView.setIconSelected(active);
    }

    @Override
    public boolean isActivityFinishing() {
        // A detached fragment, with no activity, also counts as finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void stopRefreshing() {
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void onMailAssigned(MessageSalesman messageSalesman, Mail mail) {
        mailAdapter.assignMail(messageSalesman, mail);
    }

    /**
     * Uses the presenter's list in one of three ways: as the adapter's first data, as a
     * replacement on the first page, or as an addition on later pages.
     */
    @Override
    public void onListLoaded() {
        ArrayList<Mail> mailList = presenter.getMailList();
        if (!mailList.isEmpty()) {
            if (!presenter.isLocalOnly()) {
                headerView.setVisibility(View.VISIBLE);
            }
            if (mailAdapter == null) {
                mailAdapter = createAdapter(mailList);
                listView.setAdapter(mailAdapter);
            } else {
                if (presenter.isFirstPage()) {
                    // First page: replace the list and scroll back to the top
                    mailAdapter.setMails(mailList);
                    // Posting defers the scroll until after the list has taken the replaced data.
                    pullToRefreshList.post(this::scrollToTop);
                } else {
                    mailAdapter.addMails(mailList);
                }
                mailAdapter.notifyDataSetChanged();
            }
            // Any non-empty page turns pull-up paging back on, even if setLoadMoreEnabled turned
            // it off.
            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            // An empty later page leaves the current rows and refresh mode unchanged.
            if (presenter.isFirstPage()) {
                showEmptyView();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped position is used directly as the adapter index, for both the analytics event
        // and the detail screen.
        AnalyticsHelper.logPageEvent("13020", "T0001", mailAdapter.getMails().get(position).messageId);
        Intent intent = new Intent(getContext(), MailDetailActivity.class);
        intent.putExtra("position", String.valueOf(position));
        // The whole list goes to the detail screen through a static field that is set before the
        // activity starts; only the position and action travel as extras.
        MailDetailPresenter.pendingContents = toMessageContents(mailAdapter.getMails());
        intent.putExtra(MessageConstantDefine.action.toString(), "0");
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        Mail mail = mailAdapter.getItem(position);
        // A premium main account gets the popup with reply; otherwise fm permission gives the
        // popup without reply; otherwise the delete confirm opens directly.
        if (LoginUserInfoManager.getInstance().isPremiumLevel() && LoginUserInfoManager.getInstance().isMainAccount()) {
            showMailPopup(view, mail, true);
        } else if (fmPermitted) {
            showMailPopup(view, mail, false);
        } else {
            runMailOperation(mail);
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onListFailed() {
        // Later-page failures change nothing. A first-page failure shows the network mode, whose
        // refresh tap reloads, and refills the adapter from whatever the presenter still holds.
        if (presenter.isFirstPage()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            if (mailAdapter != null) {
                mailAdapter.setMails(presenter.getMailList());
                mailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }
}
