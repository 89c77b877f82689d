/*
 * Shows a read-only message list for one of two sources, chosen by whether an inquiryId extra is
 * present: an inquiry's conversation history, or a merged message. Results come from server
 * callbacks or, for the local SDK path, from a background fetch answered by RxBus event 3055; each
 * path stores sender info in chatUserInfos, converts the messages, hands them to the adapter and
 * switches between the loading, error, empty and list views. Other RxBus events reload the list or
 * refresh single cards. In inquiry mode, loading and idle scrolls queue unread inquiry cards in
 * view, and MessageHandler2 flushes that queue to the CardRenderer 800 ms after the last queueing.
 * Item taps play audio, open a media preview or open a download screen, each after a permission
 * check.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AssignedMsgItem;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TmUserInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo;
import com.tm.support.mic.tmsupmicsdk.bean.inquiry.FusionDataRespInfo;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.biz.mergeMsg.MergeMsgListAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.mergeMsg.MergeSpacesItemDecoration;
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.DomainUserIdCache;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.FusionMsgHelper;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;

import app.analytics.AnalyticsSdk;
import app.log2.PermissionRequester;
import app.tracking.ViewClickTracker;
import commonutil.StringUtils2;
import json.JsonUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
import bridge.PermissionMapHolder;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;

/**
 * 描述: 消息合并列表界面
 */
@NBSInstrumented
public class TMShowMergeActivity extends NewBaseActivity
        implements View.OnClickListener, View.OnLongClickListener, PermissionMapHolder {
    /**
     * Message codes handled by MessageHandler2: MSG_LOAD_MESSAGE is the 5000 ms loading timeout
     * posted by loadLocalMessages, MSG_STOP_PLAY resets the voice icon, and MSG_INQUIRY_MARK
     * flushes queued inquiry read statuses.
     */
    static final int MSG_LOAD_MESSAGE = 1;
    static final int MSG_STOP_PLAY = 102;
    static final int MSG_INQUIRY_MARK = 3;
    /**
     * 滚动停止后延迟上报问卷阅读状态的时间（毫秒）。
     */
    private static final int INQUIRY_MARK_DELAY_MS = 800;

    private LinearLayout backButton;
    private ImageView iconView;
    private TextView titleView;
    private RecyclerView messageList;
    private MergeMsgListAdapter adapter;
    private String mergeMsgId;
    /**
     * Sender id passed to the assigned-message request; when the extra is absent or empty,
     * initData replaces it with the current user's domain id.
     */
    private String fromDomainUserId = "";
    /**
     * A non-empty value switches the screen to inquiry-history mode: a different title, the
     * session request, and scroll-based read reporting.
     */
    private String inquiryId;
    private String storeDir;
    /**
     * Holds the async message conversions so onDestroy can drop callbacks that are still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * RxBus subscription created in bindEvents and disposed in onDestroy.
     */
    public Disposable messageSubscription;
    /**
     * Keyed by chat domain user id and filled by every load path before it is pushed to the
     * adapter; a repeated id overwrites the earlier entry.
     */
    private Map<String, ChatUserInfoBean> chatUserInfos = new HashMap<>();
    /**
     * Each load callback reassigns this to the newest list, so it can differ from the list given
     * to the adapter constructor; reportVisibleInquiries and the scroll helpers index into it.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    /**
     * Set by a 3047 event; the next callback that installs a list scrolls to the bottom once and
     * clears it.
     */
    private boolean pendingScroll = false;
    /**
     * Last tapped voice icon, kept so MSG_STOP_PLAY can reset its animation.
     */
    ImageView voiceIcon;
    private LinearLayout loadingLayout, errorLayout, emptyLayout;
    public ActivityPresenter dialogHelper;
    /**
     * Inquiry ids already queued since the last flush, so one card enters a batch at most once.
     */
    private final List<String> sentInquiryIds = new ArrayList<>();
    /**
     * Read statuses waiting for flushInquiryStatus; cleared only after they were handed to a
     * CardRenderer.
     */
    private final List<InquiryStatusInfo> pendingInquiryStatus = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    /**
     * Exposed through PermissionMapHolder; setPermissionMap swaps the whole map reference.
     */
    public HashMap<String, Boolean> permissionMap = new HashMap<>();
    /**
     * Resolved once when the activity object is constructed, from the running SDK level.
     */
    String[] storagePermissions = getStoragePermissions();

    /**
     * Order matters: the views must exist before initData creates the adapter and starts loading,
     * and bindEvents then registers the back-button click and the RxBus handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        bindEvents();
        // The theme tint is applied to the title icon only when theming is switched on.
        if (ThemeUtils.isThemeEnabled()) {
            ThemeUtils.applyTheme(iconView);
        }
    }

    public int getLayoutId() {
        return R.layout.y3;
    }

    /**
     * Finds the fixed views and sets a vertical LinearLayoutManager, which reportVisibleInquiries
     * later casts back to read the visible positions.
     */
    public void initViews() {
        dialogHelper = new ActivityPresenter(this);
        backButton = findViewById(R.id.FC);
        iconView = findViewById(R.id.zC);
        titleView = findViewById(R.id.KC);
        messageList = findViewById(R.id.V5);
        loadingLayout = findViewById(R.id.G8);
        errorLayout = findViewById(R.id.F8);
        emptyLayout = findViewById(R.id.K8);

        messageList.addItemDecoration(new MergeSpacesItemDecoration(
                28));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(layoutManager);
    }

    /**
     * Reads the launch extras; merge_msg_id has no default and may be null, while the others
     * default to empty strings.
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        mergeMsgId = bundle.getString("merge_msg_id");
        fromDomainUserId = bundle.getString("fromDomainUserId", "");
        inquiryId = bundle.getString("inquiryId", "");
        storeDir = bundle.getString("storeDir", "");

        // The adapter gets the initial list and the user map; later loads give it new lists
        // through setMessages.
        adapter = new MergeMsgListAdapter(this, messages, chatUserInfos, this,
                this);
        messageList.setAdapter(adapter);

        // The title depends only on whether an inquiryId extra was given.
        if (StringUtils2.isNotEmpty(inquiryId)) {
            titleView.setText(getResources().getString(R.string.Gg));
        } else {
            titleView.setText(getResources().getString(R.string.sh));
        }

        // An absent or empty sender extra falls back to the logged-in user's domain id.
        if (StringUtils2.isEmpty(fromDomainUserId)) {
            fromDomainUserId = MTCoreData.getDefault().getDomainUserid();
        }

        iconView.setVisibility(View.VISIBLE);

        // 滚动停止时根据列表可见范围上报问卷阅读状态
        if (StringUtils2.isNotEmpty(inquiryId)) {
            // Registered only in inquiry mode; the report after the first load comes from
            // InquiryMarkRunnable instead, since no scroll has happened yet.
            messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv,
                                                  int newState) {
                    super.onScrollStateChanged(rv, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleInquiries();
                    }
                }
            });
        }

        // First load; pendingScroll is still false here, so the first list is shown from the top.
        loadMessages();
    }

    /**
     * Dispatches RxBus MessageModel events by type code, ignoring null models and any code not
     * listed below.
     */
    public void bindEvents() {
        backButton.setOnClickListener(this);
        messageSubscription = RxBus.getInstance()
                .observe(MessageModel.class).subscribe(new Consumer<MessageModel>() {
                    @Override
                    public void accept(@NonNull MessageModel model)
                            throws Exception {
                        if (model != null) {
                            int type = model.getType();
                            switch (type) {
                                // Reloads the list; the flag is read only by the later result
                                // callbacks, so setting it after the call still takes effect for
                                // this reload.
                                case 3047:
                                    loadMessages();
                                    pendingScroll = true;
                                    break;
                                // Refreshes the inquiry card for the given inquiryId; isReload is
                                // unboxed, so the map must hold a Boolean under that key.
                                case 3048:
                                    Map<String, Object> inquiryStartData = model
                                            .getMap_micKey();
                                    if (inquiryStartData != null) {
                                        String iid = (String) inquiryStartData
                                                .get("inquiryId");
                                        boolean isReload = (boolean) inquiryStartData
                                                .get("isReload");
                                        adapter.updateInquiryCard(iid, isReload);
                                    }
                                    break;
                                // Refreshes the single item whose server message id matches
                                // svrMsgId, with the same Boolean requirement for isReload.
                                case 30441:
                                    Map<String, Object> refreshData = model
                                            .getMap_micKey();
                                    if (refreshData != null) {
                                        String svrMsgId = (String) refreshData
                                                .get("svrMsgId");
                                        boolean isReload = (boolean) refreshData
                                                .get("isReload");
                                        adapter.refreshItemBySvrMsgId(svrMsgId, isReload);
                                    }
                                    break;
                                // Result of the local fetch started by loadLocalMessages: cancels
                                // its 5000 ms timeout, reveals the list, then installs the fetched
                                // items and users.
                                case 3055:
                                    handler.removeMessages(MSG_LOAD_MESSAGE);
                                    showContentState();
                                    Map<String, Object> assignedData = model
                                            .getMap_micKey();
                                    if (assignedData != null) {
                                        List<AssignedMsgItem> assignedMsgs =
                                                (List<AssignedMsgItem>)
                                                        assignedData.get(
                                                                "FetchAssignedMsgs");
                                        List<TmUserInfo> tmUsers =
                                                (List<TmUserInfo>) assignedData
                                                        .get("TmUserInfos");
                                        onAssignedMessagesReceived(assignedMsgs,
                                                tmUsers);
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * API 33 (TIRAMISU) and above get the image and video media read permissions; lower levels get
     * write access to external storage.
     */
    private String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it starts a request
     * and returns false, so callers stop and the user has to tap again after granting. System
     * requests use code 103 and return through onRequestPermissionsResult; when no external
     * requester is registered, nothing is asked.
     */
    public boolean checkStoragePermission() {
        String[] perms = storagePermissions;
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            if (AppConfig2.useSystemPermissionRequest()) {
                ActivityCompat.requestPermissions(this, perms, 103);
            } else {
                if (PermissionRequester.getRequestPermission() != null) {
                    PermissionRequester.getRequestPermission().invoke(this, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> strings) {
                            onPermissionDenied(103);
                            return null;
                        }
                    }, (Function1<List<String>, Unit>) it -> null, perms);
                }
            }
            return false;
        }
    }

    /**
     * Same flow as checkStoragePermission for RECORD_AUDIO, with system request code 101.
     */
    public boolean checkRecordPermission() {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (AppConfig2.useSystemPermissionRequest()) {
                ActivityCompat.requestPermissions(this, perms, 101);
            } else {
                if (PermissionRequester.getRequestPermission() != null) {
                    PermissionRequester.getRequestPermission().invoke(this, (Function1<List<String>, Unit>) it -> {
                        onPermissionDenied(103);
                        return null;
                    }, (Function1<List<String>, Unit>) it -> null, perms);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Picks the source: inquiry history by inquiryId and storeDir; otherwise the merged message,
     * fetched through the SDK when the current domain user id contains "_001" and from the server
     * in every other case. The adapter entry type is set before each request.
     */
    private void loadMessages() {
        // Clears whichever list messages points to at this moment, before a later result replaces
        // it.
        messages.clear();
        if (StringUtils2.isNotEmpty(inquiryId)) {
            adapter.setEntryType(ChatEntryType.ExchangeConversation);
            fetchSessionMessages(inquiryId, storeDir);
        } else {
            adapter.setEntryType(ChatEntryType.MergeActivity);
            if (MTCoreData.getDefault().getDomainUserid().contains("_001")) {
                loadLocalMessages();
            } else {
                fetchAssignedMessages();
            }
        }
    }

    /**
     * The SDK call runs on a new thread, and its result arrives as RxBus event 3055, handled in
     * bindEvents. MSG_LOAD_MESSAGE is the fallback: if no event cancels it within 5000 ms, the
     * handler shows the content view anyway.
     */
    private void loadLocalMessages() {
        showLoadingState();
        new Thread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                ChatSdkFacade.fetchAssignedMsgById(mergeMsgId);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }).start();
        handler.sendEmptyMessageDelayed(
                MSG_LOAD_MESSAGE, 5000L);
    }

    /**
     * Server request for the merged message. On failure the error view is shown, and tapping it
     * retries. On success the content view is posted before parsing, so an exception thrown while
     * parsing is printed and leaves the list view shown rather than the error view.
     */
    private void fetchAssignedMessages() {
        showLoadingState();
        AppRequestCenter.INSTANCE.getAssignedMessage(
                new ResponseCallback<FusionDataRespInfo>() {

                    @Override
                    public void onFailure(
                            @NonNull String errorCode,
                            @Nullable String errorMessage) {
                        super.onFailure(errorCode, errorMessage);
                        showErrorState();
                    }

                    @Override
                    public void onMicSuccess(FusionDataRespInfo entity) {
                        try {
                            showContentState();
                            onMergeDataReceived(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mergeMsgId, fromDomainUserId, false);
    }

    /**
     * A null or non-numeric code makes Integer.valueOf throw NumberFormatException, which the
     * caller's try block catches. User info is applied even when the code is not 0; only code 0
     * converts the messages, asynchronously, and passes them to onMessagesLoaded.
     */
    private void onMergeDataReceived(FusionDataRespInfo info) {
        int respCode = Integer.valueOf(info.getCode());
        if (info.getContent() == null) {
            return;
        }

        List<TmUserBean> userInfos = info.getContent().getTmUserInfos();
        if (userInfos != null && userInfos.size() > 0) {
            // Each user goes into the shared domain-to-TM id cache and into chatUserInfos; the
            // whole map is pushed to the adapter once after the loop.
            for (TmUserBean userInfo : userInfos) {
                DomainUserIdCache.getInstance().put(
                        userInfo.getDomainUserId(),
                        userInfo.getTmUserId());
                ChatUserInfoBean chatUserInfo = new ChatUserInfoBean(
                        userInfo);
                chatUserInfos.put(
                        chatUserInfo.getChatDomainUserId(), chatUserInfo);
            }
            adapter.setUserInfoMap(chatUserInfos);
        }

        if (respCode == 0) {
            // Added to disposables so onDestroy can cancel a conversion that is still running.
            disposables.add(
                    FusionMsgHelper.getFusionMessagesAsync(
                            info.getContent().getMessages(), false,
                            TMShowMergeActivity.this::onMessagesLoaded));
        }
    }

    /**
     * Async callback; it returns without touching views if the activity is finishing or already
     * destroyed. The messages field keeps the undecoded list, while the adapter gets the decoded
     * one.
     */
    private void onMessagesLoaded(List<MessageInfo> msgInfos)
            throws Exception {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        messages = msgInfos;
        adapter.setMessages(
                FusionMsgHelper.decodeAllMessages(messages));
        if (pendingScroll) {
            scrollToBottom();
            pendingScroll = false;
        }
    }

    /**
     * Inquiry-history request. On failure it also reports errorCode and errorMessage (a null
     * message becomes empty) as a JSON string map under the inquiry_history event.
     */
    private void fetchSessionMessages(String inquiryId, String storeDir) {
        showLoadingState();
        AppRequestCenter.INSTANCE.getSessionMessage(
                new ResponseCallback<FusionDataRespInfo>() {
                    @Override
                    public void onFailure(
                            @NonNull String errorCode,
                            @Nullable String errorMessage) {
                        super.onFailure(errorCode, errorMessage);
                        showErrorState();
                        Map<String, String> params = new HashMap<>();
                        params.put("errorMsg", errorMessage == null ? "" : errorMessage);
                        params.put("errorCode", errorCode);
                        AnalyticsSdk.reportError("inquiry_history", "历史往来请求失败时上报",
                                JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), params));
                    }

                    @Override
                    public void onMicSuccess(FusionDataRespInfo entity) {
                        try {
                            showContentState();
                            onSessionDataReceived(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, inquiryId, storeDir);
    }

    /**
     * Works like onMergeDataReceived, but it also collects the chat domain ids of the users it
     * stored, passes them to ChatListUtils.notifyCardIds, and finishes in onInquiryMessagesLoaded.
     */
    private void onSessionDataReceived(FusionDataRespInfo info) {
        int respCode = Integer.valueOf(info.getCode());
        if (info.getContent() == null) {
            return;
        }

        List<TmUserBean> userInfos = info.getContent().getTmUserInfos();
        List<String> changedUserIds = new ArrayList<>();
        if (userInfos != null && userInfos.size() > 0) {
            for (TmUserBean userInfo : userInfos) {
                DomainUserIdCache.getInstance().put(userInfo.getDomainUserId(), userInfo.getTmUserId());
                ChatUserInfoBean chatUserInfo = new ChatUserInfoBean(
                        userInfo);
                chatUserInfos.put(chatUserInfo.getChatDomainUserId(), chatUserInfo);
                changedUserIds.add(chatUserInfo.getChatDomainUserId());
            }
            adapter.setUserInfoMap(chatUserInfos);
            ChatListUtils.notifyCardIds(changedUserIds);
        }

        if (respCode == 0) {
            disposables.add(
                    FusionMsgHelper.getFusionMessagesAsync(
                            info.getContent().getMessages(), false,
                            TMShowMergeActivity.this::onInquiryMessagesLoaded));
        }
    }

    /**
     * Handles the SDK result from event 3055. An empty item list leaves the screen unchanged.
     * Users are converted to TmUserBean and cached as in the server paths, then the items are
     * converted and decoded for the adapter.
     */
    private void onAssignedMessagesReceived(
            List<AssignedMsgItem> items,
            List<TmUserInfo> tmUserInfos) {
        if (items.size() <= 0) {
            return;
        }

        if (tmUserInfos != null && tmUserInfos.size() > 0) {
            for (TmUserInfo userInfo : tmUserInfos) {
                TmUserBean tmUserBean = ChatListUtils
                        .toTmUserBean(userInfo);
                DomainUserIdCache.getInstance().put(
                        tmUserBean.getDomainUserId(),
                        tmUserBean.getTmUserId());
                ChatUserInfoBean chatUserInfo = new ChatUserInfoBean(
                        tmUserBean);
                chatUserInfos.put(
                        chatUserInfo.getChatDomainUserId(),
                        chatUserInfo);
            }
            adapter.setUserInfoMap(chatUserInfos);
        }

        if (items.size() > 0) {
            messages = FusionMsgHelper.convertAssignedMessages(items);
            adapter.setMessages(
                    FusionMsgHelper.decodeAllMessages(messages));
            if (pendingScroll) {
                scrollToBottom();
                pendingScroll = false;
            }
        }
    }

    /**
     * Unlike the merge path, the list goes to the adapter undecoded, and an empty result shows the
     * empty view. A non-empty list posts InquiryMarkRunnable to the handler, so unread cards on
     * the first screen are reported without any scroll.
     */
    private void onInquiryMessagesLoaded(List<MessageInfo> msgInfos)
            throws Exception {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        messages = msgInfos;
        if (!messages.isEmpty()) {
            adapter.setMessages(messages);
            handler.post(new InquiryMarkRunnable(this));
        } else {
            showEmptyState();
        }
        if (pendingScroll) {
            scrollToBottom();
            pendingScroll = false;
        }
    }

    /**
     * 根据列表可见范围上报问卷阅读状态。
     */
    final void reportVisibleInquiries() {
        // Queues a read status for each visible message that has a sender, is an inquiry card, was
        // not sent by this user, has readStatus 0, carries a non-empty inquiry id and is not yet
        // queued. Outside inquiry mode it does nothing.
        if (StringUtils2.isEmpty(inquiryId)) {
            return;
        }

        LinearLayoutManager lm = (LinearLayoutManager)
                messageList.getLayoutManager();
        // The manager is set in initViews, so this only guards against a missing one.
        if (lm == null) {
            return;
        }

        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        // NO_POSITION comes back when no item is laid out, so nothing is queued and no flush is
        // scheduled.
        if (first == RecyclerView.NO_POSITION
                || last == RecyclerView.NO_POSITION) {
            return;
        }
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // Adapter positions are used as indices into messages, and the size bound caps the loop;
        // for example, first 2 and last 5 with 4 messages checks only indices 2 and 3.
        for (int i = first; i <= last
                && i < messages.size(); i++) {
            MessageInfo msg = messages.get(i);
            if (StringUtils2.isEmpty(msg.getFromUserId())
                    && StringUtils2.isEmpty(msg.getFromDomainUserId())) {
                continue;
            }

            boolean isSent = ChatListUtils.isSentByMe(msg);
            if (!ChatListUtils.isInquiryCard(msg)) {
                continue;
            }
            // Sent cards are skipped here, so every entry queued below records false for setSend.
            if (isSent || msg.readStatus != 0) {
                continue;
            }

            String msgInquiryId = ChatListUtils
                    .getInquiryIdForCard(MsgCardType.InquiryCard, msg);
            if (!StringUtils2.isNotEmpty(msgInquiryId)) {
                continue;
            }
            // Stops several idle scrolls that see the same card before a flush from queueing it
            // twice.
            if (sentInquiryIds.contains(msgInquiryId)) {
                continue;
            }

            InquiryStatusInfo status = new InquiryStatusInfo();
            status.setInquiryId(msgInquiryId);
            status.setSend(isSent);
            status.setTimestamp(DateUtil.getServerTime());
            pendingInquiryStatus.add(status);
            sentInquiryIds.add(msgInquiryId);
        }

        // Debounce: any pending flush is dropped and rescheduled 800 ms out, so scroll stops
        // closer together than that produce one flush. It is scheduled even when nothing was
        // queued; flushInquiryStatus then does nothing.
        handler.removeMessages(MSG_INQUIRY_MARK);
        handler.sendEmptyMessageDelayed(
                MSG_INQUIRY_MARK,
                INQUIRY_MARK_DELAY_MS);
    }

    /**
     * Sends the batch to the configured CardRenderer. With no renderer or an empty queue, both
     * lists are kept as they are. After a send, the ids are forgotten, so a card still showing
     * readStatus 0 can be queued again on a later idle scroll.
     */
    final void flushInquiryStatus() {
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        if (cardRenderer != null && !pendingInquiryStatus.isEmpty()) {
            cardRenderer.updateInquiryStatus(this, pendingInquiryStatus);
            sentInquiryIds.clear();
            pendingInquiryStatus.clear();
        }
    }

    /**
     * Orders MessageInfo by ascending timestamp, and a null on either side compares as equal;
     * because it is a raw Comparator, other element types throw ClassCastException.
     */
    public static class MessageTimeComparator
            implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs != null && rhs != null) {
                MessageInfo left = (MessageInfo) lhs;
                MessageInfo right = (MessageInfo) rhs;
                return left.getTimestamp() > right.getTimestamp() ? 1
                        : (left.getTimestamp() < right.getTimestamp() ? -1 : 0);
            }
            return 0;
        }
    }

    /**
     * Runs directly, so it must be called on the main thread; each state method makes exactly one
     * of the loading, error, list or empty views visible.
     */
    public void showLoadingState() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        messageList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Posted to the main looper so network callbacks and MessageHandler2 can call it from any
     * thread; the change takes effect on a later main-loop turn, not at once.
     */
    public void showContentState() {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation
                                .preRunMethod(this);
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        messageList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        NBSRunnableInstrumentation
                                .sufRunMethod(this);
                    }
                });
    }

    /**
     * Unlike showContentState, this applies at once, on the calling thread.
     */
    public void showEmptyState() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        messageList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * After 300 ms it jumps to the last index of messages, then schedules one more jump 2000 ms
     * later; each step skips when the adapter is null or empty.
     */
    public void scrollToBottom() {
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation
                                .preRunMethod(this);
                        if (adapter != null && adapter
                                .getItemCount() > 0) {
                            messageList.getLayoutManager()
                                    .scrollToPosition(
                                            messages.size() - 1);
                            scrollToBottomDelayed();
                        }
                        NBSRunnableInstrumentation
                                .sufRunMethod(this);
                    }
                }, 300L);
    }

    public void scrollToBottomDelayed() {
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation
                                .preRunMethod(this);
                        if (adapter != null && adapter
                                .getItemCount() > 0) {
                            messageList.getLayoutManager()
                                    .scrollToPosition(
                                            messages.size() - 1);
                        }
                        NBSRunnableInstrumentation
                                .sufRunMethod(this);
                    }
                }, 2000L);
    }

    /**
     * Posted like showContentState; it also makes the error view a retry button that runs
     * loadMessages again, which clears messages and picks the source anew.
     */
    public void showErrorState() {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation
                                .preRunMethod(this);
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        messageList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        errorLayout
                                .setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(
                                                    View v) {
                                                NBSActionInstrumentation.onClickEventEnter(v);
                                                loadMessages();
                                                NBSActionInstrumentation.onClickEventExit();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                        NBSRunnableInstrumentation
                                .sufRunMethod(this);
                    }
                });
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Turns on edge-to-edge layout for this screen through the base activity's builder.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnabled(true).build();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only the first grant result is checked. A denial of 103 or 101 shows the matching toast;
        // the text is chosen by request code alone, so on API 33 and above the media permissions
        // share the 103 message.
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        if (103 == requestCode && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
        }
        if (101 == requestCode && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showPermissionRationale(
                    Manifest.permission.RECORD_AUDIO, 101);
        }
    }

    private void onPermissionDenied(int requestCode) {
    }

    public void showPermissionRationale(
            String permission, int requestCode) {
        // Other request codes show nothing.
        if (requestCode == 103) {
            ToastUtils.showLayoutToast(this,
                    getString(R.string.Ih));
        } else if (requestCode == 101) {
            ToastUtils.showLayoutToast(this,
                    getString(R.string.Hh));
        }
    }

    @Override
    public void setPermissionMap(
            HashMap<String, Boolean> permissionMap) {
        // Replaces the stored map reference rather than merging entries.
        this.permissionMap = permissionMap;
    }

    @Override
    public HashMap<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches by the clicked view's id: the back button finishes, the audio id plays, two
        // media ids open the preview, and the file id opens a download screen. Tracking calls wrap
        // the dispatch.
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.FC) {
            finish();
        } else if (id == R.id.Wh) {
            playAudio(v);
        } else if (id == R.id.Xd) {
            openMediaPreview(v);
        } else if (id == R.id.vl) {
            openMediaPreview(v);
        } else if (id == R.id.ci) {
            openFileMessage(v);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so long presses are not consumed and fall through to default handling.
        NBSActionInstrumentation.onLongClickEventEnter(v);
        NBSActionInstrumentation.onLongClickEventExit();
        return false;
    }

    private void playAudio(View view) {
        // Needs RECORD_AUDIO first; if it is not granted, a request starts and playback waits for
        // another tap. The icon's tag must be an AudioBean, and playback needs a local path and a
        // position other than -1. The handler is passed to the player, and MSG_STOP_PLAY on it
        // resets voiceIcon.
        if (!checkRecordPermission()) {
            return;
        }

        ImageView iv = (ImageView) view;
        // Remembered before the tag check, so a later stop message resets this icon.
        voiceIcon = iv;
        Object tagObj = iv.getTag();
        if (tagObj == null) {
            return;
        }

        AudioBean audioBean = (AudioBean) tagObj;
        String mp3Path = audioBean.getmLocalFilePath();
        int duration = audioBean.getPosition();
        if (!StringUtils2.isEmpty(mp3Path)
                && duration != -1) {
            AudioPlayer2.getInstance().play(
                    this, mp3Path, duration, iv, handler);
        }
    }

    private void openMediaPreview(View v) {
        // Needs storage permission first. The MessageInfo comes from the parent view's tag; FAQ
        // video, image and video messages use their own bean builders, and every other type goes
        // through AudioCache. A one-item list opens ChatMediaPreViewActivity, and nothing opens
        // when no bean was built.
        if (!checkStoragePermission()) {
            return;
        }

        MessageInfo msgInfo = (MessageInfo) ((View)
                v.getParent()).getTag(R.id.Dw);
        ArrayList<ImageMessageBean> imageList = new ArrayList<>();
        ImageMessageBean imageBean;
        if (msgInfo.getMsgType()
                .value() == MTMessageType.FAQ_ANSWER_VIDEO.value()
                || msgInfo.getMsgType()
                .value() == MTMessageType.IMAGE_MESSAGE.value()
                || msgInfo.getMsgType()
                .value() == MTMessageType.VIDEO_MESSAGE.value()) {
            if (msgInfo.getMsgType()
                    .value() == MTMessageType.FAQ_ANSWER_VIDEO.value()) {
                imageBean = FaqMessageHelper.createVideoMessageBean(msgInfo);
            } else if (msgInfo.getMsgType()
                    .value() == MTMessageType.IMAGE_MESSAGE.value()) {
                imageBean = AiMessageUtils.buildAiImageBean(msgInfo);
            } else if (msgInfo.getMsgType()
                    .value() == MTMessageType.VIDEO_MESSAGE.value()) {
                imageBean = AiMessageUtils.buildFaqVideoBean(msgInfo);
            } else {
                imageBean = null;
            }
        } else {
            imageBean = AudioCache.getInstance()
                    .toImageMessageBean(msgInfo);
        }

        if (StringUtils2.isNotNull(imageBean)) {
            imageList.add(imageBean);
        }

        if (imageList.size() > 0) {
            Intent intent = new Intent(
                    this, ChatMediaPreViewActivity.class);
            intent.putExtra("singleImageIndex", 1);
            intent.putExtra("chat_id_key", "");
            intent.putExtra("imagePathLists", imageList);
            intent.putExtra("msg_type", 0);
            startActivity(intent);
            overridePendingTransition(0, R.anim.n);
        }
    }

    private void openFileMessage(View v) {
        MessageInfo msgInfo = (MessageInfo) v.getTag();
        // AI responses that carry a catalog open TmCatalogDownLoadActivity with its file name and
        // download URL. Other messages parse msgMeta and use only the first multimedia entry;
        // without one, nothing opens.
        if (AiMessageUtils.isAiResponse(msgInfo)) {
            MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(msgInfo);
            if (catalog != null) {
                Intent intent = new Intent(this, TmCatalogDownLoadActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("file_msg_id", msgInfo.getSvrMsgId());
                bundle1.putString("fileName", catalog.getFileName());
                bundle1.putString("downloadUrl", catalog.getDownloadUrl());
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        } else {
            MessageMeta messageMeta = JsonUtils.convert(msgInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor =
                    (customMeta == null || customMeta.getMultiMedias() == null
                            || customMeta.getMultiMedias().isEmpty()) ? null
                            : customMeta.getMultiMedias().get(0);
            if (multiMediaDescriptor != null) {
                Intent intent = new Intent(this, TMDownLoadActivity.class);
                String meta = JsonUtils.toJson(MessageMeta.class, msgInfo.getMsgMeta());
                Bundle bundle1 = new Bundle();
                bundle1.putString("fileId", multiMediaDescriptor.getFileId());
                bundle1.putInt("file_type", 0);
                bundle1.putString("file_meta", meta);
                bundle1.putString("file_msg_id", msgInfo.getSvrMsgId());
                // Prefers the sender's user id and falls back to the domain user id when it is
                // empty.
                if (StringUtils2.isNotEmpty(msgInfo.getFromUserId())) {
                    bundle1.putString("userId", msgInfo.getFromUserId());
                } else {
                    bundle1.putString("userId", msgInfo.getFromDomainUserId());
                }
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this screen's handler from the shared AudioPlayer2 instance it was given in
        // playAudio.
        AudioPlayer2.getInstance().detachHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending read-status flush so it cannot run after destroy, cancels pending
        // conversions, and ends the RxBus subscription.
        handler.removeMessages(MSG_INQUIRY_MARK);
        disposables.clear();
        if (messageSubscription != null) {
            messageSubscription.dispose();
            messageSubscription = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from ChatUserConfig, or with the system locale
        // when no config is set, before resources are created from it.
        ChatUserConfig config = ConfigManager.getInstance().getUserConfig();
        Context context;
        if (config != null) {
            context = ContextUtils.wrapContext(newBase, config.getLocale());
        } else {
            context = ContextUtils.wrapContext(newBase, ContextUtils.getSystemLocale(newBase));
        }
        super.attachBaseContext(context);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only the requested uiMode and copies everything else from the base context, so the
        // locale applied in attachBaseContext survives; for example, an override that carries
        // night mode keeps night mode but takes the wrapped locale.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @NBSInstrumented
    static class MessageHandler2 extends Handler {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        final TMShowMergeActivity activity;

        MessageHandler2(final TMShowMergeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            super.handleMessage(msg);
            switch (msg.what) {
                case TMShowMergeActivity.MSG_LOAD_MESSAGE:
                    activity.showContentState();
                    break;
                case TMShowMergeActivity.MSG_STOP_PLAY:
                    // Swaps in the idle drawable and stops it; the resource must be an
                    // AnimationDrawable, or the cast throws.
                    if (activity.voiceIcon != null) {
                        activity.voiceIcon.setImageResource(R.drawable.e8);
                        AnimationDrawable animationDrawable = (AnimationDrawable) activity.voiceIcon.getDrawable();
                        animationDrawable.stop();
                    }
                    break;
                case TMShowMergeActivity.MSG_INQUIRY_MARK:
                    // Runs 800 ms after the last reportVisibleInquiries call.
                    activity.flushInquiryStatus();
                default:
                    break;
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }
}
