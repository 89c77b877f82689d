/*
 * Reports the status of an official account message. The parameter map supplies officialAccountId,
 * sendId and officialMsgStatus; the status number is mapped to a protobuf enum and the request is
 * sent.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqOfficialMsgStatusReportProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> parameter) {
        String officialId = (String) parameter.get("officialAccountId");
        String sendId = (String) parameter.get("sendId");
        // Read outside the try, so a missing officialMsgStatus entry fails unboxing and throws to
        // the caller.
        int officialMsgStatus = (int) parameter.get("officialMsgStatus");
        try {
            Messages.OfficialMsgStatusReportReq.Builder builder = Messages.OfficialMsgStatusReportReq.newBuilder();
            builder.setOfficialAccountId(officialId);
            builder.setSendId(sendId);

            // 0 maps to OFFICIAL_MSG_S_READ and 1 to OFFICIAL_MSG_S_OPEN_LINK; any other number
            // leaves the status unset, and the request is still sent.
            if(officialMsgStatus == 0){
                builder.setStatus(Messages.OfficialMsgStatus.OFFICIAL_MSG_S_READ);
            }else if(officialMsgStatus == 1){
                builder.setStatus(Messages.OfficialMsgStatus.OFFICIAL_MSG_S_OPEN_LINK);
            }
            asynSend(MTCmd.REQ_OFFICIAL_MSG_STATUS_REPORT.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(parameter);
    }

    @Override
    public void onTimeout(Map<String, Object> parameter) {
        super.onTimeout(parameter);
    }
}
