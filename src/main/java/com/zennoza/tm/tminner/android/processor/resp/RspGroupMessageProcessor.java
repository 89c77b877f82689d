/*
 * Handles an incoming group chat message and turns it into notices, stored rows and conversation
 * updates. onMessage parses the packet body, drops some message types by returning early, and
 * passes the rest to processGroMessage before handing the packet to the parent send-message
 * processor. processGroMessage first posts notice codes based on membership events. It then
 * converts the message to a database bean and view model, and gates everything else on
 * MTDtManager.setLastMsg. After that it posts UI notices and writes the message, last-message and
 * timestamp rows through the database helpers it inherits.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.ReqSendMsgProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.GroupMessageDB;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * @ClassName: RspGroupMessageProcessor
 * @Description: 群消息处理
 */
public class RspGroupMessageProcessor extends ReqSendMsgProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        // Only Exception is caught, so a parse or processing failure is logged and execution still
        // reaches super.onMessage. Each early return below leaves the method entirely, so dropped
        // message types never reach the parent handler.
        try {
            Messages.GroupMessage groupMessage = Messages.GroupMessage.parseFrom(packet
                    .getBody());
            printReceived(packet.getHead(), groupMessage);
            if (groupMessage.getMsgType() == Messages.MessageType.AUTO_REPLY) {
                // 自动回复消息，不需要展现给用户，直接丢弃
                return;
            }
            if (groupMessage.getMsgType() == Messages.MessageType.FRIEND_ADD) {
                // 好友添加消息，不需要展现给用户，直接丢弃
                return;
            }

            if (groupMessage.getMsgType() == Messages.MessageType.OFFLINE_FILE) {
                //离线文件消息，不需要展示给用户
                return;
            }

            if (groupMessage.getMsgType() == Messages.MessageType.SHAKE) {
                //震屏消息，不需要展示给用户
                return;
            }

            // GROUP_FILE messages are discarded only when the SDK config has groupFileEnabled set
            // to false; otherwise they are processed like any other message.
            if (!MTDtManager.getDefault().getSdkConfig().groupFileEnabled) {
                if (groupMessage.getMsgType() == Messages.MessageType.GROUP_FILE) {
                    // 群文件消息，不需要展现给用户，直接丢弃
                    return;
                }
            }

            // The second argument is passed as false for messages received here.
            processGroMessage(groupMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        // Runs after normal processing, and also after a caught exception, but never after any of
        // the early returns above.
        super.onMessage(packet);
    }

    /**
     * Posts membership notices first, then stores the message and updates the conversation.
     * Exceptions here are logged at error level and not rethrown, so the caller's catch never sees them.
     */
    protected void processGroMessage(Messages.GroupMessage groupMessage, boolean b) {
        GroupMessageDB msgDb = new GroupMessageDB();
        // The membership notices are posted before the message is stored, and before the
        // setLastMsg check, so they go out even when that check later stops processing.
        switch (groupMessage.getMsgType()) {
            case GROUP_STOP:
                // The two branches are exact opposites, so every GROUP_STOP message posts exactly
                // one notice: code 116 when the user id is the logged-in user, otherwise code 120.
                if (groupMessage.getUserId().equals(getUserId())) {
                    //判断删除的用户是否是自己,如果是更新界面
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupMessage.getGroupId(), 116)));
                } else if (!groupMessage.getUserId().equals(getUserId())) {
                    //其他人删除群，提示信息也要变化，只提示群被删除了
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupMessage.getGroupId(), 120)));
                }
                break;
            case GROUP_DELETE_USER:
                // For a removed member, the inviter id is compared with the logged-in user, not
                // the user id.
                if (groupMessage.getInviterId().equals(getUserId())) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupMessage.getGroupId(), 117)));
                }
                break;
            case GROUP_EXIT:
            // GROUP_EXIT falls through, so both exit types share this check on the user id.
            case USER_QUIT:
                if (groupMessage.getUserId().equals(getUserId())) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupMessage.getGroupId(), 119)));
                }
                break;
            default:
                break;
        }

        try {
            // The bean is filled from the protobuf first and then stamped with the logged-in user
            // as owner; the view model is built from that finished bean.
            Pb2DbBean.toGroupMessage(msgDb, groupMessage);
            msgDb.setUserId(getUserId());
            MessageInfo messageInfo = Pb2DbBean.groupDBToMesssageVM(msgDb);

            // When setLastMsg returns false, the method stops here, so no notice, database write,
            // message id entry or timestamp update happens for this message.
            boolean canUpdate = MTDtManager.getDefault().setLastMsg(msgDb.getGroupId(), messageInfo, 1);
            logger.debug("ddddddd 1---" + messageInfo.getSvrMsgId());
            if (!canUpdate) {
                return;
            }
            logger.debug("ddddddd 2---" + messageInfo.getSvrMsgId());

            //设置消息提醒监听的ConversationInfoModel
            ConversationInfoModel infoModel = updateConversation(messageInfo, false);
            logger.debug("ddddddd 3---" + messageInfo.getSvrMsgId());
            // A null result means no conversation was found; code 302 is posted to request a list
            // refresh, and processing still continues.
            if (infoModel == null) {
                //查找不到会话，需要刷新会话列表
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
            }
            //判断本地消息有没有被撤回
            if (groupMessage.getRevoke()) {
                //收到撤回的消息需要通知页面刷新指定条数的消息
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(messageInfo.getSvrMsgId(), 1028)));
                // A revoked message posts 1028 with its server id, then stores a model with code
                // 104 in MTCoreData's shared slot; a normal message stores code 103 instead.
                MTCoreData.getDefault().setMessageModel(new MessageModel(messageInfo, 104, true));
            } else {
                MTCoreData.getDefault().setMessageModel(new MessageModel(messageInfo, 103, true));
            }
            // Posts whatever model MTCoreData now holds, which is the one just set on the line
            // above.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
            logger.debug("ddddddd 4---" + messageInfo.getSvrMsgId());
            // The message row and its last-message projection are written only after the UI
            // notices have been posted.
            groupMsgDb().addOrUpdate(msgDb);
            logger.debug("ddddddd 5---" + messageInfo.getSvrMsgId());
            lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(msgDb));
            // The server message id is recorded as a key with a null value in the shared group
            // message id map.
            MTDtManager.getDefault().getGroupMsgIds().put(msgDb.getSvrMsgId(), null);
            // The login state is read here, before the conversation block, and is used by the
            // timestamp check at the end.
            boolean isInLogin = MTDtManager.getDefault().isInLogining();
            // Conversation follow-up runs only when a conversation was found, its window is not
            // open, and the login status is positive.
            if (StringUtils2.isNotEmpty(infoModel) && !infoModel.isWindowOpend() && MTDtManager.getDefault().getLoginStatus() > 0) {
                if (groupMessage.getRevoke()) {
                    //更新会话列表
                    MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION).getProcessor().doRequest(infoModel);
                    Conversation conversation = infoModel.getConversation();
                    // The last-read timestamp for this conversation is the cutoff used to recount
                    // unread group messages after a revoke.
                    long timeStamp = lastTimestampDb().getDataTimestamp(conversation.getUserId(), conversation.getRecentId(), conversation.getRecentContactType());
                    //更新群消息未读数
                    infoModel.setUnread(lastGroupMessageDb().getUnReadMsgCountByGroupId(conversation.getUserId(), conversation.getRecentId(), timeStamp));
                    // Code 1059 carries the conversation with its new unread count, the revoked
                    // message and the timestamp used for the count.
                    MessageModel m = new MessageModel(1059, infoModel);
                    m.setMessage(messageInfo);
                    m.setLastUnreadTimeStamp(timeStamp);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, m));
                }
                // Inside the same condition, a 302 refresh is posted whether or not the message
                // was revoked.
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
            }
            // While a login is in progress, the stored conversation timestamp of type 10101 is
            // left unchanged; otherwise it is set to this message's timestamp.
            if (!isInLogin) {
                lastTimestampDb().addOrUpdate(getUserId(), msgDb.getGroupId(), 10101L, messageInfo.getTimestamp());
            }
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
    }

}
