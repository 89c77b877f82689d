/*
 * An abstract settings screen for one chat peer, named by the "friend_user_id" intent extra, that
 * shows and changes that peer's do-not-disturb flag, blacklist membership and contact status.
 * onCreate binds the views, fills them from the local store through MTCoreData, then subscribes to
 * MessageModel events on RxBus. Those events either rebuild the widgets, invert a checkbox, or
 * post delayed messages to ChatSettingHandler, which later closes or refreshes the page on the
 * main thread. Taps go through onClick, then a network check, then a confirmation dialog, then an
 * asynchronous SDK call whose outcome comes back as a bus event. Subclasses supply onPrepareClose
 * and onFriendDeleted.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.britevik.widget.dialog.CommonDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ConfirmDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ConfirmDialog2;
import com.britevik.widget.dialog.LoadingDialog;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.Friend;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * The activity is its own click listener, so one onClick dispatches every tap by view id.
 */
@NBSInstrumented
public abstract class ChatSettingActivity extends NewBaseActivity implements View.OnClickListener {
    private LinearLayout friendSection;
    private LinearLayout deleteFriendLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout specialUserLayout;
    private LinearLayout infoLayout;
    private LinearLayout backLayout;
    private ImageView avatarView;
    private TextView titleView;
    private CheckBox noDisturbCheck;
    private CheckBox blackListCheck;
    private RelativeLayout noDisturbLayout;
    /**
     * Shared by the delete, add-to-blacklist and remove-from-blacklist dialogs; each button
     * handler dismisses it and sets it to null, so the next dialog builds a fresh instance.
     */
    private ConfirmDialog2 confirmDialog;
    /**
     * One-button notice shown whenever an action is tapped while the network is unavailable.
     */
    private ConfirmDialog tipDialog;
    /**
     * Id of the current user's blacklist group; a peer whose friend group id equals it is shown as
     * blacklisted.
     */
    private String blackListGroupId;
    private Bundle intentExtras;
    private TrackListener listener;
    private EventHandler eventHandler;

    /**
     * Set true only when a blacklist removal is confirmed and false when an addition is confirmed.
     * It decides whether a type 3017 event refreshes this page or closes it.
     */
    private boolean removing = false;

    /**
     * Keeps the page-load timer to one start in onStart and one end in onResume per instance.
     */
    private boolean statsReported = false;

    /**
     * Live from onResume to onPause only.
     */
    public Disposable eventSubscription;

    //聊天对象
    String friendUserId = "";
    //自己的，联系人
    private Friend friend;
    //是否联系人
    private boolean isFriend = false;

    /**
     * Live from onCreate until onDestroy.
     */
    public Disposable messageSubscription;

    /**
     * Runs after initData, so the events below compare against the already loaded friendUserId.
     */
    private void initListener() {
        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        noDisturbCheck.setOnClickListener(this);
        blackListCheck.setOnClickListener(this);
        deleteFriendLayout.setOnClickListener(this);
        // Events arrive for every conversation, so most cases first compare the event parameter
        // with this page's peer id.
        messageSubscription = RxBus.getDefault().toObservable(MessageModel.class)
                .subscribe(new Consumer<MessageModel>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull MessageModel messageModel) throws Exception {
                        if (messageModel != null) {
                            switch (messageModel.getType()) {
                                // A change for this peer rebuilds the widgets from the store;
                                // other ids are ignored.
                                case 121:
                                    String lineText = messageModel.getParam();
                                    if (lineText.equals(friendUserId)) {
                                        refreshFriendState(lineText);
                                    }
                                    break;
                                case 3017:
                                    // After a confirmed blacklist removal, the event only
                                    // refreshes the widgets and the page stays open. The return
                                    // skips the close even when the id belongs to another peer.
                                    if (removing) {
                                        String changedId = messageModel.getParam();
                                        if (changedId.equals(friendUserId)) {
                                            refreshFriendState(changedId);
                                        }
                                        return;
                                    }

                                    // Otherwise the subclass is told first. The page closes 500 ms
                                    // later only if ChatSettingHandler finds that the carried id
                                    // matches the peer.
                                    onPrepareClose();

                                    // what 1 carries the changed id in obj for the handler's own
                                    // id check.
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = messageModel.getParam();
                                    handler.sendMessageDelayed(message, 500);
                                    break;

                                case 3016:
                                    if (!messageModel.getParam().equals(friendUserId)) {
                                        return;
                                    }

                                    // what 2 asks the handler to rebuild the widgets 500 ms later.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessageDelayed(msg, 500);
                                    break;

                                case 4003:

                                    if (!messageModel.getParam().equals(friendUserId)) {
                                        return;
                                    }

                                    // Hides the spinner that the delete dialog opened, then shows
                                    // a toast.
                                    dismissLoading();
                                    ToastUtils.showStringRes(ChatSettingActivity.this, R.string.Qh);
                                    break;

                                case 3014:

                                    // Inverts the blacklist checkbox, which is the state the tap
                                    // gave it, without checking the event's id.
                                    if (ChatSettingActivity.this.blackListCheck.isChecked()) {
                                        ChatSettingActivity.this.blackListCheck.setChecked(false);
                                    } else {
                                        ChatSettingActivity.this.blackListCheck.setChecked(true);
                                    }
                                    ToastUtils.showStringRes(ChatSettingActivity.this, R.string.Qh);
                                    break;
                                case 3015:
                                    // Inverts the do-not-disturb checkbox in the same way, also
                                    // without an id check.
                                    if (ChatSettingActivity.this.noDisturbCheck.isChecked()) {
                                        ChatSettingActivity.this.noDisturbCheck.setChecked(false);
                                    } else {
                                        ChatSettingActivity.this.noDisturbCheck.setChecked(true);
                                    }
                                    ToastUtils.showStringRes(ChatSettingActivity.this, R.string.Qh);

                                    break;
                            }
                        }
                    }
                });
    }


    /**
     * Fills the widgets once from the store. With no extras it returns early, leaving friendUserId
     * as "" and every layout in its XML state.
     */
    private void initData() {

        eventHandler = ConfigManager.getInstance().getEventHandler();

        intentExtras = getIntent().getExtras();

        if (intentExtras == null) return;

        friendUserId = intentExtras.getString("friend_user_id");
        // Computed before the empty-id check, so the delete row's visibility depends on it in
        // every branch.
        isFriend = MTCoreData.getDefault().getIsFriend(MessageDataWatcher.getInstance().getUserId(), friendUserId);

        // With a peer id the section is shown; special users additionally lose specialUserLayout.
        if (StringUtils2.isNotEmpty(friendUserId)) {
            friendSection.setVisibility(View.VISIBLE);
            if (MessageDecoder.isSpecialUser(friendUserId)) {
                specialUserLayout.setVisibility(View.GONE);
            }
            // Blacklist and do-not-disturb state can be read only when a stored friend record
            // exists.
            friend = MTCoreData.getDefault().getFriendByFriendUid(MessageDataWatcher.getInstance().getUserId(), friendUserId);
            if (StringUtils2.isNotNull(friend)) {

                blackListGroupId = MTCoreData.getDefault().findBlackListGroupId(MessageDataWatcher.getInstance().getUserId());
                if (isFriend) {
                    deleteFriendLayout.setVisibility(View.VISIBLE);
                } else {
                    // For a non-contact, the SDK is asked for the stranger's details, which may
                    // later arrive as a type 121 event and trigger refreshFriendState.
                    com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade.getStrangeFriendDetail(friendUserId);
                    deleteFriendLayout.setVisibility(View.GONE);
                }
                // A blacklisted peer cannot have do-not-disturb set, so that row is hidden,
                // unchecked and disabled.
                if (StringUtils2.isNotEmpty(friend.getFriendGroupId()) && friend.getFriendGroupId().equals(blackListGroupId)) {

                    noDisturbLayout.setVisibility(View.GONE);
                    noDisturbCheck.setChecked(false);
                    noDisturbCheck.setEnabled(false);
                    blackListCheck.setChecked(true);

                } else {
                    noDisturbLayout.setVisibility(View.VISIBLE);

                    blackListCheck.setChecked(false);

                    // Non-contacts get the do-not-disturb row hidden and disabled even when not
                    // blacklisted.
                    if (!MTCoreData.getDefault().getIsFriend(MessageDataWatcher.getInstance().getUserId(), friendUserId)) {

                        noDisturbLayout.setVisibility(View.GONE);
                        noDisturbCheck.setEnabled(false);
                    } else {
                        noDisturbCheck.setEnabled(true);
                    }

                    // A null noDisturb value counts as off.
                    if (StringUtils2.isNotNull(friend.getNoDisturb())) {
                        if (friend.getNoDisturb()) {
                            noDisturbCheck.setChecked(true);
                        } else {
                            noDisturbCheck.setChecked(false);
                        }
                    } else {
                        noDisturbCheck.setChecked(false);
                    }
                }
            } else {

                // With no stored record, all toggles are off and disabled, and stranger details
                // are requested.
                if (isFriend) {
                    deleteFriendLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteFriendLayout.setVisibility(View.GONE);
                }
                noDisturbLayout.setVisibility(View.GONE);
                noDisturbCheck.setChecked(false);
                noDisturbCheck.setEnabled(false);
                blackListCheck.setChecked(false);

                com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade.getStrangeFriendDetail(friendUserId);
            }
        } else {
            // An empty peer id hides the whole friend section.
            friendSection.setVisibility(View.GONE);
            if (isFriend) {
                deleteFriendLayout.setVisibility(View.VISIBLE);
            } else {
                deleteFriendLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Dismisses the single shared LoadingDialog. It is called on a type 4003 event and by the
     * handler just before closing.
     */
    public void dismissLoading() {
        LoadingDialog.getInstance().dismissLoading();
    }

    public void showLoading() {
        LoadingDialog.getInstance().showLoading(this, getResources().getString(R.string.Bn));
    }

    /**
     * Called just before the delayed close that follows a type 3017 event not caused by a
     * blacklist removal.
     */
    protected abstract void onPrepareClose();

    /**
     * A non-cancelable confirmation dialog. Cancel reports click code "20514". Confirm shows the
     * spinner, calls onFriendDeleted, requests the SDK delete for a non-empty userId and reports
     * "20515"; the result comes back through the bus.
     */
    protected void showDeleteFriendDialog(final String userId) {

        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(this);
        }

        confirmDialog.setMessage(getString(R.string.pf))
                .setCancelListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        if (listener != null) {
                            listener.onTMClickEvent("20514");
                        }
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                })
                .setConfirmListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                        showLoading();
                        onFriendDeleted();
                        if (StringUtils2.isNotEmpty(userId)) {
                            MTSDKCore.getDefault().asyncDelfriend(userId);
                        }
                        if (listener != null) {
                            listener.onTMClickEvent("20515");
                        }
                    }
                }).setDialogCancelable(false).setCancelText(getString(R.string.wf))
                .setConfirmText(getString(R.string.yf)).showDialog();
    }

    /**
     * A second call does nothing, because the field is nulled after disposing.
     */
    public void disposeEventSubscription() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    /**
     * Each call overwrites eventSubscription without disposing the previous one, so it depends on
     * onPause disposing before the next onResume. Events are dropped while no EventHandler is
     * configured.
     */
    public void subscribeEvents() {
        eventSubscription = RxBus.getDefault().toObservable(TMessageEvent.class)
                .subscribe(new Consumer<TMessageEvent>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TMessageEvent event) throws Exception {
                        if (event != null && eventHandler != null) {
                            eventHandler.handleMessageEvent(ChatSettingActivity.this, event);
                        }
                    }
                });
    }

    /**
     * Non-cancelable, with only an OK button that dismisses it and drops the instance.
     */
    protected void showTipDialog() {

        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(this);
        }

        tipDialog.setMessage(getString(R.string.Rh)).setConfirmListener(
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                }).setDialogCancelable(false).setConfirmText(getString(R.string.yf)).showDialog();
    }

    /**
     * Sends the new flag for this peer; any failure comes back as a type 3015 event.
     */
    protected void setNoDisturb(boolean noDisturb) {
        com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade.updateFriendNoDisturb(friendUserId, noDisturb);
    }

    /**
     * Re-reads the record and contact flag for friendUserId. When no record exists, it leaves the
     * widgets as they are. Unlike initData, it neither touches specialUserLayout nor requests
     * stranger details.
     */
    protected void refreshFriendState(String changeId) {

        friendSection.setVisibility(View.VISIBLE);
        friend = MTCoreData.getDefault().getFriendByFriendUid(MessageDataWatcher.getInstance().getUserId(), friendUserId);
        isFriend = MTCoreData.getDefault().getIsFriend(MessageDataWatcher.getInstance().getUserId(), friendUserId);

        if (StringUtils2.isNotNull(friend)) {
            blackListGroupId = MTCoreData.getDefault().findBlackListGroupId(MessageDataWatcher.getInstance().getUserId());

            if (isFriend) {
                deleteFriendLayout.setVisibility(View.VISIBLE);
            } else {
                deleteFriendLayout.setVisibility(View.GONE);
            }

            if (StringUtils2.isNotEmpty(friend.getFriendGroupId()) && friend.getFriendGroupId().equals(blackListGroupId)) {

                noDisturbLayout.setVisibility(View.GONE);
                noDisturbCheck.setChecked(false);
                noDisturbCheck.setEnabled(false);
                blackListCheck.setChecked(true);

            } else {
                noDisturbLayout.setVisibility(View.VISIBLE);

                blackListCheck.setChecked(false);

                // Queries the store again instead of reusing isFriend, which was just set from the
                // same call.
                if (!MTCoreData.getDefault().getIsFriend(MessageDataWatcher.getInstance().getUserId(), friendUserId)) {

                    noDisturbLayout.setVisibility(View.GONE);
                    noDisturbCheck.setEnabled(false);
                } else {
                    noDisturbCheck.setEnabled(true);
                }

                if (StringUtils2.isNotNull(friend.getNoDisturb())) {
                    if (friend.getNoDisturb()) {
                        noDisturbCheck.setChecked(true);
                    } else {
                        noDisturbCheck.setChecked(false);
                    }
                } else {
                    noDisturbCheck.setChecked(false);
                }
            }
        }
    }

    /**
     * Called immediately after the user confirms a delete, before the SDK request is issued.
     */
    protected abstract void onFriendDeleted();

    /**
     * Subclasses may return another layout, but it must contain every id that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.h3;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into the bound widgets.
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
        // Assigned last, so anything triggered during initData and initListener still sees a null
        // listener.
        this.listener = ConfigManager.getInstance().getTrackListener();
    }

    /**
     * Binds every widget that the listeners and state logic use; a missing id leaves a null field
     * and fails at the first access.
     */
    private void initView() {
        friendSection = findViewById(R.id.zs);
        deleteFriendLayout = findViewById(R.id.H5);
        searchLayout = findViewById(R.id.bq);
        specialUserLayout = findViewById(R.id.tm);
        infoLayout = findViewById(R.id.HC);
        backLayout = findViewById(R.id.FC);
        avatarView = findViewById(R.id.zC);
        titleView = findViewById(R.id.KC);
        noDisturbCheck = findViewById(R.id.yi);
        blackListCheck = findViewById(R.id.sm);
        noDisturbLayout = findViewById(R.id.Bi);

        titleView.setText(getResources().getString(R.string.Dn));

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language comes from the configured user locale when there is one, otherwise from
        // whatever ContextUtils.getLanguage reports for the incoming context.
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.wrapLanguage(newBase, userConfig.getLocale().getLanguage()));
        } else {
            super.attachBaseContext(ContextUtils.wrapLanguage(newBase, ContextUtils.getLanguage(newBase)));
        }
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Edge-to-edge with the navigation bar area enabled.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnableNavBar(true).build();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each early return below repeats the two exit hooks, because the trailing calls at the
        // end are skipped.
        ViewClickTracker.onViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);

        if (R.id.FC == v.getId()) {
            if (listener != null) {
                listener.onBackClick();
            }
            finish();

        } else if (R.id.bq == v.getId()) {
            if (listener != null) {
                listener.onSearchRecordClick();
            }
            // The search screen receives the peer id under the "chatId" key.
            Intent intent = new Intent(this, RecordSearchActivity.class);
            intent.putExtra("chatId", friendUserId);
            startActivity(intent);

        } else if (R.id.yi == v.getId()) {

            // The CheckBox has already toggled before onClick runs, so inverting it offline
            // restores the previous state, and no request is sent.
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                if (noDisturbCheck.isChecked()) {
                    noDisturbCheck.setChecked(false);
                } else {
                    noDisturbCheck.setChecked(true);
                }
                showTipDialog();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Online, the toggled state is sent as the new flag.
            setNoDisturb(noDisturbCheck.isChecked());
            if (listener != null) {
                listener.onNoDisturbClick(noDisturbCheck.isChecked());
            }

        } else if (R.id.sm == v.getId()) {

            // The listener hears about the tap before the network check, so it is called even when
            // the tap is then undone offline.
            if (listener != null) {
                listener.onBlackListClick(blackListCheck.isChecked());
            }

            if (!NetworkUtils2.isNetworkAvailable(this)) {
                if (blackListCheck.isChecked()) {
                    blackListCheck.setChecked(false);
                } else {
                    blackListCheck.setChecked(true);
                }
                showTipDialog();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Checked after the tap means an addition was requested. Each dialog's cancel restores
            // the opposite state.
            if (blackListCheck.isChecked()) {
                showBlackListDialog();
            } else {
                showRemoveBlackListDialog();
            }
        } else if (R.id.H5 == v.getId()) {

            // Delete has no checkbox, so offline only the notice is shown.
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                showTipDialog();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showDeleteFriendDialog(friendUserId);

            if (listener != null) {
                listener.onDeleteFriendClick(friendUserId);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Confirm reports an analytics event unless reporting is disabled and clears removing, so the
     * resulting type 3017 event closes the page. It moves the peer only when a blacklist group id
     * is found; otherwise nothing is sent and the box stays checked.
     */
    protected void showBlackListDialog() {

        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(this);
        }

        confirmDialog.setMessage(getString(R.string.Ah))
                .setCancelListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                        blackListCheck.setChecked(false);
                    }
                })
                .setConfirmListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        if (!AppConfig2.isReportDisabled()) {
                            TmTrackReporter.trackSimpleEvent(ReportEventType.AddToBlackList.eventName);
                        }
                        confirmDialog.dismiss();
                        confirmDialog = null;
                        removing = false;

                        String groupId = MTCoreData.getDefault().findBlackListGroupId(MessageDataWatcher.getInstance().getUserId());

                        if (StringUtils2.isNotEmpty(groupId)) {
                            com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade.moveFriendToBlackList(friendUserId, groupId);
                        }
                    }
                }).setDialogCancelable(false).setCancelText(getString(R.string.wf)).setConfirmText(getString(R.string.yf)).showDialog();
    }


    /**
     * Confirm sets removing before calling asyncDelfriend for the peer. This way the type 3017
     * event that follows refreshes the page instead of closing it.
     */
    protected void showRemoveBlackListDialog() {

        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(this);
        }

        confirmDialog.setMessage(getString(R.string.yh))
                .setCancelListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                        blackListCheck.setChecked(true);
                    }
                })
                .setConfirmListener(
                        new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                                removing = true;
                                MTSDKCore.getDefault().asyncDelfriend(friendUserId);
                            }
                        }).setDialogCancelable(false).setCancelText(getString(R.string.wf)).setConfirmText(getString(R.string.yf)).showDialog();
    }


    /**
     * Holds a reference to this activity; pending messages are cleared in onDestroy.
     */
    public Handler handler = new ChatSettingHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events and drops pending delayed close or refresh messages, so neither runs on
        // a destroyed activity.
        if (messageSubscription != null) {
            messageSubscription.dispose();
            messageSubscription = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with subscribeEvents in onResume, so forwarded events reach the EventHandler only
        // while this page is in the foreground.
        disposeEventSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listener != null) {
            this.listener.onPageResume();
        }
        subscribeEvents();

        // Only the first resume ends the page-load timer, tagging it with this page's name.
        if (!statsReported) {
            statsReported = true;
            TmTrackReporter.endPageTimer(ReportEventType.PageLoadTime.eventName, new HashMap<String, String>() {{
                put("name", "ChatSettingActivity");
                put("sdkVersion", "8.0.7.0");
            }});
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the timer only before the first resume; later restarts skip it because
        // statsReported is already true.
        if (!statsReported) {
            TmTrackReporter.startPageTimer(ReportEventType.PageLoadTime.eventName);
        }
    }
}
