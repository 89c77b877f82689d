package com.tm.support.mic.tmsupmicsdk.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.bumptech.glide.o_2;
import com.zennoza.library_camera.activity.ImageVideoActivity;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiTable;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSourceMessage;
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductModel;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressEnv;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.MessageActionListener;
import com.tm.support.mic.tmsupmicsdk.biz.forward.view.ForwardActivity;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;

import commonutil.StringUtils2;
import corelog.Logger2;
import java.util.HashMap;
import java.util.List;

import chattransfer.OnChatTransferListener;

/**
 * Chat screen that hosts the message list, the operation panel and the long-press actions, and
 * receives view and input callbacks from ChatListPresenter.
 */
@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter>
        implements ChatView, ChatEventCallback, View.OnClickListener, View.OnLongClickListener, CallWaitDialog.CallWaitListener,
        ChatInputCallback, ActionDialog.DialogListener,
        AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {

    protected Logger2 logger;
    protected o_2 imageRequests;
    private boolean hasLoaded;
    private boolean isLoadingOlder;
    private boolean isLoadingMore = false;
    private boolean isEditMode = false;
    private boolean atListTop;
    public HashMap<String, Boolean> checkedMap;
    private PullToRefreshListView refreshListView;
    private TrackListener chatCallback;

    private LinearLayout emptyLayout;
    private ChatOperationPanelView operationPanel;
    private ChatMessageAdapter chatAdapter;
    private ActionDialog actionDialog;
    private ActionDialog bottomDialog;
    private ResizeRelativeLayout resizeLayout;
    private AccessPageCallback chatNavigator;
    private ListView listView;

    @Override
    public void showTyping() {
        // Calls are dropped while chatAdapter is null; otherwise the list is redrawn so the typing
        // row appears.
        if (chatAdapter != null) {
            chatAdapter.showTyping();
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPosition(int position) {
        if (chatAdapter != null) {
            chatAdapter.setPosition(position);
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showQueueTip() {
        if (operationPanel != null) {
            operationPanel.showQueueTip();
        }
    }

    @Override
    public void openImageVideoPicker() {
        // Repeated taps within the fast-click window return early, so the picker is not started
        // twice.
        if (isFastClick()) {
            return;
        }
        stopVoiceAnimations();
        // Only one callback fires: the tracking event when tracking is enabled, otherwise
        // onPickImageVideo.
        if (chatCallback != null) {
            if (AppConfig2.isTrackEnabled()) {
                chatCallback.onTMClickEvent("200006");
            } else {
                chatCallback.onPickImageVideo();
            }
        }
        Intent intent = new Intent(this, ImageVideoActivity.class);
        // The picker result comes back through onActivityResult with request code 1013.
        startActivityForResult(intent, 1013);
        overridePendingTransition(R.anim.p, R.anim.G0);
    }

    @Override
    public void showGuide() {
        // Posting to the main looper keeps the list and toast updates on the UI thread whatever
        // thread calls this.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // finish the pull-to-refresh and reset the loading state
                refreshListView.onRefreshComplete();
                // The flag is read before it is reset, so the toast is shown only when the refresh
                // was not loading older messages.
                boolean fromLoadedMoreList = isLoadingOlder;
                hasLoaded = false;
                isLoadingOlder = false;
                cancelPendingRunnable();
                atListTop = false;
                if (!fromLoadedMoreList) {
                    ToastUtils.show(ChatListActivity.this, getString(R.string.Qe));
                }
            }
        });
    }


    @Override
    public void setOnline(boolean str, String skillId) {
        // The panel's click listener hides the panel first, then opens the access page for
        // skillId; nothing opens while chatNavigator is null.
        setOperationPanelVisible(str, v -> {
            hideOperationPanel();
            if (chatNavigator != null) {
                chatNavigator.accessPage(ChatListActivity.this, skillId);
            }
        });
    }

    @Override
    public void onSwitchMode(boolean isEditModel) {
        // Input is cleared before the mode changes, so the panel never shows text from the other
        // mode.
        clearInput();
        isEditMode = isEditModel;
        operationPanel.setEditMode(isEditModel);
        presenter.setProductCardHidden(isEditModel);
        operationPanel.refreshEditMode(isEditMode);
        // Soft-input adjustment follows the edit mode only while the operation panel is hidden;
        // with the panel shown it is left unchanged.
        if (!operationPanel.isPanelShown()) {
            if (isEditModel) {
                setSoftInputAdjust(true);
            } else {
                setSoftInputAdjust(false);
            }
        }
    }

    @Override
    public void setHistory(List<MessageInfo> list) {
        // The adapter gets the list even when it is null or empty; showTransfer runs only in that
        // case.
        this.chatAdapter.setHistory(list);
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
        operationPanel.loadProduct(info, listener);
    }

    @Override
    public void showSatisfaction() {
        loadMoreHistory();

    }

    /**
     * Long-press menu handler; each action delegates to the activity or the presenter, and
     * messageInfo is the pressed message.
     */
    private final class LongPressCallback implements MessageActionListener, LongPressEnv {

        @Override
        public boolean isReplyDisabled() {
            // Replies are disabled while the presenter is browsing history.
            return presenter.isBrowseHistory;
        }

        @Override
        public void onMessageRecall(@NonNull MessageInfo messageInfo) {
            ForwardActivity.startForward(ChatListActivity.this, ForwardSourceMessage.fromMessageInfo(messageInfo));
        }

        @Override
        public void onSpeakerToggle(boolean on) {
            // Voice animations stop before the audio route changes.
            stopVoiceAnimations();
            // on selects earpiece mode and off selects speaker mode, each with its own toast.
            if (on) {
                RecordManager.getInstance().useEarpieceMode(ChatListActivity.this);
                toastHelper.show(R.string.Zn);
            } else {
                RecordManager.getInstance().useSpeakerMode(ChatListActivity.this);
                toastHelper.show(R.string.ao);
            }
        }

        @Override
        public void onMessageForward(@NonNull MessageInfo messageInfo) {
            revokeMessage(messageInfo);
        }

        @Override
        public void onMessageDelete(@NonNull MessageInfo messageInfo) {
            presenter.deleteMessage(messageInfo);
        }

        @Override
        public void onMessageCollect(MessageInfo messageInfo) {
            // The decoded text is resent together with the original message.
            String text = EmojiTable.decode(messageInfo.getMessage());
            resendMessage(text, messageInfo);
        }

        @Override
        public void onMessageTranslate(@NonNull MessageInfo messageInfo, boolean on) {
            // Translation applies to the messages visible in listView, not only to messageInfo.
            presenter.translateVisibleMessages(on, listView, chatAdapter);
        }

        @Override
        public void onMessageQuote(@NonNull MessageInfo messageInfo, boolean on) {
            showReplyPreview(messageInfo, on);
        }

        @Override
        public void onMessageReport(@NonNull MessageInfo messageInfo) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a clipboard service the action returns silently.
            if (clipboard == null) {
                return;
            }
            String text = EmojiTable.decode(messageInfo.getMessage());
            // Empty decoded text leaves the clipboard unchanged.
            if (StringUtils2.isNotEmpty(text)) {
                clipboard.setText(text);
            }
        }

    }
}
