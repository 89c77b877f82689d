/*
 * Records that another user has added this account as a friend directly. If the notice says the
 * user is already a friend, handling stops right after logging, and nothing is stored or posted.
 * Otherwise it saves a Verification with AGREE status and the ACCEPT_ADD_FRIEND index, upserts a
 * single-chat VERIFICATION conversation with one unread item, and posts code 601. Unlike the
 * sibling handlers it posts no 302 refresh and does not check the login status.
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
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.Verification;

import java.util.UUID;

/**
 * 被添加好友成功: 此用于 别人直接添加成功的数据由服务器推送
 */
public class NtyAddedFriendSucceededSysProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol nty) throws Throwable {

        try {
            Messages.AddedFriendSucceededSysNty addedFriendSucceededSysNty = Messages.AddedFriendSucceededSysNty
                    .parseFrom(nty.getBody());
            this.printReceived(nty.getHead(), addedFriendSucceededSysNty);
            // If isMyFriend is true, processing ends here, so a notice about an existing friend
            // creates no verification entry and posts no event.
            if (addedFriendSucceededSysNty.getIsMyFriend()) {
                return;
            }

            Verification verification = new Verification();
            // 保存外展数据
            verification.setExt("");
            // 原好友分组ID，本地无此值
            verification.setSrcFriendGroupId("");
            // 此为自己的userID
            verification.setUserId(getUserId());
            // 备注
            verification.setRemark("");
            // This notice type supplies no server message id, so svrMsgId is an empty string,
            // while the uuid below is random on each delivery.
            verification.setSvrMsgId("");
            // 操作状态，同意
            verification.setStatus(StatusCode.AGREE.getCode() + "");

            // 好友用户名
            verification.setSrcUserName(addedFriendSucceededSysNty.getSrcFriendUserName());
            // 本地保存时间戳
            verification.setTimestamp(addedFriendSucceededSysNty.getTimestamp());
            // 唯一标识ID
            verification.setUuid(UUID.randomUUID().toString());

            // 好友ID
            verification.setSrcUserId(addedFriendSucceededSysNty.getSrcFriendUserId());
            // 验证通知类型
            verification.setIndex(IndexCode.ACCEPT_ADD_FRIEND.getCode() + "");
            // 保存
            DBHelper.getDefault().getVerificationService().addOrUpdate(getUserId(), verification);

            // The user who added this account becomes recentId, and the server timestamp from the
            // notice is stored as the conversation time.
            Conversation conversation = new Conversation();
            // userId
            conversation.setUserId(getUserId());
            // 1单聊
            conversation.setRole(1);
            // contactId，ID
            conversation.setRecentId(addedFriendSucceededSysNty.getSrcFriendUserId());
            // 联系类型 验证
            conversation.setRecentContactType(ContactTypes.VERIFICATION);
            // 时间
            conversation.setTimestamp(addedFriendSucceededSysNty.getTimestamp());
            // 组包
            ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
            conversationInfoModel.setConversation(conversation);
            // 未读
            conversationInfoModel.setUnread(1);
            // 更新会话
            updateVerilicationConversation(conversationInfoModel, conversation.getRecentContactType());
            // This write and the 601 post that follows do not depend on login status.
            DBHelper.getDefault().getConversationService().updateByContactType(conversation);
            /**
             * 通知验证的变更
             */
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(601)));
        } catch (Exception e) {
            // Exceptions are printed and dropped. A failure after the verification save leaves
            // that row in place.
            e.printStackTrace();
        }
    }
}
