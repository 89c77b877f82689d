package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import cardloader.CardCallback;
import cardloader.CardRenderer;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.inteface.UserInfoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ClickUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.message.CardStateManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import commonutil.StringUtils2;
import json.JsonUtils;
import logging.Logger2;
import theme.ThemeHelper;

import greendao.gen.Friend;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    private static final long CACHE_EXPIRE_MS = 3000L;
    private static final long SHORT_DELAY_MS = 1500L;
    private static final int MAX_RETRY_COUNT = 2;
    private static final long EMPTY_CACHE_EXPIRE_MS = 3000L;
    private static final long POST_DELAY_MS = 80L;
    public ImageView previewImageView;
    private ChatActionListener actionListener;
    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    private int chatType = 0;
    private String filterText = "";
    private String currentUserId = "";
    private boolean loadingMore = false;
    /**
     * Keys whose user info fetch has already started; entries are never removed.
     */
    private final Set<String> requestedCardKeys = new HashSet<>();
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    private boolean fromHistory = false;
    public String keyword = "";
    private final ConcurrentHashMap<String, TimedEntry> timedValueCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, MessageGroup> messageGroups = new ConcurrentHashMap<>();
    private final HashMap<String, Integer> keyIndexMap = new HashMap<>();
    /**
     * Last exposure report time in ms per message hashCode.
     */
    private HashMap<Integer, Long> exposureTimes = new HashMap<>();
    final Context context;
    public List<MessageInfo> messages;
    View.OnLongClickListener longClickListener;
    protected com.bumptech.glide.o_2 imageLoader;
    private TrackListener trackListener;
    private CardRenderer cardRenderer;

    private void bindCustomView(MessageInfo info, MessageViewHolder holder) {
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.noticeLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.customViewLayout.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.VISIBLE);
        // With no view, the container keeps whatever children it already had.
        if (info.getView() != null) {
            holder.customViewLayout.removeAllViews();
            addViewSideMargins(holder.customViewLayout, info.getView());
        }
    }

    private void bindCachedView(final MessageInfo info, MessageViewHolder holder, boolean rebuild) {
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.noticeLayout.setVisibility(View.GONE);
        holder.customViewLayout.setVisibility(View.VISIBLE);
        // A rebuild always makes a new merge-buyer view. Otherwise the view stored on the message
        // is reused.
        if (rebuild) {
            holder.customViewLayout.removeAllViews();
            info.setView(createMergeBuyerView(info));
            addBubbleView(holder.customViewLayout, info.getView());
            return;
        }
        if (info.getView() == null) {
            info.setView(createMergeBuyerView(info));
        }
        // The container is cleared first so it holds only this message's view.
        holder.customViewLayout.removeAllViews();
        addBubbleView(holder.customViewLayout, info.getView());
    }

    private View createLoadMoreView() {
        View inflate = LayoutInflater.from(this.context).inflate(com.tm.support.mic.tmsupmicsdk.R.layout.g5, (ViewGroup) null);
        ((TextView) inflate.findViewById(com.tm.support.mic.tmsupmicsdk.R.id.zv)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // The click is forwarded with the button's id only when a listener is set.
                if (ChatMessageAdapter.this.actionListener != null) {
                    ChatMessageAdapter.this.actionListener.onActionClick(com.tm.support.mic.tmsupmicsdk.R.id.zv);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return inflate;
    }

    private void bindCustomCardMessage(int position, MessageInfo info, MessageViewHolder holder) {
        MsgCardType type = ChatListUtils.getCardType(info);
        // Unknown cards fall back to a plain text message, so nothing is requested for them.
        if (type == MsgCardType.UnKnownCard) {
            info.setMessage(context.getString(R.string.Jo));
            bindMessageItem2(position, info, holder);
            return;
        }
        if (info.getView() == null && cardRenderer != null) {
            MsgCardType inquiryType = MsgCardType.InquiryCard;
            if (inquiryType == type) {
                boolean pendingUser = hasPendingUser(info);
                boolean needUserFetch = ChatListUtils.isDomainUserMode()
                        && fetchPendingFriend(filterText, currentUserId, info.getSvrMsgId());
                // When this check passes, the row is bound and no card info request is sent.
                if (isEnabledExcept(pendingUser, needUserFetch,
                        CardStateManager.getInstance().isRecorded(info.getSvrMsgId()))) {
                    bindCardMessage2(position, info, holder);
                    if (needUserFetch) {
                        fetchUserInfoThenBind(position, info, holder);
                    }
                    return;
                }
                if (needUserFetch) {
                    fetchUserInfoThenBind(position, info, holder);
                }
            }
            Map map = (Map) JsonUtils.fromJson(getCardText(type, info),
                    Types.newParameterizedType(HashMap.class, String.class, String.class));
            if (ChatListUtils.isDomainUserMode() && inquiryType == type) {
                // In domain user mode inquiry cards also carry the friend's domain user id in the
                // request parameters.
                map.put("toDomainUserId", MTCoreData.getDefault().getFriendDomainUserIdPure(filterText, currentUserId).getValue());
            }
            String params = JsonUtils.toJson(Types.newParameterizedType(HashMap.class, String.class, String.class), map);
            ChatEntryType entryType = fromHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            // The in-flight flag makes sure a redraw does not send a second card request. This
            // adapter is passed as the callback that receives the result.
            if (!info.isFetchCustomMsgInfoing()) {
                cardRenderer.fetchCardInfo(context, type, info.getSvrMsgId(), params, entryType, this);
                info.setFetchCustomMsgInfoing(true);
            }
            // Binds with whatever the message holds now, so the row is filled while the card
            // request is pending.
            bindCardMessage2(position, info, holder);
        } else {
            bindCardMessage2(position, info, holder);
            if (MsgCardType.InquiryCard == type && AppConfig2.isInquirySyncEnabled() && cardRenderer != null) {
                MessageMeta.CustomCardDescriptor cardDescriptor = info.getMsgMeta().getCustomMeta().getCardDescriptor();
                // Own messages use the sender side inquiry id, others the receiver side one. The
                // inquiry info is requested again on every bind while sync is enabled.
                String inquiryId = isSelfMessage(info) ? cardDescriptor.getCustomData().getFromInquiryId()
                        : cardDescriptor.getCustomData().getToInquiryId();
                cardRenderer.fetchInquiryInfo(context, inquiryId);
            }
        }
    }

    private void bindViewHistoryCard(int position, MessageInfo info, MessageViewHolder holder, boolean rebuild) {
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.noticeLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.customViewLayout.setVisibility(View.VISIBLE);
        // A forced rebuild replaces the view and returns before the exposure report.
        if (rebuild) {
            holder.customViewLayout.removeAllViews();
            info.setView(createMergeMsgView(position, info));
            addViewSideMargins(holder.customViewLayout, info.getView());
            return;
        }
        if (info.getView() == null) {
            info.setView(createMergeMsgView(position, info));
        }
        Map<String, String> map = new HashMap<>();
        map.put("module", "view_history");
        map.put("ele_fmt", "fusion");
        // Report the exposure at most once per second for the same message
        if (!this.exposureTimes.containsKey(info.hashCode())
                || System.currentTimeMillis() - this.exposureTimes.get(info.hashCode()).longValue() > 1000L) {
            this.exposureTimes.put(info.hashCode(), System.currentTimeMillis());
            trackListener.trackEvent(context, map);
        }
        holder.customViewLayout.removeAllViews();
        addViewSideMargins(holder.customViewLayout, info.getView());
    }

    private void bindTimestamp(int position, MessageInfo messageInfo, MessageViewHolder messageViewHolder) {
        long timestamp = messageInfo.getTimestamp();
        // A missing or non-positive timestamp never shows a time, whatever the position.
        if (timestamp <= 0) {
            messageViewHolder.timeText.setVisibility(View.GONE);
        } else if (messageInfo.getMsgType() == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE) {
            messageViewHolder.timeText.setVisibility(View.GONE);
        } else if (position == 0) {
            messageViewHolder.timeText.setVisibility(View.VISIBLE);
            messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
        } else {
            int previous = position - 1;
            // AI system messages are skipped when looking back, so the time gap is measured
            // against the nearest earlier message of another type.
            while (previous >= 0 && StringUtils2.isNotNull(this.messages.get(previous)) && this.messages.get(previous).getMsgType() == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE) {
                previous--;
            }
            if (previous < 0 || StringUtils2.isNull(this.messages.get(previous))) {
                messageViewHolder.timeText.setVisibility(View.VISIBLE);
                messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
            } else if (DateUtil.secondsBetween(this.messages.get(previous).getTimestamp(), timestamp) <= 60) {
                MessageInfo previousInfo = this.messages.get(previous);
                if (previousInfo.getMsgType() == MTMessageType.PRODUCT_MESSAGE || previousInfo.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
                    messageViewHolder.timeText.setVisibility(View.VISIBLE);
                    messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
                    return;
                }
                messageViewHolder.timeText.setVisibility(View.GONE);
            } else {
                messageViewHolder.timeText.setVisibility(View.VISIBLE);
                messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
            }
        }
    }

    @Nullable
    private String resolveQuoteText(String quoteMsgId, final MessageInfo messageInfo) {
        if (StringUtils2.isEmpty(quoteMsgId)) {
            return null;
        }
        // Non-empty previews are kept for good (-1), while empty results expire after 3000 ms and
        // are then queried again.
        String cachedValue = getCachedValue(this.cachedHolders, quoteMsgId, -1L, 3000L);
        if (cachedValue != null) {
            // An empty cached value means the last query found nothing. The message is still
            // attached so it is refreshed when a new result arrives, and null is returned
            // meanwhile.
            if (!cachedValue.isEmpty()) {
                return cachedValue;
            }
            attachMessageToTask(quoteMsgId, messageInfo);
            return null;
        }
        attachMessageToTask(quoteMsgId, messageInfo);
        // The task runs off this thread, so it gets its own copy of the user map and the chat type
        // and message id as they are now. Later changes to the fields do not reach a query already
        // submitted.
        final HashMap userMapSnapshot = new HashMap(this.userInfoMap);
        final int currentChatType = this.chatType;
        final String hostSvrMsgId = messageInfo == null ? null : messageInfo.getSvrMsgId();
        Callable<String> queryTask = new Callable<String>() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public String call() {
                NBSRunnableInstrumentation.preRunMethod(this);
                String previewText = ChatListUtils.buildPreviewText(ChatMessageAdapter.this.context, currentChatType, quoteMsgId, userMapSnapshot);
                // When no preview could be built, the host message is requested from the server by
                // its id, so a later query can succeed.
                if (StringUtils2.isEmpty(previewText) && StringUtils2.isNotEmpty(hostSvrMsgId)) {
                    List<String> list = new ArrayList<>();
                    list.add(hostSvrMsgId);
                    ChatSdkFacade.fetchMsgById(currentChatType, list);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
                return previewText;
            }
        };
        submitDbQuery(this.cachedHolders, quoteMsgId, queryTask, messageInfo, 129);
        // Null means the preview is pending. The caller shows no quote text until the attached
        // message is rebound.
        return null;
    }

    private void bindMessageView(MessageInfo messageInfo, MessageViewHolder messageViewHolder) {
        messageViewHolder.leftLayout.setVisibility(View.GONE);
        messageViewHolder.rightLayout.setVisibility(View.GONE);
        messageViewHolder.noticeLayout.setVisibility(View.GONE);
        messageViewHolder.tipLayout.setVisibility(View.GONE);
        messageViewHolder.timeText.setVisibility(View.GONE);
        messageViewHolder.customViewLayout.setVisibility(View.VISIBLE);
        View view = messageInfo.getView();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        ViewGroup container = messageViewHolder.customViewLayout;
        // If the view already sits in this container, it is left alone instead of being removed
        // and added back.
        if (parent == container) {
            return;
        }
        container.removeAllViews();
        addViewFullWidth(messageViewHolder.customViewLayout, view);
    }

    private void showAssignHistoryDialog(String first, String second) {
        // Taps that come too fast are ignored, so the dialog is not opened twice.
        if (!ClickUtils.isFastClick()) {
            // The context must be a ChatListActivity here, because the dialog needs its fragment
            // manager.
            TMShowAssignHistoryDialogFragment.Companion.newInstance(first, second).show(((ChatListActivity) this.context).getSupportFragmentManager(), "");
        }
    }

    /**
     * Finds the first row with the same server id and copies only send status, meta and read
     * status onto it. It returns that row's position, or -1 for null input, no match or an empty
     * list. Rows with a null server id never match.
     */
    private int findAndUpdateMessage(MessageInfo info) {
        if (info == null) {
            return -1;
        }
        List<MessageInfo> list = messages;
        if (list != null && !list.isEmpty()) {
            for (int position = 0; position < messages.size(); position++) {
                MessageInfo item = getItem(position);
                if (item != null && item.getSvrMsgId() != null && item.getSvrMsgId().equals(info.getSvrMsgId())) {
                    item.setSendStatus(info.getSendStatus());
                    item.setMsgMeta(info.getMsgMeta());
                    item.setReadStatus(info.getReadStatus());
                    return position;
                }
            }
        }
        return -1;
    }

    private void loadUserInfoAsync(String first, String second) {
        // An empty first id is ignored. Each other call starts its own thread.
        if (StringUtils2.isEmpty(first)) {
            return;
        }
        new Thread(() -> loadUserInfo(first, second)).start();
    }

    private void bindGenericCardMessage(int position, MessageInfo info, MessageViewHolder holder) {
        MsgCardType type = ChatListUtils.getCardType(info);
        if (type == MsgCardType.UnKnownCard) {
            info.setMessage(context.getString(R.string.Jo));
            bindMessageItem2(position, info, holder);
            return;
        }
        // While the view is missing, only the card request is made; the row is bound once a view
        // exists.
        if (info.getView() == null && cardRenderer != null) {
            String params = ChatListUtils.buildCardParams(type, info);
            ChatEntryType entryType = fromHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            if (!info.isFetchCustomMsgInfoing()) {
                cardRenderer.fetchCardInfo(context, type, info.getSvrMsgId(), params, entryType, this);
                info.setFetchCustomMsgInfoing(true);
            }
        } else {
            bindCardMessage2(position, info, holder);
        }
    }

    private View createClickableTipView(MessageInfo info) {
        View view = LayoutInflater.from(context).inflate(R.layout.O6, null);
        TextView tipView = (TextView) view.findViewById(R.id.Hx);
        ThemeHelper.applyTheme(context, tipView);
        tipView.setOnClickListener(clicked -> handleAvatarClick(info, clicked));
        return view;
    }

    private void fetchUserInfoThenBind(int position, MessageInfo info, MessageViewHolder holder) {
        String requestKey = StringUtils2.isNotEmpty(info.getSvrMsgId()) ? info.getSvrMsgId() : currentUserId;
        // Each key is fetched at most once for the adapter's lifetime. Messages without a server
        // id all share the current user id as their key, so only the first of them triggers a
        // fetch.
        if (!requestedCardKeys.add(requestKey)) {
            return;
        }
        ChatListUtils.fetchUserInfo(MTCoreData.getDefault().getDomainUserid(), new UserInfoCallback() {
            @Override
            public void onFailure(String code, String message) {}

            @Override
            public void onSuccess(List<TmUserBean> list) {
                // On success the card is bound again. Its key is already recorded, so this pass
                // cannot start another fetch.
                ChatMessageAdapter.this.bindCustomCardMessage(position, info, holder);
            }
        });
    }

    private void bindImageMessage(int position, MessageInfo info, MessageViewHolder holder) {
        bindUserInfo(info, holder);
        // Own messages are drawn on the right with send status and tip, others on the left without
        // them.
        if (isSelfMessage(info)) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightTextView.setVisibility(View.GONE);
            holder.rightVoiceView.setVisibility(View.GONE);
            holder.rightFileView.setVisibility(View.GONE);
            holder.rightCardView.setVisibility(View.GONE);
            holder.rightQuoteView.setVisibility(View.GONE);
            holder.rightVideoView.setVisibility(View.GONE);
            holder.rightTranslateView.setVisibility(View.GONE);
            holder.rightLinkView.setVisibility(View.GONE);
            holder.rightLocationView.setVisibility(View.GONE);
            holder.rightEmojiView.setVisibility(View.GONE);
            holder.rightRecallView.setVisibility(View.GONE);
            holder.rightExtraView.setVisibility(View.GONE);
            holder.rightImageButton.setVisibility(View.GONE);
            holder.rightImageLayout.setVisibility(View.VISIBLE);
            holder.rightImageView.setOnLongClickListener(longClickListener);
            holder.rightImageView.setTag(R.id.Dw, info);
            // IMAGE_MESSAGE goes through loadAiImage; every other type uses bindImage.
            if (info.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(holder.rightImageView, holder.rightImageButton, info, position);
            } else {
                bindImage(holder.rightImageView, holder.rightImageButton, info, position);
            }
            bindSendStatus(info, holder);
            showMessageTip(info, holder);
        } else {
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftTextView.setVisibility(View.GONE);
            holder.leftVoiceView.setVisibility(View.GONE);
            holder.leftFileView.setVisibility(View.GONE);
            holder.leftCardView.setVisibility(View.GONE);
            holder.leftQuoteView.setVisibility(View.GONE);
            holder.leftVideoView.setVisibility(View.GONE);
            holder.leftTranslateView.setVisibility(View.GONE);
            holder.leftLinkView.setVisibility(View.GONE);
            holder.leftLocationView.setVisibility(View.GONE);
            holder.leftEmojiView.setVisibility(View.GONE);
            holder.leftRecallView.setVisibility(View.GONE);
            holder.leftExtraView.setVisibility(View.GONE);
            holder.leftImageLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setOnLongClickListener(longClickListener);
            holder.leftImageView.setTag(R.id.Dw, info);
            holder.leftImageButton.setTag(Integer.valueOf(position));
            if (info.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(holder.leftImageView, holder.leftImageButton, info, position);
            } else {
                bindImage(holder.leftImageView, holder.leftImageButton, info, position);
            }
        }
    }

    private View createMergeBuyerView(final MessageInfo messageInfo) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.U7, (ViewGroup) null);
        final TextView textView = (TextView) inflate.findViewById(R.id.w3);
        TextView textView2 = (TextView) inflate.findViewById(R.id.ki);
        final String mergeBuyerUserId = DBHelper.getDefault().getFriendDb().getFriend(this.filterText, this.currentUserId).getMergeBuyerUserId();
        if (StringUtils2.isNotEmpty(mergeBuyerUserId)) {
            final Friend friend = DBHelper.getDefault().getFriendDb().getFriend(this.filterText, mergeBuyerUserId);
            if (friend != null) {
                final String displayName = new FriendModel(friend).displayName();
                String string = this.context.getString(R.string.uh, displayName);
                textView2.setText(string);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(displayName);
                ChatListUtils.highlightKeywords(this.context, textView2, string, arrayList, 700);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view);
                        ChatListUtils.startChatActivity(ChatMessageAdapter.this.context, friend.getFriendUserId(), displayName);
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                // If the merge buyer is not in the local friend table, only its details are
                // requested. The view is returned without a name or click handler until it is
                // built again.
                ChatSdkFacade.getStrangeFriendDetail(mergeBuyerUserId);
            }
        }
        return inflate;
    }

    /**
     * Cache entry whose timestamp is read against SystemClock.elapsedRealtime.
     */
    private static final class TimedEntry {
        final String value;
        final long timestamp;

        TimedEntry(String value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    // Empty values use the second expiry; an expiry of -1 never expires
    @Nullable
    private String getCachedValue(ConcurrentHashMap<String, TimedEntry> cache, String key, long expireMs, long emptyExpireMs) {
        TimedEntry timedEntry = cache.get(key);
        if (timedEntry == null) {
            return null;
        }
        // An empty value records a lookup that found nothing; it takes the shorter expiry so the
        // lookup is retried.
        if (timedEntry.value.isEmpty()) {
            expireMs = emptyExpireMs;
        }
        // Ages are measured on SystemClock.elapsedRealtime, so entries must be stored with that
        // clock too. Example: stored at 10000, expiry 3000, a read at 12500 returns the value, a
        // read at 13500 evicts it.
        if (expireMs == -1 || SystemClock.elapsedRealtime() - timedEntry.timestamp <= expireMs) {
            return timedEntry.value;
        }
        // Two-argument remove drops the key only while it still maps to this stale entry, so an
        // entry stored by another thread meanwhile is kept.
        cache.remove(key, timedEntry);
        return null;
    }
}
