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

import com.bumptech.glide.o_2;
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
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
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

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import transfer.OnChatTransferListener;

@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView,
        ChatEventCallback, View.OnClickListener, View.OnLongClickListener,
        CallWaitDialog.CallWaitListener, ChatInputCallback,
        ActionDialog.DialogListener, AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {

    String[] permissionList = getMediaPermissions();
    String[] permissionsSecond = getStoragePermissions();
    public static final int MODE_NORMAL = 0;
    public static final int REQUEST_AUDIO_PERMISSION = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 4;
    public static final int REQUEST_PROOF_PERMISSION = 5;
    public static final int REQUEST_ATTACHMENT_PERMISSION = 6;
    public static final int REQUEST_VIDEO_PERMISSION = 9;
    public static final int MAX_DISPLAY_COUNT = 8;
    private final int requestLimit = 1013;
    private boolean hasMoreData = false;
    private boolean hasLoaded = false;
    private boolean canLoadMore = true;
    private boolean isLoadingHistory = false;
    private boolean isLoadingOlder = false;
    private boolean atListTop = false;
    protected Logger2 logger = new Logger2(ChatListActivity.class.getSimpleName());
    private boolean hasReportedPageLoad = false;
    private List<String> selectedMsgIds = new ArrayList<>();
    private List<String> unreadMsgIds = new ArrayList<>();
    private List<MessageInfo> messageList = new ArrayList<>();
    private static final long SHORT_DELAY_MS = 400L;
    public String draftText = "";
    private int pendingIndex = -1;
    protected o_2 requestManager;
    private boolean hasMoreHistory = false;
    private int loadMode = MODE_NORMAL;
    private boolean isReadOnly = false;
    private boolean isLocatable = false;
    private boolean isPaused = true;

    // UI成员
    private PopupWindow popupWindow;
    private ChatOperationPanelView operationPanel;
    private float downY;
    private LinearLayout titleBar;
    private FrameLayout bottomBar2;
    private TextView subtitleView;
    private ImageView backButton2;
    private ImageView backButton;
    private TextView titleView;
    private TextView hintText2;
    private FrameLayout headerFrame;
    private LinearLayout loadingLayout;
    private TextView actionText;
    private ListView listView;
    private ResizeRelativeLayout resizeLayout;
    private TipDialog actionDialog2;
    private AIExpandAnimationView aiAnimationView;
    private boolean isRefreshing;
    private PullToRefreshListView refreshListView;
    private LinearLayout assistantLayout;
    private RelativeLayout offlineLayout;

    // 列表/适配器
    private ChatMessageAdapter chatAdapter;

    private LinearLayout emptyLayout;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new MessageHandler2(this);
    private float pullOffset = 0.0F;
    private final Handler uiHandler2 = new Handler(Looper.getMainLooper());
    private Runnable pendingRunnable;
    private Runnable pendingScrollTask;
    private static final long LONG_DELAY_MS = 8000L;
    private boolean isScrolling = false;
    private boolean isEditMode = false;
    private ChatForwardGuideHelper forwardGuideHelper;
    private LongPressMenu longPressHelper;
    private String currentUserId;
    private boolean pendingCall = false;
    private RelativeLayout contentLayout;
    private AccessPageCallback chatNavigator;
    private String dialNumber;
    private CallWaitDialog callWaitDialog;
    private boolean isLeaveMsgSent = false;
    private boolean isInitialized = false;
    private List<String> pendingIds = new ArrayList<>();
    private List<InquiryStatusInfo> inquiryStatusList = new ArrayList<>();
    private EventHandler eventHandler;
    private TextView hintText;
    private LinearLayout assistantIconLayout;
    private LinearLayout assistantLabelLayout;
    private LinearLayout footerLayout;
    private LinearLayout inputRowLayout;
    private TextView clearButton;
    private Runnable searchRetryTask;
    private List<String> menuItems;
    public HashMap<String, Boolean> checkedMap = new HashMap<>();
    private TrackListener chatCallback;
    private ActionDialog bottomDialog;
    private ActionDialog actionDialog3;

    public static final String TAG_GLOBAL_SEARCH_LOCATE = "GlobalSearchLocate";

    private void resetListHeight2() {
        ViewGroup.LayoutParams lp = refreshListView.getLayoutParams();
        // -2 is WRAP_CONTENT, so the list sizes to its rows instead of a fixed height.
        lp.height = -2;
        refreshListView.setLayoutParams(lp);
    }

    private void sendTextMessage(String msgId) {
        toaster.showLoading(R.string.Lg);
        ((ChatListPresenter) presenter).scrollToMessage(msgId, chatAdapter != null ? chatAdapter.getMessages() : null);

    }


    private void bindHeaderViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.yb);
        contentLayout = (RelativeLayout) findViewById(R.id.g4);
        titleBar = (LinearLayout) findViewById(R.id.HC);
        offlineLayout = (RelativeLayout) findViewById(R.id.IC);

        // titleBar must be looked up before initViews2, which sets its layout params.
        if (AppConfig2.isBuyer()) {
            titleBar.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            // The buyer layout turns showActiveStatus on globally in MTCoreData, not just for this
            // screen.
            MTCoreData.getDefault().showActiveStatus = true;
            initViews2();
        } else {
            titleBar.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
            initViews();
        }
    }

    private void handleIntentData(Intent intent) {
        // The shared-file check runs only when the intent carries a data URI.
        if (intent != null && intent.getData() != null) {
            ((ChatListPresenter) presenter).checkSharedFile(intent.getData(), this::handleSendResult);
        }
    }

    /**
     * 上报用户已读消息
     */
    private void reportReadMessages() {
        if (isLocked()) {
            return;
        }
        if (!((ChatListPresenter) presenter).isVisible) {
            return;
        }
        try {
            // 遍历视口中 firstPos ~ lastPos - 1 范围的消息
            int firstPos = 0;
            // ListView positions count header views, so one is subtracted to turn the first
            // visible position into an adapter index; with first visible 3 and last visible 10
            // this gives 2 and 9.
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
            int rangeEnd = lastPos - 1;
            for (int i = firstPos; i <= rangeEnd; i++) {
                MessageInfo msg = chatAdapter.messages.get(i);
                if (msg != null && ChatListUtils.isInquiryCard(msg)) {
                    String inquiryId = ChatListUtils.getCardId(MsgCardType.InquiryCard, msg);
                    // pendingIds keeps an inquiry id from being queued twice, however often this
                    // runs while the card stays on screen.
                    if (StringUtils2.isNotEmpty(inquiryId) && !pendingIds.contains(inquiryId)) {
                        InquiryStatusInfo statusInfo = new InquiryStatusInfo();
                        statusInfo.setInquiryId(inquiryId);
                        statusInfo.setSend(chatAdapter.isSentByMe(msg));
                        statusInfo.setTimestamp(DateUtil.now());
                        inquiryStatusList.add(statusInfo);
                        pendingIds.add(inquiryId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing the queued message first means a burst of calls leaves a single message 3, sent
        // 800 ms after the last call.
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 800L);
    }

    private void showForwardConfirmDialog(final int count, final List<String> svrMsgIds, final int mode) {
        // The dialog is built once and reused; its text is fixed when it is first created.
        if (callWaitDialog == null) {
            String dialogText = String.format(getString(R.string.Hg), "" + count);
            callWaitDialog = new CallWaitDialog(
                    this,
                    dialogText,
                    CallWaitDialog.CallWaitMode.NO_TITLE_TWO
            );
        }
        callWaitDialog.setCancelable(false);
        callWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back press so the dialog stays open; with
                // setCancelable(false) it can only be closed by its buttons.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        callWaitDialog.setListener(new CallWaitDialog.CallWaitListener() {
            @Override
            public void retryPermissionRequest(String content, int type) {
                // This callback serves as the confirm action; nothing is forwarded when no ids are
                // selected or no navigator is set.
                if (svrMsgIds.size() > 0 && chatNavigator != null) {
                    String currentFriendId = MTCoreData.getDefault().getFriendDomainUserId(presenter.getCurrentUserId(), ((ChatListPresenter) presenter).chatId);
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
                // The assistant area is refreshed only when the active status is hidden.
                updateAssistantVisibility();
            }
            updateBottomVisibility();
        }
        // A status matching neither string hides the subtitle even for buyers, overriding the
        // visibility set above.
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

    private void showRevokeConfirmDialog(final MessageInfo messageInfo) {
        if (callWaitDialog == null) {
            callWaitDialog = new CallWaitDialog(this, getString(R.string.Jj), CallWaitDialog.CallWaitMode.NO_TITLE_ONE);
        }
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
                // The flag is written before the time check, so it is set even when the revoke is
                // refused.
                SpHelper.putBoolean("revokeMsg", "isRevoke", true);
                // 超出可撤回时间则提示并放弃
                if (StringUtils2.isNotNull(messageInfo)
                        && !DateUtil.isWithinRevokePeriod(System.currentTimeMillis(), messageInfo.getTimestamp())) {
                    toaster.showMessage(R.string.Hj);
                    return;
                }
                toaster.showLoading(R.string.Fj);
                Message message = new Message();
                message.what = 2;
                message.obj = messageInfo;
                // The loading indicator stays up until message 2 is handled 1.5 s later.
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
        callWaitDialog.setButtonText(getString(R.string.Ij));
        callWaitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 将列表滚动到指定消息并居中显示；首次命中时通知适配器处理该消息。
     */
    private void scrollToMessage2(String msgId) {
        if (listView == null || chatAdapter == null) {
            return;
        }
        int index = chatAdapter.findPosition(msgId);
        if (index < 0) {
            Log.i("GlobalSearchLocate", "scroll miss: svrMsgId=" + msgId
                    + ", listSize=" + chatAdapter.getCount()
                    + ", first=" + (chatAdapter.getCount() > 0 ? chatAdapter.getItem(0).getSvrMsgId() : "-"));
            return;
        }

        // fetchCustomMsgInfo runs only on the first hit after hasMoreHistory was false; every hit
        // leaves the flag true, so later hits skip the fetch.
        boolean previousHasMoreHistory = hasMoreHistory;
        hasMoreHistory = true;
        int headerCount = listView.getHeaderViewsCount();
        // The adapter index is shifted by the header count to get the ListView position that
        // setSelectionFromTop expects.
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

                operationPanel.toggleInputMode(isKeyboardVisible);
                // When the keyboard hides, only the input mode is switched; the panel keeps the
                // last keyboard height.
                if (isKeyboardVisible) {
                    operationPanel.setProductCardVisible(isKeyboardVisible);
                    presenter.setProductCardHidden(isKeyboardVisible);
                    // 键盘高度减去系统栏高度
                    Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
                    Insets sys = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars());
                    // The IME inset includes the navigation bar, so the bar is subtracted when the
                    // keyboard is taller: an IME bottom of 900 with a 48 px bar gives 852.
                    int calculatedHeight = ime.bottom;
                    if (ime.bottom > sys.bottom) {
                        calculatedHeight = ime.bottom - sys.bottom;
                    }
                    // Height and layout are reapplied only when the keyboard height changes, not
                    // on every insets pass.
                    if (operationPanel.keyboardHeight != calculatedHeight) {
                        operationPanel.keyboardHeight = calculatedHeight;
                        operationPanel.setPanelHeight(calculatedHeight);
                        operationPanel.refreshPanelLayout();
                    }
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    private void cancelHideRunnable() {
        if (searchRetryTask != null && listView != null) {
            listView.removeCallbacks(searchRetryTask);
        }
        // The field is cleared even when listView is null and nothing could be removed.
        searchRetryTask = null;
    }

    private void cancelPendingRunnable() {
        if (pendingRunnable != null) {
            // refreshListView must be non-null whenever pendingRunnable is set, or this throws.
            refreshListView.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    private void initViews2() {
        backButton = (ImageView) findViewById(R.id.zC);
        titleView = (TextView) findViewById(R.id.KC);
        subtitleView = (TextView) findViewById(R.id.Ot);
        hintText2 = (TextView) findViewById(R.id.Wg);

        // The title bar is fixed at 44 dp high, converted to pixels for the current density.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44.0F)));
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

    private void trackBuyerRank(String eventName) {
        // The rank is read once; only the event key changes between buyer and supplier.
        final String rank = ConfigManager.getInstance().getUserInfo().getRank();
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
        // This centres the item: a 1200 px list and a 200 px row give 500. A row that is not laid
        // out yet counts as 0 px high, so its top sits at mid-height.
        int offset = (listHeight - itemHeight) / 2;
        // A row taller than the list would give a negative offset, so it is pinned to the top
        // instead.
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    private boolean hasStoragePermission() {
        // Below API 29 storage access needs READ_EXTERNAL_STORAGE; from 29 on this always returns
        // true. A result of 0 means PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT < 29) {
            return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
        }
        return true;
    }

    private boolean hasMediaPermission() {
        // On API 33 and above, either image or video access is enough.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == 0 || ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == 0) {
                return true;
            }
            // On API 34 and above, partial access to user-selected media also counts as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0) {
                return true;
            }
        }
        // Before API 33, or when no media permission is granted, this falls back to
        // READ_EXTERNAL_STORAGE.
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    @SuppressLint("StringFormatMatches")
    private void toggleMessageSelection(MessageInfo messageInfo, boolean isForwardMode) {

        if (messageInfo == null) {
            return;
        }
        if (ChatListUtils.isNotSelectable(messageInfo)) {
            showAudio(getString(R.string.tf));
            return;
        }
        // In forward mode a tap can only deselect; new messages are added only outside forward
        // mode.
        if (isForwardMode) {
            if (selectedMsgIds.contains(messageInfo.getSvrMsgId())) {
                selectedMsgIds.remove(messageInfo.getSvrMsgId());
                if (messageList.contains(messageInfo)) {
                    messageList.remove(messageInfo);
                }
            }
        } else {
            // selectedMsgIds and messageList are changed together, so the id list and the message
            // list stay in step.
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

        // The toast shows whenever the count equals 30 after a toggle, including a removal that
        // brings it down to 30.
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
            // One of three hints is chosen: no inquiry cards, only inquiry cards, or a mix. Five
            // selected with two inquiries uses the mixed string with "5" and "2".
            String hintText = inquiryCount == 0 ? String.format(getString(R.string.Yc, messageList.size() + "")) : inquiryCount == messageList.size() ? String.format(getString(R.string.nc, inquiryCount + "")) : String.format(getString(R.string.Cc, messageList.size() + "", inquiryCount + ""));
            actionText.setText(hintText);
            actionText.setVisibility(View.VISIBLE);
        } else {
            actionText.setVisibility(View.GONE);
        }
        // The adapter gets the same list instance, so later changes here are visible to it after
        // the next notify.
        chatAdapter.setSelectedIds(selectedMsgIds);
        chatAdapter.notifyDataSetChanged();
    }


}
