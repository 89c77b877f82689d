/*
 * Handles the AI answer response by parsing a GetAIAnswerRsp and logging it. Only its status is
 * forwarded to the front end, as code 3063 with a map holding the status under the key "status".
 * Nothing is stored, and parse errors are printed and logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class RspGetAIAnswerProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public RspGetAIAnswerProcessor() {
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {

            byte[] body = packet.getBody();

            Messages.GetAIAnswerRsp respBean = Messages.GetAIAnswerRsp.parseFrom(body);
            printReceived(packet.getHead(),respBean);
            // getNumber gives the enum's wire number, so listeners receive a plain int rather than
            // the protobuf enum.
            int status = respBean.getStatus().getNumber();
            //通知前端刷新
            Map<String, Object> r = new HashMap<>();
            r.put("status", status);

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3063, r)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

}
