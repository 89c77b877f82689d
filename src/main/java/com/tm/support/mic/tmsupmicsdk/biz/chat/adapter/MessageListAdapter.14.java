package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import logging.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import msgcard.ChatAdapterCallback;
import msgcard.MsgCardDelegate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zennoza.tm.tminner.TminnerConfig;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.util.TrackEvent;
import com.zennoza.tm.tminner.util.TrackUtils;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.LoadOriginalMsg;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.MsgListPos;
import com.tm.support.mic.tmsupmicsdk.bean.ObserverMessage;
import com.tm.support.mic.tmsupmicsdk.bean.UpdateMsgViewBean;
import com.tm.support.mic.tmsupmicsdk.inteface.FaqQuestionClickListener;
import com.tm.support.mic.tmsupmicsdk.inteface.TipMsgSpanListener;
import com.tm.support.mic.tmsupmicsdk.inteface.MessageBaseDelegate;
import com.tm.support.mic.tmsupmicsdk.inteface.RefreshCallBack;
import com.tm.support.mic.tmsupmicsdk.inteface.MsgReEditCallBack;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;

import utils.StringUtils;
import greendao.gen.Friend;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * This list adapter for one chat observes ObserverMessage, MsgListPos and LoadOriginalMsg events
 * and receives card views through ChatAdapterCallback.
 */
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {

    protected Logger logger = new Logger(MessageListAdapter.class.getSimpleName());

    private final Context mContext;

    public List<MessageInfo> mMsgList;

    private RefreshCallBack mRefrshCallBack;

    private MessageBaseDelegate mMessageBaseDelegate;

    private TipMsgSpanListener tmTipMsgSpanListener;

    private MsgCardDelegate tmMsgCardDelegate;

    private String mCurUserId = "";

    private String mChatId = "";

    private boolean showMergeFlag = false;

    private List<String> posSelect = new ArrayList<>();

    private InquiryInfo mInquiryInfo = null;

    private boolean isQueryInquiryHistory = false;

    private boolean isLocalTmHistory = true;

    private FaqQuestionClickListener faqQuestionClickListener;

    /**
     * A null argument leaves every setting unchanged. A non-null one also turns local history off
     * and takes the history-browsing flag from the inquiry.
     */
    public void setInquiryInfo(InquiryInfo mInquiryInfo) {
        if (mInquiryInfo != null) {
            this.mInquiryInfo = mInquiryInfo;
            isQueryInquiryHistory = mInquiryInfo.isBrowseHistoryMsg();
            setLocalTmHistory(false);
        }
    }

    public void setLocalTmHistory(boolean isLocalTmHistory) {
        this.isLocalTmHistory = isLocalTmHistory;
    }

    public void setMergeStatusByPosition(int position) {
        updateSingleViewByIndex(getItem(position), position, 121);
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setPosSelect(List<String> posSelect) {
        this.posSelect = posSelect;
    }

    public void setOnFaqQuestionClickListener(FaqQuestionClickListener faqQuestionClickListener) {
        this.faqQuestionClickListener = faqQuestionClickListener;
    }

    public void setMsgReEditCallBack(MsgReEditCallBack msgReEditCallBack) {
        this.msgReEditCallBack = msgReEditCallBack;
    }

    private MsgReEditCallBack msgReEditCallBack;



    public  void setSpannableText(TextView textView, String spannableText, int start, int end, AccessPageInfo accessPageInfo) {
        SpannableString ss = new SpannableString(spannableText);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Link taps do nothing while merge mode is on.
                if (showMergeFlag) {
                    return;
                } else if (mMessageBaseDelegate != null) {
                    if (!TminnerConfig.isTrackDisabled()) {
                        TrackUtils.onEvent(TrackEvent.ViewDetailsClick.eventName);
                    }

                    String productId = accessPageInfo.getProductId();
                    // A non-empty product id opens product details; only when it is empty does the
                    // access page open.
                    if (StringUtils.isNotEmpty(productId)) {
                        mMessageBaseDelegate.openProductDetail(mContext, productId);
                    } else if (StringUtils.isNotNull(accessPageInfo)) {
                        mMessageBaseDelegate.openAccessPage(mContext, accessPageInfo);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255,0,125, 250));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never receives taps. The transparent
        // highlight hides the background shown while pressing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(ss);

    }

    public void setSpannableTextForBuyer(TextView tv, AccessPageInfo accessPageInfo) {
        String backStr = mContext.getString(R.string.tm_go_back_to_the);
        String pageStr = mContext.getString(R.string.tm_previous_page);
        String notice = String.format(backStr, pageStr);
        SpannableString ss = new SpannableString(notice);
        // If the formatted text does not contain pageStr, indexOf gives -1 and setSpan throws.
        // With the format "Go back to the %s" and the page text "previous page", start is 15 and
        // end is 28.
        int start = notice.indexOf(pageStr);
        int end = start + pageStr.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (showMergeFlag) {
                    return;
                } else if (mMessageBaseDelegate != null) {
                    if (!TminnerConfig.isTrackDisabled()) {
                        TrackUtils.onEvent(TrackEvent.ViewDetailsClick.eventName);
                    }
                    String productId = accessPageInfo.getProductId();
                    if (StringUtils.isNotEmpty(productId)) {
                        mMessageBaseDelegate.openProductDetail(mContext, productId);
                    } else if (StringUtils.isNotNull(accessPageInfo)) {
                        mMessageBaseDelegate.openAccessPage(mContext, accessPageInfo);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255,0,125, 250));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ss);
    }


    public void setSpannableTextForInquiry(TextView tv, String productId) {
        String backStr = mContext.getString(R.string.tm_go_back_to_the);
        String pageStr = mContext.getString(R.string.tm_previous_page);
        String notice = String.format(backStr, pageStr);
        SpannableString ss = new SpannableString(notice);
        int start = notice.indexOf(pageStr);
        int end = start + pageStr.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (showMergeFlag) {
                    return;
                } else if (mMessageBaseDelegate != null) {
                    if (!TminnerConfig.isTrackDisabled()) {
                        TrackUtils.onEvent(TrackEvent.ViewDetailsClick.eventName);
                    }
                    if (StringUtils.isNotEmpty(productId)) {
                        mMessageBaseDelegate.openProductDetail(mContext, productId);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255,0,125, 250));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ss);
    }


    public void setSpannableTipText(TextView tv, String spannableText, int start, int end) {
        SpannableString ss = new SpannableString(spannableText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tip spans stay clickable in merge mode, unlike the product links above.
                if (tmTipMsgSpanListener != null) {
                    tmTipMsgSpanListener.onSpanClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 245, 169, 75));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ss);
    }

    public void setTmTipMsgSpanListener(TipMsgSpanListener tmTipMsgSpanListener) {
        this.tmTipMsgSpanListener = tmTipMsgSpanListener;
    }

    /**
     * Switching merge mode either way always empties the selection. The list came from
     * setPosSelect by reference, so clear() also empties the caller's list.
     */
    public void showAndDisMergeFlag(boolean open) {
        showMergeFlag = open;
        posSelect.clear();
        notifyDataSetChanged();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter. That
     * thread needs a Looper, and notifyDataSetChanged then runs on it.
     */
    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof ObserverMessage) {
            ObserverMessage observerMessage = (ObserverMessage) arg;

            // Events for any other chat are dropped. A null chat id on the event is dropped too,
            // because String.equals(null) returns false.
            if (!mChatId.equals(observerMessage.getmChatId()))
                return;


            switch (observerMessage.getmType()) {
                case 0:
                    logger.info("MessageListAdapter：" + ((ObserverMessage) arg).getMsg().getMessage() + "msgid:" + ((ObserverMessage) arg).getMsg().getSvrMsgId());

                    // The handler below ignores what, obj and arg1 and only calls
                    // notifyDataSetChanged. The message's only effect is a whole-list refresh 500
                    // ms later, and one is queued for every incoming message.
                    Message message = new Message();
                    message.obj = observerMessage.getMsg();
                    message.what = 108;
                    updateHandler.sendMessageDelayed(message, 500);
                    break;
                case 1:
                    logger.info("更新MessageListAdapter：" + ((ObserverMessage) arg).getMsg().getMessage() + "msgid:" + ((ObserverMessage) arg).getMsg().getSvrMsgId());
                    MessageInfo msg = observerMessage.getMsg();

                    // The list is updated before the row refresh, so updateSingleView looks up the
                    // index in the already updated list.
                    if (msg.getMsgType() == MTMessageType.REVOKE_MESSAGE
                            || msg.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE || MessageCardUtils.needUpdateMessageList(msg)) {
                        updateMessageList(msg);
                    }
                    updateSingleView(msg, 110);
                    break;
            }
        } else if (arg instanceof MsgListPos) {
            MsgListPos msgListPos = (MsgListPos) arg;

            if (!mChatId.equals(msgListPos.getmChatId()))
                return;


            switch (msgListPos.getPos()) {
                case 0:
                    // Empty and non-empty results take different paths. An empty one calls
                    // nextRefresh(true); a non-empty one is decoded, passed to
                    // addItemMsgListToFirst and redrawn. mRefrshCallBack is not null-checked here,
                    // so it must be set before any MsgListPos event arrives for this chat.
                    if (msgListPos.getMsgList().size() > 0) {
                        mRefrshCallBack.refreshFinish();

                        List<MessageInfo> list = MessageDecoder.decodeList(msgListPos.getMsgList());
                        addItemMsgListToFirst(list);
                        notifyDataSetChanged();

                        Message refreshMsg = updateHandler.obtainMessage();
                        refreshMsg.what = 111;
                        // arg1 carries the number of decoded messages, but the handler below only
                        // refreshes the list.
                        refreshMsg.arg1 = list.size();
                        updateHandler.sendMessage(refreshMsg);
                        // This runs after the list has been extended and notifyDataSetChanged has
                        // been called.
                        MessageCardUtils.handleLoadedMessages(list, mChatId);
                    } else {
                        mRefrshCallBack.nextRefresh(true);
                    }
                    break;
                case 2:
                    mRefrshCallBack.refreshFinish();
                    setData(msgListPos.getMsgList());

                    // The refresh is queued rather than run directly, so it happens on the
                    // handler's thread after this update returns.
                    updateHandler.sendEmptyMessage(108);
                    break;
                default:
                    break;
            }
        } else if (arg instanceof LoadOriginalMsg ) {
            LoadOriginalMsg loadOriginalMsg = (LoadOriginalMsg) arg;
            String svrMsgId = loadOriginalMsg.getServerMsgId();
            // Only type 1 with a non-empty server id redraws the row; every other LoadOriginalMsg
            // is ignored.
            if (StringUtils.isNotEmpty(svrMsgId) && loadOriginalMsg.getmType() == 1) {
                updateLoadOriginalByServerMsgId(svrMsgId, 114);
            }
        }
    }

    /**
     * A msgId not found in the list (position -1) is a no-op. A row whose view type is not 0 drops
     * its cached view and is redrawn with mode 122. A type 0 row is handled according to its
     * message type.
     */
    public void updateExtendView(String msgId, boolean cancelStatusFlag) {

        int position = getPositionByIndex(msgId);
        if (position == -1)
            return;

        int msgType = getItemViewType(position);
        MessageInfo mMessage = getItem(position);
        if (msgType != 0) {
            MessageInfo messageInfo = getItem(position);
            messageInfo.setView(null);

            updateSingleViewByIndex(messageInfo, position, 122);
        } else if (mMessage.getMsgType() == MTMessageType.CUSTOMISE) {

            MsgCardType msgCardType = MessageCardUtils.getMsgCardType(mMessage);
            String hostForCard = MessageCardUtils.getCardHost(msgCardType, mMessage);
            // The host is set on the shared delegate before loadCardView, so the load uses this
            // card's host.
            tmMsgCardDelegate.setHost(hostForCard);
            String params =MessageCardUtils.getCardParams(msgCardType, mMessage);
            Map<String, String> mParams = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
            });
            Friend concatk = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mChatId);
            if (concatk != null) {
                mParams.put("toDomainUserId", concatk.getDomainUserId());
            }
            params = JSON.toJSONString(mParams);
            // Customise and order cards report HistoryMsgActivity while browsing inquiry history;
            // extraction result cards always report ChatListActivity.
            ChatEntryType chatEntryType = isQueryInquiryHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            tmMsgCardDelegate.loadCardView(mContext,msgCardType, mMessage.getSvrMsgId(), params,chatEntryType, this);
            // The load is requested first. Then the row's cached view and fetching flag are reset
            // and the row is redrawn with mode 119.
            if (cancelStatusFlag) {
                MessageInfo messageInfo = getItem(position);
                messageInfo.setView(null);
                messageInfo.setFetchCustomMsgInfoing(false);

                updateSingleViewByIndex(messageInfo, position, 119);
            }
        } else if (mMessage.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O
                || mMessage.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N
                || mMessage.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B) {
            updateSingleViewByIndex(getItem(position), position, 120);
        } else if (mMessage.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
            MsgCardType msgCardType = MessageCardUtils.getMsgCardType(mMessage);
            String params =MessageCardUtils.getCardParams(msgCardType, mMessage);
            tmMsgCardDelegate.loadCardView(mContext,msgCardType, mMessage.getSvrMsgId(), params,ChatEntryType.ChatListActivity, this);
        } else if (mMessage.getMsgType() == MTMessageType.ORDER_MESSAGE) {
            MsgCardType msgCardType = MessageCardUtils.getMsgCardType(mMessage);
            String params =MessageCardUtils.getCardParams(msgCardType, mMessage);
            ChatEntryType chatEntryType = isQueryInquiryHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            tmMsgCardDelegate.loadCardView(mContext,msgCardType, mMessage.getSvrMsgId(), params,chatEntryType , this);
        } else if (mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_B2N
                || mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_B2O
                || mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_N2B
                || mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_O2B) {

            updateSingleViewByIndex(getItem(position), position, 126);
        } else if (mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER
                || mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER
                || mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE
                || mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            updateSingleViewByIndex(getItem(position), position, 128);
        } else if (mMessage.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
            updateSingleViewByIndex(getItem(position), position, 127);
        }
    }

    /**
     * This is a no-op for a null or empty list, an empty id, or an id with no matching message.
     */
    protected void updateLoadOriginalByServerMsgId(String svrMsgId, int updateMode) {
        List<MessageInfo> mMsgList = this.mMsgList;
        if (mMsgList != null && !mMsgList.isEmpty()) {
            if (StringUtils.isEmpty(svrMsgId))
                return;
            UpdateMsgViewBean beanAndIndex = getBeanAndIndex(svrMsgId);
            if (beanAndIndex == null)
                return;
            updateSingleViewByIndex(beanAndIndex.getMsg(), beanAndIndex.getIndex(), updateMode);
        }
    }


    /**
     * The message is looked up by msgId through restoreExtendView, and nothing happens if none is
     * found. showModel is stored as the read status. A message already tracked is updated through
     * sendUpdateEvent; otherwise it is added and the whole list refreshed.
     */
    public void updateSingleCustomiseView(String msgId, View view, boolean isCancleView, boolean assign, boolean canAssign, int showModel) {
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils.isNull(messageInfo))
            return;

        messageInfo.setView(view);
        messageInfo.setOperation(isCancleView);
        messageInfo.setCanAssign(canAssign);
        messageInfo.setAssign(assign);
        messageInfo.setReadStatus(showModel);
        messageInfo.setFetchCustomMsgInfoing(false);

        if (isExistExtendViewMsg(messageInfo)) {
            this.sendUpdateEvent(messageInfo);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    public void updateSingleOrderView(String msgId, View view, Boolean isCancleView) {
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils.isNull(messageInfo))
            return;
        messageInfo.setOperation(isCancleView);
        messageInfo.setView(view);
        messageInfo.setFetchCustomMsgInfoing(false);
        if (isExistExtendViewMsg(messageInfo)) {
            // The redraw is posted 100 ms later on the main looper. The row index is looked up
            // when the runnable runs, not now.
            Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateSingleView(messageInfo, 119);
                }
            };
            mHandler.postDelayed(runnable, 100);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * This follows the same order-card flow, but redraws with mode 124 and leaves the operation
     * flag untouched.
     */
    public void updateSingleExtractionResultView(String msgId, View view) {
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils.isNull(messageInfo))
            return;
        messageInfo.setView(view);
        messageInfo.setFetchCustomMsgInfoing(false);
        if (isExistExtendViewMsg(messageInfo)) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateSingleView(messageInfo, 124);
                }
            };
            mHandler.postDelayed(runnable, 100);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other card callbacks, this leaves the fetching flag unchanged and redraws at
     * once.
     */
    public void updateSingleLinkCardView(String msgId, View view) {
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils.isNull(messageInfo))
            return;
        messageInfo.setView(view);
        if (isExistExtendViewMsg(messageInfo)) {
            updateSingleView(messageInfo, 122);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * The index is resolved from the message itself at call time. A null or empty list makes this
     * a no-op.
     */
    public void updateSingleView(MessageInfo messageInfo, int updateMode) {
        List<MessageInfo> mMsgList = this.mMsgList;
        if (mMsgList != null && !mMsgList.isEmpty()) {
            updateSingleViewByIndex(messageInfo, getSendMessageIndex(messageInfo), updateMode);
        }
    }

    /**
     * This finds the row by file id and redraws it with mode 115. An empty id, an empty list or no
     * match does nothing.
     */
    public void updateSingleViewByFileId(String fileId) {
        List<MessageInfo> mMsgList = this.mMsgList;
        if (mMsgList != null && !mMsgList.isEmpty()) {
            if (StringUtils.isEmpty(fileId))
                return;
            UpdateMsgViewBean beanAndIndexByFileId = getBeanAndIndexByFileId(fileId);
            if (beanAndIndexByFileId == null)
                return;
            updateSingleViewByIndex(beanAndIndexByFileId.getMsg(), beanAndIndexByFileId.getIndex(), 115);
        }
    }

}
