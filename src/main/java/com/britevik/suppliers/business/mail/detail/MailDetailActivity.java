/*
 * Shows one mail, either received or sent, and runs the actions a supplier can take on it. The
 * activity is the view half of MailDetailPresenter. onCreate binds the views, has the presenter
 * read the intent and load the detail, and the presenter then calls back into the MailDetailView
 * methods here to fill the screen and toggle buttons. Replying goes through replyRoute, which
 * either opens a chat quoting the inquiry or falls back to loading config, an optional email bind,
 * and then MailSendActivity. Read, delete, allocation and reply-status changes go out as
 * package-scoped broadcasts, and a REFRESH_REMARKS_ACTION broadcast coming in reloads the remarks.
 */
package com.britevik.suppliers.business.mail.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.util.DensityUtil;
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit;
import com.norlavo.tm.manager.InquiryCardInfoManager;
import com.norlavo.tm.module.InquiryCardInfo;
import com.britevik.future.country.view.FutureNationalFlagView;
import com.britevik.future.dialog.base.FutureBaseDialog;
import com.britevik.future.dialog.view.FutureCommonDialog;
import com.britevik.future.tips.view.TipsPopup;
import com.britevik.future.toast.ToastUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity;
import com.britevik.suppliers.business.mail.guide.MailReplyGuideDialog;
import com.britevik.suppliers.business.mail.list.MailListActivity;
import com.britevik.suppliers.business.mail.list.inbox.InboxListFragment;
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity;
import com.britevik.suppliers.business.mail.translation.TranslationDialog;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.model.contact.ContactStatus;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog;
import com.britevik.suppliers.components.view.MessageDialogHelper;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.module.chat.InquiryInfo;
import com.britevik.suppliers.module.message.InquiryTrend;
import com.britevik.suppliers.module.message.MailRemark;
import com.britevik.suppliers.module.message.MessageDetail;
import com.britevik.suppliers.module.message.MessageSalesman;
import com.britevik.suppliers.module.message.MessageSendTarget;
import com.britevik.suppliers.module.message.fm.MxEmailBindRsp;
import com.britevik.suppliers.module.message.reply.ReplyRouteResult;
import com.britevik.suppliers.module.message.reply.ReplyRouteRsp;
import com.britevik.suppliers.util.BritevikDateUtils;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.suppliers.widget_common.module.user.CommonConfig;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.DateCountryDialog;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.bean.chat.ReplyMsgInfo;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import app.tracking.ViewClickTracker;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the MailDetailView for its presenter, and as the single click listener for the header,
 * bottom bar and sender rows, with onClick dispatching by view id. Several callbacks are
 * Kotlin-style methods returning Unit so they can be passed as function references to presenter,
 * config and request APIs.
 */
@NBSInstrumented
public class MailDetailActivity extends BaseCompatActivity implements MailDetailView {

    /**
     * scrollToTop compares the sender's country name with this value and hides the country detail
     * button when they match.
     */
    public static final String NOT_AVAILABLE = "N/A";
    /**
     * Only this action is registered for the receiver in onCreate, and on receipt the presenter
     * reloads the remarks. It is public so other screens can build the same intent.
     */
    public static final String REFRESH_REMARKS_ACTION = "refresh_remarks";

    /**
     * Tags the MailReportActivity launch. A RESULT_OK for this code makes onActivityResult
     * broadcast the deletion and close the screen.
     */
    private static final int REQUEST_CODE_REPORT = 1001;

    private TextView deleteButton;
    private TextView senderNameText, senderNameAlt;
    private TextView subjectText;
    private TextView replyButton;
    private TextView countryDetailView;
    private TextView dateText;
    private TextView countryNameText;
    private RelativeLayout contentLayout;
    private TextView regionText;
    private TextView translateButton;
    private TextView flagUserView;
    private TextView moreButton;
    private TextView senderLabel;
    public ImageView headerIcon;
    public LinearLayout backButton;
    public TextView headerText;
    private TextView shareButton;
    public ImageView markButton;
    public ImageView pinButton;
    private FutureNationalFlagView countryFlagView;
    private NestedScrollView scrollView;
    private SupplierProgressBar progressBar;
    private View customerView;
    private TextView receiverNameText;
    private SupplierPageEmptyView emptyView;
    private View chatView;
    private TextView receiverLabel;
    /**
     * Rebuilt on every showNoNetwork call, so it always holds the presenter's current salesman
     * list and the selected position for the dialog on screen. The anonymous listeners reach it
     * through getReplyAdapter.
     */
    private SalesmanAdapter replyTypeAdapter;
    CommonDialog dialog;
    private MailDetailPresenter presenter;
    private TextView salesButton;
    /**
     * Looked up by the tag "content" or created in showContentFragment. It stays null until a
     * detail has been shown, so showRemarks and showProgress check it first.
     */
    private MailDetailContentFragment contentFragment;
    private TextView chatButton;
    /**
     * Holds the last list passed to showRemarks and is forwarded as the "MailRemarks" extra when
     * replying. It is null until the first remark load finishes.
     */
    private ArrayList<MailRemark> remarks;
    /**
     * Assigned only when the intent gave a mail id. A null flow or null value is treated as no
     * contact restriction by the reply click and the more menu.
     */
    private StateFlow<ContactStatus> contactStatus;
    private View countryRow;

    /**
     * Button callback for the first confirm dialog. The dialog is dismissed whichever button is
     * pressed, and only button index 1 marks the mail as pending.
     */
    private void onFirstConfirmClick(FutureBaseDialog dialogPara, View view, int which) {
        if (dialogPara != null) {
            dialogPara.dismiss();
        }
        if (which == 1) {
            presenter.markAsPending();
        }
    }

    /**
     * Same shape as onFirstConfirmClick, but index 1 marks the mail as replied.
     */
    private void onSecondConfirmClick(FutureBaseDialog dialogPara, View view, int which) {
        if (dialogPara != null) {
            dialogPara.dismiss();
        }
        if (which == 1) {
            presenter.markAsReplied();
        }
    }

    /**
     * Builds the reply screen's intent from what is on screen and from the presenter's detail.
     * Subject and recipient are read back from the TextViews scrollToTop filled, so in the sent
     * box the "receive" value is the receiver's name. Expects presenter.getDetail() to be loaded.
     * mailSelect comes from the email-bind result, and is false on any failure path.
     */
    private void startReplyActivity(boolean mailSelect) {

        Intent intent = new Intent(this, MailSendActivity.class);
        intent.putExtra("replySubject", subjectText.getText().toString());
        intent.putExtra("replyReceive", senderNameText.getText().toString());
        intent.putExtra("replyMailId", presenter.getMailId());
        intent.putExtra("replyProductUrl", presenter.getDetail().getFirstProductUrl());
        intent.putExtra("canTranslate", presenter.getDetail().canTranslate());
        intent.putExtra("mailSite", presenter.getDetail().mailSite);
        intent.putExtra("MailDetail", presenter.getDetail());
        intent.putExtra("MailRemarks", remarks);
        intent.putExtra("action", presenter.getAction());
        intent.putExtra("mailSelect", mailSelect);
        // The region extra is the only difference between replying from the inbox and resending
        // from the sent box.
        if (presenter.isInbox()) {
            intent.putExtra("region", "MIC for Supplier Android_reply");
        } else {
            intent.putExtra("region", "MIC for Supplier Android_resend");
        }
        intent.putExtra(MessageConstantDefine.messageSendTarget.toString(), MessageSendTarget.getValue(MessageSendTarget.Reply));
        intent.putExtra("replyTemplateFlag", presenter.getPayTemplateFlag());
        startActivity(intent);
    }

    /**
     * Opening the chat needs both the opposite user id and the server message id. If either is
     * empty the reply goes through the email path instead, so every caller of this method can
     * still end in MailSendActivity.
     */
    private void startChatWithReply(ReplyRouteResult response) {
        if (TextUtils.isEmpty(response.getOppositeTmUserId()) || TextUtils.isEmpty(response.getSvrMsgId())) {
            loadConfigThenReply();
            return;
        }
        Intent intent = new Intent(this, ChatListActivity.class);
        intent.putExtra("chat_type_key", 0);
        intent.putExtra("chat_id_key", response.getOppositeTmUserId());
        ReplyMsgInfo replyMsgInfo = new ReplyMsgInfo();
        // Optional quote fields are set only when present, so the chat screen receives nothing
        // rather than empty strings.
        if (!TextUtils.isEmpty(response.getInquiryContent())) {
            replyMsgInfo.setInquiryContent(response.getInquiryContent());
        }
        if (!TextUtils.isEmpty(response.getQuotedInquiryContactName())) {
            replyMsgInfo.setOppositeName(response.getQuotedInquiryContactName());
        }
        replyMsgInfo.setSvrMsgId(response.getSvrMsgId());
        intent.putExtra("replyMsgInfo", replyMsgInfo);
        // NEW_TASK with CLEAR_TOP brings an existing chat screen forward and clears whatever sits
        // above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reuses the fragment found by tag, so a repeat render or a recreated activity updates it
     * instead of adding a second copy. A new fragment is not added once state is saved or the
     * manager is destroyed. In that case contentFragment stays null and later remark updates are
     * skipped.
     */
    private void showContentFragment(MessageDetail detail) {
        FragmentManager fm = getSupportFragmentManager();
        contentFragment = (MailDetailContentFragment) fm.findFragmentByTag("content");
        if (contentFragment == null) {
            if (fm.isStateSaved() || fm.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = fm.beginTransaction();
            contentFragment = new MailDetailContentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("detail", detail);
            // The fragment receives the same action extra this activity was started with, so both
            // read the same mailbox context.
            bundle.putString(MessageConstantDefine.action.toString(), getIntent().getStringExtra(MessageConstantDefine.action.toString()));
            contentFragment.setArguments(bundle);
            transaction.add(R.id.Qc, contentFragment, "content");
            // commitAllowingStateLoss avoids an exception if a late callback lands around
            // onSaveInstanceState. The add may be lost in that case, and the next render then
            // creates the fragment again.
            transaction.commitAllowingStateLoss();
        } else {
            contentFragment.updateDetail(detail);
        }
    }

    /**
     * Loads the common config before the email reply screen. Success goes to onConfigLoaded and
     * failure to onConfigError, and both end in startReplyActivity.
     */
    private void loadConfigThenReply() {
        ConfigsManager.getConfig(this,
                this::onConfigLoaded,
                this::onConfigError,
                null,
                true);
    }

    /**
     * When the presenter already has inquiry info, the route result is built locally with no
     * request, and startChatWithReply may still fall back if an id is empty. Otherwise a loading
     * dialog is shown and the server is asked for the route. Both its callbacks dismiss that
     * dialog.
     */
    private void replyRoute() {
        if (presenter.hasInquiryInfo()) {
            ReplyRouteResult response = new ReplyRouteResult();
            response.setInquiryContent(presenter.getInquiryContent());
            response.setOppositeTmUserId(presenter.getToTmUserId());
            response.setSvrMsgId(presenter.getInquiryMessageId());
            startChatWithReply(response);
        } else {
            setStatus(R.string.aD);
            RequestCenter.getReplyRoute(presenter.getMailId(), new ResponseCallbackWithUnit<ReplyRouteRsp>(null, this::onReplyRouteLoaded, this::onReplyRouteError) {
            });
        }
    }

    /**
     * The popup is anchored to the reply button, so it is skipped when that button is not visible.
     * Writing "show_translation" as false after showing makes scheduleTranslationTip a no-op from
     * then on, so the tip appears at most once per stored flag.
     */
    private void showTranslationTip() {
        if (replyButton.getVisibility() != View.VISIBLE) return;
        TipsPopup popup = new TipsPopup(this);

        View contentView = LayoutInflater.from(this).inflate(R.layout.Fn, null);
        ImageButton close = contentView.findViewById(R.id.b5);
        Button translationGuide = contentView.findViewById(R.id.f5);
        // The close and guide buttons only differ in the tracking event id, and both just dismiss
        // the popup.
        close.setOnClickListener((v) -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            TrackingManager.getInstance().trackEvent("13060", "T0001", getPresenter(MailDetailActivity.this).getMailId());
            popup.dismiss();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        translationGuide.setOnClickListener((v) -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            TrackingManager.getInstance().trackEvent("13059", "T0001", getPresenter(MailDetailActivity.this).getMailId());
            popup.dismiss();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        popup.setContentView(contentView)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.z0))
                .anchorTo(replyButton)
                .setOffsetY(0)
                .show();
        MmkvStore.putBoolean("show_translation", false);
    }

    private void showRemarkDeleteConfirm(MailRemark remark) {
        // Confirming calls presenter.selectRemark. Dismissing does nothing.
        MessageDialogHelper.showMessageDialog(this, getString(R.string.wn),
                () -> onRemarkDeleteConfirmed(remark), null);

    }

    /**
     * With no trends, or an empty list, only a toast is shown. Otherwise a bottom sheet lists
     * them, and its close icon dismisses it.
     */
    private void showInquiryTrends() {
        if (presenter.getInquiryTrends() == null || presenter.getInquiryTrends().size() == 0) {
            ToastUtils.show(this, getString(R.string.GM));
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.Xa, null);
        MICAppBottomSheetDialog dialog = new MICAppBottomSheetDialog.Builder(this)
                .setContentView(contentView)
                .build();
        ((ImageView) contentView.findViewById(R.id.wt))
                .setOnClickListener(v -> dismissDialogOnClick(dialog, v));
        RecyclerView recyclerView = contentView.findViewById(R.id.h60);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new InquiryTrendsAdapter(presenter.getInquiryTrends()).bindToRecyclerView(recyclerView);
        dialog.show();
    }

    /**
     * The guide is shown only for an inbox mail, when the user is not an authorized sub-account,
     * when the mail is allocated to them, and when both the reply and more buttons are visible. It
     * is posted 500 ms later so layout has settled and showReplyGuide reads real screen positions.
     */
    private void scheduleReplyGuide() {
        if (MailReplyGuideDialog.Companion.shouldShowGuide()) {
            if (!presenter.isInbox()) return;
            if (presenter.isAuthorizedSubAccount()) return;
            if (!presenter.isAllocatedToSelf()) return;
            if (replyButton.getVisibility() != View.VISIBLE) return;
            if (moreButton.getVisibility() != View.VISIBLE) return;
            replyButton.postDelayed(this::showReplyGuide, 500L);
        }
    }

    /**
     * The flag defaults to true when never written, so the tip is scheduled until
     * showTranslationTip clears it.
     */
    private void scheduleTranslationTip() {
        if (!MmkvStore.getBoolean("show_translation", true)) {
            return;
        }
        // The same refreshRunnable instance is posted each time. It calls showTranslationTip,
        // which checks the reply button's visibility again when it runs.
        replyButton.postDelayed(refreshRunnable, 500L);
    }

    /**
     * Builds a fresh bottom sheet each time, deciding each option's visibility from presenter
     * state. Later steps override earlier ones, so the sent-box and remind checks win over the
     * reply-type choice.
     */
    private void showMoreMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.bb, null);
        MICAppBottomSheetDialog dialog = new MICAppBottomSheetDialog.Builder(this)
                .setContentView(view)
                .build();
        LinearLayout deleteOption = view.findViewById(R.id.PB);
        LinearLayout remindOption = view.findViewById(R.id.BE);
        LinearLayout actionOption = view.findViewById(R.id.CA);
        LinearLayout secondConfirmOption = view.findViewById(R.id.aF);
        LinearLayout firstConfirmOption = view.findViewById(R.id.ZE);
        LinearLayout reportOption = view.findViewById(R.id.OC);
        LinearLayout reasonOption = view.findViewById(R.id.FE);
        LinearLayout remarkOption = view.findViewById(R.id.zE);
        TextView title = view.findViewById(R.id.Yu0);
        TextView cancel = view.findViewById(R.id.nm0);
        // Delete in the menu is offered only when the presenter reports the reply as hidden.
        deleteOption.setVisibility(presenter.isReplyHidden() ? View.VISIBLE : View.GONE);
        // Quick allocation needs the reply button to be visible and another operator to already be
        // allocated.
        actionOption.setVisibility(presenter.isReplyButtonVisible() && presenter.isOtherOperatorAllocated() ? View.VISIBLE : View.GONE);

        // which confirm options are offered depends on the current reply type
        String myReplyType = presenter.getDetail().myReplyType;
        // Example: reply type "2" shows only the first confirm option, "3" shows only the second,
        // "0" shows both, and null or any other value shows neither.
        if (myReplyType == null) {
            secondConfirmOption.setVisibility(View.GONE);
            firstConfirmOption.setVisibility(View.GONE);
        } else if (myReplyType.equals("0")) {
            secondConfirmOption.setVisibility(View.VISIBLE);
            firstConfirmOption.setVisibility(View.VISIBLE);
        } else if (myReplyType.equals("2")) {
            secondConfirmOption.setVisibility(View.GONE);
            firstConfirmOption.setVisibility(View.VISIBLE);
        } else if (myReplyType.equals("3")) {
            secondConfirmOption.setVisibility(View.VISIBLE);
            firstConfirmOption.setVisibility(View.GONE);
        } else {
            secondConfirmOption.setVisibility(View.GONE);
            firstConfirmOption.setVisibility(View.GONE);
        }
        // Sent mail drops allocation, both confirms and the reason option. It always shows the
        // remark option, and shows report only when the share button is hidden, so one of those
        // two entries is on offer.
        if (!presenter.isInbox()) {
            actionOption.setVisibility(View.GONE);
            secondConfirmOption.setVisibility(View.GONE);
            firstConfirmOption.setVisibility(View.GONE);
            reasonOption.setVisibility(View.GONE);
            if (shareButton.getVisibility() == View.VISIBLE) {
                reportOption.setVisibility(View.GONE);
            } else {
                reportOption.setVisibility(View.VISIBLE);
            }
            remarkOption.setVisibility(View.VISIBLE);
        }
        // Remind is hidden when the inquiry entrance is off, for sent mail, or when the contact
        // status marks a problem contact. A missing status leaves it as the layout set it.
        if (!presenter.canShowInquiryEntrance() || !presenter.isInbox()) {
            remindOption.setVisibility(View.GONE);
        } else if (contactStatus != null && contactStatus.getValue() != null && contactStatus.getValue().isProblemContact()) {
            remindOption.setVisibility(View.GONE);
        }

        // The title string depends on whether the mail already has a remark.
        title.setText(getString(
                presenter.getRemark() != null ? R.string.Ko : R.string.H1
        ));

        // Handler mapping as wired: reportOption runs onActionOptionClick, which loads trends, and
        // reasonOption runs onReportOptionClick, which opens MailReportActivity. Every handler
        // dismisses the sheet after its action.
        actionOption.setOnClickListener(v -> onQuickActionClick(dialog, v));
        cancel.setOnClickListener(v -> dismissOnClick(dialog, v));
        remarkOption.setOnClickListener(v -> onRemarkOptionClick(dialog, v));
        reportOption.setOnClickListener(v -> onActionOptionClick(dialog, v));
        firstConfirmOption.setOnClickListener(v -> onFirstConfirmOptionClick(dialog, v));
        secondConfirmOption.setOnClickListener(v -> onSecondConfirmOptionClick(dialog, v));
        deleteOption.setOnClickListener(v -> onDeleteOptionClick(dialog, v));
        remindOption.setOnClickListener(v -> onRemindOptionClick(dialog, v));
        reasonOption.setOnClickListener(v -> onReportOptionClick(dialog, v));
        dialog.show();
    }

    /**
     * Both confirm dialogs use the same message and button labels, and only the title and the
     * callback differ.
     */
    private void showFirstConfirmDialog() {
        new FutureCommonDialog.Builder(this)
                .setTitleRes(R.string.L80)
                .setMessage(getString(R.string.O80))
                .setButtons(getString(R.string.Ag), getString(R.string.uO), this::onFirstConfirmClick)
                .show();
    }

    private void showSecondConfirmDialog() {
        new FutureCommonDialog.Builder(this)
                .setTitleRes(R.string.N80)
                .setMessage(getString(R.string.O80))
                .setButtons(getString(R.string.Ag), getString(R.string.uO), this::onSecondConfirmClick)
                .show();
    }

    private void openCustomerDetail() {
        CustomerDetailActivity.startFromMail(this, presenter.getMailId());
    }

    /**
     * A null flag leaves both views untouched. true shows the customer view in place of the sender
     * name and false does the reverse, so exactly one of the two is visible after a non-null call.
     */
    private void updateRoleViews(Boolean isCustomerViewFlag) {
        if (isCustomerViewFlag == null) {
            return;
        }
        if (isCustomerViewFlag) {
            senderNameText.setVisibility(View.GONE);
            customerView.setVisibility(View.VISIBLE);
        } else {
            customerView.setVisibility(View.GONE);
            senderNameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The inbox uses the list screen's confirm dialog with Unit-returning callbacks, and the sent
     * box uses MessageDialogHelper with plain callbacks. Both confirm paths call
     * presenter.deleteMail, and each path logs its own event ids.
     */
    private void showDeleteOptions() {
        if (presenter.isInbox()) {
            MailListActivity.showConfirmDialog(this, this::onDeleteAccepted, this::onDeleteCancelled);
            AnalyticsHelper.logPageEvent("13023", "T0001", presenter.getMailId());
        } else {
            MessageDialogHelper.showMessageDialog(this, getString(R.string.wG), this::onExitConfirmed, MailDetailActivity::onExitCancelled);
            AnalyticsHelper.logPageEvent("14004", "T0001", presenter.getMailId());
        }
    }

    /**
     * With an existing remark its id and text are passed so the editor opens in edit mode. Without
     * one only the mail id is sent.
     */
    private void openRemarkEditor() {
        Intent intent = new Intent(this, MailRemarkActivity.class);
        intent.putExtra("mailId", presenter.getMailId());
        if (presenter.getRemark() != null) {
            intent.putExtra("remarkId", presenter.getRemark().remarkId);
            intent.putExtra("remark", presenter.getRemark().remark);
        }
        startActivity(intent);
    }

    /**
     * The flow is keyed by the presenter's mail key, so this must run after loadFromIntent. The
     * observer pushes every status into updateContactStatus, and the mail action is then sent for
     * the same key.
     */
    private void observeContactStatus() {
        contactStatus = ContactStatusHelper.loadContactStatus(presenter.getMailKey(), this);
        ContactStatusHelper.observeContactStatus(contactStatus, this, presenter.getMailKey(), this::updateContactStatus);
        ContactStatusHelper.sendMailAction(presenter.getMailKey(), presenter.getMailId(), presenter.getAction(), this);
    }

    /**
     * Turns off fit-system-window for this screen's edge-to-edge setup.
     */
    @NotNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setFitSystemWindow(false)
                .build();
    }

    /**
     * Confirm callback for the inbox delete dialog. It logs and then deletes, and the return value
     * only satisfies the Unit function type.
     */
    private Unit onDeleteAccepted() {
        AnalyticsHelper.logPageEvent("13025", "T0001", presenter.getMailId());

        presenter.deleteMail();
        return null;
    }

    private Unit onDeleteCancelled() {
        AnalyticsHelper.logPageEvent("13024", "T0001", presenter.getMailId());
        return null;
    }

    private void onExitConfirmed() {
        AnalyticsHelper.logPageEvent("14006", "T0001", presenter.getMailId());
        presenter.deleteMail();
    }

    private static void onExitCancelled() {
        AnalyticsHelper.logPageEvent("14007");
    }

    /**
     * Status "0" shows the reply button at full opacity, and any other value, null included, dims
     * it to half. The button stays clickable, and the reply click itself blocks problem contacts.
     * The flag marker follows ContactStatus.isFlagUser.
     */
    private Unit updateContactStatus(String status) {
        View flag = this.flagUserView;
        if (Objects.equals(status, "0")) {
            replyButton.setAlpha(1F);
        } else {
            replyButton.setAlpha(0.5F);
        }
        if (ContactStatus.Companion.isFlagUser(status)) {
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Called back by presenter.fetchTmUserId with the chat peer id. The follower id joins the
     * encoded company id and the follower operator id with an underscore, so "c1" and "7" give
     * "c1_7".
     */
    private Unit openChatWithContact(String toTmUserId) {
        InquiryInfo inquiryInfo = new InquiryInfo();
        String action = getIntent().getStringExtra("action");
        inquiryInfo.setAction(action);
        inquiryInfo.setStoreDir(action);
        inquiryInfo.setInquiryId(presenter.getMailId());
        inquiryInfo.setInquiryPic(presenter.getDetail().getFirstProductUrl());
        inquiryInfo.setInquiryTitle(subjectText.getText().toString());
        inquiryInfo.setFollowerDomainUserId(LoginUserInfoManager.getInstance().getCompanyIdEnc() + "_" + presenter.getDetail().getFollowerOperatorId(presenter.isInbox()));
        // Marks the chat to show browse history for this inquiry.
        inquiryInfo.setBrowseHistoryMsg(true);

        Intent intent = new Intent(this, ChatListActivity.class);
        intent.putExtra("chat_type_key", 0);
        intent.putExtra("chat_id_key", toTmUserId);
        intent.putExtra("InquiryInfo", inquiryInfo);
        this.startActivity(intent);
        return null;
    }

    /**
     * Only an explicit TRUE in the bind response turns on mail selection in the reply screen. A
     * null or false content opens it with false.
     */
    private Unit onEmailBindResult(MxEmailBindRsp rsp) {
        loadingDismiss();
        Boolean replyOff = rsp.getContent();
        startReplyActivity(Boolean.TRUE.equals(replyOff));
        return null;
    }

    /**
     * A failed bind still opens the reply screen, just without mail selection.
     */
    private Unit onEmailBindError(String code, String message) {
        loadingDismiss();
        startReplyActivity(false);
        return null;
    }

    /**
     * The email bind request is made only when the config grants the permission and enables
     * sending by email. Otherwise the reply screen opens directly.
     */
    private Unit onConfigLoaded(CommonConfig commonConfig) {
        if (commonConfig.hasFmPermission() && commonConfig.fmEnableUseEmailForSend()) {
            setStatus(R.string.aD);
            RequestCenter.INSTANCE.bindMxEmail(
                    new ResponseCallbackWithUnit<MxEmailBindRsp>(
                            null, this::onEmailBindResult, this::onEmailBindError) {
                    }
            );
        } else {
            startReplyActivity(false);
        }
        return null;
    }

    /**
     * Must run after setContentView and before the presenter starts loading, because the
     * presenter's callbacks touch these fields. The chat row starts hidden and scrollToTop decides
     * whether to show it.
     */
    private void initView() {
        initHeaderViews();
        progressBar = findViewById(R.id.vQ);
        emptyView = findViewById(R.id.hO);
        scrollView = findViewById(R.id.Ce);
        subjectText = findViewById(R.id.Sc0);
        regionText = findViewById(R.id.Nd);
        dateText = findViewById(R.id.ae);
        chatView = findViewById(R.id.xC);
        senderLabel = findViewById(R.id.r6);
        senderNameText = findViewById(R.id.u6);
        senderNameAlt = findViewById(R.id.v6);
        customerView = findViewById(R.id.hB);
        countryRow = findViewById(R.id.t6);
        countryNameText = findViewById(R.id.s6);
        countryFlagView = findViewById(R.id.id);
        receiverLabel = findViewById(R.id.Zc0);
        receiverNameText = findViewById(R.id.ad0);
        countryDetailView = findViewById(R.id.x6);
        flagUserView = findViewById(R.id.fm0);
        chatView.setVisibility(View.GONE);
        chatView.setOnClickListener(this);
        customerView.setOnClickListener(this);
        countryDetailView.setOnClickListener(this);
        // Only the network-error mode retries: it hides the empty page, shows the progress bar and
        // reloads the detail. Other modes ignore the click.
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
                switch (mode) {
                    case PageNetwork:
                        getEmptyView(MailDetailActivity.this).setVisibility(View.GONE);
                        getProgressBar(MailDetailActivity.this).setVisibility(View.VISIBLE);
                        getPresenter(MailDetailActivity.this).loadInquiryDetail();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A config failure falls back to the plain reply screen rather than blocking the reply.
     */
    private Unit onConfigError(String code, String message) {
        startReplyActivity(false);
        return null;
    }

    /**
     * Routes to chat only when the response has content and that content says to route there. A
     * null content or a false flag goes to the email reply flow.
     */
    private Unit onReplyRouteLoaded(ReplyRouteRsp rsp) {
        loadingDismiss();
        if (rsp.getContent() != null && rsp.getContent().getRouteToTm()) {
            startChatWithReply(rsp.getContent());
        } else {
            loadConfigThenReply();
        }
        return null;
    }

    /**
     * A route request error is treated like a "do not route" answer.
     */
    private Unit onReplyRouteError(String code, String message) {
        loadingDismiss();
        loadConfigThenReply();
        return null;
    }

    private void onRemarkDeleteConfirmed(MailRemark remark) {
        presenter.selectRemark(remark);
    }

    /**
     * Each instrumented click handler brackets its work between onClickEventEnter and
     * onClickEventExit, and then reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    private static void dismissDialogOnClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Copies the sender's full name as plain text, then closes the popup that offered the copy.
     */
    @SensorsDataInstrumented
    private void copySenderName(MessageDetail detail, TipsPopup popup, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("Label", detail.sender.fullName));
        popup.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a copy popup above the sender name, and tapping the popup runs copySenderName.
     * Returning false leaves the long click unconsumed.
     */
    private boolean onSenderNameLongClick(MessageDetail detail, View view) {
        TipsPopup popup = new TipsPopup(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.Gn, null);
        popup.setContentView(contentView)
                .setPosition(5)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.T9))
                .anchorTo(senderNameText)
                .setOffsetY(0)
                .show();
        contentView.setOnClickListener(v -> copySenderName(detail, popup, v));
        return false;
    }

    /**
     * This runs from a delayed post, so it stops if the activity is already finishing. Each rect
     * is built from on-screen coordinates: a button at (40, 1800) sized 300 by 120 gives left 40,
     * top 1800, right 340, bottom 1920.
     */
    private void showReplyGuide() {
        if (isFinishing()) {
            return;
        }
        int[] replyLocation = new int[2];
        replyButton.getLocationOnScreen(replyLocation);
        int replyLeft = replyLocation[0];
        Rect replyRect = new Rect(replyLeft, replyLocation[1], replyButton.getWidth() + replyLeft, replyLocation[1] + replyButton.getHeight());
        int[] moreLocation = new int[2];
        moreButton.getLocationOnScreen(moreLocation);
        int moreLeft = moreLocation[0];
        Rect moreRect = new Rect(moreLeft, moreLocation[1], moreButton.getWidth() + moreLeft, moreLocation[1] + moreButton.getHeight());
        MailReplyGuideDialog guideDialog = new MailReplyGuideDialog();
        guideDialog.setAnchorRects(replyRect, moreRect);
        guideDialog.showGuide(getSupportFragmentManager());
    }

    /**
     * The dismiss runs after the action call, so the sheet closes whatever the presenter does
     * next.
     */
    @SensorsDataInstrumented
    private void onQuickActionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        presenter.loadSalesmen();
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRemarkOptionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        openRemarkEditor();
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onActionOptionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        presenter.loadTrends();
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFirstConfirmOptionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        showFirstConfirmDialog();
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSecondConfirmOptionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        showSecondConfirmDialog();
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onDeleteOptionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        showDeleteOptions();
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Logs the same event as the reply button, but goes straight to the email reply flow without
     * replyRoute's chat routing.
     */
    @SensorsDataInstrumented
    private void onRemindOptionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        AnalyticsHelper.logPageEvent("13026", "T0001", presenter.getMailId());
        loadConfigThenReply();
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Launched for a result so that a successful report can close this screen through
     * onActivityResult.
     */
    @SensorsDataInstrumented
    private void onReportOptionClick(MICAppBottomSheetDialog dialog, View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        Intent intent = new Intent(this, MailReportActivity.class);
        intent.putExtra("mailId", presenter.getMailId());
        intent.putExtra("action", presenter.getAction());
        startActivityForResult(intent, REQUEST_CODE_REPORT);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Closes the shared loading dialog that setStatus opened.
     */
    @Override
    public void loadingDismiss() {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void setTranslateButtonVisible(boolean b) {
        translateButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the button also restores its listener, background and enabled icon, so a toggle back
     * to visible starts from the enabled look.
     */
    @Override
    public void setPinVisible(boolean b) {
        if (b) {
            pinButton.setVisibility(View.VISIBLE);
            pinButton.setOnClickListener(this);
            pinButton.setBackgroundResource(R.drawable.T8);
            pinButton.setImageResource(R.drawable.Gr);
        } else {
            pinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the inbox list, inside this app only, that the mail is gone. The cached inquiry card
     * for the mail is then removed by its encoded id, and a refresh is posted. No card is found
     * for mails that never had one.
     */
    @Override
    public void clearInput() {
        Intent intent = new Intent(InboxListFragment.deleteAction);
        intent.setPackage(getPackageName());
        intent.putExtra(InboxListFragment.deleteMailIdExtra, presenter.getMailId());
        sendBroadcast(intent);
        InquiryCardInfoManager cardInfoManager = InquiryCardInfoManager.INSTANCE;
        InquiryCardInfo info = cardInfoManager.findByMailId(presenter.getMailId());
        if (info != null) {
            cardInfoManager.removeByEmailId(info.getEncodeMailId());
            ChatListUtils.postInquiryRefresh(info.getEncodeMailId());
        }
    }

    /**
     * Shows the shared loading dialog with the given message. The reply route, email bind and
     * presenter calls pair it with loadingDismiss.
     */
    @Override
    public void setStatus(int messageRes) {
        LoadingDialog.getInstance().show(this, getString(messageRes));
    }

    /**
     * Disabling swaps in the other drawable so the state is visible as well as inert.
     */
    @Override
    public void setPinEnabled(boolean b) {
        pinButton.setEnabled(b);
        pinButton.setImageResource(b ? R.drawable.Gr : R.drawable.Hr);
    }

    /**
     * Broadcasts the mail id together with the chosen operator id and user name, so the list can
     * update its row without reloading.
     */
    @Override
    public void notifySalesmanAllocated(MessageSalesman salesman, String mailId) {
        Intent intent = new Intent(InboxListFragment.distributedAction);
        intent.setPackage(getPackageName());
        intent.putExtra(InboxListFragment.distributedMailIdExtra, mailId);
        intent.putExtra(InboxListFragment.distributedOperatorIdExtra, salesman.operatorId);
        intent.putExtra(InboxListFragment.assignSalesmanExtra, salesman.userName);
        sendBroadcast(intent);
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    /**
     * The action name doubles as the extra key, and the value is always the mail id.
     */
    @Override
    public void notifyReplyStatus(boolean noNeedReply) {
        Intent intent = new Intent(noNeedReply ? "set_no_need_replied" : "set_replied");
        intent.setPackage(getPackageName());
        intent.putExtra(noNeedReply ? "set_no_need_replied" : "set_replied", presenter.getMailId());
        sendBroadcast(intent);
    }

    // hides the bottom action bar once none of its buttons is shown
    @Override
    public void updateActionBarVisibility() {
        if (deleteButton.getVisibility() == View.GONE && replyButton.getVisibility() == View.GONE
                && chatButton.getVisibility() == View.GONE && translateButton.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setExtraActionVisible(boolean b) {
    }

    /**
     * The list argument is not read; the dialog takes its data from presenter.getInquiryTrends().
     */
    @Override
    public void onInquiryTrendsLoaded(ArrayList<InquiryTrend> list) {
        showInquiryTrends();
    }

    /**
     * Showing the button also re-attaches this activity as its click listener.
     */
    @Override
    public void setDeleteVisible(boolean b) {
        if (b) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing a DialogFragment after state is saved would throw, so the dialog is silently skipped
     * then.
     */
    @Override
    public void showTranslationDialog(String content) {
        if (!getSupportFragmentManager().isStateSaved() && !getSupportFragmentManager().isDestroyed()) {
            TranslationDialog.newInstance(content, null, TranslationDialog.typeFirst,
                    getIntent().getStringExtra(MessageConstantDefine.action.toString()))
                    .show(getSupportFragmentManager(), "translation");
        }
    }

    @Override
    public void setShareVisible(boolean b) {
        shareButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * The header and bottom bar buttons are looked up here and all click through onClick. Pin and
     * mark get their listener set again when they are shown.
     */
    protected void initHeaderViews() {
        findViewById(R.id.O30).setBackgroundColor(getResources().getColor(R.color.E5));
        headerIcon = findViewById(R.id.Ab);
        headerIcon.setImageResource(R.drawable.zr);
        backButton = findViewById(R.id.wb);
        backButton.setBackgroundResource(R.drawable.T8);
        backButton.setOnClickListener(this);

        headerText = findViewById(R.id.Kb);
        headerText.setVisibility(View.GONE);
        pinButton = findViewById(R.id.Eb);
        markButton = findViewById(R.id.Fb);

        contentLayout = findViewById(R.id.M30);
        salesButton = findViewById(R.id.mH);
        chatButton = findViewById(R.id.oH);
        replyButton = findViewById(R.id.rH);
        shareButton = findViewById(R.id.vq0);
        deleteButton = findViewById(R.id.pH);
        translateButton = findViewById(R.id.pz0);
        moreButton = findViewById(R.id.fs0);
        pinButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        salesButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Controls markButton, which onClick routes to presenter.goNext. Showing it restores the
     * listener, background and enabled icon.
     */
    @Override
    public void setAttachmentVisible(boolean b) {
        if (b) {
            markButton.setVisibility(View.VISIBLE);
            markButton.setOnClickListener(this);
            markButton.setBackgroundResource(R.drawable.T8);
            markButton.setImageResource(R.drawable.Er);
        } else {
            markButton.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables markButton and swaps its icon to match.
     */
    @Override
    public void setTranslateVisible(boolean b) {
        markButton.setEnabled(b);
        markButton.setImageResource(b ? R.drawable.Er : R.drawable.Fr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Controls salesButton, whose click logs an event and loads salesmen.
     */
    @Override
    public void setMarkedRead(boolean b) {
        if (b) {
            salesButton.setVisibility(View.VISIBLE);
            salesButton.setOnClickListener(this);
        } else {
            salesButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the empty page. The progress bar is left as it is.
     */
    @Override
    public void showRetry() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Network mode is what makes the empty page's retry click reload the detail.
     */
    @Override
    public void onLoadFailed() {
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The list is stored even when the fragment does not exist yet, so a later reply still carries
     * the remarks. The second link asks to confirm deleting a remark, and the first opens the
     * editor with that remark's id and text.
     */
    @Override
    public void showRemarks(ArrayList<MailRemark> list) {
        remarks = list;
        if (contentFragment != null) {
            contentFragment.showRemarks(list, new RemarksAdapter.RemarkClickListener() {
                @Override
                public void onSecondLinkClick(MailRemark remark) {
                    handleRemarkLongClick(MailDetailActivity.this, remark);
                }

                @Override
                public void onFirstLinkClick(MailRemark remark) {
                    Intent intent = new Intent(MailDetailActivity.this, MailRemarkActivity.class);
                    intent.putExtra("mailId", presenter.getMailId());
                    intent.putExtra("remarkId", remark.remarkId);
                    intent.putExtra("remark", remark.remark);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Broadcasts the given id as read so the inbox list can mark its row.
     */
    @Override
    public void showSubject(String mailId) {
        Intent intent = new Intent(InboxListFragment.readAction);
        intent.setPackage(this.getPackageName());
        intent.putExtra(InboxListFragment.readMailIdExtra, mailId);
        this.sendBroadcast(intent);
    }

    @Override
    public void setMenuVisible(boolean b) {
        moreButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reloads remarks while this
     * screen exists.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (REFRESH_REMARKS_ACTION.equals(intent.getAction())) {
                presenter.loadRemarks();
            }
        }
    };

    /**
     * Only a successful report acts: the mail is cleared from the list and cache, and the screen
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REPORT && resultCode == RESULT_OK) {
            this.clearInput();
            finish();
        }
    }

    /**
     * The page event is logged after the default back handling, with a different id for inbox and
     * sent mail.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (presenter.isInbox()) {
            AnalyticsHelper.logPageEvent("13047", "T0001", presenter.getMailId());
        } else {
            AnalyticsHelper.logPageEvent("14005", "T0001", presenter.getMailId());
        }
    }

    /**
     * Dispatches every button this activity listens to by view id. Instrumentation exit calls must
     * pair with the enter call, so the early return in the reply branch makes them itself.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.wb) {
            onBackPressed();
        } else if (id == R.id.xC) {
            InquiryInfo info = new InquiryInfo();
            String action = this.getIntent().getStringExtra("action");
            info.setAction(action);
            info.setStoreDir(action);
            info.setInquiryId(presenter.getMailId());
            if ("0".equals(action)) {
                MessageDetail d = presenter.getDetail();
                info.setInquiryPic(d.getFirstProductUrl());
                info.setInquiryTitle(this.subjectText.getText().toString());
            }
            ChatListUtils.startInquiryMergeActivity(this, presenter.getMailId(), action, info);
        } else if (id == R.id.hB) {
            AnalyticsHelper.logPageEvent("13043", "T0014", presenter.getDetail().sender.companyId, "T0003", presenter.getDetail().sender.operatorId);
            openCustomerDetail();
        } else if (id == R.id.x6) {
            AnalyticsHelper.logPageEvent("13044");
            presenter.loadSenderLocalTime();
        } else if (id == R.id.Eb) {
            presenter.goPrevious();
        } else if (id == R.id.Fb) {
            presenter.goNext();
        } else if (id == R.id.oH) {
            presenter.fetchTmUserId(this::openChatWithContact);
        } else if (id == R.id.mH) {
            AnalyticsHelper.logPageEvent("13042", "T0001", presenter.getMailId());
            presenter.loadSalesmen();
        } else if (id == R.id.rH) {
            if (contactStatus != null && contactStatus.getValue() != null && contactStatus.getValue().isProblemContact()) {
                ToastUtils.showShort(this, contactStatus.getValue().getProblemContactStatusDesc());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.logPageEvent("13026", "T0001", presenter.getMailId());
            replyRoute();
        } else if (id == R.id.pH) {
            showDeleteOptions();
        } else if (id == R.id.pz0) {
            TrackingManager.getInstance().trackEvent("13058", "T0001", presenter.getDetail().mailId, "T0002", presenter.getDetail().receiver.companyId);
            presenter.checkTranslationStatus(TranslationDialog.typeFirst);
        } else if (id == R.id.fs0) {
            showMoreMenu();
        } else if (id == R.id.vq0) {
            presenter.loadTrends();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Kept as a field so scheduleTranslationTip posts one reusable instance. It reaches the
     * private method through a static accessor.
     */
    private Runnable refreshRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            runTranslationTip(MailDetailActivity.this);
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    /**
     * Order matters: the views must exist before the presenter loads, and loadFromIntent must come
     * before loadInquiryDetail and before any getMailId check. The receiver is registered as not
     * exported on Android 13 and newer, which limits it to broadcasts from inside the app.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.X0);

        presenter = new MailDetailPresenter(this);
        initView();

        presenter.loadFromIntent(getIntent());
        presenter.loadInquiryDetail();
        presenter.setSenderSuffix(getString(R.string.fu0));

        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_REMARKS_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }

        if (presenter.getMailId() != null) {
            observeContactStatus();
        }

        // A recreated activity whose intent yields no mail id has nothing to show, so it closes.
        if (savedInstanceState != null && presenter.getMailId() == null) {
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The loading dialog is a shared instance, so it is dismissed here before this activity goes
     * away. The presenter is released before the receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.getInstance().dismiss();
        super.onDestroy();
        presenter.release();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Logs a different page event for inbox and sent mail on every resume.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        if (presenter.isInbox()) {
            AnalyticsHelper.logEvent("P0030");
        } else {
            AnalyticsHelper.logEvent("P0035");
        }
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
     * Shows the empty page with the given message in empty mode, where the retry click does
     * nothing.
     */
    @Override
    public void showDate(String message) {
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        emptyView.setErrorTip(message);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Controls the reply button, re-attaching its listener when it is shown.
     */
    @Override
    public void setRefreshing(boolean b) {
        if (b) {
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setOnClickListener(this);
        } else {
            replyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Controls the bottom chat button, which opens a chat once presenter.fetchTmUserId returns a
     * peer id.
     */
    @Override
    public void setHeaderVisible(boolean b) {
        if (b) {
            chatButton.setVisibility(View.VISIBLE);
            chatButton.setOnClickListener(this);
        } else {
            chatButton.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is a millisecond timestamp as text. It is formatted once as month and day and
     * once as a time of day, so a non-numeric value makes Long.parseLong throw. The country falls
     * back to an empty string when the detail or sender is missing.
     */
    @Override
    public void showRegion(String count) {
        MessageDetail detail = presenter.getDetail();
        String countryNameCn = detail != null && detail.sender != null ? detail.sender.countryNameCn : "";

        BaseDialog dialog = new DateCountryDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.D4, null);
        TextView dateTView = view.findViewById(R.id.Ve);
        TextView timeTView = view.findViewById(R.id.Xe);
        TextView countryTView = view.findViewById(R.id.We);
        dateTView.setText(DensityUtil.formatDate(count, "M月d日"));
        timeTView.setText(DateUtils.formatDateTime(this, Long.parseLong(count), DateUtils.FORMAT_SHOW_TIME));
        countryTView.setText(countryNameCn);
        dialog.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The bar is hidden while loading, and the content fragment drops its web view fragment so the
     * old mail body is not shown.
     */
    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        if (contentFragment != null) {
            contentFragment.removeWebViewFragment();
        }
    }

    /**
     * Shows the resource string as a short centered toast.
     */
    @Override
    public void setTitleRes(int r) {
        ToastUtils.showCentered(this, getString(r), Toast.LENGTH_SHORT);
    }

    /**
     * Renders a loaded detail. Remarks are reloaded first even when the detail is null, and
     * nothing else changes in that case. The inbox shows the sender on the first row and the
     * receiver on the second, and the sent box swaps them.
     */
    @Override
    public void scrollToTop() {
        MessageDetail detail = presenter.getDetail();
        presenter.loadRemarks();
        if (detail != null) {
            contentLayout.setVisibility(View.VISIBLE);
            updateActionBarVisibility();
            scrollView.setVisibility(View.VISIBLE);
            scrollView.fullScroll(View.FOCUS_UP);

            if (!TextUtils.isEmpty(detail.subject)) {
                subjectText.setText(detail.subject);
            }
            if (!TextUtils.isEmpty(detail.date)) {
                dateText.setVisibility(View.VISIBLE);
                // The date line is the formatted timestamp followed by its weekday in parentheses.
                dateText.setText(DensityUtil.formatDate(detail.date, "yyyy-MM-dd HH:mm:ss") + "(" +
                        BritevikDateUtils.getWeekday(detail.date) + ")");
            } else {
                dateText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail.regionName)) {
                regionText.setVisibility(View.VISIBLE);
                regionText.setText(detail.regionName);
            } else {
                regionText.setVisibility(View.GONE);
            }
            if (presenter.isInbox()) {
                senderLabel.setText(R.string.lG);
                countryRow.setVisibility(View.VISIBLE);
                if (detail.sender != null) {
                    if (!TextUtils.isEmpty(detail.sender.fullName)) {
                        senderNameText.setText(detail.sender.fullName);
                        senderNameAlt.setText(detail.sender.fullName);
                        senderNameAlt.requestLayout();
                        // The long-click copy handler is attached only when a sender name exists
                        // to copy.
                        senderNameText.setOnLongClickListener(v -> onSenderNameLongClick(detail, v));
                    }
                    if(!TextUtils.isEmpty(detail.sender.countryNameCn)) {
                        countryNameText.setText(detail.sender.countryNameCn);
                        ImageLoader2.loadImageWithOptions(this,detail.sender.countryImageUrl,countryFlagView,ImageLoader2.optionsWithPlaceholder(R.drawable.Ei));
                        // The country detail button is hidden when the country is the N/A value,
                        // and the flag image still loads.
                        countryDetailView.setVisibility(NOT_AVAILABLE.equals(detail.sender.countryNameCn) ? View.GONE : View.VISIBLE);
                        countryFlagView.setVisibility(View.VISIBLE);
                    }else{
                        countryRow.setVisibility(View.GONE);
                        countryFlagView.setVisibility(View.GONE);
                    }

                }
                updateRoleViews(true);

                receiverLabel.setText(R.string.gG);
                if (detail.receiver != null) {
                    // The receiver is drawn in one color when its operator id is "00" or the user
                    // is a sub-account, and in the other color otherwise.
                    if ("00".equals(detail.receiver.operatorId) || !LoginUserInfoManager.getInstance().isMainAccount()) {
                        receiverNameText.setText(detail.receiver.fullName);
                        receiverNameText.setTextColor(getResources().getColor(R.color.A1));
                    } else {
                        receiverNameText.setText(detail.receiver.fullName);
                        receiverNameText.setTextColor(getResources().getColor(R.color.l3));
                    }
                }
            } else {
                senderLabel.setText(R.string.kG);
                if (detail.receiver != null) {
                    if (!TextUtils.isEmpty(detail.receiver.fullName)) {
                        senderNameText.setText(detail.receiver.fullName);
                    }
                }
                updateRoleViews(false);
                //隐藏sender国家
                countryRow.setVisibility(View.GONE);
                countryDetailView.setVisibility(View.GONE);
                countryFlagView.setVisibility(View.GONE);

                receiverLabel.setText(R.string.lG);
                if (detail.sender != null) {
                    // In the sent box the second row shows the sender, with the same "00" color
                    // rule but without the sub-account check.
                    if ("00".equals(detail.sender.operatorId)) {
                        receiverNameText.setText(detail.sender.fullName);
                        receiverNameText.setTextColor(getResources().getColor(R.color.A1));
                    } else {
                        receiverNameText.setText(detail.sender.fullName);
                        receiverNameText.setTextColor(getResources().getColor(R.color.l3));
                    }
                }
            }
            // This final call decides which sender view is shown, overriding the earlier calls in
            // both branches unless the presenter returns null.
            updateRoleViews(presenter.isCustomerRole());
            showContentFragment(detail);
            // These calls come after the content and visibility changes, because
            // scheduleReplyGuide depends on the final state of the reply and more buttons.
            chatView.setVisibility(presenter.isCounterpartOther() ? View.GONE : View.VISIBLE);
            scheduleReplyGuide();
        }
    }

    /**
     * Static accessors let the anonymous listeners and the runnable reach private members.
     */
    static SupplierProgressBar getProgressBar(MailDetailActivity instance) {
        return instance.progressBar;
    }

    static SalesmanAdapter getReplyAdapter(MailDetailActivity instance) {
        return instance.replyTypeAdapter;
    }

    static SupplierPageEmptyView getEmptyView(MailDetailActivity instance) {
        return instance.emptyView;
    }

    static void runTranslationTip(MailDetailActivity instance) {
        instance.showTranslationTip();
    }

    static void handleRemarkLongClick(MailDetailActivity instance, MailRemark remark) {
        instance.showRemarkDeleteConfirm(remark);
    }

    static MailDetailPresenter getPresenter(MailDetailActivity instance) {
        return instance.presenter;
    }

    /**
     * Shows the progress as a centered toast built from the current and total counts.
     */
    @Override
    public void updateProgress(int cur, int total) {
        MessageDialogHelper.INSTANCE.showToast(this, cur, total, Gravity.CENTER);
    }

    @Override
    public void setFollowed(boolean b) {
    }

    /**
     * Builds the salesman allocation dialog from the presenter's current list, pre-selecting the
     * allocated operator. Lists of fewer than 8 entries size to their content, and longer ones are
     * capped at 265 dp and scroll.
     */
    @Override
    public void showNoNetwork() {
        replyTypeAdapter = new SalesmanAdapter(presenter.getSalesmen(), this, presenter.getAllocatedOperatorId());
        View view = LayoutInflater.from(this).inflate(R.layout.C4, null);
        CheckBox checkAllocate = view.findViewById(R.id.Fd0);
        // The checkbox starts checked, and its state is passed to allocateSalesman on confirm.
        checkAllocate.setChecked(true);
        TextView confirm = view.findViewById(R.id.Sx0);
        TextView cancel = view.findViewById(R.id.nm0);
        ListView list = view.findViewById(R.id.aJ);
        ViewGroup.LayoutParams lp = list.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (replyTypeAdapter.getCount() < 8) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = DensityUtil.dpToPx(265);
        }
        list.setAdapter(replyTypeAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position);
                // A tap records the position in the adapter, and nothing is sent until confirm.
                getReplyAdapter(MailDetailActivity.this).setAllocated(position);
                NBSActionInstrumentation.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        Dialog dialog = new Dialog(this, R.style.ln);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        if (window != null && window.getWindowManager() != null) {
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog is sized to three quarters of the display width, so a 1080 px wide screen
            // gives 810 px, and the height is left as set.
            window.setLayout((int) (dm.widthPixels * 0.75), window.getAttributes().height);
        }
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dialog.dismiss();
                // Confirm with no salesman selected just closes the dialog.
                if (getReplyAdapter(MailDetailActivity.this).getAllocatedSalesman() != null) {
                    getPresenter(MailDetailActivity.this)
                            .allocateSalesman(getReplyAdapter(MailDetailActivity.this).getAllocatedSalesman(), checkAllocate.isChecked());
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only hides the progress bar. The content is revealed by scrollToTop.
     */
    @Override
    public void showDetail() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the mail content scroll view.
     */
    @Override
    public void reloadTrend() {
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Shows the message as a short toast.
     */
    @Override
    public void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
