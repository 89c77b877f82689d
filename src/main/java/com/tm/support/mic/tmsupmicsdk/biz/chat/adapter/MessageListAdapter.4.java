package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import callback.ChatAdapterCallback;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.TminnerConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.FaqQuestionClickListener;
import com.tm.support.mic.tmsupmicsdk.inteface.TipMsgSpanListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatTrackUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatInfoLoader;
import com.tm.support.mic.tmsupmicsdk.view.chatView.FAQView;
import util.StringUtils;
import toast.ToastUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

/**
 * List adapter for chat messages that also observes updates and serves as the chat adapter
 * callback. User lookups in mChatUserMap are keyed by mChatId and by domain user ids.
 */
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {

    private final Context mContext;
    public List<MessageInfo> mMsgList;
    private String mCurUserId = "";
    private String mChatId = "";
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();
    private boolean showMergeFlag = false;
    private InquiryInfo mInquiryInfo = null;
    private boolean isQueryInquiryHistory = false;
    public boolean isBrowseHistoryMsg = false;
    public String fromDomainUserId = "";
    private TipMsgSpanListener tmTipMsgSpanListener;
    private FaqQuestionClickListener faqQuestionClickListener;

    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    /**
     * Builds the assignment card for the B2O, B2N and N2B message types. A nickname missing from
     * mChatUserMap is left empty on this render and fetched with queryStrangerInfo, so the card
     * shows it only after a later refresh.
     */
    private View getNewMergeView(MessageInfo msgBean) {
        View convertView;
        // The view is inflated with a null parent, so the layout params of the root element are
        // not applied.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_assign_msg_item, null);
        LinearLayout moreLayout = convertView.findViewById(R.id.assign_more_lin);
        TextView historyTv = convertView.findViewById(R.id.assign_history_tv);
        TextView titleTv = convertView.findViewById(R.id.assign_title_tv);
        TextView remarkTv = convertView.findViewById(R.id.assign_remark_tv);
        // Only the N2B branch reads fromOssCheck, so the other types never show the OSS check
        // text.
        String fromOssCheck = "false";
        remarkTv.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        String remark = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "remark");
        if (!StringUtils.isEmpty(remark) && !TminnerConfig.isHideDetail()) {
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText("备注：" + remark);
        } else {
            remarkTv.setVisibility(View.GONE);
        }
        // The entry keyed by mChatId is the other side of the chat and supplies targetOSSUser.
        ChatUserInfoBean chatUserInfoBean = mChatUserMap.get(mChatId);
        String oldFollowerDomainUserId = "";
        String newFollowerDomainUserId = "";
        String oldFollowerNickName = "";
        String newFollowerNickName = "";
        String targetOSSUserDomainUserId = "";
        String targetOSSUserNickName = "";
        // Only B2O switches the click action to "chatting". Every other type keeps "openMergeMsg"
        // and opens the old assignment history.
        String operateStatus = "openMergeMsg";
        MTMessageType msgType = msgBean.getMsgType();
        if (msgType == MTMessageType.INQUIRY_ASSIGN_B2O) {
            //商机 转让过程的消息
            newFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
            ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainUserId);
            if (fromChatUserInfo != null) {
                newFollowerNickName = fromChatUserInfo.getChatUserNickName();
            } else {
                // 需要查询一下对方信息.
                queryStrangerInfo(newFollowerDomainUserId, msgBean.getSvrMsgId());
            }

            if (chatUserInfoBean != null) {
                targetOSSUserNickName = chatUserInfoBean.getChatUserNickName();
            }
            String title = MessageCardUtils.buildAssignTitle(mContext, targetOSSUserNickName, newFollowerNickName, "", msgType);
            titleTv.setText(title);
            ArrayList<String> roleList = new ArrayList<String>();
            roleList.add(targetOSSUserNickName);
            roleList.add(newFollowerNickName);
            MessageCardUtils.highlightNames(mContext, titleTv, title, roleList, 700);
            historyTv.setText(mContext.getString(R.string.tm_assign_msg_to_new_tip_buyer, newFollowerNickName));
            historyTv.setVisibility(View.VISIBLE);
            operateStatus = "chatting";
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_B2N) {
            oldFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "oriFollower");
            ChatUserInfoBean oldFollowerInfo = mChatUserMap.get(oldFollowerDomainUserId);
            if (oldFollowerInfo != null) {
                oldFollowerNickName = oldFollowerInfo.getChatUserNickName();
            } else {
                // 需要查询一下对方信息.
                queryStrangerInfo(oldFollowerDomainUserId, msgBean.getSvrMsgId());
            }
            if (chatUserInfoBean != null) {
                targetOSSUserNickName = chatUserInfoBean.getChatUserNickName();
            }
            String title = MessageCardUtils.buildAssignTitle(mContext, oldFollowerNickName, targetOSSUserNickName, "", msgType);
            titleTv.setText(title);
            ArrayList<String> roleList = new ArrayList<String>();
            roleList.add(oldFollowerNickName);
            roleList.add(targetOSSUserNickName);
            MessageCardUtils.highlightNames(mContext, titleTv, title, roleList, 700);
            String withoutBuyerTip = mContext.getString(R.string.tm_assign_msg_view_history_tip_without_buyer);
            historyTv.setText(StringUtils.isNotEmpty(oldFollowerNickName)
                    ? mContext.getString(R.string.tm_assign_msg_view_history_tip_buyer, oldFollowerNickName)
                    : withoutBuyerTip);
            historyTv.setVisibility(View.VISIBLE);
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_N2B) {
            oldFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "oriFollower");
            fromOssCheck = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "fromOssCheck");
            ChatUserInfoBean mCurrentUserInfo = mChatUserMap.get(mCurUserId);
            ChatUserInfoBean oldFollowerInfo = mChatUserMap.get(oldFollowerDomainUserId);
            if (oldFollowerInfo != null) {
                oldFollowerNickName = oldFollowerInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(oldFollowerDomainUserId, msgBean.getSvrMsgId());
            }
            if (chatUserInfoBean != null) {
                targetOSSUserNickName = chatUserInfoBean.getChatUserNickName();
                targetOSSUserDomainUserId = chatUserInfoBean.getChatDomainUserId();
            }
            // When history is being browsed, the new follower is the user in fromDomainUserId.
            // Otherwise the current user is taken as the new follower.
            if (isBrowseHistoryMsg) {
                ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(fromDomainUserId);
                if (fromChatUserInfo != null) {
                    newFollowerNickName = fromChatUserInfo.getChatUserNickName();
                } else {
                    // 需要查询一下对方信息.
                    queryStrangerInfo(msgBean.getFromDomainUserId(), msgBean.getSvrMsgId());
                }
            } else if (mCurrentUserInfo != null) {
                newFollowerNickName = mCurrentUserInfo.getChatUserNickName();
            }
            String title = MessageCardUtils.buildTransferTitle(mContext, oldFollowerNickName, newFollowerNickName,
                    targetOSSUserNickName, msgType, MessageCardUtils.getUserTypeByDomainId(targetOSSUserDomainUserId));
            String withoutSupplierTip = mContext.getString(R.string.tm_assign_msg_to_new_tip_without_supplier);
            titleTv.setText(title);
            ArrayList<String> roleList = new ArrayList<String>();
            roleList.add(oldFollowerNickName);
            roleList.add(targetOSSUserNickName);
            MessageCardUtils.highlightNames(mContext, titleTv, title, roleList, 700);
            historyTv.setText(withoutSupplierTip);
            historyTv.setVisibility(View.VISIBLE);
        }
        //增加是否是oss抽检转入的，是则加备注说明
        if ("true".equals(fromOssCheck)) {
            titleTv.setVisibility(View.VISIBLE);
            historyTv.setText(mContext.getString(R.string.tm_assign_view));
            titleTv.setText(mContext.getResources().getString(R.string.tm_assign_msg_from_oss_check_title));
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText(mContext.getResources().getString(R.string.tm_assign_msg_from_oss_check));
        }
        // The anonymous listener needs an effectively final copy of operateStatus.
        final String finalOperateStatus = operateStatus;
        historyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // While merged messages are shown, clicks do nothing, but the tracking exit calls
                // still run so every enter is paired with an exit.
                if (showMergeFlag) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (finalOperateStatus.equals("openMergeMsg")) {
                    showOldAssignHistoryDialog("", msgBean.getSvrMsgId());
                } else if (finalOperateStatus.equals("chatting")) {
                    // The new follower is looked up again at click time, because a
                    // queryStrangerInfo call made during rendering may have filled the map since
                    // then.
                    String newFollowerDomainId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
                    ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainId);
                    if (fromChatUserInfo != null) {
                        MessageCardUtils.openChatWithUser(mContext, fromChatUserInfo.getChatUserId(), fromChatUserInfo.getChatUserNickName());
                    } else {
                        queryStrangerInfo(newFollowerDomainId, msgBean.getSvrMsgId());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Builds the merged message card with inquiry and message counts. Unlike the assignment card,
     * it reads getChatUserName instead of the nickname.
     */
    private View getMergeView(MessageInfo msgBean) {
        final View convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_merge_msg_item, null);
        final TextView titleTv = (TextView) convertView.findViewById(R.id.merge_msg_item_title_tv);
        final TextView operateTv = (TextView) convertView.findViewById(R.id.merge_msg_item_operate_tv);
        final TextView remarkTv = (TextView) convertView.findViewById(R.id.merge_msg_item_remark_tv);
        ImageView transToIv = (ImageView) convertView.findViewById(R.id.tm_trans_to_iv);
        String inquiryCount = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "inquiryCount");
        String msgCount = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "msgCount");
        String remark = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "remark");
        String fromOssCheck = "false";
        String newFollowerDomainUserId = "";
        String newFollowerNickName = "";
        if (!StringUtils.isEmpty(remark) && !TminnerConfig.isHideDetail()) {
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText("备注：" + remark);
        } else {
            remarkTv.setVisibility(View.GONE);
        }
        ChatUserInfoBean chatUserInfoBean = mChatUserMap.get(mChatId);
        String operateStatus = "openMergeMsg";
        MTMessageType msgType = msgBean.getMsgType();
        if (msgType == MTMessageType.INQUIRY_ASSIGN_B2O) {
            //商机 转让过程的消息
            newFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
            ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainUserId);
            if (fromChatUserInfo != null) {
                newFollowerNickName = fromChatUserInfo.getChatUserName();
            } else {
                // 需要查询一下对方信息.
                queryStrangerInfo(newFollowerDomainUserId, msgBean.getSvrMsgId());
            }
            operateStatus = "chatting";
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_B2N) {
            if (chatUserInfoBean != null) {
                newFollowerNickName = chatUserInfoBean.getChatUserName();
            } else {
                // If the chat partner is not in the map, the name falls back to the message's
                // recipient and is fetched when it is missing there too.
                ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(msgBean.getToDomainUserId());
                if (fromChatUserInfo != null) {
                    newFollowerNickName = fromChatUserInfo.getChatUserName();
                } else {
                    queryStrangerInfo(msgBean.getToDomainUserId(), msgBean.getSvrMsgId());
                }
            }
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_N2B) {
            fromOssCheck = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "fromOssCheck");
        }
        String operateText = MessageCardUtils.getOperateText(mContext, operateStatus);
        // In the inquiry history query, the "chatting" action is hidden, but "openMergeMsg" stays
        // visible.
        if (operateStatus.equals("chatting") && isQueryInquiryHistory) {
            operateTv.setVisibility(View.GONE);
        } else {
            operateTv.setVisibility(View.VISIBLE);
        }
        operateTv.setText(operateText);
        // Cards from the OSS check hide the transfer arrow and always show the OSS check remark,
        // even when the remark from meta was hidden.
        transToIv.setVisibility("true".equals(fromOssCheck) ? View.GONE : View.VISIBLE);
        //如果是oss抽检转入的添加备注说明
        if ("true".equals(fromOssCheck)) {
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText(mContext.getResources().getString(R.string.tm_assign_msg_from_oss_check));
        }
        final String finalOperateStatus = operateStatus;
        operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (showMergeFlag) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (finalOperateStatus.equals("openMergeMsg")) {
                    MessageCardUtils.openMergeMessage(mContext, msgBean.getSvrMsgId(), mInquiryInfo, "");
                } else if (finalOperateStatus.equals("chatting")) {
                    String newFollowerDomainId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
                    ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainId);
                    if (fromChatUserInfo != null) {
                        MessageCardUtils.openChatWithUser(mContext, fromChatUserInfo.getChatUserId(), fromChatUserInfo.getChatUserName());
                    } else {
                        queryStrangerInfo(newFollowerDomainId, msgBean.getSvrMsgId());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final String title = MessageCardUtils.buildMergeTitle(mContext, inquiryCount, msgCount, newFollowerNickName, msgType, fromOssCheck);
        titleTv.setText(title);
        return convertView;
    }

    /**
     * FAQ card. Questions and categories can act only on received messages in the live chat, never
     * while merged messages or history are shown.
     */
    private View getFaqQuestionListView(final boolean isSend, final MessageInfo msgBean) {
        FAQView faqView = ChatInfoLoader.instance.createFaqView(mContext, isSend, msgBean, true);
        faqView.setOnItemClickListener(new FAQView.OnFaqItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull MessageMeta.FaqQuestion faqQuestion) {
                if (!showMergeFlag && !isBrowseHistoryMsg && !isSend) {
                    if (faqQuestionClickListener != null) {
                        faqQuestionClickListener.onFaqQuestionClick(faqQuestion, mChatId);
                    }
                }
            }

            @Override
            public void onCategoryClick(@NonNull String categoryName) {
                if (showMergeFlag || isBrowseHistoryMsg || isSend) {
                    // The blocked-click toast is left out when details are hidden.
                    if (!TminnerConfig.isHideDetail())
                        ToastUtils.show(mContext, mContext.getString(R.string.tm_un_click_faq_tip), Toast.LENGTH_SHORT);
                } else {
                    ChatTrackUtils.trackFaqCategory(mChatId, true, categoryName);
                    // The refresh is posted to the handler with no delay, so it runs after this
                    // click callback returns.
                    updateHandler.sendEmptyMessageDelayed(107, 0);
                }
            }
        });
        return faqView;
    }

    /**
     * Types 3, 1 and 5 each get their own layout. Any other type returns null, so callers must
     * handle a null view.
     */
    private View getFailResult(int resultTplType) {
        View convertView = null;
        // Type 3 is the only failure that offers a retry. It passes the retry view id to
        // tmTipMsgSpanListener, and nothing happens if no listener is set.
        if (resultTplType == 3) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_fail_layout, null);
            TextView retryTv = convertView.findViewById(R.id.tm_ai_refine_retry_tv);
            retryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    if (tmTipMsgSpanListener != null) {
                        tmTipMsgSpanListener.onTipClick(R.id.tm_ai_refine_retry_tv);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (resultTplType == 1) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_fail_tip_layout, null);
            TextView failTip = convertView.findViewById(R.id.extraction_fail_tip);
            failTip.setText("麦可没有发现新内容需要提炼");
        } else if (resultTplType == 5) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_fail_tip_layout, null);
            TextView failTip = convertView.findViewById(R.id.extraction_fail_tip);
            failTip.setText("商机提炼失败，未提炼出有效信息");
        }
        return convertView;
    }

    private View getNtyResult() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_nty_layout, null);
        TextView refineTv = convertView.findViewById(R.id.tm_ai_refine_tv);
        refineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (tmTipMsgSpanListener != null) {
                    tmTipMsgSpanListener.onTipClick(R.id.tm_ai_refine_tv);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Finds the message with the same svrMsgId and returns the first match, or -1 when msg is
     * null, the list is empty or nothing matches. On a match it also copies the send status, meta
     * and read status onto the list entry, so calling it updates the list.
     */
    private int getSendMessageIndex(MessageInfo msg) {
        if (msg == null) {
            return -1;
        }
        if (mMsgList == null || mMsgList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo cMsg = (MessageInfo) getItem(i);
            if (cMsg != null) {
                // Entries with no server id yet are skipped. A msg whose svrMsgId is null never
                // matches.
                if (cMsg.getSvrMsgId() != null) {
                    if (cMsg.getSvrMsgId().equals(msg.getSvrMsgId())) {
                        cMsg.setSendStatus(msg.getSendStatus());
                        cMsg.setMsgMeta(msg.getMsgMeta());
                        cMsg.setReadStatus(msg.getReadStatus());
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first entry whose svrMsgId equals the argument, or -1. Entries
     * with an empty id are skipped. svrMsgId must be non-null as soon as any entry has an id.
     */
    private int getPositionByIndex(String svrMsgId) {
        if (mMsgList == null || mMsgList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo cMsg = (MessageInfo) getItem(i);
            if (cMsg != null && !StringUtils.isEmpty(cMsg.getSvrMsgId())) {
                if (svrMsgId.equals(cMsg.getSvrMsgId())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
