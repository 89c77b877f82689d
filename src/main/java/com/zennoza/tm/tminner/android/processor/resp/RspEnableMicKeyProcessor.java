/*
 * Handles the reply to a mic key enable request. It clears the pending timeout entry, parses the
 * response and posts a notice with code 1047. The notice carries a map holding the status number
 * and, when present, the token and the activation code.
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

import commonutil.StringUtils2;

public class RspEnableMicKeyProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            // The timeout entry keyed "EnableMicKeyReq" is cleared before parsing, so a reply that
            // fails to parse still removes it.
            AsynTimeoutChecker.getDefault().removeContent("EnableMicKeyReq");

            Messages.EnableMicKeyRsp  response =
                    Messages.EnableMicKeyRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), response);
            // The status is passed on as its protobuf enum number, not as the enum itself.
            int status = response.getStatus().getNumber();
            Map<String , Object> dataMap = new HashMap<String, Object>();
            // The token and activation code are added only when they are non-empty. Listeners must
            // therefore handle a map that holds only "status", which is always present.
            if(StringUtils2.isNotEmpty(response.getToken())){
                dataMap.put("micKeyToken", response.getToken());
            }
            if(StringUtils2.isNotEmpty(response.getActivationCode())){
                dataMap.put("activationCode", response.getActivationCode());
            }
            dataMap.put("status", status);

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(1047, dataMap)));
        } catch (Exception e) {
            // Failures here are only printed, not passed to the logger as the other processors do.
            e.printStackTrace();
        }
    }


}
