/*
 * Handles the reply to a set-AI-flag request. It clears the pending timeout entry, decodes the
 * result and posts it as a boolean under code 3060.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 *
 * 描述：RspSetAIFlagProcessor，处理设置AI开关的响应
 * <p>
 */
public class RspSetAIFlagProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            // Cleared before parsing, so the pending request stops being tracked even when the
            // body fails to decode.
            AsynTimeoutChecker.getDefault().removeContent("SetAIFlagReq");

            Messages.SetAIFlagRsp response = Messages.SetAIFlagRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), response);
            // The posted value is the response's result field, not a flag read back from local
            // state.
            boolean aiFlag = response.getResult();
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(aiFlag, 3060)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }
}
