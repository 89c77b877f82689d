package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;
import app.tracking.ViewClickTracker;
import applog.Log2;
import logging.Logger2;
import commonutil.StringUtils2;
import json.JsonUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import cards.CardCallback;

/**
 * List adapter for chat rows. It keeps a short-lived text cache for system notices and merges
 * identical background lookups into one.
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    //MessageComparator比较器
    private MessageComparator messageComparator;
    //messages集合
    public List<MessageInfo> messages;
    //LayoutInflater布局加载器
    private LayoutInflater inflater;
    //接口回调
    private AccessPageCallback chatCallback;
    //上下文
    final Context context;
    /**
     * Used as a user id: it is the key into userInfoMap and the id passed to markMergeMsgRead.
     */
    private String filterText = "";
    //当前用户id
    private String currentUserId = "";
    //userInfoMap集合
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    //语音条最小宽度
    private int headerCount = 0;
    //语音条最大宽度
    private int footerCount = 0;
    //录音加载
    private AudioCache mediaLoader;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    //音频、动画状态量
    public ImageView sentVoiceIconView;
    public ImageView thumbnailView;
    public AnimationDrawable sentVoiceAnimation;
    public AnimationDrawable mediaDrawable;
    /**
     * When set, merge clicks use altUserId as the domain user id.
     */
    public boolean locked = false;
    //用户id
    public String altUserId = "";
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    /**
     * A cached text with the time it was stored, taken from elapsedRealtime.
     */
    private static final class TimedEntry {
        final String value;
        final long timestamp;
        TimedEntry(String value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }
    private final ConcurrentHashMap<String, TimedEntry> cacheMap = new ConcurrentHashMap<>();
    private static final class PendingMessage {
        final MessageInfo info;
        final int position;
        PendingMessage(MessageInfo info, int position) {
            this.info = info;
            this.position = position;
        }
    }
    /**
     * Rows waiting on one pending query key. Insertion order is kept, so rows are requeued in the
     * order they asked.
     */
    private static final class MessageGroup {
        final LinkedHashMap<String, PendingMessage> messageMap = new LinkedHashMap<>();
        final ConcurrentHashMap<String, TimedEntry> cache;

        MessageGroup(ConcurrentHashMap<String, TimedEntry> cache) {
            this.cache = cache;
        }
        /**
         * A null message or one with no server id is ignored, and such a row is never requeued
         * when the query ends.
         */
        void addMessage(MessageInfo info, int position) {
            if (info == null) {
                return;
            }
            if (StringUtils2.isEmpty(info.getSvrMsgId())) {
                return;
            }
            // The key is the server id plus the position. Asking twice for the same message at the
            // same position replaces the entry instead of adding a second one.
            messageMap.put(info.getSvrMsgId() + "#" + position, new PendingMessage(info, position));
        }
    }
    /**
     * Queries still running, one group per cache key. An entry is removed when its query succeeds
     * or fails.
     */
    private final ConcurrentHashMap<String, MessageGroup> cardInfoCache = new ConcurrentHashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    //绑定视频消息
    private void bindSentMessage(final int position, final MessageInfo chatInfo, final MessageViewHolder holder) {
        this.bindUserInfo(chatInfo, holder);//绑定用户信息
        if (this.isSelfMessage(chatInfo)) {//判断是否是自己的消息体信息
            holder.receivedLayout.setVisibility(View.GONE);//设置消息体内容不可见
            holder.sentLayout.setVisibility(View.VISIBLE);//发送的消息体内容可见
            //其余消息内容视图全设置为不可见
            holder.sentTextLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentProductCardLayout.setVisibility(View.GONE);
            holder.sentOrderCardLayout.setVisibility(View.GONE);
            holder.sentInquiryCardLayout.setVisibility(View.GONE);
            holder.sentCustomCardLayout.setVisibility(View.GONE);
            holder.sentRichTextLayout.setVisibility(View.GONE);
            holder.sentQuoteLayout.setVisibility(View.GONE);
            holder.sentActionButton.setVisibility(View.GONE);
            //视频设置为可见
            holder.sentVideoLayout.setVisibility(View.VISIBLE);
            holder.sentVideoImage.setOnClickListener(clickListener);
            holder.sentVideoImage.setOnLongClickListener(longClickListener);
            holder.sentVideoImage.setTag(R.id.Dw, chatInfo);
            holder.sentVideoImage.setTag(R.id.Cw, position);
            bindVideo(holder.sentVideoImage, holder.sentVideoDurationText, holder.sentActionButton, chatInfo, position);//绑定视频的内容
            if (chatInfo.getSendStatus() == -1) {//如果发送的状态是-1
                holder.sentVideoPlayIcon.setVisibility(View.GONE);//播放键设置为不可见
                holder.sentVideoProgress.setVisibility(View.VISIBLE);//进度条设置为可见
                if (chatInfo.getExtra() != null) {
                    Log2.instance.debug("进度           " + chatInfo.getExtra());
                    int extra = chatInfo.getExtra();
                    // extra packs two values. Bit 10 (value 1024) picks the progress style, and
                    // every other bit is the progress. Example: 1061 = 1024 + 37 gives style 1 and
                    // progress 37.
                    holder.sentVideoProgress.setProgressStyle((extra & 0b10000000000) >> 10);//第10位为进度样式
                    holder.sentVideoProgress.setProgress(extra & ~0b10000000000);//其余位为进度
                }
            } else {
                holder.sentVideoPlayIcon.setVisibility(View.VISIBLE);//播放键设置为可见
                holder.sentVideoProgress.setVisibility(View.GONE);//进度条设置为不可见
                // Resets progress so a recycled view does not carry over another row's state.
                holder.sentVideoProgress.reset();
            }
            this.bindSendStatus(chatInfo, holder);
            this.showMessageTip(chatInfo, holder);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.receivedTextLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedProductCardLayout.setVisibility(View.GONE);
            holder.receivedOrderCardLayout.setVisibility(View.GONE);
            holder.receivedInquiryCardLayout.setVisibility(View.GONE);
            holder.receivedCustomCardLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.VISIBLE);
            holder.receivedRichTextLayout.setVisibility(View.GONE);
            holder.receivedQuoteLayout.setVisibility(View.GONE);
            holder.receivedVideoImage.setOnClickListener(clickListener);
            holder.receivedVideoImage.setOnLongClickListener(longClickListener);
            holder.receivedVideoImage.setTag(R.id.Dw, chatInfo);
            holder.receivedVideoImage.setTag(R.id.Cw, position);
            holder.receivedActionButton.setTag(position);
            bindVideo(holder.receivedVideoImage, holder.receivedVideoDurationText, holder.receivedActionButton, chatInfo, position);
        }
    }

    //绑定录音信息
    final void bindVoiceMessage(final int position, MessageInfo chatInfo, final MessageViewHolder holder) {
        bindUserInfo(chatInfo, holder);
        final MessageMeta meta = JsonUtils.convert(chatInfo.getMsgMeta(), MessageMeta.class);
        final MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor;
        int duration = 0;
        // Only the first multimedia entry is used. With no entry the duration stays 0.
        if ((customMeta != null) && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            if (multiMediaDescriptor != null) {
                duration = multiMediaDescriptor.getSecond();
            }
        } else {
            multiMediaDescriptor = null;
        }
        if (isSelfMessage(chatInfo)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.sentTextLayout.setVisibility(View.GONE);
            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentProductCardLayout.setVisibility(View.GONE);
            holder.sentOrderCardLayout.setVisibility(View.GONE);
            holder.sentInquiryCardLayout.setVisibility(View.GONE);
            holder.sentCustomCardLayout.setVisibility(View.GONE);
            holder.sentRichTextLayout.setVisibility(View.GONE);
            holder.sentQuoteLayout.setVisibility(View.GONE);
            holder.sentActionButton.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.VISIBLE);//语音设置为可见
            holder.sentVoiceBubble.setTag(chatInfo);
            holder.sentVoiceBubble.setTag(R.id.Cw, position);
            RecordManager.getInstance();
            holder.sentVoiceDurationText.setText(RecordManager.formatSeconds(duration));
            setVoiceBubbleWidth(holder.sentVoiceBubble, duration);

            bindSendStatus(chatInfo, holder);
            AudioPlayer2.getInstance();
            // Only the row whose position matches the player's playing position is animated. The
            // icon and drawable are kept in fields for the runnable posted 150 ms later.
            if (AudioPlayer2.playingPosition == position) {
                holder.sentVoiceIcon.setImageResource(R.drawable.f8);
                sentVoiceIconView = holder.sentVoiceIcon;
                sentVoiceAnimation = new AnimationDrawable();
                sentVoiceAnimation = (AnimationDrawable) sentVoiceIconView.getDrawable();
                handler.postDelayed(sentVoiceAnimRunnable, 150);
            } else {
                // Non-playing rows reset the icon and stop its animation, so a recycled view from
                // the playing row does not keep moving.
                holder.sentVoiceIcon.setImageResource(R.drawable.f8);
                AnimationDrawable playingAnimation = (AnimationDrawable) holder.sentVoiceIcon.getDrawable();
                playingAnimation.stop();
                int sendStatus = chatInfo.getSendStatus();
                mediaLoader.loadAudio(chatInfo.getSvrMsgId(), true, sendStatus, multiMediaDescriptor, chatInfo, holder, new AudioStateCallback(this, holder, position, chatInfo));
            }

        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.receivedTextLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedProductCardLayout.setVisibility(View.GONE);
            holder.receivedOrderCardLayout.setVisibility(View.GONE);
            holder.receivedInquiryCardLayout.setVisibility(View.GONE);
            holder.receivedCustomCardLayout.setVisibility(View.GONE);
            holder.receivedRichTextLayout.setVisibility(View.GONE);
            holder.receivedQuoteLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.VISIBLE);
            holder.receivedActionButton.setTag(position);
            RecordManager.getInstance();
            holder.receivedVoiceDurationText.setText(RecordManager.formatSeconds(duration));
            // 计算语音条长度
            setVoiceBubbleWidth(holder.receivedVoiceBubble, duration);
            AudioPlayer2.getInstance();
            if (AudioPlayer2.playingPosition == position) {
                holder.receivedVoiceIcon.setImageResource(R.drawable.e8);
                thumbnailView = holder.receivedVoiceIcon;
                mediaDrawable = new AnimationDrawable();
                mediaDrawable = (AnimationDrawable) holder.receivedVoiceIcon.getDrawable();
                handler.postDelayed(receivedVoiceAnimRunnable, 150);
            } else {
                // 停止语音播放动画
                holder.receivedVoiceIcon.setImageResource(R.drawable.e8);
                AnimationDrawable receiveAnimation = (AnimationDrawable) holder.receivedVoiceIcon.getDrawable();
                receiveAnimation.stop();
                String messageId = chatInfo.getSvrMsgId();
                int sendStatus = chatInfo.getSendStatus();
                // A null played flag counts as unplayed and shows the dot.
                if (chatInfo.getMediaPlayed() != null && chatInfo.getMediaPlayed()) {
                    holder.receivedUnplayedDot.setVisibility(View.GONE);
                } else {
                    holder.receivedUnplayedDot.setVisibility(View.VISIBLE);
                }
                mediaLoader.loadAudio(messageId, false, sendStatus, multiMediaDescriptor, chatInfo, holder, new AudioPlayCallback(this, holder, position, chatInfo));
            }
        }

    }

    //语音条长度
    private void setVoiceBubbleWidth(LinearLayout voiceContainer, long duration) {
        Integer intDuration = (int) duration;
        int level = DisplayUtils.toRangeLevel(intDuration);
        int maxLen = this.footerCount - this.headerCount;
        int minLen = this.headerCount;
        int width = minLen + level * (maxLen / 6);
        // New params replace any earlier ones on the container, including margins.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        voiceContainer.setLayoutParams(layoutParams);
    }

    //异步执行数据库查询
    private void submitDbQuery(final ConcurrentHashMap<String, TimedEntry> cacheMap, final String key, final Callable<String> dbTask, final MessageInfo msgBean, final int position) {
        // Joins a query that is already running for this key. The row waits in that group, and no
        // second query is started.
        final MessageGroup old = cardInfoCache.get(key);
        if (old != null) {
            old.addMessage(msgBean, position);
            return;
        }

        final MessageGroup newGroup = new MessageGroup(cacheMap);
        newGroup.addMessage(msgBean, position);
        this.cardInfoCache.put(key, newGroup);
        final DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(String o) {
                // Removes the finished observer from the composite without disposing it, so
                // completed queries do not pile up there.
                disposables.delete(this);
                // The two-argument remove succeeds only while the key still maps to this exact
                // group; if it does not, the result is dropped and the cache is left untouched.
                if (!cardInfoCache.remove(key, newGroup)) {
                    return;
                }

                String oldValue = null;
                TimedEntry oldValueObj = cacheMap.get(key);
                if (oldValueObj != null) {
                    oldValue = oldValueObj.value;
                }

                // The timestamp uses the monotonic clock, so wall-clock changes do not affect it.
                // Any age check on these entries must use the same clock.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                cacheMap.put(key, new TimedEntry(o, elapsedRealtime));
                // o is never null because call() turns null into an empty string. Waiting rows are
                // rebound only when the text changed, so a rebind that finds the same value does
                // not start another round.
                if (!o.equals(oldValue)) {
                    for (PendingMessage c : newGroup.messageMap.values()) {
                        queueMessage(c.info, c.position);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                disposables.delete(this);
                cardInfoCache.remove(key, newGroup);
                logger.error("submitDbQuery error, key=" + key, e);
            }
        };

        // Added before subscribing, so disposing the composite also cancels a query that has not
        // returned yet.
        disposables.add(observer);
        Single.fromCallable(new Callable<String>() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public String call() throws Exception {
                NBSRunnableInstrumentation.preRunMethod(this);
                String result = dbTask.call();
                // RxJava does not let a Single emit null, so an absent result is stored as an
                // empty string instead.
                if (result == null) {
                    result = "";
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
                return result;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //添加卡片布局
    private void addCardViewToLayout(final LinearLayout layout, View cardView) {
        // A view that already has a parent cannot be added again. Note that this clears the whole
        // old parent, not only this card.
        ViewGroup parent = (ViewGroup) cardView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v);
                // Forwards the long click with the container instead of the card, and returns
                // false when no listener is set.
                boolean handled = longClickListener != null && longClickListener.onLongClick(layout);
                NBSActionInstrumentation.onLongClickEventExit();
                return handled;
            }
        });
        // Cards are 220 dp wide with 10 dp margins on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(220.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.dpToPx(10.0F);
        params.rightMargin = DisplayUtils.dpToPx(10.0F);
        params.topMargin = DisplayUtils.dpToPx(10.0F);
        params.bottomMargin = DisplayUtils.dpToPx(10.0F);
        layout.addView(cardView, params);
    }

    //是否为不支持的文件
    private boolean isUnsupportedFile(final int position, final MessageInfo msgBean, final MessageViewHolder holder) {
        MessageMeta messageMeta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            multiMediaDescriptor = customMeta.getMultiMedias().get(0);//主要描述资源的信息
        }
        if (multiMediaDescriptor != null) {
            String suffix = FileUtils.getFileSuffix(multiMediaDescriptor.getFileName());
            if (!FileUtils.getSupportedSuffixes().contains(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the id the key needs is empty; the caller then shows the decoded text
     * directly.
     */
    @Nullable
    static String buildCacheKey(MessageInfo chatMessage, int msgType) {
        // Revoke keys use contact type, sender and group but no message id. All revokes by one
        // sender in one group therefore share a single entry, for example
        // "revoke#<contactType>#<fromUserId>#<toGroupId>".
        if (msgType == MTMessageType.REVOKE_MESSAGE.value()) {
            if (StringUtils2.isEmpty(chatMessage.getFromUserId())) {
                return null;
            }
            return "revoke#" + chatMessage.getContactType() + "#" + chatMessage.getFromUserId() + "#" + chatMessage.getToGroupId();
        } else {
            if (StringUtils2.isEmpty(chatMessage.getSvrMsgId())) {
                return null;
            }
            return "sysNotice#" + msgType + "#" + chatMessage.getSvrMsgId();
        }
    }

    @SensorsDataInstrumented
    private void handleAvatarClick(final MessageInfo msgBean, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (chatCallback != null) {
            ChatUserInfoBean userInfo = this.userInfoMap.get(this.currentUserId);
            chatCallback.onAvatarClick(context, userInfo.getChatDomainUserId(), ChatListUtils.getMessageParams(msgBean), true);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMergeClick(final MTMessageType tmMsgType, final MessageInfo msgBean, @Nullable final ChatUserInfoBean self, @Nullable final ChatUserInfoBean other, final boolean isDetailOrTransferV2, View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        String visitorDomainUserId;
        String domainUserId = "";
        if (tmMsgType == MTMessageType.MERGE_MSG_TO_BUYER || tmMsgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            visitorDomainUserId = MergeAccountMsgKt.getMergeVisitorDomainUserId(msgBean);
            if (self != null) {
                domainUserId = self.getChatDomainUserId();
                if (other != null) {
                    ChatSdkFacade.markMergeMsgRead(tmMsgType.value(), other.getChatUserId(), self.getChatUserId());
                }
            }
        } else {
            visitorDomainUserId = MergeAccountMsgKt.getMergeVisitorDomainUserId(msgBean);
            if (userInfoMap.get(filterText) != null) {
                domainUserId = userInfoMap.get(filterText).getChatDomainUserId();
            }
            if (other != null) {
                ChatSdkFacade.markMergeMsgRead(tmMsgType.value(), filterText, other.getChatUserId());
            }
            if (locked) {
                domainUserId = altUserId;
            }
        }
        showAssignHistoryDialog(visitorDomainUserId, domainUserId, MergeAccountMsgKt.getMergeToMemberId(msgBean), isDetailOrTransferV2, msgBean.getTimestamp());
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //绑定文本内容
    private void bindTextContent(TextView view, final MessageInfo msgBean, final int msgType) {
        // Only system notices that yield a cache key go through the cache and the background
        // query. Everything else is decoded on the spot.
        String cacheKey = null;
        if (isSystemNotice(msgBean, msgType)) {
            cacheKey = buildCacheKey(msgBean, msgType);
        }
        if (cacheKey == null) {
            view.setText(MessageDecoder.getDisplayText(msgBean));//直接设置文本
            return;
        }
        // A null result starts a background query. The row is rebound once the text arrives.
        String content = getCachedValue(cacheMap, cacheKey, -1, 3000L);
        if (content == null) {
            submitDbQuery(cacheMap, cacheKey, new Callable<String>() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public String call() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    String text = MessageDecoder.queryDisplayText(msgBean);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return text;
                }
            }, msgBean, 125);
            // Clears the text so a recycled view does not keep showing the previous row's text
            // while the query runs.
            view.setText("");
            return;
        }
        view.setText(MessageDecoder.formatDisplayText(content));
    }

    //绑定卡片视图
    private void bindCardView(View cardView, MsgCardType msgType, String svrMsgId, String paramsJson) {
        // Nothing is updated once there is no activity or it is finishing.
        Activity activity = ChatListUtils.getActivity(context);
        if (StringUtils2.isNull(activity)) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (msgType == MsgCardType.InquiryCard) {//询问单卡片
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            applyMsgState(svrMsgId, cardView, ChatListUtils.isInquiryPending(paramsJson), ChatListUtils.isAssignStatusOne(paramsJson), ChatListUtils.isInquiryActive(paramsJson), ChatListUtils.getContactReadFlag(paramsJson));
        } else if (msgType == MsgCardType.ProductCard || msgType == MsgCardType.OrderLink) {//商品卡片
            refreshItemView(svrMsgId, cardView);
        } else if (msgType == MsgCardType.CustomTextCard) {
            revokeMessage(svrMsgId);
        } else if (msgType == MsgCardType.ExtractionResult) {
            // Code "6" only records the code. Codes "1", "3" and "5" swap in a tip view before
            // recording. Any other code keeps the given card. The message view is refreshed in
            // every case.
            String extractionCode = ChatListUtils.getExtractionResultCode2(paramsJson);
            if (extractionCode.equals("6")) {
                ChatListUtils.updateExtractionCode(svrMsgId, extractionCode);
            } else if (extractionCode.equals("1") || extractionCode.equals("3") || extractionCode.equals("5")) {
                cardView = createTipView(Integer.valueOf(extractionCode));
                ChatListUtils.updateExtractionCode(svrMsgId, extractionCode);
            }
            refreshMsgView(svrMsgId, cardView);
        } else if (msgType == MsgCardType.OrderCard) {
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            applyOperation(svrMsgId, cardView, ChatListUtils.isOperationSucceeded(paramsJson));
        }

    }

    /**
     * Drops every entry with the same server id, appends the new one and re-sorts the list.
     * Entries without a server id are never removed. This changes the adapter's backing list and
     * notifies it, so call it on the main thread.
     */
    private void updateMessage(MessageInfo msg) {
        if (msg != null) {
            for (Iterator iterator = messages.iterator(); iterator.hasNext(); ) {
                final MessageInfo message = (MessageInfo) iterator.next();
                if (message.getSvrMsgId() != null && message.getSvrMsgId().equals(msg.getSvrMsgId())) {
                    iterator.remove();
                }
            }
            messages.add(msg);
            Collections.sort(messages, messageComparator);
            notifyDataSetChanged();
        }
    }
}
