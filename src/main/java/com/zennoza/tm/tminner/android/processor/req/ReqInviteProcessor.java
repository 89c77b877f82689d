/*
 * Handles an InviteReq pushed by the server. onMessage parses the body, logs it through
 * printReceived and hands the request to a CmdWorker task. That task builds a PersonMessage from
 * the sender to the recipient and converts it to a MessageInfo view model. Only if MTDtManager
 * accepts it as the friend's last message does the task update the conversation, store and post a
 * MessageModel, and write the message and its last-message record to the databases. Parse failures
 * are logged and dropped.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

public class ReqInviteProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    private void processOnLineFileMessage(final Messages.InviteReq req) {
        CmdWorker.runnable(new Runnable() {
            // Instrumentation handle; the preRunMethod and sufRunMethod calls bracket the body of
            // run.
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                PersonMessage message = new PersonMessage();
                message.setFriendUid( req.getFrom());
                message.setToUserId(req.getTo());
                // Only media value 0 sets message type 22; for any other media value the type is
                // left unset.
                if( req.getMedia() == 0 ) {
                    message.setMsgType(22);
                }
                message.setUserId(getUserId());
                message.setTimestamp(TimeUtil.now());
                // The server's suuid serves as both the message's own server id and its source
                // server id.
                message.setSvrMsgId(req.getSuuid());
                message.setFromSvrMsgId(req.getSuuid());
                message.setMsg("");

                MessageInfo info = Pb2DbBean.friendDBToMesssageVM(message);
                // The conversation update, notification and database writes all run only when
                // setLastMsg returns true for this friend. Otherwise the invite is neither stored
                // nor announced.
                if( MTDtManager.getDefault().setLastMsg(message.getFriendUid(), info,0) ) {
                    updateConversation(info, false);
                    // The model, built with code 103 and true, is placed in shared MTCoreData
                    // before it is posted on BizRxBus.
                    MTCoreData.getDefault().setMessageModel(new MessageModel(info, 103, true) );
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
                    personMsgDb().addOrUpdateSend(message);
                    lastPersonMessageDb().addOrUpdate(MessageConverter.toLastPersonMessage(message));
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.InviteReq req = Messages.InviteReq.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), req);
            processOnLineFileMessage(req);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }
}
