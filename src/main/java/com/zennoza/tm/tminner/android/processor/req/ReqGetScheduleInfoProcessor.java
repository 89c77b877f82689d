/*
 * Requests schedule info for an id and registers a timeout watch under "GetScheduleInfoReqCheck";
 * while disconnected it posts a notice with code 1017 that carries the id instead.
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
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * Timeouts get only the inherited handling, since onTimeout is not overridden here.
 */
public class ReqGetScheduleInfoProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        // The try covers both branches, so a failure while posting the offline notice is also only
        // logged.
        try {
            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {

                Messages.ScheduleReq.Builder builder = Messages.ScheduleReq.newBuilder();
                builder.setId(param);
                String cmd = MTCmd.REQ_GET_SCHEDULE_INFO.getValue();
                // Sending before registering means a failed send leaves no watch behind.
                asynSend(cmd, builder.build());
                AsynContent asynContent = new AsynContent<>(cmd, 30, 30, 1, param);
                AsynTimeoutChecker.getDefault().addAsynContent("GetScheduleInfoReqCheck", asynContent);
            } else {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(param, 1017)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }

        // The base result is returned whether the request was sent, skipped or failed.
        return super.doRequest(param);
    }

}
