package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import callback.CardCallback;
import json.JsonUtils;
import logging.Logger2;
import text.StringUtils2;

public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {

    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    private LayoutInflater inflater;
    private String currentUserId = "";
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    public ImageView imageView;
    final Context context;
    View.OnLongClickListener longClickListener;
    private AccessPageCallback chatCallback;
    private ChatActionCallback actionListener2;
    private final ConcurrentHashMap<String, TimedEntry> inquiryCardTasks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, TimedEntry> cacheMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, MessageGroup> cardInfoCache = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, unlike the concurrent maps above, so it is only cleared from the same
     * thread as clearCaches2.
     */
    private final HashMap<String, Integer> retryCounts = new HashMap<>();

    private static final long SHORT_DELAY_MS = 1000L;
    private static final long RETRY_DELAY_MS = 1500L;

    /**
     * A string value paired with the time it was stored.
     */
    private static final class TimedEntry {
        final String value;
        final long timestamp;

        TimedEntry(final String value, final long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    /**
     * A message together with the adapter position it was queued at.
     */
    private static final class PendingMessage {
        final MessageInfo info;
        final int position;

        PendingMessage(final MessageInfo info, final int position) {
            this.info = info;
            this.position = position;
        }
    }

    /**
     * Pending messages grouped over one of the adapter's timed caches. The cache reference decides
     * whether clearCaches2 releases the group.
     */
    private static final class MessageGroup {
        /**
         * Insertion-ordered, so clearCaches2 re-queues pending messages in the order they were
         * added.
         */
        final LinkedHashMap<String, PendingMessage> messageMap = new LinkedHashMap<>();
        final ConcurrentHashMap<String, TimedEntry> cache;

        MessageGroup(final ConcurrentHashMap<String, TimedEntry> cache) {
            this.cache = cache;
        }

        /**
         * A null message or one without a server id is ignored. The key joins server id and
         * position, so "abc" at 3 and at 7 become "abc#3" and "abc#7" and are kept apart. Putting
         * the same key again replaces the entry but keeps its first insertion order.
         */
        void addMessage(final MessageInfo info, final int position) {
            if (info != null && !StringUtils2.isEmpty(info.getSvrMsgId())) {
                messageMap.put(info.getSvrMsgId() + "#" + position, new PendingMessage(info, position));
            }
        }
    }

    private void bindItem(int i, MessageViewHolder viewHolder) {
        MessageInfo item = getItem(i);
        // Runs on every bind when hosted in ChatListActivity, including rebinds of recycled rows.
        if (this.context instanceof ChatListActivity) {
            ((ChatListActivity) this.context).processMessageInfo(item);
        }
        int value = item.getMsgType().value();
        // This check runs before every type-specific branch, so an unsupported type gets the tip
        // even if it would match one of the branches below.
        if (MTCoreData.getDefault().isExitUnSupportMsgType(value)) {
            viewHolder.c.setVisibility(View.GONE);
            viewHolder.f.setVisibility(View.GONE);
            viewHolder.d.setVisibility(View.VISIBLE);
            viewHolder.J0.setVisibility(View.GONE);
            viewHolder.K0.setVisibility(View.GONE);
            bindTimestamp(i, item, viewHolder);
            // Replaces the item's text with the unsupported-type tip before binding, so both the
            // translated and the plain path show the tip.
            item.setMessage(ChatListUtils.getUnSupportMsgTip(value, this.context));
            if (TranslateManager.INSTANCE.isTranslatedOrTranslating(item)) {
                bindTextMessage(i, item, viewHolder);
            } else {
                bindMessageItem2(i, item, viewHolder);
            }

        } else if (item.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE || item.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            bindProductOrOrder(i, item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
            bindBasicView(i, item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.PRODUCT_MESSAGE) {
            bindBasicView(i, item, viewHolder);
            showMessageTip(item, viewHolder);
        }else if (item.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            if (AppConfig2.isSupplierSide()) {
                bindAccessPage(i, item, viewHolder);
            }else{
                bindAccessPageView(i, item, viewHolder);
            }
        } else if (item.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY) {
            bindTimestamp(i, item, viewHolder);
            if (AppConfig2.isSupplierSide()) {
                bindCustomView3(item, viewHolder);
            }
        } else if (item.getMsgType() == MTMessageType.RTC_NO_TIME) {
            bindCustomView(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.WELCOME_TIP) {
            attachInfoView(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B || item.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N || item.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O) {
            bindTimestamp(i, item, viewHolder);
            bindCardContent(i, item, viewHolder, false);
        } else if ((item.getMsgType() == MTMessageType.BOM_ASSIGN_B2O) || (item.getMsgType() == MTMessageType.BOM_ASSIGN_B2N) || (item.getMsgType() == MTMessageType.BOM_ASSIGN_O2B) || (item.getMsgType() == MTMessageType.BOM_ASSIGN_N2B)) {
            bindTimestamp(i, item, viewHolder);
            bindContainerView(i, item, viewHolder, false);
        } else if (item.getMsgType() == MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS) {
            bindTimestamp(i, item, viewHolder);
            bindOtherView(i, item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
            bindTimestamp(i, item, viewHolder);
            bindCustomMessage(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_NTY) {
            bindTimestamp(i, item, viewHolder);
            bindDefaultView(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
            bindTimestamp(i, item, viewHolder);
            bindCachedView(item, viewHolder, false);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_TIP_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            bindInquiryTip(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.TRADE_GUIDE_POPUP) {
            bindCustomView2(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER || item.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER || item.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE || item.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            bindHistoryView(i, item, viewHolder, false);
        } else {
            bindTimestamp(i, item, viewHolder);
            dispatchMessageBind(i, item, viewHolder);

        }
    }

    private void bindOfflineFileView(int i, MessageInfo msgBean, MessageViewHolder holder) {
        holder.g.setVisibility(View.GONE);
        holder.Q.setVisibility(View.GONE);
        holder.d.setVisibility(View.GONE);
        holder.f.setVisibility(View.GONE);
        holder.c.setVisibility(View.VISIBLE);
        int value = msgBean.getMsgType().value();
        if (value == MTMessageType.OFFLINE_FILE.value()) {
            // Only the first multimedia descriptor is used. With no custom meta or an empty list,
            // no text is set.
            MessageMeta.CustomMeta customMeta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
            if (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) {

            } else {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor != null) {
                holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
                // Own messages always get the self tip, whatever their virus status. For others,
                // status 2 selects the virus tip on both supplier and buyer side.
                if (isSelfMessage(msgBean)) {
                    holder.c.setText(this.context.getString(R.string.offlineFileSelfTip, multiMediaDescriptor.getFileName()));
                } else {
                    if (AppConfig2.isSupplierSide()) {
                        if (msgBean.getVirusStatus() == 2) {
                            holder.c.setText(context.getString(R.string.offlineFileVirusTip, multiMediaDescriptor.getFileName()));
                        } else {
                            holder.c.setText(context.getString(R.string.offlineFileTip, multiMediaDescriptor.getFileName()));
                        }
                    } else {
                        if (msgBean.getVirusStatus() == 2) {
                            holder.c.setText(context.getString(R.string.offlineFileVirusTip, multiMediaDescriptor.getFileName()));
                        } else {
                            holder.c.setText(context.getString(R.string.offlineFileTip, multiMediaDescriptor.getFileName()));
                        }
                    }
                }
            }
        }
    }

    private void removePending(MessageInfo messageInfo) {
        String messageKey = getMessageKey(messageInfo);
        // ConcurrentHashMap rejects null keys, so a message without a key is skipped instead of
        // calling remove(null).
        if (messageKey != null) {
            inquiryCardTasks.remove(messageKey);
        }
    }

    private void bindTipMessage(int i, MessageInfo msgBean, MessageViewHolder holder) {
        holder.g.setVisibility(View.GONE);
        holder.Q.setVisibility(View.GONE);
        holder.d.setVisibility(View.GONE);
        holder.f.setVisibility(View.GONE);
        holder.c.setVisibility(View.VISIBLE);
        // setTextSize(float) uses sp units, and this applies to every tip type below.
        holder.c.setTextSize(13);
        int value = msgBean.getMsgType().value();
        if (value == MTMessageType.SELF_REVOKE_MESSAGE.value() || value == MTMessageType.REVOKE_MESSAGE.value()) {
            holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            bindTextContent(holder.c, msgBean, value);
        } else if (value == MTMessageType.NEG_EMOTION_AUTO_CLOSE.value()) {
            holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            holder.c.setText(msgBean.getMessage());
        } else if (value == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE.value()) {
            holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            holder.c.setText(MessageDecoder.getSourcingAiText(msgBean));
        } else if (value == MTMessageType.RTC_TIP_FOR_BUYER.value()) {
            holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            int length = msgBean.getMessage().length();
            // Arabic text ends its sentence with an Arabic comma instead of a period
            if (ThemeUtils.isArabic()) {
                // If the separator is absent, lastIndexOf gives -1 and the span starts at 0, so
                // the whole message becomes clickable. For "Call now. Tap here" the '.' is at 8,
                // so the span covers 9 to 18, " Tap here".
                int i2 = msgBean.getMessage().lastIndexOf("،") + 1;
                setSpanClickable(holder.c, msgBean.getMessage(), i2, length);
            } else {
                int i3 = msgBean.getMessage().lastIndexOf(".") + 1;
                setSpanClickable(holder.c, msgBean.getMessage(), i3, length);
            }
        } else if (value == MTMessageType.SEND_MSG_ERROR.value()) {
            holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            holder.c.setText(msgBean.getMessage());
        } else {
            holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            bindTextContent(holder.c, msgBean, value);
        }
    }

    private void addBubbleView(LinearLayout linearLayout, View view) {
        // A View can have only one parent, and addView throws if it already has one. Note that
        // removeAllViews also removes any siblings in that old parent.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // 265dp wide; -2 is WRAP_CONTENT for the height.
        linearLayout.addView(view, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(265.0F), -2));
    }

    /**
     * Empties both timed caches first, then re-queues every message still waiting in a group that
     * was backed by one of them, at its original position. Groups backed by any other map stay
     * untouched. Retry counts are reset last, so re-queued messages start from zero.
     */
    private void clearCaches2() {
        cachedHolders.clear();
        cacheMap.clear();
        for (Map.Entry<String, MessageGroup> entry : cardInfoCache.entrySet()) {
            MessageGroup group = entry.getValue();
            // remove(key, group) only succeeds while the key still maps to this same group, so a
            // group put in by another thread after iteration began is neither dropped nor
            // re-queued twice. The == tests compare map references, so only groups built over
            // these two maps are affected.
            if ((group.cache == cachedHolders || group.cache == cacheMap) && cardInfoCache.remove(entry.getKey(), group)) {
                for (PendingMessage pending : group.messageMap.values()) {
                    queueMessage(pending.info, pending.position);
                }
            }
        }
        retryCounts.clear();
    }

    private void bindOfflineFileTip2(int i, MessageInfo msgBean, MessageViewHolder holder) {
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor;
        holder.g.setVisibility(View.GONE);
        holder.Q.setVisibility(View.GONE);
        holder.d.setVisibility(View.GONE);
        holder.f.setVisibility(View.GONE);
        holder.c.setVisibility(View.VISIBLE);
        int value = msgBean.getMsgType().value();
        if (value == MTMessageType.OFFLINE_FILE.value()) {
            MessageMeta.CustomMeta customMeta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
            if (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = null;
            } else {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor != null) {
                holder.c.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
                // Always uses the virus tip, regardless of sender or side.
                holder.c.setText(context.getString(R.string.offlineFileVirusTip, multiMediaDescriptor.getFileName()));
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    private void renderMessages(LinearLayout container, List<MessageInfo> messages) {
        // Clears earlier rows so re-rendering the same container does not duplicate them.
        container.removeAllViews();

        // Added before the message rows, so the translate-all footer sits above them.
        if (ChatListUtils.showTranslateAll(messages)) {
            View footerView = LayoutInflater.from(context).inflate(R.layout.layoutImageFooter, null);
            final ImageView allTranslateBtn = footerView.findViewById(R.id.translateAllButton);
            allTranslateBtn.setVisibility(View.VISIBLE);
            allTranslateBtn.setOnClickListener(view -> {
                // Shows the pending icon and disables the button so a second tap cannot start
                // overlapping translations.
                allTranslateBtn.setImageResource(R.drawable.drawableActionPending);
                allTranslateBtn.setEnabled(false);
                for (MessageInfo message : messages) {
                    if (ChatListUtils.needTranslate(message)) {
                        // Holds only this message's id, so the size check below is reached after
                        // this message's own success.
                        final List<String> ids = new ArrayList<>();
                        ids.add(message.getSvrMsgId());
                        ChatListUtils.translateMessage(context, message, true, new MessageCallback() {
                            @Override
                            public void onStart(String msgId, MessageInfo messageInfo) {

                            }

                            @Override
                            public void onSuccess(String msgId, MessageInfo messageInfo) {
                                ids.remove(msgId);
                                ((ChatListActivity) context).removeMessage(messageInfo);
                                if (ids.size() == 0) {
                                    notifyDataSetChanged();
                                    allTranslateBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            allTranslateBtn.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String msgId, MessageInfo messageInfo) {
                                // Posted to the button's view thread to restore the ready state
                                // and allow another attempt.
                                allTranslateBtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        allTranslateBtn.setEnabled(true);
                                        allTranslateBtn.setImageResource(R.drawable.drawableActionReady);
                                    }
                                });
                            }
                        });
                    }
                }
            });
            container.addView(footerView);
        }
        for (MessageInfo msg : messages) {
            View row = LayoutInflater.from(context).inflate(R.layout.layoutMessageRow, null);
            TextView userNameTv = row.findViewById(R.id.userNameText);
            TextView timeTv = row.findViewById(R.id.timeText);
            TextView contentTv = row.findViewById(R.id.contentText);
            TextView transTv = row.findViewById(R.id.translationText);
            LinearLayout transLayout = row.findViewById(R.id.translationLayout);
            TextView detailBtn = row.findViewById(R.id.detailButton);
            // A translated or translating message shows the raw text with its translation below.
            // Otherwise only the decoded text is shown.
            if (TranslateManager.INSTANCE.isTranslatedOrTranslating(msg)) {
                contentTv.setText(msg.getMessage());
                transTv.setText(msg.translatedMsg);
                transTv.setVisibility(View.VISIBLE);
                transLayout.setVisibility(View.VISIBLE);
            } else {
                transLayout.setVisibility(View.GONE);
                transTv.setVisibility(View.GONE);
                contentTv.setText(MessageDecoder.getMessageText(msg));
            }
            // Every row shows the name stored for currentUserId, so that entry must exist before
            // rendering.
            userNameTv.setText(userInfoMap.get(currentUserId).getChatUserName());
            timeTv.setText(DateUtil.formatRelativeTime(msg.getTimestamp()));
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener2 != null) {
                        actionListener2.onMessageDetail(msg);
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener2 != null) {
                        actionListener2.onMessageSelected(msg);
                    }
                }
            });
            container.addView(row);
        }
    }

    private boolean isActivityGone() {
        // A null context counts as gone. A context that is not an FMFCompatActivity is never
        // treated as finishing.
        return context == null || (context instanceof FMFCompatActivity && ((FMFCompatActivity) context).isFinishing());
    }

}
