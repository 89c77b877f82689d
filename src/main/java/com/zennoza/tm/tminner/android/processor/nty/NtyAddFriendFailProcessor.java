/*
 * Turns a server notice that a friend request failed into local records. It saves a Verification
 * with REFUSE status and the REFUSE_ADD_FRIEND index for the target user, then upserts a
 * single-chat conversation of contact type VERIFICATION with one unread item. When the login
 * status is positive it also posts code 302 on the BizRxBus. Any exception, including a parse
 * failure, is caught and printed, so a failure partway through can leave the verification saved
 * without the conversation update.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.IndexCode;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.StatusCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.Verification;

import java.util.UUID;

/**
 * 添加好友失败通知
 */
public class NtyAddFriendFailProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol nty) throws Throwable {

        try {
            Messages.AddFriendFailSysNty addFriendFailSysNty = Messages.AddFriendFailSysNty
                    .parseFrom(nty.getBody());
            this.printReceived(nty.getHead(), addFriendFailSysNty);

            // Status and index are stored as decimal strings built by appending the enum code to
            // an empty string, so code that reads these columns gets text rather than ints.
            Verification verification = new Verification();
            verification.setExt(addFriendFailSysNty.getExt());
            verification.setUserId(getUserId());
            // svrMsgId is copied from the notice, while the uuid set below is random on every
            // delivery, so two deliveries of the same notice share svrMsgId but never the uuid.
            verification.setSvrMsgId(addFriendFailSysNty.getSvrMsgId());
            // 已失败
            verification.setStatus(StatusCode.REFUSE.getCode() + "");
            // 好友用户名
            verification.setSrcUserName(addFriendFailSysNty.getTargetFriendUserName());
            // 本地保存时间戳
            verification.setTimestamp(addFriendFailSysNty.getTimestamp());
            // 好友ID
            verification.setSrcUserId(addFriendFailSysNty.getTargetFriendUserId());
            // 原好友分组ID，本地无此值
            verification.setSrcFriendGroupId("");
            // 备注
            verification.setRemark("");
            // 唯一标识ID
            verification.setUuid(UUID.randomUUID().toString());
            // 验证通知类型
            verification.setIndex(IndexCode.REFUSE_ADD_FRIEND.getCode() + "");
            // 保存
            DBHelper.getDefault().getVerificationService().addOrUpdate(getUserId(), verification);

            // The failed target becomes recentId, and the conversation time is the server's notice
            // timestamp rather than the device clock.
            Conversation conversation = new Conversation();
            // userId
            conversation.setUserId(getUserId());
            // 1单聊
            conversation.setRole(1);
            // contactId，ID
            conversation.setRecentId(addFriendFailSysNty.getTargetFriendUserId());
            // 联系类型 验证
            conversation.setRecentContactType(ContactTypes.VERIFICATION);
            // 时间
            conversation.setTimestamp(addFriendFailSysNty.getTimestamp());
            // 组包
            ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
            // Two writes happen in sequence. The wrapped model with unread 1 goes to
            // updateVerilicationConversation, and the bare conversation is then written through
            // updateByContactType.
            conversationInfoModel.setConversation(conversation);
            // 未读
            conversationInfoModel.setUnread(1);
            // 更新会话
            updateVerilicationConversation(conversationInfoModel, conversation.getRecentContactType());
            // This runs even when the user is logged out. Only the 302 refresh below depends on
            // the login status.
            DBHelper.getDefault().getConversationService().updateByContactType(conversation);
            /**
             * 已登录时刷新conversation界面
             */
            if (MTDtManager.getDefault().getLoginStatus() > 0) {
                BizRxBus.getDefault().post(
                        new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));

            }
        } catch (Exception e) {
            // The error is only printed. It is not logged through Logger2 and not rethrown, so the
            // dispatcher never sees the failure.
            e.printStackTrace();
        }
    }
}
