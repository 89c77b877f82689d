/*
 * Parses a MobileActiveStatusChangeRsp from the message body, logs it, and stores its active flag
 * and timestamp as an ActiveStatus in the shared MTCoreData singleton.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.ActiveStatus;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class RspMobileActiveStatusChangeProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.MobileActiveStatusChangeRsp mobileActiveStatusChangeRsp = Messages.MobileActiveStatusChangeRsp
                    .parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), mobileActiveStatusChangeRsp);

            boolean isActive = mobileActiveStatusChangeRsp.getIsActive();
            long timestamp = mobileActiveStatusChangeRsp.getTimestamp();

            ActiveStatus activeStatus = new ActiveStatus(isActive, timestamp);
            MTCoreData.getDefault().setActiveStatus(activeStatus);
        } catch (Exception e) {
            // An exception, including a protobuf parse failure, is logged by its message only and
            // not propagated, despite the throws clause on onMessage.
            logger.logError(e.getMessage());
        }
    }
}
