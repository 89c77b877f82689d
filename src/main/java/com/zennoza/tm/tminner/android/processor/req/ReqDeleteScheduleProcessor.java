/*
 * Asks the server to delete a schedule by id, but only when the TCP link is up and reconnection
 * has succeeded. It then registers the request with AsynTimeoutChecker so that a missing reply can
 * become a UI notice. Each failure path posts a BizMtNotice with the id on BizRxBus: code 1005
 * when offline, and 1006 on an exception or a timeout.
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

public class ReqDeleteScheduleProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * 客户端删除schedule处理器
     *
     * @param id scheduleID
     */
    @Override
    public Void doRequest(String id) {
        try {
            // Both checks must pass; a connected socket whose reconnect has not succeeded counts
            // as offline.
            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                Messages.DeleteScheduleReq.Builder pb = Messages.DeleteScheduleReq
                                                              .newBuilder();
                pb.setId(id);
                // The same command value goes to asynSend and to the AsynContent below, which ties
                // the timeout entry to this command.
                String messageId = MTCmd.REQ_DELETE_SCHEDULE.getValue();
                asynSend(messageId, pb.build());
                // 先存储内容 以便超时是通知上层
                AsynContent asynContent = new AsynContent(messageId, 30, 30, 1, id);
                // Registration happens only after asynSend returns. If sending throws, nothing is
                // registered and the catch posts 1006 instead.
                AsynTimeoutChecker.getDefault().addAsynContent("deleteScheduleReqCheck", asynContent);
            } else {
                // 通知界面 无法发送消息给服务器
                BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                        new MessageModel(id, 1005));
                BizRxBus.getDefault().post(mtCommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            BizRxBus.getDefault().post(new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                    new MessageModel(id, 1006)));
        }
        return super.doRequest(id);
    }

    /**
     * 发送超时回调
     *
     * @param id ScheduleID
     */
    @Override
    public void onTimeout(String id) {
        // Uses the same 1006 code as the exception path, so listeners get one code for both a send
        // failure and a timeout.
        BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                new MessageModel(id, 1006));
        BizRxBus.getDefault().post(mtCommand);
        super.onTimeout(id);
    }
}
