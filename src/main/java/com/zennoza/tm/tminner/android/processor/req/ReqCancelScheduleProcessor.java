/*
 * Cancels a schedule by its id. While connected it sends a CancelScheduleReq and registers a
 * timeout check, holding the id, under CancelScheduleReqCheck. Offline posts 1011 with the id, and
 * both a failed send and a timeout post 1012 with the id.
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

public class ReqCancelScheduleProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String arg) {
        try {
            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                Messages.CancelScheduleReq.Builder builder = Messages.CancelScheduleReq.newBuilder();
                builder.setId(arg);
                String cmd = MTCmd.REQ_CANCEL_SCHEDULE.getValue();
                asynSend(cmd, builder.build());
                // Registered only after the send returns; if asynSend throws, no check is added
                // and the catch reports the failure.
                AsynContent ac = new AsynContent<String>(cmd, 30, 30, 1, arg);
                AsynTimeoutChecker.getDefault().addAsynContent("CancelScheduleReqCheck", ac);
            } else {
                BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(arg, 1011));
                BizRxBus.getDefault().post(notice);
            }

        } catch (Exception e) {
            // Exceptions are logged and reported like a timeout, with 1012 and the schedule id.
            e.printStackTrace();
            logger.error(e);
            BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(arg, 1012));
            BizRxBus.getDefault().post(notice);
        }
        return super.doRequest(arg);
    }

    @Override
    public void onTimeout(String request) {
        // The 1012 notice is posted before the base timeout handling runs.
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(request, 1012));
        BizRxBus.getDefault().post(notice);
        super.onTimeout(request);
    }
}
