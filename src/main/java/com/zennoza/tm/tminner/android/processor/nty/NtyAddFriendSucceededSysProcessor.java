/*
 * Records that another user accepted this account's friend request. It saves a Verification with
 * AGREE status and the SUCCESS_ADD_FRIEND index for the target friend, upserts a single-chat
 * VERIFICATION conversation with one unread item, and posts code 302 when the login status is
 * positive. The steps match the failure handler. The differences are the status, the index, and
 * that ext is set to empty instead of being copied from the notice. Exceptions are caught and
 * printed, so a body that fails to parse produces no rows and no events.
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
 * 添加好友成功: 此用于 别人同意添加好友后，由服务器推送的通知
 */
public class NtyAddFriendSucceededSysProcessor extends AbstractMessageProcessor {
    @Override
    public void onMessage(TMProtocol nty) throws Throwable {
        try {
            Messages.AddFriendSucceededSysNty addFriendSucceededSysNty = Messages.AddFriendSucceededSysNty
                    .parseFrom(nty.getBody());
            this.printReceived(nty.getHead(), addFriendSucceededSysNty);
            // Ext, source group id and remark are set to empty strings, so for this kind of row
            // these columns hold "" rather than null.
            Verification verification = new Verification();
            // 保存外展数据
            verification.setExt("");
            // 原好友分组ID，本地无此值
            verification.setSrcFriendGroupId("");
            // 此为自己的userID
            verification.setUserId(getUserId());
            // 备注
            verification.setRemark("");
            // svrMsgId comes from the notice, while the uuid below is freshly random each time. A
            // re-delivered notice therefore keeps the same svrMsgId but gets a new uuid.
            verification.setSvrMsgId(addFriendSucceededSysNty.getSvrMsgId());
            // 操作状态，同意
            verification.setStatus(StatusCode.AGREE.getCode() + "");

            // 好友用户名
            verification.setSrcUserName(addFriendSucceededSysNty.getTargetFriendUserName());
            // 本地保存时间戳
            verification.setTimestamp(addFriendSucceededSysNty.getTimestamp());
            // 唯一标识ID
            verification.setUuid(UUID.randomUUID().toString());

            // 好友ID
            verification.setSrcUserId(addFriendSucceededSysNty.getTargetFriendUserId());
            // 验证通知类型
            verification.setIndex(IndexCode.SUCCESS_ADD_FRIEND.getCode() + "");
            // 保存
            DBHelper.getDefault().getVerificationService().addOrUpdate(getUserId(), verification);

            // The accepting friend becomes recentId with role 1, and the stored conversation time
            // is the server timestamp from the notice.
            Conversation conversation = new Conversation();
            // userId
            conversation.setUserId(getUserId());
            // 1单聊
            conversation.setRole(1);
            // contactId，ID
            conversation.setRecentId(addFriendSucceededSysNty.getTargetFriendUserId());
            // 联系类型 验证
            conversation.setRecentContactType(ContactTypes.VERIFICATION);
            // 时间
            conversation.setTimestamp(addFriendSucceededSysNty.getTimestamp());
            // 组包
            ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
            conversationInfoModel.setConversation(conversation);
            // 未读
            conversationInfoModel.setUnread(1);
            // 更新会话
            updateVerilicationConversation(conversationInfoModel, conversation.getRecentContactType());
            // This write does not depend on login state. Only the UI event below does.
            DBHelper.getDefault().getConversationService().updateByContactType(conversation);
            /**
             * 已登录时刷新conversation界面
             */
            if (MTDtManager.getDefault().getLoginStatus() > 0) {
                // Code 302 carries no payload. Listeners learn only that the conversation data
                // changed.
                BizRxBus.getDefault().post(
                        new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
            }
        } catch (Exception e) {
            // Exceptions are printed and dropped, and nothing reaches Logger2 or the caller.
            e.printStackTrace();
        }
    }
}
