/*
 * Shows one chat conversation in a pull-to-refresh list and acts as the view for
 * ChatListPresenter, which loads history, sends messages and reports back through the ChatView and
 * callback methods implemented here. The host hooks (AccessPageCallback, EventHandler,
 * TrackListener) are read from ConfigManager in onCreate before super.onCreate. initData then
 * builds the presenter and its list callback, and restoreState hands the intent bundle to the
 * presenter and rebuilds the ChatMessageAdapter in insertMessages. History paging rests on shared
 * flags (hasLoaded, canLoadMore, hasMoreData, isLoadingOlder, atListTop) and an 8-second timeout
 * runnable, which refreshFinish, showGuide and the timeout reset. The presenter's listMode picks
 * the paging path: 2 and 3 page by timestamps in both directions, and every other value uses
 * requestHistory. Denied permissions set pendingIndex, and retryPermissionRequest reads it when
 * the explanation dialog calls back.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressMenu;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.AIExpandAnimationView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.TipDialog;
import com.tm.support.mic.tmsupmicsdk.view.guide.ChatForwardGuideHelper;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;

import commonutil.StringUtils2;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.tm.support.mic.tmsupmicsdk.inteface.OnChatTransferListener;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import app.tracking.ViewClickTracker;
import chat.BundleCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
import com.britevik.future.dialog.base.FutureBaseDialog;
import com.britevik.future.dialog.view.FutureCommonDialog;
import com.britevik.future.tips.view.TipsPopup;
import com.britevik.future.toast.FutureToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.bean.chat.AvgAssignInfo;
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSourceMessage;
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductModel;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressEnv;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressTracker;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.MessageActionListener;
import com.tm.support.mic.tmsupmicsdk.biz.forward.view.ForwardActivity;
import com.tm.support.mic.tmsupmicsdk.call.RtcCallManager;
import com.tm.support.mic.tmsupmicsdk.event.MessageEvent;
import com.tm.support.mic.tmsupmicsdk.feature.MICFeatureBottomSheetDialog;
import com.tm.support.mic.tmsupmicsdk.inteface.ImageListCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.StringParser;
import com.tm.support.mic.tmsupmicsdk.inteface.SummarizeCallback;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ReadReportUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.PopupHelper;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;
import com.tm.support.mic.tmsupmicsdk.view.chatView.LoadingDialogHelper;
import com.tm.support.mic.tmsupmicsdk.utils.ClickUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tm.support.mic.tmsupmicsdk.view.chatView.LearnMoreViewFactory;
import com.tm.support.mic.tmsupmicsdk.view.chatView.LoadingDialogHelper;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.tm.support.mic.tmsupmicsdk.webview.WebViewActivity;
import com.zennoza.library_album.MimeType;
import com.zennoza.library_album.AlbumPicker;
import com.zennoza.library_album.MimeTypeUtils;
import com.zennoza.library_album.engine.impl.GlideEngine;
import com.zennoza.library_album.internal.entity.SelectionSpec;
import com.zennoza.library_camera.activity.ImageVideoActivity;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.OrderTipInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiTable;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.frame.common.util.NetworkUtils2;
import converter.ConversationConverter;
import listener.DialogButtonListener;
import greendao.gen.Friend;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import json.JsonUtils;
import com.tm.support.mic.tmsupmicsdk.inteface.OrderCardCallback;
import org.greenrobot.eventbus.EventBus;
import textutil.TextFormatter;
import tracking.events.QuickFunctionTracker;

@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView,
        ChatEventCallback, View.OnClickListener, View.OnLongClickListener,
        CallWaitDialog.CallWaitListener, ChatInputCallback,
        ActionDialog.DialogListener, AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {

    /**
     * Filled while fields initialize, before onCreate runs, from the device SDK level. On API 34+
     * it holds image, video and partial-selection read permissions, on 33 image and video, and
     * below that external-storage read. retryPermissionRequest requests this set again for codes
     * 103 and 111, and onPermissionsDenied uses it as the denied set for code 103.
     */
    String[] permissionList = getMediaPermissions();
    /**
     * External-storage read only. dispatchPermissionsResult reports it as the denied set when the
     * 111 (file picker) storage check fails.
     */
    String[] permissionsSecond = getStoragePermissions();
    public static final int MODE_NORMAL = 0;
    public static final int REQUEST_AUDIO_PERMISSION = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 4;
    public static final int REQUEST_PROOF_PERMISSION = 5;
    public static final int REQUEST_ATTACHMENT_PERMISSION = 6;
    public static final int REQUEST_VIDEO_PERMISSION = 9;
    public static final int MAX_DISPLAY_COUNT = 8;
    /**
     * Same number as the request code that onCameraClick passes to the capture screen and
     * onActivityResult matches in its 1013 case.
     */
    private final int requestLimit = 1013;
    /**
     * Set from nextRefresh's flag. While true, onPullToLoadMore pulls older pages from the server
     * instead of pullDownRefresh, and the next nextRefresh call ends paging by clearing
     * canLoadMore.
     */
    private boolean hasMoreData = false;
    /**
     * Guards against overlapping history requests. requestHistory sets it, and it is cleared only
     * by refreshFinish, showGuide or the 8-second timeout, so a lost response can block paging for
     * at most that long.
     */
    private boolean hasLoaded = false;
    /**
     * Cleared by nextRefresh once the server has no more history. After that,
     * requestHistory(true), loadMoreIfNeeded and the onScroll prefetch all stop.
     */
    private boolean canLoadMore = true;
    private boolean isLoadingHistory = false;
    /**
     * When true, nextRefresh and showGuide skip their "no more history" toasts. requestHistory
     * stores its loadMore argument here, and onScroll sets it while the last rows are on screen.
     */
    private boolean isLoadingOlder = false;
    /**
     * Edge detector for onScroll. It becomes true when the first message row reaches the top, so
     * loadMoreIfNeeded runs once per arrival rather than on every scroll callback.
     */
    private boolean atListTop = false;
    protected Logger2 logger = new Logger2(ChatListActivity.class.getSimpleName());
    /**
     * Makes the page-load timer start in onStart and be reported in insertMessages only until the
     * first report.
     */
    private boolean hasReportedPageLoad = false;
    /**
     * Server ids of the selected messages. It is kept in step with messageList by
     * toggleMessageSelection and handed to the adapter so rows draw as selected.
     */
    private List<String> selectedMsgIds = new ArrayList<>();
    /**
     * Grows with the server ids of inquiry cards each time handleLoadedMessages forwards a
     * selection. Nothing shown here clears it.
     */
    private List<String> unreadMsgIds = new ArrayList<>();
    /**
     * Selected MessageInfo objects in tap order. handleLoadedMessages sorts them with the
     * adapter's comparator before forwarding.
     */
    private List<MessageInfo> messageList = new ArrayList<>();
    private static final long SHORT_DELAY_MS = 400L;
    /**
     * Receives insertMessages' second argument, which restoreState fills with the chat id.
     */
    public String draftText = "";
    /**
     * Written by onPermissionsDenied and read by retryPermissionRequest: 4 re-asks audio, 6
     * re-asks camera and audio, 8 and 9 re-ask media, and 5 opens the app's settings page and
     * finishes the screen. -1 matches no case.
     */
    private int pendingIndex = -1;
    protected RequestManager requestManager;
    /**
     * In tryScrollToMessage, only a hit made while this was false fetches custom message info, and
     * every hit sets it to true. setUnreadBadge(3) resets it. Mode-3 onSuccess scrolls to the
     * located message only while it is false.
     */
    private boolean hasMoreHistory = false;
    /**
     * Used only in mode 2. A pull down sets 2 and a pull up sets 1, and onSuccess adds the next
     * page as history (2) or at the end (1). Any other value drops the page once the list is
     * non-empty.
     */
    private int loadMode = MODE_NORMAL;
    /**
     * While true, hideEmptyTip only resets the overlay state and returns.
     */
    private boolean isReadOnly = false;
    private boolean isLocatable = false;
    /**
     * Starts true so the first onResume only clears it. Later resumes redraw the adapter, because
     * rows may have changed while the screen was hidden.
     */
    private boolean isPaused = true;

    // UI成员
    private PopupWindow popupWindow;
    private ChatOperationPanelView operationPanel;
    /**
     * Holds the touch-down X coordinate, despite its name. It is compared with the lift-off X in
     * the list's touch listener and zeroed after a scroll gesture.
     */
    private float downY;
    private LinearLayout titleBar;
    private FrameLayout bottomBar2;
    private TextView subtitleView;
    private ImageView backButton2;
    private ImageView backButton;
    private TextView titleView;
    private TextView activeStatusText;
    private FrameLayout headerFrame;
    private LinearLayout loadingLayout;
    private TextView actionText;
    private ListView listView;
    private ResizeRelativeLayout resizeLayout;
    private TipDialog callTypeDialog;
    private AIExpandAnimationView aiAnimationView;
    /**
     * Used by revokeMessage as temporary storage for the "skip recall confirmation" preference.
     */
    private boolean isRefreshing;
    private PullToRefreshListView refreshListView;
    private LinearLayout assistantLayout;
    private RelativeLayout offlineLayout;

    // 列表/适配器
    private ChatMessageAdapter chatAdapter;

    private LinearLayout emptyLayout;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new MessageHandler2(this);
    /**
     * Holds the touch-down Y coordinate, paired with downY in the list's touch listener.
     */
    private float pullOffset = 0.0F;
    /**
     * Runs only setUnread's pendingScrollTask. onDestroy empties it.
     */
    private final Handler scrollHandler = new Handler(Looper.getMainLooper());
    /**
     * The current refresh timeout, posted on refreshListView. cancelPendingRunnable removes it,
     * and scheduleRefreshTimeout replaces it.
     */
    private Runnable pendingRunnable;
    /**
     * The last scroll-to-message task. setUnread removes the previous one before posting, so only
     * the newest request runs.
     */
    private Runnable pendingScrollTask;
    private static final long LONG_DELAY_MS = 8000L;
    private boolean isScrolling = false;
    /**
     * Set by onSwitchMode.
     */
    private boolean isEditMode = false;
    private ChatForwardGuideHelper forwardGuideHelper;
    private LongPressMenu longPressHelper;
    private String currentUserId;
    /**
     * When set, onPermissionFlowFinished places an ACTION_CALL to dialNumber and clears it.
     * dialNumber itself is written when the user picks "dial" in onActionSelected.
     */
    private boolean pendingCall = false;
    private RelativeLayout contentLayout;
    private AccessPageCallback chatNavigator;
    private String dialNumber;
    /**
     * Shared by showForwardConfirmDialog, showRevokeConfirmDialog and showCallWaitDialog. Each one
     * dismisses whatever dialog is held here before building its own.
     */
    private CallWaitDialog callWaitDialog;
    /**
     * One-shot guard for the link tip built in showLink. The first tap sends the canned message,
     * and later taps do nothing until showLink runs again.
     */
    private boolean isLeaveMsgSent = false;
    private boolean isInitialized = false;
    /**
     * Inquiry ids already queued in inquiryStatusList, so a card seen during several scroll
     * callbacks is queued only once. dispatchInquiries clears both lists together.
     */
    private List<String> pendingIds = new ArrayList<>();
    private List<InquiryStatusInfo> inquiryStatusList = new ArrayList<>();
    private EventHandler eventHandler;
    private TextView hintText;
    private LinearLayout assistantIconLayout;
    private LinearLayout assistantLabelLayout;
    private LinearLayout footerLayout;
    private LinearLayout inputRowLayout;
    private TextView clearButton;
    /**
     * The retry posted twice by scrollToMessage. One instance is posted both times, so a single
     * removeCallbacks in cancelHideRunnable drops both.
     */
    private Runnable searchRetryTask;
    private List<String> menuItems;
    /**
     * Public and replaced wholesale by setTranslateStates, which stores the caller's map itself.
     */
    public HashMap<String, Boolean> checkedMap = new HashMap<>();
    private TrackListener chatCallback;
    private ActionDialog bottomDialog;
    private ActionDialog actionDialog3;

    public static final String TAG_GLOBAL_SEARCH_LOCATE = "GlobalSearchLocate";

    /**
     * Paired with resetListHeight. The resize listener wraps the list to its rows when the
     * keyboard shows and restores MATCH_PARENT when it hides with no bottom functions open.
     */
    private void wrapListHeight() {
        ViewGroup.LayoutParams lp = refreshListView.getLayoutParams();
        // The list sizes to its rows instead of a fixed height.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        refreshListView.setLayoutParams(lp);
    }

    /**
     * Shows a progress indicator and asks the presenter to locate the message with this server id
     * among the adapter's current messages, passing null when there is no adapter.
     * onMessageSelected and the pending-message path of insertMessages use it.
     */
    private void sendTextMessage(String msgId) {
        toaster.showProgressByResId(R.string.Lg);
        presenter.scrollToMessage(msgId, chatAdapter != null ? chatAdapter.getMessages() : null);

    }


    /**
     * The layout holds both a buyer title bar and an alternative bar, and exactly one is shown.
     * Buyers also get showActiveStatus set globally, which updateConnectionStatus and showToast
     * read later.
     */
    private void bindHeaderViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.yb);
        contentLayout = (RelativeLayout) findViewById(R.id.g4);
        titleBar = (LinearLayout) findViewById(R.id.HC);
        offlineLayout = (RelativeLayout) findViewById(R.id.IC);

        // titleBar must be looked up before initBuyerTitleView, which sets its layout params.
        if (AppConfig2.isBuyer()) {
            titleBar.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            MTCoreData.getDefault().showActiveStatus = true;
            initBuyerTitleView();
        } else {
            titleBar.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
            initTitleView();
        }
    }

    /**
     * Result of the 107 file chooser. The presenter checks the picked URI and calls
     * handleSendResult back with either a path or an error.
     */
    private void handleIntentData(Intent intent) {
        if (intent != null && intent.getData() != null) {
            presenter.checkSharedFile(intent.getData(), this::handleSendResult);
        }
    }

    /**
     * 上报用户已读消息
     */
    private void reportReadMessages() {
        // Skips while browsing history or while the presenter reports the chat as not visible. The
        // range is still computed under a catch, and the debounced report is posted after the try
        // block either way.
        if (isLocked()) {
            return;
        }
        if (!presenter.isVisible) {
            return;
        }
        try {
            // 遍历视口中 firstPos ~ lastPos - 1 范围的消息
            int firstPos = 0;
            if (listView.getFirstVisiblePosition() >= 1) {
                firstPos = listView.getFirstVisiblePosition() - 1;
            }

            int lastPos = 0;
            if (listView.getLastVisiblePosition() >= 1) {
                lastPos = listView.getLastVisiblePosition() - 1;
            }
            // 有两个头部 View 时，需要减去偏移量
            if (listView.getHeaderViewsCount() == 2) {
                lastPos = lastPos - 1;
                if (firstPos != 0) {
                    firstPos = firstPos - 1;
                }
            }

            System.out.println("onReceiveMsgHasRead pos----" + firstPos + "endPos------" + lastPos);
            // Worked example with one header view: first visible 5 and last visible 12 give
            // firstPos 4 and lastPos 11, so adapter rows 4 to 10 are checked. With two headers the
            // same positions give firstPos 3 and lastPos 10, so rows 3 to 9 are checked.
            int rangeEnd = lastPos - 1;
            for (int i = firstPos; i <= rangeEnd; i++) {
                MessageInfo msg = chatAdapter.messages.get(i);
                if (msg != null && ChatListUtils.isInquiryCard(msg)) {
                    String inquiryId = ChatListUtils.getInquiryId(MsgCardType.InquiryCard, msg);
                    // The card is queued only when it has an id that is not already pending. Its
                    // sent/received side and the current time go with it.
                    if (StringUtils2.isNotEmpty(inquiryId) && !pendingIds.contains(inquiryId)) {
                        InquiryStatusInfo statusInfo = new InquiryStatusInfo();
                        statusInfo.setInquiryId(inquiryId);
                        statusInfo.setSend(chatAdapter.isSelfMessage(msg));
                        statusInfo.setTimestamp(DateUtil.now());
                        inquiryStatusList.add(statusInfo);
                        pendingIds.add(inquiryId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing any pending message 3 before posting makes a burst of scroll callbacks produce
        // one report, 800 ms after the last call.
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 800L);
    }

    private void showForwardConfirmDialog(final int count, final List<String> svrMsgIds, final int mode) {
        // A new dialog is built on every call, so its text carries this count.
        if (callWaitDialog != null) {
            callWaitDialog.dismiss();
        }
        String dialogText = String.format(getString(R.string.Hg), "" + count);
        callWaitDialog = new CallWaitDialog(
                this,
                dialogText,
                CallWaitDialog.CallWaitMode.NO_TITLE_TWO
        );
        callWaitDialog.setCancelable(false);
        // Returns true for a first back press, so the dialog swallows it, and repeats fall
        // through. The dialog is also non-cancelable and ignores outside touches.
        callWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        callWaitDialog.setListener(new CallWaitDialog.CallWaitListener() {
            @Override
            public void retryPermissionRequest(String content, int type) {
                // The forward runs only through the host callback, with the selected server ids,
                // the inquiry count passed as mode, and the chat partner's domain user id.
                if (svrMsgIds.size() > 0 && chatNavigator != null) {
                    String currentFriendId = MTCoreData.getDefault().getFriendDomainUserId(presenter.getCurrentUserId(), presenter.chatId);
                    chatNavigator.forwardMessages(svrMsgIds, mode, currentFriendId);
                }
            }

            @Override
            public void onWaitDialogCancel(String content, int type) {
            }

            @Override
            public void onUnreadCountChanged(int unreadCount) {
            }
        });
        callWaitDialog.show();
        callWaitDialog.setLeftButtonText(getString(R.string.Vc));
        callWaitDialog.setRightButtonText(getString(R.string.Wc));
        callWaitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 更新会话在线状态提示（显示在标题副标题处）
     */
    private void updateConnectionStatus(String status) {
        if (AppConfig2.isBuyer()) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            if (MTCoreData.getDefault().showActiveStatus) {
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
                updateAssistantVisibility();
            }
            updateBottomVisibility();
        }
        if (getString(R.string.ei).equals(status)) {
            subtitleView.setText(getString(R.string.ne));
            subtitleView.setTextColor(getColor(R.color.Fh));
        } else if (getString(R.string.Xh).equals(status)) {
            subtitleView.setText(getString(R.string.me));
            subtitleView.setTextColor(getColor(R.color.Xh));
        } else {
            subtitleView.setVisibility(View.GONE);
            subtitleView.setText(getString(R.string.me));
        }

    }

    /**
     * The recall confirmation. Its onWaitDialogCancel callback stores the "skip confirmation"
     * preference, so later recalls from revokeMessage go straight to the delayed handler message.
     */
    private void showRevokeConfirmDialog(final MessageInfo messageInfo) {
        if (callWaitDialog != null) {
            callWaitDialog.dismiss();
        }
        callWaitDialog = new CallWaitDialog(this, getString(R.string.Jj), CallWaitDialog.CallWaitMode.NO_TITLE_ONE);
        callWaitDialog.setCancelable(false);
        callWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        callWaitDialog.setListener(new CallWaitDialog.CallWaitListener() {
            @Override
            public void onWaitDialogCancel(String content, int type) {
                SpHelper.putBoolean("revokeMsg", "isRevoke", true);
                // 超出可撤回时间则提示并放弃
                if (StringUtils2.isNotNull(messageInfo)
                        && !DateUtil.isWithinRevokePeriod(System.currentTimeMillis(), messageInfo.getTimestamp())) {
                    toaster.showToast(R.string.Hj);
                    return;
                }
                toaster.showProgressByResId(R.string.Fj);
                Message message = new Message();
                message.what = 2;
                message.obj = messageInfo;
                // The recall itself is handed to uiHandler as message 2, which carries the message
                // and is delivered 1.5 s later while the progress indicator is shown.
                uiHandler.sendMessageDelayed(message, 1500L);
            }

            @Override
            public void onUnreadCountChanged(int unreadCount) {
            }

            @Override
            public void retryPermissionRequest(String content, int type) {
            }
        });
        callWaitDialog.show();
        callWaitDialog.setRightButtonText(getString(R.string.Ij));
        callWaitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 将列表滚动到指定消息并居中显示；首次命中时通知适配器处理该消息。
     */
    private void tryScrollToMessage(String msgId) {
        if (listView == null || chatAdapter == null) {
            return;
        }
        int index = chatAdapter.indexOfMsg(msgId);
        if (index < 0) {
            Log.i("GlobalSearchLocate", "scroll miss: svrMsgId=" + msgId
                    + ", listSize=" + chatAdapter.getCount()
                    + ", first=" + (chatAdapter.getCount() > 0 ? chatAdapter.getItem(0).getSvrMsgId() : "-"));
            return;
        }

        // The previous flag value decides the fetch below. Because the flag is set before
        // returning, only the first successful hit calls fetchCustomMsgInfo, and the later retries
        // just re-centre the row.
        boolean previousHasMoreHistory = hasMoreHistory;
        hasMoreHistory = true;
        int headerCount = listView.getHeaderViewsCount();
        // Adapter indices exclude header views, while ListView positions include them. Example:
        // adapter index 10 with one header gives position 11.
        int position = index + headerCount;
        int offset = computeScrollOffset(position);
        listView.setSelectionFromTop(position, offset);
        Log.i("GlobalSearchLocate", "scroll hit: pos=" + index
                + ", header=" + headerCount
                + ", offset=" + offset
                + ", listSize=" + chatAdapter.getCount());

        boolean shouldFetch = !previousHasMoreHistory;
        if (shouldFetch) {
            chatAdapter.fetchCustomMsgInfo(msgId);
        }
    }

    /**
     * 监听软键盘显隐，同步操作面板高度
     */
    private void setupWindowInsetsListener() {
        final View root = getWindow().getDecorView();

        ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 键盘显隐
                boolean isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());

                operationPanel.onKeyboardVisibilityChanged(isKeyboardVisible);
                if (isKeyboardVisible) {
                    operationPanel.setProductCardHidden(isKeyboardVisible);
                    presenter.setProductCardHidden(isKeyboardVisible);
                    // 键盘高度减去系统栏高度
                    Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
                    Insets sys = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars());
                    int calculatedHeight = ime.bottom;
                    // The IME inset also contains the navigation bar. Example: ime.bottom 900 and
                    // a system-bar bottom of 120 give a panel height of 780. When the IME inset is
                    // not larger, it is used as is.
                    if (ime.bottom > sys.bottom) {
                        calculatedHeight = ime.bottom - sys.bottom;
                    }
                    // The panel is resized and re-laid-out only when the height actually changes,
                    // so repeated insets passes cause no extra layout work.
                    if (operationPanel.keyboardHeight != calculatedHeight) {
                        operationPanel.keyboardHeight = calculatedHeight;
                        operationPanel.setPanelHeight(calculatedHeight);
                        operationPanel.requestPanelLayout();
                    }
                }
                // The insets are returned unconsumed, so other views in the hierarchy still
                // receive them.
                return insets;
            }
        });
    }

    /**
     * Also nulls the field, so scrollToMessage always posts a fresh task.
     */
    private void cancelHideRunnable() {
        if (searchRetryTask != null && listView != null) {
            listView.removeCallbacks(searchRetryTask);
        }
        searchRetryTask = null;
    }

    /**
     * Only cancels. The loading flags are not reset here, unlike when the timeout itself runs.
     */
    private void cancelPendingRunnable() {
        if (pendingRunnable != null) {
            refreshListView.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    /**
     * The buyer bar is 44 dp high. In onClick, zC exits the chat and DC opens the partner's
     * profile.
     */
    private void initBuyerTitleView() {
        backButton = (ImageView) findViewById(R.id.zC);
        titleView = (TextView) findViewById(R.id.KC);
        subtitleView = (TextView) findViewById(R.id.Ot);
        activeStatusText = (TextView) findViewById(R.id.Wg);

        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(44.0F)));
        backButton2 = (ImageView) findViewById(R.id.DC);
        backButton2.setVisibility(View.VISIBLE);
        backButton2.setImageResource(R.drawable.wc);
        backButton2.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton2.setImageResource(R.drawable.wc);
        backButton.setImageResource(R.drawable.Qe);
        if (ThemeUtils.needsIconAdjust()) {
            ThemeUtils.adjustIcon(backButton);
        }
    }

    /**
     * The same rank value is sent under a different property key depending on whether the app runs
     * as buyer or not. The double-brace maps are anonymous HashMap subclasses created once per
     * call.
     */
    private void trackBuyerRank(String eventName) {
        final String rank = ConfigManager.getInstance().getUserConfig().getUserLevelName();
        if (AppConfig2.isBuyer()) {
            TmTrackReporter.trackEventWithMap(eventName, new HashMap<String, String>() {
                {
                    put("star_buyer", rank);
                }
            });
        } else {
            TmTrackReporter.trackEventWithMap(eventName, new HashMap<String, String>() {
                {
                    put("supplier_rank", rank);
                }
            });
        }
    }

    /**
     * 计算使目标项在列表中垂直居中的偏移量
     */
    private int computeScrollOffset(int itemPosition) {
        if (listView == null) {
            return 0;
        }
        int listHeight = listView.getHeight();
        if (listHeight <= 0) {
            return 0;
        }
        int relativeIndex = itemPosition - listView.getFirstVisiblePosition();
        int itemHeight = 0;
        if (relativeIndex >= 0 && relativeIndex < listView.getChildCount()) {
            View itemView = listView.getChildAt(relativeIndex);
            if (itemView != null) {
                itemHeight = itemView.getHeight();
            }
        }
        // A row taller than the list would make the offset negative, so it is clamped to 0 and the
        // row's top sits at the list top.
        int offset = (listHeight - itemHeight) / 2;
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    private boolean hasStoragePermission() {
        // Below API 29 storage access needs READ_EXTERNAL_STORAGE; from 29 on this always returns
        // true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * On API 33+, either an image or a video grant counts as access, and on 34+ a partial
     * "selected photos" grant counts too. Anything else falls back to the external-storage read
     * check.
     */
    private boolean hasMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("StringFormatMatches")
    private void toggleMessageSelection(MessageInfo messageInfo, boolean isForwardMode) {

        if (messageInfo == null) {
            return;
        }
        if (ChatListUtils.isRevokeType(messageInfo.getMsgType())) {
            showAudio(getString(R.string.tf));
            return;
        }
        // In forward mode a tap can only remove a message that is already selected. Adding happens
        // only in the other branch, which toggles.
        if (isForwardMode) {
            if (selectedMsgIds.contains(messageInfo.getSvrMsgId())) {
                selectedMsgIds.remove(messageInfo.getSvrMsgId());
                if (messageList.contains(messageInfo)) {
                    messageList.remove(messageInfo);
                }
            }
        } else {
            if (selectedMsgIds.contains(messageInfo.getSvrMsgId())) {
                selectedMsgIds.remove(messageInfo.getSvrMsgId());
                if (messageList.contains(messageInfo)) {
                    messageList.remove(messageInfo);
                }
            } else {
                selectedMsgIds.add(messageInfo.getSvrMsgId());
                messageList.add(messageInfo);
            }
        }

        // The toast fires only when the count is exactly 30. It does not block further additions.
        if (selectedMsgIds.size() == 30) {
            ToastUtils.showLayoutToast(this, getString(R.string.Ac));
        }

        int inquiryCount = 0;
        for (MessageInfo msg : messageList) {
            if (ChatListUtils.isInquiryCard(msg)) {
                inquiryCount++;
            }
        }

        // 更新底部栏提示
        if (messageList.size() > 0) {
            // Three hint forms. With no inquiry cards the hint shows the total; when every
            // selected message is an inquiry card it shows the inquiry count; a mixed selection
            // shows both. Example: 3 messages with 1 inquiry card uses the mixed form with "3" and
            // "1".
            String hintText = inquiryCount == 0 ? String.format(getString(R.string.Yc, messageList.size() + "")) : inquiryCount == messageList.size() ? String.format(getString(R.string.nc, inquiryCount + "")) : String.format(getString(R.string.Cc, messageList.size() + "", inquiryCount + ""));
            actionText.setText(hintText);
            actionText.setVisibility(View.VISIBLE);
        } else {
            actionText.setVisibility(View.GONE);
        }
        // The adapter receives the same list instance, then a full redraw shows the new check
        // states.
        chatAdapter.setSelectedIds(selectedMsgIds);
        chatAdapter.notifyDataSetChanged();
    }

    private ImageView leftImage;
    private TextView subtitle;
    private TextView alreadyRead;
    private ImageView rightImage;
    private RelativeLayout topLayout;
    private LinearLayout hintLayout;
    private boolean isLoadingMore = false;
    private boolean scrollFlag;

    /**
     * 显示提示弹层
     */
    private void showTipPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.F4, null);
        TextView tvTipNum = popupView.findViewById(R.id.nb);
        ImageView ivClose = popupView.findViewById(R.id.Xa);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

        popupWindow = new PopupWindow(popupView,
                ImageUtils.dpToPx(280.0F), ImageUtils.dpToPx(110.0F));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        //设置背景色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.update();

        View anchor = findViewById(R.id.CC);
        popupWindow.showAsDropDown(anchor, 0, ImageUtils.dpToPx(20.0F));
        //设置超链接
        setRtcSettingLink(tvTipNum, tvTipNum.getText().toString(), 11, tvTipNum.getText().toString().length());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() { //添加pop窗口关闭事件
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Non-buyer title bar. In onClick, AC exits the chat and EC opens the partner's profile.
     */
    private void initTitleView() {
        leftImage = findViewById(R.id.AC);
        titleView = findViewById(R.id.LC);
        subtitle = findViewById(R.id.Pt);
        alreadyRead = findViewById(R.id.Xg);
        rightImage = findViewById(R.id.EC);
        rightImage.setVisibility(View.VISIBLE);

        rightImage.setOnClickListener(this);
        leftImage.setOnClickListener(this);

        rightImage.setImageResource(R.drawable.xc);

        leftImage.setImageResource(R.drawable.Re);

        hintLayout = findViewById(R.id.G9);
        hintLayout.setVisibility(View.GONE);
    }

    private void closePopup() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Nothing happens when input is disabled. showRatingPrompt and setOnline both use this with
     * their own click handler, and the latest caller's listener replaces the earlier one.
     */
    private void setOperationPanelVisible(boolean b, View.OnClickListener onClickListener) {
        if (operationPanel.inputDisabled) {
            return;
        }
        if (b) {
            operationPanel.setAiEnabled(true);
            LinearLayout ll = findViewById(R.id.Ct);
            ll.setVisibility(View.VISIBLE);
            ll.setOnClickListener(onClickListener);
            QuickFunctionTracker.trackQuickFunctionPage3(this);
            QuickFunctionTracker.trackQuickFunctionClick3(this, ll);
        } else {
            operationPanel.setAiEnabled(false);
        }
    }

    /**
     * 加载更多消息
     */
    private void loadMoreIfNeeded() {
        if (isModeTwo() || isModeThree()) {
            return;
        }

        if (null == chatAdapter || chatAdapter.getCount() == 0) {
            return;
        }

        if (!canLoadMore || refreshListView.isRefreshing()) {
            return;
        }

        refreshListView.setRefreshing();
        scheduleRefreshTimeout();
    }

    /**
     * @param loadMore 加载更多历史记录时为true, 否则为false
     */
    private void requestHistory(boolean loadMore) {
        if (chatAdapter == null) {
            return;
        }
        if (hasLoaded) {
            return;
        }
        if (loadMore && !canLoadMore) {
            return;
        }
        hasLoaded = true;
        isLoadingOlder = loadMore;
        onPullToLoadMore(null);
    }

    private String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * 将消息列表适配器绑定到 ListView。
     */
    private void bindListAdapter() {
        presenter.bindAdapter(listView, chatAdapter);
    }

    /**
     * Called from a field initializer, so it runs before onCreate and depends only on the SDK
     * level.
     */
    private String[] getMediaPermissions() {
        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // Android 14+
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            };
        } else if (sdk >= Build.VERSION_CODES.TIRAMISU) { // Android 13
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }


    /**
     * Shows the forward guide at most once per screen instance (the helper stays non-null
     * afterwards). It needs a list-mode-1 chat opened from the TM entry, non-international builds,
     * a non-empty message list, and the helper's own shouldShow check.
     */
    private void showForwardGuide(List<MessageInfo> messages) {
        if (AppConfig2.isInternationalVersion()) {
            return;
        }
        if (presenter != null && presenter.listMode == 1) {
            if (!(presenter.isTmChatEntry())) {
                return;
            }
            if (messages == null || messages.isEmpty()) {
                return;
            }
            if (forwardGuideHelper != null) {
                return;
            }
            if (!ChatForwardGuideHelper.shouldShow(this)) {
                return;
            }
            forwardGuideHelper = new ChatForwardGuideHelper(this);
            forwardGuideHelper.show();
        }
    }

    private void showMoreMenu() {
// 1. 加载自定义布局
        @SuppressLint("InflateParams") View contentView = getLayoutInflater().inflate(R.layout.D4, null);
// 2.设置按钮对应的跳转
        contentView.findViewById(R.id.Da).setOnClickListener(this);
        contentView.findViewById(R.id.D3).setOnClickListener(this);
        contentView.findViewById(R.id.l3).setOnClickListener(this);
        int popHeight = ImageUtils.dpToPx(150.0F);
        // Restricted chats lose the report entry and one more row, so the popup shrinks from 150
        // to 100 dp.
        if (MessageDecoder.isRestrictedChat(presenter.chatId)) {
            contentView.findViewById(R.id.D3).setVisibility(View.GONE);
            contentView.findViewById(R.id.uf).setVisibility(View.GONE);
            popHeight = ImageUtils.dpToPx(100.0F);
        }
        // 3. 创建PopupWindow
        popupWindow = new PopupWindow(contentView,
                ImageUtils.dpToPx(140.0F), popHeight);
// 4. 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
// 5. 调整透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.update();
// 6. 显示位置
        int offsetX = ImageUtils.dpToPx(-118.0F);
        if (AppConfig2.isInternationalVersion()) {
            ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
            if (StringUtils2.isNotNull(userConfig)) {
                if (userConfig.getLocale().getLanguage().equals("ar")) {
                    offsetX = 0;
                }
            }
        }
        if (AppConfig2.isInternationalVersion()) {
            popupWindow.showAsDropDown(findViewById(R.id.DC), offsetX, 0);
        } else {
            popupWindow.showAsDropDown(findViewById(R.id.EC), offsetX, 0);
        }
        // 7. 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() { //窗口关闭事件
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * After a 109 or 108 call-permission grant this asks the presenter to send product info.
     */
    private void reloadSession() {
        presenter.sendProductInfo();
    }

    /**
     * Every size change closes open popups and input menus first. The follow-up runs 100 ms later
     * on the input field's queue. When the keyboard shows, the list wraps and the bottom functions
     * hide. When it hides, MATCH_PARENT returns only if no bottom functions are open.
     */
    private void setupResizeListener() {
        resizeLayout.setmOnSizeChangeListener(new ResizeRelativeLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(boolean isKeyboardVisible, int heightDiff) {
                onBottomPanelClosed();
                if (isKeyboardVisible) {
                    wrapListHeight();
                    operationPanel.inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            operationPanel.hideBottomFunctionView(true);
                            operationPanel.updateBottomToggleVisibility(false);
                            refreshAdapter();
                        }
                    }, 100L);
                } else {
                    operationPanel.inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            operationPanel.refreshBottomFunctionView();
                            operationPanel.updateBottomToggleVisibility(true);
                            if (!operationPanel.bottomFunctionsVisible) {
                                resetListHeight();
                                refreshAdapter();
                            }
                        }
                    }, 100L);
                }
            }
        });
    }

    /**
     * Opened from record search: avatar taps are ignored, onScroll reports reads when row 1 is
     * first, and scroll-idle skips hideEmptyTip.
     */
    private boolean isFromRecordSearch() {
        return StringUtils2.isNotEmpty(presenter.entranceFlag) &&
                "isFromRecordSerachActivity".equals(presenter.entranceFlag);
    }

    /**
     * Decides whether a mode-3 page goes before the loaded messages. True for an empty adapter or
     * empty page; otherwise it compares the newest page timestamp with the adapter's first item.
     * Example: first item at 1000 and newest incoming at 990 gives true (history); 1200 gives
     * false. Null entries are skipped, and a page of only nulls gives true.
     */
    private boolean isBeforeLoadedMessages(List<MessageInfo> incoming) {
        if (null == chatAdapter || chatAdapter.getCount() == 0) {
            return true;
        }
        if (null == incoming || incoming.isEmpty()) {
            return true;
        }
        long max = Long.MIN_VALUE;
        for (MessageInfo m: incoming) {
            if (m != null && m.getTimestamp() > max) {
                max = m.getTimestamp();
            }
        }
        MessageInfo oldest = chatAdapter.getItem(0);
        return max <= oldest.getTimestamp();
    }

    /**
     * Fast repeated taps are ignored. Mode 2 marks the reply screen as local history. The screen
     * opens with no enter animation and a custom exit animation.
     */
    private void openReplyView(ArrayList<String> signalIds, String cid, int ctype, String currentSignal) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Bundle b = new Bundle();
        b.putStringArrayList("msgIds", signalIds);
        b.putString("chatId", cid);
        b.putInt("chatType", ctype);
        b.putString("currentMsgId", currentSignal);
        if (isModeTwo()) {
            b.putBoolean("isLocalHistory", true);
        }
        openActivity(TMShowViewReplyActivity.class, b);
        overridePendingTransition(0, R.anim.n);
    }

    /**
     * Does nothing once the screen is finishing. A missing path means failure: a text message is
     * preferred over a resource id, and neither being set shows nothing. Otherwise videos and
     * other files take different send paths.
     */
    private void handleSendResult(ChatListPresenter.FileCheckResult result) throws Exception {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (result.path == null) {
            if (result.errorMessage != null) {
                ToastUtils.showLayoutToast(this, result.errorMessage);
            } else if (result.errorResId != 0) {
                ToastUtils.showStringRes(this, result.errorResId);
            }
            return;
        }
        if (result.isVideo) {
            presenter.sendVideoFromPath(result.path);
        } else {
            presenter.sendFile(result.path);
        }
    }

    private void openLink(Context ctx, String url) {
        if (null != chatNavigator)
            chatNavigator.onUrlClicked(ctx, url);
    }

    /**
     * Only the first argument's length is used, and only for tracking (0 when null);
     * onMessageCollect passes the decoded message text. The presenter's translateIfAllowed may
     * handle the message first; otherwise non-empty text is translated, and empty text does
     * nothing.
     */
    private void resendMessage(String msgId, MessageInfo info) {
        if (null == info) {
            return;
        }
        if (presenter.translateIfAllowed(info)) {
            return;
        }
        if (StringUtils2.isNotEmpty(info.getMessage())) {
            presenter.translateMessage(info);
            LongPressTracker.trackReceiveTranslation(msgId == null ? 0 : msgId.length());
            return;
        }
    }

    private void openFaqCard(MessageInfo info) {
        MessageMeta.FaqCardInfo faq = FaqMessageHelper.getFaqCardInfo(info);
        if (faq != null) {
            if (null != chatNavigator) {
                chatNavigator.openWebPage(this, faq.getProductUrl());
            }
        }
    }

    /**
     * 底部弹框
     */
    private void showMessageActions(MessageInfo info) {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.n4, null);
        MICFeatureBottomSheetDialog dialog = new MICFeatureBottomSheetDialog.Builder(this)
                .setCornerRadius(10f)
                .setContentView(sheetView)
                .setDimAmount(0.1).setCornerRadius(10f)
                .setStyle(R.style.Yl).show();
        sheetView.findViewById(R.id.i5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAdapter.removeMessage(info);
                presenter.resendMessage(info);
                dialog.dismiss();

            }
        });
        sheetView.findViewById(R.id.a3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the queued inquiry read statuses to the host's card renderer, then clears both lists.
     * With no renderer configured the lists are kept, and any exception is printed and swallowed.
     */
    final void dispatchInquiries() {
        try {
            CardRenderer cfg = ConfigManager.getInstance().getCardRenderer();
            if (cfg != null) {
                cfg.updateInquiryStatus(this, inquiryStatusList);
                pendingIds.clear();
                inquiryStatusList.clear();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLocked() {
        if (presenter.isBrowseHistory) {
            return true;
        }
        return false;
    }

    /**
     * 撤回消息
     *
     * @param message
     */
    private void revokeMessage(MessageInfo message) {
        if (message == null) {
            return;
        }
        if (!NetworkUtils2.isConnected(this)) {
            ToastUtils.showStringRes(this, R.string.Ej);
            return;
        }
        boolean effective = DateUtil.isWithinTwoMinutes(System.currentTimeMillis(), message.getTimestamp());
        if (!effective) {
            toaster.showToast(R.string.Hj);
            return;
        }
        if (MTSDKCore.getDefault().getAppContext() != null) {
            //获取撤回提示框的配置
            isRefreshing = SpHelper.getBoolean("revokeMsg", "isRevoke", false);
        } else {
            isRefreshing = true;
        }
        if (isRefreshing) {
            toaster.showProgressByResId(R.string.Fj);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = message;
            uiHandler.sendMessageDelayed(msg, 1500L);
        } else {
            showRevokeConfirmDialog(message);
        }
    }

    /**
     * 通过消息ID刷新UI
     *
     * @param id
     */
    private void refreshMessageById(long id) {
        if (AppTypeChecker.INSTANCE.isNotSupplier() && null != chatAdapter) {
            ChatListActivity act = this;
            View v = LearnMoreViewFactory.createLearnMoreView(this, (ctx, url) -> act.openLink(ctx, url));
            MessageInfo info = presenter.createWelcomeTip(v, id);
            chatAdapter.addOrReplaceMessage(info);

            chatAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Sorts the selection, then counts inquiry cards (passed on as the mode) and messages flagged
     * isAssign. Any assigned message requires confirmation first; otherwise the ids go straight to
     * the host. An empty selection only shows a toast.
     */
    private void handleLoadedMessages() {
        if (messageList.size() > 0) {
            Collections.sort(messageList, new ChatMessageAdapter.MessageComparator());
            int count = 0;
            int hint = 0;
            List<String> ids = new ArrayList<>();
            for (MessageInfo mi: messageList) {
                if (ChatListUtils.isInquiryCard(mi)) {
                    hint++;
                    unreadMsgIds.add(mi.getSvrMsgId());
                }
                if (mi.isAssign) {
                    count++;
                }
                ids.add(mi.getSvrMsgId());
            }
            if (count > 0) {
                showForwardConfirmDialog(count, ids, hint);
            } else if (ids.size() > 0) {
                if (chatNavigator != null) {
                    String userId = MTCoreData.getDefault().getFriendDomainUserId(presenter.getCurrentUserId(), presenter.chatId);
                    chatNavigator.forwardMessages(ids, hint, userId);
                }

            }

        } else {
            ToastUtils.showLayoutToast(this, this.getString(R.string.zc));
        }
    }

    /**
     * PopupHelper keeps its listener statically, so onDestroy sets it back to null to drop this
     * activity.
     */
    private void setupOperationListener() {
        PopupHelper.setListener(new PopupHelper.TipActionListener() {
            @Override
            public void onWhatsappClick(View view) {
                if (null != chatNavigator) {
                    chatNavigator.openWebPage(view.getContext(), PopupHelper.getWhatsappBindUrl());
                }
            }

            @Override
            public void onReportClick(View view) {
                openNewReport();
            }

            @Override
            public void onLearnMoreClick(View view) {
                if (null != chatNavigator) {
                    chatNavigator.onUrlClicked(view.getContext(), PopupHelper.getOrderProtectionUrl());
                }
            }
        });
    }

    private TextView bottomText;

    private boolean historyLoaded;
    private boolean refreshPending;
    private boolean isViewReady;


    @Override
    public void updateStatus(String chatId, boolean open) {
        // The adapter maps the chat id to its inquiry message id, then opens or closes that card.
        String msgId = chatAdapter.findInquiryMsgId(chatId);
        chatAdapter.openMessage(msgId, open);
    }

    @Override
    public void showEmptyView() {
        if (chatAdapter != null) {
            chatAdapter.reloadChatUsers();
        }
    }

    public void onMessageStatusChanged(String msgId) {
        // Ignored until isViewReady is set.
        if (!isViewReady) {
            return;
        }
        chatAdapter.refreshMsgById(msgId);
    }

    @Override
    public void onFeatureMenuClick() {
        if (chatNavigator != null) {
            // The host picks product images, which the presenter sends with empty content.
            chatNavigator.sendProduct(new ImageListCallback() {
                @Override
                public void onImageListSelected(@NonNull List<String> imgList) {
                    presenter.sendImages(imgList, "");
                }
            });
        }
    }

    @Override
    public void showQuickReply(String svrMsgId, boolean open) {
        // Opened 500 ms later on a new main-thread Handler, which onDestroy does not clear.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatAdapter.openMessage(svrMsgId, open);
            }
        }, 500);
    }


    @Override
    public void sendAiMessage(String message) {

        // Sends only when the presenter has pending items, which are cleared after sending. An
        // empty pending list drops the message.
        if (presenter == null || presenter.getPendingItems().isEmpty()) {
            return;
        }
        presenter.sendWithItems(message, presenter.getPendingItems());
        presenter.clearPendingItems();
    }

    /**
     * Clicking the span closes the popup and opens the call-settings screen. LinkMovementMethod is
     * needed for span clicks to reach the span, and the transparent highlight removes the press
     * tint.
     */
    public void setRtcSettingLink(TextView textView, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                closePopup();
                startActivity(new Intent(ChatListActivity.this, ChatRtcSettingActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(Color.argb(255, 0, 141, 242));
                paint.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannable);
    }


    /**
     * Does nothing while input is disabled. When enabling, the quick FAQ entry checks the
     * send-rate window on each tap: within it, the FAQ list opens and the list scrolls to the
     * bottom 500 ms later; otherwise a toast shows.
     */
    @Override
    public void setInputEnabled(boolean enable) {
        if (operationPanel.inputDisabled) return;

        if (enable) {
            operationPanel.setMenuFunctionEnabled(true);
            LinearLayout quickLl = findViewById(R.id.s8);
            quickLl.setVisibility(View.VISIBLE);
            quickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MessageDataWatcher.getInstance().isTimeout(DateUtil.getCurrentTime())) {

                        onBottomPanelClosed();
                        ChatSdkFacade.showFaqList(presenter.chatId, true, "");
                        scrollToTime(500);
                    } else {
                        ToastUtils.showLayoutToast(ChatListActivity.this, getResources().getString(R.string.Pf));
                    }
                }
            });

            QuickFunctionTracker.trackQuickFunctionPage2(this);
            QuickFunctionTracker.trackQuickFunctionClick2(this, quickLl);
        } else {
            operationPanel.setMenuFunctionEnabled(false);
        }
        if (AppConfig2.isAssistantMode() && ChatListUtils.isPrimaryAccount()) {
            presenter.refreshQuickMenu();
        }
    }

    @Override
    public void hideProgress() {
        // Returns at once in assistant mode. Otherwise it hides the bottom bar and assistant row,
        // hides the title icon for the current style, and shows the second back button again after
        // setRefreshing hid it.
        if (AppConfig2.isAssistantMode()) return;
        setRefreshing(false);
        assistantLayout.setVisibility(View.GONE);
        hideIconByMode();
        backButton2.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each grant code back to its action: 109 and 108 send product info, 100 opens the
     * camera, 103 the album, and 111 the file picker. Each also re-checks the permissions first.
     */
    @Override
    public void onPermissionGranted(int permissionCode) {
        super.onPermissionGranted(permissionCode);
        if (permissionCode == 109 && hasPermissions("android.permission.RECORD_AUDIO")) {
            reloadSession();
        }
        if (permissionCode == 108 && hasPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
            reloadSession();
        }
        if (permissionCode == 100 && hasPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
            onCameraClick();
        }
        if (permissionCode == 103 && hasMediaPermission()) {
            onAlbumClick();
        }
        if (permissionCode == 111 && hasStoragePermission()) {
            onFileClick();
        }
    }

    @Override
    public void onWaitDialogCancel(String message, int conversationId) {

    }

    @Override
    public void appendMessages(List<MessageInfo> list, String chatId, boolean isHistory) {
        if (chatAdapter == null) return;
        // Pages for another chat are dropped, for example a response arriving after the chat was
        // switched through onNewIntent.
        if (!chatId.equals(presenter.chatId)) {
            return;
        }
        chatAdapter.addMessages(list, isHistory);
    }

    /**
     * Its retry callback expands the AI animation, asks the presenter to retry and posts message 4
     * with a 15-second delay, which showRetry or showPlaceholder remove. Its unread-count callback
     * closes the dialog and collapses the animation.
     */
    public void showCallWaitDialog() {
        // A new dialog with this text is built on every call, replacing any other dialog held
        // in callWaitDialog.
        if (callWaitDialog != null) {
            callWaitDialog.dismiss();
        }
        String message = getString(R.string.rd);
        callWaitDialog = new CallWaitDialog(this, message, CallWaitDialog.CallWaitMode.NO_TITLE_TWO);
        callWaitDialog.setCancelable(false);
        callWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        callWaitDialog.setListener(new CallWaitDialog.CallWaitListener() {
            @Override
            public void onWaitDialogCancel(String message, int conversationId) {

            }

            @Override
            public void onUnreadCountChanged(int unReadCount) {
                callWaitDialog.dismiss();
                aiAnimationView.collapse();
            }

            @Override
            public void retryPermissionRequest(String message, int conversationId) {
                aiAnimationView.expand();

                presenter.retryRequest();
                uiHandler.sendEmptyMessageDelayed(4, 15000);
            }
        });
        callWaitDialog.show();

        callWaitDialog.setLeftButtonText(getString(R.string.Vc));
        callWaitDialog.setRightButtonText(getString(R.string.Wc));

        callWaitDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public View getEmptyView() {
        return findViewById(R.id.he);
    }

    @Override
    public void showUnreadCount(int unReadCount) {
        // Only counts 2 and 5 produce a toast; every other value does nothing.
        if (unReadCount == 2) {
            ToastUtils.showLayoutToast(ChatListActivity.this, getString(R.string.Cd) + getString(R.string.Dd));
        } else if (unReadCount == 5) {
            ToastUtils.showLayoutToast(ChatListActivity.this, getString(R.string.Bd));
        }
    }


    public void openDisputeIpr() {
        Intent intent = new Intent(ChatListActivity.this, TMDisputeIPRActivity.class);
        intent.putExtra("toUserId", presenter.getToUserId());
        startActivity(intent);
    }


    /**
     * The argument is a delay in milliseconds, not a time. Selecting position getCount() lands on
     * the last row because headers shift positions by one or more, and the list clamps.
     */
    @Override
    public void scrollToTime(long time) {
        chatAdapter.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(chatAdapter.getCount());
            }
        }, time);
    }

    /**
     * Result code 107 comes back to onActivityResult and then handleIntentData. When no chooser is
     * available, the exception is printed and nothing opens.
     */
    @Override
    public void onFileClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 107);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBottomPanelClosed() {
        this.clearInput();
        closePopup();
    }

    private void openChatInfo() {
        Bundle extras = new Bundle();
        extras.putString("friend_user_id", presenter.chatId);
        // The host app's chat settings screen (ChatSettingActivity itself is abstract).
        openActivity(com.britevik.suppliers.business.contacts.TMChatSettingActivity.class, extras);
    }

    public void openNewReport() {
        Intent intent = new Intent(ChatListActivity.this, TMNewReportActivity.class);
        intent.putExtra("toUserId", presenter.getToUserId());
        startActivity(intent);
    }

    /**
     * Called at the start of most user actions, so a long-press menu or an expanded AI panel never
     * stays open across them.
     */
    @Override
    public void clearInput() {
        if (longPressHelper != null) {
            longPressHelper.dismissMenu();
        }
        if (aiAnimationView.state == AIExpandAnimationView.ExpandState.EXPAND) {
            aiAnimationView.collapse();
        }
    }

    /**
     * Uses ACTION_CALL, which requires the call permission that the permission flow has just
     * finished with.
     */
    @Override
    public void onPermissionFlowFinished() {
        if (pendingCall) {
            pendingCall = false;
            Intent actionCall = new Intent();
            actionCall.setAction(Intent.ACTION_CALL);
            actionCall.setData(Uri.parse("tel:" + dialNumber));
            startActivity(actionCall);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void bindListeners() {
        operationPanel.setListener(this);
        operationPanel.setTextCallBack(this);
        operationPanel.updateBottomToggleVisibility(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Mode 2 pages by timestamp. Pulling down asks for direction "0" before the oldest
                // item's timestamp minus 1, so the boundary message is not fetched again (oldest
                // 5000 gives 4999). An empty list starts from the current time.
                if (isModeTwo()) {
                    loadMode = 2;

                    long startTs = chatAdapter.getCount() > 0 ? (chatAdapter.getItem(0).getTimestamp() - 1) : DateUtil.currentTimestamp();
                    presenter.loadMessages(null, "0", startTs + "", presenter.queryScope, presenter.queryFilter, null);
                } else if (isModeThree()) {
                    if (chatAdapter != null && chatAdapter.getCount() != 0) {
                        presenter.loadOlderMessages(chatAdapter.getItem(0).getTimestamp());
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    requestHistory(false);
                }
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isModeTwo()) {
                    loadMode = 1;
                    // Pulling up in mode 2 asks for direction "1" after the newest timestamp plus
                    // 1, and loadMode 1 makes onSuccess append the page.
                    long endTs = chatAdapter.getCount() > 0 ? chatAdapter.getItem(chatAdapter.getCount() - 1).getTimestamp() + 1 : DateUtil.currentTimestamp();
                    presenter.loadMessages(null, "1", endTs + "", presenter.queryScope, presenter.queryFilter, null);
                } else if (isModeThree()) {
                    if (chatAdapter == null || chatAdapter.getCount() == 0) {
                        refreshListView.onRefreshComplete();
                        return;
                    }
                    presenter.loadNewerMessages(chatAdapter.getItem(chatAdapter.getCount() - 1).getTimestamp());
                }

            }

            // Declared without @Override, so it is a plain method of the anonymous listener. When
            // it runs, it drops the mode-2 header view.
            public void onRefreshReset() {
                if (isModeTwo()) {
                    listView.removeHeaderView(headerFrame);
                }
            }
        });
        refreshListView.setOnScrollListener(this);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false for every event, so the list still scrolls and its rows still get
                // clicks.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isLoadingHistory = true;
                        clearInput();
                        if (!isScrolling) {
                            // downY/pullOffset hold the x/y of the touch-down point
                            downY = motionEvent.getX();
                            pullOffset = motionEvent.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isEditMode) {

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isScrolling) {
                            // After a scroll, the input collapses only for a real swipe: more than
                            // 150 px horizontally or 200 px vertically from the touch-down point.
                            // A plain tap without scrolling always collapses it.
                            if (downY != 0 && pullOffset != 0 && (Math.abs(motionEvent.getX() - downY) > 150 || Math.abs(motionEvent.getY() - pullOffset) > 200)) {
                                operationPanel.collapseInput(ChatListActivity.this);
                                view.setFocusableInTouchMode(true);
                                clearInput();
                            }
                            downY = 0;
                            pullOffset = 0;
                        } else {
                            operationPanel.collapseInput(ChatListActivity.this);
                            view.requestFocus();
                            view.setFocusableInTouchMode(true);
                            clearInput();
                        }
                        isScrolling = false;
                        break;
                }
                return false;
            }
        });
        hintText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        bottomBar2.setOnClickListener(this);
    }

    /**
     * Called on stop, camera launch, speaker toggle and setHint. It drops the player's listener
     * and resets both voice-row animations to their first frame.
     */
    private void stopVoiceAnimations() {
        if (AudioPlayer2.getInstance() != null) {
            AudioPlayer2.getInstance().setPlayListener(null);
        }
        if (chatAdapter != null && chatAdapter.mediaDrawable != null) {
            if (chatAdapter.thumbnailView != null) {
                chatAdapter.thumbnailView.setImageResource(R.drawable.f8);
            }
            chatAdapter.mediaDrawable.stop();
        }
        if (chatAdapter != null && chatAdapter.loadingAnimation != null) {
            if (chatAdapter.imageView != null) {
                chatAdapter.imageView.setImageResource(R.drawable.e8);
            }
            chatAdapter.loadingAnimation.stop();
        }
    }

    private void resetListHeight() {
        ViewGroup.LayoutParams params = refreshListView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListView.setLayoutParams(params);
    }

    // Ends a refresh that has not completed within 8 seconds and resets the loading flags.
    private void scheduleRefreshTimeout() {
        // Any earlier timeout is cancelled first, so only one is ever pending.
        cancelPendingRunnable();
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs after 8 s if no refreshFinish or showGuide came first. It ends the spinner
                // and clears the flags so paging can start again.
                pendingRunnable = null;
                if (refreshListView != null && refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
                hasLoaded = false;
                isLoadingOlder = false;
                atListTop = false;
            }
        };
        refreshListView.postDelayed(pendingRunnable, 8000);
    }

    private void scrollToMessage(final String svrMsgId) {
        if (StringUtils2.isEmpty(svrMsgId) || listView == null) {
            Log.i("GlobalSearchLocate",
                    "scroll skip: svrMsgId=" + svrMsgId + ", lv=" + listView);
            return;
        }

        tryScrollToMessage(svrMsgId);

        // The immediate try may miss before layout, so the earlier retry is cancelled and a new
        // one is posted twice.
        cancelHideRunnable();
        // Retry the scroll once the list is laid out and again shortly after.
        searchRetryTask = new Runnable() {
            @Override
            public void run() {
                tryScrollToMessage(svrMsgId);
            }
        };
        listView.post(searchRetryTask);
        listView.postDelayed(searchRetryTask, 400);
    }
    private LinearLayout inputBarLayout;
    private ActionDialog actionDialog;
    private LinearLayout bottomBar;

    @Override
    public void onUnreadCountChanged(int unreadCount) {
    }

    /**
     * The entry shows only when the feature is supported, the chat is not blocked, input is
     * enabled and the current user is not flagged suspicious. Overseas builds show it on BC only
     * for English users; other builds always show it on CC. Taps on BC or CC open the call-wait
     * dialog in onClick.
     */
    public void showTranslateEntry() {
        if (!AppConfig2.isSupported()) return;
        if (MessageDecoder.isChatBlocked(presenter.chatId)) {
            return;
        }
        if (operationPanel.inputDisabled) {
            return;
        }
        Boolean mute = MTDtManager.getDefault().getSuspiciousCache().get(MessageDataWatcher.getInstance().getCurrentUserId());
        if (mute != null && mute) return;
        if (AppConfig2.isOverseas()) {
            ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
            if (StringUtils2.isNotNull(chatUserConfig)) {
                Locale locale = chatUserConfig.getLocale();
                // Accepts both the Locale constant itself and any locale whose language is
                // English, such as en-US.
                if (locale == Locale.ENGLISH || locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    ImageView translateBtn = findViewById(R.id.BC);
                    translateBtn.setVisibility(View.VISIBLE);
                    translateBtn.setImageResource(R.drawable.F9);
                    translateBtn.setOnClickListener(this);
                }
            }
        } else {
            ImageView translateBtn = findViewById(R.id.CC);
            translateBtn.setVisibility(View.VISIBLE);
            translateBtn.setImageResource(R.drawable.G9);
            translateBtn.setOnClickListener(this);
        }
    }

    @Override
    public void setMessages(List<MessageInfo> messages) {
        // Replaces the whole list, then a delayed refresh is posted to the adapter's handler.
        chatAdapter.replaceMessages(messages);
        refreshAdapter();
    }

    /**
     * Places the popup directly above the operation panel: the measured popup height is subtracted
     * from the panel's top. Tapping the panel closes the popup but the tap is not consumed, so the
     * panel still gets it.
     */
    @Override
    public void showOrderTip(final OrderTipInfo tip) {
        if (tip == null) return;
        View panelView = getLayoutInflater().inflate(R.layout.G4, null);
        int screenWidth = ImageUtils.getScreenWidth(this);
        popupWindow = new PopupWindow(panelView, screenWidth - ImageUtils.dpToPx(20), ImageUtils.dpToPx(162));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        int[] location = new int[2];
        operationPanel.getLocationOnScreen(location);
        panelView.measure(0, 0);
        int panelHeight = panelView.getMeasuredHeight();
        popupWindow.update();

        int popupY = location[1] - panelHeight;
        popupWindow.showAtLocation(operationPanel, Gravity.TOP, 0, popupY);
        panelView.findViewById(R.id.Kk).setOnClickListener(v -> closePopup());
        panelView.findViewById(R.id.Pk).setOnClickListener(v -> {
            presenter.refreshAvgAssign();
            // Refreshes assignment before sending the order message, and hands each sent message
            // back to the presenter for reporting.
            ChatListUtils.sendOrderMsg(tip.getOrderBusinessId(), tip.getOrderDesc(), presenter.chatId, tip.getOrderId(), msg -> presenter.reportMessage(msg));
            closePopup();
            scrollToTime(500);
        });
        operationPanel.setOnTouchListener((v, event) -> {
            closePopup();
            return false;
        });

        ImageView productImg = panelView.findViewById(R.id.Lk);
        TextView productName = panelView.findViewById(R.id.Mk);
        TextView productPrice = panelView.findViewById(R.id.Ok);
        if (StringUtils2.isNotEmpty(tip.getProductImgUrl())) {
            productImg.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().centerCrop()
                    .frame(0L).transform(new RoundedCorners(10));
            Glide.with(productImg).load(tip.getProductImgUrl())
                    .apply(new RequestOptions().timeout(15000))
                    .apply(requestOptions)
                    .thumbnail(Glide.with(productImg)
                            .load(R.drawable.Nf))
                    .into(productImg);
        }
        productName.setText(tip.getProductName());
        productPrice.setText(tip.getProductPrice());
    }

    /**
     * Both action dialogs are cancelled and cleared before acting. Dialing uses ACTION_DIAL, which
     * opens the dialer without calling and remembers the number in dialNumber. Copy stores
     * non-empty text only.
     */
    @Override
    public void onActionSelected(String action, String text) {
        if (actionDialog != null) {
            actionDialog.cancel();
            actionDialog = null;
        }
        if (bottomDialog != null) {
            bottomDialog.cancel();
            bottomDialog = null;
        }
        if (getResources().getString(R.string.Fd).equals(action)) {
            dialNumber = text;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + text));
            startActivity(intent);
        } else if (getResources().getString(R.string.nf).equals(action)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (StringUtils2.isNotEmpty(text)) {
                clipboard.setText(text);
            }
        }
    }

    @Override
    public void addMessage(MessageInfo msg) {
        chatAdapter.addOrReplaceMessage(msg);
        chatAdapter.notifyDataSetChanged();
        refreshAdapter();
    }

    /**
     * Pages from the oldest item's timestamp minus 1, or from server time when the list is empty.
     * hasMoreData picks the server pull over pullDownRefresh.
     */
    public void onPullToLoadMore(PullToRefreshBase<ListView> refreshView) {
        if (chatAdapter == null) return;

        long timestamp = chatAdapter.getCount() > 0 ? chatAdapter.getItem(0).getTimestamp() - 1 : DateUtil.getServerTime();

        if (hasMoreData) {
            presenter.pullMessageFromServer(timestamp);
        } else {
            presenter.pullDownRefresh(timestamp);
        }
    }

    @Override
    public MessageInfo findMessage(String serverId) {
        return chatAdapter.findMessageBySvrId(serverId);
    }

    /**
     * Single chats (type 0) only. With useChatName the sender's name is shown, and CUSTOMISE
     * messages are attributed to the current user. Otherwise the chat's own name is shown. The
     * quote carries the server id, and the keyboard opens.
     */
    public void showReplyPreview(MessageInfo msg, boolean useChatName) {
        if (presenter.getChatType() == 0) {
            String prefix = getResources().getString(R.string.Kh) + " ";
            String name;
            if (useChatName) {
                String senderId = msg.getFromUserId();
                String userId = msg.getMsgType() == MTMessageType.CUSTOMISE ?
                        MessageDataWatcher.getInstance().getCurrentUserId() : senderId;
                name = prefix + chatAdapter.getChatUserName(userId);
            } else {
                name = prefix + presenter.getChatName();
            }
            String text = MessageDecoder.decodeContent(msg);
            operationPanel.showQuote(name, text, msg.getSvrMsgId());
            operationPanel.focusInputAndShowKeyboard();
        }
    }

    /**
     * Restores the list height before leaving. The picker offers images only, up to 9, with
     * in-picker capture and preview, and returns through request code 108.
     */
    @Override
    public void onAlbumClick() {
        resetListHeight();
        if (chatCallback != null) {
            if (AppConfig2.isOverseas()) {
                chatCallback.onTMClickEvent("200005");
            } else {
                chatCallback.trackPageClick();
            }
        }
        AlbumPicker.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(false)
                .capture(true)
                .maxSelectable(9)
                .gridExpectedSize(ImageUtils.dpToPx(120.0F))
                .restrictOrientation(1)
                .thumbnailScale(0.85F)
                .bottomButtonStyle(SelectionSpec.BottomButtonStyle.SEND)
                .imageEngine(new GlideEngine())
                .showPreview(true)
                .forResult(108);
    }

    @Override
    public void hideLoadMore() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a one-time 3-second tip per user, anchored to the translated bubble when a visible
     * translation exists and to the original bubble otherwise. The preference is written before
     * showing, so it never repeats.
     */
    @Override
    public void updateMessage(MessageInfo msg) {
        if (listView == null) return;
        if (chatAdapter == null) return;

        View messageView = chatAdapter.getViewByMsgId(msg.getSvrMsgId());
        if (messageView == null) return;

        MessageInfo cachedMsg = chatAdapter.findMessageBySvrId(msg.getSvrMsgId());
        if (cachedMsg == null) return;

        View targetView = messageView.findViewById(R.id.Qn);
        if (TranslateManager.INSTANCE.isTranslatedOrTranslating(cachedMsg) && !TranslateManager.INSTANCE.isTranslationHidden(cachedMsg)) {
            targetView = messageView.findViewById(R.id.Xn);
        }

        if (targetView == null) return;

        String key = "receive_msg_long_translate" + MessageDataWatcher.getInstance().getCurrentUserId();
        if (SpHelper.getBoolean(key, false)) return;

        SpHelper.putBoolean(key, true);
        new TipsPopup(this)
                .setContentView(LayoutInflater.from(this).inflate(R.layout.F7, null))
                .setOffsetDp(10)
                .setDuration(3000L)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.d2))
                .setAnchor(targetView)
                .setPosition(0)
                .show();
    }

    /**
     * Disabling also hides the second back button, which hideProgress then shows again.
     */
    @Override
    public void setRefreshing(boolean enabled) {
        if (enabled) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            backButton2.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRatingPrompt(boolean showRating, final String nickName, final String chatId) {
        setOperationPanelVisible(showRating, v -> {
            onBottomPanelClosed();
            if (chatNavigator != null) {
                chatNavigator.openAccessPage(ChatListActivity.this, nickName, chatId, false);
            }
        });
    }

    @Override
    public void removeMessage(MessageInfo msg) {
        // Refreshes the row 500 ms later with adapter code 123 instead of removing it at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.refreshMessage(msg, 123);
                }
            }
        }, 500);
    }

    @Override
    public void showNetworkError() {
        // Runs restoreState on the intent extras again, which rebuilds the adapter with an empty
        // list.
        restoreState(getIntent().getExtras());
    }

    @Override
    public void showProductReady() {
        if (isFinishing() || isDestroyed()) return;
        View loadingView = findViewById(R.id.he);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The user id argument is not used; only the name is formatted into the title.
     */
    @Override
    public void updateUserName(String chatName, String fromUserId) {
        chatName = TextUtils.isEmpty(chatName) ? "" : chatName;
        titleView.setText(TextFormatter.format(chatName));
    }

    @Override
    public void onMessageSelected(MessageInfo msg) {
        sendTextMessage(msg.getSvrMsgId());
    }

    /**
     * Mode 2 adds the header view and allows pulls in both directions. A count of 3 also allows
     * both directions and resets hasMoreHistory. Otherwise the extra header is removed when two
     * are present and only pull-from-start stays.
     */
    @Override
    public void setUnreadBadge(int unreadCount) {
        if (isModeTwo()) {
            listView.addHeaderView(headerFrame);
            hideEmptyTip();
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (unreadCount == 3) {
            hideEmptyTip();
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            hasMoreHistory = false;
        } else {
            if (listView.getHeaderViewsCount() == 2) {
                listView.removeHeaderView(headerFrame);
            }
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Toggles the suggestion entry. Its click opens the host's access link for the given user.
     */
    @Override
    public void setTyping(final String userId, boolean typing) {
        if (typing) {
            operationPanel.setSuggestEnabled(true);
            LinearLayout hotkeyBtn = (LinearLayout) findViewById(R.id.bn);
            hotkeyBtn.setVisibility(View.VISIBLE);
            hotkeyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBottomPanelClosed();
                    if (chatNavigator != null) {
                        chatNavigator.openAccessLink(userId, ChatListActivity.this);
                    }
                }
            });
            QuickFunctionTracker.trackQuickFunctionPage(this);
            QuickFunctionTracker.trackQuickFunctionClick(this, hotkeyBtn);
        } else {
            operationPanel.setSuggestEnabled(false);
        }
    }

    @Override
    public void scrollToBottom() {
        ToastUtils.showStringRes(this, R.string.Do);
        if (operationPanel != null) {
            operationPanel.setVoiceInputVisible(false);
        }
    }

    @Override
    public void showOfflineTip() {
        operationPanel.updateBottomToggleVisibility(true);
    }

    @Override
    public void sendTranslatedMessage(String text, String extra, String businessId) {
        if (chatCallback != null) {
            chatCallback.clearTracking();
        }
        clearInput();
        // Chat type 4 does not send text; input is still cleared and tracking is still reset.
        if (presenter.getChatType() != 4) {
            presenter.sendLongText(text, businessId, extra);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.p7_chat_list_activity;
    }

    public void onImagesSelected(List<String> imagePaths, String content) {
        if (chatCallback != null) {
            chatCallback.clearTracking();
        }
        clearInput();
        if (presenter.getChatType() != 4) {
            // The presenter's returned message ids are registered as multimedia sends.
            List<String> msgIds = presenter.forwardMessages(imagePaths, content);
            presenter.addMultiMediaMsgIds(msgIds);
        }
    }

    @Override
    public void hidePanel() {
        if (chatAdapter != null) {
            chatAdapter.messages.clear();
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getInputText() {
        return operationPanel.inputEditText.getText().toString();
    }

    @Override
    public void refreshList() {
        operationPanel.hideProductCard();
    }

    /**
     * Returns early when the adapter already holds a buyer tip for this message. Otherwise every
     * welcome tip is removed before the message is added.
     */
    @Override
    public void markSendFailed(MessageInfo msg) {
        if (chatAdapter.hasBuyerTipMessage(msg)) return;

        chatAdapter.removeMessagesByType(MTMessageType.WELCOME_TIP.value());
        chatAdapter.addMessage(msg);
        chatAdapter.notifyDataSetChanged();
        refreshAdapter();
    }

    public void onRefreshFinished() {
        refreshState();
        refreshAdapter();
    }

    /**
     * Writes the new chat into the intent's own extras, then restoreState runs. When the id is
     * empty or there are no extras, the bundle goes through unchanged.
     */
    protected void openChatWith(String chatId, String chatName, AvgAssignInfo assignInfo) {
        Bundle bundle = getIntent().getExtras();
        if (!TextUtils.isEmpty(chatId) && bundle != null) {
            bundle.putString("chat_id_key", chatId);
            bundle.putString("chat_default_name", chatName);
            bundle.putSerializable("avgAssignInfo", assignInfo);
        }
        restoreState(bundle);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showToast(String message) {
        // Outside overseas builds, blocked chats show no status. The bullet prefix appears only
        // when showActiveStatus is set.
        if (!AppConfig2.isOverseas()) {
            if (MessageDecoder.isChatBlocked(presenter.chatId)) {
                return;
            }
        }
        activeStatusText.setVisibility(View.VISIBLE);
        if (MTCoreData.getDefault().showActiveStatus) {
            activeStatusText.setText("\u2022" + getString(R.string.Qd) + " " + message);
        } else {
            activeStatusText.setText(getString(R.string.Qd) + " " + message);
        }
        updateAssistantVisibility();
        updateBottomVisibility();
    }

    @Override
    public void onActionClick(int viewId) {
        if (viewId == R.id.yv || viewId == R.id.zv) {
            onExtractionRequest();
        }
    }

    /**
     * Reads the pendingIndex left by the last denial, not the arguments.
     */
    @Override
    public void retryPermissionRequest(String permission, int requestCode) {
        switch (pendingIndex) {
            case 6:
                requestAppPermissions(100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                break;
            case 4:
                requestAppPermissions(101, Manifest.permission.RECORD_AUDIO);
                break;
            case 5:
                // Permanently denied: the app's settings page opens and this screen finishes.
                openAppDetailSettings(this);
                finish();
                break;
            case 8:
                requestAppPermissions(103, permissionList);
                break;
            case 9:
                requestAppPermissions(111, permissionList);
                break;
        }
    }

    private LinearLayout tipContainer;

    private LinearLayout inputPanel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void showSending() {
        // The AI guide bubble shows until closed once. hideSending stores that it has been
        // dismissed.
        final boolean showed = SpHelper.getBoolean("showAiGuideTip", false);
        if (!showed) {
            View aiGuideBubble = findViewById(R.id.N0);
            aiGuideBubble.setVisibility(View.VISIBLE);

            ImageView close = aiGuideBubble.findViewById(R.id.X0);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSending();
                }
            });
        }
    }

    /**
     * 隐藏引导泡
     */
    @Override
    public void hideSending() {
        findViewById(R.id.N0).setVisibility(View.GONE);
        SpHelper.putBoolean("showAiGuideTip", true);
    }

    @Override
    public void hideKeyboard() {
        ToastUtils.showStringRes(this, R.string.ro);
    }

    /**
     * Normal mode only: zeroes the presenter's unread count and hides the reload bar.
     */
    public void resetOverlayState() {
        if (!isModeTwo() && !isModeThree()) {
            presenter.unreadCount = 0;
            bottomBar2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (operationPanel != null) {
            operationPanel.setVoiceInputVisible(visible);
        }
    }

    @Override
    public void onFaqQuestionClick(MessageMeta.FaqQuestion faq, String source) {
        long now = DateUtil.nowMillis();
        // Sends the FAQ question only when the send rate is within limits; otherwise a toast
        // shows.
        boolean exceed = MessageDataWatcher.getInstance().checkSendLimit(now);//检测发送超限
        if (!exceed) {
            presenter.sendFaqQuestion(faq, source);
        } else {
            ToastUtils.showLayoutToast(this, getResources().getString(R.string.Pf));
        }
    }

    public void hideIconByMode() {
        if (AppConfig2.isNewStyle() == true) {
            ImageView icon = findViewById(R.id.BC);
            icon.setVisibility(View.GONE);
        } else {
            ImageView icon = findViewById(R.id.CC);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a stored friend row and the host callback. The host's summary result map supplies the
     * fields of the extraction message, and values of other types fail the casts.
     */
    public void onExtractionRequest() {
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        if (chatNavigator != null && friend != null) {
            String domainUserId = MTCoreData.getDefault().getDomainUserid();
            String businessId = friend.getDomainUserId();

            long createTime = DateUtil.getServerTime();

            chatNavigator.summarizeBusinessOpportunity(domainUserId, businessId, createTime, new SummarizeCallback() {
                @Override
                public void onSummarizeResult(Map<String, Object> map, View referenceView) {
                    String extractionResultId = (String) map.get("extractionResultId");
                    String svrMsgId = (String) map.get("svrMsgId");
                    Long createTime = (Long) map.get("timestamp");
                    String summary = (String) map.get("code");

                    ChatListUtils.sendExtractionResultMsg(extractionResultId, svrMsgId, presenter.chatId, createTime, summary, referenceView);
                }
            });
        }
    }

    /**
     * The translate box's text after the panel's typing pause, translated into the send language;
     * the result goes into the send box through showImage.
     */
    @Override
    public void onInputFinished(String text) {
        TranslateManager.INSTANCE.translateText(this, text, TranslateSettings.getSendTargetLanguage(this, false),
                new TranslateManager.TranslateCallback() {
                    @Override
                    public void onSuccess(@NonNull String translatedText, @NonNull String sourceLan) {
                        showImage(translatedText);
                    }

                    @Override
                    public void onError(@NonNull String errorMsg) {
                    }
                });
    }

    /**
     * Writes the translated text, with emoji spans, into the send box only while the translate box
     * is non-empty, so a result arriving after the user cleared it is dropped.
     */
    @Override
    public void showImage(String imageurl) {
        if (operationPanel != null && !operationPanel.translateEditText.getText().toString().equals("")) {
            operationPanel.inputEditText.setText(EmojiHelper.spanEmojis(imageurl));
        }
    }

    /**
     * The quote shows the package id and country code, and displayName is passed where a message
     * id usually goes.
     */
    @Override
    public void showTransferInfo(String packageId, String countryCode, String displayName) {
        String quoteId = getResources().getString(R.string.Kh) + " " + packageId;
        String s = getString(R.string.I5);
        String port = s + " " + countryCode;
        operationPanel.showQuote(quoteId, port, displayName);
        operationPanel.focusInputAndShowKeyboard();
    }

    /**
     * The id is not used; only a toast shows.
     */
    @Override
    public void setSessionId(String sid) {
        FutureToast.showCentered(this, getString(R.string.Do), Toast.LENGTH_SHORT);
    }

    /**
     * listView must come from the pull-to-refresh view before anything uses it. The tripled...
     * five-fold friction slows flings, Glide gets a larger memory budget for this screen, and
     * headerFrame is inflated once here for setUnreadBadge to add or remove.
     */
    @Override
    public void initViews(Context context, View root) {
        resizeLayout = findViewById(R.id.qp);
        refreshListView = findViewById(R.id.um);
        inputBarLayout = findViewById(R.id.O3);
        operationPanel = findViewById(R.id.tC);

        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.Dk);
        listView.setFriction(ViewConfiguration.getScrollFriction() * 5);

        Glide.get(this).setMemoryCategory(com.bumptech.glide.MemoryCategory.HIGH);

        setupResizeListener();
        bindHeaderViews();
        setupWindowInsetsListener();

        tipContainer = findViewById(R.id.ai);
        hintText = findViewById(R.id.ei);
        bottomText = findViewById(R.id.yC);
        actionText = findViewById(R.id.ji);
        loadingLayout = findViewById(R.id.o3);
        loadingLayout.setVisibility(View.GONE);
        bottomBar = findViewById(R.id.H8);
        bottomBar2 = findViewById(R.id.G3);
        inputPanel = findViewById(R.id.u2);
        aiAnimationView = findViewById(R.id.b1);
        headerFrame = (FrameLayout) getLayoutInflater().inflate(R.layout.w6, null);
    }

    @Override
    public void showWaiting() {
    }

    @Override
    public void setTitleText(String storeName) {
        updateUserName(storeName, presenter.chatId);
        if (chatAdapter != null) {
            if (!StringUtils2.isEmpty(storeName))
                chatAdapter.refreshMsgCards(storeName);
        }
    }

    /**
     * 全局搜索模式
     */
    public boolean isModeThree() {
        if (presenter != null) {
            return presenter.listMode == 3;
        }
        return false;
    }

    @Override
    public void onMessageReceived(MessageInfo info) {
        if (chatAdapter == null) {
            return;
        }

        // Incoming messages replace any welcome tip.
        chatAdapter.removeMessagesByType(MTMessageType.WELCOME_TIP.value());
        chatAdapter.addMessage(info);
        chatAdapter.notifyDataSetChanged();
        refreshAdapter();
    }

    @Override
    public void onEvent(TMessageEvent msgEvent) {
        if (eventHandler != null) {
            eventHandler.handleMessageEvent(this, msgEvent);
        }
    }

    /**
     * 客户端查询询盘
     */
    public boolean isModeTwo() {
        return presenter.listMode == 2;
    }

    @Override
    public void showBanner() {
        refreshListView.onRefreshComplete();
        LoadingDialogHelper.INSTANCE.dismissOnMainThread();

        // 如果当前有历史消息，不显示card
        if (chatAdapter != null && chatAdapter.messages.size() > 0) {
            if (isModeThree()) {
                FutureToast.showCentered(this, getString(R.string.on), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showLayoutToast(this, getResources().getString(R.string.Ch));
            }
            return;
        }

        bottomBar2.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);

        refreshListView.setVisibility(View.GONE);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessages();
                if (isModeThree()) {
                    presenter.locateGlobalSearchMsg();
                } else {
                    presenter.queryInquiryHistory(presenter.inquiryId, null, null, null, null, presenter.storeDir);
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        FutureToast.showCentered(this, getString(R.string.Dh), Toast.LENGTH_SHORT);
    }

    @Override
    public void clearMessages() {
        // 如果当前有历史消息，不显示card
        if (chatAdapter != null && chatAdapter.messages.size() > 0) {
            return;
        }

        LoadingDialogHelper.INSTANCE.showLoading(null, true);
        bottomBar.setVisibility(View.GONE);

        refreshListView.setVisibility(View.GONE);
    }

    public void loadMoreHistory() {
        presenter.checkAssignStatus();
    }

    @Override
    public void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
            return;
        }

        if (requestCode == 101) {
            String[] permissionsFirst = new String[]{Manifest.permission.RECORD_AUDIO};
            if (!hasPermissions(permissionsFirst)) {
                onPermissionsDenied(101, permissionsFirst);
            }
        }
        if (requestCode == 109) {
            String[] permissions1 = new String[]{Manifest.permission.RECORD_AUDIO};
            if (hasPermissions(permissions1)) {
                reloadSession();
            } else {
                onPermissionsDenied(109, permissions1);
            }
        }
        if (requestCode == 108) {
            String[] permissions1 = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            if (hasPermissions(permissions1)) {
                reloadSession();
            } else {
                onPermissionsDenied(108, permissions1);
            }
        }
        if (requestCode == 100) {
            String[] permissions1 = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            if (hasPermissions(permissions)) {
                onCameraClick();
            } else {
                onPermissionsDenied(100, permissions1);
            }
        }
        if (103 == requestCode) {
            if (hasMediaPermission()) {
                onAlbumClick();
            } else {
                onPermissionsDenied(103, permissionList);
            }
        }
        if (111 == requestCode) {
            if (hasStoragePermission()) {
                onFileClick();
            } else {
                onPermissionsDenied(111, permissionsSecond);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void updateOrderTip(OrderTipInfo orderTip) {
        if (orderTip == null) {
            return;
        }

        // Any open popup closes first. The new one sits 30 dp higher than the panel top minus its
        // measured height, and the panel's touch listener is replaced so any touch closes it.
        closePopup();
        View popupView = getLayoutInflater().inflate(R.layout.E4, null);
        popupWindow = new PopupWindow(popupView, ImageUtils.getScreenWidth(ChatListActivity.this) - ImageUtils.dpToPx(40), ImageUtils.dpToPx(80));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        int[] location = new int[2];
        operationPanel.getLocationOnScreen(location);
        int inputHeight = location[1];

        popupView.measure(0, 0);
        int popupHeight = popupView.getMeasuredHeight();
        int y = inputHeight - popupHeight;
        popupWindow.update();
        popupWindow.showAtLocation(operationPanel, Gravity.TOP, 0, y - ImageUtils.dpToPx(30));

        ImageView closeButton = popupView.findViewById(R.id.Kk);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

        TextView sendButton = popupView.findViewById(R.id.Pk);
        sendButton.setOnClickListener(new View.OnClickListener() {
            private void reportMessage(MessageInfo info) {
                presenter.reportMessage(info);
            }

            @Override
            public void onClick(View view) {
                // Runs before the order message is built, and each sent message is handed back
                // through reportMessage() to be reported.
                presenter.refreshAvgAssign();

                ChatListUtils.sendOrderMsg(
                        orderTip.getOrderBusinessId(),
                        orderTip.getOrderDesc(),
                        presenter.chatId,
                        orderTip.getOrderId(),
                        info -> this.reportMessage(info));

                closePopup();

                scrollToTime(500);
            }

        });

        operationPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopup();
                return false;
            }
        });

        ImageView image = popupView.findViewById(R.id.Lk);
        TextView productName = popupView.findViewById(R.id.Mk);
        TextView productPrice = popupView.findViewById(R.id.Ok);

        if (StringUtils2.isNotEmpty(orderTip.getProductImgUrl())) {
            image.setVisibility(View.VISIBLE);

            RequestOptions glideOptions = new RequestOptions()
                    .centerCrop().frame(0L)
                    .transform(new RoundedCorners(10));

            //设置图片圆角角度
            Glide.with(image)
                    .load(orderTip.getProductImgUrl())
                    .apply(new RequestOptions().timeout(15000))
                    .apply(glideOptions)
                    .thumbnail(Glide.with(image).load(R.drawable.Nf))
                    .into(image);
        }

        productName.setText(orderTip.getProductName());
        productPrice.setText(orderTip.getProductPrice());
    }


    @Override
    public void showSystemTip(String tipId) {
        if (chatAdapter != null) {
            chatAdapter.refreshMsgById(tipId);
        }
    }

    public boolean isAiGuideTipShown() {
        return findViewById(R.id.N0).getVisibility() == View.VISIBLE;
    }

    /**
     * Keeps only the override's uiMode (for example night mode) and takes every other setting from
     * the base context's current configuration.
     */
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
    public void onInputDisabled() {
        ToastUtils.showStringRes(this, R.string.bp);
    }


    /**
     * While the bottom panel is open, the window does not resize for the keyboard; otherwise it
     * resizes.
     */
    @Override
    public void onBottomPanelToggle(boolean adjust) {
        Window window = getWindow();
        if (adjust) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void showProductUnavailable() {
        FutureToast.showCentered(ChatListActivity.this, getString(R.string.fo), Toast.LENGTH_SHORT);
    }

    /**
     * Needs both the host callback and a stored friend row; host exceptions are printed and
     * swallowed.
     */
    public void openFriendProfile() {
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        if (chatNavigator != null && friend != null) {
            try {
                String domainUserId = MTCoreData.getDefault().getDomainUserid();
                String businessId = friend.getDomainUserId();

                chatNavigator.openProfile(this, domainUserId, businessId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In the old style, the title's status container xC hides only when the subtitle, active
     * status and assistant row are all hidden.
     */
    public void updateAssistantVisibility() {

        if (AppConfig2.isNewStyle() == true) {
            return;
        }
        if (subtitleView.getVisibility() == View.GONE &&
                activeStatusText.getVisibility() == View.GONE &&
                assistantLayout.getVisibility() == View.GONE) {
            if (findViewById(R.id.xC) != null) {
                findViewById(R.id.xC).setVisibility(View.GONE);
            }
        } else {
            if (findViewById(R.id.xC) != null) {
                findViewById(R.id.xC).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The popup is right-aligned 12 dp from the screen edge and 5 dp above N3. Example: a 1080 px
     * screen, a 600 px popup and 12 dp of 36 px give x 444. Arabic in the international build
     * aligns it to the anchor's left instead.
     */
    @Override
    public void showChatEnded() {
        View customView = getLayoutInflater().inflate(R.layout.A4, null);

        // 创建PopupWindow
        popupWindow = new PopupWindow(customView, ImageUtils.dpToPx(282.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().setAttributes(lp);

        int[] location = new int[2];
        findViewById(R.id.N3).getLocationOnScreen(location);
        int windowWidth = ImageUtils.getScreenWidth(this);
        customView.measure(0, 0);
        int popupHeight = customView.getMeasuredHeight();
        int popupWidth = customView.getMeasuredWidth();
        popupWindow.update();
        int x = windowWidth - popupWidth - ImageUtils.dpToPx(12.0F);
        int y = location[1] - popupHeight - ImageUtils.dpToPx(5.0F);
        if (AppConfig2.isInternational()) {
            ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
            if (StringUtils2.isNotNull(chatUserConfig)) {
                Locale appLocale = chatUserConfig.getLocale();
                String selectedLang = appLocale.getLanguage();
                // 阿拉伯语（从右到左）时靠左显示
                if (selectedLang.equals("ar")) {
                    x = location[0] - ImageUtils.dpToPx(12.0F);
                }
            }
        }
        popupWindow.showAtLocation((View) findViewById(R.id.N3), Gravity.NO_GRAVITY, x, y);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 窗口关闭时恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0F;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * International builds skip this; otherwise oC follows whether either status text is showing.
     */
    public void updateBottomVisibility() {
        if (AppConfig2.isInternational()) {
            return;
        }
        if (subtitleView.getVisibility() == View.GONE && activeStatusText.getVisibility() == View.GONE) {


            findViewById(R.id.oC).setVisibility(View.GONE);



        } else {

            findViewById(R.id.oC).setVisibility(View.VISIBLE);


        }

    }

    /**
     * currentUserId holds the server id of the voice message last started from onClick, so a
     * matching id stops the playback animations.
     */
    @Override
    public void setHint(String userId) {
        clearInput();
        if (StringUtils2.isNotNull(currentUserId)) {
            if (userId.equals(currentUserId)) {
                stopVoiceAnimations();
            }
        }
    }

    public void showEvaluation() {
        LoadingDialogHelper.INSTANCE.dismissOnMainThread();
        bottomBar.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * The current time is stored per target user. The tip view is posted on EventBus as event 12
     * for another component to place. A tap sends a fixed English line once and tracks it with the
     * user's rank.
     */
    @Override
    public void showLink(String linkText) {
        isLeaveMsgSent = false;
        long value = DateUtil.currentTimeMillis();
        // 存储长整型
        SpHelper.putLong(presenter.targetUserId + "_PERSON_VALUE", value);
        LayoutInflater inflater = LayoutInflater.from(this);
        View show_link_tip_ll2 = inflater.inflate(R.layout.t7, null);

        TextView link_text = show_link_tip_ll2.findViewById(R.id.Cs);
        LinearLayout show_link_tip_ll = show_link_tip_ll2.findViewById(R.id.kr);
        TextView actionButton = show_link_tip_ll.findViewById(R.id.se);

        link_text.setText(linkText);
        show_link_tip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isLeaveMsgSent) {
                        return;
                    }
                    actionButton.setBackgroundResource(R.drawable.yf);

                    isLeaveMsgSent = true;
                    List<String> content = new ArrayList<>();
                    content.add("I\u2019d like to schedule a call with you.");

                    presenter.sendTextMessages(content, "");
                    trackBuyerRank(ReportEventType.SendLeaveMsgClick.eventName);
                } catch (Exception e) {
                    // 点击处理中的异常被忽略
                }

            }
        });
        EventBus.getDefault().post(new MessageEvent(12, show_link_tip_ll2));

    }

    @Override
    public void dismissDialog() {
        reportReadMessages();
    }

    /**
     * Creates a fresh adapter each time, releasing the previous one. restoreState passes the chat
     * type and chat id as the first two values, and the page-load report and host notice happen
     * only once.
     */
    @Override
    public void insertMessages(int startTime, String historyContent, List<MessageInfo> events) {
        draftText = historyContent;
        if (chatAdapter != null) {
            chatAdapter.release();
        }

        // The adapter gets that same int and string, plus this activity in its callback roles and
        // the shared Glide request manager.
        chatAdapter = new ChatMessageAdapter(this,
                this, this, requestManager, listView, startTime,
                presenter.getSessionType(), historyContent, this, this,chatNavigator);

        chatAdapter.init();
        chatAdapter.setModeThree(isModeThree());
        chatAdapter.setEventCallback(this);
        listView.setAdapter(chatAdapter);

        chatAdapter.replaceMessages(events);
        chatAdapter.setActionListener(this);

        refreshAdapter();
        chatAdapter.setInquiryInfo(presenter.followInfo);
        if (!hasReportedPageLoad) {
            hasReportedPageLoad = true;
            HashMap<String, String> props = new HashMap<String, String>() {
                {
                    put("name", "ChatListActivity");
                    put("sdkVersion", "8.0.7.0");
                }
            };
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName, props);
            TmTrackReporter.reportEnterTmChatPeriod();
            if (chatNavigator != null) {
                chatNavigator.onPageLoaded(ChatListActivity.this);
            }

        }
        // Outside mode 3, a pending message id from the presenter is located straight away through
        // sendTextMessage.
        if (!isModeThree()) {
            if (StringUtils2.isNotBlank(presenter.getPendingMessage())) {
                sendTextMessage(presenter.getPendingMessage());
            }
        }
        showForwardGuide(events);
    }

    @Override
    public void restoreState(Bundle bundle) {
        logger.v("WHAT_UPDATE_USER_BY_MERGE onInitBundle");
        presenter.initFromBundle(bundle);
        ChatListPresenter chatPresenter = presenter;
        operationPanel.setupPanel(chatPresenter.targetUserId, chatPresenter.chatMode, this, chatPresenter.chatExtras);
        // The chat is known: its (empty) list is built here; history pages and sent messages join it.
        insertMessages(chatPresenter.getChatType(), chatPresenter.chatId, new ArrayList<>());
    }

    /**
     * Stops the AI animation and removes the pending 15-second message 4.
     */
    @Override
    public void showRetry() {
        if (aiAnimationView != null) {
            aiAnimationView.stopAnimation();
        }
        ToastUtils.showLayoutToast(this, getString(R.string.qd));
        uiHandler.removeMessages(4);
    }

    @Override
    public void showError(int retryCount, String volumeTemp, String textTemp) {
        // Follow-record mode outside international builds shows a fixed title, hides the status
        // lines and puts the adapter into that mode with the follower's id. Otherwise the two
        // strings update the name and the connection status.
        if (presenter.isFollowRecordMode && !AppConfig2.isInternational()) {
            if (this.findViewById(R.id.xC) != null) {
                this.findViewById(R.id.xC).setVisibility(View.GONE);
            }
            titleView.setText("\u67e5\u770b\u8ddf\u8fdb\u8bb0\u5f55");
            activeStatusText.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);


            chatAdapter.followRecordMode = presenter.isFollowRecordMode;
            if (presenter.followInfo != null) {
                chatAdapter.followerDomainUserId = presenter.followInfo.getFollowerDomainUserId();
            }
        } else {
            updateUserName(volumeTemp, textTemp);
            updateConnectionStatus(textTemp);
        }

    }

    @Override
    public void hideEmptyTip() {
        // Read-only and follow-record modes only reset the overlay. Otherwise the reload bar
        // animates in with the unread badge: 1 to 99 shows the number, above 99 shows "99+" (150
        // shows "99+"), and 0 or less hides it.
        if (isReadOnly) {
            resetOverlayState();
            return;
        }
        if (presenter.isFollowRecordMode) {
            resetOverlayState();
            return;
        }
        inputPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.o));
        bottomBar2.setVisibility(View.VISIBLE);
        TextView conversation_tip_tv = findViewById(R.id.H3);

        ChatListPresenter chatPresenter = presenter;
        if (chatPresenter.unreadCount > 0 && chatPresenter.unreadCount <= 99) {
            conversation_tip_tv.setVisibility(View.VISIBLE);
            conversation_tip_tv.setText("" + presenter.unreadCount);
        } else if (chatPresenter.unreadCount > 99) {
            conversation_tip_tv.setVisibility(View.VISIBLE);
            conversation_tip_tv.setText("99+");
        } else {
            conversation_tip_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Posts adapter handler message 107 with no delay. Modes 2 and 3 skip it.
     */
    public void refreshAdapter() {
        if (isModeTwo() || isModeThree()) {
            return;
        }
        if (chatAdapter == null) {
            return;
        }

        chatAdapter.handler.sendEmptyMessageDelayed(107, 0L);
    }

    @Override
    public @NonNull
    FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableNavBar(true)
                .setNavBarColor(ContextCompat.getColor(this, R.color.Ai))
                .build();
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void refreshState() {
        toaster.dismissProgress();
    }

    @Override
    public void showTip(String tip) {


        // 显示相应的View
        assistantLayout.setVisibility(View.VISIBLE);
        updateAssistantVisibility();
        TextView textView = findViewById(R.id.H9);
        textView.setText("\u8be5\u5ba2\u6237\u5df2\u88ab\u8ddf\u8fdb");

        findViewById(R.id.oC).setVisibility(View.GONE);



        // Update visibility of bottom views
        updateBottomVisibility();


        // 设置点击事件监听器
        assistantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FutureCommonDialog.Builder(ChatListActivity.this)
                        .setTitle(getResources().getString(R.string.ig))
                        .setDescription(tip)
                        .setOneButton(getResources().getString(R.string.t0), new DialogButtonListener() {
                            @Override
                            public void onButtonClick(@Nullable FutureBaseDialog<?> futureBaseDialog, @Nullable View view, int i) {
                                if (futureBaseDialog != null) {
                                    futureBaseDialog.dismiss();
                                }
                            }
                        })
                        .show();
            }
        });


    }

    @Override
    public void showKeyboard() {
        toaster.showProgressByResId(R.string.Ej);
    }

    /**
     * Checked in order: a suspicious user, blocked by the partner, blocked by this user, then any
     * non-normal account status. Each disables input or hides the icon and returns. Only when none
     * apply is previously disabled input enabled again and refreshed.
     */
    @Override
    public void showAvatar(String _domainUserId) {
        Boolean isSuspicious = MTDtManager.getDefault().getSuspiciousCache().get(_domainUserId);

        if (isSuspicious != null && isSuspicious) {
            operationPanel.setInputEnabled(getResources().getString(R.string.ho), false);
            hideIconByMode();

            subtitleView.setText(getString(R.string.me));
            ThemeUtils.setLeftDrawable(this, subtitleView, R.drawable.cd);
            return;
        }

        Messages.BlockType blockType = MTDtManager.getDefault().getBlockedCache().get(_domainUserId);
        if (blockType == Messages.BlockType.BLOCKED_BY_USER) {// 被买家屏蔽，不能给买家发消息
            operationPanel.setInputEnabled(getResources().getString(R.string.go), false);
            hideIconByMode();
            return;
        } else if (blockType == Messages.BlockType.BLOCKED_USER) {
            operationPanel.setInputEnabled(getResources().getString(R.string.ep), false);
            hideIconByMode();
            return;
        }
        //根据域用户的状态禁用功能
        Integer status = MTDtManager.getDefault().getUserStatusCache().get(_domainUserId);
        if (status != null && status.intValue() != ContactTypes.UserStatus.NORMAL.getCode()) {
            hideIconByMode();
            return;
        }
        if (operationPanel.inputDisabled) {
            operationPanel.setInputEnabled("", true);
            presenter.refreshInputState();
            if (!operationPanel.menuFunctionEnabled) {
                ChatSdkFacade.canShowFaqEntry(presenter.targetUserId);
            }
        }
    }


    /**
     * Ignored when calls are off or the picker is already showing; an open call screen shows a
     * toast instead. Voice sets callType 1 and video 0 before the permission check, so a denied
     * request keeps the chosen type.
     */
    public void showCallDialog() {
        if (!RtcCallManager.getInstance().isEnabled()) {
            return;
        }
        if (callTypeDialog != null && (callTypeDialog.getDialog() != null) && callTypeDialog.getDialog().isShowing()) {
            return;
        }
        if (RtcCallManager.getInstance().isRtcActivityOpen()) {
            ToastUtils.showLayoutToast(this, getString(R.string.Lj));
            return;
        }

        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3057)));
        callTypeDialog = new TipDialog().setListener(new TipDialog.CallTypeListener() {
            @Override
            public void onVoiceCall() {
                if (chatCallback != null) {
                    if (AppConfig2.isInternational()) {
                        chatCallback.onTMClickEvent("200110", "T0006", ChatListActivity.this.presenter.targetUserId);
                    } else {
                        chatCallback.onTMClickEvent("19028", "T003", ChatListActivity.this.presenter.targetUserId);
                    }

                }
                if (!NetworkUtils2.isNetworkAvailable(ChatListActivity.this)) {
                    showAudio(getString(R.string.Mj));
                    return;
                }
                ChatListActivity.this.presenter.callType = 1;
                if (!(hasPermissions(Manifest.permission.RECORD_AUDIO))) {
                    requestAppPermissions(109, Manifest.permission.RECORD_AUDIO);//需要授权
                    return;
                }
                trackBuyerRank(ReportEventType.SendVoiceCall.eventName);
                ChatListActivity.this.presenter.startCall();
            }

            @Override
            public void onVideoCall() {
                if (chatCallback != null) {
                    if (AppConfig2.isInternational()) {
                        chatCallback.onTMClickEvent("200111", "T0006", ChatListActivity.this.presenter.targetUserId);
                    } else {
                        chatCallback.onTMClickEvent("19029", "T003", ChatListActivity.this.presenter.targetUserId);
                    }
                }
                if (!NetworkUtils2.isNetworkAvailable(ChatListActivity.this)) {
                    showAudio(getString(R.string.Mj));
                    return;
                }
                ChatListActivity.this.presenter.callType = 0;
                if (!(hasPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))) {
                    requestAppPermissions(108, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);//需要授权
                    return;
                }
                trackBuyerRank(ReportEventType.SendVideoCall.eventName);
                ChatListActivity.this.presenter.startCall();
            }

            @Override
            public void onCancel() {
                if (chatCallback != null) {
                    if (AppConfig2.isInternational()) {
                        chatCallback.onTMClickEvent("200112", "T0006", ChatListActivity.this.presenter.targetUserId);
                    } else {
                        chatCallback.onTMClickEvent("19030", "T003", ChatListActivity.this.presenter.targetUserId);
                    }
                }
            }
        });
        callTypeDialog.show(this.getFragmentManager(), "");
    }
    private ChatMessageAdapter messageAdapter;
    private AccessPageCallback accessPageCallback;
    private AIExpandAnimationView aiExpandView;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private TextView tvNetStatus;
    private TextView tvNetAction;
    private LinearLayout netStatusLayout;
    private RelativeLayout rootLayout;

    /**
     * The presenter is created with the host callback, and the list callback below receives every
     * loaded page. Extras with needLoginTm go to the presenter's own restore; other extras run
     * restoreState.
     */
    @Override
    public void initData() {
        (presenter = new ChatListPresenter(true, this, chatNavigator)).attachView(this);
        presenter.startTask();

        LongPressCallback longPressCallback = new LongPressCallback();
        longPressHelper = new LongPressMenu(this, longPressCallback, longPressCallback, ChatListActivity.class.getName());
        requestManager = Glide.with(this);
        presenter.setListCallback(new StringParser() {

            @Override
            public void onLoadFinish() {
                // Only ends the spinner; the loading flags stay set.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onLoadFailed() {
                resetLoadState();
                ToastUtils.showLayoutToast(ChatListActivity.this, getString(R.string.Dh));
            }

            @Override
            public void onSuccess(final List<MessageInfo> messages) {
                if (chatAdapter == null) {
                    return;
                }
                refreshListView.setVisibility(View.VISIBLE);
                refreshListView.onRefreshComplete();
                // Mode-3 pages go before or after the loaded messages depending on their
                // timestamps, and the located message is scrolled to while hasMoreHistory is
                // false.
                if (isModeThree()) {
                    appendMessages(messages, presenter.chatId, isBeforeLoadedMessages(messages));
                    if (!hasMoreHistory) scrollToMessage(presenter.getLocateMsgId());
                    return;
                }

                if (chatAdapter.messages.size() != 0) {
                    if (loadMode == 1) {
                        appendMessages(messages, presenter.chatId, false);
                    } else if (loadMode == 2) {
                        appendMessages(messages, presenter.chatId, true);
                    }
                } else {
                    // The first page is added 400 ms later and the list jumps to the top. The
                    // second setSelection posted after layout repeats the jump in case the first
                    // ran before the rows existed.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyTip();
                            appendMessages(messages, presenter.chatId, true);
                            listView.setSelection(0);

                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (chatAdapter != null && chatAdapter.getCount() > 0) {
                                        listView.setSelection(0);
                                    }
                                }
                            });
                        }
                    }, 400);
                }
            }
        });

        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                boolean loginTm = data.getBoolean("needLoginTm", false);
                if (loginTm) {
                    presenter.restoreInstanceState(data);
                } else {
                    restoreState(data);
                }
            }
        }
    }

    /**
     * A healthy connection hides the banner. While not already connecting or logging in, and only
     * after a login request was sent, no network shows the banner at once, while a live network
     * shows it only after more than 30 reconnect attempts.
     */
    public void onConnectStateChanged(boolean abnormal) {
        if (!abnormal) {
            netStatusLayout.setVisibility(View.GONE);
            presenter.onConnected();
        } else {
            if (!presenter.isConnecting && !presenter.isLoggingIn) {
                if (!MTDtManager.getDefault().isSendLoginReq) {
                    return;
                }
                if (!NetworkUtils2.isNetworkAvailable(this)) {
                    netStatusLayout.setVisibility(View.VISIBLE);
                    tvNetStatus.setText(getString(R.string.On));
                    updateConnectionStatus(getString(R.string.Xh));
                    tvNetAction.setVisibility(View.GONE);
                } else {
                    tvNetStatus.setText(getString(R.string.Te));
                    updateConnectionStatus(getString(R.string.Xh));
                    tvNetAction.setVisibility(View.GONE);
                    // show the tip only after repeated reconnect attempts
                    if (MTDtManager.getDefault().getConnectTimes() > 30) {
                        netStatusLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void onRefreshView() {
        refreshAdapter();
    }

    @Override
    public void onReceiveTranslateEnabled() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The presenter is cleared before the screen finishes, and tracking reports either the TM
     * event or a chat exit.
     */
    public void exitChat() {
        if (presenter != null) {
            presenter.onClear(true);
        }
        if (chatCallback != null) {
            if (AppConfig2.isTmEnv()) {
                chatCallback.onTMClickEvent("200009", "T0006", presenter.chatId);
            } else {
                chatCallback.onChatExit(presenter.chatId);
            }
        }
        finish();
    }

    @Override
    public void onExtraServiceMenuClick() {
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        if (chatNavigator != null && friend != null) {
            try {
                chatNavigator.createOrder(this, friend.getDomainUserId(), new OrderCardCallback() {
                    // Each order message sent is handed back to the presenter for reporting.
                    private void reportOrderMessage(MessageInfo messageInfo) {
                        presenter.reportMessage(messageInfo);
                    }

                    @Override
                    public void onOrderCreate(@NonNull String userId, @NonNull String orderId, @NonNull String orderEvent) {
                        presenter.refreshAvgAssign();
                        ChatListUtils.sendOrderMsg(userId, orderId, presenter.chatId, orderEvent, this::reportOrderMessage);
                    }

                    @Override
                    public void onOrderTip(@NonNull OrderTipInfo orderTipInfo) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expands the AI panel only from the closed or unset state.
     */
    @Override
    public void hideMenu() {
        if (aiAnimationView != null) {
            if (aiAnimationView.state == AIExpandAnimationView.ExpandState.CLOSE ||
                    aiAnimationView.state == AIExpandAnimationView.ExpandState.NULL) {
                aiAnimationView.expand();
            }
        }
    }

    public HashMap<String, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void processMessageInfo(MessageInfo messageInfo) {
        presenter.translateAutomatically(messageInfo);
        presenter.translateOrShow(messageInfo);
        presenter.markMessageRead(messageInfo);
    }

    /**
     * Type 0 (phone) shows a dial/copy dialog, reusing one that already exists. The dismiss
     * listener clears the field so the next link builds a new dialog. Type 1 (URL) lets the host
     * handle it first and otherwise opens the built-in web view.
     */
    @Override
    public void msgLinkType(int linkType, final String content) {
        if (linkType == 0) {
            menuItems = new ArrayList<>();
            menuItems.add(getResources().getString(R.string.Fd));
            menuItems.add(getResources().getString(R.string.nf));

            if (actionDialog == null) {
                actionDialog = new ActionDialog(this, this, menuItems, content);
            }
            actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (actionDialog != null) {
                        actionDialog.cancel();
                        actionDialog = null;
                    }
                }
            });
            actionDialog.show();
        } else if (linkType == 1) {
            uiHandler.sendEmptyMessage(1);
            if (chatNavigator != null) {
                if (!chatNavigator.handleUrlClick(this, content)) {
                    Intent intent = new Intent(ChatListActivity.this, WebViewActivity.class);
                    Bundle data = new Bundle();

                    data.putString("web_view_url", content);
                    intent.putExtras(data);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(ChatListActivity.this, WebViewActivity.class);
                Bundle data = new Bundle();
                data.putString("web_view_url", content);
                intent.putExtras(data);
                startActivity(intent);
            }
        }
    }

    /**
     * Scrolls 3 s later, replacing any earlier pending scroll. The +1 on setSelection accounts for
     * the header view. The highlight key is set before the row is refreshed with adapter code 125,
     * and a message that is not loaded yet is not refreshed.
     */
    @Override
    public void setUnread(final String svrMsgId, final int finalMsgPosition) {
        if (!StringUtils2.isNotEmpty(svrMsgId)) return;

        chatAdapter.highlightEnabled = true;
        if (pendingScrollTask != null) {
            scrollHandler.removeCallbacks(pendingScrollTask);
        }

        pendingScrollTask = new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(finalMsgPosition, 0);
                listView.setSelection(finalMsgPosition + 1);
                chatAdapter.cacheKey = svrMsgId;
                toaster.dismissProgress();

                // 消息可能还没加载出来
                MessageInfo info = chatAdapter.findMessage(svrMsgId);
                if (StringUtils2.isNull(info)) {
                    return;
                }
                chatAdapter.refreshMessage(info, 125);
            }
        };
        scrollHandler.postDelayed(pendingScrollTask, 3000);
    }

    /**
     * 如果没有更多的数据了，不刷新
     */
    @Override
    public void nextRefresh(boolean nextFlag) {
        // Two phases. On the first call the flag is stored and older messages are pulled from the
        // oldest timestamp minus 1. On a later call after hasMoreData became true, paging ends:
        // the spinner stops, a toast shows unless this was a scroll prefetch, and a welcome tip
        // goes before the oldest item.
        if (hasMoreData) {
            final boolean loadedOld = isLoadingOlder;
            refreshFinish();
            canLoadMore = false;
            if (!loadedOld) {
                ToastUtils.showLayoutToast(this, getString(R.string.Dh));
            }
            if (chatAdapter != null && chatAdapter.getCount() > 0) {
                refreshMessageById(chatAdapter.getItem(0).getTimestamp() - 1);
            }
            return;
        }
        hasMoreData = nextFlag;
        long timestamp = chatAdapter.getCount() > 0 ?
                chatAdapter.getItem(0).getTimestamp() - 1 : DateUtil.getCurrentTime();
        presenter.pullMessageFromServer(timestamp);
    }

    /**
     * Single chats only. The cached friend model is preferred, with the stored friend row as the
     * fallback.
     */
    public void openFriendProfile2() {
        clearInput();

        if (chatCallback != null && !AppConfig2.isTmEnv()) {
            chatCallback.onProfileClick();
        }
        if (presenter.getChatType() == 0 && chatNavigator != null) {
            FriendModel friendInfo = MTCoreData.getDefault().getFriendModelByfid(presenter.getChatId());

            if (StringUtils2.isNotNull(friendInfo) && StringUtils2.isNotNull(friendInfo.getFriend())) {
                FriendInfoVM info2 = ConversationConverter.toFriendInfoVM(friendInfo);
                chatNavigator.openFriendProfile(this, presenter.getCurrentUserId(), info2);
            } else {
                Friend info = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.getChatId());
                if (StringUtils2.isNotNull(info)) {
                    FriendInfoVM info2 = new FriendInfoVM(info);
                    if (StringUtils2.isNotNull(info2)) {
                        chatNavigator.openFriendProfile(this, presenter.getCurrentUserId(), info2);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 107 is the file chooser, 1013 the capture screen (result 1 photo, 2 video), and 108 the
        // album picker. Any other code goes to the host.
        switch (requestCode) {
            case 107:
                handleIntentData(data);
                break;

            case 1013:
                if (resultCode == 1) {
                    String picSelectedSDPath = data.getStringExtra("path");
                    presenter.sendPicFromPath(picSelectedSDPath);
                } else if (resultCode == 2) {
                    TmTrackReporter.trackSimpleEvent(ReportEventType.VideoMsgClick.eventName);
                    String videoPath = data.getStringExtra("path");
                    presenter.sendVideoFromPath(videoPath);
                }
                break;

            case 108:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Uri> selectedUris = AlbumPicker.obtainResult(data);
                    List<String> files = AlbumPicker.obtainPathResult(data);
                    int selectionType = data.getIntExtra("extra_result_selection_type", 0);

                    // Album results are used only when the URI and path lists are non-empty and
                    // the same length, so index i refers to one file in both.
                    if (selectedUris != null && files != null
                            && !selectedUris.isEmpty()
                            && selectedUris.size() == files.size()) {
                        if (selectionType == 1) {
                            presenter.sendPicsFromUris(selectedUris);
                        } else if (selectionType == 2) {
                            for (String picPath : files) {
                                if (picPath != null) {
                                    presenter.sendVideoFromPath(picPath);
                                }
                            }
                            refreshState();
                        } else if (selectionType == 3) {
                            for (int i = 0; i < selectedUris.size(); i++) {
                                String picPath = files.get(i);

                                if (picPath != null) {
                                    String mimeType = getContentResolver().getType(selectedUris.get(i));

                                    if (mimeType != null) {
                                        if (MimeTypeUtils.isImage(mimeType)) {
                                            presenter.sendPicFromPath(picPath);
                                        } else if (MimeTypeUtils.isVideo(mimeType)) {
                                            presenter.sendVideoFromPath(picPath);
                                        }
                                    } else {
                                        // no MIME type from the resolver: decide by the file path
                                        if (ImageSizeUtils2.isImageFile(picPath)) {
                                            presenter.sendPicFromPath(picPath);
                                        } else if (ImageSizeUtils2.isVideoFile(picPath)) {
                                            presenter.sendVideoFromPath(picPath);
                                        }
                                    }
                                }
                            }
                            refreshState();
                        }
                    }
                }
                break;

            default:
                if (chatNavigator != null) {
                    chatNavigator.onActivityResult(this, requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A showing progress dialog takes the back press through the default handling; otherwise
        // the chat exits.
        clearInput();
        if (toaster != null && toaster.isShowing()) {
            super.onBackPressed();
            return;
        }
        if (isFinishing()) {
            return;
        }
        exitChat();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.onViewClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        clearInput();
        // File messages: the view carries the message under tag Dw and its index under Cw, and a
        // null message or index -1 ends the click. Catalogs open the catalog download screen;
        // other files need a first multimedia descriptor, which the presenter turns into a bundle
        // for the download screen.
        if (view.getId() == R.id.kn  ) {
            MessageInfo msgInfo = (MessageInfo) view.getTag(R.id.Dw);
            int messageIndex = (int) view.getTag(R.id.Cw);
            if (StringUtils2.isNull(msgInfo) || messageIndex == -1) {
                // Each early return repeats the two exit calls so the click instrumentation's
                // enter and exit stay paired.
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (msgInfo.getMsgType() == MTMessageType.CATALOG_MESSAGE) {
                MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(msgInfo);
                if (catalog != null) {
                    Intent intent = new Intent(this, TmCatalogDownLoadActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("file_msg_id", msgInfo.getSvrMsgId());
                    bundle.putString("fileName", catalog.getFileName());
                    bundle.putString("downloadUrl", catalog.getDownloadUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            MessageMeta meta = JsonUtils.convert(msgInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor md = null;
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                md = customMeta.getMultiMedias().get(0);
            }
            if (null == md) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The meta is serialized before the asynchronous call so the callback can put it into
            // the bundle.
            String metaJson = JsonUtils.toJson(MessageMeta.class, msgInfo.getMsgMeta());
            presenter.jumpToDownload(md, new BundleCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    bundle.putString("file_meta", metaJson);
                    bundle.putString("file_msg_id", msgInfo.getSvrMsgId());
                    bundle.putString("chat_id_key", msgInfo.getFromUserId());
                    uiHandler.sendEmptyMessage(1);
                    openActivity(TMDownLoadActivity.class, bundle);

                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.showCenter(ChatListActivity.this, getString(R.string.tf));
                }
            });

        } else if (view.getId() == R.id.ir) {

            // Same flow as the file branch, plus the local media URL when the message has one.
            MessageInfo msgInfo = (MessageInfo) view.getTag(R.id.Dw);
            int messageIndex = (int) view.getTag(R.id.Cw);
            if (StringUtils2.isNull(msgInfo) || messageIndex == -1) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (msgInfo.getMsgType() == MTMessageType.CATALOG_MESSAGE) {
                MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(msgInfo);
                if (catalog != null) {
                    Intent intent = new Intent(this, TmCatalogDownLoadActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("file_msg_id", msgInfo.getSvrMsgId());
                    bundle.putString("fileName", catalog.getFileName());
                    bundle.putString("downloadUrl", catalog.getDownloadUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            MessageMeta meta = JsonUtils.convert(msgInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor md = null;
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                md = customMeta.getMultiMedias().get(0);
            }
            if (null == md) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            String metaJson = JsonUtils.toJson(MessageMeta.class, msgInfo.getMsgMeta());
            presenter.jumpToDownload(md, new BundleCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    if (StringUtils2.isNotEmpty(msgInfo.getMediaUrl())) {
                        bundle.putString("local_url", msgInfo.getMediaUrl());
                    }
                    bundle.putString("file_meta", metaJson);
                    bundle.putString("file_msg_id", msgInfo.getSvrMsgId());
                    bundle.putString("chat_id_key", msgInfo.getFromUserId());
                    uiHandler.sendEmptyMessage(1);
                    openActivity(TMDownLoadActivity.class, bundle);
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.showCenter(ChatListActivity.this, getString(R.string.tf));
                }
            });
        } else if (view.getId() == R.id.eo) {
            // 点击了消息头部的个人信息view
            if (isScrolling) {
                // A click arriving while isScrolling is set only clears the flag.
                isScrolling = false;
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (isFromRecordSearch()) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Avatar taps: the user id comes from tag nw. Only single chats with a host callback
            // open a profile, preferring the cached friend model over the stored friend row.
            String uid = (String) view.getTag(R.id.nw);
            if (StringUtils2.isNotEmpty(uid)) {
                uiHandler.sendEmptyMessage(1);
                //跳转个人页面
                if (presenter.getChatType() == 0
                        && chatNavigator != null) {
                    FriendModel item = MTCoreData.getDefault().getFriendModelByfid(uid);
                    if (StringUtils2.isNotNull(item) && StringUtils2.isNotNull(item.getFriend())) {
                        FriendInfoVM friendInfo = ConversationConverter.toFriendInfoVM(item);
                        chatNavigator.openProfile(this, presenter.getCurrentUserId(), friendInfo);
                    } else {
                        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), uid);
                        if (StringUtils2.isNotNull(friend)) {
                            FriendInfoVM friendInfo = new FriendInfoVM(friend);
                            if (StringUtils2.isNotNull(friendInfo))
                                chatNavigator.openProfile(this, presenter.getCurrentUserId(), friendInfo);
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.Jn
                || view.getId() == R.id.rr
                || view.getId() == R.id.Yn
                || view.getId() == R.id.Lr) {
            // Image and video viewer. Every adapter message that yields an ImageMessageBean is
            // collected, and currentPosotion is the list size when the loop reaches the tapped
            // index. Example: media at rows 2, 5 and 9 with a tap on row 5 gives 1.
            if (chatCallback != null) {
                if (AppConfig2.useNewEventCodes()) {
                    chatCallback.onTMClickEvent("200021");
                } else {
                    chatCallback.onTMClickFallback();
                }
            }

            // 点击图片查看
            MessageInfo msgInfo;

            int messageIndex = (int) view.getTag(R.id.Cw);

            if (chatAdapter == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // 当前位置
            int currentPosotion = 0;

            ArrayList<ImageMessageBean> picList = new ArrayList<>();
            for (int i = 0; i < chatAdapter.getMessages().size(); i++) {
                if (i == messageIndex) {
                    currentPosotion = picList.size();
                }
                msgInfo = chatAdapter.getMessages().get(i);
                ImageMessageBean imageMessageBean;
                if (msgInfo.getMsgType().value() == MTMessageType.FAQ_ANSWER_VIDEO.value()
                        || msgInfo.getMsgType().value() == MTMessageType.IMAGE_MESSAGE.value()
                        || msgInfo.getMsgType().value() == MTMessageType.VIDEO_MESSAGE.value()) {
                    if (msgInfo.getMsgType().value() == MTMessageType.FAQ_ANSWER_VIDEO.value()) {
                        imageMessageBean = FaqMessageHelper.createVideoMessageBean(msgInfo);
                    } else if (msgInfo.getMsgType().value() == MTMessageType.IMAGE_MESSAGE.value()) {
                        imageMessageBean = AiMessageUtils.buildAiImageBean(msgInfo);
                    } else if (msgInfo.getMsgType().value() == MTMessageType.VIDEO_MESSAGE.value()) {
                        imageMessageBean = AiMessageUtils.buildFaqVideoBean(msgInfo);
                    } else {
                        imageMessageBean = null;
                    }
                } else {
                    // Other types are offered to AudioCache; null results are skipped below.
                    imageMessageBean = AudioCache.getInstance().toImageMessageBean(msgInfo);
                }

                if (StringUtils2.isNotNull(imageMessageBean)) {
                    picList.add(imageMessageBean);

                }
            }
            if (picList.size() > 0) {
                if (presenter != null) {
                    presenter.onMessageRefresh();
                }
                Intent intent = new Intent(this, ChatMediaPreViewActivity.class);
                intent.putExtra("singleImageIndex",
                        currentPosotion);
                intent.putExtra("chat_id_key", presenter.getChatId());
                intent.putExtra("imagePathLists",
                        picList);
                intent.putExtra("msg_type", presenter.getChatType());
                startActivity(intent);
                overridePendingTransition(0, R.anim.n);
            }
        } else if (view.getId() == R.id.Cr) {
            // Failed-send icon: the view's plain tag is the message. Types 7 and 20 open the
            // resend sheet; any other type is removed and resent at once.
            MessageInfo info = (MessageInfo) view.getTag();
            if (info == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (chatCallback != null) {
                if (AppConfig2.useNewEventCodes()) {
                    chatCallback.onTMClickEvent("200022");
                } else {
                    chatCallback.onTMClickDefault();
                }
            }

            int type = info.getMsgType().value();
            if (type == 7 || type == 20) {
                showMessageActions(info);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            chatAdapter.removeMessage(info);
            presenter.resendFailedMessage(info);
            chatAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.zC || view.getId() == R.id.AC) {
            exitChat();
        } else if (view.getId() == R.id.DC || view.getId() == R.id.EC) {
            if (presenter != null) {
                presenter.onMessageRefresh();
            }
            // The bottom panel hides now, and the profile opens 100 ms later on the list's queue.
            operationPanel.hideBottomPanelImmediately();
            // 延迟打开好友资料页
            listView.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    openFriendProfile2();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }, 100L);
            TmTrackReporter.report(ReportEventType.ViewContactInfo.code);
        } else if (view.getId() == R.id.Da) {
            if (presenter != null) {
                presenter.onMessageRefresh();
            }
            closePopup();
            openChatInfo();
        } else if (view.getId() == R.id.D3) {
            closePopup();
            openNewReport();
            if (!AppConfig2.useNewEventCodes() && chatCallback != null) {
                chatCallback.onTMClickEvent("19031", "T003", presenter.chatId);
            }
        } else if (view.getId() == R.id.On) {
            showCallWaitDialog();
        } else if (view.getId() == R.id.yr) {
            showCallWaitDialog();
        } else if (view.getId() == R.id.l3) {
            closePopup();
            openDisputeIpr();
        } else if (view.getId() == R.id.ur
                || view.getId() == R.id.Ln
                || view.getId() == R.id.nn
                || view.getId() == R.id.Jr) {
            // Only quote messages open the reply screen, centred on the quoted message's reid.
            MessageInfo msgInfo = (MessageInfo) view.getTag();
            MessageMeta msgMeta = msgInfo.getMsgMeta();
            if (msgMeta != null && msgMeta.getCustomMeta() != null && msgMeta.isQuoteMsg()) {
                operationPanel.hideBottomPanelImmediately();
                ArrayList<String> quoteIds = new ArrayList<>();
                quoteIds.add(msgInfo.getSvrMsgId());
                openReplyView(quoteIds, presenter.chatId, presenter.getChatType(), msgMeta.getCustomMeta().getReid());
            }
        } else if (view.getId() == R.id.sn) {
            // Stops both playing animations first. The tapped row then starts playVideo with the
            // e8 animation, whose start task is posted 300 ms later on the adapter's handler.
            if (chatAdapter.loadingAnimation != null) {
                chatAdapter.loadingAnimation.stop();
                if (chatAdapter.imageView != null) {
                    chatAdapter.imageView.setImageResource(R.drawable.e8);
                    ((AnimationDrawable) chatAdapter.imageView.getDrawable()).stop();
                }
            }
            if (chatAdapter.mediaDrawable != null) {
                chatAdapter.mediaDrawable.stop();
                if (chatAdapter.thumbnailView != null) {
                    chatAdapter.thumbnailView.setImageResource(R.drawable.f8);
                    ((AnimationDrawable) chatAdapter.thumbnailView.getDrawable()).stop();
                }
            }
            ImageView thumbnailView = (ImageView) view;
            AudioBean info = (AudioBean) thumbnailView.getTag();
            if (info == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            String filePath = info.getmLocalFilePath();
            int position = info.getPosition();
            if (StringUtils2.isEmpty(filePath) || position == -1) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                currentUserId = info.getmSerMsgId();
                thumbnailView.setImageResource(R.drawable.e8);
                chatAdapter.loadingAnimation = new AnimationDrawable();
                chatAdapter.loadingAnimation = (AnimationDrawable) thumbnailView.getDrawable();
                chatAdapter.handler.postDelayed(chatAdapter.loadingStartTask, 300);
                chatAdapter.imageView = thumbnailView;
                AudioPlayer2.getInstance().playVideo(this, filePath, position, thumbnailView, chatAdapter.handler);
                // 显示已读状态
                if (!info.ismPlayed()) {
                    // First play marks the row as played and asks the presenter to record that by
                    // server id.
                    chatAdapter.markMediaPlayed(info.getPosition());
                    //更新消息状态为已播放
                    presenter.saveDraft(info.getmSerMsgId());
                }
                // A position of -1 after the play call means nothing is playing, so the animation
                // is stopped and reset at once.
                if (AudioPlayer2.currentPlayingPosition == -1) {
                    if (chatAdapter.loadingAnimation != null) {
                        chatAdapter.loadingAnimation.stop();
                    }
                    if (chatAdapter.imageView != null) {
                        chatAdapter.imageView.setImageResource(R.drawable.e8);
                        ((AnimationDrawable) chatAdapter.imageView.getDrawable()).stop();
                    }
                }
            }
        } else if (view.getId() == R.id.Zq) {
            // The audio twin of the branch above, using playAudio and the f8 animation.
            if (chatAdapter.loadingAnimation != null) {
                chatAdapter.loadingAnimation.stop();
                if (chatAdapter.imageView != null) {
                    chatAdapter.imageView.setImageResource(R.drawable.e8);
                    ((AnimationDrawable) chatAdapter.imageView.getDrawable()).stop();
                }
            }
            if (chatAdapter.mediaDrawable != null) {
                chatAdapter.mediaDrawable.stop();
                if (chatAdapter.thumbnailView != null) {
                    chatAdapter.thumbnailView.setImageResource(R.drawable.f8);
                    ((AnimationDrawable) chatAdapter.thumbnailView.getDrawable()).stop();
                }
            }
            ImageView thumbnailView = (ImageView) view;
            AudioBean info = (AudioBean) thumbnailView.getTag();
            if (info == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            String filePath = info.getmLocalFilePath();
            int position = info.getPosition();
            if (StringUtils2.isEmpty(filePath) || position == -1) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                currentUserId = info.getmSerMsgId();
                thumbnailView.setImageResource(R.drawable.f8);
                chatAdapter.mediaDrawable = new AnimationDrawable();
                chatAdapter.mediaDrawable = (AnimationDrawable) thumbnailView.getDrawable();
                chatAdapter.handler.postDelayed(chatAdapter.mediaStartTask, 300);
                chatAdapter.thumbnailView = thumbnailView;
                AudioPlayer2.getInstance().playAudio(this, filePath, position, thumbnailView, chatAdapter.handler);

                if (AudioPlayer2.currentPlayingPosition == -1) {
                    if (chatAdapter.mediaDrawable != null) {
                        chatAdapter.mediaDrawable.stop();
                    }
                    if (chatAdapter.thumbnailView != null) {
                        chatAdapter.thumbnailView.setImageResource(R.drawable.f8);
                        ((AnimationDrawable) chatAdapter.thumbnailView.getDrawable()).stop();
                    }
                }
            }
        } else if (view.getId() == R.id.BC || view.getId() == R.id.CC) {
            // Tracks the tap, then opens the call-wait dialog.
            if (chatCallback != null) {
                if (AppConfig2.useNewEventCodes()) {
                    chatCallback.onTMClickEvent("200109", "T0006", presenter.chatId);
                } else {
                    chatCallback.onTMClickEvent("19027", "T003", presenter.chatId);
                }

            }
           showCallWaitDialog();
        } else if (view.getId() == R.id.r3) {
            MessageInfo info = (MessageInfo) view.getTag();
            // Toggles selection in the non-forward mode.
            toggleMessageSelection(info, false);
        } else if (view.getId() == R.id.yC) {
            loadMoreHistory();
        } else if (view.getId() == R.id.G3) {
            // 重新加载
            bottomBar2.setVisibility(View.GONE);
            presenter.reloadChat();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    private boolean scrollLoadEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The host hooks are read and the listener registered before super.onCreate, so they are
        // already set for setup that runs inside it.
        this.chatNavigator = ConfigManager.getInstance().getAccessPageCallback();
        this.eventHandler = ConfigManager.getInstance().getEventHandler();
        this.chatCallback = ConfigManager.getInstance().getTrackListener();
        if (chatNavigator != null) {
            this.chatNavigator.onActivityAttached(this);
            this.chatNavigator.addListener(this);
        }
        setupOperationListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Popups, guides and pending tasks are removed first. The adapter stops playback before
        // release, both handlers are emptied, and the presenter is released before it is detached.
        logger.info(tag + "ChatListActivity onDestroy:");

        if (forwardGuideHelper != null) {//销毁转接引导Dialog
            forwardGuideHelper.dismiss();
            forwardGuideHelper = null;
        }
        LoadingDialogHelper.INSTANCE.dismissOnMainThread();
        cancelHideRunnable();
        closePopup();
        PopupHelper.setListener(null);
        // Clears the global current-chat id and the presenter's chat id for this screen.
        MTCoreData.getDefault().setChatUid("");
        presenter.chatId = "";
        //释放adapter
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
            chatAdapter.stopPlayback();
            chatAdapter.release();
        }

        if (chatNavigator != null) {
            chatNavigator.onDestroy();
            chatNavigator = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        scrollHandler.removeCallbacksAndMessages(null);

        if (operationPanel != null) {
            operationPanel.removeTranslateListeners();
        }
        if (presenter != null) {
            presenter.release();
        }
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        if (cardRenderer != null) {
            cardRenderer.removeTransferListener(this);
        }

        presenter.detachView();
        MessageDataWatcher.getInstance().clear();
        cancelPendingRunnable();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always exits the chat here, and returning false leaves the system default unused.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitChat();
            return false; //重写此方法，禁止系统back键
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Always consumes the long press, so no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v);
        clearInput();
        if (longPressHelper != null) {
            longPressHelper.onLongPress(v);
        }
        NBSActionInstrumentation.onLongClickEventExit();
        return true;
    }

    /**
     * The new intent replaces the stored one so later getIntent calls see it, and its extras
     * rebuild the chat.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getExtras() != null) {
            // 根据新的 Intent 更新 Activity 的状态
            restoreState(intent.getExtras());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so that the next onResume skips its read report; onResume sets it again
        // at its end.
        presenter.shouldReportRead = false;
    }

    /**
     * Resume refreshes the presenter, loads messages outside mode 2 if not loaded yet, and marks
     * the chat read when it has unread messages. Later resumes also redraw the adapter.
     */
    @Override
    protected void onResume() {
        logger.info(tag + "ChatListActivity onResume:");
        if (presenter != null) {
            presenter.onViewResume();
        }
        if (presenter != null && !isModeTwo()) {
            if (!presenter.isLoaded) presenter.loadMessages();
        }
        if (chatCallback != null) {
            if (AppConfig2.isBuyerMode()) {
                chatCallback.onTMActivityEvent("P0013");
            } else {
                chatCallback.onChatPageShow();
            }
        }
        if (operationPanel.needRefresh && presenter != null) {
            presenter.refreshPanel();
        }
        if (presenter != null && presenter.hasUnread) {
            ReadReportUtils.markAsRead(presenter.chatId);//有未读消息，调用接口标记已读。
        }

        if (isPaused) {
            isPaused = false;
        } else {
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
        if (presenter.shouldReportRead) {
            reportReadMessages();
        }
        presenter.shouldReportRead = true;
        TranslateSettings.translateRecentMessages(this);
        super.onResume();
    }

    /**
     * Reports reads when the list end is visible. In normal mode, being within one row of the end
     * resets the overlay and marks the next history request as a prefetch.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 1 && isFromRecordSearch()) {
            reportReadMessages();
        }
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem == totalItemCount && totalItemCount > 0) {
            reportReadMessages();
        }

        if (!isModeTwo() && !isModeThree()) {
            int realLimitPosition = totalItemCount - 1;
            if (lastVisibleItem >= realLimitPosition && realLimitPosition > 0) {
                resetOverlayState();
                isLoadingOlder = true;
            } else {
                isLoadingOlder = false;
            }
        }

        // Prefetch window: one and a half visible screens, at least 8 rows. Example: 6 visible
        // rows give 9, so a top message row 0 to 8 requests history; 4 visible rows give 8.
        if (!isModeTwo() && !isModeThree() && scrollLoadEnabled && chatAdapter != null && chatAdapter.getCount() > 0 && totalItemCount > 0) {
            int topPosition = firstVisibleItem - listView.getHeaderViewsCount();
            if (canLoadMore && !hasLoaded && visibleItemCount > 0) {
                float pageSizeMultiplier = 1.5f;
                int minPageSize = 8;
                float effectivePageSize = Math.max(visibleItemCount * pageSizeMultiplier, minPageSize);
                if (topPosition >= 0 && topPosition < effectivePageSize) {
                    requestHistory(true);
                }
            }

            //是否已在顶部
            if (topPosition <= 0 && !atListTop) {
                atListTop = true;
                loadMoreIfNeeded();
            } else if (topPosition > 0 && atListTop) {
                atListTop = false;
            }
        }
    }
    /**
     * At idle, the bottom row keeps new messages auto-scrolled (TRANSCRIPT_MODE_ALWAYS_SCROLL);
     * any other position stops the auto-scroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /** 当停止滑动的时候 */
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {//滑动到底部自动追加消息
                refreshListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                refreshListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            }
            System.out.println("onReceiveMsgHasRead onScrollStateChanged");
            reportReadMessages();
            if (isFromRecordSearch()) {
                return;
            }
            if (!isModeTwo() && !isModeThree()) {
                hideEmptyTip();
            }

        }
    }

    @Override
    public void onSpanClick(View widget) {
        // Starts the call flow 200 ms later on a new main-thread Handler.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {//延迟200毫秒
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                onCallClick();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 200);

    }

    /**
     * Resets the socket status when not disconnected, and starts the page-load timer until the
     * first report.
     */
    @Override
    protected void onStart() {
        super.onStart();
        logger.info(tag + "ChatListActivity onStart:");
        if (!MTSDKCore.getDefault().onTcpDisConnectStatus()) {
            MTSDKCore.getDefault().reSetConnectStatus(true, "ChatListActivity onStart");
        }
        if (chatNavigator != null) {
            chatNavigator.onStart();
        }
        if (!hasReportedPageLoad) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
        }
    }

    /**
     * Pauses the panel, stops voice animations and tells the presenter the view stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        logger.info(tag + "ChatListActivity onStop:");
        if (operationPanel != null) operationPanel.pause();

        if (chatNavigator != null) {
            chatNavigator.onStop();
        }

        stopVoiceAnimations();

        if(presenter != null) presenter.onViewStop();

    }


    public void onSendText(String text) {
        if (!text.isEmpty()) {
            presenter.sendText(text);
        }
    }

    @Override
    public boolean isAtBottom() {
        return chatAdapter != null && chatAdapter.isScrolledToBottom();
    }

    /**
     * 记录拒绝权限的状态
     *
     * @param requestCode 请求权限的code
     * @param perms       权限
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull String... perms) {
        List<String> deniedList = Arrays.asList(perms);
        // Each request code fills the shared dialog and sets pendingIndex, which records what the
        // dialog leads to. The branches differ on the result of EasyPermissions.somePermissionPermanentlyDenied. An unlisted
        // request code changes neither, and the dialog is shown with whatever content it already
        // had.
        if (requestCode == 101) {
            if (!EasyPermissions.somePermissionPermanentlyDenied(this, deniedList)) {
                pendingIndex = 4;
                String content = String.format(getString(R.string.Di), getString(R.string.xi), getString(R.string.Ai));
                toaster.showTitleDialog("", content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));

            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.xi), getString(R.string.Ai));
                toaster.showTitleDialog("", content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));

            }

        } else if (requestCode == 100) {
            if (!EasyPermissions.somePermissionPermanentlyDenied(this, deniedList)) {
                pendingIndex = 6;
                String content = String.format(getString(R.string.Di), getString(R.string.Hd), getString(R.string.Fi));
                toaster.showTitleDialog(getString(R.string.Ag), content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Wn));
            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.Hd), getString(R.string.Fi));
                toaster.showTitleDialog(getString(R.string.Ag), content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));
            }

        } else if (requestCode == 103) {
            if (!EasyPermissions.somePermissionPermanentlyDenied(this, deniedList)) {
                pendingIndex = 8;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                toaster.showTitleDialog("", content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));
            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                toaster.showTitleDialog(getString(R.string.Qn), content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));
            }
        } else if (requestCode == 109) {
            pendingIndex = 5;
            String content = getString(R.string.Vj);
            toaster.showTitleDialog(getString(R.string.z0), content);
            toaster.getDialog().setLeftButtonText(getString(R.string.Id));
            toaster.getDialog().setRightButtonText(getString(R.string.Cg));

        } else if (requestCode == 108) {
            pendingIndex = 5;
            String content = getString(R.string.Uj);
            toaster.showTitleDialog(getString(R.string.z0), content);
            toaster.getDialog().setLeftButtonText(getString(R.string.Id));
            toaster.getDialog().setRightButtonText(getString(R.string.Cg));

        } else if (requestCode == 111) {
            if (!EasyPermissions.somePermissionPermanentlyDenied(this, deniedList)) {
                pendingIndex = 9;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                toaster.showTitleDialog("", content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));
            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                toaster.showTitleDialog(getString(R.string.Qn), content);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));
            }
        }
        toaster.getDialog().setRequestCode(requestCode);
        toaster.getDialog().setListener(this);
        toaster.getDialog().setCancelable(false);
        toaster.getDialog().setCanceledOnTouchOutside(false);
        toaster.getDialog().show();
    }


    /**
     * Offline shows an alert, and a call already in progress ignores the tap.
     */
    public void onCallClick() {
        trackBuyerRank(ReportEventType.SendRtcMsgClick.eventName);
        if (!NetworkUtils2.isConnected(this)) {
            showAudio(getString(R.string.Mj));
            return;
        }
        if (operationPanel.isCalling) {
            return;
        }
        showCallDialog();
    }

    public void setTranslateStates(HashMap<String, Boolean> map) {
        checkedMap = map;
    }

    @Override
    public void setHintText(SpannableString content) {
        operationPanel.inputEditText.setText(content);
    }

    @Override
    public void showAlert(String msg) {
        if (chatCallback != null && !AppConfig2.isBuyerMode()) {
            chatCallback.onAlert(msg);
        }
    }

    @Override
    public void hidePlaceholder() {
        operationPanel.setupPanel(presenter.chatId, presenter.inquiryId, this, presenter.panelConfig);
    }

    @Override
    public void showPlaceholder() {
        if (aiAnimationView != null) {
            aiAnimationView.setVisibility(View.GONE);
        }
        ToastUtils.showCenter(this, getString(R.string.pd));
        uiHandler.removeMessages(4);
    }

    /**
     * Sends only when the presenter's record state is 0; duration is cast to int.
     */
    @Override
    public void sendVoiceMessage(long duration, String localPath) {
        if (presenter.getRecordState() == 0) {
            presenter.sendVoice(localPath, (int) duration);
        }
    }


    /**
     * Replaces everything with this history page in history mode, then resets the overlay.
     */
    @Override
    public void prependMessages(List<MessageInfo> messages) {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.setHistoryMode(true);
        chatAdapter.clearMessages();
        chatAdapter.prependMessages(messages);
        resetOverlayState();
        refreshAdapter();
    }

    /**
     * Ends a history load: spinner, guards and timeout all reset.
     */
    @Override
    public void refreshFinish() {
        refreshListView.onRefreshComplete();
        hasLoaded = false;
        isLoadingHistory = false;
        cancelPendingRunnable();
        atListTop = false;
    }

    @Override
    public void onMessageDetail(MessageInfo msg) {
        showReplyPreview(msg, false);
    }


    @Override
    public void showAudio(String message) {
        toaster.showConfirmDialog(message, CallWaitDialog.CallWaitMode.NO_TITLE_ONE, getString(R.string.Wn));
        toaster.setCancelable(false);
    }

    @Override
    public void sendInquiry(View view) {
        if (StringUtils2.isNotEmpty(presenter.inquiryId)) {
            if (chatNavigator != null) {
                try {
                    chatNavigator.openInquiry(this, presenter.inquiryId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the message to the end of the list.
     */
    @Override
    public void showDetail(MessageInfo info) {
        chatAdapter.removeMessage(info);
        chatAdapter.addMessage(info);
        chatAdapter.notifyDataSetChanged();
        refreshAdapter();
    }

    @Override
    public void scrollToTop() {
        if (aiAnimationView != null && (aiAnimationView.state == AIExpandAnimationView.ExpandState.CLOSE || aiAnimationView.state == AIExpandAnimationView.ExpandState.NULL)) {
            aiAnimationView.restoreAnimation();
        }
    }

    @Override
    public void onPanelClick() {
        if (chatCallback != null) {
            if (AppConfig2.isBuyerMode()) {
                chatCallback.onTMClickEvent("200113");
            } else {
                chatCallback.onTMClickEvent("19034");
            }
        }
    }

    @Override
    public void setUserInfo(ChatUserInfoBean params) {
        if (chatAdapter != null) {
            chatAdapter.updateChatUser(params);
        }
    }


    @Override
    public void showTransfer() {
        refreshMessageById(TimeUtil.getServerTime());
    }

    @Override
    public void showWarning(String string) {
    }

    @Override
    public void dismissMenu() {
        if (!isFinishing() && !isDestroyed()) {
            View root = findViewById(R.id.he);
            if (null != root) {
                root.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Zeroes the presenter's tip type and shows the reload bar again.
     */
    public void resetLoadState() {
        presenter.tipType = 0;
        hideEmptyTip();
    }
    protected RequestManager imageRequests;

    @Override
    public void showTyping(String typingText) {
        showTyping();
    }

    @Override
    public void showTyping() {
        // Calls are dropped while chatAdapter is null; otherwise the list is redrawn (the adapter has
        // no typing row of its own).
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPosition(int position) {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showQueueTip() {
        if (operationPanel != null) {
            operationPanel.showQueueTip();
        }
    }

    /**
     * Fast repeated taps are ignored. Voice animations stop before the capture screen opens with
     * request code 1013.
     */
    @Override
    public void onCameraClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        stopVoiceAnimations();
        if (chatCallback != null) {
            if (AppConfig2.isTrackEnabled()) {
                chatCallback.onTMClickEvent("200006");
            } else {
                chatCallback.onPickImageVideo();
            }
        }
        Intent intent = new Intent(this, ImageVideoActivity.class);
        startActivityForResult(intent, 1013);
        overridePendingTransition(R.anim.p, R.anim.G0);
    }

    /**
     * Posted to the main thread because it may be called from elsewhere. It ends the load like
     * refreshFinish, showing a toast only for manual pulls.
     */
    @Override
    public void showGuide() {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // finish the pull-to-refresh and reset the loading state
                refreshListView.onRefreshComplete();
                boolean fromLoadedMoreList = isLoadingOlder;
                hasLoaded = false;
                isLoadingOlder = false;
                cancelPendingRunnable();
                atListTop = false;
                if (!fromLoadedMoreList) {
                    ToastUtils.showCenter(ChatListActivity.this, getString(R.string.Qe));
                }
            }
        });
    }


    @Override
    public void setOnline(boolean str, String skillId) {
        setOperationPanelVisible(str, v -> {
            onBottomPanelClosed();
            if (chatNavigator != null) {
                chatNavigator.accessPage(ChatListActivity.this, skillId);
            }
        });
    }

    /**
     * With no bottom functions open, edit mode stops keyboard resizing and leaving it restores it.
     */
    public void onSwitchMode(boolean isEditModel) {
        clearInput();
        isEditMode = isEditModel;
        operationPanel.setEditMode(isEditModel);
        presenter.setProductCardHidden(isEditModel);
        operationPanel.refreshEditMode(isEditMode);
        if (!operationPanel.bottomFunctionsVisible) {
            if (isEditModel) {
                onBottomPanelToggle(true);
            } else {
                onBottomPanelToggle(false);
            }
        }
    }

    /**
     * An empty or null list adds a welcome tip at server time.
     */
    @Override
    public void setHistory(List<MessageInfo> list) {
        this.chatAdapter.replaceMessages(list);
        this.chatAdapter.notifyDataSetChanged();
        if (list == null || list.isEmpty()) {
            showTransfer();
        }
    }

    @Override
    public void setVisitorInfo(ChatUserInfoBean mChatUserInfo) {
        if (chatAdapter != null) {
            this.chatAdapter.setVisitorInfo(mChatUserInfo);
        }
    }

    @Override
    public void showLoading() {
        refreshAdapter();
    }

    @Override
    public void hideLoading() {
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadProduct(ProductModel info, ProductCardHelper.ProductTextListener listener) {
        operationPanel.showProductCard(info, listener);
    }

    @Override
    public void showSatisfaction() {
        loadMoreHistory();

    }

    /**
     * Connects long-press menu actions to this screen: recall opens the forward screen, forward
     * runs revokeMessage, delete cancels a translation, collect translates and report copies the
     * text.
     */
    private final class LongPressCallback implements MessageActionListener, LongPressEnv {

        @Override
        public boolean isReplyDisabled() {
            return presenter.isBrowseHistory;
        }

        @Override
        public void onMessageRecall(@NonNull MessageInfo messageInfo) {
            ForwardActivity.start(ChatListActivity.this, ForwardSourceMessage.fromMessageInfo(messageInfo));
        }

        @Override
        public void onSpeakerToggle(boolean on) {
            stopVoiceAnimations();
            if (on) {
                RecordManager.getInstance().useEarpieceMode(ChatListActivity.this);
                toaster.showToast(R.string.Zn);
            } else {
                RecordManager.getInstance().useSpeakerMode(ChatListActivity.this);
                toaster.showToast(R.string.ao);
            }
        }

        @Override
        public void onMessageForward(@NonNull MessageInfo messageInfo) {
            revokeMessage(messageInfo);
        }

        @Override
        public void onMessageDelete(@NonNull MessageInfo messageInfo) {
            // Cancels the translation: the message and its stored row lose it, and the row is redrawn.
            TranslateManager.INSTANCE.refreshTranslation(messageInfo, true, new TranslateManager.TranslateStatusCallback() {
                @Override
                public void onSuccess(@NonNull MessageInfo info) {
                    removeMessage(info);
                }
            });
        }

        @Override
        public void onMessageCollect(MessageInfo messageInfo) {
            String text = EmojiHelper.decode(messageInfo.getMessage());
            resendMessage(text, messageInfo);
        }

        @Override
        public void onMessageTranslate(@NonNull MessageInfo messageInfo, boolean on) {
            // Toggles translation for the rows now visible, not just the pressed one.
            presenter.translateVisibleMessages(on, listView, chatAdapter);
        }

        @Override
        public void onMessageQuote(@NonNull MessageInfo messageInfo, boolean on) {
            showReplyPreview(messageInfo, on);
        }

        @Override
        public void onMessageReport(@NonNull MessageInfo messageInfo) {
            // Copies the decoded text, and only when the clipboard service exists and the text is
            // non-empty.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            String text = EmojiHelper.decode(messageInfo.getMessage());
            if (StringUtils2.isNotEmpty(text)) {
                clipboard.setText(text);
            }
        }

    }

    @Override
    public void onServiceMenuClick() {
        // Sending an order: the host lists this buyer's orders to pick from.
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        if (chatNavigator != null && friend != null) {
            chatNavigator.openSelfBuiltOrders(this, MTCoreData.getDefault().getDomainUserid(), friend.getDomainUserId());
        }
    }

    @Override
    public void onTransferMenuClick() {
        // Transferring the chat: the host opens the colleague picker for this buyer.
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        if (chatNavigator != null && friend != null) {
            chatNavigator.openChatWithUser(friend.getDomainUserId());
        }
    }

    @Override
    public void onBottomPanelShown() {
        // Shows a toast and hides voice input.
        scrollToBottom();
    }

    @Override
    public void onPanelExpandChanged(boolean expanded) {
        // The list keeps its place when the panel folds.
    }

    @Override
    public void sendTextMessage(List<String> chunks, String quoteId) {
        presenter.sendTextMessages(chunks, quoteId);
    }

    @Override
    public void showFileMenu() {
        onFileClick();
    }

    @Override
    public void setEnabled(boolean enable) {
        setInputEnabled(enable);
    }
}
