/*
 * Sends a ValidateReq with the verification code and user id taken from the input map and
 * registers it with the shared AsynTimeoutChecker under the name ValidateReq. Each failure path, a
 * closed connection, an exception while building or sending, and onTimeout, posts the same
 * MessageModel code 1095 on BizRxBus.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqValidateShortMsgProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> input) {
        // Unlike the RTC processors, only the TCP connection is checked here, not the reconnect
        // state.
        if (this.tcpService().isConnected()) {
            try {
                Messages.ValidateReq.Builder validateReqBuilder;
                validateReqBuilder = Messages.ValidateReq.newBuilder();
                // verifyCode and userId must map to Strings: a wrong type throws
                // ClassCastException and a null is rejected by the protobuf setter, and both end
                // in the catch below.
                String validateNumber = (String) input.get("verifyCode");
                String userName = (String) input.get("userId");
                validateReqBuilder.setVerifyCode(validateNumber);
                validateReqBuilder.setUserId(userName);
                String key = MTCmd.REQ_SEND_VALIDATE_SHORT_MSG.getValue();
                this.asynSend(key, validateReqBuilder.build());
                // Registered only after asynSend returns; if sending throws, no timeout entry
                // exists and the catch posts the failure code instead.
                AsynContent aContent = new AsynContent(key, 30, 10, 1, input);
                AsynTimeoutChecker.getDefault().addAsynContent("ValidateReq", aContent);
            } catch (Exception e) {
                MessageModel messageModel = new MessageModel(1095);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
                e.printStackTrace();
                logger.logThrowable(e);
            }
        } else {
            MessageModel messageModel = new MessageModel(1095);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
        }
        return super.doRequest(input);
    }

    @Override
    public void onTimeout(Map<String, Object> input) {
        super.onTimeout(input);
        MessageModel messageModel = new MessageModel(1095);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
    }
}
