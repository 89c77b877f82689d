package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressMenu;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ReadReportUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.TipViewHelper;
import com.tm.support.mic.tmsupmicsdk.view.chatView.AIExpandAnimationView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.LoadingDialogHelper;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.guide.ChatForwardGuideHelper;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;

import commonutil.NetworkUtils2;
import commonutil.StringUtils2;

import logutil.Logger2;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import transfer.CardRenderer;
import transfer.OnChatTransferListener;

@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView, ChatEventCallback,
        View.OnClickListener, View.OnLongClickListener, CallWaitDialog.CallWaitListener, ChatInputCallback, ActionDialog.DialogListener,
        AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {

    private AccessPageCallback chatNavigator;
    private ChatOperationPanelView operationPanel;
    private PullToRefreshListView refreshListView;
    private ChatMessageAdapter chatAdapter;
    private ChatForwardGuideHelper forwardGuideHelper;
    private EventHandler eventHandler;
    private TrackListener chatCallback;
    private AIExpandAnimationView aiAnimationView;
    private LongPressMenu longPressHelper;
    private int pendingIndex = -1;

    public HashMap<String, Boolean> checkedMap;

    private ListView listView;
    private boolean hasLoaded;
    private boolean canLoadMore;
    private Runnable pendingRunnable;
    private boolean scrollLoadEnabled;
    private boolean isLoadingHistory;
    private boolean isLoadingOlder;
    private boolean atListTop;
    private boolean hasReportedPageLoad;
    private boolean isPaused;


    /**
     * UI 主线程处理类
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler;

    private final Handler uiHandler2;

    /**
     * The configuration callbacks and the operation listener are set before super.onCreate, so
     * they are already in place for anything that runs during the base class's creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.chatNavigator = ConfigManager.getInstance().getAccessPageCallback();
        this.eventHandler = ConfigManager.getInstance().getEventHandler();
        this.chatCallback = ConfigManager.getInstance().getTrackListener();
        if (chatNavigator != null) {
            this.chatNavigator.attach(this);
            this.chatNavigator.addListener(this);
        }
        setupOperationListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger2.info(tag + "ChatListActivity onDestroy:");

        // Dismissing the guide dialog here keeps it from outliving the window it belongs to.
        if (forwardGuideHelper != null) {//销毁转接引导Dialog
            forwardGuideHelper.dismiss();
            forwardGuideHelper = null;
        }
        LoadingDialogHelper.INSTANCE.dismissOnMainThread();
        cancelHideRunnable();
        TipViewHelper.setTipListener(null);
        // Clearing the core's chat uid and the presenter's chat id means later incoming data no
        // longer matches this page as the open chat.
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
        // Removing every pending message and callback keeps delayed work from touching views after
        // destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler2.removeCallbacksAndMessages(null);

        if (operationPanel != null) {
            operationPanel.release();
        }
        if (presenter != null) {
            presenter.release();
        }
        // Unregistering from the card renderer drops its reference to this activity.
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
        // Back is fully handled by exitChat; super.onKeyDown is never called for it, so the
        // default back handling does not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitChat();
            return false; //重写此方法，禁止系统back键
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The instrumentation enter and exit calls must stay paired around the handler body.
        NBSActionInstrumentation.onLongClickEventEnter(v);
        clearInput();
        if (longPressHelper != null) {
            longPressHelper.show(v);
        }
        NBSActionInstrumentation.onLongClickEventExit();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; state is only restored when
        // it carries extras.
        setIntent(intent);
        if (intent.getExtras() != null) {
            // 根据新的 Intent 更新 Activity 的状态
            restoreState(intent.getExtras());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the next onResume skips its read report; onResume sets it back to
        // true afterwards.
        presenter.shouldReportRead = false;
    }

    @Override
    protected void onResume() {
        Logger2.info(tag + "ChatListActivity onResume:");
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

        // A set isPaused flag is consumed once and skips this redraw; otherwise the adapter is
        // refreshed on every resume.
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
        TranslateManager.INSTANCE.attach(this);
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 1 && isFromRecordSearch()) {
            reportReadMessages();
        }
        // This is one past the last visible index, so it equals totalItemCount exactly when the
        // last row is on screen: first 10, visible 5, total 15 gives 15.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem == totalItemCount && totalItemCount > 0) {
            reportReadMessages();
        }

        if (!isModeTwo() && !isModeThree()) {
            // True when the view reaches within one row of the end: total 20, first 14, visible 5
            // gives 19 >= 19. It needs at least two items, because realLimitPosition must be above
            // 0.
            int realLimitPosition = totalItemCount - 1;
            if (lastVisibleItem >= realLimitPosition && realLimitPosition > 0) {
                resetOverlayState();
                isLoadingOlder = true;
            } else {
                isLoadingOlder = false;
            }
        }

        if (!isModeTwo() && !isModeThree() && scrollLoadEnabled && chatAdapter != null && chatAdapter.getCount() > 0 && totalItemCount > 0) {
            // Header views are subtracted so the position counts only message rows.
            int topPosition = firstVisibleItem - listView.getHeaderViewsCount();
            if (canLoadMore && !hasLoaded && visibleItemCount > 0) {
                // History is prefetched before the real top is reached, within max(visible * 1.5,
                // 8) rows of it: 4 visible rows give 8, 10 give 15. It stays blocked while
                // hasLoaded is set, and refreshFinish clears that flag.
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
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /** 当停止滑动的时候 */
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getBottom()) {//滑动到底部自动追加消息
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
        // onCallClick runs 200 ms later on the main looper rather than inside the span's click
        // callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {//延迟200毫秒
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The instrumentation pre and post calls must bracket the runnable body.
                NBSRunnableInstrumentation.preRunMethod(this);
                onCallClick();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 200);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.info(tag + "ChatListActivity onStart:");
        // The connect status is reset only when onTcpDisConnectStatus returns false.
        if (!MTSDKCore.getDefault().onTcpDisConnectStatus()) {
            MTSDKCore.getDefault().reSetConnectStatus(true, "ChatListActivity onStart");
        }
        if (chatNavigator != null) {
            chatNavigator.onStart();
        }
        // The page-load timer is started on every onStart until hasReportedPageLoad is set.
        if (!hasReportedPageLoad) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info(tag + "ChatListActivity onStop:");
        // Playback and animation are paused on stop, so nothing keeps running while the page is
        // hidden.
        if (operationPanel != null) operationPanel.pause();

        if (chatNavigator != null) {
            chatNavigator.onStop();
        }

        stopVoiceAnimations();

        if(presenter != null) presenter.onViewStop();

    }


    @Override
    public void onSendText(String text) {
        // Empty text is dropped, and a null text would throw here.
        if (!text.isEmpty()) {
            presenter.sendText(text);
        }
    }

    @Override
    public boolean isAtBottom() {
        return chatAdapter != null && chatAdapter.isAtBottom();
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
        // dialog leads to. The branches differ on the result of EasyPermissions.v. An unlisted
        // request code changes neither, and the dialog is shown with whatever content it already
        // had.
        if (requestCode == 101) {
            if (!EasyPermissions.v(this, deniedList)) {
                pendingIndex = 4;
                String content = String.format(getString(R.string.Di), getString(R.string.xi), getString(R.string.Ai));
                dialog.setContent("", content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Cg));

            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.xi), getString(R.string.Ai));
                dialog.setContent("", content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Cg));

            }

        } else if (requestCode == 100) {
            if (!EasyPermissions.v(this, deniedList)) {
                pendingIndex = 6;
                String content = String.format(getString(R.string.Di), getString(R.string.Hd), getString(R.string.Fi));
                dialog.setContent(getString(R.string.Ag), content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Wn));
            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.Hd), getString(R.string.Fi));
                dialog.setContent(getString(R.string.Ag), content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Cg));
            }

        } else if (requestCode == 103) {
            if (!EasyPermissions.v(this, deniedList)) {
                pendingIndex = 8;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                dialog.setContent("", content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Cg));
            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                dialog.setContent(getString(R.string.Qn), content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Cg));
            }
        } else if (requestCode == 109) {
            pendingIndex = 5;
            String content = getString(R.string.Vj);
            dialog.setContent(getString(R.string.z0), content);
            dialog.getDialog().setLeftButtonText(getString(R.string.Id));
            dialog.getDialog().setRightButtonText(getString(R.string.Cg));

        } else if (requestCode == 108) {
            pendingIndex = 5;
            String content = getString(R.string.Uj);
            dialog.setContent(getString(R.string.z0), content);
            dialog.getDialog().setLeftButtonText(getString(R.string.Id));
            dialog.getDialog().setRightButtonText(getString(R.string.Cg));

        } else if (requestCode == 111) {
            if (!EasyPermissions.v(this, deniedList)) {
                pendingIndex = 9;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                dialog.setContent("", content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Cg));
            } else {
                pendingIndex = 5;
                String content = String.format(getString(R.string.Ci), getString(R.string.Qn), getString(R.string.Ei));
                dialog.setContent(getString(R.string.Qn), content);
                dialog.getDialog().setLeftButtonText(getString(R.string.Id));
                dialog.getDialog().setRightButtonText(getString(R.string.Cg));
            }
        }
        dialog.getDialog().setRequestCode(requestCode);
        // The dialog cannot be cancelled by back or an outside touch, so the user must pick one of
        // its buttons.
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.getDialog().show();
    }


    public void onCallClick() {
        // The click is tracked before the checks, so it is reported even when no call starts.
        trackBuyerRank(ReportEventType.SendRtcMsgClick.eventName);
        if (!NetworkUtils2.isConnected(this)) {
            showAudio(getString(R.string.Mj));
            return;
        }
        // Repeated taps during an ongoing call are ignored.
        if (operationPanel.isCalling) {
            return;
        }
        presenter.startCall();
    }

    @Override
    public void setTranslateStates(HashMap<String, Boolean> map) {
        checkedMap = map;
    }

    @Override
    public void setHintText(SpannableString content) {
        operationPanel.inputView.setText(content);
    }

    @Override
    public void showAlert(String msg) {
        if (chatCallback != null && !AppConfig2.isBuyerMode()) {
            chatCallback.onAlert(msg);
        }
    }

    @Override
    public void hidePlaceholder() {
        operationPanel.bind(presenter.chatId, presenter.inquiryId, this, presenter.panelConfig);
    }

    @Override
    public void showPlaceholder() {
        if (aiAnimationView != null) {
            aiAnimationView.setVisibility(View.GONE);
        }
        ToastUtils.show(this, getString(R.string.pd));
        // A pending message of type 4 is dropped so it cannot act after the placeholder is shown.
        uiHandler.removeMessages(4);
    }

    @Override
    public void onVoiceRecordDone(long duration, String localPath) {
        // The voice note is sent only when the record state is 0. The duration is cast to int,
        // which truncates a long value.
        if (presenter.getRecordState() == 0) {
            presenter.sendVoice(localPath, (int) duration);
        }
    }


    @Override
    public void prependMessages(List<MessageInfo> messages) {
        if (chatAdapter == null) {
            return;
        }
        // The current adapter contents are replaced by the given list in history mode, not
        // extended.
        chatAdapter.setHistoryMode(true);
        chatAdapter.clearMessages();
        chatAdapter.addHistoryMessages(messages);
        resetOverlayState();
        refreshAdapter();
    }

    @Override
    public void refreshFinish() {
        refreshListView.onRefreshComplete();
        // Resetting these flags re-arms the top prefetch and the top-arrival load for the next
        // scroll.
        hasLoaded = false;
        isLoadingHistory = false;
        cancelPendingRunnable();
        atListTop = false;
    }

    @Override
    public void onMessageClick(MessageInfo msg) {
        showReplyPreview(msg, false);
    }


    @Override
    public void showAudio(String message) {
        dialog.showTip(message, CallWaitDialog.CallWaitMode.NO_TITLE_ONE, getString(R.string.Wn));
        dialog.setTouchCancelable(false);
    }

    @Override
    public void sendInquiry(View view) {
        if (StringUtils2.isNotEmpty(presenter.inquiryId)) {
            if (chatNavigator != null) {
                // A failure while opening the inquiry is caught and printed, so it does not end
                // the chat page.
                try {
                    chatNavigator.openInquiry(this, presenter.inquiryId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showDetail(MessageInfo info) {
        // The message is removed before it is added again, so it appears once, at the place
        // addMessage puts it.
        chatAdapter.removeMessage(info);
        chatAdapter.addMessage(info);
        chatAdapter.notifyDataSetChanged();
        refreshAdapter();
    }

    @Override
    public void scrollToTop() {
        // The animation is restored only from the CLOSE or NULL state; any other state is left
        // running.
        if (aiAnimationView != null && (aiAnimationView.state == AIExpandAnimationView.State.CLOSE || aiAnimationView.state == AIExpandAnimationView.State.NULL)) {
            aiAnimationView.restoreAnimation();
        }
    }

    @Override
    public void onTrackClick() {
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
            chatAdapter.setUserInfo(params);
        }
    }


    @Override
    public void showTransfer() {
        // The message refresh is keyed by the current server time.
        refreshMessageById(TimeUtil.getServerTime());
    }

    @Override
    public void showWarning(String string) {
    }

    @Override
    public void dismissMenu() {
        // The view is not touched once the activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            View root = findViewById(R.id.he);
            if (null != root) {
                root.setVisibility(View.VISIBLE);
            }
        }
    }

    public void resetLoadState() {
        // Setting the tip type to 0 and hiding the empty tip return the list to its plain state.
        presenter.tipType = 0;
        hideEmptyTip();
    }
}
