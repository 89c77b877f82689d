/*
 * Stores and announces a chat message pushed while talking to an AI. The LoadingMessageNty body is
 * unwrapped and its inner message passed to processAIAnswerMsg. That method converts it into a
 * PersonMessage row, skips it if its server id is already known, saves it, records the id, and
 * posts notice 3062 through the shared MessageModel in MTCoreData.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

public class NtyLoadingAIMsgProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.LoadingMessageNty msgNty = Messages.LoadingMessageNty.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), msgNty);
            final Messages.Message msg = msgNty.getMessage();
            processAIAnswerMsg(msg);
        } catch (final Exception e) {
            e.printStackTrace();
            logger.exception(e);
        }
    }

    /**
     * 处理和AI聊天时接收的消息
     */
    private void processAIAnswerMsg(final Messages.Message msg) {
        // Messages without the process flag set are dropped without saving or notifying.
        if (!msg.getProcessFlag()) {
            return;
        }
        PersonMessage chatMsg = new PersonMessage();
        try {
            Pb2DbBean.toFriendMessage(chatMsg, msg);
            //保存消息的时候，将userid也保存下来
            chatMsg.setUserId(getUserId());
            // The shared id map works as a seen set keyed by server message id, so a repeated push
            // with the same id is stored and posted only once; the id is added only after the row
            // is saved.
            if (MTDtManager.getDefault().getPersonMsgIds().containsKey(chatMsg.getSvrMsgId())) {
                return;
            }
            MessageInfo messageInfo = Pb2DbBean.friendDBToMesssageVM(chatMsg);
            personMsgDb().addOrUpdate(chatMsg);
            MTDtManager.getDefault().getPersonMsgIds().put(chatMsg.getSvrMsgId(), null);
            MessageModel messageModel = new MessageModel(messageInfo, 3062, true);
            // The model is stored in MTCoreData before posting, and the posted notice reads it
            // back from there.
            MTCoreData.getDefault().setMessageModel(messageModel);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
