/*
 * Handles the employee-id response by parsing an EmployeeIdRsp and logging it. The employee id
 * string is posted to the front end with code 1090. Nothing is stored, and errors are printed and
 * logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 获取员工id返回结果
 */
public class RspGetEmployeeIdProcessed extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public RspGetEmployeeIdProcessed() {
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            byte[] body = packet.getBody();

            Messages.EmployeeIdRsp respBean = Messages.EmployeeIdRsp.parseFrom(body);
            printReceived(packet.getHead(),respBean);

            // Protobuf string getters return an empty string rather than null when the field is
            // unset, so the notice always carries a non-null id.
            String employeeId = respBean.getEmployeeId();
            // 通知前端消息处理
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(employeeId, 1090)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
