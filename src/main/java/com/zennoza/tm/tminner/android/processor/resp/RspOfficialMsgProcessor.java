/*
 * Receives an official-account message pushed by the server and, on CmdWorker, converts it to a
 * database row and a MessageInfo. The rest runs only when MTDtManager accepts it as the account's
 * last message. Then the conversation is updated and the message list is refreshed through
 * MTCoreData and BizRxBus with code 802. The row is saved, and a receipt and a single-account
 * refresh are requested. Outside login, the last timestamp of type 10102 is also advanced.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.ReqSendOfficialMsgProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.OfficialAccountMsg;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

/**
 * Description : 接收普通公众号消息
 * <p>
 * 1. 保存或更新本地数据库(get)
 * 2. 更新ui及会话
 */

public class RspOfficialMsgProcessor extends ReqSendOfficialMsgProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {

        try {
            Messages.OfficialAccountMessage rsp = Messages.OfficialAccountMessage.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);
            processOfficialMessage(rsp, true);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * Work is queued on CmdWorker, so onMessage returns before anything is stored. Errors inside
     * the task are logged there, not by onMessage's catch.
     */
    protected void processOfficialMessage(final Messages.OfficialAccountMessage pbModel, final boolean updateLastTime) {
        CmdWorker.runnable(() -> {
            OfficialAccountMsg dbModel = new OfficialAccountMsg();
            MessageInfo messageInfo;
            ConversationInfoModel model;
            try {
                Pb2DbBean.toOfficialAccountMsg(dbModel, pbModel);
                dbModel.setUserId(getUserId());
                dbModel.setStatus("1");

                messageInfo = Pb2DbBean.officialDBToMesssageVM(dbModel);
                // If setLastMsg returns false, everything below is skipped, so the message is
                // neither saved nor acknowledged.
                if (MTDtManager.getDefault().setLastMsg(dbModel.getOfficialAccountId(), messageInfo, 3)) {//修改成功
                    //添加会话
                    model = updateConversation(messageInfo, false);
                    // A null conversation posts 302, and processing continues with the message
                    // list refresh.
                    if (model == null) {
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                    }
                    //刷新ui messagelist
                    MTCoreData.getDefault().setMessageModel(new MessageModel(messageInfo, 802, true));
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));

                    // The receipt carries one ReceivedOfficialMsg built from the account id and
                    // the sender id.
                    List<Messages.ReceivedOfficialMsg> tmpReceivedOfficialMsg = new ArrayList<>();
                    Messages.ReceivedOfficialMsg.Builder builder = Messages.ReceivedOfficialMsg.newBuilder();
                    builder.setOfficialId(dbModel.getOfficialAccountId());
                    builder.setSendId(dbModel.getSendId());
                    tmpReceivedOfficialMsg.add(builder.build());

                    // Written before both requests, so the message is stored before it is
                    // acknowledged.
                    officialMsgDb().addOrUpdate(dbModel);
                    MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_MSG_RECEIVE).getProcessor().doRequest(tmpReceivedOfficialMsg);
                    MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_SINGLE_ACCOUNT).getProcessor().doRequest(pbModel.getOfficialAccountId());
                    // Login state is read after the requests are sent. While logging in, the
                    // per-account timestamp of type 10102 is left unchanged.
                    boolean inLogining = MTDtManager.getDefault().isInLogining();
                    // A second 302 is posted for an existing conversation whose window is not
                    // open, and only when login status is above zero.
                    if (StringUtils2.isNotNull(model) && !model.isWindowOpend() && MTDtManager.getDefault().getLoginStatus() > 0) {
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                    }
                    if (!inLogining) {
                        lastTimestampDb().addOrUpdate(getUserId(), dbModel.getOfficialAccountId(), 10102L, messageInfo.getTimestamp());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e);
            }
        });
    }
}
