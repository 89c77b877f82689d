package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.IChatListView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressMenu;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ImageListCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;
import com.tm.support.mic.tmsupmicsdk.view.chatView.AIExpandAnimationView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.TipDialog;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshBase;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;

import java.util.List;

import n3.StringUtils2;
import tracking.events.QuickFunctionTracker;
import od.OnChatTransferListener;

@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements IChatListView, ChatEventCallback, View.OnClickListener, View.OnLongClickListener, CallWaitDialog.CallWaitListener, ChatInputCallback, ActionDialog.DialogListener, AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {

    private FrameLayout headerFrame;

    private AIExpandAnimationView aiAnimationView;

    private ListView listView;

    private ChatOperationPanelView operationPanel;

    private int pendingIndex = -1;

    private TrackListener chatCallback;

    private TextView hintText, bottomText;

    private LinearLayout assistantLayout;

    private PullToRefreshListView refreshListView;

    private CallWaitDialog callWaitDialog;

    private FrameLayout bottomBar2;

    private Runnable pendingRunnable;

    private TextView titleView;

    private TipDialog actionDialog2;

    private ImageView backButton2;

    private ChatMessageAdapter chatAdapter;

    private LongPressMenu longPressHelper;

    private AccessPageCallback chatNavigator;

    private Runnable searchRetryTask;

    private boolean isLoadingMore = false;
    private float downY;
    private float pullOffset = 0.0F;
    private boolean isScrolling = false;
    private boolean isEditMode = false;


    private String dialNumber;
    private boolean pendingCall = false;

    private ResizeRelativeLayout resizeLayout;

    private boolean historyLoaded;
    private boolean hasLoaded;
    private boolean refreshPending;
    private boolean isLoadingHistory;
    private boolean isLoadingOlder;
    private boolean atListTop;
    private int loadMode;
    private boolean isViewReady;


    @SuppressLint("HandlerLeak")
    private Handler uiHandler;

    private final Handler uiHandler2;


    @Override
    public void updateStatus(String chatId, boolean open) {
        String msgId = chatAdapter.findInquiryMsgId(chatId);
        chatAdapter.openMessage(msgId, open);
    }

    @Override
    public void showEmptyView() {
        if (chatAdapter != null) {
            chatAdapter.reloadChatUsers();
        }
    }

    @Override
    public void onMessageStatusChanged(String msgId) {
        // Status changes that arrive before the view is ready are ignored rather than queued.
        if (!isViewReady) {
            return;
        }
        refreshMessageItem(chatAdapter.findMessageById(msgId), true);
    }

    @Override
    public void onImagesPicked() {
        if (chatNavigator != null) {
            chatNavigator.requestImages(new ImageListCallback() {
                @Override
                public void onResult(@NonNull List<String> imgList) {
                    presenter.sendImages(imgList, "");
                }
            });
        }
    }

    @Override
    public void showQuickReply(String svrMsgId, boolean open) {
        // The open happens on the main thread 500 ms later, using the svrMsgId and open values
        // captured now.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatAdapter.openMessage(svrMsgId, open);
            }
        }, 500);
    }


    @Override
    public void sendMessage(String message) {

        // Nothing is sent unless the presenter has pending items. Text alone is not sent by this
        // method.
        if (presenter == null || presenter.getPendingItems().isEmpty()) {
            return;
        }
        presenter.sendWithItems(message, presenter.getPendingItems());
        // Pending items are cleared after sending so they are not sent again.
        presenter.clearPendingItems();
    }

    public void setRtcSettingLink(TextView textView, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                startActivity(new Intent(ChatListActivity.this, ChatRtcSettingActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                super.updateDrawState(paint);
                // Fully opaque blue with no underline, overriding the default link style.
                paint.setColor(Color.argb(255, 0, 141, 242));
                paint.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never receives clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight avoids a coloured flash behind the link when it is tapped.
        textView.setHighlightColor(0);
        textView.setText(spannable);
    }


    @Override
    public void setInputEnabled(boolean enable) {
        // A disabled input panel ignores both enable and disable requests.
        if (operationPanel.inputDisabled) return;

        if (enable) {
            operationPanel.setMenuFunctionEnabled(true);
            LinearLayout quickLl = findViewById(R.id.s8);
            quickLl.setVisibility(View.VISIBLE);
            // Each enable call replaces the click listener and runs the tracking calls again.
            quickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside the timeout window the session is closed and the list scrolls to the
                    // bottom. Inside it, only a toast is shown.
                    if (!MessageDataWatcher.getInstance().isTimeout(DateUtil.getCurrentTime())) {

                        hideOperationPanel();
                        ChatSdkFacade.closeSession(presenter.chatId, true, "");
                        scrollToTime(500);
                    } else {
                        ToastUtils.showInfo(ChatListActivity.this, getResources().getString(R.string.Pf));
                    }
                }
            });

            QuickFunctionTracker.track(this);
            QuickFunctionTracker.trackView(this, quickLl);
        } else {
            operationPanel.setMenuFunctionEnabled(false);
        }
        // The quick menu refresh runs for both enable and disable.
        if (AppConfig2.isAssistantMode() && ChatListUtils.isQuickMenuEnabled()) {
            presenter.refreshQuickMenu();
        }
    }

    @Override
    public void hideProgress() {
        // In assistant mode the progress and header views are left as they are.
        if (AppConfig2.isAssistantMode()) return;
        setRefreshing(false);
        assistantLayout.setVisibility(View.GONE);
        hideIconByMode();
        backButton2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionGranted(int permissionCode) {
        super.onPermissionGranted(permissionCode);
        // Permission results are re-checked, because the callback may arrive with only part of the
        // set granted. Codes 109 (audio), 108 (camera and audio) and 100 (camera and audio) each
        // lead to their own action.
        if (permissionCode == 109 && hasPermissions("android.permission.RECORD_AUDIO")) {
            reloadSession();
        }
        if (permissionCode == 108 && hasPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
            reloadSession();
        }
        if (permissionCode == 100 && hasPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
            openImageVideoPicker();
        }
        if (permissionCode == 103 && hasMediaPermission()) {
            openImagePicker();
        }
        if (permissionCode == 111 && hasStoragePermission()) {
            pickFile();
        }
    }

    @Override
    public void onWaitDialogCancel(String message, int conversationId) {

    }

    @Override
    public void appendMessages(List<MessageInfo> list, String chatId, boolean isHistory) {
        if (chatAdapter == null) return;
        // Results for a chat other than the presenter's current one are dropped. chatId must not
        // be null, since equals is called on it.
        if (!chatId.equals(presenter.chatId)) {
            return;
        }
        chatAdapter.addMessages(list, isHistory);
    }

    public void showCallWaitDialog() {
        // The dialog is built once and reused. Its key and wait listeners are replaced on every
        // call.
        if (callWaitDialog == null) {
            String message = getString(R.string.rd);
            callWaitDialog = new CallWaitDialog(this, message, CallWaitDialog.CallWaitMode.NO_TITLE_TWO);
        }
        callWaitDialog.setCancelable(false);
        callWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Only the first back press is consumed. Repeats fall through to default handling,
                // but setCancelable(false) still keeps the dialog open.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        callWaitDialog.setCallWaitListener(new CallWaitDialog.CallWaitListener() {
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
                // Posts message 4 to uiHandler 15000 ms after the retry starts.
                uiHandler.sendEmptyMessageDelayed(4, 15000);
            }
        });
        callWaitDialog.show();

        callWaitDialog.setNegativeText(getString(R.string.Vc));
        callWaitDialog.setPositiveText(getString(R.string.Wc));

        callWaitDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public View getEmptyView() {
        return findViewById(R.id.he);
    }

    @Override
    public void showUnreadCount(int unReadCount) {
        // Only counts 2 and 5 show a toast. Every other value is ignored.
        if (unReadCount == 2) {
            ToastUtils.showError(ChatListActivity.this, getString(R.string.Cd) + getString(R.string.Dd));
        } else if (unReadCount == 5) {
            ToastUtils.showError(ChatListActivity.this, getString(R.string.Bd));
        }
    }


    public void openDisputeIpr() {
        Intent intent = new Intent(ChatListActivity.this, TMDisputeIPRActivity.class);
        intent.putExtra("toUserId", presenter.getToUserId());
        startActivity(intent);
    }


    @Override
    public void scrollToTime(long time) {
        chatAdapter.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the adapter's handler after the delay and selects the end of the list.
                listView.setSelection(chatAdapter.getCount());
            }
        }, time);
    }

    @Override
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // Results return with request code 107. If no picker is installed, the exception is
            // only logged and the user sees nothing.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 107);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideOperationPanel() {
        this.clearInput();
        dismissPopup();
    }

    public void openNewReport() {
        Intent intent = new Intent(ChatListActivity.this, TMNewReportActivity.class);
        intent.putExtra("toUserId", presenter.getToUserId());
        startActivity(intent);
    }

    @Override
    public void clearInput() {
        if (longPressHelper != null) {
            longPressHelper.dismissMenu();
        }
        // The animation view collapses only when it is currently expanded.
        if (aiAnimationView.expandState == AIExpandAnimationView.ExpandState.EXPAND) {
            aiAnimationView.collapse();
        }
    }

    @Override
    public void onPermissionFlowFinished() {
        // The flag is cleared before the call starts, so a second finish event does not dial
        // again.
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
    public void initListeners() {
        operationPanel.setListener(this);
        operationPanel.setTextCallBack(this);
        operationPanel.setTranslateButtonVisible(true);
        // Paging depends on mode. Mode two loads by timestamp in both directions, mode three loads
        // older and newer pages, and any other mode only requests history when pulled down.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (isModeTwo()) {
                    loadMode = 2;

                    // Mode two pages backwards from 1 ms before the oldest loaded item, so that
                    // item is not fetched again. For example, an oldest timestamp of 1000 queries
                    // from "999". An empty list starts from the current time.
                    long startTs = chatAdapter.getCount() > 0 ? (chatAdapter.getItem(0).getTimestamp() - 1) : DateUtil.currentTimestamp();
                    presenter.loadMessages(null, "0", startTs + "", presenter.queryScope, presenter.queryFilter, null);
                } else if (isModeThree()) {
                    // With no items there is nothing to page from. The refresh is completed at
                    // once so the indicator does not stay visible.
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
                    // Mode two pages forwards from 1 ms after the newest item. For example, a
                    // newest timestamp of 1000 queries from "1001". An empty list starts from the
                    // current time.
                    long endTs = chatAdapter.getCount() > 0 ? chatAdapter.getItem(chatAdapter.getCount() - 1).getTimestamp() + 1 : DateUtil.currentTimestamp();
                    presenter.loadMessages(null, "1", endTs + "", presenter.queryScope, presenter.queryFilter, null);
                } else if (isModeThree()) {
                    // Same as pulling down: an empty list ends the refresh immediately.
                    if (chatAdapter == null || chatAdapter.getCount() == 0) {
                        refreshListView.onRefreshComplete();
                        return;
                    }
                    presenter.loadNewerMessages(chatAdapter.getItem(chatAdapter.getCount() - 1).getTimestamp());
                }

            }

            @Override
            public void onRefreshReset() {
                if (isModeTwo()) {
                    // Only mode two removes the header frame when the refresh resets.
                    listView.removeHeaderView(headerFrame);
                }
            }
        });
        refreshListView.setOnScrollListener(this);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any touch-down marks history loading and closes the long-press menu and
                        // the expanded view.
                        isLoadingHistory = true;
                        clearInput();
                        // While a scroll is in progress the down point is kept, so the whole
                        // gesture is measured from where it started.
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
                            // Only while scrolling does a lift reset input focus, and only when
                            // the finger moved more than 150 px sideways or more than 200 px
                            // vertically from the down point. A zero in either stored coordinate
                            // counts as no recorded down point, so the check is skipped.
                            if (downY != 0 && pullOffset != 0 && (Math.abs(motionEvent.getX() - downY) > 150 || Math.abs(motionEvent.getY() - pullOffset) > 200)) {
                                operationPanel.resetInputFocus();
                                view.setFocusableInTouchMode(true);
                                clearInput();
                            }
                            // Clearing both coordinates makes the next lift without a fresh
                            // recorded down point fail the zero check.
                            downY = 0;
                            pullOffset = 0;
                        } else {
                            operationPanel.resetInputFocus();
                            view.requestFocus();
                            view.setFocusableInTouchMode(true);
                            clearInput();
                        }
                        isScrolling = false;
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
        hintText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        bottomBar2.setOnClickListener(this);
    }

    /**
     * Clearing the play listener stops callbacks from updating list views. Each animated icon is
     * reset to its still image before its animation is stopped.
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

    /**
     * Restores the list to full parent height.
     */
    private void resetListHeight() {
        ViewGroup.LayoutParams params = refreshListView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListView.setLayoutParams(params);
    }

    // Ends a refresh that has not completed within 8 seconds and resets the loading flags.
    private void scheduleRefreshTimeout() {
        // At most one timeout is pending. Each call replaces the previous one and restarts the
        // 8000 ms wait.
        cancelPendingRunnable();
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // The field is cleared first, so a later cancel does not target a runnable that
                // has already run.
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
        // An empty id or a missing list only logs and returns, and no retry is scheduled.
        if (StringUtils2.isEmpty(svrMsgId) || listView == null) {
            Log.i("GlobalSearchLocate",
                    "scroll skip: svrMsgId=" + svrMsgId + ", lv=" + listView);
            return;
        }

        scrollToMessage2(svrMsgId);

        cancelHideRunnable();
        // Retry the scroll once the list is laid out and again shortly after.
        searchRetryTask = new Runnable() {
            @Override
            public void run() {
                scrollToMessage2(svrMsgId);
            }
        };
        // The first retry runs after the current layout pass. The second runs 400 ms later, in
        // case items were still being added.
        listView.post(searchRetryTask);
        listView.postDelayed(searchRetryTask, 400);
    }

}
