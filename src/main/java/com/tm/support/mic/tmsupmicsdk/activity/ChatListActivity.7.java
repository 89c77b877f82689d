package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennoza.library_album.AlbumPicker;
import com.zennoza.library_album.MimeTypeUtils;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.OrderTipInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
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
import com.tm.support.mic.tmsupmicsdk.inteface.StringParser;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.AIExpandAnimationView;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;
import com.tm.support.mic.tmsupmicsdk.webview.WebViewActivity;

import commonutil.NetworkUtils2;
import commonutil.StringUtils2;
import converter.ConversationConverter;

import greendao.gen.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ordercard.OnChatTransferListener;
import ordercard.OrderCardCallback;

/**
 * Chat screen. It shows the message list, paged loading, connection status and media sending, and
 * passes pages and links to the host callbacks.
 */
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView,
        ChatEventCallback, View.OnClickListener, View.OnLongClickListener,
        CallWaitDialog.CallWaitListener, ChatInputCallback, ActionDialog.DialogListener,
        AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback,
        ChatActionListener, ChatActionCallback, OnChatTransferListener {
    public static final int MAX_DISPLAY_COUNT = 8;

    private ActionDialog actionDialog;
    protected RequestManager requestManager;
    private ChatMessageAdapter messageAdapter;
    private LongPressMenu longPressHelper;
    private AccessPageCallback accessPageCallback;
    private TrackListener chatCallback;
    private EventHandler eventHandler;
    private List<String> menuItems;
    private AIExpandAnimationView aiExpandView;
    private Runnable pendingScrollTask;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private TextView tvNetStatus;
    private TextView tvNetAction;
    private LinearLayout netStatusLayout;
    private RelativeLayout rootLayout;
    private boolean hasMoreData;
    private boolean canLoadMore;
    private boolean isLoadingOlder;
    private boolean hasMoreHistory;
    private int loadMode;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler;
    private final Handler uiHandler2;
    public HashMap<String, Boolean> checkedMap;

    @Override
    public void initData() {
        (presenter = new ChatListPresenter(true, this, accessPageCallback)).attachView(this);
        presenter.startTask();

        LongPressCallback longPressCallback = new LongPressCallback();
        longPressHelper = new LongPressMenu(this, longPressCallback, longPressCallback, ChatListActivity.class.getName());
        requestManager = Glide.with(this);
        presenter.setListCallback(new StringParser() {

            @Override
            public void onLoadFinish() {
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onLoadFailed() {
                // A failed load resets the load flags and shows the same toast as the end of
                // history.
                resetLoadState();
                ToastUtils.showToast(ChatListActivity.this, getString(R.string.Dh));
            }

            @Override
            public void onSuccess(final List<MessageInfo> messages) {
                // With no adapter the page is dropped before the refresh completes or the list is
                // made visible.
                if (messageAdapter == null) {
                    return;
                }
                mPullRefreshListView.setVisibility(View.VISIBLE);
                mPullRefreshListView.onRefreshComplete();
                // In mode three, isBeforeLoadedMessages decides which side the page goes on. The
                // jump to the located message waits until no history is left.
                if (isModeThree()) {
                    appendMessages(messages, presenter.chatId, isBeforeLoadedMessages(messages));
                    if (!hasMoreHistory) scrollToMessage(presenter.getLocateMsgId());
                    return;
                }

                // With rows already shown, mode 1 adds the page after them and mode 2 before them.
                // Any other mode leaves the page unused.
                if (messageAdapter.messages.size() != 0) {
                    if (loadMode == 1) {
                        appendMessages(messages, presenter.chatId, false);
                    } else if (loadMode == 2) {
                        appendMessages(messages, presenter.chatId, true);
                    }
                } else {
                    // With an empty list the first page is shown 400 ms later, inserted before any
                    // existing rows, and the list is moved to the top.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyTip();
                            appendMessages(messages, presenter.chatId, true);
                            mListView.setSelection(0);

                            // The top is selected again after the list has laid out the new rows,
                            // and only if the adapter holds at least one item.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (messageAdapter != null && messageAdapter.getCount() > 0) {
                                        mListView.setSelection(0);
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
                // With "needLoginTm" set, the presenter restores the saved state; otherwise this
                // screen does.
                boolean loginTm = data.getBoolean("needLoginTm", false);
                if (loginTm) {
                    presenter.restoreInstanceState(data);
                } else {
                    restoreState(data);
                }
            }
        }
    }

    @Override
    public void onConnectStateChanged(boolean abnormal) {
        if (!abnormal) {
            netStatusLayout.setVisibility(View.GONE);
            presenter.onConnected();
        } else {
            // Nothing changes while a connect or login is in progress, or before any login request
            // has been sent.
            if (!presenter.isConnecting && !presenter.isLoggingIn) {
                if (!MTDtManager.getDefault().isSendLoginReq) {
                    return;
                }
                // Without a network the banner shows at once. With a network only the text is set,
                // and the banner stays as it was unless the count below is passed.
                if (!NetworkUtils2.isNetworkAvailable(this)) {
                    netStatusLayout.setVisibility(View.VISIBLE);
                    tvNetStatus.setText(getString(R.string.On));
                    showNetTip(getString(R.string.Xh));
                    tvNetAction.setVisibility(View.GONE);
                } else {
                    tvNetStatus.setText(getString(R.string.Te));
                    showNetTip(getString(R.string.Xh));
                    tvNetAction.setVisibility(View.GONE);
                    // show the tip only after repeated reconnect attempts
                    if (MTDtManager.getDefault().getConnectTimes() > 30) {
                        netStatusLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onRefreshView() {
        refreshView();
    }

    @Override
    public void onMessageListChanged() {
        if (messageAdapter != null) {
            messageAdapter.refreshList();
        }
    }

    /**
     * The presenter is cleared before the exit event is reported, and the screen finishes last.
     */
    public void exitChat() {
        if (presenter != null) {
            presenter.onClear(true);
        }
        if (eventHandler != null) {
            if (AppConfig2.isTmEnv()) {
                eventHandler.onTMClickEvent("200009", "T0006", presenter.chatId);
            } else {
                eventHandler.onChatExit(presenter.chatId);
            }
        }
        finish();
    }

    @Override
    public void onOrderClick() {
        // The order page needs the friend's domain user id, so nothing opens without a stored
        // friend record. Exceptions from the host page are caught and printed.
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        if (accessPageCallback != null && friend != null) {
            try {
                accessPageCallback.openOrderPage(this, friend.getDomainUserId(), new OrderCardCallback() {
                    private void reportOrderMessage(MessageInfo messageInfo) {
                        presenter.reportMessage(messageInfo);
                    }

                    @Override
                    public void onOrderCreate(@NonNull String userId, @NonNull String orderId, @NonNull String orderEvent) {
                        presenter.refreshAvgAssign();
                        ChatListUtils.buildOrderMessage(userId, orderId, presenter.chatId, orderEvent, this::reportOrderMessage);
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

    @Override
    public void hideMenu() {
        if (aiExpandView != null) {
            // Acts only when the panel is closed or has no state yet; an open panel is left as it
            // is.
            if (aiExpandView.state == AIExpandAnimationView.ExpandState.CLOSE ||
                    aiExpandView.state == AIExpandAnimationView.ExpandState.NULL) {
                aiExpandView.expand();
            }
        }
    }

    @Override
    public HashMap<String, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * Translation runs before the message is marked read.
     */
    public void processMessageInfo(MessageInfo messageInfo) {
        presenter.translateAutomatically(messageInfo);
        presenter.translateOrShow(messageInfo);
        presenter.markMessageRead(messageInfo);
    }

    @Override
    public void msgLinkType(int linkType, final String content) {
        // Link type 0 opens a two-item action dialog. Type 1 opens the link, and other types are
        // ignored.
        if (linkType == 0) {
            menuItems = new ArrayList<>();
            menuItems.add(getResources().getString(R.string.Fd));
            menuItems.add(getResources().getString(R.string.nf));

            // An existing dialog is reused with the content it was built with. The dismiss
            // listener below clears it, so the next link builds a new one.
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
            if (accessPageCallback != null) {
                // The host may handle the URL itself; otherwise it opens in WebViewActivity under
                // "web_view_url".
                if (!accessPageCallback.interceptUrl(this, content)) {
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

    @Override
    public void setUnread(final String svrMsgId, final int finalMsgPosition) {
        // An empty message id does nothing.
        if (!StringUtils2.isNotEmpty(svrMsgId)) return;

        messageAdapter.highlightEnabled = true;
        // Only the latest jump request runs; an earlier one still waiting is removed first.
        if (pendingScrollTask != null) {
            uiHandler2.removeCallbacks(pendingScrollTask);
        }

        pendingScrollTask = new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPosition(finalMsgPosition, 0);
                mListView.setSelection(finalMsgPosition + 1);
                messageAdapter.cacheKey = svrMsgId;
                loadingDialog.dismissDialog();

                // 消息可能还没加载出来
                MessageInfo info = messageAdapter.findMessage(svrMsgId);
                if (StringUtils2.isNull(info)) {
                    return;
                }
                messageAdapter.refreshMessage(info, 125);
            }
        };
        // The jump runs 3000 ms later, which gives the target message time to load.
        uiHandler2.postDelayed(pendingScrollTask, 3000);
    }

    /**
     * 如果没有更多的数据了，不刷新
     */
    @Override
    public void nextRefresh(boolean nextFlag) {
        // Once a page has reported more data, the next pull ends the refresh and turns off loading
        // more. It then reloads from one below the oldest shown timestamp, e.g. 1700 gives 1699.
        if (hasMoreData) {
            // Read before refreshFinish() runs, so the toast check below uses the value from
            // before the refresh ended.
            final boolean loadedOld = isLoadingOlder;
            refreshFinish();
            canLoadMore = false;
            if (!loadedOld) {
                ToastUtils.showToast(this, getString(R.string.Dh));
            }
            if (messageAdapter != null && messageAdapter.getCount() > 0) {
                refreshMessageById(messageAdapter.getItem(0).getTimestamp() - 1);
            }
            return;
        }
        hasMoreData = nextFlag;
        // The server pull starts one below the oldest shown timestamp, or at the current time when
        // the list is empty.
        long timestamp = messageAdapter.getCount() > 0 ?
                messageAdapter.getItem(0).getTimestamp() - 1 : DateUtil.getCurrentTime();
        presenter.pullMessageFromServer(timestamp);
    }

    public void openFriendProfile2() {
        clearInput();

        if (eventHandler != null && !AppConfig2.isTmEnv()) {
            eventHandler.onProfileClick();
        }
        // Only for chat type 0 with a host callback. The friend model is used first and the stored
        // Friend record second; with neither, nothing opens.
        if (presenter.getChatType() == 0 && accessPageCallback != null) {
            FriendModel friendInfo = MTCoreData.getDefault().getFriendModelByfid(presenter.getChatId());

            if (StringUtils2.isNotNull(friendInfo) && StringUtils2.isNotNull(friendInfo.getFriend())) {
                FriendInfoVM info2 = ConversationConverter.toFriendInfoVM(friendInfo);
                accessPageCallback.openFriendInfo(this, presenter.getCurrentUserId(), info2);
            } else {
                Friend info = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.getChatId());
                if (StringUtils2.isNotNull(info)) {
                    FriendInfoVM info2 = new FriendInfoVM(info);
                    if (StringUtils2.isNotNull(info2)) {
                        accessPageCallback.openFriendInfo(this, presenter.getCurrentUserId(), info2);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 107:
                handleIntentData(data);
                break;

            case 1013:
                // Result 1 is a picture path and 2 a video path, both under the "path" extra.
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

                    // Both lists must be non-empty and the same size, so index i pairs each Uri
                    // with its path.
                    if (selectedUris != null && files != null
                            && !selectedUris.isEmpty()
                            && selectedUris.size() == files.size()) {
                        // Type 1 sends the Uris as one batch, 2 sends each path as a video, and 3
                        // sorts each item by type. Any other type sends nothing.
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
                            // Items that are neither image nor video, or have a null path, are
                            // skipped.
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
                                        if (ImageSizeUtils.isImageFile(picPath)) {
                                            presenter.sendPicFromPath(picPath);
                                        } else if (ImageSizeUtils.isVideoFile(picPath)) {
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

            // Request codes not handled here go to the host callback, if one is set.
            default:
                if (accessPageCallback != null) {
                    accessPageCallback.onActivityResult(this, requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        clearInput();
        // While the loading dialog is showing, back goes to the framework, and exitChat() is not
        // called.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            super.onBackPressed();
            return;
        }
        // An already finishing screen does not run exitChat() a second time.
        if (isFinishing()) {
            return;
        }
        exitChat();
    }

}
