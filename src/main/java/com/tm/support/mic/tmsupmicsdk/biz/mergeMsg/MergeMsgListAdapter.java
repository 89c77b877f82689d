/*
 * Displays merged chat messages in a RecyclerView. A numeric view type chooses the holder class
 * for each message, and the holder gets the message, the sender's profile from a map, the
 * listeners and the whole list so it can draw time headers. getItemViewType first lets an optional
 * page callback from ConfigManager reclassify a message as product or order, which rewrites that
 * message's type in place; otherwise resolveViewType decides. onCreateViewHolder turns the number
 * into a holder and layout, and onBindViewHolder dispatches by holder class. Card refreshes find a
 * row by server message id, mark it, and post notifyItemChanged on the main thread after 500 ms.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

@NBSInstrumented
public class MergeMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the caller's list in the constructor and in setMessages without copying, so
     * additions or removals made through either reference are seen by both.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    /**
     * Keyed by domain user id or plain user id, whichever onBindViewHolder picks for a message;
     * held by reference like the message list.
     */
    private Map<String, ChatUserInfoBean> userInfoMap = new HashMap<>();

    private Context context;
    private LayoutInflater inflater;

    private int defaultViewType = 1000;
    /**
     * Returned by resolveViewType for notice messages and mapped to MergeAudioViewHolder in
     * onCreateViewHolder, so it must stay clear of every real message type value.
     */
    private int audioViewType = 1001;
    private int fileViewType = 1002;
    /**
     * Matched together with 67 in onCreateViewHolder; both give MergeFaqVideoViewHolder.
     */
    private int faqVideoViewType = 53;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Handed only to the extend and order holders; setEntryType changes it for later binds.
     */
    private ChatEntryType entryType = ChatEntryType.MergeActivity;

    public MergeMsgListAdapter(Context context,
                               List<MessageInfo> messageInfos,
                               Map<String, ChatUserInfoBean> userInfoMap,
                               View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener) {
        this.messages = messageInfos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userInfoMap = userInfoMap;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Linear scan that returns the first row whose non-empty server id equals svrMsgId, or -1 when
     * the list is null or empty or nothing matches. Null rows and rows with empty ids are skipped,
     * and svrMsgId must be non-null once a row with an id is reached.
     */
    private int indexOfSvrMsgId(String svrMsgId) {
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i) != null) {
                    if (!StringUtils2.isEmpty(messages.get(i).getSvrMsgId())) {
                        if (svrMsgId.equals(messages.get(i).getSvrMsgId())) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo messageInfo = messages.get(position);
        // The callback is optional; without it every row goes straight to resolveViewType. Results
        // other than 1 and 2 also fall back to resolveViewType, not only 0.
        AccessPageCallback callback = ConfigManager.getInstance().getAccessPageCallback();
        if (callback != null) {
            int value = callback.classifyMessage(messageInfo, position);
            //0: default 1: ProductMsg 2: OrderMsg
            if (value == 0) {
                return resolveViewType(messageInfo);
            } else if (value == 1) {
                // Writing the type into the shared message matters: MergeProductMsgViewHolder.bind
                // picks product or order-link rendering from getMsgType, so the returned number
                // and the message must agree.
                messageInfo.setMsgType(MTMessageType.EXTEND_PRODUCT_MESSAGE);
                return MTMessageType.EXTEND_PRODUCT_MESSAGE.value();
            } else if (value == 2) {
                messageInfo.setMsgType(MTMessageType.EXTEND_ORDER_MESSAGE);
                return MTMessageType.EXTEND_ORDER_MESSAGE.value();
            } else {
                return resolveViewType(messageInfo);
            }
        } else {
            return resolveViewType(messageInfo);
        }
    }

    /**
     * Notice messages become audioViewType (1001). Offline files that ChatListUtils reports as
     * unsupported become 0, which onCreateViewHolder turns into a text row. Every other message
     * uses its own type value. Example: an OFFLINE_FILE message that is unsupported returns 0 and
     * is built as a MergeTextViewHolder.
     */
    public int resolveViewType(MessageInfo messageInfo) {
        if (isNoticeMessage(messageInfo)) {
            return audioViewType;
        }
        if (messageInfo.getMsgType() == MTMessageType.OFFLINE_FILE) {
            if (ChatListUtils.isUnsupportedFile(messageInfo)) {
                return 0;
            }
        }
        return messageInfo.getMsgType().value();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Tags the holder with its row position for list instrumentation before any early return.
        NBSActionInstrumentation.setRowTagForList(viewHolder, position);
        MessageInfo message = messages.get(position);
        // A null entry skips binding entirely.
        if (message == null) {
            return;
        }
        // The domain user id is preferred when non-empty. userInfo is null when the sender is not
        // in the map, and holders then clear the name and avatar.
        ChatUserInfoBean userInfo = StringUtils2.isNotEmpty(message.getFromDomainUserId()) ? userInfoMap.get(message.getFromDomainUserId()) : userInfoMap.get(message.getFromUserId());
        if (viewHolder instanceof MergeTextViewHolder) {
            MergeTextViewHolder holder = (MergeTextViewHolder) viewHolder;
            holder.bind(context, message, userInfo, longClickListener, messages, position);
        } else if (viewHolder instanceof MergeImageViewHolder) {
            MergeImageViewHolder holder = (MergeImageViewHolder) viewHolder;
            // The image holder is bound when the body equals the configured image text, or else
            // only when the type is IMAGE_MESSAGE; any other message routed here is not bound.
            // getMessage() must be non-null.
            if (message.getMessage().equals(AppConfig2.getImageMessageText())) {
                holder.bindItem(context, message, userInfo, clickListener, messages, position);
            } else {
                if (message.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                    holder.bindItem(context, message, userInfo, clickListener, messages, position);
                }
            }
        } else if (viewHolder instanceof MergeVideoViewHolder) {
            MergeVideoViewHolder holder = (MergeVideoViewHolder) viewHolder;
            holder.bind(context, message, userInfo, clickListener, longClickListener, messages, position);
        } else if (viewHolder instanceof MergeFileViewHolder) {
            MergeFileViewHolder holder = (MergeFileViewHolder) viewHolder;
            holder.bindItem(context, message, userInfo, clickListener, messages, position);
        } else if (viewHolder instanceof MergeAudioViewHolder) {
            MergeAudioViewHolder holder = (MergeAudioViewHolder) viewHolder;
            // The audio holder receives the position in two argument slots.
            holder.bind(context, message, userInfo, position, clickListener, messages, position);
        } else if (viewHolder instanceof MergeFaqVideoViewHolder) {
            MergeFaqVideoViewHolder holder = (MergeFaqVideoViewHolder) viewHolder;
            holder.bind(context, message, userInfo, clickListener, longClickListener, messages, position);
        } else if (viewHolder instanceof MergeExtendMsgViewHolder) {
            MergeExtendMsgViewHolder holder = (MergeExtendMsgViewHolder) viewHolder;
            // Only the extend and order holders receive entryType.
            holder.bind(context, message, userInfo, clickListener, messages, position, entryType);
        } else if (viewHolder instanceof MergeProductMsgViewHolder) {
            MergeProductMsgViewHolder holder = (MergeProductMsgViewHolder) viewHolder;
            holder.bind(context, message, userInfo, clickListener, messages, position);
        } else if (viewHolder instanceof MergeAccessPageMsgViewHolder) {
            MergeAccessPageMsgViewHolder holder = (MergeAccessPageMsgViewHolder) viewHolder;
            holder.bind(context, message, userInfo, clickListener, messages, position);
        } else if (viewHolder instanceof MergeOrderMsgViewHolder) {
            MergeOrderMsgViewHolder holder = (MergeOrderMsgViewHolder) viewHolder;
            holder.bind(context, message, userInfo, clickListener, messages, position, entryType);
        } else if (viewHolder instanceof MergeCatalogViewHolder) {
            MergeCatalogViewHolder holder = (MergeCatalogViewHolder) viewHolder;
            holder.bind(context, message, userInfo, clickListener, messages, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types the core reports as unsupported become text rows before any other mapping is
        // tried.
        if (MTCoreData.getDefault().isExitUnSupportMsgType(viewType)) {
            return new MergeTextViewHolder(inflater.inflate(R.layout.L6, parent, false));
        }
        // Branches are tested in order, so an MTMessageType value equal to an earlier literal gets
        // that earlier holder.
        if (viewType == 0) {
            return new MergeTextViewHolder(inflater.inflate(R.layout.L6, parent, false));
        } else if (viewType == 1) {
            return new MergeImageViewHolder(inflater.inflate(R.layout.I6, parent, false));
        } else if (viewType == 7 || viewType == 20) {
            return new MergeFileViewHolder(inflater.inflate(R.layout.H6, parent, false));
        } else if (viewType == 46) {
            return new MergeVideoViewHolder(inflater.inflate(R.layout.M6, parent, false));
        } else if (viewType == audioViewType) {
            return new MergeAudioViewHolder(inflater.inflate(R.layout.F6, parent, false));
        } else if (viewType == 201 || viewType == 200) {
            return new MergeTextViewHolder(inflater.inflate(R.layout.L6, parent, false));
        } else if (viewType == faqVideoViewType || viewType == 67) {
            return new MergeFaqVideoViewHolder(inflater.inflate(R.layout.M6, parent, false));
        } else if (viewType == 55) {
            return new MergeExtendMsgViewHolder(inflater.inflate(R.layout.G6, parent, false));
        } else if (viewType == MTMessageType.EXTEND_ORDER_MESSAGE.value()
                || viewType == MTMessageType.EXTEND_PRODUCT_MESSAGE.value()) {
            return new MergeProductMsgViewHolder(inflater.inflate(R.layout.K6, parent, false));
        } else if (viewType == MTMessageType.IMAGE_MESSAGE.value()) {
            return new MergeImageViewHolder(inflater.inflate(R.layout.I6, parent, false));
        } else if (viewType == MTMessageType.ACCESS_PAGE_MESSAGE.value()) {
            return new MergeAccessPageMsgViewHolder(inflater.inflate(R.layout.E6, parent, false));
        } else if (viewType == MTMessageType.CATALOG_MESSAGE.value()) {
            // Catalog rows reuse the file layout with their own holder class.
            return new MergeCatalogViewHolder(inflater.inflate(R.layout.H6, parent, false));
        } else if (viewType == MTMessageType.ORDER_MESSAGE.value()) {
            return new MergeOrderMsgViewHolder(inflater.inflate(R.layout.G6, parent, false));
        } else {
            // Any type not listed falls back to a text row.
            return new MergeTextViewHolder(inflater.inflate(R.layout.L6, parent, false));
        }
    }

    /**
     * A notice is a type-1 message whose body equals the configured notice text; getMessage() must
     * be non-null for type-1 messages.
     */
    public boolean isNoticeMessage(MessageInfo messageInfo) {
        return messageInfo.getMsgType().value() == 1
                && messageInfo.getMessage().equals(AppConfig2.getNoticeMessageText());
    }

    /**
     * Finds the first inquiry card whose id from ChatListUtils equals inquiryId and refreshes only
     * that row; later matches are ignored. inquiryId must be non-null once a card with a non-empty
     * id is reached.
     */
    public void updateInquiryCard(String inquiryId, boolean removeView) {
        if (getItemCount() == 0) {
            return;
        }
        for (MessageInfo messageInfo : messages) {
            if (ChatListUtils.isInquiryCard(messageInfo)) {
                String id = ChatListUtils.getInquiryIdForCard(MsgCardType.InquiryCard, messageInfo);
                if (StringUtils2.isNotEmpty(id)) {
                    if (inquiryId.equals(id)) {
                        refreshItemBySvrMsgId(messageInfo.getSvrMsgId(), removeView);
                        break;
                    }
                }
            }
        }
    }

    /**
     * With removeView the cached card view is dropped, so the holder asks its loader again on the
     * next bind; without it the message is only flagged for reload. Nothing happens when the list
     * is empty or the id is absent.
     */
    public void refreshItemBySvrMsgId(String svrMsgId, boolean removeView) {
        if (getItemCount() == 0) {
            return;
        }
        int pos = indexOfSvrMsgId(svrMsgId);
        if (pos < 0) {
            return;
        }
        MessageInfo messageInfo = messages.get(pos);
        if (removeView) {
            messageInfo.setView(null);
        } else {
            messageInfo.setReload(true);
        }
        // Posting through a main-looper Handler lets this be called from any thread. pos is
        // captured now, so the notification goes to whatever row holds that index when it runs 500
        // ms later.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    // Instrumentation state for this runnable; preRunMethod and sufRunMethod
                    // bracket the real work in run.
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        notifyItemChanged(pos);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                }, 500);
    }

    /**
     * Takes effect at the next bind; visible rows are not notified.
     */
    public void setEntryType(ChatEntryType entryType) {
        this.entryType = entryType;
    }

    /**
     * clear() empties the list object currently held, which is the one the caller passed in
     * earlier. Passing that same instance back keeps its contents. The held list
     * must be non-null.
     */
    public void setMessages(List<MessageInfo> messageInfos) {
        if (this.messages != messageInfos) {
            this.messages.clear();
        }
        this.messages = messageInfos;
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Replaces the profile map and rebinds every row so names and avatars follow the new map.
     */
    public void setUserInfoMap(Map<String, ChatUserInfoBean> userInfoMap) {
        this.userInfoMap = userInfoMap;
        notifyDataSetChanged();
    }
}
