/*
 * Handles the reply to a short-message validation request. It clears the "ValidateReq" timeout,
 * parses the reply and posts a bus notice carrying the result code. Parse failures are printed and
 * logged, and nothing is posted.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class RspValidateShortMsgProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol pac) throws Throwable {
        try {
            // Cleared before parsing, so a bad body still stops the timeout.
            AsynTimeoutChecker.getDefault().removeContent("ValidateReq");
            Messages.ValidateRsp rsp = Messages.ValidateRsp.parseFrom(pac.getBody());
            printReceived(pac.getHead(), rsp);
            // The enum's wire number goes into the map under "statusCode", so subscribers receive
            // an int rather than the enum.
            int code = rsp.getCode().getNumber();
            Map<String, Object> map = new HashMap<>();
            map.put("statusCode", code);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1096, map)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
        }

    }
}
