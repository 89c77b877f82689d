/*
 * Handles an incoming friend request that the local user still has to accept or refuse. onMessage
 * saves a pending Verification keyed by the request's transaction id and upserts a single-chat
 * VERIFICATION conversation with one unread item. It then posts three events: code 601, a code 602
 * model built by getValificationToMessageVM and also stored in MTCoreData, and code 302 when the
 * login status is positive. Unlike the other friend handlers, it keeps the sender's ext, group id
 * and remark from the notice.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.IndexCode;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.StatusCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.Verification;

import com.prirator.frame.common.util.Logger2;

/**
 * 添加好友通知:此用于 别人主动发起添加好友的请求，需要接收者来进行操作
 */
public class NtyAddFriendSysProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * 验证消息转换为单聊消息
     */
    public MessageInfo getValificationToMessageVM(Verification valification) {

        // Builds a TEXT MessageInfo from a stored verification. The sender id fills both
        // fromUserId and toUserId, the contact type is 0, the text is a fixed prompt, the time is
        // the verification's timestamp and resend is false. A null argument fails here with a
        // NullPointerException.
        long sendTime = valification.getTimestamp();
        MessageInfo messageVM = new MessageInfo();
        messageVM.setMsgType(MTMessageType.TEXT);
        messageVM.setFromUserId(valification.getSrcUserId());
        messageVM.setToUserId(valification.getSrcUserId());
        messageVM.setContactType(0);
        // The text is constant and never includes the request's remark or the sender's name.
        messageVM.setMessage("您收到一条好友验证消息");
        messageVM.setTimestamp(sendTime);
        messageVM.setResend(false);

        return messageVM;
    }

    @Override
    public void onMessage(TMProtocol nty) throws Throwable {

        try {
            // A body that fails to parse jumps straight to the catch, before any row is written or
            // any event is posted.
            Messages.AddFriendSysNty addFriendSysNty = Messages.AddFriendSysNty
                    .parseFrom(nty.getBody());

            this.printReceived(nty.getHead(), addFriendSysNty);
            Verification verification = new Verification();
            // 保存外展数据
            verification.setExt(addFriendSysNty.getExt());
            // Here the source group id, and the ext and remark around it, come from the request
            // itself, so the stored row keeps what the sender supplied.
            verification.setSrcFriendGroupId(addFriendSysNty.getSrcFriendGroupId());
            // 此为自己的userID
            verification.setUserId(getUserId());
            // 备注
            verification.setRemark(addFriendSysNty.getRemark());
            // The uuid set below is the request's transactionId rather than a random value. A
            // re-delivered request with the same transaction id therefore gets the same uuid,
            // unlike in the accepted or failed handlers.
            verification.setSvrMsgId(addFriendSysNty.getSvrMsgId());
            // 未处理状态
            verification.setStatus(StatusCode.AGREE_OR_REFUSE.getCode() + "");
            // 好友用户名
            verification.setSrcUserName(addFriendSysNty.getSrcUserName());
            // 本地保存时间戳
            verification.setTimestamp(addFriendSysNty.getTimestamp());
            // 唯一标识ID
            verification.setUuid(addFriendSysNty.getTransactionId());

            // 好友ID
            verification.setSrcUserId(addFriendSysNty.getSrcUserId());
            // 验证通知类型
            verification.setIndex(IndexCode.ASK_AND_ADD_FRIEND.getCode() + "");
            // 保存
            DBHelper.getDefault().getVerificationService().addOrUpdate(getUserId(), verification);

            // The requesting user becomes recentId, so the VERIFICATION entry points at the
            // sender, with the server timestamp as its time.
            Conversation conversation = new Conversation();
            // userId
            conversation.setUserId(getUserId());
            // 1单聊
            conversation.setRole(1);
            // contactId，ID
            conversation.setRecentId(addFriendSysNty.getSrcUserId());
            // 联系类型 验证
            conversation.setRecentContactType(ContactTypes.VERIFICATION);
            // 时间
            conversation.setTimestamp(addFriendSysNty.getTimestamp());
            // 组包
            ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
            // The unread count of 1 is passed only through this wrapper to
            // updateVerilicationConversation. updateByContactType below writes the bare
            // conversation.
            conversationInfoModel.setConversation(conversation);
            // 未读
            conversationInfoModel.setUnread(1);
            // 更新会话.验证等之类
            updateVerilicationConversation(conversationInfoModel, conversation.getRecentContactType());
            // 更新会话
            DBHelper.getDefault().getConversationService().updateByContactType(conversation);
            // 通知验证的变更
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(601)));

            // 返回通知验证消息,会话信息
            MessageInfo messageVM = this.getValificationToMessageVM(verification);
            // The model is stored in MTCoreData first and then read back for the post, so later
            // callers of getMessageModel see this request until something else replaces it.
            MTCoreData.getDefault().setMessageModel(
                    new MessageModel(messageVM, 602, false));
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
            /**
             * 已登录时刷新conversation界面
             */
            if (MTDtManager.getDefault().getLoginStatus() > 0) {
                // Codes 601 and 602 are posted whatever the login state. Only this 302 refresh
                // requires a status above 0.
                BizRxBus.getDefault().post(
                        new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));

            }

        } catch (Exception e) {
            // Exceptions are printed and dropped. Steps already done, such as the verification
            // save, are not rolled back.
            e.printStackTrace();
        }
    }
}
