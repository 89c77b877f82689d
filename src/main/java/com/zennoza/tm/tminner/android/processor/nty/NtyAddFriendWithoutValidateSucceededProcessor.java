/*
 * Handles the server notice that a friend was added without the other side needing to approve.
 * onMessage first removes the pending AddFriendReq entry from AsynTimeoutChecker, then decodes the
 * notice and posts three BizRxBus events: code 502 alone, then the target friend id with code 400
 * and again with code 4002. onMessage writes nothing to the database. updateVerificationInfo
 * builds a local SUCCESS_ADD_FRIEND verification and conversation for a given friend, using the
 * local friend table and the current time.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.IndexCode;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.StatusCode;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.Friend;
import greendao.gen.Verification;

import java.util.UUID;

import commonutil.StringUtils2;

/**
 * 添加好友，添加对方无需验证
 */
public class NtyAddFriendWithoutValidateSucceededProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol nty) throws Throwable {
        try {
            // 成功后移除超时机制
            AsynTimeoutChecker.getDefault().removeContent("AddFriendReq");
            Messages.AddFriendWithoutValidateSucceededSysNty friendWithoutValidateSucceededSysNty = Messages.AddFriendWithoutValidateSucceededSysNty
                    .parseFrom(nty.getBody());

            // The three posts go out in a fixed order, 502 then 400 then 4002, and listeners
            // receive them in that sequence on the bus.
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(502)));

            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(friendWithoutValidateSucceededSysNty.getTargetFriendUserId(),
                                    400)));
            // 通知添加验证 刷新对方昵称
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(friendWithoutValidateSucceededSysNty.getTargetFriendUserId(),
                                    4002)));

        } catch (Exception e) {
            // A parse failure is only printed. The timeout entry is already gone by then and no
            // event is posted.
            e.printStackTrace();
        }
    }

    /**
     * 给conversation列表，添加一个验证通知
     */
    @Deprecated
    public void updateVerificationInfo(String friendUserId) {

        // The friend is looked up in the local friend table for the current account. If no row
        // exists, the source user name below is simply left unset.
        Friend friend = DBHelper.getDefault().getFriendDb().getFriend(getUserId(), friendUserId);
        Verification verification = new Verification();
        // 保存外展数据
        verification.setExt("");
        // 此为自己的userID
        verification.setUserId(getUserId());
        // With no server message to copy, both svrMsgId and the uuid set below are random, so two
        // calls for the same friend never share either id.
        verification.setSvrMsgId(UUID.randomUUID().toString());
        // 操作状态，同意
        verification.setStatus(StatusCode.AGREE.getCode() + "");

        // 好友用户名
        if (StringUtils2.isNotNull(friend)) {
            // A null friend skips this branch instead of throwing, so the method still saves the
            // verification and conversation.
            verification.setSrcUserName(friend.getUserName());
        }
        // 本地保存时间戳
        verification.setTimestamp(TimeUtil.now());
        // 已同意添加的好友的ID
        verification.setSrcUserId(friendUserId);
        // 原好友分组ID，本地无此值
        verification.setSrcFriendGroupId("");
        // 备注
        verification.setRemark("");
        // 唯一标识ID
        verification.setUuid(UUID.randomUUID().toString());
        // 验证通知类型
        verification.setIndex(IndexCode.SUCCESS_ADD_FRIEND.getCode() + "");
        // 保存
        DBHelper.getDefault().getVerificationService().addOrUpdate(getUserId(), verification);

        // The conversation time comes from TimeUtil.now() rather than a server timestamp. It is
        // read separately from the verification's time, so the two values can differ slightly.
        Conversation conversation = new Conversation();
        // userId
        conversation.setUserId(getUserId());
        // 1单聊
        conversation.setRole(1);
        // contactId，ID
        conversation.setRecentId(friendUserId);
        // 联系类型 验证
        conversation.setRecentContactType(ContactTypes.VERIFICATION);
        // 时间
        conversation.setTimestamp(TimeUtil.now());
        // 组包
        ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
        // As in the notice handlers, the unread count of 1 is carried only by this wrapper into
        // updateVerilicationConversation.
        conversationInfoModel.setConversation(conversation);
        // 未读
        conversationInfoModel.setUnread(1);
        // 更新会话
        updateVerilicationConversation(conversationInfoModel, conversation.getRecentContactType());
        // The plain conversation is written again by contact type after the wrapper-based update.
        DBHelper.getDefault().getConversationService().updateByContactType(conversation);
        /**
         * 已登录时刷新conversation界面
         */
        if (MTDtManager.getDefault().getLoginStatus() > 0) {
            // The refresh event is sent only when the login status is above 0. The database writes
            // above happen regardless.
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));

        }
    }
}
