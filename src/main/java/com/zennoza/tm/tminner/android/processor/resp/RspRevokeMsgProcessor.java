/*
 * Handles the revoke-message response. On code 1 it finds the revoked message by server id in the
 * store chosen by the response type, sets it to SELF_REVOKE_MESSAGE and saves it. Group (1) and
 * person (0) messages also refresh the last-message store and the cached last message. They then
 * publish a MessageModel 104 through MTCoreData and post an extra 1028 notice for audio.
 * Official-account (3) messages are only retyped. Every success then posts 1027, and any other
 * code posts 1026.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupMessageDB;
import greendao.gen.LastPersonMessage;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.PersonMessage;

import commonutil.StringUtils2;

public class RspRevokeMsgProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        Messages.RevokeMessageRsp baseRsp;
        // Parse errors are not caught here and leave through the throws clause of onMessage.
        baseRsp = Messages.RevokeMessageRsp.parseFrom(data.getBody());
        printReceived(data.getHead(), baseRsp);
        // Only response code 1 counts as success.
        boolean isOk = baseRsp.getCode().getNumber() == 1;
        if (isOk) {
            int type = baseRsp.getType().getNumber();//1群聊..0单聊
            String serverMsgId = baseRsp.getSvrMsgId();
            if (type == 1) {
                GroupMessageDB groupMessageDB = DBHelper.getDefault().getGroupMessageServic().findMessage(getUserId(), serverMsgId);
                if (StringUtils2.isNotNull(groupMessageDB)) {
                    groupMessageDB.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
                    DBHelper.getDefault().getGroupMessageServic().addOrUpdateSend(groupMessageDB);
                    // The last-group-message row is rebuilt from the updated record, so the stored
                    // last message also shows the revoke.
                    lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(groupMessageDB));
                    MessageInfo messageInfo = Pb2DbBean.groupDBToMesssageVM(groupMessageDB);
                    // The flag 1 marks the id as a group; the person branch passes 0 together with
                    // the message's recipient id.
                    MTDtManager.getDefault().setLastMsg(groupMessageDB.getGroupId(), messageInfo, 1);
                    MessageModel messageModel = new MessageModel(messageInfo, 104, true);
                    // The model is stored in MTCoreData first, and the posted notice reads it back
                    // from there.
                    MTCoreData.getDefault().setMessageModel(messageModel);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));//语音撤回成功,提醒上层进行未解密语音的解密处理
                    if (messageInfo.getMsgMeta().isAudio()) {
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(messageInfo.getSvrMsgId(), 1028)));
                    }

                } else {
                    // A group message missing locally posts 30241 with the server id, and 1027 is
                    // still posted afterwards.
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(serverMsgId, 30241)));
                }
            } else if (type == 0) {
                PersonMessage personMessageDB = DBHelper.getDefault().getPersonMessagService().findMessage(getUserId(), serverMsgId);
                // Mirrors the group branch, but keys the cached last message by getToUserId. When
                // the message is missing, only the final 1027 is posted.
                if (StringUtils2.isNotNull(personMessageDB)) {
                    personMessageDB.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
                    DBHelper.getDefault().getPersonMessagService().addOrUpdateSend(personMessageDB);
                    LastPersonMessage lastPersonMessage = MessageConverter.toLastPersonMessage(personMessageDB);
                    lastPersonMessageDb().addOrUpdate(lastPersonMessage);
                    MessageInfo messageInfo = Pb2DbBean.friendDBToMesssageVM(personMessageDB);
                    MTDtManager.getDefault().setLastMsg(personMessageDB.getToUserId(), messageInfo, 0);
                    MessageModel messageModel = new MessageModel(messageInfo, 104, true);
                    MTCoreData.getDefault().setMessageModel(messageModel);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));//语音撤回成功,提醒上层进行未解密语音的解密处理
                    if (messageInfo.getMsgMeta().isAudio()) {
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(messageInfo.getSvrMsgId(), 1028)));
                    }
                }
            } else if (type == 3) {
                OfficialAccountMsg officialAccountMsg = DBHelper.getDefault().getOfficialAccountMsgService().findMessage(getUserId(), serverMsgId);
                if (StringUtils2.isNotNull(officialAccountMsg)) {
                    // The official-account store holds msgType as a String, hence the
                    // concatenation with an empty string.
                    officialAccountMsg.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value() + "");
                    DBHelper.getDefault().getOfficialAccountMsgService().addOrUpdate(officialAccountMsg);
                }

            }
            // Posted on every success, whatever the type and whether or not the message was found.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1027)));
        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1026)));
        }
    }
}
