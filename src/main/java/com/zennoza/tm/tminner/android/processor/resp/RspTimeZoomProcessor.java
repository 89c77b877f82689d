/*
 * Routes a time-zone response by whose zone it describes. An offset for the logged-in user is
 * written to the shared MTCoreData.offset field. Any other target's id and offset are posted as a
 * map under code 3030. Errors are printed, and only their message is logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 描述：时区响应处理
 * <p>
 */
public class RspTimeZoomProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.TimeZoneRsp rsp = Messages.TimeZoneRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), rsp);
            String targetId = rsp.getTargetId();
            int offset = rsp.getOffset();
            // Protobuf string getters return an empty string rather than null when the field is
            // unset, so this comparison does not throw.
            if (targetId.equals(getUserId())){
                MTCoreData.getDefault().offset = offset;
            }else {
                Map<String, Object> map = new HashMap<>();
                map.put("targetId", targetId);
                map.put("offset", offset);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3030, map)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(e.getMessage());
        }
    }
}
