package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import card.CardCallback;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.MessageHighlighter;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ViewMarginHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings;
import commonutil.StringUtils2;
import converter.ConversationConverter;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import json.JsonUtils;
import logging.Logger2;
import tracking.events.QuickFunctionTracker;

/**
 * List adapter for chat rows. Each bind method hides every content section of the holder before
 * showing one, because a recycled row keeps the visibility state of the message it last displayed.
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {

    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    private int chatType = 0;
    private AudioCache mediaLoader;
    private ChatScrollCallback avatarLoader;
    final Context context;
    public List<MessageInfo> messages;
    private String currentUserId = "";
    private final Set<String> pendingMsgIds = new HashSet<>();
    /**
     * Sender details keyed by user id. A key may map to null after a lookup found no friend
     * record.
     */
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    private int headerCount = 0;
    private int footerCount = 0;
    private List<String> pendingIds = new ArrayList<>();
    private String chatUserId;
    private final MessageHighlighter customMsgFetcher = new MessageHighlighter();
    private boolean editable = false;
    private ChatInputCallback callback;
    private ChatActionListener actionListener;
    public boolean locked = false;

    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    private final ConcurrentHashMap<String, TimedEntry> inquiryCardTasks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, MessageGroup> cardInfoCache = new ConcurrentHashMap<>();
    /**
     * Both maps are keyed by message id and drive the delayed refreshes in attachMessageToTask.
     */
    private final HashMap<String, RefreshTask> pendingTasks = new HashMap<>();
    private final HashMap<String, Integer> retryCounts = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    protected com.bumptech.glide.o_2 requestManager;
    private AccessPageCallback chatCallback;
    private HashMap<Integer, Long> itemIdMap = new HashMap<>();
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    private void bindMessageItem2(int position, final MessageInfo info, final MessageViewHolder holder) {
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentTextLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentOrderLayout.setVisibility(View.GONE);
            holder.sentProductLayout.setVisibility(View.GONE);
            holder.sentInquiryLayout.setVisibility(View.GONE);
            holder.sentForwardLayout.setVisibility(View.GONE);


            holder.sentRichLayout.setVisibility(View.VISIBLE);
            holder.sentRichLayout.setTag(info);
            holder.sentRichTextView.setOnClickListener(clickListener);
            holder.sentRichLayout.setOnLongClickListener(longClickListener);
            // Long-pressing the text is forwarded to the enclosing layout, so it takes the same
            // path as a long-press on the bubble, whose tag is this message. Returning true
            // consumes the event.
            holder.sentRichTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.sentRichLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            HtmlTextRenderer.getInstance().setHtmlText(holder.sentRichTextView, MessageDecoder.getShowContent(info), avatarLoader);
            // Send status is bound only for own messages. Received rows show just the tip.
            bindSendStatus(info, holder);
            showMessageTip(info, holder);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedTextLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedOrderLayout.setVisibility(View.GONE);
            holder.receivedProductLayout.setVisibility(View.GONE);
            holder.receivedInquiryLayout.setVisibility(View.GONE);
            holder.receivedForwardLayout.setVisibility(View.GONE);

            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setTag(position);
            holder.receivedRichTextView.setOnClickListener(clickListener);
            holder.receivedRichLayout.setVisibility(View.VISIBLE);
            holder.receivedRichLayout.setTag(info);
            holder.receivedRichLayout.setOnLongClickListener(longClickListener);
            holder.receivedRichTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.receivedRichLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            HtmlTextRenderer.getInstance().setHtmlText(holder.receivedRichTextView, MessageDecoder.getShowContent(info), avatarLoader);

            showMessageTip(info, holder);
        }
    }

    /**
     * A revoke counts as a notice only when it carries a sender id. User-add and invite-join
     * always count, and every other type returns false.
     */
    static boolean isSystemNotice(MessageInfo info, int type) {
        if (type == MTMessageType.REVOKE_MESSAGE.value()) {
            return StringUtils2.isNotEmpty(info.getFromUserId());
        } else
            return type == MTMessageType.USER_ADD.value()
                    || type == MTMessageType.INVITE_USER_JOIN.value();
    }

    private void bindCustomView2(final MessageInfo info, final MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);

        holder.noticeLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.customViewContainer.setVisibility(View.VISIBLE);
        holder.timeLayout.setVisibility(View.GONE);

        // The prompt view is built once and kept on the MessageInfo, so rebinding the same message
        // reuses the same View instance.
        if (info.getView() == null) {
            info.setView(createPromptView(info));
        }
        // A recycled container may still hold the view of the message it showed before.
        holder.customViewContainer.removeAllViews();
        ViewMarginHelper.addView(holder.customViewContainer, info.getView());
        // Tracking fires on every bind of this row, not only the first time it is shown.
        QuickFunctionTracker.trackPlaceOrderPage(context);
    }

    private void addViewFullWidth(LinearLayout container, View child) {
        // A View can have only one parent, and adding one that is still attached elsewhere throws
        // IllegalStateException. All children of the old parent are removed, not just this one.
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeAllViews();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        container.addView(child, new LinearLayout.LayoutParams(-1, -2));
    }

    private void bindTextMessage(int position, MessageInfo info, final MessageViewHolder holder) {
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentRichLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentTextLayout.setVisibility(View.VISIBLE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentOrderLayout.setVisibility(View.GONE);
            holder.sentProductLayout.setVisibility(View.GONE);
            holder.sentInquiryLayout.setVisibility(View.GONE);
            holder.sentForwardLayout.setVisibility(View.GONE);
            holder.sentTextLayout.setTag(info);
            holder.sentTextLayout.setOnLongClickListener(longClickListener);
            // The quote line sits inside the sent layout and is looked up on each bind.
            TextView quoteTextView = (TextView) holder.sentLayout.findViewById(R.id.Jr);
            MessageMeta msgMeta = info.getMsgMeta();
            if (msgMeta != null && msgMeta.isQuoteMsg()) {
                String reid = "";
                // The meta is converted through JSON into a MessageMeta so its custom meta and
                // quoted message id can be read.
                MessageMeta messageMeta = JsonUtils.convert(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }
                if (StringUtils2.isNotEmpty(reid)) {
                    String quoteMessageText = resolveQuoteText(reid, info);
                    if (StringUtils2.isNotEmpty(quoteMessageText)) {
                        // The quote line gets this message as its tag, and the click listener only
                        // when one is set.
                        if (clickListener != null) {
                            quoteTextView.setTag(info);
                            quoteTextView.setOnClickListener(clickListener);
                        }
                        quoteTextView.setVisibility(View.VISIBLE);
                        quoteTextView.setText(quoteMessageText);
                    } else {
                        quoteTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                quoteTextView.setTag(null);
                quoteTextView.setVisibility(View.GONE);
            }
            holder.sentTranslateView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.sentTextLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            HtmlTextRenderer.getInstance().setHtmlText(holder.sentTextView, MessageDecoder.getShowContent(info), avatarLoader);
            
            // 消息翻译
            View translatingView = holder.sentLayout.findViewById(R.id.Hr);
            View translateResultView = holder.sentLayout.findViewById(R.id.Er);
            // If either translation view is absent from the inflated layout, the translated text
            // is set directly with no progress or result toggle.
            if (translatingView != null && translateResultView != null) {
                // While translating, the result area is hidden and the translated text is not
                // refreshed until a later bind with the flag cleared.
                if (info.isTranslating){
                    translatingView.setVisibility(View.VISIBLE);
                    translateResultView.setVisibility(View.GONE);
                }else {
                    translatingView.setVisibility(View.GONE);
                    translateResultView.setVisibility(View.VISIBLE);
                    View modifyLanguageView = holder.sentLayout.findViewById(R.id.nf);
                    // The language-setting listener is set anew on every bind of a finished
                    // translation.
                    modifyLanguageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            TranslateSettings.Companion.showLanguageSetting(context);
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    HtmlTextRenderer.getInstance().setTranslatedText(holder.sentTranslateView,info.translatedMsg);
                }
            }else {
                HtmlTextRenderer.getInstance().setTranslatedText(holder.sentTranslateView,info.translatedMsg);
            }

            bindSendStatus(info, holder);
            showMessageTip(info, holder);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedRichLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedOrderLayout.setVisibility(View.GONE);
            holder.receivedProductLayout.setVisibility(View.GONE);

            holder.receivedTextLayout.setVisibility(View.VISIBLE);
            holder.receivedInquiryLayout.setVisibility(View.GONE);
            holder.receivedForwardLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            // The position is tagged on the card layout even though that layout stays hidden for
            // text rows.
            holder.receivedCardLayout.setTag(position);
            holder.receivedTextLayout.setTag(info);
            holder.receivedTextLayout.setOnLongClickListener(longClickListener);
            holder.receivedTranslateView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.receivedTextLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            TextView quoteTextView = (TextView) holder.receivedLayout.findViewById(R.id.nn);
            MessageMeta msgMeta = info.getMsgMeta();
            if (msgMeta != null && msgMeta.isQuoteMsg()) {
                String reid = "";
                MessageMeta messageMeta = JsonUtils.convert(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }
                if (StringUtils2.isNotEmpty(reid)) {
                    String quoteMessageText = resolveQuoteText(reid, info);
                    if (StringUtils2.isNotEmpty(quoteMessageText)) {
                        if (clickListener != null) {
                            quoteTextView.setTag(info);
                            quoteTextView.setOnClickListener(clickListener);
                        }
                        quoteTextView.setVisibility(View.VISIBLE);
                        quoteTextView.setText(quoteMessageText);
                    } else {
                        quoteTextView.setVisibility(View.GONE);
                    }

                }
            } else {
                quoteTextView.setTag(null);
                quoteTextView.setVisibility(View.GONE);
            }




            HtmlTextRenderer.getInstance().setHtmlText(holder.receivedTextView, MessageDecoder.getShowContent(info), avatarLoader);

            // 消息翻译
            View translatingView = holder.receivedLayout.findViewById(R.id.Vn);
            View translateResultView = holder.receivedLayout.findViewById(R.id.Sn);
            if (translatingView != null && translateResultView != null) {
                if (info.isTranslating){
                    translatingView.setVisibility(View.VISIBLE);
                    translateResultView.setVisibility(View.GONE);
                }else {
                    translatingView.setVisibility(View.GONE);
                    translateResultView.setVisibility(View.VISIBLE);
                    View modifyLanguageView = holder.receivedLayout.findViewById(R.id.mf);
                    modifyLanguageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            TranslateSettings.Companion.showLanguageSetting(context);
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    HtmlTextRenderer.getInstance().setTranslatedText(holder.receivedTranslateView,info.translatedMsg);
                }
            }else {
                HtmlTextRenderer.getInstance().setTranslatedText(holder.receivedTranslateView,info.translatedMsg);
            }

            showMessageTip(info, holder);
        }
    }

    private void addViewInsetWidth(LinearLayout container, View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeAllViews();
        // The width is the screen width minus 40dp. For example, if 40dp comes to 120px on a
        // 1080px-wide screen, the child is 960px wide.
        container.addView(child, new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(context) - ThemeUtils.dip2px(context, 40.0F), -2));
    }

    private void bindUnreadPreview(LinearLayout container, String showName, MessageInfo info) {
        container.removeAllViews();
        // The preview list is read through MergeAccountMsgKt on each access. An empty list leaves
        // the container empty, with no ellipsis row even if more exist.
        if (!MergeAccountMsgKt.getUnreadMessagePreview(info).isEmpty()) {
            for (int i = 0; i < MergeAccountMsgKt.getUnreadMessagePreview(info).size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.K4, null, false);
                TextView unread_desc = view.findViewById(R.id.HA);
                // The row at index 2 shows an ellipsis instead of its preview content. Other rows
                // show the sender name, a colon and the decoded preview.
                if (i == 2) {
                    unread_desc.setText("......");
                } else {
                    MessageMeta.UnreadMessagePreviewDesc previewBean = MergeAccountMsgKt.getUnreadMessagePreview(info).get(i);
                    unread_desc.setText(
                            showName + ":" + MessageDecoder.getPreviewContent(previewBean.getMessage(), previewBean.getMsgType())
                    );
                }
                container.addView(view);
            }
            // When the message reports more unread items, a separate ellipsis row is appended
            // after the preview rows.
            if (MergeAccountMsgKt.isHasMore(info)) {
                View view = LayoutInflater.from(context).inflate(R.layout.K4, null, false);
                TextView unread_desc = view.findViewById(R.id.HA);
                unread_desc.setText("......");
                container.addView(view);
            }
        }
    }

    private void addViewSideMargins(LinearLayout container, View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Full width with 40dp inset on the left and right; the height wraps the content.
        params.leftMargin = DisplayUtils.dpToPx(40f);
        params.rightMargin = DisplayUtils.dpToPx(40f);
        container.addView(child, params);
    }

    private void bindUserInfo(MessageInfo messageInfo, MessageViewHolder holder) {
        // The sender is keyed by from-user id, or by the domain user id when that is empty. The
        // same key is used for the cache and the friend lookup.
        String key = StringUtils2.isEmpty(messageInfo.getFromUserId())
                ? messageInfo.getFromDomainUserId() : messageInfo.getFromUserId();

        ChatUserInfoBean infoBean = userInfoMap.get(key);
        String userId = "";
        String headerUrl = "";
        String name = "";

        // Only a cached bean with a non-empty chat user id counts as a hit. Otherwise the friend
        // store is consulted.
        if (infoBean != null && StringUtils2.isNotEmpty(infoBean.getChatUserId())) {
            if (clickListener != null) {
                holder.receivedAvatar.setOnClickListener(clickListener);
                holder.sentAvatar.setOnClickListener(clickListener);
            }
            userId = infoBean.getChatUserId();
            headerUrl = SdkBootstrap.getHeadImageUrl(
                    infoBean.getChatUserHeadType(), infoBean.getChatUserHeadId());
            // A non-empty master URL overrides the head-image URL built from head type and id.
            if (StringUtils2.isNotEmpty(infoBean.getChatMasterUrl())) {
                headerUrl = infoBean.getChatMasterUrl();
            }
            name = infoBean.getChatUserName();
        } else {
            FriendModel friendModel = MTCoreData.getDefault()
                    .getFriendModelByfid(key);
            // On this path only the received avatar gets the click listener, and it also gets the
            // long-click listener. The cached path above sets click on both avatars and long-click
            // on neither.
            if (clickListener != null) {
                holder.receivedAvatar.setOnClickListener(clickListener);
            }
            if (longClickListener != null) {
                holder.receivedAvatar.setOnLongClickListener(longClickListener);
            }
            if (friendModel != null && StringUtils2.isNotNull(friendModel.getFriend())) {
                FriendInfoVM friend = ConversationConverter.toFriendInfoVM(friendModel);
                infoBean = new ChatUserInfoBean(friend);
                // The bean is cached under its own chat user id, not under key. A later lookup by
                // key finds it only when the two ids are equal.
                userInfoMap.put(infoBean.getChatUserId(), infoBean);
                userId = infoBean.getChatUserId();
                headerUrl = SdkBootstrap.getHeadImageUrl(
                        infoBean.getChatUserHeadType(), infoBean.getChatUserHeadId());
                if (StringUtils2.isNotEmpty(infoBean.getChatMasterUrl())) {
                    headerUrl = infoBean.getChatMasterUrl();
                }
                name = infoBean.getChatUserName();
            } else {
                // Storing null keeps the key in the map, but get still returns null, so every
                // later bind for this sender comes back into this branch and repeats the stranger
                // lookup.
                userInfoMap.put(key, null);
                ChatSdkFacade.getStrangeFriendDetail(key);
            }
        }

        if (isSelfMessage(messageInfo)) {
            holder.sentNameView.setText(name);
            if(AiMessageUtils.isAiResponse(messageInfo)){
                holder.sentAiTag.setVisibility(View.VISIBLE);
            }else{
                holder.sentAiTag.setVisibility(View.GONE);
            }
            holder.sentMarkView.setVisibility(MessageDecoder.shouldShowMark(messageInfo) ? View.VISIBLE : View.GONE);
            bindSelfNameView(messageInfo, holder, name);
        } else {
            holder.receivedNameView.setText(name);
            if(AiMessageUtils.isAiResponse(messageInfo)){
                holder.receivedAiTag.setVisibility(View.VISIBLE);
            }else{
                holder.receivedAiTag.setVisibility(View.GONE);
            }
            holder.receivedMarkView.setVisibility(MessageDecoder.shouldShowMark(messageInfo) ? View.VISIBLE : View.GONE);
        }

        Activity activity = ChatListUtils.findActivity(context);
        if (StringUtils2.isNull(activity) ||
                (activity != null && activity.isFinishing()) ||
                (activity != null && activity.isDestroyed())) {
            // When the activity is gone, the avatar image is not loaded and the avatar's user-id
            // tag below is not updated. Names, AI tag and mark are already bound at this point.
            return;
        }

        ImageView target = isSelfMessage(messageInfo) ? holder.sentAvatar : holder.receivedAvatar;
        // The user id is stored under a keyed tag, so it does not clash with the plain tag other
        // views in the row use for the MessageInfo.
        target.setTag(R.id.nw, userId);
        com.bumptech.glide.f_2.E(target)
                .load(headerUrl)
                .i(ImageOptions.avatarOptions)
                .i(new com.bumptech.glide.request.h_2().I0(15000))
                .i1(target);
    }

    private void addViewAllMargins(LinearLayout container, View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Full width with a 10dp margin on all four sides.
        params.leftMargin = DisplayUtils.dpToPx(10f);
        params.rightMargin = DisplayUtils.dpToPx(10f);
        params.topMargin = DisplayUtils.dpToPx(10f);
        params.bottomMargin = DisplayUtils.dpToPx(10f);
        container.addView(child, params);
    }

    private void attachMessageToTask(String msgId, MessageInfo messageInfo) {
        if (messageInfo == null)
            return;
        // While a task for this id is still pending, the message joins it as another host. One
        // delayed run then covers every message sharing the id, and no retry is used up.
        RefreshTask task = pendingTasks.get(msgId);
        if (task != null) {
            task.addHost(messageInfo);
            // A null message is ignored, so no task or retry count is created for it.
            return;
        }

        // at most two delayed refreshes are scheduled per message id
        int count = retryCounts.get(msgId) == null ? 0 : retryCounts.get(msgId);
        if (count >= 2)
            return;

        retryCounts.put(msgId, count + 1);
        RefreshTask newTask = new RefreshTask(msgId);
        newTask.addHost(messageInfo);
        pendingTasks.put(msgId, newTask);
        // The count is raised before posting, so the cap holds even if the task is rescheduled or
        // fails.
        handler.postDelayed(newTask, 1500);
    }
}
