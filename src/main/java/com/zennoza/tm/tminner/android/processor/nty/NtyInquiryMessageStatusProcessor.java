/*
 * Turns an inquiry-message-status push into an app notice. The server message id is parsed from
 * the body and posted on the bus as notice 3044 inside a parameter map. Exceptions are logged
 * rather than rethrown.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * InquiryMessageStatusNty
 */
public class NtyInquiryMessageStatusProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            final Messages.InquiryMessageStatusNty msg = Messages.InquiryMessageStatusNty.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), msg);
            final String svrMsgId = msg.getSvrMsgId();
            Map<String, Object> param = new HashMap<>();
            param.put("svrMsgId", svrMsgId);
            // The map holds two keys: svrMsgId with the server id, and isReload fixed to false for
            // this push.
            param.put("isReload", false);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3044, param)));
        } catch (final Exception e) {
            e.printStackTrace();
            logger.exception(e);
        }
    }
}
