package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.f_2;
import com.bumptech.glide.o_2;
import com.bumptech.glide.request.h_2;
import com.zennoza.library_album.AlbumMimeType;
import com.zennoza.library_album.AlbumPicker;
import com.zennoza.library_album.engine.impl.GlideEngine;
import com.zennoza.library_album.internal.entity.SelectionSpec;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.OrderTipInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.bean.chat.AvgAssignInfo;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateHelper;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ImageCornerTransform;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.guide.ChatForwardGuideHelper;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshBase;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;
import com.britevik.future.tips.view.TipBuilder;
import commonutil.StringUtils2;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import transfer.OnChatTransferListener;
import tracking.events.QuickFunctionTracker;
import textutil.TextFormatter;

@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView, ChatEventCallback, View.OnClickListener,
        View.OnLongClickListener, CallWaitDialog.CallWaitListener, ChatInputCallback, ActionDialog.DialogListener, AbsListView.OnScrollListener,
        ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {
    public static final int MAX_DISPLAY_COUNT = 8;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ImageView backButton2;
    private FrameLayout headerFrame;
    private TextView titleView;
    private ChatMessageAdapter chatAdapter;
    private boolean isPaused;
    private ChatOperationPanelView operationPanel;
    private PopupWindow popupWindow;
    private LinearLayout inputBarLayout;
    private boolean hasLoaded;
    private boolean hasMoreData;
    private TextView hintText2;
    private AccessPageCallback chatNavigator;
    protected o_2 requestManager;
    private String dialNumber;
    private RelativeLayout contentLayout;
    private ActionDialog actionDialog;
    private ActionDialog bottomDialog;
    private LinearLayout bottomBar;
    private boolean hasMoreHistory;
    private TrackListener chatCallback;
    private TextView bottomText;
    String[] permissionList = getMediaPermissions();
    public HashMap<String, Boolean> checkedMap;
    public String draftText = "";
    private ChatForwardGuideHelper forwardGuideHelper;
    private boolean canLoadMore;
    /**
     * -1 means no permission retry is pending.
     */
    private int pendingIndex = -1;
    private float pullOffset = 0;

    @Override
    public void onUnreadCountChanged(int unreadCount) {
    }

    public void showTranslateEntry() {
        // The translate entry stays hidden when unsupported, when the chat is blocked, when input
        // is disabled, or when the current user is muted.
        if (!AppConfig2.isSupported()) return;
        if (MessageDecoder.isChatBlocked(presenter.chatId)) {
            return;
        }
        if (operationPanel.inputDisabled) {
            return;
        }
        // The mute flag comes from the suspicious cache keyed by the current user id; a missing
        // entry counts as not muted.
        Boolean mute = (Boolean) MTDtManager.getDefault().getSuspiciousCache().get(MessageDataWatcher.getInstance().getCurrentUserId());
        if (mute != null && mute) return;
        // Overseas users get the button only with an English locale configured; otherwise the
        // other button id and icon are used.
        if (AppConfig2.isOverseas()) {
            ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
            if (StringUtils2.isNotNull(chatUserConfig)) {
                Locale locale = chatUserConfig.getLocale();
                if (locale == Locale.ENGLISH || locale.getDisplayLanguage().equals("English")) {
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
        chatAdapter.replaceMessages(messages);
        refreshAdapter();
    }

    @Override
    public void showOrderTip(final OrderTipInfo tip) {
        if (tip == null) return;
        View panelView = getLayoutInflater().inflate(R.layout.G4, null);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        popupWindow = new PopupWindow(panelView, screenWidth - DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(162));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, so the input panel keeps focus and the keyboard while the tip is up.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        int[] location = new int[2];
        operationPanel.getLocationOnScreen(location);
        // Measuring with 0, 0 (unspecified) gives the content's natural height, which the offset
        // below needs before the popup is shown.
        panelView.measure(0, 0);
        int panelHeight = panelView.getMeasuredHeight();
        popupWindow.update();

        // Place the popup directly above the operation panel: the panel's top on screen minus the
        // content's measured height. For example, a panel top at 1800 px and content 400 px tall
        // gives y = 1400.
        int popupY = location[1] - panelHeight;
        popupWindow.showAtLocation(operationPanel, Gravity.TOP, 0, popupY);
        panelView.findViewById(R.id.Kk).setOnClickListener(v -> dismissPopup());
        // The avg-assign refresh runs before the order message is sent; the list then scrolls
        // after 500 ms, once the message can be in it.
        panelView.findViewById(R.id.Pk).setOnClickListener(v -> {
            presenter.refreshAvgAssign();
            ChatListUtils.sendOrderMsg(tip.getOrderBusinessId(), tip.getOrderDesc(), presenter.chatId, tip.getOrderId(), msg -> presenter.reportMessage(msg));
            dismissPopup();
            scrollToTime(500);
        });
        // Any touch on the operation panel closes the tip; returning false lets the panel still
        // handle that touch.
        operationPanel.setOnTouchListener((v, event) -> {
            dismissPopup();
            return false;
        });

        ImageView productImg = panelView.findViewById(R.id.Lk);
        TextView productName = panelView.findViewById(R.id.Mk);
        TextView productPrice = panelView.findViewById(R.id.Ok);
        // The product image is loaded only for a non-empty URL; otherwise the view keeps its
        // layout state.
        if (StringUtils2.isNotEmpty(tip.getProductImgUrl())) {
            productImg.setVisibility(View.VISIBLE);
            h_2 requestOptions = ((h_2) new h_2().k()
                    .C(0L)).J0(new ImageCornerTransform(10));
            f_2.E(productImg).load(tip.getProductImgUrl())
                    .i(new h_2().I0(15000))
                    .i(requestOptions)
                    .B1(f_2.E(productImg)
                            .h(R.drawable.Nf))
                    .i1(productImg);
        }
        productName.setText(tip.getProductName());
        productPrice.setText(tip.getProductPrice());
    }

    @Override
    public void handleMenuAction(String action, String text) {
        // Both dialogs are closed and cleared before acting, so a later action never cancels a
        // stale dialog.
        if (actionDialog != null) {
            actionDialog.cancel();
            actionDialog = null;
        }
        if (bottomDialog != null) {
            bottomDialog.cancel();
            bottomDialog = null;
        }
        if (getResources().getString(R.string.Fd).equals(action)) {
            // The dialled number is kept on the activity before the dialer opens.
            dialNumber = text;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + text));
            startActivity(intent);
        } else if (getResources().getString(R.string.nf).equals(action)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Empty text is not copied, and the clipboard keeps whatever it held before.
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

    public void onPullToLoadMore(PullToRefreshBase<ListView> refreshView) {
        if (chatAdapter == null) return;

        // Page from just before the first loaded item, or from the current server time when the
        // list is empty. For example, a first item stamped 5000 requests from 4999, so that item
        // is not asked for again.
        long timestamp = chatAdapter.getCount() > 0 ? chatAdapter.getItem(0).getTimestamp() - 1 : DateUtil.getServerTime();

        // The hasMoreData flag chooses the source: pull from the server while it is set, otherwise
        // run the presenter's pull-down refresh.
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

    public void showReplyPreview(MessageInfo msg, boolean useChatName) {
        // Quoting only happens for chat type 0; for any other type this method does nothing.
        if (presenter.getChatType() == 0) {
            String prefix = getResources().getString(R.string.Kh) + " ";
            String name;
            if (useChatName) {
                String senderId = msg.getFromUserId();
                // For CUSTOMISE messages the quoted name is the current user's, not the sender's.
                String userId = msg.getMsgType() == MTMessageType.CUSTOMISE ?
                        MessageDataWatcher.getInstance().getCurrentUserId() : senderId;
                name = prefix + chatAdapter.getChatUserName2(userId);
            } else {
                name = prefix + presenter.getChatName();
            }
            String text = MessageDecoder.decodeContent(msg);
            operationPanel.showQuote(name, text, msg.getSvrMsgId());
            operationPanel.focusInputWithTouch();
        }
    }

    @Override
    public void openImagePicker() {
        resetListHeight();
        if (chatCallback != null) {
            if (AppConfig2.isOverseas()) {
                chatCallback.onTMClickEvent("200005");
            } else {
                chatCallback.trackPageClick();
            }
        }
        // The picker allows up to 9 images, and request code 108 must match the one checked when
        // its result returns.
        AlbumPicker.from(this)
                .choose(AlbumMimeType.ofImage(), false)
                .countable(false)
                .capture(true)
                .maxSelectable(9)
                .gridExpectedSize(DisplayUtils.dpToPx(120.0F))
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

    @Override
    public void updateMessage(MessageInfo msg) {
        if (listView == null) return;
        if (chatAdapter == null) return;

        // Each lookup can fail and then returns quietly: no view on screen, no cached message, or
        // no anchor in the view.
        View messageView = chatAdapter.getViewByMsgId(msg.getSvrMsgId());
        if (messageView == null) return;

        MessageInfo cachedMsg = chatAdapter.findMessageBySvrId(msg.getSvrMsgId());
        if (cachedMsg == null) return;

        View targetView = messageView.findViewById(R.id.Qn);
        // The tip is anchored on the translation view when the message is showing its translation.
        if (TranslateHelper.INSTANCE.isTranslationShown(cachedMsg)) {
            targetView = messageView.findViewById(R.id.Xn);
        }

        if (targetView == null) return;

        // The flag key holds the current user id, so the tip appears at most once per user. The
        // flag is written before the tip is shown, so it is not retried even if showing fails.
        String key = "receive_msg_long_translate" + MessageDataWatcher.getInstance().getCurrentUserId();
        if (SpHelper.getBoolean(key, false)) return;

        SpHelper.putBoolean(key, true);
        new TipBuilder(this)
                .setContentView(LayoutInflater.from(this).inflate(R.layout.F7, null))
                .setOffsetDp(10)
                .setDuration(3000L)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.d2))
                .setAnchor(targetView)
                .setPosition(0)
                .show();
    }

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
            hideOperationPanel();
            if (chatNavigator != null) {
                chatNavigator.openAccessPage(ChatListActivity.this, nickName, chatId, false);
            }
        });
    }

    @Override
    public void removeMessage(MessageInfo msg) {
        // The refresh runs on the main thread 500 ms later, whatever thread called this. The
        // adapter is checked again at that point because the field may have changed by then.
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
        restoreState(getIntent().getExtras());
    }

    @Override
    public void showProductReady() {
        // Results can arrive after the activity is closing, so views are left alone then.
        if (isFinishing() || isDestroyed()) return;
        View loadingView = findViewById(R.id.he);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUserName(String chatName, String fromUserId) {
        // A null or empty name becomes "" before it is formatted into the title.
        chatName = TextUtils.isEmpty(chatName) ? "" : chatName;
        titleView.setText(TextFormatter.format(chatName));
    }

    @Override
    public void onMessageSelected(MessageInfo msg) {
        sendTextMessage(msg.getSvrMsgId());
    }

    @Override
    public void setUnreadBadge(int unreadCount) {
        // Three cases: in mode two the header is added and both pull directions are enabled; a
        // count of 3 enables both directions and clears hasMoreHistory; otherwise the header is
        // removed only when exactly two headers are present, and only pull-from-start remains.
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

    @Override
    public void setTyping(final String userId, boolean typing) {
        if (typing) {
            // Suggestions follow the typing flag. The hotkey entry is shown and tracked only when
            // it is true.
            operationPanel.setSuggestEnabled(true);
            LinearLayout hotkeyBtn = (LinearLayout) findViewById(R.id.bn);
            hotkeyBtn.setVisibility(View.VISIBLE);
            hotkeyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOperationPanel();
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
        ToastUtils.showToast(this, R.string.Do);
        if (operationPanel != null) {
            operationPanel.setVoiceInputVisible(false);
        }
    }

    @Override
    public void showOfflineTip() {
        operationPanel.setTranslateButtonVisible(true);
    }

    @Override
    public void sendCustomMessage(String text, String businessId, String extra) {
        // Tracking and the input are cleared first, even for chat type 4, which sends nothing.
        if (chatCallback != null) {
            chatCallback.clearTracking();
        }
        clearInput();
        if (presenter.getChatType() != 4) {
            presenter.sendLongText(text, businessId, extra);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.e3;
    }

    @Override
    public void onImagesSelected(List<String> imagePaths, String content) {
        if (chatCallback != null) {
            chatCallback.clearTracking();
        }
        clearInput();
        if (presenter.getChatType() != 4) {
            // The ids returned for the forwarded images are handed back to the presenter so it can
            // follow those multi-media messages.
            List<String> msgIds = presenter.forwardMessages(imagePaths, content);
            presenter.addMultiMediaMsgIds(msgIds);
        }
    }

    @Override
    public void hidePanel() {
        if (chatAdapter != null) {
            // The adapter's list is emptied in place and then redrawn. Nothing happens when there
            // is no adapter yet.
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
        operationPanel.clearProduct();
    }

    @Override
    public void markSendFailed(MessageInfo msg) {
        // A message the adapter already treats as a buyer tip is not added again. Otherwise
        // welcome tips are removed before the message is added.
        if (chatAdapter.hasBuyerTipMessage(msg)) return;

        chatAdapter.removeMessagesByType(MTMessageType.WELCOME_TIP.value());
        chatAdapter.addMessage(msg);
        chatAdapter.notifyDataSetChanged();
        refreshAdapter();
    }

    @Override
    public void onRefreshFinished() {
        refreshChatState();
        refreshAdapter();
    }

    protected void openChatWith(String chatId, String chatName, AvgAssignInfo assignInfo) {
        Bundle bundle = getIntent().getExtras();
        // The extras are rewritten only for a non-empty chat id with existing extras; otherwise
        // the state is restored from the extras unchanged, which may be null.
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
        // The blocked-chat check applies only outside overseas mode; overseas always shows the
        // hint.
        if (!AppConfig2.isOverseas()) {
            if (MessageDecoder.isChatBlocked(presenter.chatId)) {
                return;
            }
        }
        hintText2.setVisibility(View.VISIBLE);
        if (MTCoreData.getDefault().showActiveStatus) {
            // A bullet is put in front of the hint only when active status display is on.
            hintText2.setText("\u2022" + getString(R.string.Qd) + " " + message);
        } else {
            hintText2.setText(getString(R.string.Qd) + " " + message);
        }
        updateAssistantVisibility();
        updateBottomVisibility();
    }

    @Override
    public void onToolbarClick(int viewId) {
        // Both toolbar ids lead to the same extraction request.
        if (viewId == R.id.yv || viewId == R.id.zv) {
            onExtractionRequest();
        }
    }

    @Override
    public void retryPermissionRequest(String permission, int requestCode) {
        // The retry is chosen from pendingIndex, not from the arguments. The initial -1 and any
        // unlisted value do nothing, and case 5 opens the app's settings page and closes this
        // screen.
        switch (pendingIndex) {
            case 6:
                requestAppPermissions(100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                break;
            case 4:
                requestAppPermissions(101, Manifest.permission.RECORD_AUDIO);
                break;
            case 5:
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
}
