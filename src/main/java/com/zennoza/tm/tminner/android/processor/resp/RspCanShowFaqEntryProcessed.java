/*
 * Parses a CanShowFaqEntryRsp and posts its show flag on the bus as a 3041 notice, without storing
 * it. An unset protobuf flag reads as false. A parse failure is logged and no notice is posted.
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
 * RspCanShowFaqEntryProcessed
 *
 */
public class RspCanShowFaqEntryProcessed extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            Messages.CanShowFaqEntryRsp canShowFaqEntryRsp = Messages.CanShowFaqEntryRsp.parseFrom(data.getBody());
            printReceived(data.getHead(), canShowFaqEntryRsp);
            boolean isShow = canShowFaqEntryRsp.getShow();
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(isShow, 3041)));

        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

}
