package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressTracker;
import com.tm.support.mic.tmsupmicsdk.feature.MICFeatureBottomSheetDialog;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.TipViewHelper;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.chatView.LearnMoreViewFactory;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.guide.ChatForwardGuideHelper;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;
import com.tm.support.mic.tmsupmicsdk.R;
import commonutil.NetworkUtils2;
import commonutil.StringUtils2;
import tracking.events.QuickFunctionTracker;
import chatplugin.CardRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chatplugin.OnChatTransferListener;

@NBSInstrumented
public class ChatListActivity extends
        BasePermissionActivity<ChatListPresenter> implements ChatView, ChatEventCallback, View.OnClickListener, View.OnLongClickListener, CallWaitDialog.CallWaitListener,
        ChatInputCallback, ActionDialog.DialogListener,
        AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback,
        ChatActionListener, ChatActionCallback, OnChatTransferListener {

    private PopupWindow popupWindow;

    public static final int MODE_NORMAL = 0;

    private ChatForwardGuideHelper forwardGuideHelper;

    private ChatOperationPanelView operationPanel;

    private AccessPageCallback chatNavigator;

    private TrackListener eventHandler;

    private float downY;

    private boolean isRefreshing;

    private ImageView leftImage;
    private TextView titleView;
    private TextView subtitle;
    private TextView alreadyRead;
    private ImageView rightImage;
    private RelativeLayout topLayout;
    private LinearLayout hintLayout;
    private ResizeRelativeLayout resizeLayout;
    //聊天内容列表
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ChatMessageAdapter chatAdapter;
    private boolean isLoadingMore = false;
    private boolean isScrolling = false;
    private boolean scrollFlag;
    private boolean hasLoaded;
    private boolean canLoadMore;
    private boolean isLoadingOlder;
    private boolean atListTop;
    private List<String> unreadMsgIds;
    private List<MessageInfo> messageList;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler;
    private final Handler uiHandler2;
    private List<String> pendingIds;
    private List<InquiryStatusInfo> inquiryStatusList;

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

        // This popup and the more menu share one field, so closePopup dismisses whichever was
        // created last.
        popupWindow = new PopupWindow(popupView,
                DisplayUtils.dpToPx(280.0F), DisplayUtils.dpToPx(110.0F));
        // A background drawable lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        //设置背景色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed while the popup is showing. The dismiss listener puts alpha back to
        // 1, so every path that closes the popup must go through dismiss.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.update();

        View anchor = findViewById(R.id.CC);
        popupWindow.showAsDropDown(anchor, 0, DisplayUtils.dpToPx(20.0F));
        //设置超链接
        setClickableLink(tvTipNum, tvTipNum.getText().toString(), 11, tvTipNum.getText().toString().length());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() { //添加pop窗口关闭事件
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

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
        // The field is null until the first popup has been created.
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    private void setOperationPanelVisible(boolean b, View.OnClickListener onClickListener) {
        // When input is disabled, this returns before either branch, so the AI state is left as it
        // was.
        if (operationPanel.inputDisabled) {
            return;
        }
        if (b) {
            operationPanel.setAiEnabled(true);
            LinearLayout ll = findViewById(R.id.Ct);
            ll.setVisibility(View.VISIBLE);
            ll.setOnClickListener(onClickListener);
            // Tracking fires only when the panel is shown.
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
        // Modes two and three never load older pages, and an empty list has no anchor to page
        // from.
        if (isModeTwo() || isModeThree()) {
            return;
        }

        if (null == chatAdapter || chatAdapter.getCount() == 0) {
            return;
        }

        if (!canLoadMore || refreshListView.isRefreshing()) {
            return;
        }

        // The refresh state is set before the timeout is scheduled, so the isRefreshing check
        // blocks a second trigger until the first ends.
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
        // hasLoaded is set before the request goes out, so any later call is ignored until the
        // flag is reset. isLoadingOlder records whether this request was for older history.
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

    private String[] getMediaPermissions() {
        int sdk = Build.VERSION.SDK_INT;

        // Android 14 adds partial media access, Android 13 needs the split image and video
        // permissions, and older versions use the single storage read permission.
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


    private void showForwardGuide(List<MessageInfo> messages) {
        if (AppConfig2.isInternationalVersion()) {
            return;
        }
        // The guide applies only to list mode 1, the domestic version and the TM chat entry. It is
        // shown at most once per activity instance and only when there are messages.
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
        int popHeight = DisplayUtils.dpToPx(150.0F);
        // A restricted chat hides two entries, and the popup shrinks from 150 dp to 100 dp to
        // match.
        if (MessageDecoder.isRestrictedChat(presenter.chatId)) {
            contentView.findViewById(R.id.D3).setVisibility(View.GONE);
            contentView.findViewById(R.id.uf).setVisibility(View.GONE);
            popHeight = DisplayUtils.dpToPx(100.0F);
        }
        // 3. 创建PopupWindow
        popupWindow = new PopupWindow(contentView,
                DisplayUtils.dpToPx(140.0F), popHeight);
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
        int offsetX = DisplayUtils.dpToPx(-118.0F);
        if (AppConfig2.isInternationalVersion()) {
            ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
            if (StringUtils2.isNotNull(userConfig)) {
                if (userConfig.getLocale().getLanguage().equals("ar")) {
                    offsetX = 0;
                }
            }
        }
        // The international version anchors to a different title view.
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


    private void reloadSession() {
        presenter.sendProductInfo();
    }

    private void setupResizeListener() {
        resizeLayout.setmOnSizeChangeListener(new ResizeRelativeLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(boolean isKeyboardVisible, int heightDiff) {
                hideOperationPanel();
                if (isKeyboardVisible) {
                    resetListHeight2();
                    // The 100 ms delay runs the panel and list changes after the layout has
                    // settled at its new height.
                    operationPanel.inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            operationPanel.hideBottomFunctionView(true);
                            operationPanel.setTranslateButtonVisible(false);
                            refreshAdapter();
                        }
                    }, 100L);
                } else {
                    operationPanel.inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            operationPanel.refreshBottomFunctionView();
                            operationPanel.setTranslateButtonVisible(true);
                            // With the keyboard hidden, the list height is restored only when the
                            // bottom function panel is closed, so an open panel keeps its space.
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

    private boolean isFromRecordSearch() {
        // The flag must match this exact string, spelling included.
        return StringUtils2.isNotEmpty(presenter.entranceFlag) &&
                "isFromRecordSerachActivity".equals(presenter.entranceFlag);
    }

    /**
     * Returns true when the adapter is empty, when incoming is null or empty, or when the newest
     * incoming timestamp is not after item 0, which is taken as the oldest shown message. With
     * incoming 100 and 250 and item 0 at 300 it returns true; null entries are skipped, so an
     * all-null list leaves max at Long.MIN_VALUE and also returns true.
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

    private void openReplyView(ArrayList<String> signalIds, String cid, int ctype, String currentSignal) {
        if (isFastClick()) {
            return;
        }
        Bundle b = new Bundle();
        b.putStringArrayList("msgIds", signalIds);
        b.putString("chatId", cid);
        b.putInt("chatType", ctype);
        b.putString("currentMsgId", currentSignal);
        // Mode two marks the reply view as local history.
        if (isModeTwo()) {
            b.putBoolean("isLocalHistory", true);
        }
        openActivity(TMShowViewReplyActivity.class, b);
        overridePendingTransition(0, R.anim.n);
    }

    private void handleSendResult(ChatListPresenter.FileCheckResult result) throws Exception {
        // A result that arrives after the activity is closing is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // A null path means the check failed. A text message is shown in preference to the string
        // resource, and a resource id of 0 means none, so neither toast appears.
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
            chatNavigator.openLink(ctx, url);
    }

    private void resendMessage(String msgId, MessageInfo info) {
        if (null == info) {
            return;
        }
        // When translateIfAllowed returns true nothing else happens. Otherwise only non-empty text
        // is translated, and the tracked length is 0 for a null id.
        if (presenter.translateIfAllowed(info)) {
            return;
        }
        if (StringUtils2.isNotEmpty(info.getMessage())) {
            presenter.translateMessage(info);
            LongPressTracker.trackTranslation(msgId == null ? 0 : msgId.length());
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
        MICFeatureBottomSheetDialog dialog = (MICFeatureBottomSheetDialog) new MICFeatureBottomSheetDialog.Builder(this)
                .setCornerRadius(10f)
                .setContentView(sheetView)
                .setDimAmount(0.1).setCornerRadius(10f)
                .setStyle(R.style.Yl).show();
        sheetView.findViewById(R.id.i5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failed entry is removed from the list before the resend is issued.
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

    final void dispatchInquiries() {
        try {
            CardRenderer cfg = ConfigManager.getInstance().getCardRenderer();
            if (cfg != null) {
                cfg.updateInquiryStatus(this, inquiryStatusList);
                // The pending lists are cleared only after the renderer has received them. With no
                // renderer they are kept for a later call; if updateInquiryStatus throws, they are
                // kept as well.
                pendingIds.clear();
                inquiryStatusList.clear();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLocked() {
        // Chat is locked only while history is being browsed.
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
        // Revoking is refused once two minutes have passed since the message timestamp.
        boolean effective = DateUtil.isWithinTwoMinutes(System.currentTimeMillis(), message.getTimestamp());
        if (!effective) {
            hintHelper.showHint(R.string.Hj);
            return;
        }
        // Without an app context the stored preference cannot be read, so the progress path is
        // forced. isRefreshing is reused here to hold that preference.
        if (MTSDKCore.getDefault().getAppContext() != null) {
            //获取撤回提示框的配置
            isRefreshing = SpHelper.getBoolean("revokeMsg", "isRevoke", false);
        } else {
            isRefreshing = true;
        }
        if (isRefreshing) {
            hintHelper.showProgress(R.string.Fj);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = message;
            // The handler receives what 2 with the message as obj after 1.5 seconds, while the
            // progress hint stays on screen.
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
        // The learn-more tip is added only for non-supplier apps, and only while the adapter
        // exists.
        if (AppTypeChecker.INSTANCE.isNotSupplier() && null != chatAdapter) {
            ChatListActivity act = this;
            View v = LearnMoreViewFactory.createLearnMoreView(this, (ctx, url) -> act.openLink(ctx, url));
            MessageInfo info = presenter.createWelcomeTip(v, id);
            chatAdapter.addOrReplaceMessage(info);

            chatAdapter.notifyDataSetChanged();

        }
    }

    private void handleLoadedMessages() {
        if (messageList.size() > 0) {
            // Sorting first means ids and unreadMsgIds follow the comparator order.
            Collections.sort(messageList, new ChatMessageAdapter.MessageComparator());
            int count = 0;
            int hint = 0;
            List<String> ids = new ArrayList<>();
            for (MessageInfo mi: messageList) {
                // Inquiry cards are counted as hints and their ids also go into unreadMsgIds. That
                // list is only appended to, so calling this twice adds the same ids again.
                if (ChatListUtils.isInquiryCard(mi)) {
                    hint++;
                    unreadMsgIds.add(mi.getSvrMsgId());
                }
                if (mi.isAssign) {
                    count++;
                }
                ids.add(mi.getSvrMsgId());
            }
            // If any message is assigned, the confirm dialog takes over and the navigator is not
            // told. For a non-empty list ids is never empty, so the else branch always runs when
            // count is 0.
            if (count > 0) {
                showForwardConfirmDialog(count, ids, hint);
            } else if (ids.size() > 0) {
                if (chatNavigator != null) {
                    String userId = MTCoreData.getDefault().getFriendDomainUserId(presenter.getCurrentUserId(), presenter.chatId);
                    chatNavigator.onMessagesLoaded(ids, hint, userId);
                }

            }

        } else {
            // An empty list shows a toast and leaves unreadMsgIds unchanged.
            ToastUtils.showLayoutToast(this, this.getString(R.string.zc));
        }
    }

    private void setupOperationListener() {
        TipViewHelper.setListener(new TipViewHelper.TipActionListener() {
            @Override
            public void onBindAccountClick(View view) {
                // With no navigator set, these link clicks do nothing.
                if (null != chatNavigator) {
                    chatNavigator.openWebPage(view.getContext(), TipViewHelper.getWhatsappBindUrl());
                }
            }

            @Override
            public void onReportClick(View view) {
                openNewReport();
            }

            @Override
            public void onLearnMoreClick(View view) {
                if (null != chatNavigator) {
                    chatNavigator.openLink(view.getContext(), TipViewHelper.getOrderProtectionUrl());
                }
            }
        });
    }

}
