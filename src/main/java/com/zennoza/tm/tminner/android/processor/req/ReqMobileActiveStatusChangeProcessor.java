/*
 * Sends the app's foreground state to the server in a MobileActiveStatusChangeReq, only while the
 * TCP link is connected and reconnect has succeeded; otherwise the call sends nothing and posts no
 * notice.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqMobileActiveStatusChangeProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> parameter) {
        try {
            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                // The foreground entry must be a Boolean: a missing value fails unboxing and a
                // wrong type fails the cast, and either is only printed by the catch.
                boolean isForeground = (boolean) parameter.get("foreground");
                Messages.MobileActiveStatusChangeReq.Builder builder = Messages.MobileActiveStatusChangeReq.newBuilder();
                builder.setIsActive(isForeground);
                asynSend(MTCmd.FOREGROUND_STATUS_REQ.getValue(), builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.doRequest(parameter);
    }

    @Override
    public void onTimeout(Map<String, Object> parameter) {
        super.onTimeout(parameter);
    }
}
