/*
 * Requests the employee id for a user id, or, when the connection is down or reconnection has not
 * succeeded, posts a notice with code 1089 on the business bus instead of sending.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqGetEmployeeIdProcessor extends AbstractProcessor<String, Void> {

    @Override
    public Void doRequest(String param) {
        String workId = param;

        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            Messages.EmployeeIdReq.Builder builder = Messages.EmployeeIdReq.newBuilder()
                    .setUserId(workId);
            asynSend(MTCmd.REQ_GET_EMPLOYEEID.getValue(), builder.build());
        } else {
            // The notice carries only the code 1089, not the requested id.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1089)));
        }
        return null;
    }
}
