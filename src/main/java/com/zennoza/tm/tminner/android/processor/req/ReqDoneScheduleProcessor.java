/*
 * Marks a schedule as done by sending a DoneScheduleReq with its id, then registers the request
 * with AsynTimeoutChecker under DoneScheduleReqCheck. Failures post a BizMtNotice carrying the id
 * on BizRxBus, with their own codes: 1008 when offline, and 1009 when sending throws or the
 * timeout fires.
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
 *<p>
 * 提交完成SCHEDULE请求处理器
 *</p>
 */
public class ReqDoneScheduleProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(String doneId) {
        try {
            // A connected socket alone is not enough; MTCoreService must also report a successful
            // reconnect.
            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                Messages.DoneScheduleReq.Builder pb = Messages.DoneScheduleReq
                                                              .newBuilder();

                pb.setId(doneId);
                String messageId = MTCmd.REQ_DONE_SCHEDULE.getValue();
                asynSend(messageId, pb.build());

                // 先存储内容 以便超时是通知上层
                AsynContent asynContent = new AsynContent(messageId, 30, 30, 1,
                        doneId);
                // Registration follows the send. If asynSend throws, no timeout is armed and the
                // catch posts 1009 directly.
                AsynTimeoutChecker.getDefault().addAsynContent("DoneScheduleReqCheck", asynContent);
            } else {
                // 通知界面 无法发送消息给服务器
                BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                        new MessageModel(doneId, 1008));
                BizRxBus.getDefault().post(mtCommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error is printed and logged before the UI notice is posted.
            logger.error(e);
            BizRxBus.getDefault().post(new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                    new MessageModel(doneId, 1009)));
        }
        return super.doRequest(doneId);
    }

    @Override
    public void onTimeout(String doneSchedule) {
        // Uses the same 1009 code as the exception path, so listeners see one failure code for
        // both cases.
        BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                new MessageModel(doneSchedule, 1009));
        BizRxBus.getDefault().post(mtCommand);
        super.onTimeout(doneSchedule);
    }
}
