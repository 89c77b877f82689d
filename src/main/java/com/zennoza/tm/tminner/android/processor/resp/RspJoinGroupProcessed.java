/*
 * Parses a join-group reply and posts a bus notice when the result code is not 1. Parse and
 * posting errors are printed and logged, not rethrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class RspJoinGroupProcessed extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.JoinGroupRsp response = Messages.JoinGroupRsp.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);
            // A code number of 1 posts nothing; any other value is sent on together with 409 in
            // the MessageModel.
            if (response.getCode().getNumber() != 1) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getCode().getNumber(), 409)));

            }
        } catch (Exception e) {

            e.printStackTrace();
            logger.error(e);
        }
    }
}
