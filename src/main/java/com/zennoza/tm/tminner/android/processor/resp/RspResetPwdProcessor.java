/*
 * Handles the reset-password response. It clears the pending ResetPasswordReq entry in
 * AsynTimeoutChecker, parses the response, and posts the numeric status code under the key
 * statusCode in a MessageModel 1098 notice. When an exception occurs it is printed and logged, and
 * no notice is posted.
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

public class RspResetPwdProcessor extends AbstractProcessor {


    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            // The timeout entry is removed before parsing, so even a malformed response ends the
            // pending timeout.
            AsynTimeoutChecker.getDefault().removeContent("ResetPasswordReq");
            Messages.ResetPasswordRsp baseRsp = Messages.ResetPasswordRsp.parseFrom(data.getBody());
            printReceived(data.getHead(), baseRsp);
            int code = baseRsp.getCode().getNumber();
            Map<String, Object> logs = new HashMap<>();
            logs.put("statusCode", code);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1098, logs)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }

    }
}
