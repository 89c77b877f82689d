package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.UpdateMsgViewBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.MessageHighlighter;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackEventName;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;
import com.tm.support.mic.tmsupmicsdk.skeleton.SkeletonHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observer;

import cardview.CardCallback;
import logging.Logger2;

/**
 * 消息列表适配器
 **/
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    private static final long DEFAULT_DELAY = 80L;
    private static final long NO_POSITION = -1L;
    private TrackEventName messageListener;
    private ChatActionListener actionListener;//点击回调
    private ChatActionCallback actionListener2;//点击回调
    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    private String filterText = "";
    private boolean isSelectMode = false;
    private List<String> pendingIds = new ArrayList<>();
    public String cacheKey = "";
    private final MessageHighlighter customMsgFetcher = new MessageHighlighter();
    private boolean editable = false;
    public String altUserId = "";
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    private final LinkedHashMap<String, PendingMessage> pendingMessages = new LinkedHashMap<>();
    private HashMap<Integer, Long> itemIdMap = new HashMap<>();
    final Context context;
    private LayoutInflater inflater;
    public List<MessageInfo> messages;
    View.OnClickListener clickListener;
    protected com.bumptech.glide.o_2 requestManager;
    ListView listView;
    private AccessPageCallback chatCallback;

    /**
     * 按svrMsgId更新对应item
     */
    protected void updateItemById(String svrId, final int UPDATE_MODE) {
        if (messages == null || messages.isEmpty()) return;
        if (commonutil.StringUtils2.m(svrId)) return;

        UpdateMsgViewBean updateMsgViewBean = findMessageBySvrId2(svrId);
        if (updateMsgViewBean == null) return;

        postItemUpdate(updateMsgViewBean.getMsg(), updateMsgViewBean.getIndex(), UPDATE_MODE);
    }


    public void setExposureEnabled(boolean enabled) {
        editable = enabled;
    }

    public void refreshItemAt(int position) {
        // Mode 121 rebinds only the operation area of that row.
        postItemUpdate(getItem(position), position, 121);
    }

    /**
     * 设置消息的视图、操作、分配及已读状态
     */
    public void applyMsgState(String svrMsgId, View view, boolean openedMsg, boolean needLoaSelected, boolean operation, int readStatus) {
        MessageInfo findMessage = findMessage(svrMsgId);
        if (commonutil.StringUtils2.k(findMessage)) return;

        // Arguments are stored as written here: openedMsg goes to operation, operation goes to
        // canAssign, and needLoaSelected goes to assign.
        findMessage.setView(view);
        findMessage.setOperation(openedMsg);
        findMessage.setCanAssign(operation);
        findMessage.setAssign(needLoaSelected);
        findMessage.setReadStatus(readStatus);
        findMessage.setFetchCustomMsgInfoing(false);
        // Rows already on screen get a targeted rebind. Otherwise the message data is updated and
        // the whole list redrawn.
        if (hasRenderedView(findMessage)) {
            refreshItemDelayed(findMessage);
        } else {
            updateMessageInfo(findMessage);
            notifyDataSetChanged();
        }

    }

    public void clearExposure() {
        customMsgFetcher.reset();
    }

    public void setMessageListener(TrackEventName messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * 更新自定义消息卡片视图
     */
    public void refreshMsgView(final String svrMsgId, View view) {
        final MessageInfo msg = findMessage(svrMsgId);
        if (commonutil.StringUtils2.k(msg)) return;

        msg.setView(view);
        msg.setFetchCustomMsgInfoing(false);
        if (hasRenderedView(msg)) {
            // The delay lets the new card view settle before the row rebinds. A fresh main-looper
            // handler is used, not the adapter's handler.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMessage(msg, 124);
                }
            }, 100);
        } else {
            updateMessageInfo(msg);
            notifyDataSetChanged();
        }
    }

    public void setActionListener(ChatActionCallback actionListener) {
        this.actionListener2 = actionListener;
    }

    public void refreshItemView(final String svrMsgId, View view) {

        final MessageInfo message = findMessage(svrMsgId);

        if (commonutil.StringUtils2.k(message)) return;

        message.setView(view);
        if (hasRenderedView(message)) {
            refreshMessage(message, 122);
        } else {
            updateMessageInfo(message);
            notifyDataSetChanged();
        }
    }

    public void setSelectedIds(List<String> pendingIds) {
        // The caller's list is kept by reference, so later changes on either side are shared.
        this.pendingIds = pendingIds;
    }

    /**
     * 更新操作状态
     */
    public void applyOperation(final String svrMsgId, View view, Boolean operation) {
        final MessageInfo findMessage = findMessage(svrMsgId);
        if (commonutil.StringUtils2.k(findMessage)) return;

        findMessage.setOperation(operation);
        findMessage.setView(view);

        findMessage.setFetchCustomMsgInfoing(false);
        if (hasRenderedView(findMessage)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMessage(findMessage, 119);
                }
            }, 100);

        } else {
            updateMessageInfo(findMessage);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The messages list must be non-null whenever the adapter is attached.
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and do not follow a message when older messages are inserted ahead of
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        final MessageInfo message = messages.get(position);
        if (message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE ||
                message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY ||
                message.getMsgType() == MTMessageType.INQUIRY_TIP_MESSAGE ||
                message.getMsgType() == MTMessageType.TRADE_GUIDE_POPUP) {
            return 0;
        } else {
            // No null check here, so chatCallback must be set before the list is laid out for any
            // message outside the four access-page types.
            return chatCallback.getCardViewType(message, position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageViewHolder holder;
        View itemView = convertView;
        int itemType = getItemViewType(position);

        if (itemView == null) {
            holder = new MessageViewHolder();
            // Inflated without a parent. Recycled rows are reused only through the holder kept in
            // their tag.
            itemView = inflater.inflate(R.layout.Q5, null);
            initViews(itemView, holder);
        } else {
            holder = (MessageViewHolder) itemView.getTag();
        }

        // Type 0 covers the access-page and inquiry rows, which bind directly.
        if (itemType == 0) {
            bindItem(position, holder);
        } else {
            MessageInfo mMessage = getItem(position);
            if (mMessage.getMsgType() == MTMessageType.TEXT && mMessage.getMsgMeta().isQuoteMsg()) {
                bindItem(position, holder);
            } else {
                // 1：产品卡片，2：订单卡片
                if (itemType == 1) {
                    // This rewrites the type stored on the MessageInfo itself. The change stays
                    // for later binds and for every other reader of this message.
                    mMessage.setMsgType(MTMessageType.EXTEND_PRODUCT_MESSAGE);
                } else if (itemType == 2) {
                    mMessage.setMsgType(MTMessageType.EXTEND_ORDER_MESSAGE);
                }
            }
            bindItem(position, holder);
        }

        // Recycled rows may still show an earlier message's highlight, so the highlight is
        // recomputed against this row's id on every bind.
        if (editable) {
            View wrapper = itemView;
            String svrId = getItem(position).getSvrMsgId();
            customMsgFetcher.updateRowHighlight(wrapper, svrId);
        }
        return itemView;


    }

    public void setProductLinkSpan(TextView demandTitleContentTv, String demandTitle, int len, int len1, AccessPageInfo accessPageInfo) {
        SpannableString spanString = new SpannableString(demandTitle);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Taps are ignored while messages are being selected, so selecting a row does not
                // open a page.
                if (isSelectMode) {
                    return;
                }
                if (chatCallback != null) {
                    //埋点,用户点击 View details
                    if (!AppConfig2.isTrackDisabled())
                        TmTrackReporter.trackSimpleEvent(ReportEventType.ViewDetailsClick.eventName);

                    // The product page takes precedence. The access page opens only when h rejects
                    // the product id and f accepts the info.
                    String productId = accessPageInfo.getProductId();
                    if (commonutil.StringUtils2.h(productId)) {
                        chatCallback.openProduct(context, productId);
                    } else {
                        if (commonutil.StringUtils2.f(accessPageInfo)) {
                            chatCallback.openAccessPage(context, accessPageInfo);
                        }
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 0, 125, 250));
                ds.setUnderlineText(false);
            }
        }, len, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan receives taps only with LinkMovementMethod installed.
        demandTitleContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from painting a background.
        demandTitleContentTv.setHighlightColor(0);
        demandTitleContentTv.setText(spanString);
        // Show and exposure are reported on every call, so each rebind reports again.
        ProductCardHelper.INSTANCE.reportTextShow(context);
        ProductCardHelper.INSTANCE.reportTextExpose(context,demandTitleContentTv);

    }

    public void refreshMessage(MessageInfo message, int anInt) {
        if (messages == null || messages.isEmpty()) return;
        postItemUpdate(message, findAndUpdateItem(message), anInt);
    }

    public void setViewDetailsSpan(TextView oneMsgLayout2Tv, AccessPageInfo message) {

        String defaultMsg = context.getString(R.string.Bg);
        String viewDetailsStr = context.getString(R.string.Wi);
        String pam = String.format(defaultMsg, viewDetailsStr);

        SpannableString spanString = new SpannableString(pam);
        // The link covers wherever the inserted text lands in the formatted string. For example,
        // 12 inserted characters starting at 8 give the span 8 to 20. If the format lacks a
        // placeholder, indexOf returns -1 and setSpan throws.
        int start = pam.indexOf(viewDetailsStr);
        int end = start + viewDetailsStr.length();

        ProductCardHelper.INSTANCE.reportTextShow(context);
        ProductCardHelper.INSTANCE.reportTextExpose(context, oneMsgLayout2Tv);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (isSelectMode) {
                    return;
                }
                if (chatCallback != null) {
                    //埋点,用户点击 View details
                    if (!AppConfig2.isTrackDisabled())
                        TmTrackReporter.trackSimpleEvent(ReportEventType.ViewDetailsClick.eventName);

                    String productId = message.getProductId();
                    if (commonutil.StringUtils2.h(productId)) {
                        chatCallback.openProduct(context, productId);
                    } else {
                        if (commonutil.StringUtils2.f(message)) {
                            chatCallback.openAccessPage(context, message);
                        }
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 0, 125, 250));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oneMsgLayout2Tv.setMovementMethod(LinkMovementMethod.getInstance());
        oneMsgLayout2Tv.setHighlightColor(0);
        oneMsgLayout2Tv.setText(spanString);
    }

    public void refreshMsgById(String svrId) {
        if (messages == null || messages.isEmpty()) return;

        if (commonutil.StringUtils2.m(svrId)) return;

        UpdateMsgViewBean bean = findMediaMessage(svrId);
        if (bean == null) return;

        // The message leaves the pending set before its row is redrawn.
        removePending(bean.getMsg());
        postItemUpdate(bean.getMsg(), bean.getIndex(), 115);
    }

    public void setLinkSpan(TextView senderTv, String url) {

        String defaultMsg = context.getString(R.string.Bg);
        String viewDetailsStr = context.getString(R.string.Wi);
        String pam = String.format(defaultMsg, viewDetailsStr);

        SpannableString spanString = new SpannableString(pam);
        int start = pam.indexOf(viewDetailsStr);
        int end = start + viewDetailsStr.length();


        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (isSelectMode) {
                    return;
                }
                if (chatCallback != null) {
                    //埋点,用户点击 View details
                    if (!AppConfig2.isTrackDisabled())
                        TmTrackReporter.trackSimpleEvent(ReportEventType.ViewDetailsClick.eventName);

                    if (commonutil.StringUtils2.h(url)) {
                        chatCallback.openProduct(context, url);
                    }


                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 0, 125, 250));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        senderTv.setMovementMethod(LinkMovementMethod.getInstance());
        senderTv.setHighlightColor(0);
        senderTv.setText(spanString);
    }

    /**
     * 在主线程刷新可见的item，UPDATE_MODE决定刷新的内容
     */
    protected void postItemUpdate(final MessageInfo message, final int mIndex, final int UPDATE_MODE) {
        // The work is queued on the handler, not run in place, so the visible range and the child
        // views are read when the update actually runs. A negative index, such as a lookup miss,
        // makes it a no-op.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = mIndex;
                if (index < 0) {
                    return;
                }

                //去掉加载的头部
                int firstVisiblePosition = listView.getFirstVisiblePosition() - 1;
                int lastVisiblePosition = listView.getLastVisiblePosition() - 1;
                // With a second header present, the index moves forward by one. In the example
                // above, index 7 then maps to child slot 3.
                if (listView.getHeaderViewsCount() == 2) {
                    index = index + 1;
                }

                // A row scrolled out of view drops its cached view from the message. A later
                // refresh then takes the full-rebind path instead of touching a recycled row.
                if (index - firstVisiblePosition < 0 || index > lastVisiblePosition) {//不在可见范围内
                    if (message.getView() != null) {
                        message.setView(null);
                    }
                    return;
                }

                View convertView = listView.getChildAt(index - firstVisiblePosition);
                if (convertView == null) {
                    return;
                }
                // Assumes every row child carries a MessageViewHolder as its tag. A child without
                // one is skipped.
                MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
                if (holder == null) {
                    return;
                }
                // Each mode rebinds only its own part of the row. Modes without a case do nothing.
                switch (UPDATE_MODE) {
                    case 110:
                        bindSendStatus(message, holder);
                        bindSelectionCheck(index, message, holder);
                        dispatchMediaMessage(index, message, holder);
                        showMessageTip(message, holder);
                        break;
                    case 112:
                        // Mode 112 only hides the ask-price view and leaves the rest of the row as
                        // it is.
                        holder.askPriceView.setVisibility(View.GONE);
                        break;
                    case 114:
                        bindMessageItem(index, message, holder);
                        break;
                    case 118:
                        dispatchMessageBind(index, message, holder);
                        break;
                    case 119://操作状态
                        bindOperationView(index, message, holder);
                        bindSelectionCheck(index, message, holder);
                        bindCardMessage(index, message, holder);
                        break;
                    case 120:
                        bindHistoryView(index, message, holder, true);
                        break;
                    case 121://按位置刷新
                        bindOperationView(index, message, holder);
                        break;
                    case 122:
                        bindProductOrOrder(index, message, holder);
                        break;
                    case 123:
                        dispatchMessageBind(index, message, holder);
                        break;
                    case 124://自定义消息卡片
                        bindCustomMessage(message, holder);
                        break;
                    case 125:
                        dispatchMessageBind(index, message, holder);
                        break;
                    case 126:
                        bindContainerView(index, message, holder, true);
                        break;
                    case 127:
                        bindCachedView(message, holder, true);
                        break;
                    case 128:
                        bindMessageState(index, message, holder, true);
                        break;
                    case 129:
                        dispatchMessageBind(index, message, holder);
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * 创建带骨架屏的卡片占位视图
     */
    public View createSkeletonCardView(MsgCardType type, boolean isUpdate) {
        View view = LayoutInflater.from(context).inflate(R.layout.p4, null);
        TextView titleTv = (TextView) view.findViewById(R.id.Ew);
        String title = context.getResources().getString(R.string.Fg);
        titleTv.setText(type == MsgCardType.InquiryCard
                ? context.getResources().getString(R.string.Fg) : title);
        // Placeholder bars fill the card body until the real card is bound.
        SkeletonHelper.show((ViewGroup) view.findViewById(R.id.Pw), context);
        return view;
    }

    public void setClickSpan(TextView textView, String text, int start, int end) {
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new ClickableSpan() {
            // Unlike the other spans, this one does not check select mode.
            @Override
            public void onClick(@NonNull View widget) {
                if (actionListener != null) {
                    actionListener.onSpanClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 245, 169, 75));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
        textView.setText(spanString);
    }

    /**
     * 列表中是否已有该消息（撤回消息除外），message为空时视为已有
     */
    public boolean containsMessage(MessageInfo message) {
        // A null message counts as already present, so callers never add it.
        if (message == null) {
            return true;
        }
        if (messages == null || messages.isEmpty()) {
            return false;
        }

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getSvrMsgId() != null && messages.get(i).getSvrMsgId().equals(message.getSvrMsgId())) {
                // A revoke shares its id with the message it replaces, so a matching id does not
                // count. Revokes therefore always report absent.
                if (message.getMsgType() == MTMessageType.REVOKE_MESSAGE || message.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public void setSpanClickListener(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void addMessages(List<MessageInfo> list, boolean addToFirst) {
        // A null list throws here, before decoding.
        logger.info("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCH" + "onAddListMsgToAdapter 1" + list.size());
        // This local list shadows the field, so the field is reached only through this.messages
        // below.
        List<MessageInfo> messages = MessageDecoder.decodeMessages(list, true);
        logger.info("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCH" + "onAddListMsgToAdapter 2" + messages.size());
        // If decoding leaves nothing, the list and the scroll position stay unchanged.
        if (messages.size() == 0) return;

        if (addToFirst) { //插入到头部，并保持当前可见位置
            int oldSize = this.messages.size();
            // The first visible position and its top offset are captured before inserting, so the
            // same row can be restored afterwards.
            int mainFirstVisiblePosition = listView.getFirstVisiblePosition();
            View topview = listView.getChildAt(0);
            int offsetY = topview == null ? 0 : topview.getTop();

            int itemNum = messages.size();
            prependMessages(messages);
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            this.notifyDataSetChanged();//通知有修改  刷新界面
            if (oldSize > 0) {
                // The old row has moved down by the number of inserted items. For example, first
                // visible 3 at offset -20 with 10 prepended gives selection 13 at offset -20.
                listView.setSelectionFromTop(mainFirstVisiblePosition + itemNum, offsetY);//跳回原位置
            } else {
                // With no earlier content there is no position to keep, so the list starts at the
                // top.
                listView.setSelection(0);
            }

        } else {
            int oldSize = this.getCount();
            this.appendMessages(messages);
            this.notifyDataSetChanged();

            Message msgHandleMsgLast = this.handler.obtainMessage();
            // Carries the count from before the append, which is the index of the first new
            // message.
            msgHandleMsgLast.what = 111;
            msgHandleMsgLast.arg1 = oldSize;
            this.handler.sendMessage(msgHandleMsgLast);
        }
    }

    @Override
    public void onAddOrUpdateCardView(MsgCardType type, View cardView, String id, String title) {
        // Card binding goes through the same handler as row updates, so it runs in order with
        // them.
        handler.post(() -> bindCardView(cardView, type, id, title));
    }

    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
        // This empties the list given to setSelectedIds, not a copy. A list that cannot be
        // modified throws here.
        pendingIds.clear();
        notifyDataSetChanged();
    }
}
