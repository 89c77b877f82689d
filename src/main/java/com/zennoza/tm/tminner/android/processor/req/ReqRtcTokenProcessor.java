/*
 * Requests an RTC token for the friend id in the params map, stamped with
 * TimeUtil.currentTimestamp and optionally tagged with a product id. The request is sent only
 * while connected and reconnected; otherwise notice 11021 is posted. Errors while building or
 * sending are logged, not reported on the bus.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

import commonutil.StringUtils2;

public class ReqRtcTokenProcessor extends AbstractProcessor<Map<String, String>, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, String> params) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            try {
                Messages.RtcTokenReq.Builder builder = Messages.RtcTokenReq.newBuilder();
                // friendUid is required: a null value makes the protobuf setter throw, which the
                // catch below only logs.
                String friendUid = params.get("friendUid");
                builder.setTargetUserId(friendUid);
                builder.setTimestamp(TimeUtil.currentTimestamp());
                String productId = params.get("productId");
                // The field is set only when isNotEmpty passes, so an absent product id leaves it
                // at its protobuf default.
                if (StringUtils2.isNotEmpty(productId)) {
                    builder.setProductId(productId);
                }
                asynSend(MTCmd.REQ_RTC_TOKEN.getValue(), builder.build());

            } catch (Exception e) {
                e.printStackTrace();
                logger.logException(e);
            }
        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(11021)));
        }
        // super.doRequest runs on every path, whether the request was sent, failed or skipped.
        return super.doRequest(params);
    }

}
