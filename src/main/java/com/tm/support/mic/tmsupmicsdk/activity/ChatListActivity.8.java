package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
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
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;

import chat.BundleCallback;
import commonutil.StringUtils2;
import converter.ConversationConverter;
import greendao.gen.Friend;

import java.util.ArrayList;

import json.JsonUtils;
import app.tracking.ViewClickTracker;
import transfer.OnChatTransferListener;

@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView,
        ChatEventCallback,
        View.OnClickListener,View.OnLongClickListener,CallWaitDialog.CallWaitListener,
        ChatInputCallback , ActionDialog.DialogListener,AbsListView.OnScrollListener,ChatScrollCallback,ChatTextCallback,ChatActionListener ,ChatActionCallback,  OnChatTransferListener {

    public static final int MODE_NORMAL = 0;
    private ListView listView;

    private String currentUserId;

    private FrameLayout bottomBar2;
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout inputBarLayout;

    private ResizeRelativeLayout resizeLayout;

    private ImageView backButton2;
    /**
     * chat list display view
     */

    private ChatMessageAdapter chatAdapter;


    private TrackListener chatCallback;

    private AccessPageCallback chatNavigator;

    public String draftText = "";

    private LinearLayout emptyLayout;
    private RelativeLayout contentLayout;

    /**
     * The list is filled while the activity instance is built, before onCreate runs.
     */
    String[] permissionList = getMediaPermissions();


    private boolean isLoadingMore = false;
    private boolean isScrolling = false;
    private boolean hasMoreData;
    private boolean hasLoaded;
    private boolean canLoadMore;
    private boolean isLoadingHistory;
    private boolean isLoadingOlder;
    private boolean atListTop;
    /**
     * uiHandler is used without a null check in the profile and download paths, so it must be set
     * before those clicks arrive.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every early return in this method calls onClickEventExit and trackViewOnClick first, the
        // same pair that closes the method. Each new branch that returns early must do the same,
        // or the enter and exit calls no longer match.
        ViewClickTracker.onViewClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // clearInput runs for every click, before the id is checked.
        clearInput();
        if (view.getId() == R.id.kn  ) {
            MessageInfo msgInfo = (MessageInfo) view.getTag(R.id.Dw);
            // The row must carry an Integer under R.id.Cw. A missing tag throws when unboxed,
            // before the -1 check is reached.
            int messageIndex = (int) view.getTag(R.id.Cw);
            if (StringUtils2.isNull(msgInfo) || messageIndex == -1) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Catalog messages go to the catalog download screen and never reach the multimedia
            // parsing below. With no catalog, the click just ends.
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
            // Only the first multimedia descriptor is used. A missing or empty list ends the click
            // with no download.
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                md = (MessageMeta.MultiMediaDescriptor) customMeta.getMultiMedias().get(0);
            }
            if (null == md) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The meta JSON is built before the async request so the callback can add it to the
            // bundle.
            String metaJson = JsonUtils.toJson(MessageMeta.class, msgInfo.getMsgMeta());
            presenter.jumpToDownload(md, new BundleCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    bundle.putString("file_meta", metaJson);
                    bundle.putString("file_msg_id", msgInfo.getSvrMsgId());
                    bundle.putString("chat_id_key", msgInfo.getFromUserId());
                    uiHandler.sendEmptyMessage(1);
                    openPage(TMDownLoadActivity.class, bundle);

                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.showCenter(ChatListActivity.this, getString(R.string.tf));
                }
            });

        } else if (view.getId() == R.id.ir) {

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
                md = (MessageMeta.MultiMediaDescriptor) customMeta.getMultiMedias().get(0);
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
                    // Unlike the R.id.kn branch, this one also passes local_url, and only when the
                    // message has a non-empty media URL.
                    if (StringUtils2.isNotEmpty(msgInfo.getMediaUrl())) {
                        bundle.putString("local_url", msgInfo.getMediaUrl());
                    }
                    bundle.putString("file_meta", metaJson);
                    bundle.putString("file_msg_id", msgInfo.getSvrMsgId());
                    bundle.putString("chat_id_key", msgInfo.getFromUserId());
                    uiHandler.sendEmptyMessage(1);
                    openPage(TMDownLoadActivity.class, bundle);
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.showCenter(ChatListActivity.this, getString(R.string.tf));
                }
            });
        } else if (view.getId() == R.id.eo) {
            // 点击了消息头部的个人信息view
            if (isScrolling) {
                // A click that arrives while isScrolling is set is swallowed and clears the flag,
                // so only that first click is ignored.
                isScrolling = false;
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Opened from record search, the avatar click does nothing.
            if (isFromRecordSearch()) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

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
            if (chatCallback != null) {
                // The new event code and the fallback are exclusive; a null chatCallback skips
                // tracking but still opens the preview.
                if (AppConfig2.useNewEventCodes()) {
                    chatCallback.onTMClickEvent("200021");
                } else {
                    chatCallback.onTMClickFallback();
                }
            }

            // 点击图片查看
            MessageInfo msgInfo;

            int messageIndex2 = (int) view.getTag(R.id.Cw);

            if (chatAdapter == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // 当前位置
            int currentPosotion = 0;

            ArrayList<ImageMessageBean> picList = new ArrayList<>();
            for (int i = 0; i < chatAdapter.getMessages().size(); i++) {
                if (i == messageIndex2) {
                    // currentPosotion is the count of media beans collected before the clicked
                    // row, so it indexes picList, not the message list. Example: rows image(0),
                    // plain text(1, no bean), video(2); clicking row 2 gives currentPosotion 1. An
                    // index of -1 or one past the end leaves it at 0.
                    currentPosotion = picList.size();
                }
                msgInfo = (MessageInfo) chatAdapter.getMessages().get(i);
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
                    // Types other than the three media types go through AudioCache. A null result
                    // simply adds nothing to picList.
                    imageMessageBean = AudioCache.getInstance().toImageMessageBean(msgInfo);
                }

                if (StringUtils2.isNotNull(imageMessageBean)) {
                    picList.add(imageMessageBean);

                }
            }
            // The preview opens only when at least one media bean was built.
            if (picList.size() > 0) {
                if (presenter != null) {
                    ((ChatListPresenter) presenter).onMessageRefresh();
                }
                Intent intent = new Intent(this, ChatMediaPreViewActivity.class);
                intent.putExtra("singleImageIndex",
                        currentPosotion);
                intent.putExtra("chat_id_key", presenter.getChatId());
                intent.putExtra("imagePathLists",
                        picList);
                intent.putExtra("msg_type", presenter.getChatType());
                startActivity(intent);
                // The preview opens with no enter animation and R.anim.n as this screen's exit
                // animation.
                overridePendingTransition(0, R.anim.n);
            }
        } else if (view.getId() == R.id.Cr) {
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
            // Message type values 7 and 20 open the action dialog instead of being resent.
            if (type == 7 || type == 20) {
                showMessageActions(info);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The failed row is taken out of the adapter before the presenter resends it. The list
            // is refreshed once, after both steps.
            chatAdapter.removeMessage(info);
            presenter.resendFailedMessage(info);
            chatAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.zC || view.getId() == R.id.AC) {
            onQuickEntryClick();
        } else if (view.getId() == R.id.DC || view.getId() == R.id.EC) {
            if (presenter != null) {
                ((ChatListPresenter) presenter).onMessageRefresh();
            }
            dismissInputPanels();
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
                ((ChatListPresenter) presenter).onMessageRefresh();
            }
            dismissPopup();
            openChatInfo();
        } else if (view.getId() == R.id.D3) {
            dismissPopup();
            openNewReport();
            // The report is sent only under the old event codes; the new-code path sends nothing
            // here.
            if (!AppConfig2.useNewEventCodes()) {
                chatCallback.onTMClickEvent("19031", "T003", ((ChatListPresenter) presenter).chatId);
            }
        } else if (view.getId() == R.id.On) {
            sendPendingMessage();
        } else if (view.getId() == R.id.yr) {
            sendPendingMessage();
        } else if (view.getId() == R.id.l3) {
            dismissPopup();
            openDisputeIpr();
        } else if (view.getId() == R.id.ur
                || view.getId() == R.id.Ln
                || view.getId() == R.id.nn
                || view.getId() == R.id.Jr) {
            MessageInfo msgInfo = (MessageInfo) view.getTag();
            MessageMeta msgMeta = msgInfo.getMsgMeta();
            // Only quote messages with custom meta open the reply view, and they pass the single
            // server id of the clicked message.
            if (msgMeta != null && msgMeta.getCustomMeta() != null && msgMeta.isQuoteMsg()) {
                dismissInputPanels();
                ArrayList<String> quoteIds = new ArrayList<>();
                quoteIds.add(msgInfo.getSvrMsgId());
                openReplyView(quoteIds, ((ChatListPresenter) presenter).chatId, ((ChatListPresenter) presenter).getChatType(), msgMeta.getCustomMeta().getReid());
            }
        } else if (view.getId() == R.id.sn) {
            // Any running video-side and audio-side animation is stopped and its view reset before
            // new playback starts, so only one row animates at a time.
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
            // An empty local path or a -1 position ends the click without starting playback. The
            // animations stopped above stay stopped.
            if (StringUtils2.isEmpty(filePath) || position == -1) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                // currentUserId is set to the server message id of the clicked item.
                currentUserId = info.getmSerMsgId();
                thumbnailView.setImageResource(R.drawable.e8);
                chatAdapter.loadingAnimation = new AnimationDrawable();
                // The fresh AnimationDrawable is replaced at once by the view's own drawable. The
                // cast needs R.drawable.e8 to resolve to an AnimationDrawable, or it throws
                // ClassCastException.
                chatAdapter.loadingAnimation = (AnimationDrawable) thumbnailView.getDrawable();
                // stopVideoRunnable is posted on the adapter handler 300 ms after the animation is
                // attached.
                chatAdapter.handler.postDelayed(chatAdapter.stopVideoRunnable, 300);
                chatAdapter.imageView = thumbnailView;
                AudioPlayer2.getInstance().playVideo(this, filePath, position, thumbnailView, chatAdapter.handler);
                // 显示已读状态
                if (!info.ismPlayed()) {
                    chatAdapter.markMediaPlayed(info.getPosition());
                    //更新消息状态为已播放
                    presenter.saveDraft(info.getmSerMsgId());
                }
                // When currentPlayingPosition is still -1 after the play call, the animation just
                // attached is stopped and the icon reset.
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
            // Same flow as the video branch but for audio: f8 drawable, mediaDrawable,
            // thumbnailView and stopAudioRunnable. This branch never marks the item played.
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
                chatAdapter.handler.postDelayed(chatAdapter.stopAudioRunnable, 300);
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
            if (chatCallback != null) {
                // The new and old event codes carry different page codes but the same chat id. The
                // pending message is sent even with no callback.
                if (AppConfig2.useNewEventCodes()) {
                    chatCallback.onTMClickEvent("200109", "T0006", ((ChatListPresenter) presenter).chatId);
                } else {
                    chatCallback.onTMClickEvent("19027", "T003", ((ChatListPresenter) presenter).chatId);
                }

            }
           sendPendingMessage();
        } else if (view.getId() == R.id.r3) {
            MessageInfo info = (MessageInfo) view.getTag();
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
}
